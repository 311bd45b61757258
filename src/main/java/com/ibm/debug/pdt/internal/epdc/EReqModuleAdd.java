/*
 * Builds and parses the request that adds a module by name and type. The type int comes first on
 * the wire even though the constructor takes the name first. The name is stored after the fixed
 * part and base variable data, reached through an offset that is 0 when the name is null.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Adds a module (program) to the debug session. Body, 8 bytes: int module type, offset of the
 * name.
 */
public class EReqModuleAdd extends EPDC_Request
{
	private static final int FIXED_LENGTH = 8;

	private EStdString fName;
	private int fType;

	public EReqModuleAdd(String name, int type, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ModuleAdd, engineSession);
		if (name != null)
			fName = new EStdString(name, engineSession);
		fType = type;
	}

	EReqModuleAdd(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fType = in.readInt();
		int offset = in.readInt();
		if (offset != 0)
			fName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		return super.getVarLen() + getTotalBytes(fName);
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fType);
		// The name offset must come after the type and before the name bytes, matching the order
		// of the reading constructor.
		writeOffsetOrZero(os, getFixedLen() + super.getVarLen(), fName);
		if (fName != null)
			fName.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Module_Type", fType); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Module_Name", fName); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Add module"; //$NON-NLS-1$
	}
}
