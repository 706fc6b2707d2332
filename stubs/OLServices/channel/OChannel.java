// Stand-in for the loading program's OChannel: one series of a data set, its samples and times,
// its measurement and units, the logger that recorded it, and its alarm and detail settings.
package OLServices.channel;

import OLServices.logger.OLogger;
import OLServices.measurement.OMeasurement;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds one series as plain fields behind accessors, plus its sensor values and epoch-millisecond
 * sample times in two ODataArray objects that start empty. m_nDataUnitIndex records which unit the
 * stored data, min and max are in, and is set from the measurement when it is attached.
 * convertToUnits rewrites the data, min and max in place and moves both that index and the
 * measurement's shown unit, while getChannelWorkingRange converts min and max only when read.
 * setObjMeasurement must come before any unit call, and getElapsedTime needs at least one time
 * sample.
 */
public class OChannel
{
	private String m_strSerialNumber;
	private int m_nChannelTypeIdentifier;
	private boolean m_bEnabled;
	private boolean m_bReal;
	private String m_strLongDescription;
	private String m_strShortDescription;
	private String m_strLabel;
	private String m_strChannelName;
	private Calendar m_FirstSampleTime;
	private int m_nSampleCount;
	private double m_dChannelMin;
	private double m_dChannelMax;
	private double m_dAverage;
	private double m_dStdDev;
	private OMeasurement m_Measurement;
	/**
	 * The unit that the sensor data and min and max are in; the measurement's own unit index is
	 * the unit shown.
	 */
	private int m_nDataUnitIndex;
	private OLogger m_Logger;
	private OLogger.OLoggerParameters m_LoggerParameters;
	private int m_nPhysicalChannelNumber;
	private ArrayList m_Intervals;
	private boolean m_bAlarmSupported;
	private boolean m_bHighAlarmEnabled;
	private double m_dAlarmHigh;
	private String[] m_strCustomInfo;
	private ODataArray m_SensorData = new ODataArray(new double[0]);
	private ODataArray m_TimeData = new ODataArray(new double[0]);

	public OChannel(String strSerialNumber)
	{
		m_strSerialNumber = strSerialNumber;
	}

	public int getChannelTypeIdentifier()
	{
		return m_nChannelTypeIdentifier;
	}

	public void setChannelTypeIdentifier(int nChannelTypeIdentifier)
	{
		m_nChannelTypeIdentifier = nChannelTypeIdentifier;
	}

	public boolean isEnabled()
	{
		return m_bEnabled;
	}

	public void setEnabled(boolean bEnabled)
	{
		m_bEnabled = bEnabled;
	}

	public void setReal(boolean bReal)
	{
		m_bReal = bReal;
	}

	public String getLongDescription()
	{
		return m_strLongDescription;
	}

	public void setLongDescription(String strLongDescription)
	{
		m_strLongDescription = strLongDescription;
	}

	public void setShortDescription(String strShortDescription)
	{
		m_strShortDescription = strShortDescription;
	}

	public String getLabel()
	{
		return m_strLabel;
	}

	public void setLabel(String strLabel)
	{
		m_strLabel = strLabel;
	}

	public String getChannelName()
	{
		return m_strChannelName;
	}

	public Calendar getFirstSampleTime()
	{
		return m_FirstSampleTime;
	}

	public void setFirstSampleTime(Calendar firstSampleTime)
	{
		m_FirstSampleTime = firstSampleTime;
	}

	public void setSampleCount(int nSampleCount)
	{
		m_nSampleCount = nSampleCount;
	}

	/**
	 * Milliseconds from the first sample to the last.
	 */
	public long getElapsedTime()
	{
		double[] times = m_TimeData.getDataArray();
		return (long)(times[times.length - 1] - times[0]);
	}

	public void setChannelMin(double dChannelMin)
	{
		m_dChannelMin = dChannelMin;
	}

	public void setChannelMax(double dChannelMax)
	{
		m_dChannelMax = dChannelMax;
	}

	public void setAverage(double dAverage)
	{
		m_dAverage = dAverage;
	}

	public void setStdDev(double dStdDev)
	{
		m_dStdDev = dStdDev;
	}

