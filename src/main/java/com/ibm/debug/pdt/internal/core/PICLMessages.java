/*
 * Loads user-facing message text for the debugger core. A static initializer passes BUNDLE_NAME
 * and this class to NLS.initializeMessages, which reads the matching properties bundle and assigns
 * each public static String field whose name equals a key in it. Any first use of a field triggers
 * class initialization, so the fields hold text before any caller reads them. Callers only read
 * these fields; nothing else in the class builds or changes the strings.
 */
package com.ibm.debug.pdt.internal.core;

import org.eclipse.osgi.util.NLS;

/**
 * Message text retrieval util for PICL plugin
 */
public class PICLMessages extends NLS {
	/**
	 * Resolved by NLS as a classpath bundle path,
	 * com/ibm/debug/pdt/internal/core/PICLMessages.properties plus locale variants. Moving or
	 * renaming the properties file without updating this string breaks every lookup at once.
	 */
	private static final String	BUNDLE_NAME				= "com.ibm.debug.pdt.internal.core.PICLMessages"; //$NON-NLS-1$

	/**
	 * Each field name is the exact key in the properties file, so renaming a field without
	 * renaming its key loses that message's text. Adding a message means adding both a field here
	 * and a matching key there.
	 */
	public static String		picl_common_comm_failure;
	public static String		picl_common_connection_terminated;
	public static String		picl_common_connection_lost;
	public static String		picl_common_program_terminated;

	/**
	 * Fields are grouped only by the area that reports them; the grouping has no effect on
	 * loading, since NLS matches on name alone.
	 */
	public static String		addSourceLocation_editorMessage3;
	public static String		addSourceLocation_editorMessage4;
	public static String		sourceSearch_unsupportedError;
	public static String		picl_thread_error_not_supported;

	public static String		picl_storage_map_error_file_error;

	/**
	 * Memory-view failure texts share the picl_memory_error_ prefix, which is part of each key and
	 * must appear in the properties file as written.
	 */
	public static String 		picl_memory_error_base_address_not_set;
	public static String 		picl_memory_error_length_request_not_supported;
	public static String 		picl_memory_error_invalid_address;
	public static String 		picl_memory_error_unable_to_retrieve_memory;
	public static String		picl_memory_error_unable_to_write_memory;
	public static String		picl_memory_error_not_supported;
	public static String		picl_memory_error_invalid_memory_operation;
	public static String		picl_memory_error_invalid_location;
	public static String		picl_memory_error_enhanced_not_supported;
	public static String		picl_memory_error_unable_convert_to_address;

	public static String		PICLBreakpoint_setup_failed;

	/**
	 * Errors raised when a request to the debug engine cannot be served, such as a busy,
	 * terminated or unlaunched engine.
	 */
	public static String		picl_debug_target_error_engine_busy;
	public static String		picl_debug_target_error_request_failed;
	public static String		picl_debug_target_error_unsupported_engine;
	public static String		picl_debug_target_no_message_text2;
	public static String		picl_debug_target_error_engineNotLaunched;
	public static String		picl_debug_target_warning_engine_is_terminated;
	public static String		picl_debug_target_no_debug_info;

	/**
	 * Validation texts for breakpoint wizard pages; each key carries its wizard and page prefix,
	 * for example LineBPWizard_page1_.
	 */
	public static String		LoadBPWizard_page1_dllError;
	public static String		OccurrenceBPWizard_page1_conditionError;
	public static String		AddressBPWizard_page1_addressError;
	public static String		AddressBPWizard_page1_locationError;
	public static String		LineBPWizard_page1_lineError;
	public static String		LineBPWizard_page1_resourceError;
	public static String		EntryBPWizard_page1_entryError;
	public static String		MacroBPWizard_macro_not_found;
	public static String		WatchBPWizard_page1_addressError;
	public static String		WatchBPWizard_page1_bytesError;

