/*
 * Decodes the engine's 128-bit function table into yes or no answers: the constructor reads four
 * big-endian ints into fWords, each is...() method asks isSet for one fixed function number, and
 * writeEPDC dumps the raw words followed by the names of the set bits. Function numbers, the
 * FUNCTIONS names and the methods must stay in step, because the dump names bit n with
 * FUNCTIONS[n] while each method hard-codes its n.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Function customization table: which functions the engine supports. On the wire 4 ints (128
 * bits); function n is bit 0x80000000 >>> (n % 32) of int n / 32. The functions are numbered in
 * the order of the is...() methods below, which is the order EPDC_EngineSession reads them in.
 */
public class EFunctCustTable extends EPDC_Structures
{
	/**
	 * Four 32-bit words give 128 bits; only functions 0 through 98 have methods and names, so bits
	 * 99 to 127 show up only in the raw hex words of the dump.
	 */
	private static final int NUM_WORDS = 4;

	/**
	 * The function names in bit order, for the dump.
	 */
	private static final String[] FUNCTIONS = {
		"DebugInitialization", "JobName", "ProgramFilelist", "HostAddress", "LicenseCheckNeeded",
		"MultipleThreads", "TerminatePGMType", "ForkFollowBoth", "ChildProcess", "IncludeFiles",
		"DebugOnDemand", "Startup", "ProcessListStartup", "PostMortemDebugMode", "PostMortemCapable",
		"EnhancedStorage", "Async", "GetLists", "TeamDebug", "MultipleBreakpointRequests",
		"EventContent", "Playback", "EnhancedCC", "CCMixed", "ChangeSourceFile", "Restart", "ModuleAdd",
		"ModuleRemove", "ProcessAttach", "ProcessDetach", "ProcessDetachKill", "ProcessDetachKeep",
		"ProcessDetachRelease", "LocalSourceFiles", "SearchLocalFirst", "EngineSearchPathUpdate",
		"ModuleSideFileUpdate", "LineBreakpoints", "StatementBreakpoint", "FunctionBreakpoints",
		"AddressBreakpoints", "Watchpoints", "ModuleLoadBreakpoints", "OccurrenceBreakpoints",
		"BreakpointEnableDisable", "BreakpointModify", "DeferredBreakpoints", "EntryBreakpointsAutoSet",
		"ConditionalBreakpoints", "Monitor8Bytes", "Monitor4Bytes", "Monitor2Bytes", "Monitor1Bytes",
		"Monitor0_128Bytes", "DateBreakpoints", "BreakpointThreads", "BreakpointFrequency",
		"AmbiguousBreakpoint", "AmbiguousAllBreakpoint", "EngineBreakpoint", "MonitorAuto",
		"ChgaddrConditionalBreakpoints", "ThreadSpecificBreakpointsOnly", "BreakpointActions",
		"MacroBreakpoints", "MacroGroupBreakpoints", "EnhancedWatchpoints",
		"BreakpointSyncAsyncStopControl", "SourceEntryBreakpoint", "MonitorEnableDisable",
		"MonitorAnyLocals", "LocalFilters", "GlobalList", "GlobalSymbols", "MonitoringExpressions",
		"NewMonitorFormat", "GetNodeExpression", "MonitorLocalVariables", "MonitorRegisters",
		"MonitorStack", "MonitorStorage", "CommandLog", "HiddenCommandLog", "ProgramIO", "ModulesView",
		"ThreadFreezeThaw", "StepOver", "StepInto", "StepDebug", "StepReturn", "RunToLocation",
		"JumpToLocation", "Halt", "StorageUsageCheck", "RunToEntry", "ExceptionFilter",
		"ExceptionExamine", "ExceptionStep", "ExceptionRun" };

	/**
	 * fWords[0] holds functions 0 to 31, fWords[1] 32 to 63, fWords[2] 64 to 95 and fWords[3] 96
	 * to 127; the constructor fills all four in that order.
	 */
	private final int[] fWords = new int[NUM_WORDS];

	EFunctCustTable(DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(engineSession);
		for (int i = 0; i < NUM_WORDS; i++)
		{
			// readInt is big-endian, so the first byte received holds functions 0 to 7 of its
			// word, function 0 in its top bit.
			fWords[i] = in.readInt();
		}
	}

	private boolean isSet(int function)
	{
		// The unsigned shift matters: with >> the sign bit would smear, 0x80000000 >> 1 giving
		// 0xC0000000 and testing two bits. Example: function 37 is word 37 / 32 = 1 with mask
		// 0x80000000 >>> 5 = 0x04000000. function must lie between 0 and 127, or the array index
		// fails.
		return (fWords[function / 32] & (0x80000000 >>> (function % 32))) != 0;
	}

	public boolean isDebugInitializationSupported()
	{
		// Function 0 is the top bit, 0x80000000, of fWords[0].
		return isSet(0);
	}

	public boolean isJobNameSupported()
	{
		return isSet(1);
	}

