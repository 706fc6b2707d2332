// Stand-in for the loading program's per-channel data: the sensor values or the sample times
// (epoch milliseconds) of one channel.
package OLServices.channel;

public class ODataArray
{
	private double[] m_Data;

	public ODataArray(double[] data)
	{
		m_Data = data;
	}

	public double[] getDataArray()
	{
		return m_Data;
	}

	public void setDataArray(double[] data)
	{
		m_Data = data;
	}

	public double get(int index)
	{
		return m_Data[index];
	}

	public ODataArray deepClone()
	{
		return new ODataArray((double[])m_Data.clone());
	}
}
