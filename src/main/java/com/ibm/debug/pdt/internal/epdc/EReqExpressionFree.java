/*
 * Builds the expression free request for one expression id, or rebuilds it from a buffer. The
 * 4-byte id follows the common header, and getFixedLen adds its size.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stops monitoring an expression. Body: int expression id.
 */
public class EReqExpressionFree extends EPDC_Request
{
	/**
	 * Size of the int expression id; output must write exactly this many bytes after the header.
	 */
	private static final int FIXED_LENGTH = 4;

	private int fExprId;

	public EReqExpressionFree(int exprId, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ExpressionFree, engineSession);
		fExprId = exprId;
	}

	EReqExpressionFree(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fExprId = in.readInt();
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
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Expression_ID", fExprId); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Free expression"; //$NON-NLS-1$
	}
}
