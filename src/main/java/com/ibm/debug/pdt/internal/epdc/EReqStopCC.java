/*
 * Builds and decodes the request to stop code coverage capture. It carries only the common request
 * header, and its constructor is package-private, so only code in this package creates one.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqStopCC extends EPDC_Request
{
	EReqStopCC(EPDC_EngineSession s)
	{
		super(IEPDCConstants.Remote_StopCC, s);
	}

	EReqStopCC(byte[] aBuf, DataInputStream s, EPDC_EngineSession aSession)
			throws IOException
	{
		super(aBuf, s, aSession);
		// no other fields for this request
	}

	public void writeEPDC(DataOutputStream aStream)
			throws IOException
	{
		// nothing
	}

	public String getDescription()
	{
		return "Stop CC capture";
	}
}
