// Stand-in for the loading program's preferences dialog: the defaults that it keeps.
package Appleseed;

public class PreferencesDialog
{
	public static String strGDD_EVENT_DESC = "Event";
}
