// Stand-in for the loading program's dialog base class: a dialog laid out with GridBagLayout
// that names its help page.
package Appleseed;

import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ODialog extends JDialog
{
	public ODialog(AppleseedFrame owner, OPlotDialog opd, boolean modal)
	{
		super(owner, modal);
		getContentPane().setLayout(new GridBagLayout());
	}

	public String getHelpWebPage()
	{
		return "";
	}

	public String getCshIdentifier()
	{
		return "";
	}

	/**
	 * The loading program opens its help viewer here; this names the page and topic.
	 */
	public void showHelp()
	{
		JOptionPane.showMessageDialog(this, getHelpWebPage() + " (" + getCshIdentifier() + ")", UIMessageLibrary.getMessage(828), JOptionPane.INFORMATION_MESSAGE);
	}
}
