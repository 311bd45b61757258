/*
 * Builds and parses the version request, whose body is one int after the header. The sending
 * constructor stores the version unchanged. Output writes it after the header, the parsing
 * constructor reads it back in the same place, and getFixedLen counts its 4 bytes on top of the
 * header's length.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Version negotiation, the first request of a session. It has the short header (code and total
 * length only), then the highest EPDC version the client supports.
 */
public class EReqVersion extends EPDC_Request
{
	private static final int FIXED_LENGTH = 4;

	/**
	 * The version exactly as given or as read; nothing here checks or limits its range.
	 */
	private int fVersion;

	public EReqVersion(int uiVersion, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_Version, engineSession);
		fVersion = uiVersion;
	}

	EReqVersion(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		// Read right after the header, matching where output writes it.
		fVersion = in.readInt();
	}

	@Override
	int getFixedLen()
	{
		// For a header of n fixed bytes this gives n + 4.
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fVersion);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "UI_Version", fVersion); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "EPDC version"; //$NON-NLS-1$
	}
}
