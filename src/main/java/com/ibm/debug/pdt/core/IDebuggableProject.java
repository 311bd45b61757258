package com.ibm.debug.pdt.core;

import org.eclipse.core.resources.IResource;

/*
 * The debug tooling responsible for processing line breakpoints (this includes project-specific functionality applied
 * as part of the Forte debugging activities) will query this interface to obtain the function list information for
 * project in question.
 * 
 * The intent is not to use the PICL debug interface.
 */
public interface IDebuggableProject
{
	// valid target platforms
	public static final byte AS400		= 1;
	/**
	 * The target platform codes run from 1 to 4 and are the values getTargetPlatform returns. A
	 * value of 0 matches none of them.
	 */
	public static final byte S390		= 2;
	public static final byte WININTEL	= 3;
	public static final byte LINUX		= 4;

	/**
	 * Returns what platform the debuggable project is targeting.
	 * 
	 * @return byte
	 */
	public byte getTargetPlatform();

	/**
	 * Returns a list of fully-qualified function names for the project.
	 * 
	 * @return String[]
	 * @param resource database file
	 */
	public String[] getFunctionList(IResource resource);

	/**
	 * Returns program name and module name if source search path matches to real DB2 database path
	 * 
	 * @param resource
	 * @return String[]
	 */
	public String[] getSourceBreakpointProgramModuleName(IResource resource);

	/**
	 * Returns a list of source search paths for the project.
	 * 
	 * @return String[]
	 */
	public String[] getSourceSearchPaths();
}
