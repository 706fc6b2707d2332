// Stand-in for the loading program's OProcessor, the base of its data assistants: the frame that
// runs them, their descriptions and the channel types that they depend on.
package Appleseed;

import OLServices.ODataSet;
import OLServices.channel.OChannel;

import java.util.ArrayList;

public class OProcessor
{
	protected String m_bVersion;
	protected String m_strMinHOBOwareVersion;
	protected boolean m_bSubSecondSupport;
	protected String m_strShortDesc;
	protected String m_strLongDesc;
	private AppleseedFrame m_AppleseedFrame;
	private ArrayList m_ChannelDepList = new ArrayList();
	private ArrayList m_ChannelDepMustBeEnabled = new ArrayList();
	private ArrayList m_ChannelDepRequired = new ArrayList();

	public OProcessor()
	{
	}

	public OProcessor(AppleseedFrame af)
	{
		m_AppleseedFrame = af;
	}

	public void initObject(AppleseedFrame af, boolean actionObject)
	{
		m_AppleseedFrame = af;
	}

	public AppleseedFrame getAppleseedFrame()
	{
		return m_AppleseedFrame;
	}

	public ArrayList getChannelDepList()
	{
		return m_ChannelDepList;
	}

	public ArrayList getChannelDepMustBeEnabled()
	{
		return m_ChannelDepMustBeEnabled;
	}

	public ArrayList getChannelDepRequired()
	{
		return m_ChannelDepRequired;
	}

	/**
	 * The data set's channels of the given types, disabled ones too when bIncludeDisabled is set.
	 */
	public ArrayList extractAvailableChannelsFiltered(ODataSet dataSet, int[] types, boolean bIncludeDisabled)
	{
		ArrayList available = new ArrayList();
		ArrayList channels = dataSet.getChannels();
		for (int ii=0; ii < channels.size(); ii++)
		{
			OChannel chan = (OChannel)channels.get(ii);
			for (int tt=0; tt < types.length; tt++)
			{
				if (chan.getChannelTypeIdentifier() == types[tt] && (bIncludeDisabled || chan.isEnabled()))
				{
					available.add(chan);
					break;
				}
			}
		}
		return available;
	}

	public int getChanIndex(OChannel chan, ArrayList channels)
	{
		return channels.indexOf(chan);
	}
}
