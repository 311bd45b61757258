/*
 * Narrows the RPG name search for OPM source. Names may use only upper-case letters, digits and
 * '#', '@', '$'. On a calculation line that is not a comment, the search stays inside the one
 * fixed field that holds the offset; on every other line the whole line after the sequence area is
 * searched, as in the superclass.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Identifier parser for OPM RPG (RPG III) source. A name is made of the letters A-Z, digits and
 * the characters '#', '@' and '$'. In a calculation specification (C in column 6) the fields
 * touch each other, so a name lies within factor 1 (columns 18-27), the operation (28-32),
 * factor 2 (33-42) or the result field (43-48).
 */
public class IdentifierParserForOPMRPG extends IdentifierParserForRPG
{
    private static final int[][] CALCULATION_FIELDS = { { 18, 27 }, { 28, 32 }, { 33, 42 }, { 43, 48 } };

    public IdentifierParserForOPMRPG(boolean sequenceNumbers)
    {
        super(sequenceNumbers);
    }

    @Override
    protected boolean isNameCharacter(char c)
    {
        return (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '#' || c == '@' || c == '$';
    }

    @Override
    int[] getField(String line, int start, int offset)
    {
        // start+5 is column 6 and start+6 is column 7. A line too short to reach column 6, or one
        // with '*' in column 7, is not treated as a calculation.
        if (start + 5 >= line.length() || Character.toUpperCase(line.charAt(start + 5)) != 'C'
                || (start + 6 < line.length() && line.charAt(start + 6) == '*'))
            return super.getField(line, start, offset);

        // Columns are counted from 1. With start 0 and offset 20, column 21 lies in factor 1,
        // which gives indexes 17 to 26, clipped to the end of the line.
        int column = offset - start + 1;
        for (int[] field : CALCULATION_FIELDS)
        {
            if (column >= field[0] && column <= field[1])
                return new int[] { start + field[0] - 1, Math.min(line.length() - 1, start + field[1] - 1) };
        }
        // Columns outside these four fields hold no name, so the parser returns {-1,-1} there.
        return null;
    }
}
