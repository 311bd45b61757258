/*
 * Builds and parses the request that removes a module. Its whole body is one int module id,
 * written after the base header and read back from the same place. getFixedLen adds those 4 bytes
 * to the base length so the total length covers them.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Removes a module from the debug session. Body: int module id.
 */
public class EReqModuleRemove extends EPDC_Request
{
	private static final int FIXED_LENGTH = 4;

	private int fModuleId;

	public EReqModuleRemove(int moduleId, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ModuleRemove, engineSession);
		fModuleId = moduleId;
	}

	EReqModuleRemove(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fModuleId = in.readInt();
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
		os.writeInt(fModuleId);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Module_ID", fModuleId); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Remove a module"; //$NON-NLS-1$
	}
}
