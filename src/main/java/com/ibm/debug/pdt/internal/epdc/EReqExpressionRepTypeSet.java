/*
 * Builds and parses the request that sets how one expression node is shown. The public constructor
 * fills the fields for sending, and the package-private one reads them back from a received
 * buffer. output writes the same fields in the same order after the base header, and writeEPDC
 * dumps them by name.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Changes the representation of an expression node. Body, 12 bytes: int expression id, int node
 * id, s16 representation (1-based index into the representations of the initialize reply), 2
 * reserved.
 */
public class EReqExpressionRepTypeSet extends EPDC_Request
{
	/**
	 * Size of the body: 4 for the expression id, 4 for the node id, 2 for the representation and 2
	 * reserved, 12 in all, added to the base fixed length in getFixedLen.
	 */
	private static final int FIXED_LENGTH = 12;

	private int fExprId;
	private int fNodeId;
	private short fRep;

	public EReqExpressionRepTypeSet(int exprId, int nodeId, short rep, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ExpressionRepTypeSet, engineSession);
		fExprId = exprId;
		fNodeId = nodeId;
		fRep = rep;
	}

	EReqExpressionRepTypeSet(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fExprId = in.readInt();
		fNodeId = in.readInt();
		fRep = in.readShort();
		in.skipBytes(2); // reserved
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
		os.writeShort(fRep);
		// Writes the two reserved bytes as zero so the body matches FIXED_LENGTH and the
		// skipBytes(2) on the read side.
		os.writeShort(0);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Expression_ID", fExprId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Node_ID", fNodeId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Representation", fRep); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Set representation"; //$NON-NLS-1$
	}
}
