// Stand-in for the loading program's ODataSet: the series of one data file.
package OLServices;

import OLServices.channel.OChannel;

import java.util.ArrayList;

public class ODataSet
{
	private ArrayList m_Channels = new ArrayList();

	public ArrayList getChannels()
	{
		return m_Channels;
	}

	/**
	 * Returns the number of channels once chan is added.
	 */
	public int addChannelObject(OChannel chan)
	{
		m_Channels.add(chan);
		return m_Channels.size();
	}
}
