/*
 * Decodes one register group. The id is read inline, and the name is resolved from the reply
 * buffer at the offset that follows. The getters return those values, and the dump lists them.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A register group, 8 bytes, read back to back: int group id, name offset.
 */
public class ERepGetRegistersGroups extends EPDC_Structures
{
	private int fGroupId;
	private String fName;

	ERepGetRegistersGroups(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fGroupId = in.readInt();
		int offset = in.readInt();
		// A zero offset leaves the group name null.
		if (offset != 0)
			fName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
	}

	public int getGroupID()
	{
		return fGroupId;
	}

	public String getGroupName()
	{
		return fName;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Group_ID", fGroupId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Group_Name", fName); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Register group"; //$NON-NLS-1$
	}
}
