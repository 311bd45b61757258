/*
 * Encodes and decodes the request that sends a new source search path to the engine. The fixed
 * part holds a reserved word and an offset. The path string itself follows the fixed part and the
 * base variable data, and getVarLen counts its bytes so that the total length covers it.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqSourcePathUpdate extends EPDC_Request
{
	private EExtString _sourcePathString;

	public EReqSourcePathUpdate(String aNewSearchPath, EPDC_EngineSession s)
	{
		super(IEPDCConstants.Remote_SourcePathUpdate, s);
		this._sourcePathString = new EExtString(aNewSearchPath, s);
	}

	EReqSourcePathUpdate(byte[] aBuf, DataInputStream s, EPDC_EngineSession aSession)
			throws IOException
	{
		super(aBuf, s, aSession);
		s.skipBytes(4); // skip reserved field
		// An offset of 0 means no path was sent, and _sourcePathString stays null.
		int soffs = s.readInt(); // read sourcePath offset

		if (soffs != 0) {
			this._sourcePathString = new EExtString(new OffsetDataInputStream(aBuf, soffs), aSession);
		}
	}

	void output(DataOutputStream s)
			throws IOException
	{
		super.output(s);

		// The string begins right after all fixed fields and the base variable data, so its offset
		// is the full fixed length plus the base variable length.
		int soffs = getFixedLen() + super.getVarLen();
		s.writeInt(0); // reserved field
		writeOffsetOrZero(s, soffs, _sourcePathString);

		if (_sourcePathString != null) {
			_sourcePathString.output(s);
		}
	}

	private static final int FIXED_LENGTH = 8;

	int getFixedLen()
	{
		return super.getFixedLen() + FIXED_LENGTH;
	}

	int getVarLen()
	{
		return super.getVarLen() +
			   getTotalBytes(this._sourcePathString);
	}

	public void writeEPDC(DataOutputStream aStream)
			throws IOException
	{
		EPDC_DumpUtils.writeVariable(aStream, "SourcePath", this._sourcePathString.toString());
	}

	public String getDescription()
	{
		return "Update debug engine search paths";
	}
}
