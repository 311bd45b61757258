/*
 * Builds and parses the request that attaches to a process picked from the engine's process list.
 * The fixed body puts the name offset between the index and the language byte. The name string
 * must therefore be written only after the whole 12-byte fixed body, at the offset computed from
 * the fixed part and base variable data.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Attaches to a process chosen from the engine's process list. Body, 12 bytes: int process index
 * (1-based position in the list), offset of the program name, byte dominant language, 3 reserved.
 */
public class EReqProcessAttach2 extends EPDC_Request
{
	private static final int FIXED_LENGTH = 12;

	private int fProcessIndex;
	private EStdString fName;
	private byte fDominantLanguage;

	public EReqProcessAttach2(int processIndex, String name, byte dominantLanguage, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ProcessAttach2, engineSession);
		fProcessIndex = processIndex;
		if (name != null)
			fName = new EStdString(name, engineSession);
		fDominantLanguage = dominantLanguage;
	}

	EReqProcessAttach2(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fProcessIndex = in.readInt();
		int offset = in.readInt();
		// The name is read from a separate stream at its offset, so in is still positioned at the
		// language byte that follows.
		if (offset != 0)
			fName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
		fDominantLanguage = in.readByte();
		in.skipBytes(3); // reserved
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
		os.writeInt(fProcessIndex);
		// The offset is written now, but the string bytes wait until the language byte and padding
		// are written.
		writeOffsetOrZero(os, getFixedLen() + super.getVarLen(), fName);
		os.writeByte(fDominantLanguage);
		// Three zero bytes fill the body to FIXED_LENGTH and match skipBytes(3) on the read side.
		os.write(new byte[3]);
		if (fName != null)
			fName.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Process_Index", fProcessIndex); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Program_Name", fName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Dominant_Language", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "LANG_.*", fDominantLanguage)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getDescription()
	{
		return "Attach to a process from the process list"; //$NON-NLS-1$
	}
}
