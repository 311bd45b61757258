/*
 * Loads the localized label texts of the debug model into the public static fields below, once,
 * the first time the class is used. NLS.initializeMessages reads the bundle named by BUNDLE_NAME
 * and assigns each key's text to the static String field with exactly the same name. A field is
 * only filled when its name matches a bundle key character for character. Renaming a field
 * therefore means renaming its key in the properties file as well.
 */
package com.ibm.debug.pdt.internal.core;

import org.eclipse.osgi.util.NLS;

/**
 * Label text retrieval util for the PICL debug model
 */
public class PICLLabels extends NLS {
	/**
	 * The base name of the properties bundle, resolved like a class name. Moving or renaming the
	 * properties file means changing this string to match.
	 */
	private static final String	BUNDLE_NAME				= "com.ibm.debug.pdt.internal.core.PICLLabels"; //$NON-NLS-1$

	// thread attributes and the thread states of engines before EPDC level 307
	public static String		Thread_Name;
	public static String		Thread_State;
	/**
	 * There is one label for each numbered thread state. A further state needs both a new field
	 * here and a matching key in the bundle.
	 */
	public static String		Thread_State_0;
	public static String		Thread_State_1;
	public static String		Thread_State_2;
	public static String		Thread_State_3;
	public static String		Thread_State_4;
	public static String		Thread_Priority;
	public static String		Thread_Group;
	public static String		Thread_ThreadBlockingThread;

	// debug target
	public static String		picl_debug_target_state_connecting;
	public static String		picl_debug_target_state_connected;
	public static String		picl_debug_target_state_initialized;
	public static String		picl_debug_target_state_processstopped;
	public static String		picl_debug_target_state_processended;
	public static String		picl_debug_target_state_processadded;
	public static String		picl_debug_target_state_engine_terminating;
	public static String		picl_debug_target_state_engine_terminated;
	public static String		picl_debug_target_state_waiting;
	public static String		picl_debug_target_state_running;
	public static String		picl_debug_target_state_processterminating;
	public static String		picl_debug_target_state_disconnected;
	public static String		picl_debug_target_label_full2;
	public static String		picl_debug_target_label_error;
	public static String		picl_debug_target_platform_unknown;
	public static String		TeamDebugLabel;

	// breakpoints
	public static String		StopAtAllEntryPointsBreakpoint_baseLabel;
	public static String		StopAtAllEntryPointsBreakpoint_entry_baseLabel;
	public static String		StopAtAllEntryPointsBreakpoint_identifierFormat;
	public static String		picl_watch_BP_register_expression;

	// threads, stack frames, variables, modules and files
	public static String		picl_thread_label_normal;
	public static String		picl_thread_label_addstate;
	public static String		picl_thread_state_terminated;
	public static String		picl_stack_frame_label_unknown;
	public static String		picl_stack_frame_no_stack_info;
	public static String		picl_variable_not_supported;
	public static String		picl_module_no_modules;
	public static String		picl_file_no_source;
	public static String		picl_file_no_source_label2;
	public static String		EngineSuppliedView_labelUnknown;
	public static String		sourcelocation_debugEngine_label;
	public static String		PendingValues;

	/**
	 * The grouping of fields is only for readability. NLS matches fields to keys by name, so their
	 * order has no effect.
	 */
	public static String		AmbiguousMonitoredExpressionHandler_job;
	public static String		AmbiguousMonitoredExpressionHandler_monitorDetails;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, PICLLabels.class);
	}
}
