package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.Example;
import Appleseed.OPlotDialog;

import OLServices.ODataSet;
import OLServices.channel.OChannel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Builds data sets as the loading program does, and works the dialog that process() opens from a
 * second thread, as a user would.
 */
abstract class DialogTestBase
{
	static final long HOUR = 3600000L;

	/**
	 * A processor for a new frame, initialised as the loading program does, with no stored
	 * preferences.
	 */
	static OProcessorGDD processor(boolean useUS) throws Exception
	{
		AppleseedFrame frame = new AppleseedFrame(useUS);
		frame.getPreferences().clear();
		OProcessorGDD processor = new OProcessorGDD(frame);
		processor.initObject(frame, true);
		return processor;
	}

	/**
	 * Local midnight of a day in June 2026.
	 */
	static long june(int day)
	{
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2026, Calendar.JUNE, day);
		return cal.getTimeInMillis();
	}

	static OChannel series(long start, long step, double... temps)
	{
		double[] times = new double[temps.length];
		for (int ii=0; ii < times.length; ii++)
		{
			times[ii] = start + ii * step;
		}
		return Example.createTemperatureChannel("test", times, temps);
	}

	/**
	 * Two days, each 10, 20, 30, 20 degrees C every six hours from midnight, and 10 at the
	 * midnight that ends them.
	 */
	static OChannel warm()
	{
		return series(june(1), 6 * HOUR, 10, 20, 30, 20, 10, 20, 30, 20, 10);
	}

	static ODataSet dataSet(OChannel... chans)
	{
		ODataSet ds = new ODataSet();
		for (int ii=0; ii < chans.length; ii++)
		{
			ds.addChannelObject(chans[ii]);
		}
		return ds;
	}

	static OChannel added(ODataSet ds)
	{
		ArrayList chans = ds.getChannels();
		return (OChannel)chans.get(chans.size() - 1);
	}

	/**
	 * Calls process and, once a dialog shows, hands it to user on the event thread. A failure of
	 * the user closes every window, so that process returns, and is thrown after it.
	 */
	static boolean run(OProcessorGDD processor, Callable<Boolean> process, Consumer<JDialog> user) throws Exception
	{
		Throwable[] failure = new Throwable[1];
		Thread userThread = new Thread(() ->
		{
			try
			{
				JDialog dialog = null;
				for (long end = System.currentTimeMillis() + 10000; dialog == null; Thread.sleep(50))
				{
					if (System.currentTimeMillis() > end)
					{
						throw new AssertionError("no dialog opened");
					}
					for (Window w : Window.getWindows())
					{
						if (w instanceof JDialog && w.isShowing())
						{
							dialog = (JDialog)w;
						}
					}
				}
				JDialog shown = dialog;
				SwingUtilities.invokeAndWait(() -> user.accept(shown));
			}
			catch (Throwable t)
			{
				failure[0] = (t.getCause() instanceof AssertionError) ? t.getCause() : t;
				SwingUtilities.invokeLater(() ->
				{
					for (Window w : Window.getWindows())
					{
						w.dispose();
					}
				});
			}
		});
		userThread.start();
		try
		{
			return process.call();
		}
		finally
		{
			userThread.join(15000);
			if (processor.getAppleseedFrame().m_ProgressDialog != null)
			{
				processor.getAppleseedFrame().m_ProgressDialog.dispose();
			}
			if (failure[0] != null)
			{
				throw new AssertionError(failure[0]);
			}
		}
	}

	/**
	 * process(opd, title, ds) with user working its dialog.
	 */
	static boolean run(OProcessorGDD processor, ODataSet ds, Consumer<JDialog> user) throws Exception
	{
		return run(processor, () -> processor.process(new OPlotDialog(ds), "GDD", ds), user);
	}

	static Component find(Container parent, Predicate<Component> test)
	{
		for (Component child : parent.getComponents())
		{
			if (test.test(child))
			{
				return child;
			}
			if (child instanceof Container)
			{
				Component found = find((Container)child, test);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	static void click(Container parent, String key)
	{
		String text = OProcessorGDD.processorsBundle.getString(key);
		((AbstractButton)find(parent, c -> c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))).doClick();
	}

	static AbstractButton methodButton(GDDDialog dialog, int method)
	{
		return (AbstractButton)Collections.list(dialog.methodGroup.getElements()).get(method);
	}

	/**
	 * One of the dialog's private controls.
	 */
	static Object field(GDDDialog dialog, String name)
	{
		try
		{
			java.lang.reflect.Field f = GDDDialog.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(dialog);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/**
	 * Picks the method, the thresholds and the biofix date, and clicks Create.
	 */
	static Consumer<JDialog> create(int method, double low, double high, int biofix)
	{
		return d ->
		{
			GDDDialog dialog = (GDDDialog)d;
			methodButton(dialog, method).doClick();
			dialog.sliderPanel.setLowValue(low);
			dialog.sliderPanel.setHighValue(high);
			dialog.biofixCombo.setSelectedIndex(biofix);
			click(dialog, "create.new.series");
		};
	}

	/**
	 * The series that Create adds to a data set of chan for these choices.
	 */
	static OChannel created(OProcessorGDD processor, OChannel chan, int method, double low, double high, int biofix) throws Exception
	{
		ODataSet ds = dataSet(chan);
		run(processor, ds, create(method, low, high, biofix));
		return added(ds);
	}

	/**
	 * The daily cumulative values of that series.
	 */
	static double[] values(OProcessorGDD processor, OChannel chan, int method, double low, double high, int biofix) throws Exception
	{
		return created(processor, chan, method, low, high, biofix).getSensorData().getDataArray();
	}
}
