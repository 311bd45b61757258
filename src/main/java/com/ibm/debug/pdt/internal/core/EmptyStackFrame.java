package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.Location;
import com.ibm.debug.pdt.internal.core.model.StackFrame;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

/**
 * Stack frame that is used to display the context that was unable to load with the
 * current stack frame.
 */
public class EmptyStackFrame extends StackFrame {

	/**
	 * Constructor for EmptyStackFrame.
	 * @param thread      containing this stack frame.
	 * @param debugEngine the debug engine.
	 */
	public EmptyStackFrame(DebuggeeThread thread,
			DebugEngine debugEngine) {
		super(thread, null, null, debugEngine);
	}
	
	// Determines if the viewfile referenced in this frame is diff. from the thread's current viewfile
	public boolean hasDifferentViewFileThanThread()
	{
		// Always true, so this frame is never treated as sharing the thread's view file.
		return true;
	}

	/**
	 * Get the current Location of the thread.
	 * 
	 * @return Location of the thread, or null if the debug target is terminated
	 */
	public Location getLocation()
	{
		// if the thread is terminated, there is no location to get
		if (getDebugTarget().isTerminated())
			return null;

		// The location comes from the thread, since this frame has none of its own.
		return ((DebuggeeThread)getThread()).getLocation();
	}

	public String getLabel() {
		return PICLLabels.picl_stack_frame_no_stack_info;
	}
	
	public boolean hasVariables() throws DebugException {
		return super.hasVariables();
	}

	public boolean isTopStackFrame() {
		return true;
	}
	
	public IVariable[] getVariables() throws DebugException {
		return super.getVariables();
	}
	
	public int getId() {
		return 0;
	}
	
	public boolean isDebuggable() {
		return true;
	}
}
