/*
 * Base for identifier parsers that read column-oriented source lines, adding a check for a numeric
 * sequence field at the start of a line.
 */
package com.ibm.debug.pdt.internal.core.model;

public abstract class ColumnBasedIdentifierParser extends IdentifierParser
{
    abstract public int[] identifierInString(String line, int offset);

    /**
     * Returns 12 when the first six characters decode to a non-negative integer and characters 6
     * to 11, where present, are digits or whitespace; otherwise returns 0, so lines shorter than
     * six characters always give 0.
     */
    static int getSequenceNumberLength(String strLine)
    {
        char c;
        int iValue = 0;
        int iNonZeroIndex = 0;
        int length = strLine.length();

        if (length < 6)
        {
            return 0;
        }
        if (length > 6)
        {
            int lastDateChar = 12;
            if (length < 12) lastDateChar = length;
            for (int j = 6; j < lastDateChar; j++)
            {
                c = strLine.charAt(j);
                if (!Character.isWhitespace(c) && !Character.isDigit(c))
                {
                    return 0;
                }
            }
        }
        strLine = strLine.substring(0, 6);
        for (int j = 0; j < 6; j++)
        {
            if (strLine.charAt(j) != '0')
            {
                iNonZeroIndex = j;
                break;
            }
        }
        // Leading zeros are stripped because Integer.decode reads a leading 0 as octal: "000089"
        // becomes "89" and decodes to 89, while an all-zero field stays "000000" and decodes to 0.
        if (iNonZeroIndex > 0) strLine = strLine.substring(iNonZeroIndex);
        try
        {
            iValue = Integer.decode(strLine);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
        // Integer.decode accepts a sign, so a field such as "-00012" decodes to a negative number
        // and is rejected here.
        if (iValue < 0) return 0;

        return 12;
    }

    public boolean isTokenProcessingRequired() { return true; }
}
