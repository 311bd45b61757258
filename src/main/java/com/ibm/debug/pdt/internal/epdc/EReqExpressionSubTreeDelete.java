/*
 * Builds and parses the request that removes a range of child nodes of an expression node, the
 * counterpart of the subtree fetch. Four ints make up the fixed body. output and the reading
 * constructor must keep the same order (expression id, node id, first, last), since nothing on the
 * wire labels them.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Deletes the child nodes first to last of a node. Body: int expression id, int node id, int first child, int last child.
 */
public class EReqExpressionSubTreeDelete extends EPDC_Request
{
	/**
	 * Four ints of 4 bytes each, 16; unlike the subtree fetch there is no flags word.
	 */
	private static final int FIXED_LENGTH = 16;

	private int fExprId;
	private int fNodeId;
	private int fFirst;
	private int fLast;

	public EReqExpressionSubTreeDelete(int exprId, int nodeId, int first, int last, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ExpressionSubTreeDelete, engineSession);
		fExprId = exprId;
		fNodeId = nodeId;
		fFirst = first;
		fLast = last;
	}

	EReqExpressionSubTreeDelete(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fExprId = in.readInt();
		fNodeId = in.readInt();
		fFirst = in.readInt();
		fLast = in.readInt();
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
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Expression_ID", fExprId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Node_ID", fNodeId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "First_Child", fFirst); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Last_Child", fLast); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Delete expression subtree"; //$NON-NLS-1$
	}
}
