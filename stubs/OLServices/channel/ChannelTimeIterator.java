// Stand-in for the loading program's ChannelTimeIterator: walks a channel's sample times in order.
package OLServices.channel;

public class ChannelTimeIterator
{
	private double[] m_Times;
	private int m_nNext = 0;

	public ChannelTimeIterator(double[] times)
	{
		m_Times = times;
	}

	public boolean hasNext()
	{
		return m_nNext < m_Times.length;
	}

	/**
	 * The next sample's time in epoch milliseconds.
	 */
	public double next()
	{
		return m_Times[m_nNext++];
	}

	/**
	 * The index of the sample that next() returned last.
	 */
	public int previousIndex()
	{
		return m_nNext - 1;
	}
}
