/*
 * Decodes one breakpoint change record from an engine reply buffer and exposes its values through
 * getters and bit tests. The constructor reads the fixed part of the record in order from the
 * stream. Variable-length items are stored elsewhere: the fixed part holds their offsets, and each
 * item is parsed from the whole buffer through an OffsetDataInputStream. The flag and attribute
 * bit tests read `_bkpFlags` and `_bkpAttr`, and `overrideEnabled` can change the enabled bit
 * after parsing. `writeEPDC` writes every decoded value as labelled name/value output through
 * EPDC_DumpUtils.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Breakpoint change item.
 * 
 */
@SuppressWarnings("unchecked")
public class ECPBreakpoint extends EPDC_ChangeItem implements Serializable
{
	public static final ECPBreakpoint[] EMPTY = new ECPBreakpoint[0];

	/**
	 * Transient fields are skipped by Java serialization, so a deserialized copy holds 0 or null
	 * in them rather than the values decoded from the buffer.
	 */
	private transient int _bkpID;

	private transient short _bkpType;

	/**
	 * Attribute bits tested below: 0x4000 deferred, 0x2000 case sensitive, 0x400 auto-set entry,
	 * 0x200 read-only, 0x100 do-not-restore and 0x80 synchronous stop.
	 */
	private transient short _bkpAttr;

	private transient EStdString _bkpEngineSpecificData;

	private transient int _bkpEntryID;

	/**
	 * Index 0 is always null and indexes 1 to n hold one view context each, so the array is one
	 * longer than the number of views read.
	 */
	private EStdView _context[];

	/**
	 * Flag bits tested below: 0x8000 deleted, 0x4000 new and 0x1000 enabled.
	 */
	private short _bkpFlags;

	private int _bkpDU;

	private int _bkpByteCount;

	private EEveryClause _clause;

	private EStdString _breakpointAction;

	private EStdView _bkpOriginalLocation;

	private EStdString _bkpStmtNum;

	private EStdString _bkpAddress;

	/**
	 * Holds the type-specific text: the module name for load breakpoints, the address or
	 * expression for watch breakpoints, the condition for occurrence breakpoints, and the string
	 * at the offset for every other type.
	 */
	private EStdString _varPtr;

	private EStdEventBPData _eventBPData;

	private EStdString fModuleName;

	private EStdString fPartName;

	private EStdString _fileNamePtr;

	private EStdExpression2 _conditionalExpr;

	private boolean fIsStopSynchronous;

	private static final long serialVersionUID = 20100831L;

	ECPBreakpoint()
	{
	}

