/*
 * Holds what a debug engine reported about itself and the state of one debug session. It also
 * derives platform flags and a short engine key from the raw engine id, OS and hardware codes, and
 * caches the engine's function customization table as booleans. Order matters: set the negotiated
 * protocol version before initialize(), because it chooses how the codes are read. Call
 * initialize() before setFCTable(), because loadFCTCache() reads the TPF flags. Optional protocol
 * dumping loads trace formatters once per JVM, then feeds byte arrays through a shared queue to a
 * dump thread until an empty array arrives.
 */
package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.core.IEPDCFormatter2;
import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.epdc.IFormattedString;
import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.breakpoints.BreakpointFactory;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Information on EPDC engines, and the state of the session.
 */
public class EPDC_EngineSession
{
	// abstract information about the engine
	protected int _engineID;

	protected String _engineLabel;
	protected String _engineVersionString;
	protected String _OSVersionString;
	/**
	 * Raw hardware code; initialize() compares it to fixed values and uses it as an index into the
	 * hardware lookup tables.
	 */
	protected byte _engineHardware;
	/**
	 * Raw OS code, used the same way as _engineHardware: compared in initialize() and used as a
	 * table index for the key and for getEngineOSString().
	 */
	protected byte _engineOS;
	/**
	 * Three-character key built at the end of initialize(); it is null until initialize() has run.
	 */
	private String _engineKey;
	protected int _defaultSettings;
	protected int _processDetachAction;
	/**
	 * initialize() replaces a null array with an empty one and sets fNumberViews to 0, so after
	 * that getViewInformation() never returns null.
	 */
	protected ERepGetViews[] fViewInfos;
	protected int fNumberViews;
	protected ERepGetLanguages[] _languageInfo;
	protected ERepGetExceptions[] _exceptionsInfo;
	/**
	 * Shared zero-length result for getMacroGroups() when no macro group reply is held, so callers
	 * can loop without a null check.
	 */
	private static final String EMPTYSTRINGS[] = new String[0];
	protected ERepGetMacroGroups _macroGroups;
	/**
	 * Source of every _fct_ flag; loadFCTCache() is the only place it is read, so replacing it has
	 * no effect until setFCTable() is called.
	 */
	private EFunctCustTable _functCustomTable;
	protected String[] _repNames;

	// formatting
	public static final Object fFormatterLock = new Object();

	/**
	 * Display labels indexed by thread state value, covering states 0 through 4.
	 */
	public String[] _ThreadStateLabels = { PICLLabels.Thread_State_0, PICLLabels.Thread_State_1, PICLLabels.Thread_State_2, PICLLabels.Thread_State_3, PICLLabels.Thread_State_4 };
	public String _ThreadNameLabel = PICLLabels.Thread_Name;
	public String _ThreadStateLabel = PICLLabels.Thread_State;
	public String _ThreadPriorityLabel = PICLLabels.Thread_Priority;
	public String _ThreadGroupLabel = PICLLabels.Thread_Group;
	public String _ThreadBlockingThreadLabel = PICLLabels.Thread_ThreadBlockingThread;

	protected ERepTypesNumGet _repInfo;

	/**
	 * Decides which branch initialize() uses to turn the raw codes into platform flags: values
	 * above 0x134 take the direct mapping.
	 */
	private int _negotiatedEPDCVersion;

	private String _EngineExtensionID;
	/**
	 * Stays null unless setEngineExtensionID() finds a matching message formatter extension;
	 * callers of getFormattingClass() must allow for null.
	 */
	private IFormattedString _FormattingClass = null;
	/**
	 * Null means not yet loaded. After the first load attempt it holds either EMPTYFORMATTERS or
	 * the loaded formatters, and it is never reloaded for the life of the class.
	 */
	private static IEPDCFormatter2[] fEPDCFormatters = null;
	private static final IEPDCFormatter2[] EMPTYFORMATTERS = new IEPDCFormatter2[0];
	/**
	 * Becomes true only when at least one formatter accepts startSession(); nothing in this class
	 * sets it back to false.
	 */
	private boolean fEPDCDumpEnabled = false;
	private long _DumpStartTime = 0L;

	/**
	 * Queue of protocol byte arrays shared with the dump thread. It is created only when dumping
	 * is enabled, and both sides synchronize on the list itself.
	 */
	private LinkedList<byte[]> fEPDCDumpList = null;

	protected ERepGetPlaybackOptions[] fPlaybackOptions;

	/**
	 * Platform and engine-kind flags, all computed in initialize() from _engineID, _engineOS,
	 * _engineHardware and the negotiated version.
	 */
	private boolean _is390 = false;
	private boolean _is390OS = false;// is member of 390 family
	private boolean _isDebugTool = false;
	private boolean _isSLD = false;
	private boolean _iszPICL = false;
	private boolean _isIntel = false;
	private boolean _isiSeriesEngine = false;
	private boolean _isiSeriesOS = false;
	private boolean _isTPFengine = false;
	private boolean _iszTPFengine = false;
	private boolean _isDBXengine = false;
	/**
	 * These two stack flags are only ever set to true in initialize(); a second initialize() call
	 * with other codes will not clear them.
	 */
	private boolean _useStackEntry = false;
	private boolean _reverseStackEntries = false;
	private boolean _isAIX = false;
	private boolean _isPICL = false;

	private boolean fAuthenticateConnection = false;
	private String fUserId;
	private String fPassword;

