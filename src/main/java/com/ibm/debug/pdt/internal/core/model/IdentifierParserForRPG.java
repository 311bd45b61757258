/*
 * Finds the RPG name under a cursor offset. It skips the line prefix and, when enabled, the
 * sequence area, asks getField which part of the line may hold a name, and grows the name within
 * that part. Subclasses change the field and the allowed characters by overriding getField and
 * isNameCharacter. The result is the first and last index of the name, {-1,-1} when there is none,
 * or null for a null line or an offset outside the line.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Identifier parser for ILE RPG source, fixed or free form. A name is made of letters, digits and
 * the characters '_', '#', '@' and '$', and does not begin with a digit; a special word such as
 * *INLR keeps its leading asterisk. The columns count from the end of the line prefix.
 */
public class IdentifierParserForRPG extends ColumnBasedIdentifierParser
{
    private final boolean fSequenceNumbers;

    /**
     * @param sequenceNumbers <code>true</code> if a line may begin with the 12 columns of a
     * source member's sequence number and date, which then hold no name and are not counted as
     * columns of the specification
     */
    public IdentifierParserForRPG(boolean sequenceNumbers)
    {
        fSequenceNumbers = sequenceNumbers;
    }

    public int[] identifierInString(String line, int offset)
    {
        if (line == null || offset < 0 || offset >= line.length())
            return null;

        int[] ans = { -1, -1 };
        // The prefix length is clipped to the line length, so the substring call below cannot fail
        // on a short line.
        int start = Math.min(getfPrefixLength(), line.length());
        if (fSequenceNumbers)
            start += getSequenceNumberLength(line.substring(start));
        if (offset < start)
            return ans;

        // on the asterisk of a special word, take the word that follows it
        if (line.charAt(offset) == '*' && offset + 1 < line.length() && isNameCharacter(line.charAt(offset + 1))
                && (offset == start || !isNameCharacter(line.charAt(offset - 1))))
            offset++;

        int[] field = getField(line, start, offset);
        if (field == null || !isNameCharacter(line.charAt(offset)))
            return ans;

        int left = offset;
        while (left > field[0] && isNameCharacter(line.charAt(left - 1)))
            left--;
        int right = offset;
        while (right < field[1] && isNameCharacter(line.charAt(right + 1)))
            right++;
        // a run that begins with a digit is a number (or an indicator), not a name
        if (Character.isDigit(line.charAt(left)))
            return ans;
        // The asterisk before the name is taken back into the result, so "*INLR" is returned
        // whole, from '*' to 'R'. This happens only inside the field and when no name character
        // comes before the asterisk.
        if (left > field[0] && line.charAt(left - 1) == '*' && (left - 1 == field[0] || !isNameCharacter(line.charAt(left - 2))))
            left--;

        ans[0] = left;
        ans[1] = right;
        return ans;
    }

    /**
     * Whether the character may be part of a name.
     */
    protected boolean isNameCharacter(char c)
    {
        return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '@' || c == '$';
    }

    /**
     * Returns the first and last index of the field of the specification that holds the offset, or
     * null if no name can be there. A name may lie anywhere in the line after the sequence area.
     * @param start index of the first column of the specification
     */
    int[] getField(String line, int start, int offset)
    {
        // The default field runs from start to the last index of the line.
        return new int[] { start, line.length() - 1 };
    }
}
