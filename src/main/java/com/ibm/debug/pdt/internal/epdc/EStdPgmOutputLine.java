/*
 * Log line of type 2, holding program output text, built either from a stream or from a string.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;

public class EStdPgmOutputLine extends EStdLogLine {

	EStdPgmOutputLine(DataInputStream pip, EPDC_EngineSession oSession, boolean fDBCS)
	{
		// Type 2 is set after super so it overrides the value the parent stored.
		super(pip, oSession, fDBCS);
		// program output log line type
		this._logLineType = 2;
	}

	public EStdPgmOutputLine(String szLogLine, EPDC_EngineSession oSession, boolean fDBCS)
	{
		super(2, szLogLine, oSession, fDBCS);
	}

	@Override
	public String getDescription()
	{
		return "Program output line";
	}
}
