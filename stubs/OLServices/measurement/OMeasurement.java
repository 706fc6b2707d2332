// Stand-in for the loading program's measurement base class: the names of a quantity, its units
// and the unit now shown. Each unit is linear in the SI unit: value = si * factor + offset.
package OLServices.measurement;

public class OMeasurement
{
	private String m_strProp;
	private String m_strLongProp;
	private String[] m_strUnits;
	private double[] m_dFactors;
	private double[] m_dOffsets;
	private int m_nPrefSIUnitIndex;
	private int m_nPrefUSUnitIndex;
	private int m_nUnitIndex;

	protected OMeasurement(String strProp, String strLongProp, String[] strUnits, double[] dFactors, double[] dOffsets, int nSIUnitIndex, int nUSUnitIndex)
	{
		m_strProp = strProp;
		m_strLongProp = strLongProp;
		m_strUnits = strUnits;
		m_dFactors = dFactors;
		m_dOffsets = dOffsets;
		m_nPrefSIUnitIndex = nSIUnitIndex;
		m_nPrefUSUnitIndex = nUSUnitIndex;
		m_nUnitIndex = nSIUnitIndex;
	}

	public String getProp()
	{
		return m_strProp;
	}

	public void setProp(String strProp)
	{
		m_strProp = strProp;
	}

	public String getLongProp()
	{
		return m_strLongProp;
	}

	public void setLongProp(String strLongProp)
	{
		m_strLongProp = strLongProp;
	}

	public String[] getUnitOptions()
	{
		return m_strUnits;
	}

	public int getUnitIndex()
	{
		return m_nUnitIndex;
	}

	public void setUnitIndex(int nUnitIndex)
	{
		m_nUnitIndex = nUnitIndex;
	}

	public int getPrefSIUnitIndex()
	{
		return m_nPrefSIUnitIndex;
	}

	public int getPrefUSUnitIndex()
	{
		return m_nPrefUSUnitIndex;
	}

	public double convert(double value, int nFromUnit, int nToUnit)
	{
		double si = (value - m_dOffsets[nFromUnit]) / m_dFactors[nFromUnit];
		return si * m_dFactors[nToUnit] + m_dOffsets[nToUnit];
	}
}
