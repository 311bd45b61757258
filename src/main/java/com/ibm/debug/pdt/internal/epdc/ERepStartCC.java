/*
 * Represents the start code coverage reply, which the constructor reads as only the common reply
 * header.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply to start code coverage (237). It has no body; the coverage data comes as code coverage
 * change packets.
 */
public class ERepStartCC extends EPDC_Reply
{
	ERepStartCC(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
	}

	/**
	 * The reply has no body, so the dump writes nothing.
	 */
	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
	}

	@Override
	public String getDescription()
	{
		return "Start code coverage"; //$NON-NLS-1$
	}
}
