/*
 * Builds and parses the request that sends a new engine settings document. The document travels as
 * one EExtString placed after the fixed part and base variable data, reached through a 4-byte
 * offset. getVarLen counts it, and a received offset of 0 leaves it null.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Sends new engine settings as XML. Body: offset of the XML (EExtString).
 */
public class EReqPutEngineSettings extends EPDC_Request
{
	private static final int FIXED_LENGTH = 4;

	private EExtString fXML;

	/**
	 * @param xml the settings document, UTF-8 encoded
	 */
	public EReqPutEngineSettings(byte[] xml, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_PutEngineSettings, engineSession);
		// xml must not be null, since the String constructor throws NullPointerException on a null
		// array; invalid UTF-8 sequences become replacement characters.
		fXML = new EExtString(new String(xml, StandardCharsets.UTF_8), engineSession);
	}

	EReqPutEngineSettings(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		int offset = in.readInt();
		if (offset != 0)
			fXML = new EExtString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		return super.getVarLen() + getTotalBytes(fXML);
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		writeOffsetOrZero(os, getFixedLen() + super.getVarLen(), fXML);
		if (fXML != null)
			fXML.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		// Guarded because the reading constructor leaves fXML null when the offset is 0.
		EPDC_DumpUtils.writeVariable(dos, "Settings", fXML == null ? null : fXML.toString()); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Put engine settings"; //$NON-NLS-1$
	}
}
