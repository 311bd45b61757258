/*
 * Supplies the characters that split C/C++ source into identifiers; unlike the CL400 set, it also
 * breaks on '.', brackets, braces, tab and backslash.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Delimiter based identifier parser for C/C++ source.
 */

public class IdentifierParserForCPP extends DelimitersBasedIdentifierParser
{
    private static final char[] delims = { '~', '!', '%', '&', '*', '(', ')', '<', '>', '?', ':', ';', '+', '-', '=', '|', '/', ' ', '{', '}', '[', ']', '^', ',', '.', '\'', '\"', '\\', '\t' };
    
    public char[] getDelimiters()
    {
        return delims;
    }
}
