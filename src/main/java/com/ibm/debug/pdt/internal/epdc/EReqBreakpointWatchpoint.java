/*
 * Builds a watch breakpoint request by passing EStdWatchBPData to EReqBreakpointEvent with
 * IEPDCConstants.WatchBkpType as the type.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqBreakpointWatchpoint extends EReqBreakpointEvent
{
	public EReqBreakpointWatchpoint(short uiAttribute, EEveryClause everyClause, int cmdAllID,
			EStdWatchBPData bkpData, EPDC_EngineSession engineSession)
	{
		super((short) 1, (short) IEPDCConstants.WatchBkpType, uiAttribute, everyClause,
				cmdAllID, bkpData, engineSession);
	}
	
	/**
	 * Takes an existing bkpID and passes 3 instead of 1 as the leading short; the other arguments
	 * match the first constructor.
	 */
	public EReqBreakpointWatchpoint(int bkpID, short uiAttribute, 
									EEveryClause everyClause, int cmdAllID,
									EStdWatchBPData bkpData,
									EPDC_EngineSession engineSession)
	{
		super(bkpID, (short) 3, (short) IEPDCConstants.WatchBkpType, uiAttribute, everyClause, cmdAllID,
				bkpData, engineSession);
	}


	public String getDescription()
	{
		return "Watch breakpoint";
	}
}
