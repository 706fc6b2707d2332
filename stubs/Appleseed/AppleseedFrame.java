// Stand-in for the loading program's main window: its log, units preference, stored preferences
// and progress dialog.
package Appleseed;

import OLServices.OnsetSystem;

import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AppleseedFrame extends JFrame
{
	public JDialog m_ProgressDialog;
	private OnsetSystem m_OnsetSystem = new OnsetSystem();
	private boolean m_bUnitsUS;

	/**
	 * bUnitsUS: true for US units, false for SI.
	 */
	public AppleseedFrame(boolean bUnitsUS)
	{
		m_bUnitsUS = bUnitsUS;
	}

	public OnsetSystem getOnsetSystem()
	{
		return m_OnsetSystem;
	}

	public boolean getUnitsPreference()
	{
		return m_bUnitsUS;
	}

	public Preferences getPreferences()
	{
		return Preferences.userNodeForPackage(AppleseedFrame.class);
	}
}