	// Function Customization Table
	private boolean _fct_supportsDebugInitialization;
	private boolean _fct_supportsJobName;
	private boolean _fct_supportsProgramList;
	private boolean _fct_supportsHostAddress;
	private boolean _fct_forceLicenseCheck;
	private boolean _fct_supportsMultipleThreads;
	private boolean _fct_supportsTerminateType;
	private boolean _fct_supportsForkFollowBoth;
	private boolean _fct_supportsChildProcesses;
	private boolean _fct_supportsIncludeFiles;
	private boolean _fct_supportsDebugOnDemand;
	private boolean _fct_supportsStartup;
	private boolean _fct_supportsProcessListStartup;
	private boolean _fct_supportsPostMortemDebug;
	private boolean _fct_supportsPostMortemCapable;
	private boolean _fct_supportsEnhancedStorage;
	private boolean _fct_supportsAsync;
	private boolean _fct_supportsGetList;
	private boolean _fct_supportsTeamDebug;
	private boolean _fct_supportsMultipleBreakpointRequests;
	private boolean _fct_supportsEventContent;
	private boolean _fct_supportsplayback;
	private boolean _fct_supportsEnhancedCC;
	private boolean _fct_supportsMixedCC;
	private boolean _fct_supportsChangeSourceFile;
	private boolean _fct_supportsRestart;
	private boolean _fct_supportsModuleAdd;
	private boolean _fct_supportsModuleRemove;
	private boolean _fct_supportsProcessAttach;
	private boolean _fct_supportsProcessDetach;
	private boolean _fct_supportsProcessDetachKill;
	private boolean _fct_supportsProcessDetachKeep;
	private boolean _fct_supportsProcessDetachRelease;
	private boolean _fct_supportsLocalSourceFiles;
	private boolean _fct_supportsSearchLocalFirst;
	private boolean _fct_supportsUpdateEngineSearchPath;
	private boolean _fct_supportsModuleSideFileUpdate;
	private boolean _fct_supportsLineBreakpoints;
	private boolean _fct_supportsStatementBreakpoints;
	private boolean _fct_supportsFunctionBreakpoints;
	private boolean _fct_supportsAddressBreakpoints;
	private boolean _fct_supportsChangeAddrBreakpoints;
	private boolean _fct_supportsLoadBreakpoints;
	private boolean _fct_supportsOccurrenceBreakpoints;
	private boolean _fct_supportsEnableDisableBreakpoints;
	private boolean _fct_supportsModifyingBreakpoints;
	private boolean _fct_supportsDeferredBreakpoints;
	private boolean _fct_supportsEntryAutoSet;
	private boolean _fct_supportsExpressionOnConditionalBkp;
	private boolean _fct_supportsAddrBkpMonitor_8Bytes;
	private boolean _fct_supportsAddrBkpMonitor_4Bytes;
	private boolean _fct_supportsAddrBkpMonitor_2Bytes;
	private boolean _fct_supportsAddrBkpMonitor_1Bytes;
	private boolean _fct_supportsAddrBkpMonitor_0_128Bytes;
	private boolean _fct_supportsAddrBkpMonitor_Auto;
	private boolean _fct_supportsDateBreakpoints;
	private boolean _fct_supportsThreadOnConditionalBkp;
	private boolean _fct_supportsFreqOnConditionalBkp;
	private boolean _fct_supportsAmbiguousBreakpoints;
	private boolean _fct_supportsAmbiguousAllBreakpoints;
	private boolean _fct_supportsEngineBreakpoints;
	private boolean _fct_supportsChgAddrContionalBkp;
	private boolean _fct_supportsThreadSpecificOnlyBreakpoints;
	private boolean _fct_supportsBreakpointActions;
	private boolean _fct_supportsMacroBreakpoints;
	private boolean _fct_supportsMacroGroupBreakpoints;
	private boolean _fct_supportsEnahancedWatchpointBreakpoints;
	private boolean _fct_supportsBreakpointSyncAsyncStopControl;
	private boolean _fct_supportsSourceEntryBreakpoint;
	private boolean _fct_supportsEnableDisableMonitors;
	private boolean _fct_supportsMonitorAnyLocals;
	private boolean _fct_supportsLocalFilters;
	private boolean _fct_supportsMonitorGlobalList;
	private boolean _fct_supportsMonitorGlobalSymbols;
	private boolean _fct_supportsMonitoringExpressions;
	private boolean _fct_supportsNewMonitorFormat;
	private boolean _fct_supportsGetNodeExpression;
	private boolean _fct_supportsLocalVariables;
	private boolean _fct_supportsRegisters;
	private boolean _fct_supportsStack;
	private boolean _fct_supportsStorage;
	private boolean _fct_supportsCommandLog;
	private boolean _fct_supportsHiddenCommandLog;
	private boolean _fct_supportsProgramIO;
	private boolean _fct_supportsModules;
	private boolean _fct_supportsThreadFreezeThaw;
	private boolean _fct_supportsStepOver;
	private boolean _fct_supportsStepInto;
	private boolean _fct_supportsStepDebug;
	private boolean _fct_supportsStepReturn;
	private boolean _fct_supportsRunToLocation;
	private boolean _fct_supportsJumpToLocation;
	private boolean _fct_supportsHalt;
	private boolean _fct_supportsStorageUsageCheck;
	private boolean _fct_supportsRunToEntry;
	private boolean _fct_supportsExceptionFiltering;
	private boolean _fct_supportsExceptionExamine;
	private boolean _fct_supportsExceptionStep;
	private boolean _fct_supportsExceptionRun;
	/**
	 * Unlike its neighbours, this flag does not come from the table; loadFCTCache() derives it
	 * from the TPF engine flags.
	 */
	private boolean _fct_supportsRememberForkChoice;

	/**
	 * Stored in seconds; getConnectionTimeout() returns milliseconds.
	 */
	private int fConnectionTimeout = 0; // timeout in seconds
	private byte fTerminateType = 0;
	/**
	 * Stored exactly as given, but isBrkptSuspendAllThreads() only reports it when the engine
	 * supports sync/async stop control.
	 */
	private boolean fBrkptSuspendAllThreads = false;

	private String fGlobalEnginePath = null;

	/**
	 * Each session starts with its own factory; setBreakpointFactory() can replace it.
	 */
	private BreakpointFactory fBreakpointFactory = new BreakpointFactory();


	public boolean isEPDCDumpEnabled()
	{
		return fEPDCDumpEnabled;
	}

	public byte getTerminateType()
	{
		return fTerminateType;
	}
	
	public void setTerminateType(byte setting)
	{
		fTerminateType = setting;
	}

	public void setBrkptSuspendAllThreads(boolean brkptSuspendAllThreads)
	{
		this.fBrkptSuspendAllThreads = brkptSuspendAllThreads;
	}

	/**
	 * Example: after setBrkptSuspendAllThreads(true), this still returns false if setFCTable() has
	 * not run or the table lacks sync/async stop control.
	 */
	public boolean isBrkptSuspendAllThreads()
	{
		// This option is only set for engines supporting sync/async stop control breakpoints
		if (supportsBreakpointSyncAsyncStopControl())
		{
			return fBrkptSuspendAllThreads;
		}

		return false;
	}

