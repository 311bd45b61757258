/*
 * Converts between Java strings and the EPDC length-prefixed string in both directions. The String
 * constructor encodes to UTF-8 once. The stream constructor reads the length and the bytes, then
 * decodes them. The stored bytes drive both the lengths and output, so getFixedLen plus getVarLen
 * always equals the number of bytes output writes.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * EPDC string: an unsigned 16-bit byte length followed by that many UTF-8 bytes.
 */
public class EStdString extends EPDC_Structures implements Serializable
{
	private static final long serialVersionUID = 20240101L;

	private String fString;
	/**
	 * The UTF-8 bytes of the string; their count is the length on the wire.
	 */
	private byte[] fBytes;

	public EStdString(String string, EPDC_EngineSession engineSession)
	{
		super(engineSession);
		fString = string;
		// A null string throws NullPointerException here; EViewFile checks for null names before
		// calling.
		fBytes = string.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Reads the string at the stream's position and leaves the stream just past it.
	 */
	public EStdString(DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(engineSession);
		// The length is unsigned, so 0 to 65535 bytes. A length of 0 gives an empty string.
		fBytes = new byte[in.readUnsignedShort()];
		// readFully throws EOFException if fewer bytes remain, so a truncated packet fails instead
		// of giving a short string.
		in.readFully(fBytes);
		fString = new String(fBytes, StandardCharsets.UTF_8);
	}

	/**
	 * @return the byte length of the string on the wire, without the 2-byte length field
	 */
	public int length()
	{
		return fBytes.length;
	}

	public int getLength()
	{
		return fBytes.length;
	}

	@Override
	public String toString()
	{
		return fString;
	}

	/**
	 * @return the string, or null for a null EStdString
	 */
	public static String toString(EStdString string)
	{
		return (string == null) ? null : string.toString();
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		// The length is a byte count, not a character count: "é" is written as length 2 followed
		// by its two UTF-8 bytes.
		os.writeShort(fBytes.length);
		os.write(fBytes);
	}

	@Override
	int getFixedLen()
	{
		// The 2-byte length field, with getVarLen adding the text bytes: "abc" takes 2 + 3 = 5
		// bytes.
		return 2;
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
		return "Standard string"; //$NON-NLS-1$
	}
}
