/*
 * Collects the numeric codes used by the EPDC requests, replies and structures. It also holds
 * three pairs of lookup tables that turn an engine, OS or hardware code into a key character and a
 * display name. Within each pair, the char array and the String array are indexed by the same
 * code, so they must keep the same length and order. The int constants are grouped by use, and
 * request classes such as EReqVersion pass their code to the EPDC_Request constructor.
 */
package com.ibm.debug.pdt.internal.epdc;

/**
 * EPDC constants. The engine, OS and hardware tables are indexed by the codes of the initialize
 * reply. The int constants label values in EPDC dumps, which find them by name prefix through
 * reflection.
 */
public interface IEPDCConstants
{
	// Engine ID codes 0 to 11: one character each for the unique engine key, and a name
	public static final char[] ENGINE_TYPE_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B' };
	/**
	 * Lines up with ENGINE_TYPE_CHAR: both arrays have 12 entries, so code 10 gives key 'A' and
	 * the name at index 10. The two arrays must be changed together.
	 */
	public static final String[] ENGINE_ID_String = { "Unknown", "Engine 1", "SLD", "DBX", "PICL", "Engine 5", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"iSeries", "Engine 7", "Engine 8", "TPF", "Debug Tool", "zTPF" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	// OS codes 0 to 13
	public static final char[] PLATFORM_OS_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D' };
	/**
	 * Fourteen entries, matching PLATFORM_OS_CHAR entry for entry; code 12 gives key 'C' and the
	 * name at index 12. Java array indexing throws ArrayIndexOutOfBoundsException for any code
	 * past 13 or below 0.
	 */
	public static final String[] PLATFORM_OS_String = { "Unknown", "OS 1", "390 OS 2", "390 OS 3", "iSeries", "AIX", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"Windows", "OS 7", "OS 8", "OS 9", "Linux", "TPF", "zTPF", "390 OS 13" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	// Hardware codes 0 to 10
	public static final char[] PLATFORM_HDW_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A' };
	/**
	 * Eleven entries, matching PLATFORM_HDW_CHAR; code 10 gives key 'A'. Indexing with a code past
	 * 10 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] PLATFORM_HDW_String = { "Unknown", "Intel 1", "Intel 2", "390 3", "390 4", "Hardware 5", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"Hardware 6", "Hardware 7", "Hardware 8", "Hardware 9", "Intel 10" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	// Request and reply codes
	public static final int Remote_BreakpointLocation = 1;
	public static final int Remote_Execute = 2;
	public static final int Remote_Expression = 3;
	public static final int Remote_ExpressionDisable = 4;
	public static final int Remote_ExpressionEnable = 5;
	public static final int Remote_ExpressionFree = 6;
	public static final int Remote_ExpressionValueModify = 7;
	public static final int Remote_PartGet = 8;
	public static final int Remote_ExpressionRepTypeSet = 9;
	public static final int Remote_EntrySearch = 10;
	public static final int Remote_ExpressionSubTree = 11;
	public static final int Remote_ExpressionSubTreeDelete = 12;
	public static final int Remote_Stack = 13;
	public static final int Remote_StackFree = 14;
	public static final int Remote_StackBuildView = 15;
	public static final int Remote_PointerDeref = 16;
	public static final int Remote_PartOpen = 17;
	public static final int Remote_PartSet = 18;
	/**
	 * Sent by EReqViewFileInfoSet.
	 */
	public static final int Remote_ViewFileInfoSet = 19;
	public static final int Remote_StorageFree = 20;
	public static final int Remote_ExceptionStatusChange = 21;
	public static final int Remote_ModuleAdd = 22;
	public static final int Remote_ModuleRemove = 23;
	public static final int Remote_StringFind = 24;
	public static final int Remote_TerminatePgm = 25;
	public static final int Remote_ThreadFreeze = 26;
	public static final int Remote_ThreadThaw = 27;
	/**
	 * Sent by EReqViewsVerify.
	 */
	public static final int Remote_ViewsVerify = 28;
	public static final int Remote_InitializeDE = 29;
	public static final int Remote_PreparePgm = 30;
	public static final int Remote_StartPgm = 31;
	public static final int Remote_BreakpointEnable = 34;
	public static final int Remote_BreakpointEvent = 35;
	public static final int Remote_BreakpointDisable = 36;
	public static final int Remote_BreakpointClear = 37;
	public static final int Remote_BreakpointEntryAutoSet2 = 38;
	public static final int Remote_LocalVariable = 40;
	public static final int Remote_LocalVariableFree = 41;
	/**
	 * Sent by EReqTerminateDE; the engine's reply carries this same code.
	 */
	public static final int Remote_TerminateDE = 42;
	public static final int Remote_EntryWhere = 43;
	public static final int Remote_CommandLog = 44;
	public static final int Remote_ProcessAttach = 46;
	public static final int Remote_ProcessDetach = 47;
	public static final int Remote_ProcessListGet = 48;
	public static final int Remote_ProcessAttach2 = 49;
	public static final int Remote_ContextConvert = 50;
	public static final int Remote_Registers2 = 55;
	public static final int Remote_RegistersFree2 = 56;
	public static final int Remote_ThreadInfoGet = 65;
	/**
	 * Sent by EReqVersion, the first request of a session.
	 */
	public static final int Remote_Version = 66;
	public static final int Remote_ProgramInput = 67;
	public static final int Remote_LocalFilterList = 68;
	public static final int Remote_GlobalList = 69;
	public static final int Remote_GlobalSymbolQuery = 70;
	public static final int Remote_StorageGetBlock = 71;
	public static final int Remote_StoragePutBlock = 72;
	public static final int Remote_StorageConvertToAddress = 73;
	public static final int Remote_ExpressionNodeAction = 74;
	public static final int Remote_Notify = 76;
	public static final int Remote_HiddenCommandLog = 77;
	public static final int Remote_ReSync = 78;
	public static final int Remote_VersionSecure = 79;
	/**
	 * Codes from 204 upward form a second, sparse range. Values such as 205 to 208 have no
	 * constant.
	 */
	public static final int Remote_RemoteHalt = 204;
	/**
	 * Sent by EReqTypesNumGet, with one of the LANG_ ids as its body.
	 */
	public static final int Remote_TypesNumGet = 209;
	public static final int Remote_ContextQualGet = 211;
	public static final int Remote_StorageUsageCheckSet = 214;
	public static final int Remote_JobsListGet = 215;
	public static final int Remote_RegistersDetailsGet = 216;
	public static final int Remote_StackDetailsGet = 218;
	public static final int Remote_ProcessDetailsGet = 219;
	public static final int Remote_GetEngineSettings = 220;
	public static final int Remote_PutEngineSettings = 221;
	public static final int Remote_ViewSearchPath = 227;
	public static final int Remote_GetEventContent = 229;
	public static final int Remote_PutEventContent = 230;
	public static final int Remote_SourcePathUpdate = 231;
	public static final int Remote_GetNodeExpression = 232;
	public static final int Remote_GetList = 233;
	public static final int Remote_ModuleSideFileUpdate = 234;
	public static final int Remote_Playback = 235;
	public static final int Remote_PlaybackControl = 236;
	public static final int Remote_StartCC = 237;
	public static final int Remote_StopCC = 238;
	public static final int Remote_GetFile = 240;
	public static final int Remote_EngineFailure = 999;
	public static final int Remote_SessionTrace = 1003;

	// Reply return codes
	public static final int ExecRc_OK = 0;
	public static final int ExecRc_VersionOutOfRange = 1;
	public static final int ExecRc_Reconnect = 2;
	public static final int ExecRc_PartSetFailed = 7;
	public static final int ExecRc_EngineTerminating = 126;
	public static final int ExecRc_Ambiguous = 322;
	/**
	 * Written in hex: 0x141 is 321, one below ExecRc_Ambiguous.
	 */
	public static final int ExecRc_MacroNotFound = 0x141;
	public static final int ExecRc_Event = 333;

	// Reasons why the program stopped
	public static final int Why_Done = 0;
	public static final int Why_Breakpoint = 1;
	public static final int Why_Breakpoint2 = 2;
	public static final int Why_ProgramEnded = 3;
	public static final int Why_Exception5 = 5;
	public static final int Why_Exception6 = 6;
	public static final int Why_Exception7 = 7;
	public static final int Why_Exception8 = 8;
	public static final int Why_ProgramEnded11 = 11;
	public static final int Why_ProgramEnded13 = 13;
	public static final int Why_ProgramEnded14 = 14;
	public static final int Why_Fork = 15;
	public static final int Why_Exec = 16;
	public static final int Why_StillRunning = 17;
	public static final int Why_StillRunning18 = 18;

	// Language IDs
	public static final int LANG_C = 1;
	public static final int LANG_CPP = 2;
	public static final int LANG_PLI = 4;
	public static final int LANG_RPG = 5;
	public static final int LANG_COBOL = 6;
	public static final int LANG_ASM = 7;
	public static final int LANG_CL = 9;
	public static final int LANG_PLX = 17;

	// Monitored expression types
	public static final int MonTypePopup = 2;
	public static final int MonTypeLocal = 3;

	// Breakpoint types
	public static final int LineBkpType = 0;
	public static final int AddressBkpType = 1;
	public static final int EntryBkpType = 2;
	public static final int MacroBkpType = 3;
	public static final int LoadBkpType = 5;
	public static final int WatchBkpType = 6;
	public static final int EnhancedWatchBkpType = 7;
	public static final int OccurrenceBkpType = 8;
	public static final int LoadRunToEntryBkpType = 12;

	// Thread debug states, as ECPThread keeps them
	public static final int StdThdDisabled = 1;
	public static final int StdThdTerminated = 2;
	public static final int StdThdStopped = 4;
	public static final int StdThdRunning = 5;
}
