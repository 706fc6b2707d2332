package Processors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Appleseed.OPlotDialog;

import OLServices.ODataSet;
import OLServices.channel.OChannel;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/**
 * The rules that the degree-day results rest on, with each value worked out by hand.
 */
class DegreeDayRulesTest extends DialogTestBase
{
	static double firstDay(OProcessorGDD processor, int method, double high) throws Exception
	{
		return values(processor, warm(), method, 10, high, 0)[0];
	}

	@Test
	void eachMethodGivesTheDayWorkedOutByHand() throws Exception
	{
		// The first day of warm(), 00:00 to 24:00: low 10, high 30; lower threshold 10.
		OProcessorGDD processor = processor(false);
		// high and low clamped to 10..20: (20 + 10) / 2 - 10
		assertEquals(5.0, firstDay(processor, OProcessorGDD.METHOD_AVG, 20), 1e-9);
		// 96 points from 10 up to 30 and back; their mean is (30 + 10) / 2
		assertEquals(10.0, firstDay(processor, OProcessorGDD.METHOD_TRI, 20), 1e-9);
		// capped at 20: 24 points rising and 23 falling add 115 each, 49 capped add 10 each: 720 / 96
		assertEquals(7.5, firstDay(processor, OProcessorGDD.METHOD_TRI_HORIZ, 20), 1e-9);
		// 10 + 20 sin(q pi / 96) for q = 0..95, and the sum of sin(q pi / 96) is cot(pi / 192)
		assertEquals(20 / Math.tan(Math.PI / 192) / 96, firstDay(processor, OProcessorGDD.METHOD_SIN, 20), 1e-9);
		// capped at 10.5, every point after the first adds 0.5
		assertEquals(95 * 0.5 / 96, firstDay(processor, OProcessorGDD.METHOD_SIN_HORIZ, 10.5), 1e-9);
		// six-hour intervals that end on that day, at 20, 30 and 20: (10 + 20 + 10) / 3
		assertEquals(40.0 / 3, firstDay(processor, OProcessorGDD.METHOD_ABS, 20), 1e-9);
		// 30 counts as 20: (10 + 10 + 10) / 3
		assertEquals(10.0, firstDay(processor, OProcessorGDD.METHOD_ABS_HORIZ, 20), 1e-9);
		// 30 counts for nothing: (10 + 0 + 10) / 3
		assertEquals(20.0 / 3, firstDay(processor, OProcessorGDD.METHOD_ABS_VERT, 20), 1e-9);

		// a day from 5 to 8 lies wholly below the lower threshold; the next averages 5
		OChannel coldFirst = series(june(1), 6 * HOUR, 5, 5, 8, 5, 5, 20, 30, 20, 10);
		assertArrayEquals(new double[] { 0, 5 }, values(processor, coldFirst, OProcessorGDD.METHOD_AVG, 10, 20, 0), 1e-9);
		// the second day's intervals end at 00:00 (5), 06:00, 12:00 and 18:00: (0 + 10 + 20 + 10) / 4
		assertArrayEquals(new double[] { 0, 10 }, values(processor, coldFirst, OProcessorGDD.METHOD_ABS, 10, 20, 0), 1e-9);
	}

	@Test
	void usUnitsTakeThresholdsInFahrenheitAndScaleTheTargetForTheAlarm() throws Exception
	{
		OProcessorGDD processor = processor(true);
		// 50 to 68 F is 10 to 20 C: each day adds 5 Celsius degree days
		OChannel gdd = created(processor, warm(), OProcessorGDD.METHOD_AVG, 50, 68, 0);
		assertArrayEquals(new double[] { 5, 10 }, gdd.getSensorData().getDataArray(), 1e-9);
		assertEquals("Lower Threshold: 50.00 \u00B0F", gdd.getCustomInfo()[2]);
		assertEquals(200 * 5.0 / 9.0, gdd.getAlarmHigh(), 1e-9);
	}

	@Test
	void theBiofixDateAndTheDayCount() throws Exception
	{
		OProcessorGDD processor = processor(false);
		OChannel gdd = created(processor, warm(), OProcessorGDD.METHOD_AVG, 10, 20, 1);
		assertArrayEquals(new double[] { 5 }, gdd.getSensorData().getDataArray(), 1e-9);
		assertEquals(june(2) + 12 * HOUR, gdd.getFirstSampleTime().getTimeInMillis());

		// a start at midnight counts from the next midnight: June 2 to 3
		assertEquals(1, processor.getNumberOfFullDays(warm()));
		// 14:00 on June 1 to 13:00 on June 4: June 2 and 3
		assertEquals(2, processor.getNumberOfFullDays(series(june(1) + 14 * HOUR, HOUR, new double[72])));
		// less than a day
		assertEquals(0, processor.getNumberOfFullDays(series(june(1) + 14 * HOUR, HOUR, new double[20])));

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(june(1) + 6 * HOUR + 30 * 60000);
		assertEquals(23400000L, processor.getMillisSinceMidnight(cal));
		cal.setTimeInMillis(june(1) + 18 * HOUR);
		assertEquals(21600000L, processor.getMillisUntilMidnight(cal));
		cal.setTimeInMillis(june(1));
		assertEquals(86400000L, processor.getMillisUntilMidnight(cal));
	}

	@Test
	void userNotesBreakIntoHtmlLines() throws Exception
	{
		OProcessorGDD processor = processor(false);
		ODataSet ds = dataSet(warm());
		GDDDialog dialog = new GDDDialog(processor, processor.getAppleseedFrame(), "GDD", new OPlotDialog(ds), true, ds);
		dialog.i_strUserNotes = "";
		assertNull(dialog.getUserNotes());

		// a break after whitespace once a line holds 40 characters, one forced at 60, one at the newline
		dialog.i_strUserNotes = "a".repeat(45) + " " + "b".repeat(70) + "\nc";
		assertEquals("<HTML>" + "a".repeat(45) + " <br>" + "b".repeat(60) + "<br>" + "b".repeat(10) + "<br>c</HTML>", dialog.getUserNotes());
		dialog.dispose();
	}
}
