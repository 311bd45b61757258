/*
 * Builds and parses the request that sets or replaces an event breakpoint, with data for module
 * load, watch, occurrence, enhanced watch or load run-to-entry breakpoints. One constructor
 * decodes a received buffer, and the others build a request from an event data object.
 * getFixedLen, getVarLen and output then serialize it as a fixed section of shorts, ints and
 * offsets, followed by a variable section that holds each present item. An offset of zero marks an
 * absent item. The breakpoint-action slot exists only when the engine session supports breakpoint
 * actions, so reading, sizing and writing must all test that flag the same way.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqBreakpointEvent extends EPDC_Request
{
	private short _action;
	private short _type;
	private short _attr;
	
	/**
	 * Starts as a default clause so that output can still write one when the building constructor
	 * is given a null clause.
	 */
	private EEveryClause _clause = new EEveryClause();
	private EStdEventBPData fBrkData = null;
	private EStdString fModuleName = null;
	private EStdString fPartName = null;
	private EStdString fFileName = null;
	private EStdExpression2 _condition = null;
	private EStdString _bkpAction = null;

    private int _byteCount = 0;
    /**
     * Defaults to the empty view, and event data that carries no context leaves it that way.
     */
    private EStdView _context = EStdView.EMPTY_VIEW;
    private int _threadID = 0;
    private int _bkpID = 0;
    private EStdString _address = null;
	
	/**
	 * Fields are read in the same order that output writes them; each nonzero int is an offset
	 * into buffer where the item is decoded through an OffsetDataInputStream, while zero leaves
	 * the field null.
	 */
	public EReqBreakpointEvent(byte[] buffer, DataInputStream dataInput, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, dataInput, engineSession);
		
		int off;
		_action = dataInput.readShort();
		_type = dataInput.readShort();
		_attr = dataInput.readShort();
		
		_clause = new EEveryClause(dataInput);		
		
		// The data class is chosen by _type, and an unlisted type leaves fBrkData null even when
		// the offset is nonzero; both load types share one class, told apart by its last argument.
		if ((off = dataInput.readInt()) != 0)
		{
			switch (_type)
			{
			case IEPDCConstants.LoadBkpType:
				fBrkData = new EStdModuleLoadData(buffer, new OffsetDataInputStream(buffer, off), engineSession, false);
				break;
			case IEPDCConstants.WatchBkpType:
				fBrkData = new EStdWatchBPData(buffer, new OffsetDataInputStream(buffer, off), engineSession);
				break;
			case IEPDCConstants.OccurrenceBkpType:
				fBrkData = new EStdOccurrenceBPData(buffer, new OffsetDataInputStream(buffer, off), engineSession);
				break;
			case IEPDCConstants.EnhancedWatchBkpType:
				fBrkData = new EStdEnhancedWatchBPData(buffer, new OffsetDataInputStream(buffer, off), engineSession);
				break;
			case IEPDCConstants.LoadRunToEntryBkpType:
				fBrkData = new EStdModuleLoadData(buffer, new OffsetDataInputStream(buffer, off), engineSession, true);
				break;
			}
		}
		
		if ((off = dataInput.readInt()) != 0)
			fModuleName = new EStdString(new OffsetDataInputStream(buffer, off), engineSession);
		if ((off = dataInput.readInt()) != 0)
			fPartName = new EStdString(new OffsetDataInputStream(buffer, off), engineSession);
		if ((off = dataInput.readInt()) != 0)
			fFileName = new EStdString(new OffsetDataInputStream(buffer, off), engineSession);
		if ((off = dataInput.readInt()) != 0)
			_condition = new EStdExpression2(buffer, new OffsetDataInputStream(buffer, off), engineSession);

	    _byteCount = dataInput.readInt();
	    _context = new EStdView(dataInput);
	    _threadID = dataInput.readInt();
	    _bkpID = dataInput.readInt();
		if ((off = dataInput.readInt()) != 0)
			_address = new EStdString(new OffsetDataInputStream(buffer, off), engineSession);
		//If engine supports breakpoint actions read the breakpoint action
		if(getEPDCEngineSession().supportsBreakpointActions() && (off = dataInput.readInt()) != 0)
		{
			// The offset is read only when actions are supported, since the short-circuit skips
			// readInt otherwise; this matches the extra 4 bytes that getFixedLen counts for that
			// slot.
			_bkpAction = new EStdString(new OffsetDataInputStream(buffer, off), engineSession);
		}
	}
	
	/**
	 * Delegates with a replace ID of 0, so a new breakpoint request always carries breakpoint ID
	 * 0.
	 */
	public EReqBreakpointEvent(short Action, short type, short Attr, EEveryClause clause, int threadID, EStdEventBPData brkData, EPDC_EngineSession engineSession)
	{
		this(0, Action, type, Attr, clause, threadID, brkData, engineSession);
	}
	
	public EReqBreakpointEvent(int replaceID, short Action, short type, short Attr, EEveryClause clause, int threadID, EStdEventBPData brkData, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_BreakpointEvent, engineSession);
		
		_action = Action;
		_type = type;
		_attr = Attr;
		// the breakpoint ID is only used when replacing an existing breakpoint
		if (_action == 3)
			_bkpID = replaceID;
		
		if (clause != null)
			_clause = clause;
		
		_threadID = threadID;

		fBrkData = brkData;
		
		// Watch data supplies names, condition, byte count, context, action and restore address;
		// enhanced watch data supplies all but the names; occurrence data supplies only the
		// action; any other data class, such as module load data, leaves these at their defaults,
		// which output writes as zero offsets or zero values.
		if (brkData instanceof EStdWatchBPData)
		{
			EStdWatchBPData wpData = (EStdWatchBPData)brkData;
			fModuleName = wpData.getModuleName();
			fPartName = wpData.getPartName();
			fFileName = wpData.getFileName();
			_condition = wpData.getConditionalExpr();
		    _byteCount = wpData.getByteCount();
		    _context = wpData.getContext();
			_bkpAction = wpData.getAction();
			_address = wpData.getRestoreAddress();
		}
		else if (brkData instanceof EStdEnhancedWatchBPData)
		{
			EStdEnhancedWatchBPData ewpData = (EStdEnhancedWatchBPData)brkData;
			_condition = ewpData.getConditionalExpr();
			_bkpAction = ewpData.getAction();
			_address = ewpData.getRestoreAddress();
			_context = ewpData.getContext();
			_byteCount = ewpData.getByteCount();
		}
		else if (brkData instanceof EStdOccurrenceBPData)
		{
			EStdOccurrenceBPData occData = (EStdOccurrenceBPData)brkData;
			_bkpAction = occData.getAction();
		}
	}	
	
	/**
	 * Adds the full byte size of each present variable item, counting the action string only when
	 * actions are supported, so that the total matches what output appends after the fixed part.
	 */
	int getVarLen()
	{
		int nVarLen = super.getVarLen();
		nVarLen += getTotalBytes(fBrkData);
		nVarLen += getTotalBytes(fModuleName);
		nVarLen += getTotalBytes(fPartName);
		nVarLen += getTotalBytes(fFileName);
		nVarLen += getTotalBytes(_condition);
		nVarLen += getTotalBytes(_address);
		if(getEPDCEngineSession().supportsBreakpointActions())
		{
			nVarLen += getTotalBytes(_bkpAction);
		}
		return nVarLen;
	}
	
	int getFixedLen()
	{
		// The 66 bytes must equal what output writes for this class's own fixed fields; the extra
		// 4 bytes are the action offset slot, which is written only when the session supports
		// actions.
		int nFixedLen = 66 + super.getFixedLen();
	    
	    if(getEPDCEngineSession().supportsBreakpointActions())
	    {
	    	nFixedLen += 4;
	    }
	    
	    return nFixedLen;
	}
	
	void output(DataOutputStream dataOutput) throws IOException
	{
		super.output(dataOutput);
		dataOutput.writeShort(_action);
		dataOutput.writeShort(_type);
		dataOutput.writeShort(_attr);
		_clause.output(dataOutput);
		int off;
		// The variable section begins after all fixed data plus the parent's variable data, and
		// each writeOffsetOrZero call advances nVarOffset by the value it returns, so the items
		// below must be appended in this same order.
		int nVarOffset = getFixedLen() + super.getVarLen();
		// off and conditionOff keep the start offsets of the event data and of the condition,
		// because their output methods take that position as an argument.
		off = nVarOffset;
		nVarOffset += writeOffsetOrZero(dataOutput, nVarOffset, fBrkData);
		nVarOffset += writeOffsetOrZero(dataOutput, nVarOffset, fModuleName);
		nVarOffset += writeOffsetOrZero(dataOutput, nVarOffset, fPartName);
		nVarOffset += writeOffsetOrZero(dataOutput, nVarOffset, fFileName);
		int conditionOff = nVarOffset;
		nVarOffset += writeOffsetOrZero(dataOutput, nVarOffset, _condition);
	    dataOutput.writeInt(_byteCount);
		// A null context, which can come from the event data's getContext, is written as the empty
		// view so the fixed section keeps its length.
		if (_context == null)
	        EStdView.EMPTY_VIEW.output(dataOutput);
	    else
	    	_context.output(dataOutput);
	    dataOutput.writeInt(_threadID);
	    dataOutput.writeInt(_bkpID);
		nVarOffset += writeOffsetOrZero(dataOutput, nVarOffset, _address);
		if(getEPDCEngineSession().supportsBreakpointActions())
		{
			// This is the last offset, so nVarOffset is not advanced.
			writeOffsetOrZero(dataOutput, nVarOffset, _bkpAction);
		}
		
		// Items are appended in the order their offsets were assigned, and a null item adds no
		// bytes, which matches its zero offset.
		if (fBrkData != null)
			fBrkData.output(dataOutput, off);
		if (fModuleName != null)
			fModuleName.output(dataOutput);
		if (fPartName != null)
			fPartName.output(dataOutput);
		if (fFileName != null)
			fFileName.output(dataOutput);
		if (_condition != null)
			_condition.output(dataOutput, conditionOff);
		if (_address != null)
			_address.output(dataOutput);
		if(getEPDCEngineSession().supportsBreakpointActions() && _bkpAction != null)
		{
			_bkpAction.output(dataOutput);
		}
	}
	
	public void writeEPDC(DataOutputStream out) throws IOException 
	{
		// These name tables serve only the readable dump; the breakpoint type is instead named by
		// matching constants in IEPDCConstants that end in BkpType.
		EPDC_DumpUtils.NameVal[] attConstant = 
		{
			new EPDC_DumpUtils.NameVal(-32768, "BkpAttrEnable"),
			new EPDC_DumpUtils.NameVal(16384, "BkpAttrDefer"),
			new EPDC_DumpUtils.NameVal(8192, "BkpAttrCaseSensitive"),
			new EPDC_DumpUtils.NameVal(4096, "BkpAttrSearchAll"),
			new EPDC_DumpUtils.NameVal(128, "BkpAttrSynchronous"),
		};
		EPDC_DumpUtils.NameVal[] actionConstant = 
		{
			new EPDC_DumpUtils.NameVal(1, "SetBkp"),
			new EPDC_DumpUtils.NameVal(3, "ReplaceBkp"),
			new EPDC_DumpUtils.NameVal(6, "MultipleBkp"),
		};
		EPDC_DumpUtils.writeVariable(out, "Breakpoint_Action", EPDC_DumpUtils.getAttrbuteName(actionConstant, _action));
		EPDC_DumpUtils.writeVariable(out, "Breakpoint_Type", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, ".*BkpType", _type));
		EPDC_DumpUtils.writeFlagDetails(out, "Breakpoint_Attributes", _attr, attConstant);
		
		if (fBrkData != null)
		{
			EPDC_DumpUtils.beginStructure(out, fBrkData.getDescription());
			fBrkData.writeEPDC(out);
			EPDC_DumpUtils.endStructure(out);
		}
		
		EPDC_DumpUtils.writeVariable(out, "DLL_NamePtr", fModuleName);
		EPDC_DumpUtils.writeVariable(out, "Source_NamePtr", fPartName);
		EPDC_DumpUtils.writeVariable(out, "File_NamePtr", fFileName);
		EPDC_DumpUtils.writeVariable(out, "Byte_Count", _byteCount);
		EPDC_DumpUtils.writeVariable(out, "Thread_ID", _threadID);
		EPDC_DumpUtils.writeVariable(out, "Breakpoint_ID", _bkpID);
		EPDC_DumpUtils.writeVariable(out, "Computed_Address", _address);
		EPDC_DumpUtils.writeVariable(out, "Breakpoint Action", _bkpAction);
		
		if (_clause != null)
		{
			EPDC_DumpUtils.beginStructure(out, _clause.getDescription());
			_clause.writeEPDC(out);
			EPDC_DumpUtils.endStructure(out);
		}
		if (_condition != null)
		{
			EPDC_DumpUtils.beginStructure(out, _condition.getDescription());
			_condition.writeEPDC(out);
			EPDC_DumpUtils.endStructure(out);
		}

		if (_context != null)
		{
			EPDC_DumpUtils.beginStructure(out, _context.getDescription());
			_context.writeEPDC(out);		
			EPDC_DumpUtils.endStructure(out);
		}		
	}
	
    public String getDescription()
    {
        return "Event breakpoint"; //$NON-NLS-1$
    }    	
}
