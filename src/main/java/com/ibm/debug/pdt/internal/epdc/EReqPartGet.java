/*
 * Builds and parses the request for a range of lines from one file of a view of a part. Five ints
 * make up the whole body: part id, view id, file index, first line and line count. output and the
 * reading constructor use that same order, and writeEPDC dumps the fields under those names.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Gets lines of a view file. Body: int part id, int view id, int file index, int first line, int line count.
 */
public class EReqPartGet extends EPDC_Request
{
	/**
	 * Five 4-byte ints, 5 × 4 = 20.
	 */
	private static final int FIXED_LENGTH = 20;

	private int fPartId;
	private int fViewId;
	private int fFileIndex;
	private int fStartLine;
	private int fCount;

	public EReqPartGet(int partId, int viewId, int fileIndex, int startLine, int count, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_PartGet, engineSession);
		fPartId = partId;
		fViewId = viewId;
		fFileIndex = fileIndex;
		fStartLine = startLine;
		// The values are stored as given with no range check, so a count of 0 or a negative line
		// goes to the engine unchanged.
		fCount = count;
	}

	EReqPartGet(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fPartId = in.readInt();
		fViewId = in.readInt();
		fFileIndex = in.readInt();
		fStartLine = in.readInt();
		fCount = in.readInt();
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
		os.writeInt(fViewId);
		os.writeInt(fFileIndex);
		os.writeInt(fStartLine);
		os.writeInt(fCount);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Part_ID", fPartId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "View_ID", fViewId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "File_Index", fFileIndex); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Start_Line", fStartLine); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Line_Count", fCount); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Get source lines"; //$NON-NLS-1$
	}
}