	public static String		BreakpointWizard_targetError;
	public static String		BreakpointWizard_optional_fromError;
	public static String		BreakpointWizard_optional_toError;
	public static String		BreakpointWizard_optional_everyError;
	public static String		AddExceptionDialog_unsupported;

	/**
	 * Two separate keys; both must exist in the bundle, because each field is filled
	 * independently.
	 */
	public static String		EngineNoResponseDialog_confirmationWaiting;
	public static String		EngineNoResponseDialog_confirmationWaiting2;

	public static String		EnhancedWatchBPWizard_page1_NaNFromStringError;
	public static String		EnhancedWatchBPWizard_page1_InvalidRangeError;
	public static String		EnhancedWatchBPWizard_page1_RegisterGetError;
	public static String		EnhancedWatchBPWizard_page1_ModuleListGetError;
	public static String		EnhancedWatchBPWizard_page1_ModuleSublistGetError;
	public static String		EnhancedWatchBPWizard_page1_ModuleObjectsListGetError;

	public static String		LaunchConfig_configMultiple;
	public static String		Load_unsupportedDaemonLaunch;

	public static String		PICLLoadLaunchConfigTab1_daemonFailedToStartError;
	public static String		PICLAttachLaunchConfigTab1_pidFormatError;
	public static String		PICLAttachLaunchConfigTab1_badPIDError;

	public static String		MonitorExpressionDialog_error_invalid_thread;
	public static String		AddRegisterMonitorAction_error_invalid_name;
	/**
	 * The annotations do not exempt this field from loading; NLS still assigns it from its key
	 * like every other public static String here.
	 */
	@SuppressWarnings("restriction")
	@Deprecated
	public static String		AddRegisterMonitorAction_error_could_not_open_view;
	public static String		AddSnippetToMonitorAction_error_invalid_text;
	public static String		AddSnippetToMonitorAction_error_invalid_line;
	public static String		AddSnippetToMonitorAction_error_invalid_selection;
	public static String		AddSnippetToMonitorAction_error_unknown_editorinput;
	public static String		AddSnippetToMonitorAction_error_editor_not_found;
	public static String		AddSnippetToMonitorAction_error_invalid_viewfile;
	public static String		AddSnippetToStorageMonitorAction_error_invalid_text;
	public static String		AddSnippetToStorageMonitorAction_error_invalid_selection;
	public static String		AddSnippetToStorageMonitorAction_error_editor_not_found;
	public static String		AddSnippetToMonitorAction_error_ambiguous_monitor;
	public static String		AddSnippetToMonitorAction_error_invalid_expression;
	public static String		AddSnippetToMonitorAction_error_general;
	public static String		AddSnippetToMonitorAction_error_toolong;
	public static String 		DebugConsoleViewOverwritePrompt;
	public static String 		DebugFileContextsDialog_error1;
	public static String 		FeatureNotSupported;
	public static String 		FindTextDialog_error1;
	public static String 		FindFunctionDialog_error1;
	public static String 		FindFunctionDialog_error4;

	public static String		DebugViewMenuListener_error1;
	public static String		EngineSuppliedViewEditorInput_ErrorLoadingContent;

	public static String		InternalError;
	public static String		PICLDebugTarget_TempDirectoryNotFound;
	/**
	 * The field name is the key as it stands, so the properties file must contain exactly
	 * CRRDG3061W.
	 */
	public static String		CRRDG3061W;

	public static String		picl_engine_request_breakpoint_entry_function_not_found;
	public static String		picl_engine_request_cannot_use_incomplete_location;

	public static String		sourcelocation_debugEnginePath_changeWarning;
	public static String		SecureConnectDialog_InvalidUserID;
	public static String		SecureConnectDialog_InvalidPassword;
	/**
	 * The misspelling is part of the key; correcting only the field name, or only the properties
	 * entry, would break the match.
	 */
	public static String 		picl_file_mismatch_eror;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, PICLMessages.class);
	}
}
