/*
 * Drives OProcessorGDD much as the loading program does. Each test builds a processor with cleared
 * preferences through processor(), puts temperature series in a data set and calls run. There, a
 * user lambda works the dialog on the event thread while process runs on the test thread. Results
 * are checked on the series that Create appends to the data set, on the dialog's controls, or on
 * what process returns. The last test uses one processor for two runs, so the second dialog sees
 * what the first Create stored.
 */
package Processors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Appleseed.OPlotDialog;
import Appleseed.UIMessageLibrary;

import OLServices.ODataSet;
import OLServices.OIntervalItem;
import OLServices.channel.OChannel;

import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * One test a job of the assistant, run as the loading program runs it.
 */
class OProcessorGDDTest extends DialogTestBase
{
	@Test
	void initObjectRegistersTheTemperatureDependencyAndUsableNeedsAnEnabledSeries() throws Exception
	{
		OProcessorGDD processor = processor(false);
		// One dependency, channel type 1, which is the type identifier that
		// Example.createTemperatureChannel gives every test series; it must be enabled and is
		// required.
		assertEquals(Arrays.asList(1), processor.getChannelDepList());
		assertEquals(Arrays.asList(true), processor.getChannelDepMustBeEnabled());
		assertEquals(Arrays.asList(true), processor.getChannelDepRequired());

		OChannel chan = warm();
		assertTrue(processor.isProcessorUsable(dataSet(chan)));
		// Disabling the only temperature series leaves nothing that meets the must-be-enabled
		// dependency, so the result matches an empty data set.
		chan.setEnabled(false);
		assertFalse(processor.isProcessorUsable(dataSet(chan)));
		assertFalse(processor.isProcessorUsable(dataSet()));
	}

	@Test
	void createAddsDailyCumulativeDegreeDaysWithTheNotesNameAndAlarm() throws Exception
	{
		OProcessorGDD processor = processor(false);
		OChannel chan = warm();
		ODataSet ds = dataSet(chan);
		// run returns what process returned, so true here means the dialog ended with a series
		// added.
		assertTrue(run(processor, ds, d ->
		{
			GDDDialog dialog = (GDDDialog)d;
			dialog.sliderPanel.setLowValue(10);
			dialog.sliderPanel.setHighValue(20);
			// This target of 150 degree days becomes the high alarm of the new series, checked
			// further down.
			dialog.degreeDaysField.setValue(150.0);
			dialog.eventDescField.setText("Bloom");
			((JTextArea)field(dialog, "notesArea")).setText("first\nsecond");
			((JTextField)field(dialog, "seriesNameField")).setText("Orchard GDD");
			click(dialog, "create.new.series");
		}));

		assertEquals(2, ds.getChannels().size());
		OChannel gdd = added(ds);
		// average method, each day clamped to 10..20: (20 + 10) / 2 - 10 = 5, cumulated
		assertArrayEquals(new double[] { 5, 10 }, gdd.getSensorData().getDataArray(), 1e-9);
		// Each daily value is stamped at noon of its day, so the first lands at June 1 plus 12
		// hours.
		assertEquals(june(1) + 12 * HOUR, gdd.getFirstSampleTime().getTimeInMillis());
		OIntervalItem interval = (OIntervalItem)gdd.getIntervals().get(0);
		// One value per 86400 s, and a count of 2 for the two full days in warm().
		assertEquals(86400.0, interval.getSeconds());
		assertEquals(2, interval.getCount());
		assertEquals("Orchard GDD", gdd.getMeasurementObj().getProp());
		// The biofix combo is left at its first entry, June 1. The two note lines come back joined
		// by a break inside one HTML string.
		assertArrayEquals(new String[] { "Growing Degree Days Parameters", "Method: Average Method (High/Low)",
				"Lower Threshold: 10.00 \u00B0C", "Upper Threshold: 20.00 \u00B0C", "Biofix Date: 2026-06-01",
				"Degree Days to Event: 150.0", "Event Description: Bloom", "User Notes:", "<HTML>first<br>second</HTML>" },
				gdd.getCustomInfo());
		assertTrue(gdd.isHighAlarmEnabled());
		assertEquals(150.0, gdd.getAlarmHigh(), 1e-9);
		// the series read is back in degrees C
		assertArrayEquals(new double[] { 10, 20, 30, 20, 10, 20, 30, 20, 10 }, chan.getSensorData().getDataArray(), 1e-9);
	}

	@Test
	void createThroughThePlotsDataSet() throws Exception
	{
		OProcessorGDD processor = processor(false);
		ODataSet ds = dataSet(warm());
		// The two-argument process takes its data set from the plot dialog, and gives the same
		// series and first sample time as when the set is passed in.
		assertTrue(run(processor, () -> processor.process(new OPlotDialog(ds), "GDD"), create(OProcessorGDD.METHOD_AVG, 10, 20, 0)));

		OChannel gdd = added(ds);
		assertArrayEquals(new double[] { 5, 10 }, gdd.getSensorData().getDataArray(), 1e-9);
		assertEquals(june(1) + 12 * HOUR, gdd.getFirstSampleTime().getTimeInMillis());
		// empty notes add no notes heading
		assertEquals(7, gdd.getCustomInfo().length);
		// With preferences cleared and the degree-days field untouched, the target is 200, and
		// that becomes the alarm.
		assertEquals(200.0, gdd.getAlarmHigh(), 1e-9);
	}

