package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.core.IPDTDebuggerEngine;
import com.ibm.debug.pdt.core.ISourceBreakpointAdapter;
import com.ibm.debug.pdt.core.breakpoints.GenericLineBreakpoint;
import com.ibm.debug.pdt.core.breakpoints.PICLBaseBreakpoint;
import com.ibm.debug.pdt.core.breakpoints.PICLBreakpoint;
import com.ibm.debug.pdt.core.breakpoints.PICLSourceEntryBreakpoint;
import com.ibm.debug.pdt.core.breakpoints.PICLSpecialBreakpoint;
import com.ibm.debug.pdt.core.breakpoints.PICLStopAtAllFunctionEntryBreakpoint;
import com.ibm.debug.pdt.core.sourcelocator.IRemoteEnginePathContainer;
import com.ibm.debug.pdt.internal.core.connection.ConnectionInfo;
import com.ibm.debug.pdt.internal.core.engine.EngineSupport;
import com.ibm.debug.pdt.internal.core.launch.IPICLAttachInfo;
import com.ibm.debug.pdt.internal.core.launch.IPICLLoadInfo;
import com.ibm.debug.pdt.internal.core.launch.PICLAbstractStartupInfo;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.BreakpointAddedEvent;
import com.ibm.debug.pdt.internal.core.model.BreakpointChangedEvent;
import com.ibm.debug.pdt.internal.core.model.BreakpointDeletedEvent;
import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.DebugEngineCommandLogResponseEvent;
import com.ibm.debug.pdt.internal.core.model.DebugEngineTerminatedEvent;
import com.ibm.debug.pdt.internal.core.model.DebuggeeAttachOptions;
import com.ibm.debug.pdt.internal.core.model.DebuggeeException;
import com.ibm.debug.pdt.internal.core.model.DebuggeePrepareOptions;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.DebuggeeReconnectOptions;
import com.ibm.debug.pdt.internal.core.model.DebuggeeStartupOptions;
import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.DetachHandler;
import com.ibm.debug.pdt.internal.core.model.EngineBusyException;
import com.ibm.debug.pdt.internal.core.model.EngineConnectionException;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.EntryBreakpoint;
import com.ibm.debug.pdt.internal.core.model.ErrorOccurredEvent;
import com.ibm.debug.pdt.internal.core.model.ExpressionAddedEvent;
import com.ibm.debug.pdt.internal.core.model.ExpressionBase;
import com.ibm.debug.pdt.internal.core.model.Function;
import com.ibm.debug.pdt.internal.core.model.IBreakpointEventListener;
import com.ibm.debug.pdt.internal.core.model.IDebugEngineEventListener;
import com.ibm.debug.pdt.internal.core.model.IProcessEventListener;
import com.ibm.debug.pdt.internal.core.model.IThreadEventListener;
import com.ibm.debug.pdt.internal.core.model.LineBreakpoint;
import com.ibm.debug.pdt.internal.core.model.Location;
import com.ibm.debug.pdt.internal.core.model.MessageReceivedEvent;
import com.ibm.debug.pdt.internal.core.model.ModelStateReadyEvent;
import com.ibm.debug.pdt.internal.core.model.Module;
import com.ibm.debug.pdt.internal.core.model.ModuleAddedEvent;
import com.ibm.debug.pdt.internal.core.model.Part;
import com.ibm.debug.pdt.internal.core.model.ProcessAddedEvent;
import com.ibm.debug.pdt.internal.core.model.ProcessDetachedEvent;
import com.ibm.debug.pdt.internal.core.model.ProcessEndedEvent;
import com.ibm.debug.pdt.internal.core.model.ProcessPgmError;
import com.ibm.debug.pdt.internal.core.model.ProcessPgmOutput;
import com.ibm.debug.pdt.internal.core.model.ProcessStoppedEvent;
import com.ibm.debug.pdt.internal.core.model.ProgramProfile2;
import com.ibm.debug.pdt.internal.core.model.SaveRestoreFlags;
import com.ibm.debug.pdt.internal.core.model.StackAddedEvent;
import com.ibm.debug.pdt.internal.core.model.ThreadAddedEvent;
import com.ibm.debug.pdt.internal.core.model.ThreadChangedEvent;
import com.ibm.debug.pdt.internal.core.model.ThreadEndedEvent;
import com.ibm.debug.pdt.internal.core.model.ThreadEvent;
import com.ibm.debug.pdt.internal.core.model.ThreadStoppedEvent;
import com.ibm.debug.pdt.internal.core.model.View;
import com.ibm.debug.pdt.internal.core.model.ViewFile;
import com.ibm.debug.pdt.internal.core.model.ViewInformation;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepGetEventContent;
import com.ibm.debug.pdt.internal.epdc.ERepPutEventContent;
import com.ibm.debug.pdt.internal.epdc.EReqGetEventContent;
import com.ibm.debug.pdt.internal.epdc.EReqPutEventContent;
import com.ibm.debug.pdt.internal.epdc.EStdNameValuePair;
import com.ibm.debug.pdt.internal.epdc.IEPDCConstants;
import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.IBreakpointManagerListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.IMemoryBlockManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockRetrieval;
import org.eclipse.debug.core.model.IMemoryBlockRetrievalExtension;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;
import org.eclipse.osgi.util.NLS;

