/*
 * Supplies the characters that split CL400 source into identifiers, returning the shared static
 * array itself.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Delimiter based identifier parser for CL400 source.
 */

public class IdentifierParserForCL400 extends DelimitersBasedIdentifierParser
{
    private static final char[] delims = { ' ', '+', '-', '*', '=', '|', '/', ';', ':', ',', '!', '(', ')', '<', '>', '\"', '\'' };

    public char[] getDelimiters()
    {
        return delims;
    }
}
