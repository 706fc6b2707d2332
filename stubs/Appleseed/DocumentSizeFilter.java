// Stand-in for the loading program's DocumentSizeFilter: refuses an edit that would make the
// text longer than its maximum.
package Appleseed;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DocumentSizeFilter extends DocumentFilter
{
	private int m_nMaxCharacters;

	public DocumentSizeFilter(int nMaxCharacters)
	{
		m_nMaxCharacters = nMaxCharacters;
	}

	public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException
	{
		replace(fb, offset, 0, str, attr);
	}

	public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException
	{
		int nAdded = (str == null) ? 0 : str.length();
		if (fb.getDocument().getLength() - length + nAdded <= m_nMaxCharacters)
		{
			super.replace(fb, offset, length, str, attrs);
		}
		else
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
