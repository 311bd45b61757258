/*
 * Builds an occurrence breakpoint request by passing EStdOccurrenceBPData to EReqBreakpointEvent
 * with IEPDCConstants.OccurrenceBkpType as the type.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqBreakpointOccurrence extends EReqBreakpointEvent
{
	public EReqBreakpointOccurrence(short uiAttribute, EEveryClause everyClause, int cmdAllID,
			EStdOccurrenceBPData bkpData, EPDC_EngineSession engineSession)
	{		
		super((short) 1, (short) IEPDCConstants.OccurrenceBkpType, uiAttribute, everyClause,
				cmdAllID, bkpData, engineSession);
	}
	
	/**
	 * Takes an existing bkpID and passes 3 instead of 1 as the leading short; the other arguments
	 * match the first constructor.
	 */
	public EReqBreakpointOccurrence(int bkpID, short uiAttribute, 
									EEveryClause everyClause, int cmdAllID,
									EStdOccurrenceBPData bkpData,
									EPDC_EngineSession engineSession)
	{
		super(bkpID, (short) 3, (short) IEPDCConstants.OccurrenceBkpType, uiAttribute, everyClause, cmdAllID,
				bkpData, engineSession);
	}

	public String getDescription()
	{
		return "Occurrence Breakpoint";
	}
}
