/*
 * Declares shared constants; every interface field is implicitly public, static and final.
 */
package com.ibm.debug.pdt.core.saverestore;

public interface ISaveRestoreConstants
{
	/* Character constants */
	public static final char DOT = '.';
	public static final char AT = '@';
	
	/* File extensions */
	public static final String XML_EXTENSION = "xml";
}