	/**
	 * The reads must follow the wire layout exactly, because each read advances `dis`; reordering
	 * or dropping one misaligns every later field.
	 */
	ECPBreakpoint(byte[] buffer, DataInputStream dis, EPDC_EngineSession session) throws IOException
	{
		super(buffer, session);
		int offset;
		_bkpID = dis.readInt();
		_bkpFlags = dis.readShort();
		_bkpType = dis.readShort();
		// Skips four bytes between the type and the attribute fields; these bytes are consumed but
		// not stored.
		dis.skipBytes(4);
		_bkpAttr = dis.readShort();
		// Cached once here, so a later change to `_bkpAttr` would not update `isStopSynchronous`.
		fIsStopSynchronous = (_bkpAttr & 0x80) != 0;

		_clause = new EEveryClause(dis);

		// An offset of zero means the item is absent and the field stays null. A nonzero value is
		// an absolute position in `buffer`. The four-byte slot is consumed either way.
		if ((offset = dis.readInt()) != 0) {
			switch (_bkpType) {
				case IEPDCConstants.LoadBkpType :
					_eventBPData = new EStdModuleLoadData(buffer, new OffsetDataInputStream(buffer, offset), session);
					_varPtr = ((EStdModuleLoadData)_eventBPData).getModuleName();
					break;
				case IEPDCConstants.WatchBkpType :
					_eventBPData = new EStdWatchBPData(buffer, new OffsetDataInputStream(buffer, offset), session);
					_varPtr = ((EStdWatchBPData)_eventBPData).getAddrOrExpr();
					break;
				case IEPDCConstants.EnhancedWatchBkpType :
					EStdEnhancedWatchBPData bpdata = new EStdEnhancedWatchBPData(buffer, new OffsetDataInputStream(buffer, offset), session);
					_eventBPData = bpdata;
					// The enhanced watch expression is wrapped in a new EStdString so that
					// `getEntryName` can read `_varPtr` the same way for every type.
					_varPtr = new EStdString(bpdata.getBreakpointExpression(), session);
					break;
				case IEPDCConstants.OccurrenceBkpType :
					EStdOccurrenceBPData bpData = new EStdOccurrenceBPData(buffer, new OffsetDataInputStream(buffer, offset), session);
					_eventBPData = bpData;
					_varPtr = bpData.getCondition();
					break;
				default :
					_varPtr = new EStdString(new OffsetDataInputStream(buffer, offset), session);
					break;
			}
		}
		if ((offset = dis.readInt()) != 0) {
			fModuleName = new EStdString(new OffsetDataInputStream(buffer, offset), session);
		}
		if ((offset = dis.readInt()) != 0) {
			fPartName = new EStdString(new OffsetDataInputStream(buffer, offset), session);
		}
		if ((offset = dis.readInt()) != 0) {
			_fileNamePtr = new EStdString(new OffsetDataInputStream(buffer, offset), session);
		}
		if ((offset = dis.readInt()) != 0) {
			_conditionalExpr = new EStdExpression2(buffer, new OffsetDataInputStream(buffer, offset), session);
		}
		_bkpByteCount = dis.readInt();
		if ((offset = dis.readInt()) != 0) {
			_bkpEngineSpecificData = new EStdString(new OffsetDataInputStream(buffer, offset), session);
		}
		_bkpEntryID = dis.readInt();
		// The original location is stored inline in the fixed part, not behind an offset.
		_bkpOriginalLocation = new EStdView(dis);
		_bkpDU = dis.readInt();
		if ((offset = dis.readInt()) != 0) {
			_bkpAddress = new EStdString(new OffsetDataInputStream(buffer, offset), session);
		}
		if ((offset = dis.readInt()) != 0) {
			_bkpStmtNum = new EStdString(new OffsetDataInputStream(buffer, offset), session);
		}
		// The unsigned count is always consumed. When the session lacks ambiguous-breakpoint
		// support, it is replaced by the session's view count. For example, a count of 1 with a
		// session of 3 views reads three EStdView records and builds an array of length 4.
		int numberOfViews = dis.readUnsignedShort();
		if (!getEPDCEngineSession().supportsAmbiguousBreakpoints()) {
			numberOfViews = session.getNumViews();
		}
		_context = new EStdView[numberOfViews + 1];
		_context[0] = null;
		for (int i = 1; i < _context.length; i++) {
			_context[i] = new EStdView(dis);
		}
		// The short-circuit means the action offset slot is read only when the session supports
		// breakpoint actions; otherwise the record is treated as ending before it.
		if (session.supportsBreakpointActions() && (offset = dis.readInt()) != 0) {
			_breakpointAction = new EStdString(new OffsetDataInputStream(buffer, offset), session);
		}
	}

	public int getId()
	{
		return _bkpID;
	}

	/**
	 * Reports an entry breakpoint as MacroBkpType when the session supports macro breakpoints and
	 * the entry name contains "[macro" after its first character. For example, "foo [macro]" gives
	 * index 4 and becomes a macro breakpoint. A name that starts with "[macro" gives index 0 and
	 * keeps its entry type.
	 */
	public short getType()
	{
		if (getEPDCEngineSession().supportsMacroBreakpoints()) {
			if (_bkpType == IEPDCConstants.EntryBkpType) {
				String macro = getEntryName();
				if (macro != null && macro.indexOf("[macro") > 0) {
					return IEPDCConstants.MacroBkpType;
				}
			}
		}

		return _bkpType;
	}

	public EEveryClause getClause()
	{
		return _clause;
	}

	/**
	 * Returns the `_varPtr` text described above, or null when its offset was zero.
	 */
	public String getEntryName()
	{
		if (_varPtr == null) {
			return null;
		}
		return _varPtr.toString();
	}

	public String getModuleName()
	{
		if (fModuleName == null) {
			return null;
		}
		return fModuleName.toString();
	}

	public String getPartName()
	{
		if (fPartName == null) {
			return null;
		}
		return fPartName.toString();
	}

	public String getFileName()
	{
		if (_fileNamePtr == null) {
			return null;
		}
		return _fileNamePtr.toString();
	}

	public String getStatementNumber()
	{
		if (_bkpStmtNum == null) {
			return null;
		}
		return _bkpStmtNum.toString();
	}

	public int getEntryID()
	{
		return _bkpEntryID;
	}

	public EStdView getOriginalLocation()
	{
		return _bkpOriginalLocation;
	}

