/*
 * Builds a request that sets or replaces a line breakpoint by passing a fixed action code and the
 * line type to the location request.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqBreakpointLine extends EReqBreakpointLocation
{
	/**
	 * Sets a new line breakpoint.
	 */
	public EReqBreakpointLine(short attr, 
		EEveryClause clause,
		String varPtr,
		String moduleName, 
		String partName, 
		String fileName,
		EStdExpression2 condition,
		int threadID,
		String stmtNum,
		EStdView context,
		String engineData, 
		String bkpAction,
		EPDC_EngineSession engineSession)
	{
		// Action 1 sets a new breakpoint, so the breakpoint ID argument is 0.
		super((short)1, (short) IEPDCConstants.LineBkpType, attr, clause, varPtr, moduleName, partName, fileName, condition, threadID, 0, 0, stmtNum, context, engineData, bkpAction, engineSession); 
	}

	/**
	 * Replaces the existing line breakpoint with the given ID.
	 */
	public EReqBreakpointLine(short attr,
		EEveryClause clause,
		String moduleName, 
		String partName, 
		String fileName,
		EStdExpression2 condition,
		int threadID,
		int bkpID,
		String stmtNum,
		EStdView context,
		String engineData, 
		String bkpAction,
		EPDC_EngineSession engineSession)
	{
		// Action 3 replaces the breakpoint with ID bkpID, and no variable pointer is sent.
		super((short)3, (short) IEPDCConstants.LineBkpType, attr, clause, null, moduleName, partName, fileName, condition, threadID, bkpID, 0, stmtNum, context, engineData, bkpAction, engineSession); 
	}
	
    public String getDescription()
    {
        return "Line breakpoint"; //$NON-NLS-1$
    }    
}
