/*
 * Builds and parses the request that ends a debug session. It has no body, so both constructors
 * pass everything to EPDC_Request and neither adds a length nor writes anything.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Ends the debug session. No body; the engine answers with reply code 42, after which it closes the connection.
 */
public class EReqTerminateDE extends EPDC_Request
{
	public EReqTerminateDE(EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_TerminateDE, engineSession);
	}

	EReqTerminateDE(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
	}

	/**
	 * With no body fields there is nothing for the dump to add.
	 */
	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
	}

	@Override
	public String getDescription()
	{
		return "Terminate debug engine"; //$NON-NLS-1$
	}
}
