/*
 * Finds the COBOL word under a cursor offset in one source line and returns the indexes of its
 * first and last characters. It returns {-1,-1} when the offset is on no name, and null for a null
 * line or an offset outside the line. The search never leaves the text columns, so characters in
 * the sequence or identification areas never join a word, and comment lines yield no word.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Identifier parser for COBOL source in fixed reference format: columns 1-6 are the sequence
 * area, column 7 the indicator area ('*' or '/' makes the line a comment), columns 8-72 hold the
 * program text and columns 73-80 the identification area. The columns count from the end of the
 * line prefix. A COBOL word is made of letters, digits, hyphens and underscores, neither begins
 * nor ends with a hyphen, and (as a data name) holds at least one letter.
 */
public class IdentifierParserForCobol extends ColumnBasedIdentifierParser
{
    // indexes, from the end of the prefix, of the indicator area and of columns 8 and 72
    private static final int INDICATOR = 6;
    private static final int FIRST_TEXT = 7;
    private static final int LAST_TEXT = 71;

    public int[] identifierInString(String line, int offset)
    {
        if (line == null || offset < 0 || offset >= line.length())
            return null;

        int[] ans = { -1, -1 };
        int prefix = getfPrefixLength();
        int first = prefix + FIRST_TEXT;
        // The last text column is clipped to the end of the line. With prefix 0 and a 40-character
        // line, last is 39.
        int last = Math.min(line.length() - 1, prefix + LAST_TEXT);
        if (offset < first || offset > last)
            return ans;
        // This read cannot run past the line: the offset is at least first, which lies beyond the
        // indicator column, and the offset is inside the line.
        char indicator = line.charAt(prefix + INDICATOR);
        if (indicator == '*' || indicator == '/')
            return ans;
        if (!isWordCharacter(line.charAt(offset)))
            return ans;

        // The word grows outward from the offset but stays between first and last. In "MOVE WS-A
        // TO B", an offset on 'S' grows to "WS-A".
        int left = offset;
        while (left > first && isWordCharacter(line.charAt(left - 1)))
            left--;
        int right = offset;
        while (right < last && isWordCharacter(line.charAt(right + 1)))
            right++;
        // Leading and trailing hyphens are trimmed, so with the offset on X in "-X-" only "X"
        // remains.
        while (left < right && line.charAt(left) == '-')
            left++;
        while (right > left && line.charAt(right) == '-')
            right--;
        // E.g. a hyphen of "A - B" alone, or a number such as "100" or "1.5"
        if (offset < left || offset > right || !hasLetter(line, left, right))
            return ans;

        ans[0] = left;
        ans[1] = right;
        return ans;
    }

    private static boolean isWordCharacter(char c)
    {
        return Character.isLetterOrDigit(c) || c == '-' || c == '_';
    }

    private static boolean hasLetter(String line, int left, int right)
    {
        for (int i = left; i <= right; i++)
        {
            if (Character.isLetter(line.charAt(i)))
                return true;
        }
        return false;
    }
}