	public boolean isProgramFilelistSupported()
	{
		return isSet(2);
	}

	public boolean isHostAddressSupported()
	{
		return isSet(3);
	}

	public boolean isLicenseCheckNeeded()
	{
		return isSet(4);
	}

	public boolean isMultipleThreadsSupported()
	{
		// Function 5 tests fWords[0] & 0x04000000.
		return isSet(5);
	}

	public boolean isTerminatePGMTypeSupported()
	{
		return isSet(6);
	}

	public boolean isForkFollowBothSupported()
	{
		return isSet(7);
	}

	public boolean isChildProcessSupported()
	{
		return isSet(8);
	}

	public boolean isIncludeFilesSupported()
	{
		return isSet(9);
	}

	public boolean isDebugOnDemandSupported()
	{
		return isSet(10);
	}

	public boolean isStartupSupported()
	{
		return isSet(11);
	}

	public boolean isProcessListStartupSupported()
	{
		return isSet(12);
	}

	public boolean isPostMortemDebugMode()
	{
		return isSet(13);
	}

	public boolean isPostMortemCapableSupported()
	{
		return isSet(14);
	}

	public boolean isEnhancedStorageSupported()
	{
		return isSet(15);
	}

	public boolean isAsyncSupported()
	{
		return isSet(16);
	}

	public boolean isGetListsSupported()
	{
		return isSet(17);
	}

	public boolean isTeamDebugSupported()
	{
		return isSet(18);
	}

	public boolean isMultipleBreakpointRequestsSupported()
	{
		return isSet(19);
	}

	public boolean isEventContentSupported()
	{
		return isSet(20);
	}

	public boolean isPlaybackSupported()
	{
		return isSet(21);
	}

	public boolean isEnhancedCCSupported()
	{
		return isSet(22);
	}

	public boolean isCCMixedSupported()
	{
		return isSet(23);
	}

	public boolean isChangeSourceFileSupported()
	{
		return isSet(24);
	}

	public boolean isRestartSupported()
	{
		return isSet(25);
	}

	public boolean isModuleAddSupported()
	{
		return isSet(26);
	}

	public boolean isModuleRemoveSupported()
	{
		return isSet(27);
	}

	public boolean isProcessAttachSupported()
	{
		return isSet(28);
	}

	public boolean isProcessDetachSupported()
	{
		return isSet(29);
	}

	public boolean isProcessDetachKillSupported()
	{
		return isSet(30);
	}

	public boolean isProcessDetachKeepSupported()
	{
		// Function 31 is the last bit of fWords[0]: 0x80000000 >>> 31 = 0x00000001.
		return isSet(31);
	}

	public boolean isProcessDetachReleaseSupported()
	{
		// Function 32 starts the second word: fWords[1] & 0x80000000.
		return isSet(32);
	}

	public boolean isLocalSourceFilesSupported()
	{
		return isSet(33);
	}

	public boolean isSearchLocalFirst()
	{
		return isSet(34);
	}

	public boolean isEngineSearchPathUpdateSupported()
	{
		return isSet(35);
	}

	public boolean isModuleSideFileUpdateSupported()
	{
		return isSet(36);
	}

	public boolean isLineBreakpointsSupported()
	{
		return isSet(37);
	}

	public boolean isStatementBreakpointSupported()
	{
		return isSet(38);
	}

	public boolean isFunctionBreakpointsSupported()
	{
		return isSet(39);
	}

	public boolean isAddressBreakpointsSupported()
	{
		return isSet(40);
	}

	public boolean isWatchpointsSupported()
	{
		return isSet(41);
	}

	public boolean isModuleLoadBreakpointsSupported()
	{
		return isSet(42);
	}

	public boolean isOccurrenceBreakpointsSupported()
	{
		return isSet(43);
	}

	public boolean isBreakpointEnableDisableSupported()
	{
		return isSet(44);
	}

	public boolean isBreakpointModifySupported()
	{
		return isSet(45);
	}

	public boolean isDeferredBreakpointsSupported()
	{
		return isSet(46);
	}

	public boolean isEntryBreakpointsAutoSetSupported()
	{
		return isSet(47);
	}

	public boolean isConditionalBreakpointsSupported()
	{
		return isSet(48);
	}

	public boolean isMonitor8BytesSupported()
	{
		// Function 49 is in fWords[1]; 49 % 32 = 17 gives the mask 0x00004000.
		return isSet(49);
	}

	public boolean isMonitor4BytesSupported()
	{
		return isSet(50);
	}

	public boolean isMonitor2BytesSupported()
	{
		return isSet(51);
	}

	public boolean isMonitor1BytesSupported()
	{
		return isSet(52);
	}

	public boolean isMonitor0_128BytesSupported()
	{
		return isSet(53);
	}

	public boolean isDateBreakpointsSupported()
	{
		return isSet(54);
	}

	public boolean isBreakpointThreadsSupported()
	{
		return isSet(55);
	}

	public boolean isBreakpointFrequencySupported()
	{
		return isSet(56);
	}

