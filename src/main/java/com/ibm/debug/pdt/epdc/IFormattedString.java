package com.ibm.debug.pdt.epdc;

/**
 * The interface that the string decoder must implement.
 *
 */
public interface IFormattedString
{
	/**
	 * Decode the format string
	 *
	 */
	public String decodeString(byte[] buffer) throws Exception;

} // End of interface IFormattedString
