// Stand-in for the loading program's OSliderPanel: a lower and an upper threshold on a two-thumb
// slider over the range it is given, in tenths of the slider's unit, with their values shown
// below it.
package Appleseed;

import OLServices.channel.OChannel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class OSliderPanel extends JPanel
{
	private static final double STEPS_PER_UNIT = 10.0;
	private static final int HIGH_THUMB = 0;
	private static final int LOW_THUMB = 1;
	private double[] m_dRange;
	private DecimalFormat m_ValueFormat;
	private OSlider m_Slider;
	private JLabel m_LowLabel = new JLabel();
	private JLabel m_HighLabel = new JLabel();
	private String m_strUnits = "";
	private String m_strLowDesc = "";
	private String m_strHighDesc = "";

	public OSliderPanel(int nType, OChannel chan, double[] range, boolean useUS)
	{
		m_dRange = range;
		m_ValueFormat = new DecimalFormat(chan.getValuePattern());
	}

	public void initComponents()
	{
		m_Slider = new OSlider((int)(Math.floor(m_dRange[0]) * STEPS_PER_UNIT), (int)(Math.ceil(m_dRange[1]) * STEPS_PER_UNIT));
		m_Slider.addPropertyChangeListener("value", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				updateLabels();
			}
		});
		JPanel labels = new JPanel(new GridLayout(1, 2));
		labels.add(m_LowLabel);
		labels.add(m_HighLabel);
		setLayout(new BorderLayout());
		add(m_Slider, BorderLayout.CENTER);
		add(labels, BorderLayout.SOUTH);
		updateLabels();
	}

	private void updateLabels()
	{
		m_LowLabel.setText(m_strLowDesc + ": " + m_ValueFormat.format(getLowValue()) + " " + m_strUnits);
		m_HighLabel.setText(m_strHighDesc + ": " + m_ValueFormat.format(getHighValue()) + " " + m_strUnits);
	}

	public void setSliderUnits(String strUnits)
	{
		m_strUnits = strUnits;
		updateLabels();
	}

	public void setLowValueDesc(String strDesc)
	{
		m_strLowDesc = strDesc;
		updateLabels();
	}

	public void setHighValueDesc(String strDesc)
	{
		m_strHighDesc = strDesc;
		updateLabels();
	}

	public double getLowValue()
	{
		return intToDouble(m_Slider.getValue(LOW_THUMB));
	}

	public void setLowValue(double value)
	{
		m_Slider.setValue(LOW_THUMB, (int)Math.round(value * STEPS_PER_UNIT));
	}

	public double getHighValue()
	{
		return intToDouble(m_Slider.getValue(HIGH_THUMB));
	}

	public void setHighValue(double value)
	{
		m_Slider.setValue(HIGH_THUMB, (int)Math.round(value * STEPS_PER_UNIT));
	}

	public boolean isHighValueEnabled()
	{
		return m_Slider.isThumbEnabled(HIGH_THUMB);
	}

	public void setHighValueEnabled(boolean enabled)
	{
		m_Slider.setThumbEnabled(HIGH_THUMB, enabled);
		m_HighLabel.setEnabled(enabled);
	}

	public double intToDouble(int value)
	{
		return value / STEPS_PER_UNIT;
	}

	public OSlider getOSlider()
	{
		return m_Slider;
	}
}
