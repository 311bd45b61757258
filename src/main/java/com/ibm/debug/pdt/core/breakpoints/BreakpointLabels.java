/*
 * Holds the breakpoint label texts as public static String fields, which NLS.initializeMessages
 * fills when the class is loaded, taking from the properties bundle the value whose key equals
 * each field's name. The type labels are used by the PICL breakpoints as NLS.bind patterns, with
 * the breakpoint's name as the one argument.
 */
package com.ibm.debug.pdt.core.breakpoints;

import org.eclipse.osgi.util.NLS;

/**
 * Label texts of the breakpoints: type labels and the modifiers shown after a breakpoint's label.
 */
public class BreakpointLabels extends NLS
{
	/**
	 * Base name of the properties bundle; renaming a field needs the same key change in that
	 * bundle.
	 */
	private static final String	BUNDLE_NAME	= "com.ibm.debug.pdt.core.breakpoints.BreakpointLabels"; //$NON-NLS-1$

	public static String		breakpoint_modifier_action;
	public static String		breakpoint_modifier_conditional;
	public static String		breakpoint_modifier_deferred;
	public static String		breakpoint_modifier_frequency;
	public static String		breakpoint_modifier_frequency_range;
	public static String		breakpoint_modifier_synchronous;
	public static String		breakpoint_modifier_thread;

	/**
	 * Each type label is a pattern that bindLabel binds with a single argument, the name taken
	 * from the marker.
	 */
	public static String		address_breakpoint_type_label;
	public static String		entry_breakpoint_type_label;
	public static String		line_breakpoint_type_label;
	public static String		load_breakpoint_type_label;
	public static String		macro_breakpoint_type_label;
	public static String		macrogroup_breakpoint_type_label;
	public static String		occurrence_breakpoint_type_label;
	/**
	 * Used as the name when a marker lacks the attribute that names the breakpoint.
	 */
	public static String		unknown_breakpoint_type_label;
	public static String		watch_breakpoint_type_label;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, BreakpointLabels.class);
	}
}
