/*
 * Log line of type 6, holding hidden command output; both constructors tag the line with that
 * type.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;

public class EStdHiddenCmdLogLine extends EStdLogLine {

	EStdHiddenCmdLogLine(DataInputStream pip, EPDC_EngineSession oSession, boolean fDBCS)
	{
		// The type is assigned after super returns, so it replaces whatever the parent stored.
		super(pip, oSession, fDBCS);
		// hidden command log line type
		this._logLineType = 6;
	}

	public EStdHiddenCmdLogLine(String szLogLine, EPDC_EngineSession oSession, boolean fDBCS)
	{
		super(6, szLogLine, oSession, fDBCS);
	}

	@Override
	public String getDescription()
	{
		return "Hidden command log output line";
	}
}
