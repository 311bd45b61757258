/*
 * Represents a breakpoint that fires when a named module loads, optionally running on to its
 * entry. restore re-creates it in a target process, treating engine return code 328 as already
 * present; modify builds a new engine request from the module name and optional data and sends it
 * through the debug engine. The run-to-entry flag, fixed at construction, picks the request type.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.EEveryClause;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEvent;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointModuleLoad;
import com.ibm.debug.pdt.internal.epdc.EStdModuleLoadData;

import java.util.Map;

public class ModuleLoadBreakpoint extends EventBreakpoint 
{
	private static final long serialVersionUID = 20050525L; // Unique key for this class
	
	/**
	 * Set only by the constructor; forwarded on restore and used by modify to choose the
	 * run-to-entry request.
	 */
	private boolean fRunToEntry = false;

	// don't use
	ModuleLoadBreakpoint() { super(); }
	
	public ModuleLoadBreakpoint(DebuggeeProcess owningProcess, ECPBreakpoint epdcBkp, Map<Integer,Object> properties, boolean runToEntry)
	{
		super(owningProcess, epdcBkp, properties);
		
		fRunToEntry = runToEntry;
	}
	
	
	@Override
	boolean restore(DebuggeeProcess targetProcess)
	{
		// property 3: working set name
		return restore(targetProcess, new EPDC_Request.EProperty(3, getWorkingSetName()));
	}
	
	boolean restore(DebuggeeProcess targetProcess, EPDC_Request.EProperty prop)
	{
		try
		{
			targetProcess.setModuleLoadBreakpoint( isEnabled(), _epdcBkp.getEntryName(), new OptionalBreakpointData(this), prop, fRunToEntry);
			return true;
		}
		catch (EngineRequestErrorException ere)
		{
			// an existing breakpoint counts as restored
			if (ere.getReturnCode() == 328) return true;
		}
		catch (EngineRequestException ere)
		{
		}
		// Reached on any engine failure other than return code 328.
		return false;
	}
	
	public String getModuleName()
	{
		return _epdcBkp.getEntryName();
	}

	@Override
	public String getConditionalExpression()
	{
		// Module load breakpoints carry no condition, so none is reported.
		return null;
	}
	
	/**
	 * @throws EngineRequestException
	 */
	public void modify(String moduleName, OptionalBreakpointData optData) throws EngineRequestException
	{
		// Rejects the change before building a request if the engine cannot modify breakpoints,
		// the breakpoint is read-only, or some optional data is unsupported.
		if (getEngineSession().supportsModifyingBreakpoints() == false || isReadOnly() ||
			!optData.areAllOptionalDataSupported(getEngineSession()) )
		{
			throw new EngineRequestUnsupportedException();
		}
		
		//The breakpoint synchronous and stop control attributes, and the every clause can be changed
		short attr = this.getRequestAttributes();
		
		// ORs the new synchronous and stop control bits into the current attributes, so existing
		// bits stay set.
		attr |= optData.getSyncStopControlAttribute(); 
		
		EEveryClause everyClause = optData.getEEveryClause();
		
		EStdModuleLoadData bkpData = new EStdModuleLoadData(moduleName, this.getEngineSession());
		
		EReqBreakpointEvent request = null;
		
		if( fRunToEntry )
			request = new EReqBreakpointModuleLoadRunToEntry(_epdcBkp.getId(), attr, everyClause, optData.getThreadId(), bkpData, this.getEngineSession());
		else
			request = new EReqBreakpointModuleLoad(_epdcBkp.getId(), attr, everyClause, optData.getThreadId(), bkpData, this.getEngineSession());
		
		// property 6: user label of the breakpoint
		request.putProperty(new EPDC_Request.EProperty(6, optData.getUserLabel()));
		
		getDebugEngine().processRequest(request);
	}

	@Override
	protected void doCleanupDetails()
	{
	}
	
	public boolean isRunToEntry()
	{
		return fRunToEntry;
	}
}
