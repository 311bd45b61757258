/*
 * Builds and parses the request that opens the parts of a module matching a name. The fixed body
 * is the module id, then a 4-byte offset to the name string, which lies after the fixed part and
 * base variable data. A null name sends offset 0 and no bytes, and a received offset of 0 leaves
 * the name null.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Opens the parts of a module that match a name. Body, 8 bytes: int module id (0 for all modules),
 * offset of the part name.
 */
public class EReqPartOpen extends EPDC_Request
{
	private static final int FIXED_LENGTH = 8;

	private int fModuleId;
	private EStdString fPartName;

	public EReqPartOpen(int moduleId, String partName, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_PartOpen, engineSession);
		fModuleId = moduleId;
		if (partName != null)
			fPartName = new EStdString(partName, engineSession);
	}

	EReqPartOpen(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fModuleId = in.readInt();
		int offset = in.readInt();
		if (offset != 0)
			fPartName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		return super.getVarLen() + getTotalBytes(fPartName);
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fModuleId);
		// Uses the same start position that getVarLen accounts for, so the offset points at the
		// bytes fPartName.output writes next.
		writeOffsetOrZero(os, getFixedLen() + super.getVarLen(), fPartName);
		if (fPartName != null)
			fPartName.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Module_ID", fModuleId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Part_Name", fPartName); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Open parts"; //$NON-NLS-1$
	}
}
