/*
 * Builds or rebuilds an expression monitor request. The fixed part holds the radix, the attribute
 * and five offsets. Each present item then follows in offset order, so getVarLen and output must
 * cover the same items. The expression is written with its own start offset, which output computes
 * before writing the offsets.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Evaluates and monitors an expression. Body, 24 bytes: byte radix, 1 reserved, s16 attribute (the
 * monitor type, 2 popup), then the offsets of the expression (EStdExpression2), the view string,
 * the view (EStdView), the file's path on the server and the statement number.
 */
public class EReqExpression extends EPDC_Request
{
	/**
	 * 1 radix + 1 reserved + 2 attribute + five 4-byte offsets = 24.
	 */
	private static final int FIXED_LENGTH = 24;

	private byte fRadix;
	private short fAttr;
	private EStdExpression2 fExpression;
	private EStdString fViewString;
	private EStdView fView;
	private EStdString fFilePath;
	private EStdString fStmtNumber;

	/**
	 * Null strings leave their fields null, which output skips when it writes the variable data.
	 */
	public EReqExpression(byte radix, short attr, EStdExpression2 expression, String viewString, EStdView view,
			String filePath, String stmtNumber, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_Expression, engineSession);
		fRadix = radix;
		fAttr = attr;
		fExpression = expression;
		if (viewString != null)
			fViewString = new EStdString(viewString, engineSession);
		fView = view;
		if (filePath != null)
			fFilePath = new EStdString(filePath, engineSession);
		if (stmtNumber != null)
			fStmtNumber = new EStdString(stmtNumber, engineSession);
	}

	EReqExpression(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fRadix = in.readByte();
		// The reserved byte is skipped so the attribute is read at its place; output writes it as
		// 0.
		in.skipBytes(1); // reserved
		fAttr = in.readShort();
		int offset;
		// Offset 0 leaves the field null. A non-zero offset is read through a separate stream, so
		// `in` stays on the next offset.
		if ((offset = in.readInt()) != 0)
			fExpression = new EStdExpression2(buffer, new OffsetDataInputStream(buffer, offset), engineSession);
		if ((offset = in.readInt()) != 0)
			fViewString = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
		if ((offset = in.readInt()) != 0)
			fView = new EStdView(new OffsetDataInputStream(buffer, offset));
		if ((offset = in.readInt()) != 0)
			fFilePath = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
		if ((offset = in.readInt()) != 0)
			fStmtNumber = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	public EStdExpression2 getExpression()
	{
		return fExpression;
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		return super.getVarLen() + getTotalBytes(fExpression) + getTotalBytes(fViewString) + getTotalBytes(fView)
				+ getTotalBytes(fFilePath) + getTotalBytes(fStmtNumber);
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeByte(fRadix);
		os.writeByte(0);
		os.writeShort(fAttr);
		// Variable data starts after this request's whole fixed part and the header's variable
		// data. For example, the expression sits at header fixed length + 24 + header variable
		// length.
		int offset = getFixedLen() + super.getVarLen();
		// The expression is written with its own start position, so that position is saved before
		// offset moves on.
		int expressionOffset = offset;
		offset += writeOffsetOrZero(os, offset, fExpression);
		offset += writeOffsetOrZero(os, offset, fViewString);
		offset += writeOffsetOrZero(os, offset, fView);
		offset += writeOffsetOrZero(os, offset, fFilePath);
		// Last offset; its size is not needed because nothing follows it.
		writeOffsetOrZero(os, offset, fStmtNumber);
		// Data is written in the same order its offsets were assigned, and null items add nothing.
		if (fExpression != null)
			fExpression.output(os, expressionOffset);
		if (fViewString != null)
			fViewString.output(os);
		if (fView != null)
			fView.output(os);
		if (fFilePath != null)
			fFilePath.output(os);
		if (fStmtNumber != null)
			fStmtNumber.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Radix", fRadix); //$NON-NLS-1$
		// The attribute is named by looking it up among the IEPDCConstants names that match
		// "MonType.*".
		EPDC_DumpUtils.writeVariable(dos, "Type", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "MonType.*", fAttr)); //$NON-NLS-1$ //$NON-NLS-2$
		EPDC_DumpUtils.writeVariable(dos, "View_String", fViewString); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "File_Path", fFilePath); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Statement_Number", fStmtNumber); //$NON-NLS-1$
		if (fExpression != null)
		{
			EPDC_DumpUtils.beginStructure(dos, fExpression.getDescription());
			fExpression.writeEPDC(dos);
			EPDC_DumpUtils.endStructure(dos);
		}
		if (fView != null)
		{
			EPDC_DumpUtils.beginStructure(dos, fView.getDescription());
			fView.writeEPDC(dos);
			EPDC_DumpUtils.endStructure(dos);
		}
	}

	@Override
	public String getDescription()
	{
		return "Monitor expression"; //$NON-NLS-1$
	}
}
