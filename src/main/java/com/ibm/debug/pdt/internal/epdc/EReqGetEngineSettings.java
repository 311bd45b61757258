/*
 * Builds and parses the engine settings query, which carries nothing beyond the base request
 * header, so it overrides neither getFixedLen, getVarLen nor output.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for the engine settings as XML. No body.
 */
public class EReqGetEngineSettings extends EPDC_Request
{
	public EReqGetEngineSettings(EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_GetEngineSettings, engineSession);
	}

	EReqGetEngineSettings(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
	}

	/**
	 * Empty because there are no body fields to dump.
	 */
	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
	}

	@Override
	public String getDescription()
	{
		return "Get engine settings"; //$NON-NLS-1$
	}
}
