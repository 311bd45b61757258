/*
 * Shared constants for the debugger: marker type IDs, breakpoint attribute key names, editor IDs,
 * monitor view menu group IDs, size limits, a charset name, the platform line separator and team
 * attribute keys.
 */
package com.ibm.debug.pdt.core;

public interface IPDTDebugConstants
{
	/**
	 * The Eclipse debug platform's generic breakpoint marker type, which breakpoint marker types
	 * build on.
	 */
	public static final String BASE_BREAKPOINT = "org.eclipse.debug.core.breakpointMarker";
	
	public static final String BREAKPOINT_RESOURCE_INFO_MARKER_ID = "com.ibm.debug.pdt.breakpointResourceInfoMarkerID";

	public static final String STOP_AT_ALL_FUNCTION_ENTRY_BREAKPOINT = "com.ibm.debug.pdt.PICLStopAtAllFunctionEntryBreakpoint";
	
	/**
	 * Interface fields are implicitly public static final, so the constants declared without
	 * public are just as visible as the ones declared with it.
	 */
	static final String SOURCE_FILE_NAME = "fileName";

	public static final String OBJECT_NAME = "objectName";
	
	static final String MODULE_NAME = "moduleName";
	
	static final String THREAD_NUMBER = "threadNumber";
	
	static final String EVERY_VALUE = "everyValue";
	
	static final String FROM_VALUE = "fromValue";
	
	static final String TO_VALUE = "toValue";
	
	static final String CONDITIONAL_EXPRESSION = "condtionalExpression";
	
	static final String ISCONDITIONAL = "isConditional";
	
	static final String BREAKPOINT_ACTION = "breakpointAction";
	
	static final String SYNC_STOP_CONTROL = "syncStopControl";
	
	static final String STATEMENT_NUMBER = "statementNumber";

	public static final String FUNCTION_NAME = "functionName";
	
	static final String ADDRESS = "address";

	static final String PART_NAME = "partName";

	static final String MACRO_NAME = "macroName";

	static final String CASE_SENSITIVE = "caseSensitive";

	static final String ORIGINAL_LINENUMBER = "originalLineNumber";

	static final String ADDRESS_OR_EXPRESSION = "addressOrExpression";

	static final String BYTE_COUNT = "byteCount";

	static final String OCCURRENCE_CONDITION = "occurrenceCondition";
	
	public static final String PDT_SOURCE_NOT_FOUND_EDITOR = "com.ibm.debug.pdt.ui.PDTSourceNotFoundEditor";
	
	public static final String PDT_PART_NOT_DEBUGGABLE_EDITOR = "com.ibm.debug.pdt.ui.PDTPartNotDebuggableEditor";

	/**
	 * Monitor view menu group IDs, kept next to each other because the two names differ only by
	 * the action prefix.
	 */
	public static final String MONITORVIEWACTIONMENU = "emptyVariableGroup";
	
	public static final String MONITORVIEWMENU = "variableGroup";

	public static final int MAXCHILDREN = 100;

	/**
	 * Charset name for APIs such as String.getBytes(String) and new String(byte[], String) that
	 * take a charset by name.
	 */
	public static final String CHARSET_UTF8 = "UTF-8";
	
	/**
	 * Read once from the JVM's line.separator property when the interface is initialized, for
	 * example "\n" on Linux or "\r\n" on Windows. It is a method call, not a compile-time
	 * constant, so callers read it at run time instead of having a value copied into their own
	 * class files.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	/*
	 * ATTRIBUTE constants
	 */
	public static final String ATTRIBUTE_PGM_NAME = "com.ibm.debug.pdt.team.pgmName";
	public static final String ATTRIBUTE_PROFILE_NAME = "com.ibm.debug.pdt.team.profileName";
	public static final String ATTRIBUTE_PROCESS_ID = "com.ibm.debug.pdt.team.processId";
	public static final String ATTRIBUTE_ENGINE = "com.ibm.debug.pdt.team.engine";
	/**
	 * Unlike the keys around it, this team attribute key has no dotted package prefix.
	 */
	public static final String ATTRIBUTE_TEAMUSER = "qteamuser";
	public static final String ATTRIBUTE_DOMINANT_THREAD = "com.ibm.debug.pdt.team.dominantThread";
	
	
	public static final String USER_LABEL = "userLabel";
	
	/**
	 * Max length of an expression
	 */
	public static final int MAX_LEN_EXPRESSION = 1024;
}
