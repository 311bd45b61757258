/*
 * Log line of type 3, holding program error text, built either from a stream or from a string.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;

public class EStdPgmErrorLine extends EStdLogLine {

	EStdPgmErrorLine(DataInputStream pip, EPDC_EngineSession oSession, boolean fDBCS)
	{
		// Type 3 is set after super so it overrides the value the parent stored.
		super(pip, oSession, fDBCS);
		// program error log line type
		this._logLineType = 3;
	}

	public EStdPgmErrorLine(String szLogLine, EPDC_EngineSession oSession, boolean fDBCS)
	{
		super(3, szLogLine, oSession, fDBCS);
	}

	@Override
	public String getDescription()
	{
		return "Program error line";
	}
}
