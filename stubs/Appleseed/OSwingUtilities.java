// Stand-in for the loading program's Swing and number helpers.
package Appleseed;

import OLServices.OnsetSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

/**
 * Static helpers that convert temperatures, summarize an array of values, format dates, send
 * exception traces to the OnsetSystem log, center windows, and build Swing borders and an
 * indeterminate progress dialog.
 */
public class OSwingUtilities
{
	public static double cToF(double dCelsius)
	{
		return dCelsius * 9.0 / 5.0 + 32.0;
	}

	/**
	 * Returns min, max, average and population standard deviation.
	 */
	public static double[] getStatistics(double[] values)
	{
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		double sum = 0.0;
		for (int ii=0; ii < values.length; ii++)
		{
			min = Math.min(min, values[ii]);
			max = Math.max(max, values[ii]);
			sum += values[ii];
		}
		double average = sum / values.length;
		double squares = 0.0;
		for (int ii=0; ii < values.length; ii++)
		{
			squares += (values[ii] - average) * (values[ii] - average);
		}
		return new double[] { min, max, average, Math.sqrt(squares / values.length) };
	}

	/**
	 * Every format that the plug-in asks for shows the date alone.
	 */
	public static SimpleDateFormat getDateFormat(int nFormat)
	{
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	public static void printStackTrace(Exception ex, OnsetSystem system)
	{
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		system.writeLoggingMessage(trace.toString());
	}

	public static void centerWindow(Window window)
	{
		window.setLocationRelativeTo(null);
	}

	public static TitledBorder createTitledBorder(String strTitle, Color color)
	{
		return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), strTitle);
	}

	public static JDialog showGenericProgressDialog(AppleseedFrame af, boolean modal, String strTitle, String strMessage)
	{
		JDialog progress = new JDialog(af, strTitle, modal);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JLabel label = new JLabel(strMessage);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		progress.getContentPane().add(label, BorderLayout.CENTER);
		progress.getContentPane().add(bar, BorderLayout.SOUTH);
		progress.pack();
		centerWindow(progress);
		progress.setVisible(true);
		return progress;
	}
}
