// Does the loading program's part: reads CSV files of temperatures into a data set, one series a
// file, offers the growing degree days assistant on it, runs it and prints the series that it added.
// Run: java -cp target/classes Appleseed.Example FILE... [US]
// FILE: a header line, then one reading a line, "yyyy-MM-dd HH:mm,temperature in degrees C".
package Appleseed;

import OLServices.ODataSet;
import OLServices.OIntervalItem;
import OLServices.channel.ODataArray;
import OLServices.channel.OChannel;
import OLServices.logger.OLogger;
import OLServices.measurement.OMTemperature;

import Processors.OProcessorGDD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Example
{
	public static void main(String[] args) throws Exception
	{
		boolean bUS = args.length > 1 && args[args.length - 1].equals("US");
		ODataSet dataSet = new ODataSet();
		for (int ii=0; ii < args.length - (bUS ? 1 : 0); ii++)
		{
			dataSet.addChannelObject(readTemperatures(args[ii]));
		}

		AppleseedFrame frame = new AppleseedFrame(bUS);
		OProcessorGDD processor = new OProcessorGDD(frame);
		processor.initObject(frame, true);
		System.out.println(processor.getDescription());
		if (!processor.isProcessorUsable(dataSet))
		{
			System.out.println("The assistant is not usable on this data set.");
			System.exit(0);
		}

		boolean added = false;
		try
		{
			added = processor.process(new OPlotDialog(dataSet), "Growing Degree Days", dataSet);
		}
		catch (RuntimeException ex)
		{
			// the dialog that could not be built stays displayable and would keep the program alive
			ex.printStackTrace();
			System.exit(1);
		}
		if (frame.m_ProgressDialog != null)
		{
			frame.m_ProgressDialog.dispose();
		}
		if (added)
		{
			ArrayList channels = dataSet.getChannels();
			printSeries((OChannel)channels.get(channels.size() - 1));
		}
		else
		{
			System.out.println("Nothing was added.");
		}
		System.exit(0);
	}

	private static OChannel readTemperatures(String strFile) throws Exception
	{
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ArrayList lines = new ArrayList();
		BufferedReader reader = new BufferedReader(new FileReader(strFile));
		reader.readLine();
		for (String line = reader.readLine(); line != null; line = reader.readLine())
		{
			if (!line.trim().equals(""))
			{
				lines.add(line.split(","));
			}
		}
		reader.close();

		double[] times = new double[lines.size()];
		double[] temps = new double[lines.size()];
		for (int ii=0; ii < times.length; ii++)
		{
			String[] fields = (String[])lines.get(ii);
			times[ii] = timeFormat.parse(fields[0].trim()).getTime();
			temps[ii] = Double.parseDouble(fields[1].trim());
		}
		return createTemperatureChannel(new File(strFile).getName(), times, temps);
	}

	/**
	 * An enabled temperature series in degrees C, times in epoch ms in this machine's time zone.
	 */
	public static OChannel createTemperatureChannel(String strLabel, double[] times, double[] temps)
	{
		OChannel chan = new OChannel(strLabel);
		chan.setObjMeasurement(new OMTemperature());
		chan.setChannelTypeIdentifier(1);
		chan.setEnabled(true);
		chan.setReal(true);
		chan.setLongDescription(chan.getMeasurementObj().getLongProp());
		chan.setShortDescription(chan.getMeasurementObj().getProp());
		chan.setLabel(strLabel);

		Calendar firstSampleTime = Calendar.getInstance();
		firstSampleTime.setTimeInMillis((long)times[0]);
		chan.setFirstSampleTime(firstSampleTime);
		chan.setSampleCount(temps.length);
		chan.addSensorData(temps, temps.length);
		chan.setTimeData(new ODataArray(times));
		double[] stats = OSwingUtilities.getStatistics(temps);
		chan.setChannelMin(stats[0]);
		chan.setChannelMax(stats[1]);

		OLogger logger = new OLogger();
		OLogger.OLoggerParameters params = new OLogger.OLoggerParameters();
		params.setFirstSampleTime(firstSampleTime);
		chan.setOLogger(logger);
		chan.setLoggerParameters(params);
		return chan;
	}

	private static void printSeries(OChannel chan)
	{
		System.out.println("New series: " + chan.getMeasurementObj().getProp());
		String[] info = chan.getCustomInfo();
		for (int ii=0; ii < info.length; ii++)
		{
			System.out.println("  " + info[ii]);
		}
		if (chan.isHighAlarmEnabled())
		{
			System.out.println("High alarm: " + chan.getAlarmHigh());
		}
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeFormat.setTimeZone(chan.getFirstSampleTime().getTimeZone());
		OIntervalItem interval = (OIntervalItem)chan.getIntervals().get(0);
		double[] values = chan.getSensorData().getDataArray();
		for (int ii=0; ii < values.length; ii++)
		{
			long time = chan.getFirstSampleTime().getTimeInMillis() + Math.round(ii * interval.getSeconds() * 1000);
			System.out.println(timeFormat.format(new Date(time)) + "  " + values[ii]);
		}
	}
}
