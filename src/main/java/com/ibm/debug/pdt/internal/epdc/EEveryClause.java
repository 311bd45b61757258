/*
 * Holds a breakpoint frequency clause and moves it between object and wire: it is built from
 * values or read from a reply stream, output writes the same three ints in the same order, and
 * writeEPDC renders them for the dump. getFixedLen tells the packet builder the clause always
 * takes 12 bytes.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Breakpoint frequency: stop every n-th hit, from hit "from" to hit "to". Three ints, 12 bytes.
 */
public class EEveryClause extends EPDC_Structures implements Serializable
{
	private static final long serialVersionUID = 20240101L;

	/**
	 * Three 4-byte ints: 3 × 4 = 12, matching what output writes.
	 */
	private static final int FIXED_LENGTH = 12;

	private int fEvery;
	private int fFrom;
	private int fTo;

	/**
	 * An all-zero clause.
	 */
	public EEveryClause()
	{
	}

	public EEveryClause(int every, int from, int to)
	{
		fEvery = every;
		fFrom = from;
		fTo = to;
	}

	EEveryClause(DataInputStream in) throws IOException
	{
		// Read in the order output writes them, so a clause read here and written again gives the
		// same bytes.
		fEvery = in.readInt();
		fFrom = in.readInt();
		fTo = in.readInt();
	}

	public int getEveryVal()
	{
		return fEvery;
	}

	public int getFromVal()
	{
		return fFrom;
	}

	public int getToVal()
	{
		return fTo;
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		// For example, EEveryClause(2, 5, 0) writes 00000002 00000005 00000000, big-endian.
		os.writeInt(fEvery);
		os.writeInt(fFrom);
		os.writeInt(fTo);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Every", fEvery); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "From", fFrom); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "To", fTo); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Every clause"; //$NON-NLS-1$
	}
}
