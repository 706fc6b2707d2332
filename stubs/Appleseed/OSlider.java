// Stand-in for the loading program's OSlider: a horizontal slider with two thumbs over one int
// range. Thumb 0 is the upper threshold's, thumb 1 the lower's; a disabled thumb is grey and
// doesn't move. Each change fires the property "value".
package Appleseed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class OSlider extends JComponent
{
	private static final int INSET = 8;
	private int m_nMin;
	private int m_nMax;
	private int[] m_nValues;
	private boolean[] m_bThumbEnabled = { true, true };
	private int m_nDragThumb = -1;

	public OSlider(int nMin, int nMax)
	{
		m_nMin = nMin;
		m_nMax = nMax;
		m_nValues = new int[] { nMax, nMin };
		setPreferredSize(new Dimension(280, 24));
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// the nearest thumb that can move
				m_nDragThumb = -1;
				for (int thumb=0; thumb < 2; thumb++)
				{
					if (m_bThumbEnabled[thumb] && (m_nDragThumb < 0
							|| Math.abs(toX(m_nValues[thumb]) - e.getX()) < Math.abs(toX(m_nValues[m_nDragThumb]) - e.getX())))
					{
						m_nDragThumb = thumb;
					}
				}
				mouseDragged(e);
			}

			public void mouseDragged(MouseEvent e)
			{
				if (m_nDragThumb >= 0)
				{
					double fraction = (e.getX() - INSET) / (double)(getWidth() - 2 * INSET);
					setValue(m_nDragThumb, m_nMin + (int)Math.round(fraction * (m_nMax - m_nMin)));
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public int getValue(int thumb)
	{
		return m_nValues[thumb];
	}

	/**
	 * Values outside the range move the thumb to its end.
	 */
	public void setValue(int thumb, int value)
	{
		int old = m_nValues[thumb];
		m_nValues[thumb] = Math.max(m_nMin, Math.min(m_nMax, value));
		firePropertyChange("value", old, m_nValues[thumb]);
		repaint();
	}

	public boolean isThumbEnabled(int thumb)
	{
		return m_bThumbEnabled[thumb];
	}

	public void setThumbEnabled(int thumb, boolean enabled)
	{
		m_bThumbEnabled[thumb] = enabled;
		repaint();
	}

	private int toX(int value)
	{
		return INSET + (int)Math.round((value - m_nMin) * (getWidth() - 2.0 * INSET) / Math.max(1, m_nMax - m_nMin));
	}

	protected void paintComponent(Graphics g)
	{
		int y = getHeight() / 2;
		g.setColor(Color.gray);
		g.fillRect(INSET, y - 2, getWidth() - 2 * INSET, 4);
		for (int thumb=0; thumb < 2; thumb++)
		{
			g.setColor(m_bThumbEnabled[thumb] ? new Color(40, 90, 180) : Color.lightGray);
			g.fillRect(toX(m_nValues[thumb]) - 4, y - 9, 8, 18);
		}
	}
}
