/*
 * Builds the entry search request for one part id, or rebuilds it from a buffer. The 4-byte id
 * follows the common header, and getFixedLen adds its size.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Lists the entries (functions) of a part; the reply is ERepEntrySearch. Body, 4 bytes: int part
 * id.
 */
public class EReqEntrySearch extends EPDC_Request
{
	/**
	 * Size of the int part id; output must write exactly this many bytes after the header.
	 */
	private static final int FIXED_LENGTH = 4;

	private int fPartId;

	public EReqEntrySearch(int partId, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_EntrySearch, engineSession);
		fPartId = partId;
	}

	EReqEntrySearch(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fPartId = in.readInt();
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fPartId);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Part_ID", fPartId); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Search entries"; //$NON-NLS-1$
	}
}
