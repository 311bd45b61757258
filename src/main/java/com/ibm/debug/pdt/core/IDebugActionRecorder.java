package com.ibm.debug.pdt.core;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugElement;

/**
 * This interface is for tracking the actions of the debugger from the user interface.
 */
public interface IDebugActionRecorder 
{
    /**
     * Records one action on the given debug element; the action is passed as an integer code.
     */
    public void record(IDebugElement element, int action);
    public void addBreakpoint(IBreakpoint breakpoint);
    public void removeBreakpoint(IBreakpoint breakpoint);
    public void startRecording (String filename);    
    public void launch(ILaunch launch);
    public void stopRecording();    
    public void insertLine(String line);
}
