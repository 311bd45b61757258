/*
 * Decodes a line-attribute record from an EPDC reply: three ints naming a part, view and view
 * file, then offsets to an extended string and an optional message elsewhere in the same byte
 * buffer. The getters expose these values, and writeEPDC dumps them.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EStdNumberList extends EPDC_Structures
{
	private int fPartId;
	private int fViewId;
	private int fViewFileId;
	private EExtString fLinesAttribute;
	private EStdMessage fMessage;

	public EStdNumberList(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
	{
		super(engineSession);
		
		fPartId = dis.readInt();
		fViewId = dis.readInt();
		fViewFileId = dis.readInt();
		// This int is an offset into byteBuffer, not inline data; the string is read from there
		// while dis continues through the fixed fields.
		int offset = dis.readInt();
		fLinesAttribute = new EExtString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
		offset = dis.readInt();
		// A zero offset means no message, so fMessage stays null and writeEPDC skips it.
		if (offset != 0)
		{
			fMessage = new EStdMessage(byteBuffer, new OffsetDataInputStream(byteBuffer, offset), engineSession);
		}
	}

	public int getPartId()
	{
		return fPartId;
	}

	public int getViewId()
	{
		return fViewId;
	}

	public int getViewFileId()
	{
		return fViewFileId;
	}

	public String getLinesAttribute()
	{
		return fLinesAttribute == null ? "!NULL!" : fLinesAttribute.toString();
	}

	public EStdMessage getMessage()
	{
		return fMessage;
	}
	
	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, String.format("P:%d V:%d VF:%d",
				fPartId, fViewId, fViewFileId),
				fLinesAttribute.toString());
		
		if (fMessage != null)
		{
			fMessage.writeEPDC(dos);
		}
	}

	@Override
	public String getDescription()
	{
		return "Line attribute";
	}
}
