package com.ibm.debug.pdt.core;

import com.ibm.debug.pdt.internal.core.EngineParameters;
import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStepFilters;

/**
 * The interface that must be implemented by all debug targets in the PDT.
 */
public interface IPDTDebugTarget extends IDebugTarget, IStepFilters
{
    public DebuggeeThread getCurrentThread();

    public DebugEngine getDebugEngine();

    public boolean continueWaiting();
    
    /**
     * Paired with postResume around a resume request; preStepping and postStepping form the same
     * pair around a step.
     */
    public void preResume(boolean resumeAllThreads);
    
    public void postResume();
    
    public void preStepping(boolean stepAllThreads);
    
    public void postStepping();
    
    public IBreakpoint[] getStoppingBreakpoints();

    /**
     * The exception flag runs to the throw point of the current exception; engine failures arrive
     * as EngineRequestException.
     */
    public void resume(boolean exception) throws EngineRequestException;
    
    public void saveToProfile();
    
    public IFolder getViewFileCache() throws CoreException;

    public String getId();
    
    public int getKey();
    
    public void setLaunch(ILaunch launch);

    public boolean isAcceptingRequests();
    
    public void updateStartupInfo(EngineParameters paramEngine);
}
