/*
 * Parses an engine-failure reply. After the common reply header it skips a 4-byte flags field and
 * keeps three ints that place the detail text and content within the reply. The two has- methods
 * test those ints, and the dump writes nothing for this reply.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepEngineFailure extends EPDC_Reply
{
	private int fDetailStringOffset;
	private int fDetailContentLen;
	private int fDetailContentOffset;

	public ERepEngineFailure(byte[] byteBuffer,
			DataInputStream dataInputStream, EPDC_EngineSession engineSession)
			throws IOException
	{
		super(byteBuffer, dataInputStream, engineSession);
		// skip Flags
		dataInputStream.skipBytes(4);
		// get details
		fDetailStringOffset = dataInputStream.readInt();
		fDetailContentLen = dataInputStream.readInt();
		fDetailContentOffset = dataInputStream.readInt();
	}
	
	public boolean hasDetailMessage()
	{
		boolean hasMessage;
		
		// A zero or negative offset means no detail string was sent.
		if(fDetailStringOffset > 0)
			hasMessage = true;
		else
			hasMessage = false;
		
		return hasMessage;
	}
	
	public boolean hasContent()
	{
		boolean hasContent;
		
		// Content counts as present only when it has both a positive offset and a positive length.
		if(fDetailContentOffset > 0 && fDetailContentLen > 0)
			hasContent = true;
		else
			hasContent = false;
		
		return hasContent;
	}

	public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
	{
	}
	public String getDescription()
	{
		return "Engine failure";
	}

}
