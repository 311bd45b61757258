/*
 * Shares the encoding of every request whose body is one text string. The subclass passes its
 * request code, and this class stores the text after the fixed part and base variable data, with a
 * 4-byte offset to it that is 0 when the text is null. It defines no getDescription.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the requests that send a line of text: command log (44), hidden command log (77) and
 * program input (67). Body, 4 bytes: offset of the text.
 */
public abstract class EReqLog extends EPDC_Request
{
	private static final int FIXED_LENGTH = 4;

	private EStdString fText;

	EReqLog(int requestCode, String text, EPDC_EngineSession engineSession)
	{
		super(requestCode, engineSession);
		if (text != null)
			fText = new EStdString(text, engineSession);
	}

	EReqLog(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		int offset = in.readInt();
		if (offset != 0)
			fText = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		return super.getVarLen() + getTotalBytes(fText);
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		// The offset must equal the position where fText.output writes next, the byte after the
		// fixed part and the base variable data.
		writeOffsetOrZero(os, getFixedLen() + super.getVarLen(), fText);
		if (fText != null)
			fText.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Text", fText); //$NON-NLS-1$
	}
}
