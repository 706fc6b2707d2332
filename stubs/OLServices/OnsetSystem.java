// Stand-in for the loading program's OnsetSystem: the log, written to standard error, and the
// platform check.
package OLServices;

public class OnsetSystem
{
	public void writeLoggingMessage(String strMessage)
	{
		System.err.println(strMessage);
	}

	public static boolean isMacintosh()
	{
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}
}