	/**
	 * The channel's min and max in the unit that its measurement shows now.
	 */
	public double[] getChannelWorkingRange()
	{
		int nShown = m_Measurement.getUnitIndex();
		return new double[] { m_Measurement.convert(m_dChannelMin, m_nDataUnitIndex, nShown),
				m_Measurement.convert(m_dChannelMax, m_nDataUnitIndex, nShown) };
	}

	public OMeasurement getMeasurementObj()
	{
		return m_Measurement;
	}

	/**
	 * The sensor data are taken to be in the measurement's current unit.
	 */
	public void setObjMeasurement(OMeasurement measurement)
	{
		m_Measurement = measurement;
		m_nDataUnitIndex = measurement.getUnitIndex();
	}

	public String[] getUnitOptions()
	{
		return m_Measurement.getUnitOptions();
	}

	public int getUnitIndex()
	{
		return m_Measurement.getUnitIndex();
	}

	public int getPrefUSUnitIndex()
	{
		return m_Measurement.getPrefUSUnitIndex();
	}

	public int getPrefSIUnitIndex()
	{
		return m_Measurement.getPrefSIUnitIndex();
	}

	public String getValuePattern()
	{
		return "0.00";
	}

	/**
	 * Converts the sensor data, min and max to the unit, which the measurement then shows.
	 */
	public OChannel convertToUnits(int nUnitIndex)
	{
		double[] data = m_SensorData.getDataArray();
		for (int ii=0; ii < data.length; ii++)
		{
			data[ii] = m_Measurement.convert(data[ii], m_nDataUnitIndex, nUnitIndex);
		}
		m_dChannelMin = m_Measurement.convert(m_dChannelMin, m_nDataUnitIndex, nUnitIndex);
		m_dChannelMax = m_Measurement.convert(m_dChannelMax, m_nDataUnitIndex, nUnitIndex);
		m_nDataUnitIndex = nUnitIndex;
		m_Measurement.setUnitIndex(nUnitIndex);
		return this;
	}

	public OLogger getOLogger()
	{
		return m_Logger;
	}

	public void setOLogger(OLogger logger)
	{
		m_Logger = logger;
	}

	public OLogger.OLoggerParameters getLoggerParameters()
	{
		return m_LoggerParameters;
	}

	public void setLoggerParameters(OLogger.OLoggerParameters loggerParameters)
	{
		m_LoggerParameters = loggerParameters;
	}

	public int getPhysicalChannelNumber()
	{
		return m_nPhysicalChannelNumber;
	}

	public void setPhysicalChannelNumber(int nPhysicalChannelNumber)
	{
		m_nPhysicalChannelNumber = nPhysicalChannelNumber;
	}

	public ArrayList getIntervals()
	{
		return m_Intervals;
	}

	public void setIntervals(ArrayList intervals)
	{
		m_Intervals = intervals;
	}

	public void setAlarmSupported(boolean bAlarmSupported)
	{
		m_bAlarmSupported = bAlarmSupported;
	}

	public boolean isHighAlarmEnabled()
	{
		return m_bHighAlarmEnabled;
	}

	public void setHighAlarmEnabled(boolean bHighAlarmEnabled)
	{
		m_bHighAlarmEnabled = bHighAlarmEnabled;
	}

	public double getAlarmHigh()
	{
		return m_dAlarmHigh;
	}

	public void setAlarmHigh(double dAlarmHigh)
	{
		m_dAlarmHigh = dAlarmHigh;
	}

	public String[] getCustomInfo()
	{
		return m_strCustomInfo;
	}

	public void setCustomInfo(String[] strCustomInfo)
	{
		m_strCustomInfo = strCustomInfo;
	}

	public ODataArray getSensorData()
	{
		return m_SensorData;
	}

	/**
	 * The first count values become the channel's sensor data.
	 */
	public void addSensorData(double[] data, int count)
	{
		double[] copy = new double[count];
		System.arraycopy(data, 0, copy, 0, count);
		m_SensorData = new ODataArray(copy);
	}

	public ODataArray getTimeData()
	{
		return m_TimeData;
	}

	public void setTimeData(ODataArray timeData)
	{
		m_TimeData = timeData;
	}

	public ChannelTimeIterator getEpochTimeIterator()
	{
		return new ChannelTimeIterator(m_TimeData.getDataArray());
	}
}
