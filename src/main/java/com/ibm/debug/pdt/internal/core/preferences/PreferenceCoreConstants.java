package com.ibm.debug.pdt.internal.core.preferences;

// Constants used for debug preferences for the core

public class PreferenceCoreConstants 
{	
	/**
	 * Node path for the core preferences, and the parent of the exceptionsDefault child node.
	 */
	public static final String PREF_CORE_QUALIFIER = "com.ibm.debug.pdt.core"; //$NON-NLS-1$
	
    /**
	 * Preference key for specifying the name of the file that the EPDC commands and replies are written
	 * to.
	 */
	public static final String PREF_TRACEFILENAME	= "trace_file_name"; //$NON-NLS-1$	
	/**
	 * Directory of the trace file; its default is the workspace location path.
	 */
	public static final String PREF_TRACEFILEDIR	= "trace_file_dir"; //$NON-NLS-1$

	/**
	 * Preference key for specifying if EPDC command/reply tracing is enabled or not
	 */
	public static final String PREF_TRACEEPDC 		= "trace_EPDC"; //$NON-NLS-1$
	
	/**
	 * Child node name used under both the old UI qualifier and the core qualifier.
	 */
	public static final String PREF_EXCEPTIONS_DEFAULT	= "exceptionsDefault"; //$NON-NLS-1$
}
