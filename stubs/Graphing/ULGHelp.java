// Stand-in for the loading program's graphing helpers.
package Graphing;

import java.util.Calendar;

public class ULGHelp
{
	public static void AddMillisecondsToCalendar(Calendar cal, long millis)
	{
		cal.setTimeInMillis(cal.getTimeInMillis() + millis);
	}
}
