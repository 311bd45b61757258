/*
 * Builds and parses the request for a range of child nodes of an expression node. Fields are set
 * by the public constructor or read from a buffer, output writes them in the order the reading
 * constructor expects, and writeEPDC dumps them. The flags start at zero for a new request, so
 * suppressMsgs must be called before output for the bit to be sent.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Gets the child nodes first to last of an expression node. Body, 20 bytes: int expression id, int
 * node id, int first child, int last child, int flags (0x1 suppress messages).
 */
public class EReqExpressionSubTree extends EPDC_Request
{
	private static final int FIXED_LENGTH = 20;
	/**
	 * Only this bit is named; the reading constructor keeps any other flag bits as received and
	 * output writes them back unchanged, but the dump shows only this one, as a boolean.
	 */
	private static final int SUPPRESS_MESSAGES = 0x1;

	private int fExprId;
	private int fNodeId;
	private int fFirst;
	private int fLast;
	private int fFlags;

	public EReqExpressionSubTree(int exprId, int nodeId, int first, int last, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ExpressionSubTree, engineSession);
		fExprId = exprId;
		fNodeId = nodeId;
		fFirst = first;
		fLast = last;
	}

	EReqExpressionSubTree(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fExprId = in.readInt();
		fNodeId = in.readInt();
		fFirst = in.readInt();
		fLast = in.readInt();
		fFlags = in.readInt();
	}

	/**
	 * Asks the engine not to issue messages for this request; the caller reports failures itself.
	 */
	public void suppressMsgs()
	{
		// OR-ing keeps any other bits, and repeated calls leave the same value.
		fFlags |= SUPPRESS_MESSAGES;
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fExprId);
		os.writeInt(fNodeId);
		os.writeInt(fFirst);
		os.writeInt(fLast);
		os.writeInt(fFlags);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Expression_ID", fExprId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Node_ID", fNodeId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "First_Child", fFirst); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Last_Child", fLast); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Suppress_Messages", (fFlags & SUPPRESS_MESSAGES) != 0); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Get expression subtree"; //$NON-NLS-1$
	}
}