	public boolean isAmbiguousBreakpointSupported()
	{
		return isSet(57);
	}

	public boolean isAmbiguousAllBreakpointSupported()
	{
		return isSet(58);
	}

	public boolean isEngineBreakpointSupported()
	{
		return isSet(59);
	}

	public boolean isMonitorAutoSupported()
	{
		return isSet(60);
	}

	public boolean isChgaddrConditionalBreakpointsSupported()
	{
		return isSet(61);
	}

	public boolean isThreadSpecificBreakpointsOnlySupported()
	{
		return isSet(62);
	}

	public boolean isBreakpointActionsSupported()
	{
		// Function 63 ends fWords[1] with the mask 0x00000001.
		return isSet(63);
	}

	public boolean isMacroBreakpointsSupported()
	{
		// Function 64 starts fWords[2] at 0x80000000.
		return isSet(64);
	}

	public boolean isMacroGroupBreakpointsSupported()
	{
		return isSet(65);
	}

	public boolean isEnhancedWatchpointsSupported()
	{
		return isSet(66);
	}

	public boolean isBreakpointSyncAsyncStopControlSupported()
	{
		return isSet(67);
	}

	public boolean isSourceEntryBreakpointSupported()
	{
		return isSet(68);
	}

	public boolean isMonitorEnableDisableSupported()
	{
		return isSet(69);
	}

	public boolean isMonitorAnyLocalsSupported()
	{
		return isSet(70);
	}

	public boolean isLocalFiltersSupported()
	{
		return isSet(71);
	}

	public boolean isGlobalListSupported()
	{
		return isSet(72);
	}

	public boolean isGlobalSymbolsSupported()
	{
		return isSet(73);
	}

	public boolean isMonitoringExpressionsSupported()
	{
		return isSet(74);
	}

	public boolean isNewMonitorFormatSupported()
	{
		return isSet(75);
	}

	public boolean isGetNodeExpressionSupported()
	{
		return isSet(76);
	}

	public boolean isMonitorLocalVariablesSupported()
	{
		return isSet(77);
	}

	public boolean isMonitorRegistersSupported()
	{
		return isSet(78);
	}

	public boolean isMonitorStackSupported()
	{
		return isSet(79);
	}

	public boolean isMonitorStorageSupported()
	{
		// Function 80 is in fWords[2]; 80 % 32 = 16 gives the mask 0x00008000.
		return isSet(80);
	}

	public boolean isCommandLogSupported()
	{
		return isSet(81);
	}

	public boolean isHiddenCommandLogSupported()
	{
		return isSet(82);
	}

	public boolean isProgramIOSupported()
	{
		return isSet(83);
	}

	public boolean isModulesViewSupported()
	{
		return isSet(84);
	}

	public boolean isThreadFreezeThawSupported()
	{
		return isSet(85);
	}

	public boolean isStepOverSupported()
	{
		return isSet(86);
	}

	public boolean isStepIntoSupported()
	{
		return isSet(87);
	}

	public boolean isStepDebugSupported()
	{
		return isSet(88);
	}

	public boolean isStepReturnSupported()
	{
		return isSet(89);
	}

	public boolean isRunToLocationSupported()
	{
		return isSet(90);
	}

	public boolean isJumpToLocationSupported()
	{
		return isSet(91);
	}

	public boolean isHaltSupported()
	{
		return isSet(92);
	}

	public boolean isStorageUsageCheckSupported()
	{
		return isSet(93);
	}

	public boolean isRunToEntrySupported()
	{
		return isSet(94);
	}

	public boolean isExceptionFilterSupported()
	{
		return isSet(95);
	}

	public boolean isExceptionExamineSupported()
	{
		// Function 96 starts fWords[3] at 0x80000000.
		return isSet(96);
	}

	public boolean isExceptionStepSupported()
	{
		return isSet(97);
	}

	public boolean isExceptionRunSupported()
	{
		// Function 98, the last named one, tests fWords[3] & 0x20000000; the 29 bits after it have
		// no method.
		return isSet(98);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		for (int i = 0; i < NUM_WORDS; i++)
		{
			// %08X prints the word as unsigned hex padded to 8 digits, so -1 prints 0xFFFFFFFF and
			// 5 prints 0x00000005.
			EPDC_DumpUtils.writeVariable(dos, "FCT[" + i + "]", String.format("0x%08X", Integer.valueOf(fWords[i]))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		StringBuilder supported = new StringBuilder();
		// Walks only the named functions, so set bits 99 to 127 never appear in this list.
		for (int n = 0; n < FUNCTIONS.length; n++)
		{
			if (isSet(n))
			{
				// Separators go only between names; with no set bits the list stays empty.
				if (supported.length() > 0)
					supported.append(", "); //$NON-NLS-1$
				supported.append(FUNCTIONS[n]);
			}
		}
		EPDC_DumpUtils.writeVariable(dos, "Supported", supported.toString()); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Function customization table"; //$NON-NLS-1$
	}
}
