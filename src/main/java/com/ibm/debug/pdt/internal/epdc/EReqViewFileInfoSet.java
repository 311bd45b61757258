/*
 * Builds and parses the request that updates one view file. A 16-byte fixed body follows the
 * request header, and the EViewFile with its two names goes into the variable area. Output writes
 * the fixed fields and then the offset of the view file, then hands the view file its absolute
 * offset so it can place its own names. The parsing constructor reads the fixed fields in order
 * and follows that offset back into the buffer.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Updates the information of a view file. Body, 16 bytes: int part id, int view id, u16 file
 * index, 2 reserved, offset of the EViewFile (its names follow it).
 */
public class EReqViewFileInfoSet extends EPDC_Request
{
	private static final int FIXED_LENGTH = 16;

	private int fPartId;
	private int fViewId;
	private short fFileIndex;
	private EViewFile fViewFile;

	public EReqViewFileInfoSet(int partId, int viewId, short fileIndex, EViewFile viewFile, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ViewFileInfoSet, engineSession);
		fPartId = partId;
		fViewId = viewId;
		fFileIndex = fileIndex;
		fViewFile = viewFile;
	}

	EReqViewFileInfoSet(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fPartId = in.readInt();
		fViewId = in.readInt();
		fFileIndex = in.readShort();
		in.skipBytes(2); // reserved
		int offset = in.readInt();
		// A zero offset means no view file: the field stays null, so output writes no view file
		// after the fixed body and the dump shows no structure.
		if (offset != 0)
			fViewFile = new EViewFile(buffer, new OffsetDataInputStream(buffer, offset), engineSession);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		// The view file is the only variable data this request adds to the header's.
		return super.getVarLen() + getTotalBytes(fViewFile);
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fPartId);
		os.writeInt(fViewId);
		os.writeShort(fFileIndex);
		os.writeShort(0);
		// The view file starts after all fixed bytes and the header's variable data. If the
		// header's fixed length were 20 with no variable data, this would be 16 + 20 + 0 = 36.
		int offset = getFixedLen() + super.getVarLen();
		writeOffsetOrZero(os, offset, fViewFile);
		// The view file gets its absolute offset so that it can compute where its two names land
		// after its own fixed part.
		if (fViewFile != null)
			fViewFile.output(os, offset);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Part_ID", fPartId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "View_ID", fViewId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "File_Index", fFileIndex); //$NON-NLS-1$
		if (fViewFile != null)
		{
			EPDC_DumpUtils.beginStructure(dos, fViewFile.getDescription());
			fViewFile.writeEPDC(dos);
			EPDC_DumpUtils.endStructure(dos);
		}
	}

	@Override
	public String getDescription()
	{
		return "Set view file information"; //$NON-NLS-1$
	}
}
