/*
 * Carries an expression's text together with its evaluation context, thread and entry, in both
 * directions. The public constructor wraps the text in an EStdString for sending. The parsing
 * constructor reads the fixed part sequentially and follows the text offset into the buffer.
 * Output must match getFixedLen and getVarLen: 24 fixed bytes, then the string's length field and
 * bytes. Because the text offset is absolute, the caller must pass the offset at which this
 * structure starts.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * An expression with the context it is evaluated in. Fixed part, 24 bytes: the context EStdView
 * (all zero when there is none), the thread id, the entry id, and the offset of the expression
 * text, which follows the fixed part. The offset is absolute, so output needs the structure's own
 * offset in the packet.
 */
public class EStdExpression2 extends EPDC_Structures implements Serializable
{
	private static final long serialVersionUID = 20240101L;

	private static final int FIXED_LENGTH = 24;

	/**
	 * May be null when the caller builds the expression. Output and the dump then use
	 * EStdView.EMPTY_VIEW in its place.
	 */
	private EStdView fContext;
	private EStdString fExpression;
	private int fThreadId;
	private int fEntryId;

	public EStdExpression2(EStdView context, String expression, int threadId, int entryId, EPDC_EngineSession engineSession)
	{
		super(engineSession);
		fContext = context;
		fExpression = new EStdString(expression, engineSession);
		fThreadId = threadId;
		fEntryId = entryId;
	}

	EStdExpression2(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		// The context is always read, so a parsed expression never has a null context, even when
		// the engine sent an empty one.
		fContext = new EStdView(in);
		fThreadId = in.readInt();
		fEntryId = in.readInt();
		int offset = in.readInt();
		// A zero offset leaves the text null, and getExpressionString then returns null rather
		// than throwing.
		if (offset != 0)
			fExpression = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	public EStdView getContext()
	{
		return fContext;
	}

	public String getExpressionString()
	{
		return EStdString.toString(fExpression);
	}

	/**
	 * The new id is what the next call to output writes.
	 */
	public void setEntryID(int entryId)
	{
		fEntryId = entryId;
	}

	/**
	 * @param offset the absolute offset at which this structure is written
	 */
	void output(DataOutputStream os, int offset) throws IOException
	{
		(fContext == null ? EStdView.EMPTY_VIEW : fContext).output(os);
		os.writeInt(fThreadId);
		os.writeInt(fEntryId);
		// The text sits right after the 24-byte fixed part, so a structure written at offset 100
		// points its text at 124.
		writeOffsetOrZero(os, offset + FIXED_LENGTH, fExpression);
		if (fExpression != null)
			fExpression.output(os);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH;
	}

	@Override
	int getVarLen()
	{
		return getTotalBytes(fExpression);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Expression", fExpression); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Thread_ID", fThreadId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Entry_ID", fEntryId); //$NON-NLS-1$
		EPDC_DumpUtils.beginStructure(dos, "Context"); //$NON-NLS-1$
		(fContext == null ? EStdView.EMPTY_VIEW : fContext).writeEPDC(dos);
		EPDC_DumpUtils.endStructure(dos);
	}

	@Override
	public String getDescription()
	{
		return "Expression"; //$NON-NLS-1$
	}
}
