/*
 * Receives trace callbacks for debugger activity: thread events and thread actions, user actions
 * on variables and memory, forks, execs, exceptions and generic coded events. The short constants
 * are codes for the matching trace method's action or fork-handling argument, and each group
 * starts again at zero, so a code means something only together with the method it is passed to.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.ThreadEvent;

import java.util.Map;

public interface IPDTDebugTracer
{
	public abstract void traceThreadEvent(ThreadEvent event);
	public abstract void traceThreadAction(DebuggeeThread thread, short action);
	/**
	 * Codes for the action argument of traceThreadAction, running from 0 to 11.
	 */
	public static final short THREAD_ACTION_STEP_DEBUG = 0;
	public static final short THREAD_ACTION_STEP_INTO = 1;
	public static final short THREAD_ACTION_STEP_OVER = 2;
	public static final short THREAD_ACTION_STEP_RETURN = 3;
	public static final short THREAD_ACTION_RESUME = 4;
	public static final short THREAD_ACTION_SUSPEND = 5;
	public static final short THREAD_ACTION_RUNTOLINE = 6;
	public static final short THREAD_ACTION_JUMPTOLINE = 7;
	public static final short THREAD_ACTION_STEPEXCEPTION = 8;
	public static final short THREAD_ACTION_IGNOREEXCEPTION = 9;
	public static final short THREAD_ACTION_RUNEXCEPTION = 10;
	public static final short THREAD_ACTION_TERMINATION = 11;
	
	public abstract void traceUserAction(Object subject, short action, String [] args);
	/**
	 * Variable codes run from 0 to 2 and memory codes from 3 to 5, so both kinds can be told apart
	 * in the one action argument of traceUserAction.
	 */
	public static final short VARIABLE_ACTION_EDIT = 0;
	public static final short VARIABLE_ACTION_ADD_MONITOR = 1;
	public static final short VARIABLE_ACTION_CHANGE_REP = 2;
	
	public static final short MEMORY_ACTION_EDIT = 3;
	public static final short MEMORY_ACTION_ADD = 4;
	public static final short MEMORY_ACTION_GOTO_ADDRESS = 5;
	
	public abstract void traceFork(DebuggeeThread parent, short forkhandling);
	/**
	 * Codes for the forkhandling argument of traceFork, telling which side of the fork is
	 * followed.
	 */
	public static final short FORK_AND_FOLLOW_PARENT = 0;
	public static final short FORK_AND_FOLLOW_CHILD = 1;
	public static final short FORK_AND_FOLLOW_BOTH = 2;
	
	public abstract void traceExec(DebuggeeThread thread, String programName, boolean successful);
	
	public abstract void traceException(DebuggeeThread thread, String description); 
	
	public abstract void traceEvent(DebuggeeThread thread, short code, String name, Map<String, String> attributes);
}
