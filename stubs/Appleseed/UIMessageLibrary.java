// Stand-in for the loading program's message library: the messages that the plug-in shows.
package Appleseed;

import java.util.HashMap;

public class UIMessageLibrary
{
	private static HashMap m_Messages = new HashMap();

	static
	{
		m_Messages.put(Integer.valueOf(701), "No temperature series in this data set holds a full day of data.");
		m_Messages.put(Integer.valueOf(828), "Help");
	}

	public static String getMessage(int nMessage)
	{
		return (String)m_Messages.get(Integer.valueOf(nMessage));
	}
}