	public void setGlobalEnginePath(String path)
	{
		fGlobalEnginePath = path;
	}

	public String getGlobalEnginePath()
	{
		return fGlobalEnginePath;
	}

	/**
	 * Starts protocol dumping for this session if any trace formatter wants it. Each enabled
	 * formatter whose startSession() does not return -1 is kept. The kept formatters, the new
	 * queue and the target are then handed to a new EPDCDumpThread.
	 */
	public void setupEPDCDumping(IPDTDebugTarget debugTarget)
	{
		// With no formatters installed, no queue or thread is created and fEPDCDumpEnabled stays
		// false, so addEPDCDump() must not be called.
		if (loadEPDCFormatters() == 0)
			return;

		// Go through the loaded formatters and see if they want to be enabled
		ArrayList<IEPDCFormatter2> validFormatters = new ArrayList<IEPDCFormatter2>();

		for (IEPDCFormatter2 formatter : fEPDCFormatters)
		{
			if (formatter.isEnabled())
			{
				// A return of -1 means the formatter declined this session; it gets no data, but
				// the other formatters are still tried.
				if (formatter.startSession(debugTarget) != -1)
				{
					this.fEPDCDumpEnabled = true;
					validFormatters.add(formatter);
				}
			}
		}

		// Create an array with all formatters that are enabled
		if (fEPDCDumpEnabled)
		{
			// The queue is created before the thread starts so the thread and addEPDCDump() share
			// the same list from the first byte array.
			fEPDCDumpList = new LinkedList<byte[]>();

			IEPDCFormatter2[] array = validFormatters.toArray(new IEPDCFormatter2[validFormatters.size()]);

			// Create and start the thread which handles the dumping
			EPDCDumpThread thread = new EPDCDumpThread(array, fEPDCDumpList, debugTarget);
			thread.start();
		}

	}

	// Load all EPDC formatters from the extension point
	private int loadEPDCFormatters()
	{
		synchronized (fFormatterLock)
		{
			if (fEPDCFormatters == null)
			{
				// Set before the lookup so that a missing extension point still counts as loaded;
				// later calls then return 0 without searching the registry again.
				fEPDCFormatters = EMPTYFORMATTERS;

				IExtensionRegistry registry = Platform.getExtensionRegistry();
				IExtensionPoint ep = registry.getExtensionPoint("com.ibm.debug.pdt.core.epdctraceformatter2"); //$NON-NLS-1$
				if (ep == null) // Just incase extension point wasn't found
				{
					return fEPDCFormatters.length;
				}

				ArrayList<IEPDCFormatter2> tempFormatters = new ArrayList<IEPDCFormatter2>();

				IConfigurationElement[] elements = ep.getConfigurationElements();

				// Each contribution's "class" attribute is instantiated. One that fails with
				// CoreException is logged and skipped, so the others still load.
				for (IConfigurationElement element : elements)
				{
					Object object;
					try
					{
						object = element.createExecutableExtension("class"); //$NON-NLS-1$
						tempFormatters.add((IEPDCFormatter2) object);
					}
					catch (CoreException e)
					{
						PDTCoreUtils.logError(e);
					}
				}

				fEPDCFormatters = tempFormatters.toArray(new IEPDCFormatter2[tempFormatters.size()]);
			}
		}

		return fEPDCFormatters.length;
	}

	/**
	 * Has no effect when dumping was never enabled, which also keeps it from touching the queue,
	 * since the queue is null in that case.
	 */
	public void terminateEPDCDumping(IPDTDebugTarget debugTarget)
	{
		if (isEPDCDumpEnabled())
		{
			// Add dummy data so dispatcher knows to terminate
			addEPDCDump(new byte[0]);
		}
	}

	long getDumpStartTime()
	{
		return _DumpStartTime;
	}

	void setDumpStartTime(long dumpStartTime)
	{
		this._DumpStartTime = dumpStartTime;
	}

	public String getEngineExtensionID()
	{
		return _EngineExtensionID;
	}

	/**
	 * Stores the id, then searches the message formatter extension point for elements whose "id"
	 * attribute equals it. A matching element's class becomes the formatting class if it
	 * implements IFormattedString. If several match, the last one wins. With no match the earlier
	 * formatting class is kept. A null id throws inside the loop when elements exist, and the
	 * catch below absorbs it.
	 */
	public void setEngineExtensionID(String s)
	{
		_EngineExtensionID = s;
		try
		{
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint ep = registry.getExtensionPoint("com.ibm.debug.pdt.core.messageformatter"); //$NON-NLS-1$

			if (ep == null) // Just incase extension point wasn't found
			{
				return;
			}

			IConfigurationElement[] elements = ep.getConfigurationElements();

			for (int i = 0; i < elements.length; i++)
			{
				String id = elements[i].getAttribute("id"); //$NON-NLS-1$

				if (s.equals(id))
				{
					Object obj = elements[i].createExecutableExtension("class"); //$NON-NLS-1$

					if (obj instanceof IFormattedString)
					{
						_FormattingClass = (IFormattedString) obj;
					}
				}
			}
		}
		catch (Exception e)
		{
			// formatting stays off if the extension point can't be read
		}

		return;
	}

	public IFormattedString getFormattingClass()
	{
		return _FormattingClass;
	}

	public boolean isDebugTool()
	{
		return _isDebugTool;
	}

	public boolean isSLD()
	{
		return _isSLD;
	}

	public boolean iszPICL()
	{
		return _iszPICL;
	}

	public boolean is390()
	{
		return _is390;
	}

	public boolean is390OS()
	{
		return _is390OS;
	}

	public boolean isAIX()
	{
		return _isAIX;
	}

	public boolean isDBX()
	{
		return _isDBXengine;
	}

	public boolean isTPF41engine()
	{
		return _isTPFengine;
	}

	public boolean iszTPFengine()
	{
		return _iszTPFengine;
	}

	public boolean isiSeriesEngine()
	{
		return _isiSeriesEngine;
	}

	public boolean isiSeriesOS()
	{
		return _isiSeriesOS;
	}

	public boolean isPICL()
	{
		return _isPICL;
	}

