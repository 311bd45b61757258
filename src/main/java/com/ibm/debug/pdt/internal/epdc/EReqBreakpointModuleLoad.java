/*
 * Builds a module-load breakpoint request by handing EStdModuleLoadData to EReqBreakpointEvent
 * with IEPDCConstants.LoadBkpType as the type.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqBreakpointModuleLoad extends EReqBreakpointEvent
{
	public EReqBreakpointModuleLoad(short uiAttribute, EEveryClause everyClause, int cmdAllID,
			EStdModuleLoadData bkpData, EPDC_EngineSession engineSession)
	{
		super((short) 1, (short) IEPDCConstants.LoadBkpType, uiAttribute, everyClause, cmdAllID,
				bkpData, engineSession);
	}
	
	/**
	 * Takes an existing bkpID and passes 3 rather than 1 as the leading short; the other arguments
	 * match the first constructor.
	 */
	public EReqBreakpointModuleLoad(int bkpID, short uiAttribute, 
									EEveryClause everyClause, int cmdAllID,
									EStdModuleLoadData bkpData, 
									EPDC_EngineSession engineSession)
	{
		super(bkpID, (short) 3, (short) IEPDCConstants.LoadBkpType, uiAttribute, everyClause, cmdAllID,
				bkpData, engineSession);
	}

	public String getDescription()
	{
		return "Module Load Breakpoint";
	}
}