	public String getAddress()
	{
		if (_bkpAddress == null) {
			return null;
		}
		return _bkpAddress.toString();
	}

	/**
	 * Unlike `getEntryName`, this has no null check, so it needs a record whose `_varPtr` offset
	 * was nonzero.
	 */
	public String getOccurrenceCondition()
	{
		return _varPtr.toString();
	}

	public String getEngineSpecificData()
	{
		if (_bkpEngineSpecificData == null) {
			return null;
		}
		return _bkpEngineSpecificData.toString();
	}

	/**
	 * Is the breakpoint new.
	 */
	public boolean isNew()
	{
		if ((_bkpFlags & 0x4000) != 0) {
			return true;
		}
		return false;
	}

	public boolean isEnabled()
	{
		if ((_bkpFlags & 0x1000) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Override the setting of the return value of isEnabled() with the one given.
	 */
	public void overrideEnabled(boolean enabled)
	{
		if (enabled) {
			_bkpFlags |= 0x1000;
		}
		else {
			_bkpFlags &= ~0x1000;
		}
	}

	public boolean isDeleted()
	{
		if ((_bkpFlags & 0x8000) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Is this breakpoint pending.
	 */
	public boolean isDeferred()
	{
		if ((_bkpAttr & 0x4000) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Is the setting of case/sensitive important.
	 */
	public boolean isCaseSensitive()
	{
		if ((_bkpAttr & 0x2000) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Is the engine stopping synchronously at this bp.
	 */
	public boolean isStopSynchronous()
	{
		return fIsStopSynchronous;
	}

	public boolean isAutoSetEntry()
	{
		if ((_bkpAttr & 0x400) != 0) {
			return true;
		}
		return false;
	}

	public boolean isReadOnly()
	{
		if ((_bkpAttr & 0x200) != 0) {
			return true;
		}
		return false;
	}

	public boolean isDoNotRestore()
	{
		if ((_bkpAttr & 0x100) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the internal array itself, including the null placeholder at index 0.
	 */
	public EStdView[] getContexts()
	{
		return _context;
	}

	public int getDU()
	{
		return _bkpDU;
	}

	public int getByteCount()
	{
		return _bkpByteCount;
	}

	public String getExprString()
	{
		if (_conditionalExpr == null) {
			return null;
		}
		return _conditionalExpr.getExpressionString();
	}

	public EStdExpression2 getConditionalExpr()
	{
		return _conditionalExpr;
	}

	public String getBreakpointAction()
	{
		if (_breakpointAction != null) {
			return _breakpointAction.toString();
		}
		return null;
	}

	public EStdEventBPData getEventBPData()
	{
		return _eventBPData;
	}

	/**
	 * Each NameVal table pairs a bit mask with a label so that `writeFlagDetails` can name the set
	 * bits. Any IOException is caught and ignored, so the output simply stops at the failing
	 * write.
	 */
	@Override
	public void writeEPDC(DataOutputStream dos)
	{
		EPDC_DumpUtils.NameVal[] bkpFlagConstants =
		{new EPDC_DumpUtils.NameVal(32768, "BkpDeleted"), new EPDC_DumpUtils.NameVal(16384, "BkpNew"),
			new EPDC_DumpUtils.NameVal(8192, "BkpInvalid"), new EPDC_DumpUtils.NameVal(4096, "BkpEnabled"),
			new EPDC_DumpUtils.NameVal(2048, "BkpChanged"), new EPDC_DumpUtils.NameVal(1024, "BkpAllEnabled"),
			new EPDC_DumpUtils.NameVal(512, "BkpChild"), new EPDC_DumpUtils.NameVal(256, "BkpParent") };
		EPDC_DumpUtils.NameVal[] bkpAttrConstants =
		{new EPDC_DumpUtils.NameVal(32768, "reserved"), new EPDC_DumpUtils.NameVal(16384, "BkpCPAttrDefer"),
			new EPDC_DumpUtils.NameVal(8192, "BkpCPAttrDeferActive"), new EPDC_DumpUtils.NameVal(4096, "BkpCPAttrDeferAmbiguous"), new EPDC_DumpUtils.NameVal(2048, "BkpCPAttrDeferFailed"), new EPDC_DumpUtils.NameVal(1024, "BkpCPAttrAutoSetEntry"), new EPDC_DumpUtils.NameVal(512, "BkpCPAttrReadOnly"), new EPDC_DumpUtils.NameVal(256, "BkpCPAttrDoNotRestore"), new EPDC_DumpUtils.NameVal(128, "BkpCPAttrSyncStop") };
		try {
			EPDC_DumpUtils.writeVariable(dos, "Breakpoint_ID", getId());
			EPDC_DumpUtils.writeFlagDetails(dos, "BreakPoint_Flag", _bkpFlags, bkpFlagConstants);
			// `getType` may report MacroBkpType here, while `Type_Qual` writes the same adjusted
			// number.
			EPDC_DumpUtils.writeVariable(dos, "BreakPoint_Type", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, ".*BkpType.*", getType()));
			EPDC_DumpUtils.writeVariable(dos, "Type_Qual", getType());
			EPDC_DumpUtils.writeFlagDetails(dos, "BreakPoint_Attr", _bkpAttr, bkpAttrConstants);
			if (getClause() != null) {
				EPDC_DumpUtils.beginStructure(dos, "EveryC");
				getClause().writeEPDC(dos);
				EPDC_DumpUtils.endStructure(dos);
			}
			else {
				EPDC_DumpUtils.writeVariable(dos, "EveryC", "NULL");
			}
			EPDC_DumpUtils.beginStructure(dos, "Breakpoint Specific");
			// The switch tests the raw `_bkpType`, so entry breakpoints reported as macro
			// breakpoints still dump `var_ptr`. The event types write their parsed event data
			// instead.
			switch (_bkpType) {
				case IEPDCConstants.LoadBkpType :
				case IEPDCConstants.WatchBkpType :
				case IEPDCConstants.EnhancedWatchBkpType :
				case IEPDCConstants.OccurrenceBkpType :
					_eventBPData.writeEPDC(dos);
					break;
				default :
					EPDC_DumpUtils.writeVariable(dos, "var_ptr", getEntryName());
					break;
			}
			EPDC_DumpUtils.endStructure(dos);
			EPDC_DumpUtils.writeVariable(dos, "DllName_Ptr", getModuleName());
			EPDC_DumpUtils.writeVariable(dos, "SourceName_Ptr", getPartName());
			EPDC_DumpUtils.writeVariable(dos, "FileName_Ptr", getFileName());

			if (getConditionalExpr() != null) {
				EPDC_DumpUtils.beginStructure(dos, "Conditional Expression");
				getConditionalExpr().writeEPDC(dos);
				EPDC_DumpUtils.endStructure(dos);
			}
			else {
				EPDC_DumpUtils.writeVariable(dos, "Conditional Expression", "NULL");
			}

			EPDC_DumpUtils.writeVariable(dos, "ByteCount", getByteCount());
			EPDC_DumpUtils.writeVariable(dos, "EngineSpecific_Data", getEngineSpecificData());
			EPDC_DumpUtils.writeVariable(dos, "Entry_ID", getEntryID());

			if (getOriginalLocation() != null) {
				EPDC_DumpUtils.beginStructure(dos, "Original location");
				getOriginalLocation().writeEPDC(dos);
				EPDC_DumpUtils.endStructure(dos);
			}
			else {
				EPDC_DumpUtils.writeVariable(dos, "Original location", "NULL");
			}

			EPDC_DumpUtils.writeVariable(dos, "DU", getDU());
			EPDC_DumpUtils.writeVariable(dos, "Address", getAddress());
			EPDC_DumpUtils.writeVariable(dos, "Statement", getStatementNumber());

			if (getContexts() != null) {
				EPDC_DumpUtils.beginStructure(dos, "Views");
				// The null check skips the placeholder at index 0, and the labels keep the array
				// index, so the first view dumped is `Index[1]`.
				for (int i = 0; i < getContexts().length; i++) {
					if (getContexts()[i] != null) {
						EPDC_DumpUtils.beginStructure(dos, "Index[" + i + "]");
						getContexts()[i].writeEPDC(dos);
						EPDC_DumpUtils.endStructure(dos);
					}
				}
				EPDC_DumpUtils.endStructure(dos);
			}
			else {
				EPDC_DumpUtils.writeVariable(dos, "Views", "NULL");
			}

			if (getBreakpointAction() != null) {
				EPDC_DumpUtils.writeVariable(dos, "Commands", getBreakpointAction());
			}
			else {
				EPDC_DumpUtils.writeVariable(dos, "Commands", "NULL");
			}
		}
		catch (IOException e) {
		}
	}

	@Override
	public String getDescription()
	{
		// Fixed text returned for every breakpoint change item, whatever its type or flags.
		return "Breakpoint change item";
	}

	@Override
	int getPacketID()
	{
		return 2;
	}
}
