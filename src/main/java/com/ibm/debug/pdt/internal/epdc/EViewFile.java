/*
 * Holds one source file of a view. It is either parsed from its 24-byte record, with both names
 * reached through absolute offsets, or built locally for sending in EReqViewFileInfoSet. Output
 * writes the fixed part first, then the file name, then the base file name, which is why it needs
 * the structure's absolute offset to fill in the two name offsets. The attribute byte is kept
 * whole and tested bit by bit by the is methods and the dump.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A source file of a view, 24 bytes, read back to back: int record length, int first line, int
 * last line, file name offset, base file name offset, byte attributes, 3 reserved. Attributes: 0x80
 * verified by the engine, 0x40 verification attempted, 0x20 file name override supported, 0x10
 * verified locally, 0x08 dynamic.
 */
public class EViewFile extends EPDC_Structures
{
	private static final int FIXED_LENGTH = 24;

	private int fRecordLength;
	private int fFirstLine;
	private int fLastLine;
	private EStdString fFileName;
	private EStdString fBaseFileName;
	private byte fAttributes;

	EViewFile(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fRecordLength = in.readInt();
		fFirstLine = in.readInt();
		fLastLine = in.readInt();
		int offset = in.readInt();
		if (offset != 0)
			fFileName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
		offset = in.readInt();
		if (offset != 0)
			fBaseFileName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
		fAttributes = in.readByte();
		// Skipping the reserved bytes leaves the stream at the start of the next record, since
		// records are read back to back.
		in.skipBytes(3); // reserved
	}

	public EViewFile(int recordLength, int firstLine, int lastLine, String fileName, String baseFileName, byte attributes,
			EPDC_EngineSession engineSession)
	{
		super(engineSession);
		fRecordLength = recordLength;
		fFirstLine = firstLine;
		fLastLine = lastLine;
		// Null names stay null instead of reaching EStdString, whose constructor would throw on
		// them. Output then writes no bytes for a missing name.
		if (fileName != null)
			fFileName = new EStdString(fileName, engineSession);
		if (baseFileName != null)
			fBaseFileName = new EStdString(baseFileName, engineSession);
		fAttributes = attributes;
	}

	public int getRecordLength()
	{
		return fRecordLength;
	}

	public int getFirstLineNumber()
	{
		return fFirstLine;
	}

	public int getLastLineNumber()
	{
		return fLastLine;
	}

	public String getFileName()
	{
		return EStdString.toString(fFileName);
	}

	public String getBaseFileName()
	{
		return EStdString.toString(fBaseFileName);
	}

	public byte getAttributes()
	{
		return fAttributes;
	}

	public boolean isVerified()
	{
		// Each is method tests one bit of the same byte. With attributes 0xC0, both this and
		// isVerificationAttempted return true and the rest return false.
		return (fAttributes & 0x80) != 0;
	}

	public boolean isVerificationAttempted()
	{
		return (fAttributes & 0x40) != 0;
	}

	public boolean isFileNameOverrideSupported()
	{
		return (fAttributes & 0x20) != 0;
	}

	public boolean isVerifiedLocally()
	{
		return (fAttributes & 0x10) != 0;
	}

	public boolean isDynamic()
	{
		return (fAttributes & 0x08) != 0;
	}

	/**
	 * @param offset the absolute offset at which this structure is written; the two names follow
	 *            the fixed part
	 */
	void output(DataOutputStream os, int offset) throws IOException
	{
		os.writeInt(fRecordLength);
		os.writeInt(fFirstLine);
		os.writeInt(fLastLine);
		// Names start right after the fixed part: a view file written at offset 36 puts its file
		// name at 60.
		offset += FIXED_LENGTH;
		// The value returned is added to offset, so the base file name's offset moves past the
		// file name.
		offset += writeOffsetOrZero(os, offset, fFileName);
		writeOffsetOrZero(os, offset, fBaseFileName);
		os.writeByte(fAttributes);
		// Three zero bytes fill the reserved area, which completes the 24 fixed bytes.
		os.write(new byte[3]);
		// The names are written in the same order as their offsets, directly after the fixed part;
		// this is what makes those offsets point at them.
		if (fFileName != null)
			fFileName.output(os);
		if (fBaseFileName != null)
			fBaseFileName.output(os);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH;
	}

	@Override
	int getVarLen()
	{
		// Only the two names vary in length; everything else is in the 24 fixed bytes.
		return getTotalBytes(fFileName) + getTotalBytes(fBaseFileName);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		// Pairs each attribute bit with its label so that the dump can name the bits set in
		// fAttributes.
		EPDC_DumpUtils.NameVal[] attributes = {
				new EPDC_DumpUtils.NameVal(0x80, "Verified"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(0x40, "Verification attempted"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(0x20, "File name override supported"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(0x10, "Verified locally"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(0x08, "Dynamic") }; //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "File_Name", fFileName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Base_File_Name", fBaseFileName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Record_Length", fRecordLength); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "First_Line", fFirstLine); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Last_Line", fLastLine); //$NON-NLS-1$
		EPDC_DumpUtils.writeFlagDetails(dos, "Attributes", fAttributes, attributes); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "View file"; //$NON-NLS-1$
	}
}
