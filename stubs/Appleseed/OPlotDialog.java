// Stand-in for the loading program's plot window: it holds the data set that it shows.
package Appleseed;

import OLServices.ODataSet;

public class OPlotDialog
{
	private ODataSet m_DataSet;

	public OPlotDialog(ODataSet dataSet)
	{
		m_DataSet = dataSet;
	}

	public ODataSet getDataSet()
	{
		return m_DataSet;
	}
}
