/*
 * Wraps a command string in an EReqLog request of type Remote_CommandLog, or rebuilds one from a
 * received buffer through the stream constructor.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

public class EReqCommandLog extends EReqLog
{
	EReqCommandLog(byte[] buf, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buf, in, engineSession);
	}
	
	public EReqCommandLog(String command, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_CommandLog, command, engineSession);
	}

	public String getDescription()
	{
		return "Send command to debug engine";
	}
}
