/*
 * Builds the entry where request for one entry id, or rebuilds it from a buffer. The 4-byte id
 * follows the common header, and getFixedLen adds its size.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks where an entry is in each view. Body: int entry id.
 */
public class EReqEntryWhere extends EPDC_Request
{
	/**
	 * Size of the int entry id; output must write exactly this many bytes after the header.
	 */
	private static final int FIXED_LENGTH = 4;

	private int fEntryId;

	public EReqEntryWhere(int entryId, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_EntryWhere, engineSession);
		fEntryId = entryId;
	}

	EReqEntryWhere(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fEntryId = in.readInt();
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
		os.writeInt(fEntryId);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Entry_ID", fEntryId); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Get the locations of an entry"; //$NON-NLS-1$
	}
}
