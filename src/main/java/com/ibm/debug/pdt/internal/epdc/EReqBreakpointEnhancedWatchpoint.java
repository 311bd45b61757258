/*
 * Builds enhanced watchpoint requests with EReqBreakpointEvent, passing the data to watch as an
 * EStdEnhancedWatchBPData. One constructor leaves the slot choice to the engine, and the other
 * passes a client-chosen ID.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqBreakpointEnhancedWatchpoint extends EReqBreakpointEvent
{
	public EReqBreakpointEnhancedWatchpoint(short	             bkptClass,
			   								EEveryClause 		every,
			   								int                  threadID,
			   								EStdEnhancedWatchBPData  bptData,
			   								EPDC_EngineSession engineSession )
	{
		// Leading value 1 with no ID argument, the same pattern the location requests use when the
		// engine picks the slot.
		super( (short) 1,
			   (short) IEPDCConstants.EnhancedWatchBkpType,
			   bkptClass,
			   every,
			   threadID,
			   bptData,
			   engineSession );
	}

	public EReqBreakpointEnhancedWatchpoint(int				       bkptID,
			   								short	             bkptClass,
			   								EEveryClause 		every,
			   								int                  threadID,
			   								EStdEnhancedWatchBPData  bptData,
			   								EPDC_EngineSession engineSession )
	{
		// Passes the client's bkptID ahead of leading value 3, the value that goes with a
		// client-given ID.
		super( bkptID,
			   (short) 3,
			   (short) IEPDCConstants.EnhancedWatchBkpType,
			   bkptClass,
			   every,
			   threadID,
			   bptData,
			   engineSession );
	}

	// get description
	@Override
	public String getDescription()
	{
		return "Enhanced Watch Breakpoint";
	}
}