	/**
	 * True exactly when the engine is on 390 hardware or is Debug Tool; every other engine gets
	 * false.
	 */
	public boolean hostBIDIStringsAreInVisualFormat()
	{
		if (is390() || isDebugTool())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isIntel()
	{
		return _isIntel;
	}

	public int getNegotiatedEPDCVersion()
	{
		return _negotiatedEPDCVersion;
	}

	public void setNegotiatedEPDCVersion(int i)
	{
		_negotiatedEPDCVersion = i;
	}

	public boolean useStackEntryIndex()
	{
		return _useStackEntry;
	}

	public boolean reverseStackEntries()
	{
		return _reverseStackEntries;
	}

	/**
	 * Converts the stored seconds to milliseconds, for example 30 becomes 30000. The int product
	 * overflows above 2147483 seconds.
	 */
	public int getConnectionTimeout()
	{
		return fConnectionTimeout * 1000; // milliseconds
	}

	public void setConnectionTimeout(int i)
	{
		fConnectionTimeout = i;
	}

	public ERepGetViews[] getViewInformation()
	{
		return this.fViewInfos;
	}

	public int getNumViews()
	{
		return this.fNumberViews;
	}

	public String[] getRepNames()
	{
		return _repNames;
	}

	/**
	 * Normalizes the arrays the engine may not have sent and derives the engine-kind flags and
	 * key. It must run after setNegotiatedEPDCVersion() and after the id, OS and hardware codes
	 * are filled, and before setFCTable().
	 */
	protected void initialize()
	{
		// After these null checks the view, rep name, language and exception getters return empty
		// arrays rather than null.
		if (fViewInfos == null)
		{
			fViewInfos = new ERepGetViews[0];
			fNumberViews = 0;
		}

		if (_repNames == null)
		{
			_repNames = new String[0];
		}

		if (_languageInfo == null)
		{
			_languageInfo = new ERepGetLanguages[0];
		}

		if (_exceptionsInfo == null)
		{
			_exceptionsInfo = new ERepGetExceptions[0];
		}

		// Newer protocol levels report the engine id directly. Example: id 4 on hardware 3 sets
		// _isPICL, _is390 and so _iszPICL, while id 4 on hardware 1 sets only _isPICL and
		// _isIntel.
		if (this.getNegotiatedEPDCVersion() > 0x134)
		{
			this._isTPFengine = (_engineID == 9);
			this._iszTPFengine = (_engineID == 11);
			this._isDebugTool = (_engineID == 10);
			this._isSLD = (_engineID == 2);
			this._isDBXengine = (_engineID == 3);
			this._isiSeriesEngine = (_engineID == 6);
			this._isiSeriesOS = (_engineOS == 4);
			this._is390 = (_engineHardware == 3 || _engineHardware == 4);
			this._is390OS = (_engineOS == 2 || _engineOS == 3 || _engineOS == 13);
			this._isIntel = (_engineHardware == 1 || _engineHardware == 2 || _engineHardware == 10);
			this._isAIX = (_engineOS == 5);
			this._isPICL = (_engineID == 4);
			// Computed last because it needs both _isPICL and _is390 from the lines above.
			this._iszPICL = (_isPICL && _is390);
		}
		else
		{
			// older protocol levels: derive the engine kind from the OS and engine id
			this._is390 = (_engineOS == 2 || _engineOS == 3 || _engineOS == 13);
			if (_is390 && _engineID == 4) // picl
			{
				// The rewrite is permanent: getEngineID(), getEngineIDString() and the engine key
				// all see 10 afterwards, not the reported 4.
				_engineID = 10; // treat as Debug Tool
			}
			this._isDebugTool = (_engineID == 10);
			this._isSLD = (_engineID == 2);
			this._isDBXengine = (_engineID == 3);
			if (_engineID == 9)
			{
				this._isTPFengine = true;
			}
			else
			{
				// Example: version 0x132 with id 10 marks the session as both Debug Tool and TPF,
				// so stack entries are reversed below. At 0x133 or higher, id 10 leaves
				// _isTPFengine false.
				this._isTPFengine = (_negotiatedEPDCVersion < 0x133 && isDebugTool());
			}

			this._iszTPFengine = (_engineID == 11);
			this._isIntel = (_engineOS == 6);
			this._isiSeriesEngine = ((_engineOS == 4));
			this._isiSeriesOS = this._isiSeriesEngine;
		}

		// Debug Tool sessions both use stack entry indexes and reverse stack order. TPF and zTPF
		// sessions only reverse the order.
		if (_isDebugTool)
		{
			_useStackEntry = true;
		}

		if (_isDebugTool || _isTPFengine || _iszTPFengine)
		{
			_reverseStackEntries = true;
		}

		// Each code indexes its lookup table directly, with no range check unlike the *String
		// getters, so each code must lie within its table. The id used is the one after any
		// rewrite above.
		char[] newEngineKey = new char[3];
		newEngineKey[0] = IEPDCConstants.PLATFORM_OS_CHAR[getEngineOS()];
		newEngineKey[1] = IEPDCConstants.ENGINE_TYPE_CHAR[getEngineID()];
		newEngineKey[2] = IEPDCConstants.PLATFORM_HDW_CHAR[getEngineHardware()];

		_engineKey = new String(newEngineKey);
	}

	/**
	 * Stores the table and refreshes every cached _fct_ flag from it right away. FCT must not be
	 * null, since loadFCTCache() calls it at once. Call this after initialize() so the
	 * remember-fork-choice flag sees the TPF flags.
	 */
	public void setFCTable(EFunctCustTable FCT)
	{
		_functCustomTable = FCT;
		loadFCTCache();
		return;
	}

	public ERepGetLanguages[] getLanguageInfo()
	{
		return _languageInfo;
	}

	public ERepGetExceptions[] getExceptionInfo()
	{
		return _exceptionsInfo;
	}

	/**
	 * Returns the shared empty array when no macro group reply was stored, otherwise the reply's
	 * own list.
	 */
	public String[] getMacroGroups()
	{
		if (_macroGroups == null)
		{
			return EMPTYSTRINGS;
		}
		else
		{
			return _macroGroups.getMacroGroups();
		}
	}

	public int getDefaultSettings()
	{
		return _defaultSettings;
	}

	public int getEngineID()
	{
		return _engineID;
	}

	/**
	 * Codes at or beyond the table length give a placeholder text instead of throwing.
	 */
	public String getEngineIDString()
	{
		if (_engineID >= IEPDCConstants.ENGINE_ID_String.length)
		{
			return "*INVALID_ENGINE_ID*";
		}
		else
		{
			return IEPDCConstants.ENGINE_ID_String[_engineID];
		}
	}

	public String getEngineLabel()
	{
		return _engineLabel;
	}

	public String getEngineVersionString()
	{
		return _engineVersionString;
	}

	public String getOSVersionString()
	{
		return _OSVersionString;
	}

	public int getEngineOS()
	{
		return _engineOS;
	}

	/**
	 * Same bounds handling as getEngineIDString(), applied to the OS code.
	 */
	public String getEngineOSString()
	{
		if (_engineOS >= IEPDCConstants.PLATFORM_OS_String.length)
		{
			return "*INVALID_OS*";
		}
		else
		{
			return IEPDCConstants.PLATFORM_OS_String[_engineOS];
		}
	}

	public int getEngineHardware()
	{
		return _engineHardware;
	}

	/**
	 * Same bounds handling as getEngineIDString(), applied to the hardware code.
	 */
	public String getEngineHardwareString()
	{
		if (_engineHardware >= IEPDCConstants.PLATFORM_HDW_String.length)
		{
			return "*INVALID_HARDWARE*";
		}
		else
		{
			return IEPDCConstants.PLATFORM_HDW_String[_engineHardware];
		}
	}

	/**
	 * Null until initialize() has run.
	 */
	public String getUniqueEngineKey()
	{
		return _engineKey;
	}

	public boolean supportsDebugInitialization()
	{
		return _fct_supportsDebugInitialization;
	}

	public boolean supportsJobName()
	{
		return _fct_supportsJobName;
	}

	public boolean supportsProgramList()
	{
		return _fct_supportsProgramList;
	}

	public boolean supportsHostAddress()
	{
		return _fct_supportsHostAddress;
	}

	public boolean isLicenseCheckNeeded()
	{
		return _fct_forceLicenseCheck;
	}

	public boolean supportsMultipleThreads()
	{
		return _fct_supportsMultipleThreads;
	}

	public boolean supportsTerminateType()
	{
		return _fct_supportsTerminateType;
	}

	public boolean supportsForkFollowBoth()
	{
		return _fct_supportsForkFollowBoth;
	}

	public boolean supportsChildProcesses()
	{
		return _fct_supportsChildProcesses;
	}

	public boolean supportsIncludeFiles()
	{
		return _fct_supportsIncludeFiles;
	}

	public boolean supportsDebugOnDemand()
	{
		return _fct_supportsDebugOnDemand;
	}

	public boolean supportsStartup()
	{
		return _fct_supportsStartup;
	}

	public boolean supportsProcessListStartup()
	{
		return _fct_supportsProcessListStartup;
	}

	public boolean supportsPostMortemDebug()
	{
		return _fct_supportsPostMortemDebug;
	}

	public boolean supportsPostMortemCapable()
	{
		return _fct_supportsPostMortemCapable;
	}

	public boolean supportsEnhancedStorage()
	{
		return _fct_supportsEnhancedStorage;
	}

	public boolean supportsAsync()
	{
		return _fct_supportsAsync;
	}

	public boolean supportsGetList()
	{
		return _fct_supportsGetList;
	}

	public boolean supportsTeamDebug()
	{
		return _fct_supportsTeamDebug;
	}

	public boolean supportsMultipleBreakpointRequests()
	{
		return _fct_supportsMultipleBreakpointRequests;
	}

	public boolean supportsEventContent()
	{
		return _fct_supportsEventContent;
	}

	public boolean supportsPlayback()
	{
		return _fct_supportsplayback;
	}

	public boolean supportsEnhancedCC()
	{
		return _fct_supportsEnhancedCC;
	}

	public boolean supportsMixedCC()
	{
		return _fct_supportsMixedCC;
	}

	public boolean supportsChangeSourceFile()
	{
		return _fct_supportsChangeSourceFile;
	}

	public boolean supportsRestart()
	{
		return _fct_supportsRestart;
	}

	public boolean supportsModuleAdd()
	{
		return _fct_supportsModuleAdd;
	}

	public boolean supportsModuleRemove()
	{
		return _fct_supportsModuleRemove;
	}

	public boolean supportsProcessAttach()
	{
		return _fct_supportsProcessAttach;
	}

	public boolean supportsProcessDetach()
	{
		return _fct_supportsProcessDetach;
	}

	public boolean supportsProcessDetachKill()
	{
		return _fct_supportsProcessDetachKill;
	}

	public boolean supportsProcessDetachKeep()
	{
		return _fct_supportsProcessDetachKeep;
	}

	public boolean supportsProcessDetachRelease()
	{
		return _fct_supportsProcessDetachRelease;
	}

	public boolean supportsLocalSourceFiles()
	{
		return _fct_supportsLocalSourceFiles;
	}

	public boolean supportsSearchLocalFirst()
	{
		return _fct_supportsSearchLocalFirst;
	}

	public boolean supportsUpdateEngineSearchPath()
	{
		return _fct_supportsUpdateEngineSearchPath;
	}

	public boolean supportsModuleSideFileUpdate()
	{
		return _fct_supportsModuleSideFileUpdate;
	}

	public boolean supportsLineBreakpoints()
	{
		return _fct_supportsLineBreakpoints;
	}

	public boolean supportsStatementBreakpoints()
	{
		return _fct_supportsStatementBreakpoints;
	}

	public boolean supportsFunctionBreakpoints()
	{
		return _fct_supportsFunctionBreakpoints;
	}

	public boolean supportsAddressBreakpoints()
	{
		return _fct_supportsAddressBreakpoints;
	}

	public boolean supportsChangeAddrBreakpoints()
	{
		return _fct_supportsChangeAddrBreakpoints;
	}

	public boolean supportsLoadBreakpoints()
	{
		return _fct_supportsLoadBreakpoints;
	}

	public boolean supportsOccurrenceBreakpoints()
	{
		return _fct_supportsOccurrenceBreakpoints;
	}

	public boolean supportsEnableDisableBreakpoints()
	{
		return _fct_supportsEnableDisableBreakpoints;
	}

	public boolean supportsModifyingBreakpoints()
	{
		return _fct_supportsModifyingBreakpoints;
	}

	public boolean supportsDeferredBreakpoints()
	{
		return _fct_supportsDeferredBreakpoints;
	}

	public boolean supportsEntryAutoSet()
	{
		return _fct_supportsEntryAutoSet;
	}

	public boolean supportsExpressionOnConditionalBkp()
	{
		return _fct_supportsExpressionOnConditionalBkp;
	}

	public boolean supportsAddrBkpMonitor_8Bytes()
	{
		return _fct_supportsAddrBkpMonitor_8Bytes;
	}

	public boolean supportsAddrBkpMonitor_4Bytes()
	{
		return _fct_supportsAddrBkpMonitor_4Bytes;
	}

	public boolean supportsAddrBkpMonitor_2Bytes()
	{
		return _fct_supportsAddrBkpMonitor_2Bytes;
	}

	public boolean supportsAddrBkpMonitor_1Bytes()
	{
		return _fct_supportsAddrBkpMonitor_1Bytes;
	}

	public boolean supportsAddrBkpMonitor_0_128Bytes()
	{
		return _fct_supportsAddrBkpMonitor_0_128Bytes;
	}

	public boolean supportsDateBreakpoints()
	{
		return _fct_supportsDateBreakpoints;
	}

	public boolean supportsThreadOnConditionalBkp()
	{
		return _fct_supportsThreadOnConditionalBkp;
	}

	public boolean supportsFreqOnConditionalBkp()
	{
		return _fct_supportsFreqOnConditionalBkp;
	}

	public boolean supportsAmbiguousBreakpoints()
	{
		return _fct_supportsAmbiguousBreakpoints;
	}

	public boolean supportsAmbiguousAllBreakpoints()
	{
		return _fct_supportsAmbiguousAllBreakpoints;
	}

	public boolean supportsEngineBreakpoints()
	{
		return _fct_supportsEngineBreakpoints;
	}

	public boolean supportsAddrBkpMonitor_Auto()
	{
		return _fct_supportsAddrBkpMonitor_Auto;
	}

	public boolean supportsChgAddrContionalBkp()
	{
		return _fct_supportsChgAddrContionalBkp;
	}

	public boolean supportsThreadSpecificOnlyBreakpoints()
	{
		return _fct_supportsThreadSpecificOnlyBreakpoints;
	}

	public boolean supportsBreakpointActions()
	{
		return _fct_supportsBreakpointActions;
	}

	public boolean supportsMacroBreakpoints()
	{
		return _fct_supportsMacroBreakpoints;
	}

	public boolean supportsMacroGroupBreakpoints()
	{
		return _fct_supportsMacroGroupBreakpoints;
	}

	public boolean supportsEnhancedWatchpointBreakpoints()
	{
		return _fct_supportsEnahancedWatchpointBreakpoints;
	}

	public boolean supportsBreakpointSyncAsyncStopControl()
	{
		return _fct_supportsBreakpointSyncAsyncStopControl;
	}

	public boolean supportsSourceEntryBreakpoint()
	{
		return _fct_supportsSourceEntryBreakpoint;
	}

	public boolean supportsEnableDisableMonitors()
	{
		return _fct_supportsEnableDisableMonitors;
	}

	public boolean supportsMonitorAnyLocals()
	{
		return _fct_supportsMonitorAnyLocals;
	}

	public boolean supportsLocalFilters()
	{
		return _fct_supportsLocalFilters;
	}

	public boolean supportsMonitorGlobalList()
	{
		return _fct_supportsMonitorGlobalList;
	}

	public boolean supportsMonitorGlobalSymbols()
	{
		return _fct_supportsMonitorGlobalSymbols;
	}

	public boolean supportsMonitoringExpressions()
	{
		return _fct_supportsMonitoringExpressions;
	}

	public boolean supportsNewMonitorFormat()
	{
		return _fct_supportsNewMonitorFormat;
	}

	public boolean supportsGetNodeExpression()
	{
		return _fct_supportsGetNodeExpression;
	}

	public boolean supportsLocalVariables()
	{
		return _fct_supportsLocalVariables;
	}

	public boolean supportsRegisters()
	{
		return _fct_supportsRegisters;
	}

	public boolean supportsStack()
	{
		return _fct_supportsStack;
	}

	public boolean supportsStorage()
	{
		return _fct_supportsStorage;
	}

	public boolean supportsCommandLog()
	{
		return _fct_supportsCommandLog;
	}

	public boolean supportsHiddenCommandLog()
	{
		return _fct_supportsHiddenCommandLog;
	}

	public boolean supportsProgramIO()
	{
		return _fct_supportsProgramIO;
	}

	public boolean supportsModules()
	{
		return _fct_supportsModules;
	}

	public boolean supportsThreadFreezeThaw()
	{
		return _fct_supportsThreadFreezeThaw;
	}

	public boolean supportsStepOver()
	{
		return _fct_supportsStepOver;
	}

	public boolean supportsStepInto()
	{
		return _fct_supportsStepInto;
	}

	public boolean supportsStepDebug()
	{
		return _fct_supportsStepDebug;
	}

	public boolean supportsStepReturn()
	{
		return _fct_supportsStepReturn;
	}

	public boolean supportsRunToLocation()
	{
		return _fct_supportsRunToLocation;
	}

	public boolean supportsJumpToLocation()
	{
		return _fct_supportsJumpToLocation;
	}

	public boolean supportsHalt()
	{
		return _fct_supportsHalt;
	}

	public boolean supportsStorageUsageCheck()
	{
		return _fct_supportsStorageUsageCheck;
	}

	public boolean supportsRunToEntry()
	{
		return _fct_supportsRunToEntry;
	}

	public boolean supportsExceptionFiltering()
	{
		return _fct_supportsExceptionFiltering;
	}

	public boolean supportsExceptionExamine()
	{
		return _fct_supportsExceptionExamine;
	}

	public boolean supportsExceptionStep()
	{
		return _fct_supportsExceptionStep;
	}

	public boolean supportsExceptionRun()
	{
		return _fct_supportsExceptionRun;
	}

	public boolean supportsRememberForkChoice()
	{
		return _fct_supportsRememberForkChoice;
	}

	/**
	 * Takes a snapshot of the table into plain fields, so the supports*() getters cost nothing.
	 * Later changes inside the table object are not seen until setFCTable() is called again. Some
	 * table queries map onto differently named flags, such as watchpoints onto
	 * _fct_supportsChangeAddrBreakpoints and conditional breakpoints onto
	 * _fct_supportsExpressionOnConditionalBkp.
	 */
	private void loadFCTCache()
	{
		_fct_supportsDebugInitialization = _functCustomTable.isDebugInitializationSupported();
		_fct_supportsJobName = _functCustomTable.isJobNameSupported();
		_fct_supportsProgramList = _functCustomTable.isProgramFilelistSupported();
		_fct_supportsHostAddress = _functCustomTable.isHostAddressSupported();
		_fct_forceLicenseCheck = _functCustomTable.isLicenseCheckNeeded();
		_fct_supportsMultipleThreads = _functCustomTable.isMultipleThreadsSupported();
		_fct_supportsTerminateType = _functCustomTable.isTerminatePGMTypeSupported();
		_fct_supportsForkFollowBoth = _functCustomTable.isForkFollowBothSupported();
		_fct_supportsChildProcesses = _functCustomTable.isChildProcessSupported();
		_fct_supportsIncludeFiles = _functCustomTable.isIncludeFilesSupported();
		_fct_supportsDebugOnDemand = _functCustomTable.isDebugOnDemandSupported();
		_fct_supportsStartup = _functCustomTable.isStartupSupported();
		_fct_supportsProcessListStartup = _functCustomTable.isProcessListStartupSupported();
		_fct_supportsPostMortemDebug = _functCustomTable.isPostMortemDebugMode();
		_fct_supportsPostMortemCapable = _functCustomTable.isPostMortemCapableSupported();
		_fct_supportsEnhancedStorage = _functCustomTable.isEnhancedStorageSupported();
		_fct_supportsAsync = _functCustomTable.isAsyncSupported();
		_fct_supportsGetList = _functCustomTable.isGetListsSupported();
		_fct_supportsTeamDebug = _functCustomTable.isTeamDebugSupported();
		_fct_supportsMultipleBreakpointRequests = _functCustomTable.isMultipleBreakpointRequestsSupported();
		_fct_supportsEventContent = _functCustomTable.isEventContentSupported();
		_fct_supportsplayback = _functCustomTable.isPlaybackSupported();
		_fct_supportsEnhancedCC = _functCustomTable.isEnhancedCCSupported();
		_fct_supportsMixedCC = _functCustomTable.isCCMixedSupported();
		_fct_supportsChangeSourceFile = _functCustomTable.isChangeSourceFileSupported();
		_fct_supportsRestart = _functCustomTable.isRestartSupported();
		_fct_supportsModuleAdd = _functCustomTable.isModuleAddSupported();
		_fct_supportsModuleRemove = _functCustomTable.isModuleRemoveSupported();
		_fct_supportsProcessAttach = _functCustomTable.isProcessAttachSupported();
		_fct_supportsProcessDetach = _functCustomTable.isProcessDetachSupported();
		_fct_supportsProcessDetachKill = _functCustomTable.isProcessDetachKillSupported();
		_fct_supportsProcessDetachKeep = _functCustomTable.isProcessDetachKeepSupported();
		_fct_supportsProcessDetachRelease = _functCustomTable.isProcessDetachReleaseSupported();
		_fct_supportsLocalSourceFiles = _functCustomTable.isLocalSourceFilesSupported();
		_fct_supportsSearchLocalFirst = _functCustomTable.isSearchLocalFirst();
		_fct_supportsUpdateEngineSearchPath = _functCustomTable.isEngineSearchPathUpdateSupported();
		_fct_supportsModuleSideFileUpdate = _functCustomTable.isModuleSideFileUpdateSupported();
		_fct_supportsLineBreakpoints = _functCustomTable.isLineBreakpointsSupported();
		_fct_supportsStatementBreakpoints = _functCustomTable.isStatementBreakpointSupported();
		_fct_supportsFunctionBreakpoints = _functCustomTable.isFunctionBreakpointsSupported();
		_fct_supportsAddressBreakpoints = _functCustomTable.isAddressBreakpointsSupported();
		_fct_supportsChangeAddrBreakpoints = _functCustomTable.isWatchpointsSupported();
		_fct_supportsLoadBreakpoints = _functCustomTable.isModuleLoadBreakpointsSupported();
		_fct_supportsOccurrenceBreakpoints = _functCustomTable.isOccurrenceBreakpointsSupported();
		_fct_supportsEnableDisableBreakpoints = _functCustomTable.isBreakpointEnableDisableSupported();
		_fct_supportsModifyingBreakpoints = _functCustomTable.isBreakpointModifySupported();
		_fct_supportsDeferredBreakpoints = _functCustomTable.isDeferredBreakpointsSupported();
		_fct_supportsEntryAutoSet = _functCustomTable.isEntryBreakpointsAutoSetSupported();
		_fct_supportsExpressionOnConditionalBkp = _functCustomTable.isConditionalBreakpointsSupported();
		_fct_supportsAddrBkpMonitor_8Bytes = _functCustomTable.isMonitor8BytesSupported();
		_fct_supportsAddrBkpMonitor_4Bytes = _functCustomTable.isMonitor4BytesSupported();
		_fct_supportsAddrBkpMonitor_2Bytes = _functCustomTable.isMonitor2BytesSupported();
		_fct_supportsAddrBkpMonitor_1Bytes = _functCustomTable.isMonitor1BytesSupported();
		_fct_supportsAddrBkpMonitor_0_128Bytes = _functCustomTable.isMonitor0_128BytesSupported();
		_fct_supportsDateBreakpoints = _functCustomTable.isDateBreakpointsSupported();
		_fct_supportsThreadOnConditionalBkp = _functCustomTable.isBreakpointThreadsSupported();
		_fct_supportsFreqOnConditionalBkp = _functCustomTable.isBreakpointFrequencySupported();
		_fct_supportsAmbiguousBreakpoints = _functCustomTable.isAmbiguousBreakpointSupported();
		_fct_supportsAmbiguousAllBreakpoints = _functCustomTable.isAmbiguousAllBreakpointSupported();
		_fct_supportsEngineBreakpoints = _functCustomTable.isEngineBreakpointSupported();
		_fct_supportsAddrBkpMonitor_Auto = _functCustomTable.isMonitorAutoSupported();
		_fct_supportsChgAddrContionalBkp = _functCustomTable.isChgaddrConditionalBreakpointsSupported();
		_fct_supportsThreadSpecificOnlyBreakpoints = _functCustomTable.isThreadSpecificBreakpointsOnlySupported();
		_fct_supportsBreakpointActions = _functCustomTable.isBreakpointActionsSupported();
		_fct_supportsMacroBreakpoints = _functCustomTable.isMacroBreakpointsSupported();
		_fct_supportsMacroGroupBreakpoints = _functCustomTable.isMacroGroupBreakpointsSupported();
		_fct_supportsEnahancedWatchpointBreakpoints = _functCustomTable.isEnhancedWatchpointsSupported();
		_fct_supportsBreakpointSyncAsyncStopControl = _functCustomTable.isBreakpointSyncAsyncStopControlSupported();
		_fct_supportsSourceEntryBreakpoint = _functCustomTable.isSourceEntryBreakpointSupported();
		_fct_supportsEnableDisableMonitors = _functCustomTable.isMonitorEnableDisableSupported();
		_fct_supportsMonitorAnyLocals = _functCustomTable.isMonitorAnyLocalsSupported();
		_fct_supportsLocalFilters = _functCustomTable.isLocalFiltersSupported();
		_fct_supportsMonitorGlobalList = _functCustomTable.isGlobalListSupported();
		_fct_supportsMonitorGlobalSymbols = _functCustomTable.isGlobalSymbolsSupported();
		_fct_supportsMonitoringExpressions = _functCustomTable.isMonitoringExpressionsSupported();
		_fct_supportsNewMonitorFormat = _functCustomTable.isNewMonitorFormatSupported();
		_fct_supportsGetNodeExpression = _functCustomTable.isGetNodeExpressionSupported();
		_fct_supportsLocalVariables = _functCustomTable.isMonitorLocalVariablesSupported();
		_fct_supportsRegisters = _functCustomTable.isMonitorRegistersSupported();
		_fct_supportsStack = _functCustomTable.isMonitorStackSupported();
		_fct_supportsStorage = _functCustomTable.isMonitorStorageSupported();
		_fct_supportsCommandLog = _functCustomTable.isCommandLogSupported();
		_fct_supportsHiddenCommandLog = _functCustomTable.isHiddenCommandLogSupported();
		_fct_supportsProgramIO = _functCustomTable.isProgramIOSupported();
		_fct_supportsModules = _functCustomTable.isModulesViewSupported();
		_fct_supportsThreadFreezeThaw = _functCustomTable.isThreadFreezeThawSupported();
		_fct_supportsStepOver = _functCustomTable.isStepOverSupported();
		_fct_supportsStepInto = _functCustomTable.isStepIntoSupported();
		_fct_supportsStepDebug = _functCustomTable.isStepDebugSupported();
		_fct_supportsStepReturn = _functCustomTable.isStepReturnSupported();
		_fct_supportsRunToLocation = _functCustomTable.isRunToLocationSupported();
		_fct_supportsJumpToLocation = _functCustomTable.isJumpToLocationSupported();
		_fct_supportsHalt = _functCustomTable.isHaltSupported();
		_fct_supportsStorageUsageCheck = _functCustomTable.isStorageUsageCheckSupported();
		_fct_supportsRunToEntry = _functCustomTable.isRunToEntrySupported();
		_fct_supportsExceptionFiltering = _functCustomTable.isExceptionFilterSupported();
		_fct_supportsExceptionExamine = _functCustomTable.isExceptionExamineSupported();
		_fct_supportsExceptionStep = _functCustomTable.isExceptionStepSupported();
		_fct_supportsExceptionRun = _functCustomTable.isExceptionRunSupported();
		// True for TPF and zTPF sessions regardless of the table, which is why initialize() has to
		// set those flags first.
		_fct_supportsRememberForkChoice = isTPF41engine() || iszTPFengine();

		return;
	}

	/**
	 * Queues one byte array and wakes one thread waiting on the list's monitor. The queue exists
	 * only when dumping is enabled, so callers must check isEPDCDumpEnabled() first, as
	 * terminateEPDCDumping() does.
	 */
	void addEPDCDump(byte b[])
	{
		synchronized (fEPDCDumpList)
		{
			fEPDCDumpList.add(b);
			fEPDCDumpList.notify();
		}
	}

	/**
	 * Connection credentials are held exactly as set; nothing here checks or changes them.
	 */
	public boolean isAuthenticateConnection()
	{
		return fAuthenticateConnection;
	}

	public void setAuthenticateConnection(boolean authenticateConnection)
	{
		this.fAuthenticateConnection = authenticateConnection;
	}

	public String getUserId()
	{
		return fUserId;
	}

	public void setUserId(String userId)
	{
		this.fUserId = userId;
	}

	public String getPassword()
	{
		return fPassword;
	}

	public void setPassword(String password)
	{
		this.fPassword = password;
	}

	public ERepGetPlaybackOptions[] getPlaybackOptions()
	{
		return fPlaybackOptions;
	}

	/**
	 * Copies the boolean and string values from matching entries of options into this session's
	 * existing option objects in place. Matching uses equals() through indexOf(), so duplicates
	 * resolve to the first match. Entries in options with no counterpart here are ignored, and
	 * nothing happens if no options are held.
	 */
	public void updatePlaybackOptions(List<ERepGetPlaybackOptions> options)
	{
		if (fPlaybackOptions != null)
		{
			for (int i = 0; i < fPlaybackOptions.length; i++)
			{
				ERepGetPlaybackOptions o = fPlaybackOptions[i];

				int index = options.indexOf(o);
				if (index > -1)
				{
					ERepGetPlaybackOptions o2 = options.get(index);
					o.setBooleanValue(o2.getBooleanValue());
					o.setStringValue(o2.getStringValue());
				}
			}
		}
	}

	/**
	 * Returns the per-session factory, which is the default instance unless setBreakpointFactory()
	 * replaced it.
	 */
	public final BreakpointFactory getBreakpointFactory()
	{
		return fBreakpointFactory;
	}

	public final void setBreakpointFactory(BreakpointFactory breakpointFactory)
	{
		this.fBreakpointFactory = breakpointFactory;
	}
}
