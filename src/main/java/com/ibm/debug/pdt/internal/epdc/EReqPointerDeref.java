/*
 * Builds and parses the request that dereferences a pointer node, named by the expression id and
 * the node id within it. The two ints are the whole body, written by output after the base header
 * in the order the reading constructor reads them. getFixedLen adds their 8 bytes to the base
 * length.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Expands the node a pointer node points to. Body: int expression id, int node id.
 */
public class EReqPointerDeref extends EPDC_Request
{
	private static final int FIXED_LENGTH = 8;

	private int fExprId;
	private int fNodeId;

	public EReqPointerDeref(int exprId, int nodeId, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_PointerDeref, engineSession);
		fExprId = exprId;
		fNodeId = nodeId;
	}

	EReqPointerDeref(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fExprId = in.readInt();
		fNodeId = in.readInt();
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
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Expression_ID", fExprId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Node_ID", fNodeId); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Dereference pointer"; //$NON-NLS-1$
	}
}
