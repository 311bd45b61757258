/*
 * A breakpoint that makes the debug engine stop at every function entry by toggling the engine's
 * entry-breakpoint auto-set flag, not by placing a breakpoint at an address. The constructor sets
 * the flag to match the enabled state and marks the feature installed. Deletion or deregistration
 * clears the flag, isSet reads it back, and setBreakpoint2 changes it and fires a change event.
 * findBreakpoint locates the instance tied to a given target.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.core.PDTDebugUtils;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.osgi.util.NLS;

public class PICLStopAtAllFunctionEntryBreakpoint extends PICLSpecialBreakpoint 
{
    public PICLStopAtAllFunctionEntryBreakpoint(IResource file, PDTDebugTarget dbgTgt, boolean enabled) throws CoreException 
    {
    	super(file, dbgTgt, enabled);
    	try 
    	{
    		// The engine flag starts out mirroring the enabled argument, and the next line marks
    		// the feature installed even when enabled is false.
    		dbgTgt.getDebugEngine().enableEntryBreakpointsAutoSet(enabled);
    		dbgTgt.getDebugEngine().setEntryBreakpointAutoSetInstalled(true);
    	} 
    	catch (EngineRequestException ere) 
    	{
    		// Engine failures during construction are wrapped in a CoreException so callers see
    		// the same exception type as from the superclass constructor.
    		throw new CoreException(new Status(IStatus.ERROR, getModelIdentifier(), ere.getMessage(), ere));
		}
	}

    /* (non-Javadoc)
     * @see com.ibm.debug.pdt.core.breakpoints.PICLSpecialBreakpoint#getLabel()
     */
    public String getLabel()
    {
    	PDTDebugTarget thisTarget = getDebugTarget();
    	String procName;
    	String pgmName;
    	
    	String entryString;
    	// The entry-point wording is chosen for iSeries engines and for COBOL or FORTRAN targets;
    	// a null target falls through to the base label.
    	if (thisTarget != null && (PDTDebugUtils.isiSeriesEngine(thisTarget) || thisTarget.isCOBOL() || thisTarget.isFORTRAN()))
    	{
    		entryString = PICLLabels.StopAtAllEntryPointsBreakpoint_entry_baseLabel;
    	}
    	else
    	{
    		entryString = PICLLabels.StopAtAllEntryPointsBreakpoint_baseLabel;
    	}
    	
    	// Without a target or process, both names become "*unknown*", so the label is formatted
    	// from entryString, "*unknown*" and "*unknown*".
    	if (thisTarget != null && thisTarget.getProcess() != null)
    	{
    		DebuggeeProcess thisProcess = (DebuggeeProcess)thisTarget.getProcess();
			procName = thisProcess.getProcessID();
    		pgmName = thisProcess.getBasePgmProfileName();
    	}
    	else
    	{
    		pgmName = "*unknown*"; //$NON-NLS-1$
    		procName = "*unknown*"; //$NON-NLS-1$
    	}
    	
    	// The format arguments are ordered as entry text, program name and then process ID.
    	return NLS.bind(PICLLabels.StopAtAllEntryPointsBreakpoint_identifierFormat, new Object[] {entryString, pgmName, procName} );
    	
    }

	protected String getType() 
	{
		return "com.ibm.debug.pdt.PICLStopAtAllFunctionEntryBreakpoint";
	}
	
   /* (non-Javadoc)
     * @see com.ibm.debug.pdt.core.breakpoints.PICLSpecialBreakpoint#delete()
     */
    public void delete() throws CoreException 
    {
    	super.delete();
		try 
		{
			// This runs only after super.delete() has returned, so an engine failure is reported
			// after the superclass deletion has already happened.
			fDbgTgt.getDebugEngine().enableEntryBreakpointsAutoSet(false);
		} 
		catch (EngineRequestException ere) 
		{
			IStatus status = new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 0, ere.getMessage(), ere);
			throw new CoreException(status);
		}
    }

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.Breakpoint#setRegistered(boolean)
	 */
	public void setRegistered(boolean registered) throws CoreException 
	{
		super.setRegistered(registered);
		// Only deregistration clears the engine flag; registering leaves the engine state as it
		// is.
		if (!registered) 
		{
	    	try 
	    	{
				fDbgTgt.getDebugEngine().enableEntryBreakpointsAutoSet(false);
			} 
	    	catch (EngineRequestException ere) 
	    	{
			    IStatus status = new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 0, ere.getMessage(), ere);
			    throw new CoreException(status);
	    	}
	    }		 
	}

	protected boolean isSet()
    {
    	// Reports the engine's own flag rather than fEnabled, so the result reflects what the
    	// engine currently holds.
    	return fDbgTgt.getDebugEngine().isEntryBreakpointsAutoSetEnabled();
    }
	
	public void setBreakpoint2(boolean state) throws Exception
	{
		DebugEngine eng = fDbgTgt.getDebugEngine(); 
		
		// A change event is fired only when the engine call succeeds; a failure throws.
		eng.enableEntryBreakpointsAutoSet(state);
		fireBreakpointChangedEvent();
	}

	public void prepareToSave() 
	{
		// Writes the engine field directly rather than calling enableEntryBreakpointsAutoSet, so
		// no EngineRequestException is possible and no change event fires.
		fDbgTgt.getDebugEngine()._entryBreakpointsAutoSetEnabled = fEnabled;
	}
	
    public static PICLStopAtAllFunctionEntryBreakpoint findBreakpoint(PDTDebugTarget target)
    {
		if (target == null)
			return null;
		
		IBreakpointManager bkpm = target.getBreakpointManager();
		
		IBreakpoint[] bkps = bkpm.getBreakpoints(target.getModelIdentifier());
		
		for (int i=0; i<bkps.length; ++i)
		{
			IBreakpoint bkp = bkps[i];
			
			if (bkp instanceof PICLStopAtAllFunctionEntryBreakpoint)
			{
				PICLStopAtAllFunctionEntryBreakpoint b = (PICLStopAtAllFunctionEntryBreakpoint)bkp;
				
				// Matching breakpoints that belong to other targets with the same model identifier
				// are skipped; the first match is returned, or null if none matches.
				if (b.getDebugTarget() == target)
					return b;
			}
		}
		
		return null;
    }
}
