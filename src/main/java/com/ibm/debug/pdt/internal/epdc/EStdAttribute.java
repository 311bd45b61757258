/*
 * Holds one thread attribute. It is either built directly from its strings or parsed from an
 * inline entry whose name and value are reached through absolute offsets into the packet buffer.
 * Parsed strings are turned into plain Strings at once. setName lets code in this package replace
 * the name after parsing.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A thread attribute, 12 bytes inline: byte type, 3 reserved, name offset, value offset. Types: 1
 * name, 2 state, 3 priority, 4 group, 5 blocking thread, 8 runtime id. A missing name is later
 * filled with the client's label for the type.
 */
public class EStdAttribute extends EPDC_Structures
{
	private byte fType;
	private String fName;
	private String fValue;

	EStdAttribute(byte type, String name, String value, EPDC_EngineSession engineSession)
	{
		super(engineSession);
		fType = type;
		fName = name;
		fValue = value;
	}

	EStdAttribute(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fType = in.readByte();
		in.skipBytes(3); // reserved
		int offset = in.readInt();
		// Offset 0 means no string, so the field stays null. Reading through a separate
		// OffsetDataInputStream leaves the inline stream positioned at the value offset.
		if (offset != 0)
			fName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
		offset = in.readInt();
		// The value follows the same rule: a zero offset leaves it null, and getValue then returns
		// null.
		if (offset != 0)
			fValue = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
	}

	public byte getType()
	{
		return fType;
	}

	public String getName()
	{
		return fName;
	}

	/**
	 * Package-private, so only code in this package can change the name once the attribute exists.
	 */
	void setName(String name)
	{
		fName = name;
	}

	public String getValue()
	{
		return fValue;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Type", fType); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Name", fName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Value", fValue); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Attribute"; //$NON-NLS-1$
	}
}
