/*
 * Builds and parses the request that asks the engine to verify a part's view files. The body is
 * two ints after the request header. Output and the parsing constructor both use the order part
 * id, then file index. getFixedLen adds their 8 bytes to the header's length.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the engine to verify the view files of a part; the engine answers with a part change packet
 * for the part. Body, 8 bytes: int part id, int view file index (0 for all view files).
 */
public class EReqViewsVerify extends EPDC_Request
{
	private static final int FIXED_LENGTH = 8;

	private int fPartId;
	/**
	 * Kept as an int and written as 4 bytes, unlike EReqViewFileInfoSet, which sends its file
	 * index as a u16.
	 */
	private int fFileIndex;

	public EReqViewsVerify(int partId, int fileIndex, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ViewsVerify, engineSession);
		fPartId = partId;
		fFileIndex = fileIndex;
	}

	EReqViewsVerify(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fPartId = in.readInt();
		// Same order as output writes them, so a request written here parses back to the same
		// values.
		fFileIndex = in.readInt();
	}

	@Override
	int getFixedLen()
	{
		// For a header of n fixed bytes this gives n + 8.
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fPartId);
		os.writeInt(fFileIndex);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Part_ID", fPartId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "File_Index", fFileIndex); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Verify view files"; //$NON-NLS-1$
	}
}
