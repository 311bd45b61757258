/*
 * Request giving the engine a new debug side-file location for a module. The fixed part is 12
 * bytes: a reserved int, the module ID and an offset to the side-file string. The string itself
 * goes in the variable part. A zero offset marks the string as absent both when decoding and when
 * sending.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqModuleSideFileUpdate extends EPDC_Request
{

	private int _moduleID;
	private EExtString _debugSideFileString;

	public EReqModuleSideFileUpdate(int moduleID, String debugSideFile, EPDC_EngineSession session)
	{
		super(IEPDCConstants.Remote_ModuleSideFileUpdate, session);

		_moduleID = moduleID;
		_debugSideFileString = new EExtString(debugSideFile, session);
	}

	EReqModuleSideFileUpdate(byte[] buffer, DataInputStream reqDataStream, EPDC_EngineSession session) throws IOException
	{
		// Retrieve header data via superclass constructor.
		super(buffer, reqDataStream, session);
		// Skip the reserved int that output writes as zero.
		reqDataStream.skipBytes(4);
		_moduleID = reqDataStream.readInt();
		int offset = reqDataStream.readInt(); // Offset to debug-side file string
		if (offset != 0)
			_debugSideFileString = new EExtString(new OffsetDataInputStream(buffer, offset), session);
	}

	void output(DataOutputStream output) throws IOException
	{
		super.output(output);
		
		// The string is placed after the fixed part and after the superclass's variable data.
		int offset = getFixedLen() + super.getVarLen();
		output.writeInt(0); // reserved
		output.writeInt(_moduleID);
		writeOffsetOrZero(output, offset, _debugSideFileString);
		// The string bytes follow the fixed fields only when a string is present.
		if (_debugSideFileString != null)
			_debugSideFileString.output(output);
	}

	int getFixedLen()
	{
		return super.getFixedLen() + FIXED_LENGTH;
	}

	int getVarLen()
	{
		return super.getVarLen() + getTotalBytes(_debugSideFileString);
	}

	public void writeEPDC(DataOutputStream output) throws IOException
	{
		EPDC_DumpUtils.writeVariable(output, "moduleSideFile", _debugSideFileString == null ? "NULL" : _debugSideFileString.toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getDescription()
	{
		return "Update debug info location for module"; //$NON-NLS-1$
	}

	/**
	 * reserved int + module ID + string offset, 4 bytes each.
	 */
	private static final int FIXED_LENGTH = 12;
}
