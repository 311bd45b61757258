/*
 * Parses an engine message. The id is read inline, and the text is read through an absolute offset
 * into the packet buffer, so the sequential stream ends just past the offset field. There are no
 * accessors and no output path; only the dump shows the fields.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An engine message, 8 bytes: message id, then the offset of its text.
 */
public class EStdMessage extends EPDC_Structures
{
	private int fMessageId;
	private EStdString fText;

	EStdMessage(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fMessageId = in.readInt();
		int offset = in.readInt();
		// A zero offset leaves the text null.
		if (offset != 0)
			fText = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Message_ID", fMessageId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Message", fText); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Message"; //$NON-NLS-1$
	}
}
