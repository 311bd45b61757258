/*
 * Holds one engine source line: its number, its text with trailing blanks trimmed, and a flag byte
 * read by the is methods. Callers pass the length of a fixed prefix at the start of the text. When
 * the session reports visual-format host BIDI strings, the text after that prefix is converted to
 * logical order and the prefix is kept as is. removeText drops the text but keeps a copy of the
 * prefix.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EStdSourceLine;

public class Line
{
	private int fLineNumber;
	private String fContent;
	private byte fFlags;
	private String fPrefix;

	Line (int lineNumber, EStdSourceLine epdcLine, int minLength)
	{
		fLineNumber = lineNumber;
		fContent = trimTrailing(epdcLine.getLineText(), minLength);
		fFlags = epdcLine.getFlags();
	}

	public int getLineNumber()
	{
		return fLineNumber;
	}

	public String getText(int prefixLength, EPDC_EngineSession engineSession)
	{
		// Without visual-format BIDI the stored text, prefix included, is returned unconverted.
		if(engineSession.hostBIDIStringsAreInVisualFormat())
			return (prefixLength == 0 ? "" : getPrefix(prefixLength)) + getTextNoPrefix(prefixLength, engineSession); //$NON-NLS-1$
		else
			return fContent;
	}

	public String getPrefix(int prefixLength)
	{
		if(prefixLength == 0)
			return null;
		// After removeText this returns the prefix saved then, cut at the length passed to
		// removeText rather than this call's length.
		if(fContent == null)
			return fPrefix;
		else
			return fContent.substring(0, prefixLength);
	}

    public int getPrefixAsInt(int prefixLength)
    {
        // prefixLength must be above 0, because getPrefix returns null for 0; a prefix such as "
        // 12 " gives 12, and anything non-numeric gives -1.
        String prefix = getPrefix(prefixLength).trim();
        try
        {
            return Integer.parseInt(prefix);
        }
        catch(NumberFormatException e)
        {
            return -1;
        }
    }

	public String getTextNoPrefix(int prefixLength, EPDC_EngineSession engineSession)
	{
		String lineText = null;
		if(prefixLength == 0)
			lineText = fContent;
		else
			lineText = fContent.substring(prefixLength);
		if(engineSession.hostBIDIStringsAreInVisualFormat())
			lineText = PDTCorePlugin.getBIDIEngine().convertVisualToLogical(lineText, true);

		return lineText;
	}

	public boolean isExecutable()
	{
		// executable lines have the high bit of the flags set
		if((fFlags & ~0x7f) != 0)
			return true;
		return false;
	}
	
	public boolean isLocalSource()
	{
		if((fFlags & 0x40) != 0)
			return true;
		return false;
	}

    public boolean isRPGFreeForm()
    {
		if((fFlags & 1) != 0)
			return true;
		return false;
    }

    public boolean isContinuation()
    {
    	if((fFlags & 0x20) != 0)
    		return true;
    	return false;
    }


	/**
	 * False once removeText has dropped the line text.
	 */
	public boolean hasText()
	{
		return fContent != null;
	}

	public void removeText(int prefixLength)
	{
		if(prefixLength > 0)
			fPrefix = new String(getPrefix(prefixLength).toCharArray());
		fContent = null;
	}


	private String trimTrailing(String input, int minLength)
	{
		if (!input.endsWith(" ")) //$NON-NLS-1$
			return input;

		int idx;
		// The loop stops at minLength, so at least minLength + 1 characters are kept: "ab   " with
		// minLength 0 becomes "ab", and five blanks with minLength 2 become three blanks.
		for (idx = input.length() - 1; idx > minLength; idx--)
		{
			if (input.charAt(idx) == ' ')
				continue;
			break;
		}

		return new String(input.substring(0, idx + 1).toCharArray());
	}
}
