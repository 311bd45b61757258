/*
 * Builds address breakpoint requests by passing a fixed breakpoint type and a set of fixed
 * arguments to EReqBreakpointLocation. The two constructors differ only in who picks the
 * breakpoint ID: the engine or the client. The address string takes the place that the entry class
 * uses for the entry name, and the file view takes another argument position.
 */
package com.ibm.debug.pdt.internal.epdc;

// Address breakpoint request.

public class EReqBreakpointAddress extends EReqBreakpointLocation
{
	// --------------------------------
	// PUBLIC CONSTRUCTORS and METHODS
	// --------------------------------

	// Asks for the next empty slot for breakpoints to be chosen by the engine.
	public EReqBreakpointAddress(short	        bkptClass,
								 EEveryClause   every,
	                             String         address,
	                             String         moduleName,
	                             String         funcName,
	                             String         srcFileName,
	                             EStdExpression2 condition,
	                             int            threadID,
	                             EStdView       fileViewID,
								 String			bkpAction,
								 EPDC_EngineSession engineSession )
	{
		// Leading value 1 together with ID 0 lets the engine pick the slot. The entry hash is 0,
		// and the two other null slots around fileViewID are not used by address breakpoints.
		super((short) 1,
			  (short) IEPDCConstants.AddressBkpType,
			  bkptClass,
			  every,
			  address,
			  moduleName,
			  funcName,
			  srcFileName,
			  condition,
			  threadID,
			  0,
			  0,
			  null,
			  fileViewID,
			  null,
			  bkpAction,
				engineSession );
	}

	// Sets the breakpoint using a breakpoint ID specified by the client.
	public EReqBreakpointAddress(short	        bkptClass,
								 EEveryClause   every,
	                             String         address,
	                             String         moduleName,
	                             String         funcName,
	                             String         srcFileName,
	                             EStdExpression2 condition,
	                             int            threadID,
	                             int            bkptID,
	                             EStdView       fileViewID,
								 String			bkpAction,
								 EPDC_EngineSession engineSession)
	{
		// Leading value 3 means the client supplies bkptID. Apart from that ID, the arguments are
		// the same as in the engine-slot constructor.
		super((short) 3,
			  (short) IEPDCConstants.AddressBkpType,
			  bkptClass,
			  every,
			  address,
			  moduleName,
			  funcName,
			  srcFileName,
			  condition,
			  threadID,
			  bkptID,
			  0,
			  null,
			  fileViewID,
			  null,
			  bkpAction,
				engineSession );
	}


	// get description
	@Override
	public String getDescription()
	{
		// Fixed label used when this request is described.
		return "Address breakpoint";
	}
}
