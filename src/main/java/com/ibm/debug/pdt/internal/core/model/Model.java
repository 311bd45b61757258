/*
 * Holds process-wide behaviour switches as bits in one static int, which the will methods read and
 * the setters change. Each setter ORs its bit in to turn it on, and clears the bit only when it is
 * already set.
 */
package com.ibm.debug.pdt.internal.core.model;

public abstract class Model
{
	/**
	 * Each constant is a distinct power of two, so the flags share one int without overlapping.
	 */
	public static final int HANDLE_AMBIGUOUS_BREAKPOINTS = 1;
	public static final int SUPPRESS_ERROR_EVENTS_DURING_RESTORE = 2;
	public static final int SUPPRESS_MESSAGE_EVENTS_DURING_RESTORE = 4;
	public static final int HANDLE_AMBIGUOUS_MONITORED_EXPRESSIONS = 8;
	public static final int REUSE_DEBUG_ENGINES = 16;

	/**
	 * Starts as 1|2|4|8 = 15, so every switch except engine reuse is on.
	 */
	private static int _behaviourFlags =
			HANDLE_AMBIGUOUS_BREAKPOINTS | SUPPRESS_ERROR_EVENTS_DURING_RESTORE
			| SUPPRESS_MESSAGE_EVENTS_DURING_RESTORE |
			HANDLE_AMBIGUOUS_MONITORED_EXPRESSIONS;
	
	/**
	 * Returns the whole bit set; test one switch with a mask such as value & REUSE_DEBUG_ENGINES.
	 */
	public static int getModelBehaviour()
	{
		return _behaviourFlags;
	}
	
	public static void handleAmbiguousBreakpoints(boolean handle)
	{
		// Clearing uses XOR, which toggles, so the will check stops a cleared bit from being set
		// again; for example, 15 becomes 14 on the first false call and stays 14 on the second.
		if (handle)
			_behaviourFlags |= HANDLE_AMBIGUOUS_BREAKPOINTS;
		else if (willHandleAmbiguousBreakpoints())
			_behaviourFlags ^= HANDLE_AMBIGUOUS_BREAKPOINTS;
	}
	
	public static void handleAmbiguousMonitoredExpressions(boolean handle)
	{
		if (handle)
			_behaviourFlags |= HANDLE_AMBIGUOUS_MONITORED_EXPRESSIONS;
		else if (willHandleAmbiguousMonitoredExpressions())
			_behaviourFlags ^= HANDLE_AMBIGUOUS_MONITORED_EXPRESSIONS;
	}
	
	public static void suppressErrorEventsDuringRestore(boolean suppress)
	{
		if (suppress)
			_behaviourFlags |= SUPPRESS_ERROR_EVENTS_DURING_RESTORE;
		else if (willSuppressErrorEventsDuringRestore())
			_behaviourFlags ^= SUPPRESS_ERROR_EVENTS_DURING_RESTORE;
	}

	public static void suppressMessageEventsDuringRestore(boolean suppress)
	{
		if (suppress)
			_behaviourFlags |= SUPPRESS_MESSAGE_EVENTS_DURING_RESTORE;
		else if (willSuppressMessageEventsDuringRestore())
			_behaviourFlags ^= SUPPRESS_MESSAGE_EVENTS_DURING_RESTORE;
	}

	public static boolean willHandleAmbiguousBreakpoints()
	{
		if((_behaviourFlags & HANDLE_AMBIGUOUS_BREAKPOINTS) != 0)
			return true;
		
		return false;
	}
	
	public static boolean willHandleAmbiguousMonitoredExpressions()
	{
		if((_behaviourFlags & HANDLE_AMBIGUOUS_MONITORED_EXPRESSIONS) != 0)
			return true;
		
		return false;
	}
	
	public static boolean willReuseDebugEngines()
	{
		if((_behaviourFlags & REUSE_DEBUG_ENGINES) != 0)
			return true;
		
		return false;
	}

	public static boolean willSuppressErrorEventsDuringRestore()
	{
		if((_behaviourFlags & SUPPRESS_ERROR_EVENTS_DURING_RESTORE) != 0)
			return true;
		
		return false;
	}

	public static boolean willSuppressMessageEventsDuringRestore()
	{
		if((_behaviourFlags & SUPPRESS_MESSAGE_EVENTS_DURING_RESTORE) != 0)
			return true;
		
		return false;
	}
}
