/*
 * Decodes one supported view. A short kind, a flag byte, one reserved byte and a name offset are
 * read in that order. The flag bits are kept packed in fFlags and tested one at a time by the
 * three boolean getters, which the dump also uses.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A view the engine supports, 8 bytes, read back to back: u16 kind (2 source, 3 mixed, 4
 * disassembly, 5 listing), byte flags (0x80 prefix area, 0x40 monitor capable, 0x20 line
 * breakpoint capable), 1 reserved, name offset.
 */
public class ERepGetViews extends EPDC_Structures
{
	private short fKind;
	private byte fFlags;
	private String fName;

	ERepGetViews(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fKind = in.readShort();
		fFlags = in.readByte();
		// The reserved byte must be skipped so that the next readInt starts at the name offset.
		in.skipBytes(1); // reserved
		int offset = in.readInt();
		if (offset != 0)
			fName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
	}

	public short getKind()
	{
		return fKind;
	}

	public String getName()
	{
		return fName;
	}

	public boolean hasPrefixArea()
	{
		// Each test masks one bit. For example, flags 0xA0 give a prefix area and line breakpoint
		// support but no monitor support.
		return (fFlags & 0x80) != 0;
	}

	public boolean isMonitorCapable()
	{
		return (fFlags & 0x40) != 0;
	}

	public boolean isLineBreakpointCapable()
	{
		return (fFlags & 0x20) != 0;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Name", fName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Kind", fKind); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Prefix area", hasPrefixArea()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Monitor capable", isMonitorCapable()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Line breakpoint capable", isLineBreakpointCapable()); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "View information"; //$NON-NLS-1$
	}
}
