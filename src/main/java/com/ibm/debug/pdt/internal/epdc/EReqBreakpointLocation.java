/*
 * Builds or rebuilds a location breakpoint request. Its wire form is a fixed part of shorts, an
 * inline every clause, ints and 4-byte offsets, then a variable part with each present string or
 * structure in the order of its offset. getFixedLen, getVarLen, output and the buffer constructor
 * must all agree on whether the session supports breakpoint actions, because that decides if the
 * action offset and string exist at all. setEntryID changes only the entry id, so the same request
 * can be sent again.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sets or replaces a location breakpoint (line, address, entry or macro). Body, 62 bytes: s16
 * action (1 set, 3 replace), s16 type, s16 attributes, EEveryClause, the offsets of the variable
 * (entry, address or macro name), module, part, file and condition (EStdExpression2), int thread,
 * int breakpoint id, int entry id, the offsets of the statement number, the context (EStdView) and
 * the engine data, and, if the engine supports breakpoint actions, the offset of the action.
 */
public class EReqBreakpointLocation extends EPDC_Request
{
	/**
	 * Fixed part without the action offset: 6 bytes of shorts, eight 4-byte offsets, three 4-byte
	 * ints and the clause, 6+32+12+12=62.
	 */
	private static final int FIXED_LENGTH = 62;

	private short fAction;
	private short fType;
	private short fAttr;
	private EEveryClause fClause;
	private EStdString fVarPtr;
	private EStdString fModuleName;
	private EStdString fPartName;
	private EStdString fFileName;
	private EStdExpression2 fCondition;
	private int fThreadId;
	private int fBkpId;
	private int fEntryId;
	private EStdString fStmtNumber;
	private EStdView fContext;
	private EStdString fEngineData;
	private EStdString fBkpAction;

