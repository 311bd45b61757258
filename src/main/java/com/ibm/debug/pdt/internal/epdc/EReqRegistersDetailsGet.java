/*
 * Builds and decodes the register details request, which carries only the common request header.
 * Output, getFixedLen and the decoding constructor all defer to EPDC_Request, so the message
 * length equals the base fixed length.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqRegistersDetailsGet extends EPDC_Request
{
	public EReqRegistersDetailsGet(EPDC_EngineSession s)
	{
		super(IEPDCConstants.Remote_RegistersDetailsGet, s);
	}

	void output(DataOutputStream s)
		throws IOException

	{
		super.output(s);
		// no other fields for this request
	}

	int getFixedLen()
	{
		return super.getFixedLen();
		// no other fields for this request
	}

	/**
	 * Decoding constructor; it reads nothing beyond what the base class consumes.
	 */
	EReqRegistersDetailsGet(byte[] aBuf, DataInputStream s, EPDC_EngineSession aSession)
		throws IOException

	{
		super(aBuf, s, aSession);
	}

	public void writeEPDC(DataOutputStream aStream)
		throws IOException

	{
		// nothing
	}

	public String getDescription()
	{
		return "Get register details";
	}
}
