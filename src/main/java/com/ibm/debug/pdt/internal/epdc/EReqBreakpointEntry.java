/*
 * Builds entry breakpoint requests through EReqBreakpointLocation with a fixed entry breakpoint
 * type. Callers supply an entry name and a hash for it. The two constructors differ only in
 * whether the engine or the client chooses the breakpoint ID, and neither passes a view.
 */
package com.ibm.debug.pdt.internal.epdc;

// Entry breakpoint request.

public class EReqBreakpointEntry extends EReqBreakpointLocation
{
	// --------------------------------
	// PUBLIC CONSTRUCTORS and METHODS
	// --------------------------------

	// Asks for the next empty slot for breakpoints to be chosen by the engine.
	public EReqBreakpointEntry(short	      bkptClass,
							EEveryClause  every,
	                          	String        entryName,
	                          	String        moduleName,
	                          	String        funcName,
	                          	String        srcFileName,
	                          	EStdExpression2 condition,
	                          	int           threadID,
	                          	int           entryHash,
								String		bkpAction,
								EPDC_EngineSession engineSession)
	{
		// Leading value 1 with ID 0 asks the engine for a slot. The entryHash goes in the position
		// where address requests pass 0, and all three trailing object slots are null because no
		// view is sent.
		super((short) 1,
			  (short) IEPDCConstants.EntryBkpType,
			  bkptClass,
			  every,
			  entryName,
			  moduleName,
			  funcName,
			  srcFileName,
			  condition,
			  threadID,
			  0,
			  entryHash,
			  null,
			  null,
			  null,
			  bkpAction,
			engineSession );
	}

	// Sets the breakpoint using a breakpoint ID specified by the client.
	public EReqBreakpointEntry(short	      bkptClass,
							EEveryClause  every,
	                          	String        entryName,
	                          	String        moduleName,
	                          	String        funcName,
	                          	String        srcFileName,
	                          	EStdExpression2 condition,
	                          	int           threadID,
	                          	int           bkptID,
	                          	int           entryHash,
								String		bkpAction,
								EPDC_EngineSession engineSession)
	{
		// Leading value 3 with the caller's bkptID. Otherwise it matches the engine-slot
		// constructor, including the entry hash and the null view slots.
		super((short) 3,
			  (short) IEPDCConstants.EntryBkpType,
			  bkptClass,
			  every,
			  entryName,
			  moduleName,
			  funcName,
			  srcFileName,
			  condition,
			  threadID,
			  bkptID,
			  entryHash,
			  null,
			  null,
			  null,
			  bkpAction,
			engineSession );
	}


	// get description
	@Override
	public String getDescription()
	{
		// Fixed label used when this request is described.
		return "Entry breakpoint";
	}
}
