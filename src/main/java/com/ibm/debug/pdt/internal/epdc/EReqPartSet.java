/*
 * Builds and parses the request that points a file of a view at a different source file. Three
 * ints identify the file, then an offset to the new name, which is stored after the fixed part and
 * base variable data and counted by getVarLen. The constructor takes the name first but the wire
 * puts it last, so output and the reading constructor must keep the order int, int, int, offset.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Replaces the source file of a view file. Body, 16 bytes: int part id, int view id, int file
 * index, offset of the new file name.
 */
public class EReqPartSet extends EPDC_Request
{
	/**
	 * Three ints plus one 4-byte offset, 16.
	 */
	private static final int FIXED_LENGTH = 16;

	private EStdString fFileName;
	private int fPartId;
	private int fViewId;
	private int fFileIndex;

	public EReqPartSet(String fileName, int partId, int viewId, int fileIndex, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_PartSet, engineSession);
		// A null name is sent as offset 0 with no string bytes, and the reading constructor maps 0
		// back to null.
		if (fileName != null)
			fFileName = new EStdString(fileName, engineSession);
		fPartId = partId;
		fViewId = viewId;
		fFileIndex = fileIndex;
	}

	EReqPartSet(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fPartId = in.readInt();
		fViewId = in.readInt();
		fFileIndex = in.readInt();
		int offset = in.readInt();
		if (offset != 0)
			fFileName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		return super.getVarLen() + getTotalBytes(fFileName);
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fPartId);
		os.writeInt(fViewId);
		os.writeInt(fFileIndex);
		writeOffsetOrZero(os, getFixedLen() + super.getVarLen(), fFileName);
		if (fFileName != null)
			fFileName.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Part_ID", fPartId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "View_ID", fViewId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "File_Index", fFileIndex); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "File_Name", fFileName); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Set source file"; //$NON-NLS-1$
	}
}
