/*
 * Builds and parses the request for a language's types, whose body is one int after the request
 * header. Output writes the header first and then the id, the parsing constructor reads the id
 * right after the header, and getFixedLen adds the id's 4 bytes to the header's length, so all
 * three stay in step.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for the data types of a language and their representations. Body: int language id.
 */
public class EReqTypesNumGet extends EPDC_Request
{
	/**
	 * Bytes of the body: the single int language id.
	 */
	private static final int FIXED_LENGTH = 4;

	private int fLanguageId;

	public EReqTypesNumGet(int languageId, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_TypesNumGet, engineSession);
		fLanguageId = languageId;
	}

	EReqTypesNumGet(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fLanguageId = in.readInt();
	}

	@Override
	int getFixedLen()
	{
		// For a header of n fixed bytes, the request's fixed length is n + 4.
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fLanguageId);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Language_ID", fLanguageId); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Get the types of a language"; //$NON-NLS-1$
	}
}
