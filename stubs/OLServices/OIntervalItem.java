// Stand-in for the loading program's OIntervalItem: count samples taken seconds apart.
package OLServices;

public class OIntervalItem
{
	private double m_dSeconds;
	private int m_nCount;

	public OIntervalItem(double dSeconds, int nCount)
	{
		m_dSeconds = dSeconds;
		m_nCount = nCount;
	}

	public double getSeconds()
	{
		return m_dSeconds;
	}

	public int getCount()
	{
		return m_nCount;
	}
}
