/*
 * Converts between a Java string and the long EPDC string layout. Built from a string, it encodes
 * the UTF-8 bytes once so getVarLen and output agree; read from a stream, it checks the length
 * prefix, reads that many bytes and decodes them. The packet builder counts 4 fixed bytes plus the
 * byte count.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Long EPDC string: a 32-bit byte length followed by that many UTF-8 bytes.
 */
public class EExtString extends EPDC_Structures
{
	private String fString;
	private byte[] fBytes;

	public EExtString(String string, EPDC_EngineSession engineSession)
	{
		super(engineSession);
		fString = string;
		// Bytes, not chars, are counted: "é" is one char but two UTF-8 bytes, so 2 is written as
		// the length. A null string throws NullPointerException here.
		fBytes = string.getBytes(StandardCharsets.UTF_8);
	}

	public EExtString(DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(engineSession);
		int length = in.readInt();
		// A negative length, or one past what the stream reports as available, is rejected before
		// the array is allocated.
		if (length < 0 || length > in.available())
			throw new IOException("Invalid string length: " + length); //$NON-NLS-1$
		fBytes = new byte[length];
		in.readFully(fBytes);
		fString = new String(fBytes, StandardCharsets.UTF_8);
	}

	@Override
	public String toString()
	{
		return fString;
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		os.writeInt(fBytes.length);
		os.write(fBytes);
	}

	@Override
	int getFixedLen()
	{
		// Only the 4-byte length prefix is fixed; the string bytes are the variable part.
		return 4;
	}

	@Override
	int getVarLen()
	{
		return fBytes.length;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "String", fString); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Extended string"; //$NON-NLS-1$
	}
}
