package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The return value is the line and column info.
 */
public class ERepStringFind extends EPDC_Reply
{

	// Line number of the location
	private int _line;

	// Column number of the location
	private int _column;

	/**
	 * Required EPDC: STRING_FIND
	 */
	ERepStringFind(byte[] aReplyBuffer, DataInputStream is,
			EPDC_EngineSession engineSession) throws IOException
	{
		super(aReplyBuffer, is, engineSession);

		// Line and column are two 4-byte values read in that order directly after the header.
		_line = is.readInt();
		_column = is.readInt();
	}

	/**
	 * @return the line number
	 */
	public int getLineNumber()
	{
		return _line;
	}

	/**
	 * @return the column number
	 */
	public int getColumnNumber()
	{
		return _column;
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException
	{
		EPDC_DumpUtils.writeVariable(os, "Line_Number", getLineNumber());
		EPDC_DumpUtils.writeVariable(os, "Column_Number", getColumnNumber());
	}

	@Override
	public String getDescription()
	{
		return "Find string";
	}
}