@SuppressWarnings("rawtypes")
public class PDTDebugTarget extends PDTDebugElement implements IPDTDebugTarget, IPDTDebugTracerTarget,
		IProcessEventListener, IBreakpointEventListener, IDebugEngineEventListener, IBreakpointManagerListener,
		IAdaptable, IThreadEventListener
{
	// engine error codes that are ignored while the program is starting up
	static final int[] ERRORSTOIGNOREONSTARTUP = {7, 306, 328, 317, 29, 130, 330};

	protected ILaunch				fLaunch				= null;

	protected PICLAbstractStartupInfo	fStartupInfo		= null;
	protected ProcessAddedEvent			fProcessAddedEvent	= null;
	
	protected boolean fTeamDebugSession = false;
	protected boolean fReconnect = false;
	
	private Socket      fSocket;

	protected DebuggeeProcess fProcess = null;

	private boolean        fStepWithFilters     = false;
	private boolean        fRunToLocationMode = false;
	private IFolder        fViewFileFolder;

	protected byte fCurrentState = STATE_UNKNOWN;
	protected static final byte STATE_UNKNOWN               = 0;
	protected static final byte STATE_CONNECTING            = 1;
	protected static final byte STATE_CONNECTED             = 2;
	protected static final byte STATE_INITIALIZED           = 4;
	protected static final byte STATE_PROCESS_STOPPED       = 5;
	protected static final byte STATE_PROCESS_ENDED         = 6;
	protected static final byte STATE_PROCESS_ADDED     	= 7;	
	protected static final byte STATE_TERMINATING			= 8;
	protected static final byte STATE_TERMINATED            = 9;
	protected static final byte STATE_WAITING				= 10;
	protected static final byte STATE_RUNNING          		= 11;
	protected static final byte STATE_TERMINATING_PROCESS	= 12;  

	private String fPlatformLabel;
	private String fConnectionLabel = null;

	private boolean        fResumeOnStart       = false;
	private boolean        fRestartProgram      = false;

	protected boolean		fIsStoppedByBreakpoint		= false;

	protected static final IThread[]       EMPTYTHREADS         = new IThread[0];
	protected static final Breakpoint[]    EMPTYBREAKPOINTLIST  = new Breakpoint[0];
	protected static final IBreakpoint[]   EMPTYBREAKPOINTS     = new IBreakpoint[0];
	protected IBreakpoint[]	fStoppingBreakpoints	= EMPTYBREAKPOINTS;
	private Vector<GenericLineBreakpoint>           			fProcessedGenericBPs = new Vector<GenericLineBreakpoint>(10);

	// <IMarker, Breakpoint>
	protected Hashtable<IMarker, Breakpoint> fBreakpoints   = new Hashtable<IMarker, Breakpoint>(10);

	// <IBreakpoint>
	protected ArrayList<IBreakpoint> fInstalledSourceLineBreakpoints	= new ArrayList<IBreakpoint>(10);
	
	/**
	 * Written from the breakpoint manager's notification thread and read when the process stops,
	 * hence volatile.
	 */
	private volatile Boolean fBrkMgrEnablementChgd = Boolean.FALSE;
	
	// <IBreakpoint, BkpRequest>
	protected HashMap<IBreakpoint, BkpRequest> fBkptPendingActions;
	
	/**
	 * Action codes stored in BkpRequest.fAction and dispatched by processPendingBkpRequests.
	 */
	public static final byte PENDING_DELETE = 1;
	public static final byte PENDING_ENABLE = 2;
	public static final byte PENDING_DISABLE = 3;
	public static final byte PENDING_SKIP = 4;
	public static final byte PENDING_NOSKIP = 5;
	
	/**
	 * Read by addPendingBkpChange from other threads while processPendingBkpRequests runs.
	 */
	private volatile boolean fProcessingPendingBkpRequests = false;
	
	/**
	 * One queued breakpoint action. fAction holds one of the PENDING_* codes.
	 */
	public static class BkpRequest
	{
		public IBreakpoint fBkp;
		public byte fAction;
		
		BkpRequest(IBreakpoint bkp, byte action)
		{
			fBkp = bkp;
			fAction = action;
		}
	}

	// provides a unique id for this instance
	private final String   fID                  = String.valueOf(PDTCorePlugin.getUniqueId());
	private String fProgramName = null;
	
	private PICLModuleParent                 fModuleParent;
	private PICLMonitorParent                fMonitorParent;
	private ExpressionBase fHoverExpression;	

	// last error reported by the engine and its text
	private int     fLastError          = 0;
	private String fLastErrorText      = null;

	/** Whether or not the startup error codes in ERRORSTOIGNOREONSTARTUP are suppressed */
	protected boolean fSuppressInfoErrorsDuringStartup = false;

	private EPDC_EngineSession fEngineSession = null;
	
	public static class PICLNoTargetStartupInfo extends PICLAbstractStartupInfo
	{
	}
	
	private int                              fKey					= 0;
	private boolean                          fPreferencePageSupported = false;	
	protected ArrayList<IPDTDebugTracer>    fDebugTracers         = new ArrayList<IPDTDebugTracer>();
	private boolean							 fIsExceptionHandling = false; 
	
	@Override
	public void addDebugTracer(IPDTDebugTracer debugTracer)
	{
		// Null tracers are ignored; adding the same tracer twice makes it trace twice.
		if (debugTracer != null)
			fDebugTracers.add(debugTracer);
	}

	@Override
	public IPDTDebugTracer[] getDebugTracers()
	{
		return fDebugTracers.toArray(new IPDTDebugTracer[fDebugTracers.size()]);
	}
	
	/**
	 * Every constructor passes through here, so every target is registered with the core plugin
	 * and starts in STATE_WAITING.
	 */
	public PDTDebugTarget()
	{
		super(null, null);

		// tell the core plugin we have been created
		PDTCorePlugin.addDebugTarget(this);		
		updateCurrentState(STATE_WAITING);
	}

	public PDTDebugTarget(ILaunch launch, PICLAbstractStartupInfo startupInfo, Socket socket, int key)
	{
		this(launch, startupInfo, socket);
		// Set after the three-argument constructor has finished, so an addListeners override still
		// sees 0.
		fKey = key;
	}
	
	@Override
	public int getKey()
	{
		return fKey;
	}
	
	public PDTDebugTarget(ILaunch launch, PICLAbstractStartupInfo startupInfo, Socket socket)
	{
		this();
		fLaunch = launch;
		fStartupInfo = startupInfo;
	    // Dereferences startupInfo, so this constructor requires it non-null.
	    setSessionNameFromStartupInfo();			
		fSocket = socket;

		addListeners();

		// tell the debug recorder a launch has been added
		if (PDTCorePlugin.getInstance().isRecordDebugActions())
			PDTRecorderManager.getInstance().launchAdded(launch);
	}

	protected void addListeners()
	{
	}

	protected void removeListeners()
	{
		getBreakpointManager().removeBreakpointManagerListener(this);
	}

	public IBreakpointManager getBreakpointManager()
	{
		try
		{
			return DebugPlugin.getDefault().getBreakpointManager();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public EPDC_EngineSession	getEngineSession()
	{
		// Cached once an engine exists. Until then it is null and every supports* query below
		// returns false.
		if (fEngineSession == null && getDebugEngine() != null)
			fEngineSession = super.getEngineSession();
		
		return fEngineSession;
	}

	@Override
	public void modelStateChanged(ModelStateReadyEvent event)
	{
	}

	/**
	 * Each capability query returns false until an engine session exists.
	 */
	public boolean supportsDebugInitialization()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsDebugInitialization();
	}

	public boolean supportsJobName()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsJobName();
	}

	public boolean supportsProgramList()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsProgramList();
	}

	public boolean supportsHostAddress()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsHostAddress();
	}

	public boolean supportsMultipleThreads()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsMultipleThreads();
	}

	public boolean supportsTerminateType()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsTerminateType();
	}

	public boolean supportsForkFollowBoth()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsForkFollowBoth();
	}

	public boolean supportsChildProcesses()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsChildProcesses();
	}

	public boolean supportsIncludeFiles()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsIncludeFiles();
	}

	public boolean supportsDebugOnDemand()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsDebugOnDemand();
	}

	public boolean supportsStartup()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsStartup();
	}

	// return whether or not startup from a process list is supported
	public boolean supportsProcessListStartup()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsProcessListStartup();
	}

	public boolean supportsPostMortemDebug()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsPostMortemDebug();
	}

	public boolean supportsPostMortemCapable()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsPostMortemCapable();
	}

	public boolean supportsEnhancedStorage()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsEnhancedStorage();
	}

	public boolean supportsAsync()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsAsync();
	}

	public boolean supportsTeamDebug()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsTeamDebug();
	}

	public boolean supportsGetList()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsGetList();
	}

	public boolean supportsPlayback()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsPlayback();
	}

	public boolean supportsChangeSourceFile()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsChangeSourceFile();
	}

	public boolean supportsRestart()
	{
		// Needs both the engine's support and the core plugin's global switch.
		return ((getEngineSession() == null) ? false : getEngineSession().supportsRestart()) && PDTCorePlugin.isRestartSupported();
	}

	public boolean supportsModuleAdd()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsModuleAdd();
	}

	public boolean supportsModuleRemove()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsModuleRemove();
	}

	public boolean supportsProcessAttach()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsProcessAttach();
	}

	public boolean supportsProcessDetach()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsProcessDetach();
	}

	public boolean supportsProcessDetachKill()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsProcessDetachKill();
	}

	public boolean supportsProcessDetachKeep()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsProcessDetachKeep();
	}

	public boolean supportsProcessDetachRelease()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsProcessDetachRelease();
	}

	public boolean supportsLocalSourceFiles()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsLocalSourceFiles();
	}

	public boolean supportsSearchLocalFirst()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsSearchLocalFirst();
	}

	public boolean supportsUpdateEngineSearchPath()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsUpdateEngineSearchPath();
	}

	public boolean supportsModuleSideFileUpdate()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsModuleSideFileUpdate();
	}

	public boolean supportsLineBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsLineBreakpoints();
	}

	public boolean supportsStatementBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsStatementBreakpoints();
	}

	public boolean supportsFunctionBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsFunctionBreakpoints();
	}

	public boolean supportsAddressBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsAddressBreakpoints();
	}

	public boolean supportsChangeAddrBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsChangeAddrBreakpoints();
	}
	
	public boolean supportsEnhancedWatchpointBreakpoints() 
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsEnhancedWatchpointBreakpoints();
	}	

	public boolean supportsLoadBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsLoadBreakpoints();
	}

	public boolean supportsOccurrenceBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsOccurrenceBreakpoints();
	}

	public boolean supportsEnableDisableBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsEnableDisableBreakpoints();
	}

	public boolean supportsModifyingBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsModifyingBreakpoints();
	}

	public boolean supportsDeferredBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsDeferredBreakpoints();
	}

	public boolean supportsEntryAutoSet()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsEntryAutoSet();
	}

	public boolean supportsExpressionOnConditionalBkp()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsExpressionOnConditionalBkp();
	}

	public boolean supportsBreakpointActions()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsBreakpointActions();
	}

	public boolean supportsAddrBkpMonitor_8Bytes()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsAddrBkpMonitor_8Bytes();
	}

	public boolean supportsAddrBkpMonitor_4Bytes()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsAddrBkpMonitor_4Bytes();
	}

	public boolean supportsAddrBkpMonitor_2Bytes()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsAddrBkpMonitor_2Bytes();
	}

	public boolean supportsAddrBkpMonitor_1Bytes()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsAddrBkpMonitor_1Bytes();
	}

	public boolean supportsAddrBkpMonitor_0_128Bytes()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsAddrBkpMonitor_0_128Bytes();
	}

	public boolean supportsDateBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsDateBreakpoints();	
	}
	
	public boolean supportsThreadOnConditionalBkp()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsThreadOnConditionalBkp();	
	}
	
	public boolean supportsFreqOnConditionalBkp()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsFreqOnConditionalBkp();
	}
	
	public boolean supportsAmbiguousBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsAmbiguousBreakpoints();
	}
	
	public boolean supportsAmbiguousAllBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsAmbiguousAllBreakpoints();
	}	
	
	public boolean supportsEngineBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsEngineBreakpoints();
	}	
	
	public boolean supportsAddrBkpMonitor_Auto()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsAddrBkpMonitor_Auto();
	}	
	
	public boolean supportsChgAddrContionalBkp()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsChgAddrContionalBkp();
	}	
	
	public boolean supportsThreadSpecificOnlyBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsThreadSpecificOnlyBreakpoints();
	}	

	public boolean supportsMacroBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsMacroBreakpoints();
	}	

	public boolean supportsMacroGroupBreakpoints()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsMacroGroupBreakpoints();
	}	
	

	/**
	 * return whether or not the target supports
	 * a separate set of stop/resume controls for
	 * synchronous and asynchronous breakpoints
	 */
	public boolean supportsBreakpointSyncAsyncStopControl()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsBreakpointSyncAsyncStopControl();
	}

	/** Whether or not source entry breakpoints are supported */
	public boolean supportsSourceEntryBreakpoint()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsSourceEntryBreakpoint();
	}

	/** Whether or not enabling/disabling monitors is supported */
	public boolean supportsEnableDisableMonitors()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsEnableDisableMonitors();
	}

	/** Whether or not monitoring any local variable is supported */
	public boolean supportsMonitorAnyLocals()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsMonitorAnyLocals();
	}

	/** Whether or not local filters are supported */
	public boolean supportsLocalFilters()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsLocalFilters();
	}

	/** Whether or not monitoring the global variables list is supported */
	public boolean supportsMonitorGlobalList()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsMonitorGlobalList();
	}

	/** Whether or not monitoring global variables symbols is supported */
	public boolean supportsMonitorGlobalSymbols()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsMonitorGlobalSymbols();
	}

	/** Whether or not monitoring expressions is supported */
	public boolean supportsMonitoringExpressions()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsMonitoringExpressions();
	}
	
	/** Whether or not engine will know about new monitor format */
	public boolean supportsNewMonitorFormat()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsNewMonitorFormat();
	}
	
	/** Whether or not local variables are supported */
	public boolean supportsLocalVariables()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsLocalVariables();
	}

	/** Whether or not registers are supported */
	public boolean supportsRegisters()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsRegisters();
	}

	/** Whether or not the stack is supported */
	public boolean supportsStack()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsStack();
	}

	/** Whether or not storage is supported */
	public boolean supportsStorage()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsStorage();
	}

	/** Whether or not the command log is supported */
	public boolean supportsCommandLog()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsCommandLog();
	}

	/** Whether or not the hidden command log is supported */
	public boolean supportsHiddenCommandLog()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsHiddenCommandLog();
	}

	/** Whether or not the program I/O is supported */
	public boolean supportsProgramIO()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsProgramIO();
	}

	/** Whether or not monitoring modules is supported */
	public boolean supportsModules()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsModules();
	}

	/** Whether or not freezing and thawing threads is supported */
	public boolean supportsThreadFreezeThaw()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsThreadFreezeThaw();
	}

	/** Whether or not the step over operation is supported */
	public boolean supportsStepOver()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsStepOver();
	}

	/** Whether or not the step into operation is supported */
	public boolean supportsStepInto()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsStepInto();
	}

	/** Whether or not the step debug operation is supported */
	public boolean supportsStepDebug()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsStepDebug();
	}

	/** Whether or not the step return operation is supported */
	public boolean supportsStepReturn()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsStepReturn();
	}

	/** Whether or not the run to location operation is supported */
	public boolean supportsRunToLocation()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsRunToLocation();
	}

	/** Whether or not the jump to location operation is supported */
	public boolean supportsJumpToLocation()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsJumpToLocation();
	}

	/** Whether or not halt is supported */
	public boolean supportsHalt()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsHalt();
	}

	/** Whether or not the storage usage check is supported */
	public boolean supportsStorageUsageCheck()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsStorageUsageCheck();
	}

	/** Whether or not the exception filtering is supported by the engine */
	public boolean supportsExceptionFiltering()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsExceptionFiltering();
	}

	/** Whether or not the exception examine is supported by the engine */
	public boolean supportsExceptionExamine()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsExceptionExamine();
	}

	/** Whether or not the exception step is supported by the engine */
	public boolean supportsExceptionStep()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsExceptionStep();
	}

	/** Whether or not the exception run is supported by the engine */
	public boolean supportsExceptionRun()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsExceptionRun();
	}

	/** Whether to remember fork choice is supported by the engine */
	public boolean supportsRememberForkChoice()
	{
		return (getEngineSession() == null) ? false : getEngineSession().supportsRememberForkChoice();
	}
	
	/**
	 * Check if breakpoint is supported
	 */
	public final boolean supportsBreakpoint(IBreakpoint breakpoint)
	{
		// The breakpoint's marker must not be null: Hashtable.containsKey throws on a null key.
		if (fBreakpoints.containsKey(breakpoint.getMarker()))
			return true;

		if (breakpoint instanceof PICLSpecialBreakpoint && ((PICLSpecialBreakpoint)breakpoint).getDebugTarget() == this)
		{
			return true;
		}

		return false;
	}

	protected void updateCurrentState(byte state)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, "**state change** "+getStateAsText(fCurrentState)+" >>> "+getStateAsText(state));

		fCurrentState = state;
	}

	protected String getStateAsText(byte state)
	{
		String stateAsString = null;

		switch (state)
		{
		case STATE_CONNECTING:
			stateAsString = PICLLabels.picl_debug_target_state_connecting;
			break;
		case STATE_CONNECTED:
			stateAsString = PICLLabels.picl_debug_target_state_connected;
			break;
		case STATE_INITIALIZED:
			stateAsString = PICLLabels.picl_debug_target_state_initialized;
			break;
		case STATE_PROCESS_STOPPED:
			stateAsString = PICLLabels.picl_debug_target_state_processstopped;
			break;
		case STATE_PROCESS_ENDED:
			stateAsString = PICLLabels.picl_debug_target_state_processended;
			break;
		case STATE_PROCESS_ADDED:
			stateAsString = PICLLabels.picl_debug_target_state_processadded;
			break;	
		case STATE_TERMINATING:
			stateAsString = PICLLabels.picl_debug_target_state_engine_terminating;
			break;
		case STATE_TERMINATED:
			stateAsString = PICLLabels.picl_debug_target_state_engine_terminated;
			break;
		case STATE_WAITING:
			stateAsString = PICLLabels.picl_debug_target_state_waiting;
			break;
		case STATE_RUNNING:
			stateAsString = PICLLabels.picl_debug_target_state_running;
			break;
		case STATE_TERMINATING_PROCESS:
			stateAsString = PICLLabels.picl_debug_target_state_processterminating;
			break;
			
		default:
			// STATE_UNKNOWN and any undefined value end up here. Example: 3 gives "<unknown [3]>".
			stateAsString = "<unknown ["+state+"]>"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		return stateAsString;
	}

	@Override
	public void breakpointChanged(BreakpointChangedEvent event)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this,  ".breakpointChanged(BreakpointChangedEvent)"); //$NON-NLS-1$

		Breakpoint modelBp = event.getBreakpoint();
		IMarker marker = modelBp.getMarker();
		if ((marker != null) && (marker.exists()))
		{
			IBreakpoint piclBp = getBreakpointManager().getBreakpoint(marker);
			if (piclBp == null)
			{
				return;
			}
			// For source line breakpoints the engine's deferred flag drives the install count, not
			// the marker.
			if (PDTCoreUtils.isSourceLineBreakpoint(piclBp))
			{
				if (fInstalledSourceLineBreakpoints.contains(piclBp))
				{
					// Going deferred lowers the count once, because the breakpoint is counted only
					// while it is in fInstalledSourceLineBreakpoints.
					if (modelBp.isDeferred())
					{
						breakpointUnInstalled(piclBp);  // decrement install count
					}
				}
				else
				{
					// Leaving the deferred state raises the count once, guarded by the list check
					// above.
					if (!modelBp.isDeferred())
					{
						breakpointInstalled(piclBp);
					}
				}
			}
			else
			{
				//**** Update breakpoint marker

				try
				{
					if (piclBp instanceof PICLBreakpoint)
					{
						( (PICLBreakpoint) piclBp).updateMarker(modelBp, this);    // the marker m may not be up-to-date now, pass the breakpoint in

                        boolean skipAll = !getBreakpointManager().isEnabled();

                         /* if skip_all bkp mode is on or in RTL mode:
                         *  if changed bkp is enabled, skip it, if disabled ignore the change 
                         *  and do not sync the states.
                         */

						if (fRunToLocationMode || skipAll)
						{
							// Only an engine-side enable is handled here. The workspace breakpoint
							// is shown enabled but the engine copy is disabled again, so skip-all
							// or run-to-location still skips it.
							if (modelBp.isEnabled())
							{
								if (!piclBp.isEnabled())
								{
									piclBp.setEnabled(true);
								}
								try
								{
									// This engine request raises another changed event. That event
									// finds modelBp disabled and takes no action.
									modelBp.setEnable(false);
								}
							    catch (EngineConnectionException e) { /* nothing we can do */}		
								catch (EngineRequestException e)
								{
									PDTCoreUtils.logError(e);
								}
							}
						}
						else
						{
							// Outside those modes the workspace breakpoint follows the engine's
							// enable state, never the other way round here.
							if (piclBp.isEnabled() != modelBp.isEnabled())
							{
								piclBp.setEnabled(modelBp.isEnabled());
							}
						}
					}
				}
				catch (CoreException ce)
				{
					PDTCoreUtils.logError(ce);
				}

				// Fired even after a CoreException, so views refresh from whatever marker state
				// was written.
				getBreakpointManager().fireBreakpointChanged(piclBp);
			}
		}
	}

	/**
	 * Called when a breakpoint was deleted in the engine; removes the
	 * breakpoint from this target and, where needed, from the breakpoint manager.
	 */
	@Override
	public void breakpointDeleted(BreakpointDeletedEvent event)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".breakpointDeleted(BreakpointDeletedEvent)"); //$NON-NLS-1$

		Breakpoint breakpoint = event.getBreakpoint();
		breakpoint.removeListener(this);  // remove listener since BP was deleted in engine

		IMarker marker = breakpoint.getMarker();
		if (marker != null)
		{
			// remove breakpoint and marker from pdt -> engine table
			fBreakpoints.remove(marker);

			try
			{
				IBreakpoint iBP = getBreakpointManager().getBreakpoint(marker);
				if (iBP != null)
				{
					// Source line and entry breakpoints stay in the workspace; only this target's
					// install count is dropped. Other types are owned by the engine session and
					// are deleted outright.
					if (PDTCoreUtils.isSourceLineBreakpoint(iBP) || PDTCoreUtils.isSourceEntryBreakpoint(iBP))
					{
						breakpointUnInstalled(iBP);
					}	
					else
					{   
						// ensure bkp is removed from the table of bkps and the UI
						getBreakpointManager().removeBreakpoint(iBP, true);
					}
				}
			}
			catch (CoreException ce)
			{
				PDTCoreUtils.logError(ce);
			}
		}
	}

	/**
	 * Lowers the install count of a source breakpoint for this target and returns the new count.
	 * Returns 0 when no handler claims the breakpoint or a CoreException occurs.
	 */
	private int breakpointUnInstalled(IBreakpoint breakpoint)
	{
		try
		{
			if (fInstalledSourceLineBreakpoints.contains(breakpoint))
				fInstalledSourceLineBreakpoints.remove(breakpoint);

			if (breakpoint instanceof GenericLineBreakpoint)
			{
				return ((GenericLineBreakpoint)breakpoint).decrementInstallCount();
			}
			else if (breakpoint instanceof PICLSourceEntryBreakpoint)
			{
				return ((PICLSourceEntryBreakpoint)breakpoint).decrementInstallCount();
			}
			else
			{
				// Types other than the two built-in ones are delegated to adapter extensions. A
				// new adapter instance is created on every call.
				IConfigurationElement[] sourceBPAdapters = PDTCorePlugin.getSourceBreakpointAdapters();
				if (sourceBPAdapters == null)
					return 0;
				// The first adapter that claims the breakpoint decides; later adapters are not
				// asked.
				for (int i=0;i<sourceBPAdapters.length;i++)
				{
					Object adapterClass = sourceBPAdapters[i].createExecutableExtension("class"); //$NON-NLS-1$
					if (adapterClass instanceof ISourceBreakpointAdapter)
					{
						if (((ISourceBreakpointAdapter)adapterClass).isSourceLineBreakpoint(breakpoint))
							return ((ISourceBreakpointAdapter)adapterClass).decrementSourceLineBreakpointInstallCount(breakpoint);
					}
				}
			}
		}
		catch (CoreException ce)
		{
			PDTCoreUtils.logError(ce);
		}
		return 0;
	}

	/**
	 * Counterpart of breakpointUnInstalled. The list holds each breakpoint at most once, but the
	 * count is raised on every call. Callers that may call twice must check
	 * fInstalledSourceLineBreakpoints first.
	 */
	protected int breakpointInstalled(IBreakpoint breakpoint)
	{
		try
		{
			if (!fInstalledSourceLineBreakpoints.contains(breakpoint))
				fInstalledSourceLineBreakpoints.add(breakpoint);

			if (breakpoint instanceof GenericLineBreakpoint)
			{
				return((GenericLineBreakpoint)breakpoint).incrementInstallCount();
			}
			else if (breakpoint instanceof PICLSourceEntryBreakpoint)
			{
				return((PICLSourceEntryBreakpoint)breakpoint).incrementInstallCount();
			}
			else
			{
				IConfigurationElement[] sourceBPAdapters = PDTCorePlugin.getSourceBreakpointAdapters();
				if (sourceBPAdapters == null)
					return 0;
				for (int i=0;i<sourceBPAdapters.length;i++)
				{
					Object adapterClass = sourceBPAdapters[i].createExecutableExtension("class"); //$NON-NLS-1$
					if (adapterClass instanceof ISourceBreakpointAdapter)
					{
						if (((ISourceBreakpointAdapter)adapterClass).isSourceLineBreakpoint(breakpoint))
							return ((ISourceBreakpointAdapter)adapterClass).incrementSourceLineBreakpointInstallCount(breakpoint);
					}
				}
			}
		}
		catch (CoreException ce)
		{
			PDTCoreUtils.logError(ce);
		}
		return 0;
	}

	/**
	 * @see ISuspendResume#canResume()
	 */
	@Override
	public boolean canResume()
	{
		if (isPostMortem())
			return false;
         
		// In async mode the target can resume if any one thread can. A thread lookup failure
		// counts as no threads.
		if (supportsAsync())
		{
			IThread[] threads = EMPTYTHREADS;
			try
			{
			    threads = getThreads();
			}
			catch (DebugException e)
			{
			}

			for (IThread thread : threads)	
			{
				if (thread.canResume())
					return true;
			}
			return false;
		}
		// In sync mode the target can resume only while it is suspended.
		return isSuspended();
	}

	/**
	 * @see ISuspendResume#canSuspend()
	 */
	@Override
	public boolean canSuspend()
	{
		
		if (supportsAsync())
		{
			IThread[] threads = EMPTYTHREADS;
			try
			{
				threads = getThreads();
			}
			catch (DebugException e)
			{
			}

			for ( IThread thread : threads)	
			{
				if (thread.canSuspend())
					return true;
			}
			return false;
		}
		else
		{
            // In sync mode halting is possible only while running, and only if the engine supports
            // halt.
            if (fCurrentState == STATE_RUNNING)  // sync programs running can be halted
            	return supportsHalt();		
            else
            	return false;            
		}
	}

	@Override
	public boolean canTerminate()
	{     
		// A post-mortem target stays terminable even after it reports terminated.
		if (isPostMortem())
			return true;
		return !isTerminated();
	}

	/**
	 * @see IDisconnect#canDisconnect()
	 */
	@Override
	public boolean canDisconnect()
	{
		if (isTerminated())
			return false;

		if (supportsAsync())
			return supportsProcessDetachRelease();

		// In sync mode detaching needs a stop first, so the target must be suspended or able to
		// suspend.
		if (!(isSuspended() || canSuspend()))
			return false;

		return supportsProcessDetachRelease();
	}

    @Override
	public boolean isAcceptingRequests()
    {
        if (getDebugEngine() == null)
            return false;

    	return getDebugEngine().isAcceptingRequests();
    }

    /** True if engine is idle, i.e. it is not risky to send requests */
    public boolean isIdle()
    {
        if (getDebugEngine() == null)
            return false;

        return getDebugEngine().isIdle();
    }
	
	/**
     * Adds a pending action on the bkp.
     * The supported actions are defined by the PENDING_* constants.
     * @return true if action was accepted for the given bdp, false if rejected
     */
    public boolean addPendingBkpChange(IBreakpoint bkp, byte action)
    {
    	if (PDTCorePlugin.fModel)
            PDTCoreUtils.logString(this, ".addPendingBkpChange()"); //$NON-NLS-1$
    	
    	// Returns false while processPendingBkpRequests is draining the queue; the caller's change
    	// is then not recorded.
    	if (fProcessingPendingBkpRequests)
    		return false;

    	// Created lazily. doCleanupDetails sets it back to null, and a later call creates it
    	// again.
    	if (fBkptPendingActions == null)
    		fBkptPendingActions = new HashMap<IBreakpoint, BkpRequest>();

    	fBkptPendingActions.put(bkp, new BkpRequest(bkp, action));  // map will replace the action if there was one pending already

        return true;
    }
    
	/** True if platform is iSeries */
	public boolean isiSeriesOS()
	{
		return (getEngineSession() == null) ? false : getEngineSession().isiSeriesOS();
	}

	/** True if platform is 390 */
	public boolean is390()
	{
		return (getEngineSession() == null) ? false : getEngineSession().is390();
	}

	/** True if platform is OS/390 */
	public boolean is390OS()
	{
		return (getEngineSession() == null) ? false : getEngineSession().is390OS();
	}

	/** True if program language (cobol) */
	public boolean isCOBOL()
	{
		return (getDebugEngine() == null) ? false :  getDebugEngine().getDominantLanguage() == IEPDCConstants.LANG_COBOL;
	}

	/** True if program language is FORTRAN */
	public boolean isFORTRAN()
	{
		return (getDebugEngine() == null) ? false : getDebugEngine().getDominantLanguage() == 11;
	}

	/** 
	 * True if PICL engine.
	 */
	public boolean isPICL()
	{
		return (getEngineSession() == null) ? false : getEngineSession().isPICL();
	}

	/**
	 * @see IProcess#isTerminated()
	 */
	@Override
	public final boolean isTerminated()
	{
		if (fCurrentState == STATE_TERMINATED)
			return true;

		return false;
	}

	public final boolean isPostMortem()
	{
		if (fProcess != null)
			return fProcess.isPostMortem();
		else
			return false;
	}

	/**
	 * @see IDisconnect#isDisconnected()
	 */
	@Override
	public final boolean isDisconnected()
	{
		return isTerminated();
	}

	/**
	 * @see ISuspendResume#isSuspended()
	 */
	public final boolean isSuspended()
	{
		if (fCurrentState == STATE_PROCESS_STOPPED)
			return true;

		return false;
	}

	/**
	 * Returns the current thread stopping this target
	 */	
	public DebuggeeThread getStoppingThread()
	{
		if (fProcess == null)
			return null;
		return fProcess.getStoppingThread();
	}

	@Override
	public void debugEngineTerminated(DebugEngineTerminatedEvent event)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".debugEngineTerminated(DebugEngineTerminatedEvent)"); //$NON-NLS-1$

		// The state is set before cleanup, so isTerminated is already true for listeners and
		// breakpoint callbacks reached during doCleanup.
		updateCurrentState(STATE_TERMINATED);
		
		// write out any remaining trace messages
		try
		{
			// Fails when no engine session exists, as in terminate's no-engine path; that failure
			// is ignored so cleanup still runs.
			getEngineSession().terminateEPDCDumping(this);
		} 
		catch (Exception e)
		{

		}
		
		doCleanup();
	}
	
	/**
	 * Disconnects this debug target from the debug engine
	 */
	@Override
	public void disconnect() throws DebugException
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".disconnect()"); //$NON-NLS-1$

		if (isTerminated())
			return;

		// Async engines accept a detach at any time; sync engines only while stopped.
		if (supportsAsync() || isSuspended())
		{
			try
			{
				fProcess.detach(0);
			}
			catch (EngineRequestException e)
			{
	    		throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, //$NON-NLS-1$
					e.getMessage(), null));
			}
		}
		else
		{
			// The handler is registered before halting so it sees the resulting stop and detaches
			// then.
			fProcess.addEventListener(new DetachHandler(0));
			suspend();  // suspend first, the detach handler detaches once stopped
		}
	}

	/**
	 * Launch the debug engine.
	 */
	public boolean launchEngine(int key)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".launchEngine(int)"); //$NON-NLS-1$

		IPDTDebuggerEngine engine = PDTCorePlugin.getLocalPICLEngine();

		if (engine == null)
		{
			return false;
		}

		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		String[] envArray = null;
		// Without startup info, the engine is launched with a null environment.
		if (launchManager != null && fStartupInfo != null)
		{
			try
			{
				envArray = launchManager.getEnvironment(fStartupInfo.getLaunchConfig());
			}
			catch (CoreException ce)
			{
				PDTCoreUtils.logError(ce);
			}
		}

		return engine.launchEngine(key, envArray);
	}

	@Override
	public void errorOccurred(ErrorOccurredEvent event)
	{
			fLastError     = event.getReturnCode();
			fLastErrorText = event.getMessage();
			if (PDTCorePlugin.fModel)
			{
				PDTCoreUtils.logString(this, ">>>> Error event from model!!!!! <<<<", IStatus.ERROR); //$NON-NLS-1$
				PDTCoreUtils.logString(this, ">>>> Error code=" + fLastError + " text=" + fLastErrorText, IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$
			}

		// should error be suppressed
		boolean clearError  = false;
		// During startup some engine codes are expected and are dropped, so they never show in the
		// label.
		if (fSuppressInfoErrorsDuringStartup)
		{
			for (int i=0; i<ERRORSTOIGNOREONSTARTUP.length; i++)
			{
				if (fLastError == ERRORSTOIGNOREONSTARTUP[i])
				{
					clearError = true;
					break;
				}
			}
		}

		// also, clear the current engine info error
		if (fLastError == 303)
		{
			clearError = true;
		}

		// Clearing restores the no-error state that getLastError reports as 0 and getLabel omits.
		if (clearError)
		{	// clear the lastError field so that PDT doesn't see it anymore
			fLastError = 0;
			fLastErrorText = null;
   	    }
	}

	/**
	 * Stop monitoring local variables
	 */
	public void stopMonitoringLocals()
	{
		try
		{
			// Every thread is cast to DebuggeeThread, so getThreads must return only that type.
			IThread[] threads = getThreads();
			for (int i= 0; i < threads.length; i++)
			{
				((DebuggeeThread) threads[i]).stopMonitoringLocalsOnNextStep();
			}
		}
		catch (DebugException de)
		{
			PDTCoreUtils.logError(de);
		}
	}

	/**
	 * Stop monitoring registers
	 */
	public void stopMonitoringRegisters()
	{
		try
		{
			IThread[] threads = getThreads();
			for (int i= 0; i < threads.length; i++)
			{
				((DebuggeeThread) threads[i]).stopMonitoringRegistersOnNextStep();
			}
		}
		catch (DebugException e)
		{
			PDTCoreUtils.logError(e);
		}
	}

	@Override
	public void expressionLocalAdded(ExpressionAddedEvent event)
	{
	}

	@Override
	public void threadChanged(ThreadChangedEvent event)
	{
		// A state change fires STATE; anything else fires CONTENT.
		if (event.isStateChanged())
		{
			event.getThread().fireChangeEvent(DebugEvent.STATE);
		}
		else
		{
			event.getThread().fireChangeEvent(DebugEvent.CONTENT);
		}
	}

	@Override
	public void threadEnded(ThreadEndedEvent event)
	{
	}

	@Override
	public void stackAdded(StackAddedEvent event)
	{
	}
	
	@Override
	public void threadStopped(ThreadStoppedEvent event)
	{
		// Per-thread stop handling. The target-level suspend event comes from processStopped.
		DebuggeeThread        thread               = event.getThread();
		ProcessStopInfo       stopInfo             = event.getStopInfo();
		DebuggeeThread        stoppingThread       = getStoppingThread();

		this.traceThreadEvent(event);

		// What breakpoint's stopped?
		int[] stoppingBreakpointIds = stopInfo.getBreakpointsHit();
		Breakpoint[] stoppingBreakpoints = null;
		if (stoppingBreakpointIds.length > 0)
		{
			ArrayList<Breakpoint> stoppingBreakpointList = new ArrayList<Breakpoint>();
			// The same breakpoint id may be reported more than once; duplicates are dropped so
			// each breakpoint appears once.
			for (int i=0; i < stoppingBreakpointIds.length; i++)
			{
				Breakpoint bp = fProcess.getBreakpoint(stoppingBreakpointIds[i]);
				if (!stoppingBreakpointList.contains(bp))
				{
					stoppingBreakpointList.add(bp);
				}
			}
			stoppingBreakpoints = stoppingBreakpointList.toArray(new Breakpoint[stoppingBreakpointList.size()]);
		}
		else
		{
			stoppingBreakpoints = EMPTYBREAKPOINTLIST;
		}
		saveStoppingBreakpoints(stoppingBreakpoints);

		// In async mode every stopped thread reports separately. The target is marked suspended
		// here too, because no process-level stop follows for it.
		if (supportsAsync())
		{
			int detail = 0;
			if (stopInfo.isStoppedByBreakpoint())
				detail = DebugEvent.BREAKPOINT;
			else if (thread.isStepping())
				detail = DebugEvent.STEP_END;
			else
				detail = DebugEvent.CLIENT_REQUEST;

			// fire resume event for thread that's running before we fire suspend event
			if (thread.isStepping())
				thread.postStepping();
			else
				thread.postResume();
			
			postResume();
			
			int threadID = thread.getId();
			int stoppingThreadID = stoppingThread.getId();
			// Only the thread the process reports as stopping gets a suspend event with a detail.
			// Other threads just refresh their content.
			if (threadID == stoppingThreadID)
				thread.fireSuspendEvent(detail); // also fire a suspend event for thread that was stopped
			else
				thread.fireChangeEvent(DebugEvent.CONTENT);  // didn't stop on this thread, just fire content event
		}
		else
		{
			// In sync mode the stopping thread is handled by processStopped. Here only the other
			// threads move out of their running or stepping state.
			if (!thread.equals(stoppingThread))
			{
				if (thread.isStepping())
					thread.postStepping();
				else
					thread.postResume();
			}
		}

		// Any stop ends run-to-location, whether or not the target location was reached, and
		// restores breakpoint skipping.
		if (fRunToLocationMode)
		{
			endRunToLocationMode(); // if we get a stopped event and are in run-to-location mode then turn off the mode
		}
	}
	
	/**
	 * @see IBreakpointManagerListener#breakpointManagerEnablementChanged(boolean)
	 */
	@Override
	public void breakpointManagerEnablementChanged(boolean enabled)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".breakpointManagerEnablementChanged()"); //$NON-NLS-1$

		// if the engine is busy, the change is recorded and applied
		// the next time the process stops
		if (!isAcceptingRequests())
		{
			setBrkMgrEnablementChgd();
			return;
		}
		// The manager's enabled state is the inverse of skip.
		setSkipForAllTargetBreakpoints(!enabled);	
	}

	public void setBrkMgrEnablementChgd()
	{
		fBrkMgrEnablementChgd = Boolean.TRUE;
	}
	
	/**
	 * Applies skip-all to every breakpoint in the manager, not only this target's.
	 */
	public void setSkipForAllTargetBreakpoints(boolean skip)
	{
		// tell all the targets' breakpoints the new breakpoint manager state
		IBreakpoint[] bkps = getBreakpointManager().getBreakpoints();
		for (int i = 0; i < bkps.length; i++)
		{
			// Breakpoints owned by this target use their skip flag. Others are handled through
			// this target's model line or entry breakpoint, if one exists.
			if (!(bkps[i] instanceof PICLBaseBreakpoint) || 
			    (((PICLBaseBreakpoint) bkps[i]).getDebugTarget() != this))
			{
				// non-PICL breakpoint - try a best-effort to dis/enable
				Breakpoint bp = fBreakpoints.get(bkps[i].getMarker());
				try
				{
					if ((bp == null) || (!PDTCoreUtils.isSourceLineBreakpoint(bkps[i]) && !PDTCoreUtils.isSourceEntryBreakpoint(bkps[i])))
						continue;
					
					if (bp instanceof LineBreakpoint || bp instanceof EntryBreakpoint)
					{
						Breakpoint modelBP = bp;
						
						if (skip && modelBP.isEnabled())
						{
							modelBP.setEnable(false);
						}
						else if (!skip && !modelBP.isEnabled())
						{
							modelBP.setEnable(true);
						}
					}
					else break;
				} 
				catch (EngineRequestException ere)
				{
					PDTCoreUtils.logError(ere);
				}
			}
			else ((PICLBaseBreakpoint) bkps[i]).setSkip( skip);	
		}
	}
	
	public final boolean supportsStepFilters()
	{
		return supportsStepDebug();
	}

	@Override
	public final boolean isStepFiltersEnabled()
	{
		return fStepWithFilters;
	}

	@Override
	public void setStepFiltersEnabled(boolean enabled)
	{
		fStepWithFilters = enabled;
	}

	/**
	 * Marks the target as suspended once the process has stopped
	 */
	@Override
	public void postResume()
	{
		updateCurrentState(STATE_PROCESS_STOPPED);
	}

	@Override
	public void programError(ProcessPgmError event)
	{
	}

	@Override
	public void programOutput(ProcessPgmOutput event)
	{
	}

	public boolean hasThreads() throws DebugException
	{
		if (fProcess == null)
			return false;
		return fProcess.hasThreads();
	}

	/**
	 * This will be called for breakpoints that are handled by the PDT core 
	 * plug-in. When new debugging types are added, they should be added in 
	 * here as well in another else if.
	 * If a breakpoint type is not registered here, the breakpoint will not
	 * be handled (set) by PDT. Therefore a breakpoint set request will 
	 * not be sent to the engine.
	 */
	public final boolean supportsBrkptType(String BrkptType)
	{
		// Type ids are compared exactly, case-sensitive. Any unlisted type returns false, so it is
		// never set in the engine.
		if (BrkptType.equals("com.ibm.debug.pdt.core.PICLLineBreakpoint")) //$NON-NLS-1$
		{
			return supportsLineBreakpoints();
		}
		else if (BrkptType.equals("com.ibm.debug.pdt.core.PICLAddressBreakpoint")) //$NON-NLS-1$
		{
			return supportsAddressBreakpoints();
		}
		else if (BrkptType.equals("com.ibm.debug.pdt.core.PICLMacroBreakpoint")) //$NON-NLS-1$
		{
			return supportsMacroBreakpoints();
		}
		else if (BrkptType.equals("com.ibm.debug.pdt.core.PICLEntryBreakpoint")) //$NON-NLS-1$
		{
			return supportsFunctionBreakpoints();
		}
		else if (BrkptType.equals("com.ibm.debug.pdt.core.PICLLoadBreakpoint")) //$NON-NLS-1$
		{
			return supportsLoadBreakpoints();
		}
		else if (BrkptType.equals("com.ibm.debug.pdt.core.PICLWatchBreakpoint")) //$NON-NLS-1$
		{
			return supportsChangeAddrBreakpoints();
		}
		else if (BrkptType.equals("com.ibm.debug.pdt.core.PICLOccurrenceBreakpoint")) //$NON-NLS-1$
		{
			return supportsOccurrenceBreakpoints();

		}		
		else
		{
			return false;
		}
	}

	@Override
	public ILaunch getLaunch()
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".getLaunch()"); //$NON-NLS-1$

		return fLaunch;
	}

	@Override
	public void setLaunch(ILaunch launch)
	{
		fLaunch = launch;
	}

	@Override
	public IProcess getProcess()
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".getProcess()"); //$NON-NLS-1$

		return fProcess;
	}

	/**
	 * If an error occured, this will return the error text, NULL if not.
	 */
	public String getLastErrorText()
	{
		return fLastErrorText;
	}

	/**
	 * If an error occured, this will return the error ID, zero if not..
	 */
	public int getLastError()
	{
		return fLastError;
	}
	
	public void setError(int errorCode, String errorText) 
	{
		//Set the error without any logging
		fLastError     = errorCode;
		fLastErrorText = errorText;
	}	
	/**
	 * @see ProcessEndedEvent
	 */
	@Override
	public void processEnded(ProcessEndedEvent event)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".processEnded(ProcessEndedEvent)"); //$NON-NLS-1$

		// Breakpoints are uninstalled while the module and monitor parents still exist, and
		// children are cleared after that.
		updateCurrentState(STATE_PROCESS_ENDED);

		saveToProfile();
		uninstallAllBreakpoints();
		fModuleParent.clearChildren();
		fMonitorParent.clearChildren();
		removeAllChildren();

		// tell the process to clean up
		fProcess.removeListener(this);
		fProcess.fireTerminateEvent();

		// From here fProcess is null. getThreads returns no threads, and the create* methods that
		// check the process do nothing.
		fProcess = null;

		// unless the program is being restarted, terminate the engine as well
		if (!fRestartProgram)
		{
			try
			{
				terminateEngine();
			}
			catch (DebugException de)
			{
			}
		}
		else
		{
			// A pending restart keeps the engine alive for exactly one process end; the flag is
			// consumed here.
			fRestartProgram = false;
		}
	}

	@Override
	public void moduleAdded(ModuleAddedEvent event)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".moduleAdded(ModuleAddedEvent)"); //$NON-NLS-1$

		fModuleParent.addModule(event.getModule());
	}

	@Override
	public void expressionAdded(ExpressionAddedEvent event)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".monitoredExpressionAdded(ExpressionAddedEvent)"); //$NON-NLS-1$

		fMonitorParent.addExpression(event.getExpression());
	}

	/**
	 * Terminates this debug target
	 */
	@Override
	public void terminate() throws DebugException
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".terminate()"); //$NON-NLS-1$

		// Reads the field rather than getEngineSession. If no session has been cached yet, type 0
		// is sent.
		byte terminateType = (fEngineSession != null) ? fEngineSession.getTerminateType() : (byte) 0x00;
		terminate(terminateType);
	}

	/**
	 * Terminates this debug target with a terminate type specified by the user (kill or cancel)
	 */
	public void terminate(byte terminateType) throws DebugException
	{
		// Each branch ends in the terminated state, either right away or through the engine's
		// terminated event.
		if (isTerminated())
			return;

		DebugEngine debugEngine = getDebugEngine();
		// Without an engine there is nothing to ask, so cleanup runs directly.
		if (debugEngine == null)
		{
			// Can't really terminate (i.e. cleanup), we haven't even started Engine
			debugEngineTerminated(null);
		}
		else if (!debugEngine.isConnected())
		{
			// With a lost connection no request can be sent, so cleanup runs directly.
			debugEngineTerminated(null);
		}
		else if (!isAcceptingRequests())  // are we mid tx?
        {
            // The engine is mid-request, so a terminate request cannot be queued. Closing the
            // socket from this thread breaks the pending exchange.
            try
            {
                // mark the connection terminated and let the Engine know
                getDebugEngine().setConnectionTerminated();
    			// terminate connection using this thread
    			fSocket.close();
            }
            catch (IOException ioe)
            { /* nothing we can do */ }
            catch (Exception e)
            {
    			// could not terminate connection, terminating it anyway
    			PDTCoreUtils.logError(e);
    			debugEngineTerminated(null);
            }
        }            
		else
		{
			try
			{
				// The process is ended first. processEnded then terminates the engine, unless a
				// restart is pending.
				if (fProcess != null && !fProcess.isTerminated())
				{
					updateCurrentState(STATE_TERMINATING_PROCESS);
					try
					{
						// tell the process to terminate
						fProcess.terminate(terminateType);
					}
					catch (EngineRequestException e)
					{
						// not rethrown: the engine still needs to be terminated
					}
				}
				else
				{	// for cases where the process is already gone, terminate the engine
					terminateEngine();
				}
			}
			catch (DebugException de)
			{
				// force the cleanup of the internal structures instead of throwing the exception
				debugEngineTerminated(null);
			}
		}
	}

	/**
	 * Terminate the engine the session is connected to.
	 */
	private void terminateEngine() throws DebugException
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".terminateEngine()"); //$NON-NLS-1$

		// Guards against a second terminate request once cleanup or the terminated event has
		// already happened.
		if (haveDoneCleanup() || isTerminated())  // already terminated
			return;

		// Tell the ENGINE we have shutdown
		updateCurrentState(STATE_TERMINATING);
		// STATE_TERMINATED is set later by debugEngineTerminated, when the engine confirms.
		try
		{
			getDebugEngine().terminate();
		}
		catch (EngineRequestException e)
		{
			throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, e.getMessage(), null)); //$NON-NLS-1$
		}
	}

	@Override
	public void threadAdded(ThreadAddedEvent event)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".threadAdded(ThreadAddedEvent)"); //$NON-NLS-1$

		event.getThread().addEventListener(this);
	}

	/**
	 * Uninstall any breakpoints the user has set
	 */
	@SuppressWarnings("unchecked")
	protected void uninstallAllBreakpoints()
	{
		// remove breakpoints from the engine
		Enumeration<IMarker> markers = (Enumeration<IMarker>) ((Hashtable) fBreakpoints.clone()).keys();
		// Iterates the keys of a clone because entries are removed from fBreakpoints inside the
		// loop.
		while (markers.hasMoreElements())
		{
			IMarker marker = markers.nextElement();
		    final Breakpoint modelBP = fBreakpoints.remove(marker); // remove the breakpoint
		    try
			{
				final IBreakpoint iBP = getBreakpointManager().getBreakpoint(marker);
				// Breakpoints mapped by this target are deleted from the workspace.
				if (iBP instanceof PICLBreakpoint) // source-*-mapped BP
				{
					getBreakpointManager().removeBreakpoint(iBP, true);
				}
				else if (iBP != null && !modelBP.isDeferred())
				{
					// Other breakpoints only lose this target's install count. Deferred ones are
					// skipped because breakpointAdded counted only non-deferred ones.
					breakpointUnInstalled(iBP);
				}
			}
			catch (CoreException e) {}
		}

		try
		{
			// delete all processed generic breakpoints
			if (fProcessedGenericBPs != null)
			{
				Iterator<GenericLineBreakpoint> iter = fProcessedGenericBPs.iterator();
				GenericLineBreakpoint iBP = null;

				while (iter.hasNext())
				{
					iBP =  iter.next();
					// Generic breakpoints are deleted only once processed; unprocessed entries are
					// left alone.
					if ((iBP != null) && (iBP.hasBeenProcessed()))
					{
						iBP.delete();
					}
				}
			}
		}
		catch (CoreException e) {}

		try
		{
            // Remove the stop on function entry BP of this target, if one exists
			IMarker[] stopAtAllFunctionsBPMarkers = 
				ResourcesPlugin.getWorkspace().getRoot().findMarkers("com.ibm.debug.pdt.PICLStopAtAllFunctionEntryBreakpoint", //$NON-NLS-1$
																	 true, IResource.DEPTH_INFINITE);


			// This return, and the one inside the loop, end the method. At most one
			// stop-at-all-entries breakpoint of this target is removed.
			if (stopAtAllFunctionsBPMarkers == null)
				return;

			for (int i=0; i<stopAtAllFunctionsBPMarkers.length; i++)
			{
				IBreakpoint iBP = DebugPlugin.getDefault().getBreakpointManager().getBreakpoint(stopAtAllFunctionsBPMarkers[i]);		
				if (iBP != null && iBP instanceof PICLStopAtAllFunctionEntryBreakpoint
						&& ((PICLStopAtAllFunctionEntryBreakpoint) iBP).getDebugTarget() == this)
				{
					getBreakpointManager().removeBreakpoint(iBP, true);
					return;
				}
			}
		}
		catch (CoreException e) {}
	}

	@Override
	protected void doCleanupDetails()
	{
		/**
		 * cleanup in the following order:
		 *    1) first remove itself as listener to breakpoint changes (including this instance from the breakpoint)
		 *    2) second, remove breakpoints from engine
		 *    3) third, remove modules/monitor from engine
		 */
		try
		{
			// remove from breakpoint manager
			if (getBreakpointManager() != null)
				getBreakpointManager().removeBreakpointListener(this);

			// uninstall breakpoints from the engine
			uninstallAllBreakpoints();
			
	    	// do cleanup pending breakpoint request		
			fBkptPendingActions = null;

			// clear out pending bkps list
			fProcessedGenericBPs = null;
			
			// delete modules & monitors for this debug target
			if (getModuleParent() != null)
			{
				// Children deregister before the parent is dropped, so no module or monitor stays
				// registered after cleanup.
				getModuleParent().doCleanup();  // have children deregister themselves
				fModuleParent = null;
			}

			if (getMonitorParent() != null)
			{
				getMonitorParent().doCleanup();  // have children deregister themselves
				fMonitorParent = null;
			}

			// stop listening to the breakpoint manager
			removeListeners();

			// cleanup the debug engine
			if (getDebugEngine() != null)
			{
				try
				{
					getDebugEngine().doCleanup();
				}
				catch (Exception e) {}

				// remove engine
				setDebugEngine(null);
			}

			// Deletes this target's view file cache folder.
			if (fViewFileFolder != null)
				fViewFileFolder.delete(true, null);
			
			// remove ourselves from the core plug-in
			PDTCorePlugin.removeDebugTarget(this);
			
			// Targets that were never part of a launch fire no terminate event.
			if (fLaunch != null)
				fireTerminateEvent();
			
		}
		catch (Exception e)
		{
			PDTCoreUtils.logError(e);
		}
	}

	public PICLModuleParent getModuleParent()
	{
		return fModuleParent;
	}

	public PICLMonitorParent getMonitorParent()
	{
		return fMonitorParent;
	}

	@Override
	public void resetChanged()
	{
		// Clears the last error and resets change flags in the monitors, if a monitor parent still
		// exists.
		fLastError     = 0;
		fLastErrorText = null;
		if (getMonitorParent() != null) getMonitorParent().resetChanged();
	}

	/**
	 * Returns the breakpoint associated with the marker,
	 * null if none.
	 */
	public Breakpoint getBreakpoint(IMarker marker)
	{
		return fBreakpoints.get(marker);
	}

	/**
	 * Get the list of supported exceptions
	 */
	public DebuggeeException[] getSupportedExceptions()
	{
		if (getDebugEngine() == null)
			return null;
		else
			return getDebugEngine().getExceptions();
	}
    
	/**
	 * Commits the pending exception state changes to the engine
	 */ 
	public void commitExceptionChanges(boolean setAsDefaults) throws EngineRequestException
	{
		 getDebugEngine().commitPendingExceptionStateChanges(setAsDefaults);	
	}
    
	@Override
	public void commandLogResponse(DebugEngineCommandLogResponseEvent event)
	{
	}

	/**
	 * Method to send a command to the debug engine and receive response from
	 * engine
	 */
	public void sendCommand(String commandLine) throws EngineRequestException
	{
		getDebugEngine().commandLog(commandLine, false, false);
	}

	/**
	 * Removes the extension from a filename
	 */
	protected String removeExtension(String name)
	{
		// Precondition: name contains '.'; with none, lastIndexOf gives -1 and substring throws.
		// Example: "a.b.cbl" gives "a.b".
		int posn = name.lastIndexOf('.');
		return name.substring(0, posn);
	}

	/**
	 * Specifies what needs to be done when a connect is done to an already existing process
	 */
	public boolean attachToProcess(IPICLAttachInfo attachInfo)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".attachToProcess(PICLAttachInfo)"); //$NON-NLS-1$

		// A missing process id fails without terminating the target.
		if (attachInfo.getProcessID() == null)
			return false;

		String processID;
		try
		{
			processID = attachInfo.getProcessID();
		}
		catch(NumberFormatException e)
		{
			try
			{
				terminate();
			}
			catch (DebugException de)
			{}
			return false;
		}

		boolean runToBrkpt = attachInfo.getStartupBehaviour() == 2;
	    DebuggeeAttachOptions  attachOptions = new DebuggeeAttachOptions(attachInfo.getProcessPath(), processID, 0,
	    			PDTCoreUtils.getProfileSaveRestoreLocation(), true, runToBrkpt, attachInfo.getLanguage());

	    // Enables the startup error filter in errorOccurred.
	    fSuppressInfoErrorsDuringStartup = true;
	    boolean success = false;
		try
		{
			getDebugEngine().attach(attachOptions);
	        success = true;
			
			if (PDTCorePlugin.fModel)
				PDTCoreUtils.logString(this,  " Process attached"); //$NON-NLS-1$
		}
		catch (EngineRequestException e)
		{
			logException(e);
			// only have debug target if connection was established
			try
			{
				// A failed attach ends the whole target, because a target exists only while
				// connected.
				terminate();
			}
			catch (DebugException de) {}
		}

		return success;
	}
	
	/**
	 * @see IBreakpointEventListener#breakpointAdded(BreakpointAddedEvent)
	 */
	@Override
	public void breakpointAdded(BreakpointAddedEvent event)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".breakpointAdded()"); //$NON-NLS-1$

		final Breakpoint modelBp = event.getBreakpoint();

		// if this is a model breakpoint (has marker, if just created in engine, will not have a marker)
		IMarker resourceMarker = modelBp.getResourceMarker();
		// Breakpoints created from the workspace already have a marker and are mapped right away.
		if (resourceMarker != null)
		{
			final IBreakpoint iBP = getBreakpointManager().getBreakpoint(resourceMarker);
			if (iBP != null && iBP instanceof PICLBreakpoint)
			{
				((PICLBreakpoint)iBP).setDebugTarget(this);
				((PICLBreakpoint)iBP).setModelBreakpoint(modelBp);
			}
			if (iBP != null)
			{
				// Only non-deferred breakpoints are counted. This matches uninstallAllBreakpoints,
				// which skips deferred ones.
				if (!modelBp.isDeferred())
				{
					breakpointInstalled(iBP);
				}
			}
	        fBreakpoints.put(resourceMarker, modelBp);
			modelBp.addEventListener(this); // listen for changes to the modelBp (model breakpoint)
			// The marker already holds this breakpoint, so it is not saved in the engine profile.
			modelBp.setSaveInProfile(false);
		}
		else  // else, add a marker and setup our mapping
		{
			final PDTDebugTarget dbgTgt = this;	
			// Breakpoints created in the engine get a marker in a job. Until that job runs,
			// fBreakpoints has no entry for them and workspace callbacks find nothing.
			Job bkptjob = new Job("Breakpoint registration")  //$NON-NLS-1$
			{
				@Override
				protected IStatus run(IProgressMonitor arg0)
				{
					try
					{
						PICLBreakpoint.createPICLBreakpoint(modelBp, dbgTgt);
					}
					catch (CoreException ce)
					{
						PDTCoreUtils.logError(ce);
						return new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", NLS.bind(PICLMessages.PICLBreakpoint_setup_failed, modelBp.getLabel())); //$NON-NLS-1$
					}

					// remember Breakpoint <-> MarkerID relationship
					dbgTgt.fBreakpoints.put(modelBp.getWorkspaceMarker(), modelBp);
					// Listening starts only after the mapping exists, so change events can find
					// their marker.
					modelBp.addEventListener(dbgTgt); // listen for changes to the modelBp (model breakpoint)
					return Status.OK_STATUS;
				}
			};
			bkptjob.schedule();	
		}
	}

	@Override
	public void breakpointAdded(IBreakpoint breakpoint)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".breakpointAdded(IBreakpoint)"); //$NON-NLS-1$

		// After termination new workspace breakpoints are ignored for this target.
		if (isTerminated())
			return;

		// tell the debug recorder a breakpoint has been added
		if (PDTCorePlugin.getInstance().isRecordDebugActions())
			PDTRecorderManager.getInstance().breakpointAdded(breakpoint);

		final IMarker marker = breakpoint.getMarker();

		try
		{
			if (breakpoint instanceof PICLBreakpoint) // source-*-mapped BP
			{
				// only imported breakpoints get a model breakpoint created here
				final PICLBreakpoint piclBkpt = ((PICLBreakpoint)breakpoint);
				if (piclBkpt.isImported())
				{
    				// The process is taken at call time and passed to the job, so the job does not
    				// read fProcess later.
    				final DebuggeeProcess process = (DebuggeeProcess)getProcess();

    				// create model breakpoint in a separate thread so we don't block
    				Job job = new Job("Create breakpoint")  //$NON-NLS-1$
    				{
    					@Override
    					protected IStatus run(IProgressMonitor monitor)
    					{
    						piclBkpt.createModelBreakpoint(marker, process);
    						return Status.OK_STATUS;
    					}
    				};
    				job.schedule();
				}
			}
			else if (breakpoint instanceof GenericLineBreakpoint)
			{
				Job job = new Job("Create source line breakpoint")  //$NON-NLS-1$
				{
					@Override
					protected IStatus run(IProgressMonitor monitor)
					{
						setSourceLineBreakpoint(marker);
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			}
			else if (breakpoint instanceof PICLSourceEntryBreakpoint)
			{
				Job job = new Job("Create source entry breakpoint")  //$NON-NLS-1$
				{
					@Override
					protected IStatus run(IProgressMonitor monitor)
					{
						setSourceEntryBreakpoint(marker);
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			}
			else
			{
				IConfigurationElement[] sourceBPAdapters = PDTCorePlugin.getSourceBreakpointAdapters();
				if (sourceBPAdapters == null)
					return;
				// The first adapter that claims the breakpoint schedules the job, and the method
				// returns.
				for (int i=0;i<sourceBPAdapters.length;i++)
				{
					Object adapterClass = sourceBPAdapters[i].createExecutableExtension("class"); //$NON-NLS-1$
					if (!(adapterClass instanceof ISourceBreakpointAdapter))
						continue;
					if (((ISourceBreakpointAdapter)adapterClass).isSourceLineBreakpoint(breakpoint))
					{
						// Other breakpoint type mapped to a line
						Job job = new Job("Create source line breakpoint")  //$NON-NLS-1$
						{
							@Override
							protected IStatus run(IProgressMonitor monitor)
							{
								setSourceLineBreakpoint(marker);
								return Status.OK_STATUS;
							}
						};
						job.schedule();
						return;
					}
				}
			}
		}
		catch (CoreException ce)
		{
			PDTCoreUtils.logError(ce);
		}
	}

	@Override
	public void breakpointChanged(IBreakpoint piclBp, IMarkerDelta delta)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".breakpointChanged(IBreakpoint, IMarkerDelta)"); //$NON-NLS-1$

		// propagate changes of source breakpoint markers to the model breakpoints
		if (PDTCoreUtils.isSourceLineBreakpoint(piclBp))
		{
			updateModelLineBreakpointFromSourceBreakpointMarker(piclBp);
		}
		if (PDTCoreUtils.isSourceEntryBreakpoint(piclBp))
		{
			updateModelEntryBreakpointFromSourceBreakpointMarker(piclBp);
		}
	}

	/**
	 * Modify mapped source line BP, if requested. This function will work for 
	 * breakpoints that are set on source elements only, not for engine-based 
	 * breakpoint types such as load/watch/function BPs.
	 */
	protected void updateModelLineBreakpointFromSourceBreakpointMarker(IBreakpoint piclBp)
	{
		IMarker marker = piclBp.getMarker();
		final Breakpoint bp = fBreakpoints.get(marker);
		if (!(bp instanceof LineBreakpoint))
			return;
		final LineBreakpoint modelBp = (LineBreakpoint)bp;
		final OptionalBreakpointData modelBpOptData = new OptionalBreakpointData(bp);
		// Missing marker attributes default to line 0 and the wildcard "*" for module and object.
		final int markerLineNumber = marker.getAttribute("lineNumber", 0); //$NON-NLS-1$
		final String markerObjectName = marker.getAttribute("objectName", "*"); //$NON-NLS-1$ //$NON-NLS-2$
		final String markerModuleName = marker.getAttribute("moduleName", "*"); //$NON-NLS-1$ //$NON-NLS-2$
		final OptionalBreakpointData markerOptData = new OptionalBreakpointData(marker);
		
		final int modelBPLineNumber;
		// A deferred breakpoint has no resolved location yet, so its line number comes from the
		// deferred data.
		if (modelBp.isDeferred())
			modelBPLineNumber = modelBp.getDeferredBreakpointLineNumber(getDebugEngine().getSourceViewInformation());
		else
		{
			Location modelBPLocation = modelBp.getLocationWithinView(getDebugEngine().getSourceViewInformation());
			modelBPLineNumber = modelBPLocation.getLineNumber();
		}
		final String modelBPFileName = modelBp.getFileName();
		final String modelBPModuleName = modelBp.getModuleName();
		final String modelBPObjectName = modelBp.getPartName();

		boolean positionChanged = false;

		if (markerLineNumber != modelBPLineNumber) positionChanged = true;
		if (!positionChanged)
		{
			// The names count as changed only when one side is specific and they differ. Example:
			// marker "*" with model null is unchanged; marker "*" with model "MOD" is changed.
			if ( ((markerModuleName != null && !markerModuleName.equals("*")) || (modelBPModuleName != null && !modelBPModuleName.equals("*"))) && //$NON-NLS-1$ //$NON-NLS-2$
				 !markerModuleName.equals(modelBPModuleName) )
			{   
			   positionChanged = true;
			}
		}
		if (!positionChanged)
		{
			if ( ((markerObjectName != null && !markerObjectName.equals("*")) || (modelBPObjectName != null && !modelBPObjectName.equals("*"))) && //$NON-NLS-1$ //$NON-NLS-2$
				 !markerObjectName.equals(modelBPObjectName) )
			{
				positionChanged = true;
			}
		}

		// We allow only one selected attribute modification at a time

		// Enable/disable modification being done via IBreakpoint.setEnabled which delegates to this method
		final boolean enableSetting = getEnableSetting(piclBp);
		// The skip-all state is folded into enableSetting. Turning skip-all on therefore counts as
		// an enable change for every enabled breakpoint.
		final boolean enableChanged = enableSetting ^ modelBp.isEnabled();
		final boolean attributeChanged = !modelBpOptData.equals(markerOptData);

		if (enableChanged && (positionChanged || attributeChanged) )
			PDTCoreUtils.logString(this, "Changing breakpoint's enable/disable and another attribute is not supported", IStatus.WARNING); //$NON-NLS-1$
		
		// Modify the breakpoint in a background job
		if (positionChanged || attributeChanged || enableChanged)
		{
			final EPDC_Request.EProperty markerProp = new EPDC_Request.EProperty(1, marker);
			Job modifyBrkptJob = new Job("Modify source line breakpoint")  //$NON-NLS-1$
			{
				@Override
				protected IStatus run(IProgressMonitor monitor)
				{
					try
					{
						// When the enable state changed, only that is sent; any position or
						// attribute change in the same event is dropped, as logged above.
						if (enableChanged)
							modelBp.setEnable(enableSetting);
						else
							modelBp.modifyDeferred(enableSetting, markerLineNumber, null, markerModuleName, markerObjectName, modelBPFileName, markerOptData, markerProp, true);
					}
					catch (EngineRequestException e)
					{
						logException(e);
						return new Status(IStatus.WARNING, "com.ibm.debug.pdt.core", e.getMessage()); //$NON-NLS-1$
					}	
					return Status.OK_STATUS;
				}
			};

			modifyBrkptJob.schedule();
		}
	}

	/**
	 * Modify mapped source entry BP, if requested. This function will work for 
	 * breakpoints that are set on source elements.
	 */
	protected void updateModelEntryBreakpointFromSourceBreakpointMarker(IBreakpoint piclBp)
	{
		IMarker marker = piclBp.getMarker();
		final Breakpoint modelBp = fBreakpoints.get(marker);
		if (modelBp == null)
		{
			// A missing mapping after termination means nothing more can be updated, so this
			// target stops listening to the manager.
			if (isTerminated())
				getBreakpointManager().removeBreakpointListener(this);
			return;
		}

		// Enable/disable modification being done via IBreakpoint.setEnabled which delegates to this method
		final boolean enableSetting = getEnableSetting(piclBp);
		final boolean enableChanged = enableSetting ^ modelBp.isEnabled();
		
		// Modify the breakpoint in a background job
		if (enableChanged)
		{
			Job modifyBrkptJob = new Job("Modify source entry breakpoint")  //$NON-NLS-1$
			{
				@Override
				protected IStatus run(IProgressMonitor monitor)
				{
					try
					{
						if (enableChanged)
							modelBp.setEnable(enableSetting);
					}
					catch (EngineRequestException e)
					{
						logException(e);
						return new Status(IStatus.WARNING, "com.ibm.debug.pdt.core", e.getMessage()); //$NON-NLS-1$
					}	
					return Status.OK_STATUS;
				}
			};

			modifyBrkptJob.schedule();
		}
	}

	/**
	 * Return enable state of the given breakpoint whilst augmenting it with
     * the breakpoint manager state
	 */
	private boolean getEnableSetting(IBreakpoint piclBp)
	{
        boolean skipAll = !getBreakpointManager().isEnabled();
		if (skipAll)  // always disable if skip_all is on
      		return false;
      	
		try
		{
			return piclBp.isEnabled();
		} 
		catch (CoreException e)
		{
			PDTCoreUtils.logError(e);
		}
		// If the enable state cannot be read, the breakpoint is treated as enabled.
		return true;
	}
	
	/**
	 * Called when the user removes the breakpoint
	 */
	@Override
	public void breakpointRemoved(IBreakpoint ibreakpoint, IMarkerDelta delta)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".breakpointRemoved(IBreakpoint, IMarkerDelta)"); //$NON-NLS-1$

		if (isTerminated())return;
		
		// While busy, the removal is queued and replayed from processPendingBkpRequests at the
		// next stop.
		if (!isAcceptingRequests())
		{
            addPendingBkpChange(ibreakpoint, PENDING_DELETE);
		    return;
		}

		// The engine is told entry breakpoints are no longer all installed before this
		// breakpoint's own mapping is looked up.
		if ((ibreakpoint instanceof PICLStopAtAllFunctionEntryBreakpoint) && 
		     !getProcess().isTerminated())
			getDebugEngine().setEntryBreakpointAutoSetInstalled(false);

		final IBreakpoint thisIBreakpoint = ibreakpoint;
		// Breakpoints this target never mapped need no engine request.
		final Breakpoint breakpoint = fBreakpoints.get(ibreakpoint.getMarker());
		if (breakpoint == null)
			return;

		// perform in background so we aren't holding up
		// the callers thread on the removal
		Job removeBpJob = new Job("Remove breakpoint...") //$NON-NLS-1$
		{
			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					// The marker is read inside the job, when it runs, not when the job is
					// scheduled.
					breakpoint.remove(thisIBreakpoint.getMarker());
				}
				catch (EngineRequestException e)
				{
					PDTCoreUtils.logError(e);
					return new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 0, e.getMessage(), e); //$NON-NLS-1$
				}	
				return Status.OK_STATUS;
			}
		};
		removeBpJob.schedule();
	}

	/**
	 * Connect to engine and initialize
	 */
	protected boolean connectAndInit(byte language)
	{
		// Called from engineIsWaiting after the engine is created, so the engine and its session
		// are non-null.
		DebugEngine debugEngine = getDebugEngine();
		
		// Dumping is set up before connecting, so the first exchanges are captured too.
		getEngineSession().setupEPDCDumping(this);
		try
		{
			// connect
			updateCurrentState(STATE_CONNECTING);
			debugEngine.connect(new ConnectionInfo(fSocket));
			updateCurrentState(STATE_CONNECTED);
		}
		catch (Exception e)
		{
			fLastError     = 316;
			fLastErrorText = PICLMessages.picl_common_comm_failure;
			// The socket is closed here; the caller's terminate then finds no connection and
			// cleans up.
			try
			{
				if (fSocket != null)
				{
					fSocket.close();
				}
			}
			catch (IOException ioe) { /* nothing we can do */ }
			return false;
		}

	    // Engine events are received only after a successful connect.
	    debugEngine.addEventListener(this);
	
	    /*
		 * get the engine path.
		 */
		ILaunch launch = getLaunch();

		String searchPath = null;

	    // Without a launch the global engine path is used. Otherwise the path comes from the
	    // source lookup director's remote engine path container and may stay null.
	    if (launch == null)
		{
	    	searchPath = fEngineSession.getGlobalEnginePath();
		}
	    else
	    {
	    	ISourceLocator sourceDirector = launch.getSourceLocator();

		  	if (sourceDirector != null && sourceDirector instanceof ISourceLookupDirector)
		  	{
		    	IRemoteEnginePathContainer enginePathContainer = PDTCoreUtils.getDebugEnginePathContainer((ISourceLookupDirector)sourceDirector);

		    	if (enginePathContainer != null)
		    		searchPath = enginePathContainer.getPath();
		  	}	
	    }			  	
		
		/*
		 * Initialize the engine
		 */
		try
		{
			// initialize engine
			fReconnect = debugEngine.initialize(language, null, null, searchPath);
		}
		catch (EngineRequestException e)
		{
			logException(e);

			return false;
		}

		// Support is checked after initialize, because that exchange is what tells the client
		// about the engine.
		if (!(EngineSupport.isEngineSupported(getDebugEngine())))
		{
			fLastError     = 316;
			fLastErrorText = PICLMessages.picl_debug_target_error_unsupported_engine;
			try
			{
	        	terminate();
			}
			catch (DebugException e)
			{
				updateCurrentState(STATE_TERMINATED);
				try
				{
					if (fSocket != null) fSocket.close();
				}
				catch (IOException ioe) {}
			}
            logException(new EngineRequestException(fLastErrorText));
			return false;
		}

		/*
		 * Set the engine path looked up above.
		 */
		debugEngine.setLocalSourcePath(searchPath);
	
		/*
		 * send PDT setup event attributes, if PDT setup engine support is available
		 */
		if (getEngineSession().supportsEventContent())
		{
			// fStartupInfo is non-null here because engineIsWaiting returns early without it.
			ILaunchConfiguration lc = fStartupInfo.getLaunchConfig();
			 
			if (lc != null)
				try
				{
					Map<String, String> attributes = PDTCoreUtils.getEventAttributes(lc);
					sendEventAttributes((short) 300, attributes, 0);
					loadPreferenceXML(lc);
				}
				catch (Exception e)
				{
					PDTCoreUtils.logError(e);
				}
		}

		// Reached only after connect, initialize and the support check all succeed.
		updateCurrentState(STATE_INITIALIZED);
		return true;
	}
	
	
	/** 
	 * receives the Preference Page XML from the engine and sets the relevant launch configuration attribute
	 * only when engine Preference page is supported
	 * 
	 * @throws EngineRequestException
	 */
	private void loadPreferenceXML(ILaunchConfiguration launchConfig) throws EngineRequestException 
	{
		EReqGetEventContent request = new EReqGetEventContent((short) 301, fEngineSession);
		 
		ERepGetEventContent reply = null;
		// plain request
		reply = (ERepGetEventContent) getDebugEngine().processRequest(request, 0);		 
			
		String xml = reply.getXML();
		 
		// An empty reply means the engine offers no preference page, and the flag stays false.
		if(!xml.isEmpty()){
			 
			try 			
	        {
				ILaunchConfigurationWorkingCopy lcwc = null;
				 
				// A working copy passed in is written directly; otherwise a new working copy is
				// made and saved.
				if (launchConfig instanceof ILaunchConfigurationWorkingCopy)
					lcwc = (ILaunchConfigurationWorkingCopy) launchConfig;
				else 
					lcwc = launchConfig.getWorkingCopy();
				 
				lcwc.setAttribute("com.ibm.debug.pdt.event_prefPage_XML", xml); //$NON-NLS-1$
				lcwc.doSave();
				// Set only after the attribute was saved.
				fPreferencePageSupported=true;	                
		    }
		    catch (CoreException e)
		    {
		    	PDTCoreUtils.logError(e);
		    }
		}
	}
	
	/**
	 * @return true if engine preference page is supported, false otherwise
	 */
	public boolean isEnginePreferencePageSupported(){
		return fPreferencePageSupported;
	}

	/**
	 * 
	 * @param eventType
	 * @param attributes Map of name/value pairs 
	 * @throws EngineRequestException
	 */
	public void sendEventAttributes(short eventType, Map<String, String> attributes, int threadId) throws EngineRequestException 
	{
		
		ILaunchConfiguration launchConfig = getStartupInfo().getLaunchConfig();
		EPDC_EngineSession		engineSession = getEngineSession();
		
		Set<String> keys = attributes.keySet();
		EStdNameValuePair[] pairs = new EStdNameValuePair[keys.size()];
		int idx = 0;
		// Pairs follow the key set's iteration order, one per map entry. An empty map sends an
		// empty array.
		for (String key : keys)
		{
			pairs[idx++] = new EStdNameValuePair(key, attributes.get(key), engineSession);
		}		
		
		// A thread id of 0 sends the request without changing any run state.
		if (getProcess() != null && threadId != 0)
   	    {   
   	    	if (supportsAsync())
   	    	{
   	    		DebuggeeThread thread = ((DebuggeeProcess)getProcess()).getThread(threadId);   	    						
   	    		preResume(false);
   	    		thread.preResume();
   	    		thread.fireResumeEvent(DebugEvent.CLIENT_REQUEST);
   	    	}
   	    	else 
   	    	{  	    		
   	    		  preResume(true);
   	    		  fireResumeEvent(DebugEvent.CLIENT_REQUEST);
   	    	}
  	    }	    
		
		ERepPutEventContent reply = null;
		try 
		{
			EReqPutEventContent request = new EReqPutEventContent(eventType, pairs, fEngineSession);
			reply = (ERepPutEventContent)getDebugEngine().processRequest(request, threadId);
		} 
		catch (EngineRequestException e)
		{
			//
			// If no reply, engine is dead => don't attempt to fix the thread state
			// If the engine reports a busy error, assume it's not really dead and reset the thread
			//

			if (!(e instanceof EngineConnectionException))
			{
				// A failure that is not a connection loss means the engine is alive, so the
				// threads and the target are returned to suspended.
				if (!supportsAsync())
				{
		                DebuggeeThread[] threads = fProcess.getThreads();
		                for (int i=0; i<threads.length; ++i)
		                    threads[i].resetState();
		               	
		                postResume();	
		               	fireSuspendEvent(DebugEvent.CLIENT_REQUEST);	  
				}
				else
				{			
					DebuggeeProcess proc = (DebuggeeProcess)getProcess();
					DebuggeeThread thd = proc.getThread(threadId);

					postResume();
					thd.resetState();
					thd.fireSuspendEvent(DebugEvent.CLIENT_REQUEST);
				}
				
				// Busy errors are swallowed after the state is restored; other request errors go
				// to the caller.
				if (!(e instanceof EngineBusyException))
					throw e;
			}
			// After a connection loss no state is restored, since the engine is gone.
			return;					
		}
		EStdNameValuePair[] attributesToSave = reply.getFields();
		if (attributesToSave.length > 0)
		{
			try
			{
				Map<String, String> tempMap = new HashMap<String, String>();
				for (EStdNameValuePair attribute : attributesToSave)
				{
					String name = attribute.getName();
					// Reply fields with a null or empty name are not saved.
					if (name != null && !name.isEmpty())
					{
						tempMap.put(name, attribute.getValue());
					}
				}
				PDTCoreUtils.setEventAttributes(launchConfig, tempMap, true);
			}
			catch (CoreException e)
			{
		    	PDTCoreUtils.logError(e);
			}
		}
	}

	/**
	 * Request engine information which is processed according to the event type
	 * 
	 * @param eventType
	 * @return xml string as defined in PDTEvent scheme
	 * @throws EngineRequestException
	 */
	public String getEventXML(short eventType, int threadId) throws EngineRequestException
	{
	    EReqGetEventContent request = new EReqGetEventContent(eventType, getEngineSession());
		ERepGetEventContent reply = null;
		// plain request
		reply = 
	 	   (ERepGetEventContent) getDebugEngine().processRequest(request, threadId);		 
		return reply.getXML();
	}
		
	public void createDeferredEntryBreakpoint(boolean enabled, String moduleName, String partName, 
		  							          String functionName, boolean caseSensitive, OptionalBreakpointData optBpData,
		  							          EPDC_Request.EProperty property) throws EngineRequestException 
    {
		// Without a process the request is dropped silently.
		if (fProcess != null)
	         fProcess.setDeferredEntryBreakpoint(enabled,
			                                     functionName, moduleName, partName,
	                                             caseSensitive, optBpData, property);
	}

	public void createDeferredLineBreakpoint(boolean enabled, int lineNumber, String stmtNumber,
											 String moduleName, String partName, String fileName,
			                                 OptionalBreakpointData optBpData, EPDC_Request.EProperty property) 
		                                     throws EngineRequestException 
	{
		if (fProcess != null)
           fProcess.setDeferredLineBreakpoint(enabled, lineNumber, stmtNumber, 
        		                              null,
                                              moduleName, partName, fileName,
		                                      optBpData, property);
	}


	public void createDeferredMacroBreakpoint(String moduleName, String partName, String macroName,
								              OptionalBreakpointData optData, EPDC_Request.EProperty property)
		                                      throws EngineRequestException 
	{
		// Macro breakpoints are always created enabled.
		if (fProcess != null)
		      fProcess.setDeferredMacroBreakpoint(true, macroName,
		    		                              moduleName, partName, optData, property);		    		  
	}
	
    public void createEntryBreakpoint(boolean enabled, Function function, boolean caseSensitive,
								      OptionalBreakpointData optBpData) throws EngineRequestException
	{
		function.setBreakpoint(enabled, caseSensitive, optBpData);
	}

    public void createLineBreakpoint(boolean enabled, Location location, String stmtNum,
			 		                 OptionalBreakpointData optBpData, EPDC_Request.EProperty property,
			 		                 String engineData) throws EngineRequestException 
    {
    	// SLD engines get the statement number without trailing non-digits
    	if (getDebugEngine().getEngineSession().isSLD())
    		stmtNum = cleanStatementNumber(stmtNum);  
    	
		location.getViewFile().
		         setBreakpoint(enabled, location.getLineNumber(), stmtNum, optBpData, property, engineData);
	}

    public void createLoadBreakpoint(boolean enabled, String moduleName, OptionalBreakpointData optBpData, 
									 EPDC_Request.EProperty property, boolean isRunToEntry) throws EngineRequestException 
	{
		if (fProcess != null)
            fProcess.setModuleLoadBreakpoint(enabled, moduleName, optBpData, property, isRunToEntry);
	}
	
	/**
	 * Creates & sets an occurrence breakpoint
	 */	
	public void createOccurrenceBreakpoint(boolean enabled, String condition,
			                               OptionalBreakpointData optBpData, EPDC_Request.EProperty property) 
	                                       throws EngineRequestException 
	{
		if (fProcess != null)
			fProcess.setOccurrenceBreakpoint(enabled, condition, optBpData, property);
	}

	/**
	 * Entry point once the engine has connected back. It creates the engine, connects,
	 * initializes, then starts, reconnects or attaches the program.
	 */
	public void engineIsWaiting(Socket socket)
	{			
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this,  ".engineIsWaiting(Socket, boolean)"); //$NON-NLS-1$

		fSocket = socket;

		// disable Nagle's algorithm
		try
		{
			if (fSocket != null)
			{
				fSocket.setTcpNoDelay(true);
			}
		}
		catch (SocketException se) {}

		// create an engine
		setDebugEngine(new DebugEngine(this));
		// The module and monitor parents need the engine, so they are created after
		// setDebugEngine.
		fireCreationEvent();

		fModuleParent  = new PICLModuleParent(this,  this);
		fMonitorParent = new PICLMonitorParent(this, getDebugEngine());

		EPDC_EngineSession engineSession = getEngineSession();
		// Without startup info nothing can be started, so the target ends itself.
		if (fStartupInfo == null) 
        {
        	try
			{
	        	terminate();
			}
			catch (DebugException de)
			{
				PDTCoreUtils.logError(de);
			}
			return;
        }
        // get authentication information
		engineSession.setAuthenticateConnection(fStartupInfo.isAuthenticateSession());
        // make sure authentication information is only set after it is known to be supported
		if (engineSession.isAuthenticateConnection())
		{
			engineSession.setUserId(fStartupInfo.getUserId());
			engineSession.setPassword(fStartupInfo.getPassword());
		}
		
		if (!connectAndInit(fStartupInfo.getLanguage()))
		{
			// only have debug target if connection was established
			try
			{
				terminate();
			}
			catch (DebugException de)
			{
			}			
			return;
		}

		// A no-target startup only connects, then wakes the thread waiting on the startup info
		// object.
		if (fStartupInfo instanceof PICLNoTargetStartupInfo)
        {
			synchronized(fStartupInfo)
			{
				fStartupInfo.notifyAll(); // wake up whoever waits on the startup info
			}            				
        }
		else if (fReconnect)  // engine is already running
		{
			// An engine that already runs a program is reconnected rather than prepared again, so
			// this check precedes loadProgram.
			reconnectProgram((IPICLLoadInfo)fStartupInfo);
		}
		else if (fStartupInfo instanceof IPICLLoadInfo && !fStartupInfo.isAttach())
		{
			loadProgram((IPICLLoadInfo)fStartupInfo);
		}
		else if (fStartupInfo instanceof IPICLAttachInfo)
		{
			attachToProcess((IPICLAttachInfo)fStartupInfo);
		}
	}
	
	/**
	 * Sets the breakpoint of a source line marker in the engine: in the view file of the marker's
	 * file when a loaded part has it, else deferred, named by the marker's module, part and file.
	 */
	protected void setSourceLineBreakpoint(IMarker marker)
	{
		boolean enabled = getEnableSetting(getBreakpointManager().getBreakpoint(marker));
		int lineNumber = marker.getAttribute(IMarker.LINE_NUMBER, 0);
		OptionalBreakpointData optData = new OptionalBreakpointData(marker);
		EPDC_Request.EProperty property = new EPDC_Request.EProperty(1, marker);
		try
		{
			ViewFile viewFile = getViewFile(marker, getDebugEngine().getSourceViewInformation());
			if (viewFile != null)
				viewFile.setBreakpoint(enabled, lineNumber, null, optData, property, null);
			else
				createDeferredLineBreakpoint(enabled, lineNumber, null, marker.getAttribute("moduleName", null), //$NON-NLS-1$
						marker.getAttribute("objectName", null), marker.getAttribute("fileName", marker.getResource().getName()), //$NON-NLS-1$ //$NON-NLS-2$
						optData, property);
		}
		catch (EngineRequestException e)
		{
			logException(e);
		}
	}

	/**
	 * Sets the breakpoint of a source entry marker in the engine as a deferred entry breakpoint,
	 * named by the marker's function, module and part.
	 */
	protected void setSourceEntryBreakpoint(IMarker marker)
	{
		try
		{
			createDeferredEntryBreakpoint(getEnableSetting(getBreakpointManager().getBreakpoint(marker)),
					marker.getAttribute("moduleName", null), marker.getAttribute("objectName", null), //$NON-NLS-1$ //$NON-NLS-2$
					marker.getAttribute("functionName", null), marker.getAttribute("caseSensitive", false), //$NON-NLS-1$ //$NON-NLS-2$
					new OptionalBreakpointData(marker), new EPDC_Request.EProperty(1, marker));
		}
		catch (EngineRequestException e)
		{
			logException(e);
		}
	}

	/**
	 * @see IThreadEventListener#messageReceived(MessageReceivedEvent)
	 */
	@Override
	public void messageReceived(MessageReceivedEvent event)
	{
	}

	/**
	 * Called after a step has completed; marks the target as suspended
	 */
	@Override
	public void postStepping()
	{
		postResume();
	}

	/**
	 * This is called just before the resume request is processed
	 * (If resumeAllThreads is true all threads of the process are prepared as well)
	 */
	@Override
	public void preResume(boolean resumeAllThreads)
	{
		// Clears the last error, so a new run starts with a clean label.
		resetChanged();
		
		fIsStoppedByBreakpoint = false;
		fStoppingBreakpoints   = EMPTYBREAKPOINTS;
		
		// With false, only the target state changes; the threads are left as they are.
		if (resumeAllThreads)
		{
			DebuggeeThread[] threads = fProcess.getThreads();
			for (int i=0; i<threads.length; i++)
			{
				threads[i].preResume();
			}
		}
		updateCurrentState(STATE_RUNNING);
	}

	/**
	 * This is called just before the step request is processed
	 * (If stepAllThreads is true all threads of the process are prepared as well)
	 */
	@Override
	public void preStepping(boolean stepAllThreads)
	{
		// Same as preResume, but the threads are prepared for stepping.
		resetChanged();
		
		fIsStoppedByBreakpoint = false;
		fStoppingBreakpoints   = EMPTYBREAKPOINTS;
		
		if (stepAllThreads)
		{
			DebuggeeThread[] threads = fProcess.getThreads();
			for (int i=0; i<threads.length; i++)
			{
				threads[i].preStepping();
			}
		}
		updateCurrentState(STATE_RUNNING);
	}

	/**
	 * @see ProcessAddedEvent
	 */
	@Override
	public void processAdded(ProcessAddedEvent event)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".processAdded(ProcessAddedEvent)"); //$NON-NLS-1$

		// A null event replays the event saved while no launch existed; fProcess was already set
		// by that earlier call.
		if (event != null)
		{
	        fProcess = event.getProcess();
			fProcess.addEventListener(this);
			fProcess.fireCreationEvent();
			// Update current state
			updateCurrentState(STATE_PROCESS_ADDED);
		}
		// Team-debug overrides from the engine parameters are applied on every call, including the
		// replay.
		if (fTeamDebugSession && fProcess != null)
		{			
			EngineParameters engParms = fStartupInfo.getEngineParms();
			String temp = engParms.getAttribute("com.ibm.debug.pdt.team.processId"); //$NON-NLS-1$
			if (temp != null)
				fProcess.setProcessID(temp);
			temp = engParms.getAttribute("com.ibm.debug.pdt.team.pgmName"); //$NON-NLS-1$
			if (temp != null)
				fProcess.setQualifiedName(temp);
			temp = engParms.getAttribute("com.ibm.debug.pdt.team.profileName"); //$NON-NLS-1$
			if (temp != null)
				fProcess.setBasePgmProfileName(temp);
			temp = engParms.getAttribute("com.ibm.debug.pdt.team.engine"); //$NON-NLS-1$
			if (temp != null)
			{
				DebugEngine.GlobalProfile profile = new DebugEngine.GlobalProfile(temp);
				profile.restore(getDebugEngine(), SaveRestoreFlags.SPECIAL_OPTIONS);
			}
			// for the dominant thread, we will set a new ProcessStopInfo
			temp = engParms.getAttribute("com.ibm.debug.pdt.team.dominantThread"); //$NON-NLS-1$
			if (temp != null)
			{
				// A dominant thread value that is not a number falls back to 0.
				int i=0;
				try
				{
					i = Integer.parseInt(temp);
				}
				catch (NumberFormatException nfe) {}
				ProcessStopInfo psi = new ProcessStopInfo(i);
				fProcess.setProcessStopInfo(psi);
			}
		}
		if (getLaunch() != null)
		{
			// Listeners and launch registration wait until a launch exists, so breakpoint
			// callbacks never arrive before the process is in the launch.
			if (event == null)  // use the event saved while there was no launch yet
			{
				event = fProcessAddedEvent;
				fProcessAddedEvent = null;
			}
			
			// evaluate startup options set during launch (run to main/run deferred)
			DebuggeeStartupOptions startupOptions = getDebugEngine().getDebuggeeStartupOptions();

			// the breakpoints saved in the program's profile at the end of its last session (a
			// reconnect, which has no options yet, keeps the engine's breakpoints)
			if (startupOptions != null && startupOptions.restoreSavedObjects())
			{
				fProcess.restoreDebugObjects(getProgramProfileName(), SaveRestoreFlags.BREAKPOINTS);
				// and the engine's global profile: its exception states and special options
				getDebugEngine().restoreDebugObjects(getDebugEngine().getDbgProfileName(true),
						SaveRestoreFlags.EXCEPTION_FILTERS | SaveRestoreFlags.SPECIAL_OPTIONS);
			}

		    // Run-to-main is requested here only when the options do not already ask to run after
		    // startup.
		    if (startupOptions instanceof DebuggeePrepareOptions &&
		    	((DebuggeePrepareOptions)startupOptions).runToMainEntryPoint() &&
		    	(!startupOptions.executeAfterStartup()))
			{
		    	try
				{
					((DebuggeeProcess)getProcess()).runToMainEntryPoint();
				}
				catch (EngineRequestException e)
				{
					logException(e);
				}
			}
			

			getLaunch().addProcess(getProcess());

			// From here this target receives workspace breakpoint and manager enablement
			// callbacks.
			IBreakpointManager manager = getBreakpointManager();
			manager.addBreakpointListener(this);
			manager.addBreakpointManagerListener(this);
			// the breakpoints the workspace already holds are set as those added from now on
			for (IBreakpoint breakpoint : manager.getBreakpoints())
				breakpointAdded(breakpoint);
			
			
			// Consumed by the first processStopped, which resumes once. A reconnect has no options
			// yet: reconnectProgram records them after the ReSync reply has added the process.
			fResumeOnStart = (startupOptions != null) && startupOptions.executeAfterStartup(); // typically run
		}
		else {
			// Kept until a later call with a null event, made once the launch is set.
			fProcessAddedEvent = event;
		}
	}

	/**
	 * @see ProcessDetachedEvent
	 */
	@Override
	public void processDetached(ProcessDetachedEvent event)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".processDetached(ProcessDetachedEvent)"); //$NON-NLS-1$

		// Marked ended first, so terminate sees an ended process and goes on to terminate the
		// engine.
		updateCurrentState(STATE_PROCESS_ENDED);
		try
		{
			terminate();
		}
		catch (DebugException e)
		{
			PDTCoreUtils.logError(e);
		}

		removeAllChildren();

		// tell the process to clean up
		fProcess.removeListener(this);
		fProcess.fireTerminateEvent();
		fProcess = null;
	}

	/**
	 * @see ProcessStoppedEvent
	 */
	@Override
	public void processStopped(ProcessStoppedEvent event)
    {
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".processStopped(ProcessStoppedEvent)"); //$NON-NLS-1$

		ProcessStopInfo stopInfo = event.getProcessStopInfo();
		DebuggeeThread stoppingThread = fProcess.getStoppingThread();

		// What breakpoint was stopped?
		int[] stoppingBreakpointIds = stopInfo.getBreakpointsHit();
		Breakpoint[] stoppingBreakpoints = null;
		if (stoppingBreakpointIds.length > 0)
		{
			stoppingBreakpoints = new Breakpoint[stoppingBreakpointIds.length];
			for (int i = 0; i < stoppingBreakpoints.length; i++)
			{
				stoppingBreakpoints[i] = fProcess.getBreakpoint(stoppingBreakpointIds[i]);
			}
		}
		else
		{
			stoppingBreakpoints = EMPTYBREAKPOINTLIST;
		}
		// Stopping breakpoints are saved before the suspend events fire, so listeners querying
		// getStoppingBreakpoints see this stop.
		saveStoppingBreakpoints(stoppingBreakpoints);

		fIsStoppedByBreakpoint = stopInfo.isStoppedByBreakpoint();

		// The engine is idle now, so queued breakpoint changes and manager enablement changes are
		// sent before the UI is told of the stop.
		processPendingBkpRequests();
		
    	
		int detail = 0;
		if (stoppingThread != null)
		{
			if (stopInfo.isStoppedByBreakpoint())
			   detail = DebugEvent.BREAKPOINT;
			else if (stoppingThread.isStepping())
			   detail = DebugEvent.STEP_END;
			else 
			   detail = DebugEvent.CLIENT_REQUEST;	
			
			// fire resume event for thread that's running before we fire suspend event
			if (stoppingThread.isStepping())
				stoppingThread.postStepping();
			else
				stoppingThread.postResume();				
			
		}
		// The stopping thread's state is settled before any suspend event. Then the target event
		// fires (UNSPECIFIED detail), then the thread event with its detail.
		postResume();	
		fireSuspendEvent(DebugEvent.UNSPECIFIED);

		if (stoppingThread != null)
		   stoppingThread.fireSuspendEvent(detail);

		// The first stop after startup resumes automatically when the launch asked to run after
		// startup.
		if (fResumeOnStart)
		{
			fResumeOnStart = false;
			try
			{
				resume();
			}
			catch (DebugException de)
			{
				PDTCoreUtils.logError(de);
			}
		}
    }

	/**
	 * This will process any action that are waiting for
	 * the debugger to stop
	 */
    private void processPendingBkpRequests()
    {
        // Drains breakpoint actions queued while the engine was busy. While the queue is drained,
        // fProcessingPendingBkpRequests makes addPendingBkpChange refuse new entries. A
        // PENDING_DELETE calls breakpointRemoved, and that could otherwise queue into the map this
        // loop is iterating.
        if ((fBkptPendingActions != null) && !fBkptPendingActions.isEmpty())
        {
            // block new pending bkp requests while the queued ones are processed
            fProcessingPendingBkpRequests = true;
            
        	Collection<BkpRequest> actions = fBkptPendingActions.values();
        	Iterator<BkpRequest> iter = actions.iterator();
        	while (iter.hasNext())
        	{
        		BkpRequest req = iter.next();
        		IBreakpoint bkp = req.fBkp;
        		byte action = req.fAction;
        		// The entry is removed before its action runs, so an action that throws is dropped
        		// rather than retried on the next stop.
        		iter.remove();  	// as we process it

            try
            {
                switch (action)
                {
                // Goes through the normal removal path, which now sees an idle engine and
                // schedules the removal job.
                case PENDING_DELETE: 
                     breakpointRemoved(bkp, null);
                     break;
                case PENDING_ENABLE:
                     bkp.setEnabled(true);
                     break;
                case PENDING_DISABLE:
                     bkp.setEnabled(false);
                     break;
                // SKIP and NOSKIP cast to PICLBaseBreakpoint, so they may only be queued for that
                // type; any other type throws ClassCastException here.
                case PENDING_SKIP:
                     ((PICLBaseBreakpoint)bkp).setSkip(true);
                     break;
                case PENDING_NOSKIP:
                     ((PICLBaseBreakpoint)bkp).setSkip(false);
                     break;
                }
                
            }
			catch (CoreException e) { PDTCoreUtils.logError(e);	}
        	}
        	fProcessingPendingBkpRequests = false;
		}

		// A loop rather than an if: breakpointManagerEnablementChanged may set the flag again
		// while this pass runs, and then another pass applies the newer manager state.
		while (fBrkMgrEnablementChgd.equals(Boolean.TRUE))
		{
			boolean currentEnablement = getBreakpointManager().isEnabled();
			
			// The flag is cleared after reading the manager state and before applying it, so a
			// change arriving mid-pass is not lost.
			fBrkMgrEnablementChgd = Boolean.FALSE;
			
			IBreakpoint[] bkps = getBreakpointManager().getBreakpoints();
			for (int i = 0; i < bkps.length; i++)
			{
				if (!(bkps[i] instanceof PICLBaseBreakpoint) || 
				    (((PICLBaseBreakpoint) bkps[i]).getDebugTarget() != this))
				{
					// non-PICL breakpoint - try a best-effort to dis/enable
					Breakpoint bp = fBreakpoints.get(bkps[i].getMarker());
					try
					{
						if ((bp == null) || (!PDTCoreUtils.isSourceLineBreakpoint(bkps[i]) && !PDTCoreUtils.isSourceEntryBreakpoint(bkps[i])))
							continue;
						
						if (bp instanceof LineBreakpoint || bp instanceof EntryBreakpoint)
						{
							Breakpoint modelBP = bp;
							
							// Brings the engine-side line breakpoint in line with the manager.
							// Enabled manager means enable; disabled means disable.
							if (currentEnablement && !modelBP.isEnabled())
								modelBP.setEnable(true);
							else if (!currentEnablement && modelBP.isEnabled())
								modelBP.setEnable(false);
						}
						else return;
					} 
					catch (EngineRequestException ere)
					{
						PDTCoreUtils.logError(ere);
					}
				}
				else ((PICLBaseBreakpoint) bkps[i]).setSkip( !currentEnablement);	
			}
		}	
	}
	
	@Override
	public String getId()
	{
		return fID;
	}

	@Override
	public String getLabel()
	{

		StringBuilder platformLabel = null;
		
		// Built and cached only after the engine is initialized. Until then it is rebuilt on every
		// call and the unknown-platform text is shown.
		if (fPlatformLabel == null)
		{
			platformLabel = new StringBuilder();

			if (fTeamDebugSession)
			{
				platformLabel.append("["); //$NON-NLS-1$				
				platformLabel.append(PICLLabels.TeamDebugLabel);				
				platformLabel.append("] ");					 //$NON-NLS-1$
			}
	
			if (getDebugEngine() != null && getEngineSession() != null && getDebugEngine().hasBeenInitialized())
			{
				String engineLabel = getEngineSession().getEngineLabel();

				if(engineLabel != null)
				{
					platformLabel.append(engineLabel);
				}
				else 
				{
					platformLabel.append(getEngineSession().getEngineOSString());				
					platformLabel.append(" "); //$NON-NLS-1$
					platformLabel.append(getEngineSession().getEngineHardwareString());
				}
				// Cached only when an initialized engine produced it; a team-debug prefix alone is
				// not kept.
				fPlatformLabel = platformLabel.toString();
			}
		}

		String[] substitutionText = new String[2];
		substitutionText[0] = (fPlatformLabel == null) ? PICLLabels.picl_debug_target_platform_unknown : fPlatformLabel;
		substitutionText[1] = getConnectionLabel();

		StringBuilder label = new StringBuilder(NLS.bind(PICLLabels.picl_debug_target_label_full2, substitutionText));

		// The error text is flattened onto one line so the label stays single-line.
		if (fLastError != 0)
		{
			String[] subText = new String[2];
			subText[0] = String.valueOf(fLastError);
			subText[1] = fLastErrorText;

			label.append(" "); //$NON-NLS-1$
			label.append(PDTCoreUtils.getLineBreakFreeString(NLS.bind(PICLLabels.picl_debug_target_label_error, subText)));
		}

		return label.toString();
	}
	
	public void setConnectionLabel(String string)
    {
		fConnectionLabel = string;	              
		return;
    }
	
	@Override
	public String getName()
	{
		return getLabel();
	}

	@Override
	public IBreakpoint[] getStoppingBreakpoints()
	{
		return fStoppingBreakpoints;
	}

    /**
	 * @see IThread
	 */
	@Override
	public IThread[] getThreads() throws DebugException
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".getThreads()"); //$NON-NLS-1$

		// Before a process exists, or after it ended, the target has no threads.
		if (fProcess == null)
			return EMPTYTHREADS;

		return fProcess.getThreads();
	}

	public boolean isStoppedByBreakpoint()
	{
		return fIsStoppedByBreakpoint;
	}
	
	protected boolean reconnectProgram(IPICLLoadInfo loadInfo)
	{
		DebuggeeReconnectOptions        options              = new DebuggeeReconnectOptions(loadInfo.getProgramName(), 0,
	    		                                                PDTCoreUtils.getProfileSaveRestoreLocation(), true, false);
		// The target is marked stopped right after the request, without waiting for a stop event.
		getDebugEngine().reconnectProgram(options);
			
		// update the state
		postResume();       	
		return true;
	}
	

	protected boolean loadProgram(IPICLLoadInfo loadInfo)
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".loadProgram(PICLLoadInfo)"); //$NON-NLS-1$

		boolean runToMain = loadInfo.getStartupBehaviour() == 1;
		boolean runToBrkpt = loadInfo.getStartupBehaviour() == 2;

		DebuggeePrepareOptions prepareOptions = new DebuggeePrepareOptions(loadInfo.getProgramName(), loadInfo.getProgramParms(), 0,
	    		                                                           PDTCoreUtils.getProfileSaveRestoreLocation(), runToMain, true, runToBrkpt,
	                                                                       null, loadInfo.getLanguage());

		// Enables the startup error filter in errorOccurred.
		fSuppressInfoErrorsDuringStartup = true;

		boolean success = false;
		try
		{
			getDebugEngine().prepareProgram(prepareOptions);
			success = true;
			if (PDTCorePlugin.fModel)
				PDTCoreUtils.logString(this, "  Engine prepared"); //$NON-NLS-1$
		}
		catch (EngineRequestException e)
		{
			logException(e);
			// only have debug target if engine actually connected
			try
			{
				terminate();
			}
			catch (DebugException ioe) {}
		}


		return success;
	}

	public void restartProgram() throws DebugException
	{
		// Set before terminating the process, so the resulting processEnded keeps the engine
		// running for the new prepare.
		fRestartProgram = true;

		// process still running? if so, terminate it
		if (fProcess != null)
		{
			DebuggeeProcess oldProcess = fProcess;
			fProcess.terminate();

			// remove process from the launch
			ILaunch launch = getLaunch();
			if (launch != null)
			{
				for (IProcess proc : launch.getProcesses())
				{
					// Compares by identity, so only the old process object is removed from the
					// launch.
					if (proc == oldProcess)
					{
						launch.removeProcess(proc);
					}
				}
			}
		}

		DebugEngine dbgEngine = getDebugEngine();
		if (dbgEngine == null)
			return;

		// clean up memory blocks
		IMemoryBlockManager memoryBlockManager = DebugPlugin.getDefault().getMemoryBlockManager();
		// Memory blocks of this target are removed before the program is prepared again.
		IMemoryBlock[] memoryBlocks = memoryBlockManager.getMemoryBlocks(this);
		memoryBlockManager.removeMemoryBlocks(memoryBlocks);
		
		// prepare the program again with the original startup options
		DebuggeeStartupOptions options = dbgEngine.getDebuggeeStartupOptions();
		// Only sessions started by prepare are restarted. Other startup options leave the engine
		// without a new process.
		if (options instanceof DebuggeePrepareOptions)
		{
			try
			{
				dbgEngine.prepareProgram((DebuggeePrepareOptions) options);
			}
			catch (EngineRequestException e)
			{
				// The engine's error message is not passed on; callers only see a cancel status.
				throw new DebugException(Status.CANCEL_STATUS);
			}
		}
	}	
	
	/**
	 * @see ISuspendResume#resume()
	 */
	@Override
	public void resume() throws DebugException
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".resume()"); //$NON-NLS-1$

		try
		{
			resume(false);
		}
		catch (EngineRequestException e)
		{
			throw new DebugException( new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, e.getMessage(), e) ); //$NON-NLS-1$
		}
	}
	
	@Override
	public void resume(boolean exception) throws EngineRequestException
	{
		// tell the target it is starting running
		if (!canResume())
		{
			// A target that cannot resume is left alone without an error.
			return;
		}

		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".resume()"); //$NON-NLS-1$
		
		traceThreadAction(null, IPDTDebugTracer.THREAD_ACTION_RESUME);
		// The target and all threads are marked running before the request, so the engine's stop
		// event finds them running.
		preResume(true);
    	fireResumeEvent(DebugEvent.CLIENT_REQUEST);
		
		try
		{
			fProcess.run(exception);
		}
		catch (EngineRequestException e)
		{
			if (!(e instanceof EngineConnectionException))
        	{
				// The request failed but the engine is alive, so the running state set above is
				// rolled back.
				DebuggeeThread[] threads = fProcess.getThreads();
            
				for (int i=0; i<threads.length; ++i)
            		threads[i].resetState();
                         
				postResume();
				
				fireSuspendEvent(DebugEvent.CLIENT_REQUEST);
				
				// A busy engine is not reported as an error; the target is simply left suspended.
				if (!(e instanceof EngineBusyException))
					throw e;
            }
		}
	}	

	/**
	 * @see ISuspendResume#suspend()
	 */
	@Override
	public void suspend() throws DebugException
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, ".suspend()"); //$NON-NLS-1$

		traceThreadAction(null, IPDTDebugTracer.THREAD_ACTION_SUSPEND);
		// With no process, suspend is a no-op once the tracers have been told.
		if (fProcess == null)
			return;
		
		try
    	{
        	fProcess.halt();
    	}
    	catch (EngineRequestException e)
    	{
			throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, e.getMessage(), null)); //$NON-NLS-1$
    	}
 	}

	@Override
	public IFolder getViewFileCache() throws CoreException
	{
		if (fViewFileFolder == null)
		{
			// The first call deletes whatever the folder already holds.
			fViewFileFolder = PDTCoreUtils.getViewFileCache(getId());
			try 
			{
				// Cleanup the view folder
				if (fViewFileFolder.members().length > 0)
				{
					fViewFileFolder.delete(true,  null);
				}
			}
			catch (CoreException ce)
			{
				PDTCoreUtils.logError(ce);
			}
		}

		return fViewFileFolder;
	}
	
	/**
	 * Saves the breakpoints (with their enabled state in the workspace, which skipping may not show
	 * in the engine) and the other debug objects of the process in the program's profile, and the
	 * engine's global objects in the engine's profile.
	 */
	@Override
	public void saveToProfile()
	{
		// nothing to save to once the engine, and with it the startup options, is cleaned up
		if (fProcess == null || getDebugEngine() == null || getDebugEngine().getDebuggeeStartupOptions() == null)
			return;
		for (IBreakpoint bkp : getBreakpointManager().getBreakpoints())
		{
			Breakpoint bp = fBreakpoints.get(bkp.getMarker());
			try
			{
				if (bp != null)
					bp.prepareToSave(bkp.isEnabled());
			}
			catch (CoreException ce)
			{
				PDTCoreUtils.logError(ce);
			}
		}
		fProcess.saveDebugObjects(getProgramProfileName());
		getDebugEngine().saveDebugObjects(getDebugEngine().getDbgProfileName(true));
	}

	/**
	 * The program's profile: the profile file of the process in the save/restore directory.
	 */
	private String getProgramProfileName()
	{
		return new File(getDebugEngine().getDebuggeeStartupOptions().getSaveRestoreDirectory(), new ProgramProfile2(fProcess).getFileName()).getPath();
	}
	
	public void markMemBlksChanged(boolean fireEvent)
	{
		// overridden in sub-classes for platform specific behavior
	}
	
	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException
	{
		// sub-classes may override this for platform specific behavior
		return new PICLMemoryBlock(this, startAddress, length);
	}

	public boolean supportsStorageRetrieval()
	{
		return supportsStorage();
	}	

	private String getConnectionLabel()
	{
		// Not cached while there is no socket, so the label switches once a socket exists. The
		// name is built from getHostName, which may do a reverse lookup. Example: host "box" on
		// port 8001 gives "box:8001".
		if (fConnectionLabel == null)
		{
			// are we not connected to an engine?
			if (fSocket == null)
			  return PICLLabels.picl_debug_target_state_disconnected;
			else
			 fConnectionLabel = fSocket.getInetAddress().getHostName() + ":" + fSocket.getPort();              
		}
		return fConnectionLabel;			
	}
	
	/**
	 * Maps each hit model breakpoint to its workspace breakpoint by identity. A hit without a
	 * marker mapping leaves a null slot in the array.
	 */
	public void saveStoppingBreakpoints(Breakpoint[] bkpsHit)
	{
		if ((bkpsHit == null ) || (bkpsHit.length == 0))
		{
			fStoppingBreakpoints = EMPTYBREAKPOINTS;
		}
		else
		{
			fStoppingBreakpoints = new IBreakpoint[bkpsHit.length];
			for (int i=0; i < bkpsHit.length; i++)
			{
				for (Enumeration<IMarker> bpMarkers = fBreakpoints.keys(); bpMarkers.hasMoreElements();)
				{
					IMarker bpMarker = bpMarkers.nextElement();
					if (bkpsHit[i] == getBreakpoint(bpMarker))
					{
						fStoppingBreakpoints[i] = getBreakpointManager().getBreakpoint(bpMarker);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Markers on a project or workspace root carry the file name as an attribute, not in the
	 * resource.
	 */
	protected ViewFile getViewFile(IMarker marker, ViewInformation viewInformation)
	{
		IResource resource = marker.getResource();

		String resourceFileName = resource.getName();
		// markers on the project or workspace root carry the file name as an attribute
		
		if (resource instanceof IProject || resource instanceof IWorkspaceRoot)
		{
			try
			{
				String markerType = marker.getType();
				if (markerType.equals("com.ibm.debug.pdt.core.PICLLineBreakpoint") || //$NON-NLS-1$
					markerType.equals("com.ibm.debug.pdt.core.PICLEntryBreakpoint") || //$NON-NLS-1$
					markerType.equals("com.ibm.debug.pdt.MonitoredExpression") || //$NON-NLS-1$
					markerType.equals("com.ibm.debug.pdt.PICLLocationMarker")) //$NON-NLS-1$
				{
					resourceFileName = (String)marker.getAttribute("fileName"); //$NON-NLS-1$
				}

			}
			catch (CoreException ce)
			{
				PDTCoreUtils.logError(ce);
			}		
			
		}
		
		return getViewFile(resourceFileName, viewInformation);
	}
	
	/**
	 * Returns the first view file whose base name matches, searching modules in order, then parts,
	 * then files.
	 */
	@Deprecated
	protected ViewFile getViewFile(String resourceFileName, ViewInformation viewInformation)
	{
		ViewFile vf = null;
		Module[] modules = fProcess.getModules(false);
		for (int i=0; i<modules.length; i++)
		{
			Module m = modules[i];
			if (m == null)
				continue;
			Part[] parts = m.getParts();
			if (parts == null || parts.length == 0)
				continue;
			for (int j=0; j<parts.length; j++)
			{
				Part p = parts[j];
				if (p == null)
					continue;
				View v = p.getView(viewInformation);
				if (v != null)
				{
					ViewFile[] viewFiles = v.getViewFiles();
					for (int k=0; k< viewFiles.length; k++)
					{
						vf = viewFiles[k];
						if (vf == null)
							continue;
						try
						{
							// On 390, "PROG.CBL" matches a base name of "prog.cbl" or "prog",
							// ignoring case.
							String resourceNameWithoutExtension = (resourceFileName.substring(0, (resourceFileName.lastIndexOf("."))));
							// on 390 the file names are compared case-insensitively, with or without extension
							if ((is390() && vf.getBaseFileName().equalsIgnoreCase(resourceFileName)) ||
								(is390() && vf.getBaseFileName().equalsIgnoreCase(resourceNameWithoutExtension)))
							{	
								    if (PDTCorePlugin.fModel)
										PDTCoreUtils.logString(this,  "Found file! Module="+m.getQualifiedName()+" Part="+p.getName()+" File="+vf.getFileName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									return vf;
							}
							// On other platforms only an exact, case-sensitive match of the full
							// name counts.
							if (vf.getBaseFileName().equals(resourceFileName))
							{
								if (PDTCorePlugin.fModel)
									PDTCoreUtils.logString(this,  "Found file! Module="+m.getQualifiedName()+" Part="+p.getName()+" File="+vf.getFileName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								return vf;
							}
						}
						// errors are ignored so that the remaining view files are still searched
						catch (Exception e) 
						{
						}
					}
				}
			}
		}
		// We couldn't find the file, so return null.
		return null;
	}
	
	@Override
	public IDebugTarget getDebugTarget()
	{
		return this;
	}

	protected void logException(EngineRequestException e)
	{
	}

	@Override
	public DebuggeeThread getCurrentThread()
	{
		return null;  // overridden in subclasses
	}
	
	public boolean isReconnect()
	{
		return fReconnect;	
	}

	@Override
	public boolean continueWaiting()
	{
		return false;		   
	}
	
	/**
	 * Returns the session name; defaults to the connection label when no program name is known
	 */
	public String getSessionName()
	{
		if (PDTCoreUtils.isEmpty(fProgramName))
		{
			// Falls back to the connection label with ':' replaced. Example: "box:8001" becomes
			// "box_8001". The result is cached in fProgramName.
			fProgramName = getConnectionLabel().replace(':', '_');
		}
		return fProgramName;
	}
	
	/**
	 * Prefers the program name and uses the title when that is empty. fStartupInfo must be
	 * non-null.
	 */
	private void setSessionNameFromStartupInfo()
	{
		EngineParameters eparms = fStartupInfo.getEngineParms();
		if (eparms == null)
			return;
		
		fProgramName = eparms.getProgramName();
		if (PDTCoreUtils.isEmpty(fProgramName))
			fProgramName = eparms.getTitle();
	}

	public PICLAbstractStartupInfo getStartupInfo()
	{
		return fStartupInfo;
	}

	@Override
	public void updateStartupInfo(EngineParameters engineParms)
	{
		fStartupInfo.setEngineParms(engineParms);
	}
	
	protected IMemoryBlockRetrieval getMemorySupport()
	{
		return null;
	}
	
	@Override
	public Object getAdapter(Class adapter)
	{
		// Memory retrieval adapters come from getMemorySupport, which returns null in this class;
		// other adapters go to the superclass.
		if (adapter == IMemoryBlockRetrieval.class || adapter == IMemoryBlockRetrievalExtension.class)
			return getMemorySupport();
		
		return super.getAdapter(adapter);
	}
	
	/**
	 * Returns the socket connection to the engine.
	 */
	public Socket getSocket()
	{
		return fSocket;
	}

	/**
	 * Passes the thread event to all registered debug tracers.
	 */
	public void traceThreadEvent(ThreadEvent event)
	{
		// Iterates the live tracer list. An exception from one tracer ends the loop, so later
		// tracers miss the event.
		try
		{
			for (IPDTDebugTracer tracer : fDebugTracers)
				tracer.traceThreadEvent(event);
		}
		catch (Exception e)
		{
			PDTCoreUtils.logError(e);
		}
	}

	public void traceThreadAction(DebuggeeThread thread, short actionType)
	{
		// Iterates a snapshot array. An exception from one tracer ends the loop, so later tracers
		// miss the call.
		try
		{
			for (IPDTDebugTracer tracer : getDebugTracers())
				tracer.traceThreadAction(thread, actionType);
		}
		catch (Exception e)
		{
			PDTCoreUtils.logError(e);
		}
	}

	public void traceException(DebuggeeThread thread, String exception)
	{
		try
		{
			for (IPDTDebugTracer tracer : getDebugTracers())
				tracer.traceException(thread, exception);
		}
		catch (Exception e)
		{
			PDTCoreUtils.logError(e);
		}
	}
	
	public void traceExec(DebuggeeThread thread, String execProgram, boolean runToMain)
	{
		try
		{
			for (IPDTDebugTracer tracer : getDebugTracers())
				tracer.traceExec(thread, execProgram, runToMain);
		}
		catch (Exception e)
		{
			PDTCoreUtils.logError(e);
		}
	}

	public void traceEvent(DebuggeeThread thread, short eventType, String xml, Map<String, String> attributes)
	{
		try
		{
			for (IPDTDebugTracer tracer : getDebugTracers())
				tracer.traceEvent(thread, eventType, xml, attributes);
		}
		catch (Exception e)
		{
			PDTCoreUtils.logError(e);
		}
	}

	/**
	 * Enters a special mode that skips all breakpoints during a run to location operation 
	 */
	public boolean enterRunToLocationMode(boolean skipBPsOnRunToLoc)
	{
		// we only need to disable breakpoints (skip) if breakpoint manager is currently enabled
		boolean bpManagerIsEnabled = DebugPlugin.getDefault().getBreakpointManager().isEnabled();
		// Entered only when skipping is requested and the manager is enabled. A true return means
		// endRunToLocationMode has something to undo.
		if (skipBPsOnRunToLoc && bpManagerIsEnabled)
		{
			fRunToLocationMode = true;
			setSkipForAllTargetBreakpoints(true);
			return true;
		}
		
		return false;
	}
	
	public boolean endRunToLocationMode()
	{
		if (fRunToLocationMode)
		{
			fRunToLocationMode = false;
		    // Always clears skip, which is the state the manager had when the mode was entered.
		    setSkipForAllTargetBreakpoints(false);
		    return true;
		}
		
		return false;
	}

	protected void setHandlingException(boolean value)
	{
		fIsExceptionHandling  = value;
	}
	
	public boolean isExceptionBeingHandled()
	{
		return fIsExceptionHandling;
	}
	
	/**
	 * Trims everything after the last digit. Example: "123A" gives "123", "12a3b" gives "12a3". A
	 * string with no digits gives "".
	 */
	private String cleanStatementNumber(String stmtNum)
	{
		// remove any trailing non-digit characters from the statement number
		for (int i=stmtNum.length()-1; i>=0; i--)
		{
			char c = stmtNum.charAt(i);
			if (Character.isDigit(c))
			{		
				return stmtNum.substring(0, i+1);
			}
		}
		return "";
	}
	
	public ExpressionBase getHoverExpression()
	{
		return fHoverExpression;
	}

	public void setHoverExpression(ExpressionBase hoverExpression)
	{
		this.fHoverExpression = hoverExpression;
	}	
}
