package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class to represent an EStdSourceLine. 
 */

public class EStdSourceLine extends EPDC_Structures {
	// Data in connstructed object
	private EStdString _sourceLine; // string attribute, read in Contructor, accessed with
									// method
	private byte fFlags;

	// Fixed sizes of EStdSourceLine
	// UInt8: 1 byte, se_string: 4 bytes
	private final static int FIXED_LENGTH = 1 + 4;

	// Local constants representing flags in fFlags Byte
	private static final int SourceLineExecutable = (byte) 0x80;
	private static final int SourceLineGetLocal = 0x40;

	EStdSourceLine(byte[] start, DataInputStream dis, EPDC_EngineSession session) throws IOException {
		super(start, dis, null); // session is not passed to the superclass

		fFlags = dis.readByte(); // flags

		int sourceOffset; // offset in buffer, is passed to new Object
		// The offset counts from the beginning of start, not from the current stream position.
		// Zero means the line has no text, and _sourceLine stays null.
		if ((sourceOffset = dis.readInt()) != 0) // followed by offset
		{ // An offset is there, not NULL string
			// Need to use OffsetDataInputStream since we are pointing outside the init buffer
			_sourceLine = new EStdString(new OffsetDataInputStream(start, sourceOffset), session);

		}
	}

	public String getLineText() {
		if (_sourceLine != null) { // May be without source text NULL
			return _sourceLine.toString();
		}
		return null; // No text
	}

	// If it was requested to delete text, delete it
	public void removeText() {
		_sourceLine = null; // Release reference, let Java garbage collection clean memory.
	}

	public byte getFlags() {
		return fFlags;
	}

	/**
	 * The (byte) cast makes SourceLineExecutable -128 as an int. The test still works because
	 * fFlags is sign-extended the same way when promoted.
	 */
	public boolean isExecutable() { // True if the SourceLineExecutable bit is set
		if ((fFlags & SourceLineExecutable) != 0)
			return true;
		return false;
	}

	public boolean isLocal() { // True if the SourceLineGetLocal bit is set
		if ((fFlags & SourceLineGetLocal) != 0)
			return true;
		return false;
	}

	int getFixedLen() { // Fixed size, values set when data is initialised. Does not change.
		return FIXED_LENGTH;
	}

	/**
	 * The variable part is the source text reached through the offset, not bytes inline in this
	 * record.
	 */
	int getVarLen() { // Sum of all strings in this class and its subclasses.
		return super.getVarLen() + getTotalBytes(_sourceLine);
	}

	/**
	 * Only the flags are dumped; the line text is not written.
	 */
	public void writeEPDC(DataOutputStream dos) throws IOException { // Write the fields (flags)
		// Use a local Flag array
		EPDC_DumpUtils.NameVal[] sourceFlagVal = { new EPDC_DumpUtils.NameVal(SourceLineExecutable, "SourceLineExecutable"),
				new EPDC_DumpUtils.NameVal(SourceLineGetLocal, "SourceLineGetLocal") };

		// Display the flag field of Source line
		EPDC_DumpUtils.writeFlagDetails(dos, "Source line flags", fFlags, sourceFlagVal);
	}

	public String getDescription() {
		return "Source line";
	}
} // End of class EStdSourceLine