	/**
	 * Null strings leave their fields null, which output skips when it writes the variable data.
	 */
	protected EReqBreakpointLocation(short action, short type, short attr, EEveryClause clause, String varPtr, String moduleName,
			String partName, String fileName, EStdExpression2 condition, int threadId, int bkpId, int entryId, String stmtNumber,
			EStdView context, String engineData, String bkpAction, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_BreakpointLocation, engineSession);
		fAction = action;
		fType = type;
		fAttr = attr;
		// A missing clause is sent as an all-zero one.
		fClause = (clause == null) ? new EEveryClause() : clause;
		fVarPtr = toEStdString(varPtr, engineSession);
		fModuleName = toEStdString(moduleName, engineSession);
		fPartName = toEStdString(partName, engineSession);
		fFileName = toEStdString(fileName, engineSession);
		fCondition = condition;
		fThreadId = threadId;
		fBkpId = bkpId;
		fEntryId = entryId;
		fStmtNumber = toEStdString(stmtNumber, engineSession);
		fContext = context;
		fEngineData = toEStdString(engineData, engineSession);
		fBkpAction = toEStdString(bkpAction, engineSession);
	}

	EReqBreakpointLocation(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fAction = in.readShort();
		fType = in.readShort();
		fAttr = in.readShort();
		// The clause is read inline from the fixed part, not through an offset.
		fClause = new EEveryClause(in);
		fVarPtr = readEStdString(buffer, in, engineSession);
		fModuleName = readEStdString(buffer, in, engineSession);
		fPartName = readEStdString(buffer, in, engineSession);
		fFileName = readEStdString(buffer, in, engineSession);
		// The condition and the context are not strings, so they are read here through their own
		// offsets; offset 0 leaves each null.
		int offset = in.readInt();
		if (offset != 0)
			fCondition = new EStdExpression2(buffer, new OffsetDataInputStream(buffer, offset), engineSession);
		fThreadId = in.readInt();
		fBkpId = in.readInt();
		fEntryId = in.readInt();
		fStmtNumber = readEStdString(buffer, in, engineSession);
		offset = in.readInt();
		if (offset != 0)
			fContext = new EStdView(new OffsetDataInputStream(buffer, offset));
		fEngineData = readEStdString(buffer, in, engineSession);
		// The action offset is in the buffer only when the session supports actions, so reading it
		// otherwise would take bytes of the variable data.
		if (engineSession.supportsBreakpointActions())
			fBkpAction = readEStdString(buffer, in, engineSession);
	}

	/**
	 * Keeps null as null, so an absent value adds no data; any other string is wrapped for the
	 * session.
	 */
	private static EStdString toEStdString(String string, EPDC_EngineSession engineSession)
	{
		return (string == null) ? null : new EStdString(string, engineSession);
	}

	/**
	 * Reads an offset from the stream and the string it points to; null for offset 0.
	 */
	private static EStdString readEStdString(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		int offset = in.readInt();
		return (offset == 0) ? null : new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	/**
	 * @return the location the breakpoint is set at, or null
	 */
	public EStdView getBkpContext()
	{
		return fContext;
	}

	/**
	 * Chooses one of the entries an ambiguous location can mean, before the request is sent again.
	 */
	public void setEntryID(int entryId)
	{
		fEntryId = entryId;
	}

	@Override
	int getFixedLen()
	{
		int len = FIXED_LENGTH + super.getFixedLen();
		// With action support the fixed part grows from 62 to 66 bytes past the header.
		if (getEPDCEngineSession().supportsBreakpointActions())
			len += 4; // action offset
		return len;
	}

	@Override
	int getVarLen()
	{
		// Sums the present variable items; it must match the items that output writes after the
		// fixed part.
		int len = super.getVarLen() + getTotalBytes(fVarPtr) + getTotalBytes(fModuleName) + getTotalBytes(fPartName)
				+ getTotalBytes(fFileName) + getTotalBytes(fCondition) + getTotalBytes(fStmtNumber) + getTotalBytes(fContext)
				+ getTotalBytes(fEngineData);
		if (getEPDCEngineSession().supportsBreakpointActions())
			len += getTotalBytes(fBkpAction);
		return len;
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeShort(fAction);
		os.writeShort(fType);
		os.writeShort(fAttr);
		fClause.output(os);
		// Variable data starts after this request's whole fixed part and the header's variable
		// data. For example, with action support it starts at header fixed length + 66 + header
		// variable length, and that is fVarPtr's offset.
		int offset = getFixedLen() + super.getVarLen();
		// The size added after each item makes the next item's offset start where this one ends.
		offset += writeOffsetOrZero(os, offset, fVarPtr);
		offset += writeOffsetOrZero(os, offset, fModuleName);
		offset += writeOffsetOrZero(os, offset, fPartName);
		offset += writeOffsetOrZero(os, offset, fFileName);
		// The condition is written with its own start position, so that position is saved before
		// offset moves past it.
		int conditionOffset = offset;
		offset += writeOffsetOrZero(os, offset, fCondition);
		// These ints sit between offsets in the fixed layout; offset counts only variable bytes,
		// so they do not change it.
		os.writeInt(fThreadId);
		os.writeInt(fBkpId);
		os.writeInt(fEntryId);
		offset += writeOffsetOrZero(os, offset, fStmtNumber);
		offset += writeOffsetOrZero(os, offset, fContext);
		offset += writeOffsetOrZero(os, offset, fEngineData);
		boolean actions = getEPDCEngineSession().supportsBreakpointActions();
		// Without action support neither the offset nor the string is written, which matches
		// getFixedLen and getVarLen. The returned size is not needed because nothing follows.
		if (actions)
			writeOffsetOrZero(os, offset, fBkpAction);

		// The data follows in the order of the offsets.
		if (fVarPtr != null)
			fVarPtr.output(os);
		if (fModuleName != null)
			fModuleName.output(os);
		if (fPartName != null)
			fPartName.output(os);
		if (fFileName != null)
			fFileName.output(os);
		// The condition gets the start position saved for it earlier.
		if (fCondition != null)
			fCondition.output(os, conditionOffset);
		if (fStmtNumber != null)
			fStmtNumber.output(os);
		if (fContext != null)
			fContext.output(os);
		if (fEngineData != null)
			fEngineData.output(os);
		if (actions && fBkpAction != null)
			fBkpAction.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		// Bit masks of the s16 attributes; -32768 is the sign bit 0x8000 of a short.
		EPDC_DumpUtils.NameVal[] attributes = {
				new EPDC_DumpUtils.NameVal(-32768, "BkpAttrEnable"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(16384, "BkpAttrDefer"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(8192, "BkpAttrCaseSensitive"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(4096, "BkpAttrSearchAll"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(128, "BkpAttrSynchronous"), }; //$NON-NLS-1$
		EPDC_DumpUtils.NameVal[] actions = {
				new EPDC_DumpUtils.NameVal(1, "SetBkp"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(3, "ReplaceBkp"), }; //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Breakpoint_Action", EPDC_DumpUtils.getAttrbuteName(actions, fAction)); //$NON-NLS-1$
		// The type is named by looking it up among the IEPDCConstants names that match
		// ".*BkpType".
		EPDC_DumpUtils.writeVariable(dos, "Breakpoint_Type", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, ".*BkpType", fType)); //$NON-NLS-1$ //$NON-NLS-2$
		EPDC_DumpUtils.writeFlagDetails(dos, "Breakpoint_Attributes", fAttr, attributes); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Variable", fVarPtr); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "DLL_NamePtr", fModuleName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Source_NamePtr", fPartName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "File_NamePtr", fFileName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Thread_ID", fThreadId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Breakpoint_ID", fBkpId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Entry_ID", fEntryId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Statement_Number", fStmtNumber); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Engine_Data", fEngineData); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Breakpoint Action", fBkpAction); //$NON-NLS-1$
		EPDC_DumpUtils.beginStructure(dos, fClause.getDescription());
		fClause.writeEPDC(dos);
		EPDC_DumpUtils.endStructure(dos);
		if (fCondition != null)
		{
			EPDC_DumpUtils.beginStructure(dos, fCondition.getDescription());
			fCondition.writeEPDC(dos);
			EPDC_DumpUtils.endStructure(dos);
		}
		if (fContext != null)
		{
			EPDC_DumpUtils.beginStructure(dos, fContext.getDescription());
			fContext.writeEPDC(dos);
			EPDC_DumpUtils.endStructure(dos);
		}
	}

	@Override
	public String getDescription()
	{
		return "Location breakpoint"; //$NON-NLS-1$
	}
}
