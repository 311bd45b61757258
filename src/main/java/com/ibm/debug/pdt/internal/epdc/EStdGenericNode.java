/*
 * Parses the node data of an expression tree. decodeEStdGenericNodeStream reads the node type and
 * skips the reserved bytes, then picks a subclass. Each subclass constructor first runs this
 * class's constructor for the name and type offsets, then reads its own fields from the same
 * stream. readReps is shared by the scalar and array kinds. Nothing here writes node data back:
 * the only output is the dump, where subclasses add their fields after calling this class's
 * writeEPDC.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Data of an expression tree node: u16 node type (3 scalar, 4 struct, 5 array, 8 pointer, 11
 * class), 2 reserved, name offset, type name offset, then the fields of the node type.
 */
public class EStdGenericNode extends EPDC_Structures
{
	private int fNodeType;
	private String fName;
	private String fType;

	EStdGenericNode(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession, int nodeType) throws IOException
	{
		super(buffer, in, engineSession);
		// The type has already been consumed by decodeEStdGenericNodeStream, so it is passed in
		// rather than read here.
		fNodeType = nodeType;
		int offset = in.readInt();
		if (offset != 0)
			fName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
		offset = in.readInt();
		if (offset != 0)
			fType = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
	}

	/**
	 * Reads the node data at the stream's position into the item class of its node type. Other
	 * node types give a plain EStdGenericNode.
	 */
	static EStdGenericNode decodeEStdGenericNodeStream(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		// Read as unsigned, so the type ranges from 0 to 65535 and is never negative.
		int nodeType = in.readUnsignedShort();
		in.skipBytes(2); // reserved
		switch (nodeType)
		{
			case 3:
				return new EStdScalarItem(buffer, in, engineSession, nodeType);
			case 4:
				return new EStdStructItem(buffer, in, engineSession, nodeType);
			case 5:
				return new EStdArrayItem(buffer, in, engineSession, nodeType);
			case 8:
				return new EStdPointerItem(buffer, in, engineSession, nodeType);
			case 11:
				return new EStdClassItem(buffer, in, engineSession, nodeType);
			default:
				// Unknown types still read the common name and type offsets. Any type-specific
				// fields after them are left unread in the stream.
				return new EStdGenericNode(buffer, in, engineSession, nodeType);
		}
	}

	/**
	 * Reads a u16 count, then that many representation indexes (u16 each).
	 */
	static int[] readReps(DataInputStream in) throws IOException
	{
		// The count is unsigned, so the array size ranges from 0 to 65535 and is never negative. A
		// count of 0 reads nothing further.
		int[] reps = new int[in.readUnsignedShort()];
		for (int i = 0; i < reps.length; i++)
		{
			reps[i] = in.readUnsignedShort();
		}
		return reps;
	}

	public int getGenericNodeType()
	{
		return fNodeType;
	}

	public String getName()
	{
		return fName;
	}

	public String getType()
	{
		return fType;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Node_Type", fNodeType); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Name", fName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Type", fType); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Node data"; //$NON-NLS-1$
	}
}
