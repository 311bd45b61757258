/*
 * Builds a macro breakpoint request on EReqBreakpointLocation, passing the macro, group, job and
 * condition through with fixed leading shorts and null for the unused slots.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqBreakpointMacro extends EReqBreakpointLocation
{
	public EReqBreakpointMacro(short uiAttribute, EEveryClause everyClause, String macro,
			String group, String job, EStdExpression2 condExpr, int cmdAllID, int bkpID,
			String bkpAction, EPDC_EngineSession engineSession)
	{
		super((short) 1, (short) 2, uiAttribute, everyClause, macro, group, job,
				null, condExpr, cmdAllID, 0, bkpID, null, null, null, bkpAction, engineSession);
	}
	
	/**
	 * Like the first constructor, but passes 3 instead of 1 as the first short and forwards bkpID
	 * and macrobkpID where the first passes 0 and bkpID.
	 */
	public EReqBreakpointMacro(short uiAttribute, EEveryClause everyClause, String macro,
			String group, String job, EStdExpression2 condExpr, int cmdAllID, int bkpID, int macrobkpID,
			String bkpAction, EPDC_EngineSession engineSession)
	{
		super((short) 3, (short) 2, uiAttribute, everyClause, macro, group, job,
				null, condExpr, cmdAllID, bkpID, macrobkpID, null, null, null, bkpAction, engineSession);
	}

	public String getDescription()
	{
		return "Macro breakpoint";
	}
}