	@Test
	void cancelAddsNothing() throws Exception
	{
		OProcessorGDD processor = processor(false);
		ODataSet ds = dataSet(warm());
		// Cancel makes process return false, and the data set keeps its single channel.
		assertFalse(run(processor, ds, d -> click(d, "cancel")));
		assertEquals(1, ds.getChannels().size());
	}

	@Test
	void aSeriesWithoutAFullDayShowsTheErrorAndProcessThrows() throws Exception
	{
		OProcessorGDD processor = processor(false);
		// Four readings from midnight to 18:00 hold no full day, so the only dialog that shows is
		// the error message.
		ODataSet ds = dataSet(series(june(1), 6 * HOUR, 10, 20, 30, 20));
		assertThrows(IllegalArgumentException.class, () -> run(processor, ds, d ->
		{
			// The message shown is library message 701. Disposing it lets process go on, and
			// process then throws IllegalArgumentException through run.
			JOptionPane pane = (JOptionPane)find(d, c -> c instanceof JOptionPane);
			assertEquals(UIMessageLibrary.getMessage(701), pane.getMessage());
			d.dispose();
		}));
		// This is called outside run, with no user thread to close a dialog, and it throws
		// NullPointerException when the plot dialog holds no data set.
		assertThrows(NullPointerException.class, () -> processor.process(new OPlotDialog(null), "GDD", null));
		// built for the processor alone, the dialog has no data set: it shows why and sets the error
		assertTrue(run(processor, () -> new GDDDialog(processor).i_bError, d -> d.dispose()));
	}

	@Test
	void anotherSeriesRefillsTheBiofixDatesAndMethodsTurnTheUpperThresholdOnOrOff() throws Exception
	{
		OProcessorGDD processor = processor(false);
		// 14:00 on June 3 to 01:00 on June 6: the full days are June 4 and 5
		double[] temps = new double[60];
		Arrays.fill(temps, 15);
		// A second series of 60 hourly readings at 15 degrees, starting at 14:00 on June 3, so
		// June 4 and 5 are its full days.
		ODataSet ds = dataSet(warm(), series(june(3) + 14 * HOUR, HOUR, temps));
		run(processor, ds, d ->
		{
			GDDDialog dialog = (GDDDialog)d;
			// a series that starts at midnight lists that day too
			assertItems(dialog.biofixCombo, "2026-06-01", "2026-06-02");
			// Choosing the second series in the channel combo replaces the biofix list with that
			// series' full days.
			dialog.channelCombo.setSelectedIndex(1);
			assertItems(dialog.biofixCombo, "2026-06-04", "2026-06-05");

			// Index m is the method number. methodButton also uses that number as the button's
			// position in the group, so upper[m] is whether method m leaves the upper threshold
			// enabled.
			boolean[] upper = { true, false, true, false, true, false, true, true };
			for (int method=0; method < upper.length; method++)
			{
				methodButton(dialog, method).doClick();
				assertEquals(upper[method], dialog.sliderPanel.isHighValueEnabled(), "method " + method);
			}
			click(dialog, "cancel");
		});
	}

	/**
	 * The item count is checked first, so a missing or extra entry fails even when the listed ones
	 * match in order.
	 */
	static void assertItems(JComboBox combo, String... items)
	{
		assertEquals(items.length, combo.getItemCount());
		for (int ii=0; ii < items.length; ii++)
		{
			assertEquals(items[ii], combo.getItemAt(ii));
		}
	}

	@Test
	void theChoicesThatCreateStoresComeBackWhenTheDialogOpensAgain() throws Exception
	{
		OProcessorGDD processor = processor(false);
		run(processor, dataSet(warm()), d ->
		{
			GDDDialog dialog = (GDDDialog)d;
			dialog.degreeDaysField.setValue(321.0);
			dialog.eventDescField.setText("Hatch");
			((JTextArea)field(dialog, "notesArea")).setText("kept");
			// create runs after the other fields are filled, so its Create stores the degree days,
			// description and notes as well as the method, thresholds and biofix.
			create(OProcessorGDD.METHOD_SIN_HORIZ, 12, 25, 1).accept(dialog);
		});

		// A fresh data set holding the same two-day series, so biofix index 1 still exists when
		// the stored choice is restored.
		run(processor, dataSet(warm()), d ->
		{
			GDDDialog dialog = (GDDDialog)d;
			assertTrue(methodButton(dialog, OProcessorGDD.METHOD_SIN_HORIZ).isSelected());
			assertEquals(12.0, dialog.sliderPanel.getLowValue());
			assertEquals(25.0, dialog.sliderPanel.getHighValue());
			// The restored method enables the upper thumb again, so the upper threshold of 25 is
			// in use, not just kept.
			assertTrue(dialog.sliderPanel.isHighValueEnabled());
			assertEquals(1, dialog.biofixCombo.getSelectedIndex());
			assertEquals(321.0, ((Number)dialog.degreeDaysField.getValue()).doubleValue());
			assertEquals("Hatch", dialog.eventDescField.getText());
			assertEquals("kept", ((JTextArea)field(dialog, "notesArea")).getText());
			click(dialog, "cancel");
		});
	}
}
