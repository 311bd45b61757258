/*
 * Gives the characters that end a PL/I identifier. Any character not in the list, such as a
 * letter, digit, '_', '#', '@' or '$', counts as part of an identifier.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Delimiter based identifier parser for PL/I source. Identifiers are made of letters, digits,
 * the break character '_' and the extralingual characters '#', '@' and '$'; everything PL/I uses
 * as a delimiter or operator separates them.
 */
public class IdentifierParserForPLI extends DelimitersBasedIdentifierParser
{
    /**
     * '.' delimits, so a qualified name "a.b" splits, as in C. '\u00AC' and '^' are the not sign.
     */
    private static final char[] delims = { ' ', '\t', '=', '+', '-', '*', '/', '(', ')', ',', '.', ';', ':', '\'', '\"', '%', '&', '|',
            '\u00AC', '^', '!', '<', '>', '?', '{', '}', '[', ']' };

    /**
     * The same static array is returned on every call, so a caller that changes it changes the
     * delimiters for every PL/I parser.
     */
    public char[] getDelimiters()
    {
        return delims;
    }
}
