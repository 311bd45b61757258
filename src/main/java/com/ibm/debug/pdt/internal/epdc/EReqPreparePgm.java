/*
 * Builds and parses the request that prepares a program for debugging. The fixed body holds the
 * language byte, one flag byte, two zero bytes and three offsets. The three optional strings
 * follow the fixed part and base variable data in the same order as their offsets, each offset 0
 * when its string is null. getVarLen must total the bytes output writes for the strings so the
 * request length is right.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Prepares the program for debugging. Body, 16 bytes: byte dominant language, byte flags (0x80 run
 * to the main entry point), 2 reserved, then the offsets of the program name, its arguments and
 * the job name.
 */
public class EReqPreparePgm extends EPDC_Request
{
	private static final int FIXED_LENGTH = 16;
	/**
	 * Cast because 0x80 exceeds Byte.MAX_VALUE; as a Java byte the value is -128, but writeByte
	 * sends its low eight bits, 0x80.
	 */
	private static final byte RUN_TO_MAIN = (byte) 0x80;

	private byte fDominantLanguage;
	private boolean fRunToMain;
	private EStdString fProgramName;
	private EStdString fArguments;
	private EStdString fJobName;

	public EReqPreparePgm(String programName, String arguments, String jobName, boolean runToMain, byte dominantLanguage,
			EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_PreparePgm, engineSession);
		if (programName != null)
			fProgramName = new EStdString(programName, engineSession);
		if (arguments != null)
			fArguments = new EStdString(arguments, engineSession);
		if (jobName != null)
			fJobName = new EStdString(jobName, engineSession);
		fRunToMain = runToMain;
		fDominantLanguage = dominantLanguage;
	}

	EReqPreparePgm(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fDominantLanguage = in.readByte();
		// Only the 0x80 bit is kept; other bits of the flag byte are dropped, so output sends them
		// as 0.
		fRunToMain = (in.readByte() & RUN_TO_MAIN) != 0;
		in.skipBytes(2); // reserved
		int offset;
		if ((offset = in.readInt()) != 0)
			fProgramName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
		if ((offset = in.readInt()) != 0)
			fArguments = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
		if ((offset = in.readInt()) != 0)
			fJobName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		return super.getVarLen() + getTotalBytes(fProgramName) + getTotalBytes(fArguments) + getTotalBytes(fJobName);
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeByte(fDominantLanguage);
		os.writeByte(fRunToMain ? RUN_TO_MAIN : 0);
		os.writeShort(0);
		// Offsets accumulate from the end of the fixed part and base variable data; for example,
		// with a start of 50 and a program name for which writeOffsetOrZero returns 12, the
		// arguments offset is 62.
		int offset = getFixedLen() + super.getVarLen();
		offset += writeOffsetOrZero(os, offset, fProgramName);
		offset += writeOffsetOrZero(os, offset, fArguments);
		writeOffsetOrZero(os, offset, fJobName);
		// The write order must match the order of the offsets above.
		if (fProgramName != null)
			fProgramName.output(os);
		if (fArguments != null)
			fArguments.output(os);
		if (fJobName != null)
			fJobName.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Program_Name", fProgramName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Program_Arguments", fArguments); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Job_Name", fJobName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Run_To_Main", fRunToMain); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Dominant_Language", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "LANG_.*", fDominantLanguage)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getDescription()
	{
		return "Prepare program"; //$NON-NLS-1$
	}
}
