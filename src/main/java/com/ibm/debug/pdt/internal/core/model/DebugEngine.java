package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.PICLStreamsProxy;
import com.ibm.debug.pdt.internal.core.connection.Connection;
import com.ibm.debug.pdt.internal.core.connection.ConnectionInfo;
import com.ibm.debug.pdt.internal.core.util.DebuggerProfileMigrator;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Reply;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepBreakpointLocation;
import com.ibm.debug.pdt.internal.epdc.ERepCommandLog;
import com.ibm.debug.pdt.internal.epdc.ERepContextConvert;
import com.ibm.debug.pdt.internal.epdc.ERepEntryGetNext;
import com.ibm.debug.pdt.internal.epdc.ERepEntryWhere;
import com.ibm.debug.pdt.internal.epdc.ERepGetEngineSettings;
import com.ibm.debug.pdt.internal.epdc.ERepGetExceptions;
import com.ibm.debug.pdt.internal.epdc.ERepGetLanguages;
import com.ibm.debug.pdt.internal.epdc.ERepGetProcessColumns;
import com.ibm.debug.pdt.internal.epdc.ERepGetRegistersGroups;
import com.ibm.debug.pdt.internal.epdc.ERepGetStackColumns;
import com.ibm.debug.pdt.internal.epdc.ERepGetViews;
import com.ibm.debug.pdt.internal.epdc.ERepGlobalList;
import com.ibm.debug.pdt.internal.epdc.ERepGlobalSymbolQuery;
import com.ibm.debug.pdt.internal.epdc.ERepInitializeDE;
import com.ibm.debug.pdt.internal.epdc.ERepJobsListGet;
import com.ibm.debug.pdt.internal.epdc.ERepLocalFilterList;
import com.ibm.debug.pdt.internal.epdc.ERepPartOpen;
import com.ibm.debug.pdt.internal.epdc.ERepProcessDetailsGet;
import com.ibm.debug.pdt.internal.epdc.ERepProcessListGet;
import com.ibm.debug.pdt.internal.epdc.ERepPutEngineSettings;
import com.ibm.debug.pdt.internal.epdc.ERepRegistersDetailsGet;
import com.ibm.debug.pdt.internal.epdc.ERepStackDetailsGet;
import com.ibm.debug.pdt.internal.epdc.ERepVersion;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEntryAutoSet2;
import com.ibm.debug.pdt.internal.epdc.EReqCommandLog;
import com.ibm.debug.pdt.internal.epdc.EReqContextConvert;
import com.ibm.debug.pdt.internal.epdc.EReqEntryWhere;
import com.ibm.debug.pdt.internal.epdc.EReqExceptionStatusChange;
import com.ibm.debug.pdt.internal.epdc.EReqExpression;
import com.ibm.debug.pdt.internal.epdc.EReqGetEngineSettings;
import com.ibm.debug.pdt.internal.epdc.EReqGlobalList;
import com.ibm.debug.pdt.internal.epdc.EReqGlobalSymbolQuery;
import com.ibm.debug.pdt.internal.epdc.EReqHiddenCommandLog;
import com.ibm.debug.pdt.internal.epdc.EReqInitializeDE;
import com.ibm.debug.pdt.internal.epdc.EReqJobsListGet;
import com.ibm.debug.pdt.internal.epdc.EReqLocalFilterList;
import com.ibm.debug.pdt.internal.epdc.EReqLog;
import com.ibm.debug.pdt.internal.epdc.EReqModuleAdd;
import com.ibm.debug.pdt.internal.epdc.EReqModuleRemove;
import com.ibm.debug.pdt.internal.epdc.EReqPartOpen;
import com.ibm.debug.pdt.internal.epdc.EReqPartSet;
import com.ibm.debug.pdt.internal.epdc.EReqPreparePgm;
import com.ibm.debug.pdt.internal.epdc.EReqProcessAttach;
import com.ibm.debug.pdt.internal.epdc.EReqProcessAttach2;
import com.ibm.debug.pdt.internal.epdc.EReqProcessDetailsGet;
import com.ibm.debug.pdt.internal.epdc.EReqProcessListGet;
import com.ibm.debug.pdt.internal.epdc.EReqPutEngineSettings;
import com.ibm.debug.pdt.internal.epdc.EReqReSync;
import com.ibm.debug.pdt.internal.epdc.EReqRegistersDetailsGet;
import com.ibm.debug.pdt.internal.epdc.EReqSourcePathUpdate;
import com.ibm.debug.pdt.internal.epdc.EReqStackDetailsGet;
import com.ibm.debug.pdt.internal.epdc.EReqTerminateDE;
import com.ibm.debug.pdt.internal.epdc.EReqVersion;
import com.ibm.debug.pdt.internal.epdc.EReqVersionSecure;
import com.ibm.debug.pdt.internal.epdc.EStdGlobalSymbol;
import com.ibm.debug.pdt.internal.epdc.EStdGlobalVariable;
import com.ibm.debug.pdt.internal.epdc.EStdLocalFilter;
import com.ibm.debug.pdt.internal.epdc.EStdView;
import com.ibm.debug.pdt.internal.epdc.IEPDCConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.model.IDebugTarget;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * Represents a debug engine in the program being debugged.
 */
public class DebugEngine extends DebugModelObject implements IProcessEventListener
{
  /* package */ static final SystemProcess[] EMPTYSYSTEMPROCESS = new SystemProcess[0];

  /**
   * Shared zero-length arrays that are returned instead of null, so callers can iterate without a
   * null check.
   */
  private static final GlobalVariable[] EMPTYGLOBALS = new GlobalVariable[0];

  private static final EStdView[] EMPTYVIEWS = new EStdView[0];

  /* package */boolean _dateBreakpointsEnabled = false;

  public boolean _entryBreakpointsAutoSetEnabled = false;

  /* package */boolean _entryBreakpointsAutoSetInstalled = false;

  /**
   * -1 until a caller or a restored profile sets a memory representation.
   */
  /* package */int _defaultMemoryRep = -1;

  private String _localSourcePath;

  private boolean _hasBeenInitialized = false;

  /**
   * The Host this is running on.
   */
  private Host _host;

  /**
   * Connection this engine is communicating with.
   */
  private Connection _connection;

  /**
   * Created in initialize only when connected, and nulled by cleanup.
   */
  private EPDCRequestProcessor _EPDCRequestProcessor;

  /**
   * The process this engine is debugging.
   */
  private DebuggeeProcess _process;

  /**
   * The last process this engine was attached to (even after it's ended). This is to ensure we cleanup
   * the appropriate PICLStreamsProxy.
   */
  private DebuggeeProcess _cleanupProcess;

  /**
   * Captured in add(DebuggeeProcess) so that cleanup can still reach the proxy after processEnded
   * clears _process.
   */
  private PICLStreamsProxy _cleanupStreamsProxy;

  /**
   * The event manager that event lists are placed in to be fired later.
   */
  private EventManager _eventManager = new EventManager();

  /**
   * Keyed by view kind. It stays null until the session reply is applied, and
   * getViewInformationByType returns null until then.
   */
  private HashMap<Integer, ViewInformation> _viewsByType;

  private ViewInformation[] fSupportedViews;

  /**
   * The last valid index in the above array.
   */
  private int fNumberViews;

  protected HashMap<Integer, Language> _languages;

  private Representation[] _repNames = new Representation[0];

  private DebuggeeException[] _exceptionInfo;

  private StackColumnDetails[] fStackDetailColumns = new StackColumnDetails[0];

  /**
   * Set on the first getStackDetails call, even when that retrieval fails.
   */
  private boolean fStackDetailsRetrieved = false;

  private int[] _defaultColumnIds = null;

  private HashMap<Integer, GlobalRegisterGroup> _globalRegisterGroups;

  private ProcessListColumnDetails[] _processListColumnDetails;

  private GlobalSymbol[] _globalSymbols;

  /**
   * Null means not fetched yet. An engine without local filters caches the empty array.
   */
  /* package */LocalFilter[] _localFilters = null;

  private static final LocalFilter[] EMPTYFILTERS = new LocalFilter[0];

  /**
   * Options used during the startup of the debuggee.
   */
  private DebuggeeStartupOptions _debuggeeStartupOptions;

  /**
   * Set only for a part-set error in handleError, and cleared by cleanup.
   */
  private ErrorOccurredEvent _errorOccurredEventForFileNotFound;

  /**
   * Dominant Language
   */
  private byte _dominantLanguage;

  // Used to indicate that debugger's saved settings will need to be
  // applied (not the default settings).
  final static int DEFAULT_DATA_REPRESENTATIONS_HAVE_CHANGED = 0x2000000;

  /**
   * GlobalProfile.restore restores exception states only when this bit is present in its flags.
   */
  final static int EXCEPTION_FILTERS_HAVE_CHANGED = 0x1000000;

  // This is transient since the correct values are obtained during ERepInitialize
  private transient EPDC_EngineSession _engineSession = new EPDC_EngineSession();

  /*
   * EPDC levels supported by this client
   */
  private static final int MIN_SUPPORTED_EPDC_VERSION = 305;
  /**
   * The version request advertises this level. Engines below MIN_SUPPORTED_EPDC_VERSION are
   * rejected in initialize.
   */
  private static final int MAX_SUPPORTED_EPDC_VERSION = 311;

  // the number of lines that will be saved in memory for each open view
  private int _maximumViewFileCacheSize = 500;

  /**
   * Used to re-read a profile whose stream reports a different version. TPF344GA_PROFILE_VERSION
   * has the same value and is passed to the migrator when the profile file is missing.
   */
  private static final int PRE_PDT_SPLIT_PROFILE_VERSION = 20050502;

  private static final int TPF344GA_PROFILE_VERSION = 20050502;

  /* package */DebugEngine(Host host, IDebugTarget debugTarget)
  {
    super(debugTarget, null);
    _host = host;
  }

  /**
   * An engine for the given target that no Host keeps.
   */
  public DebugEngine(IDebugTarget debugTarget)
  {
    this(null, debugTarget);
  }

  /**
   * Returns the debug engine that this model object is associated with.
   * 
   * @return Debug engine.
   */
  @Override
  public DebugEngine getDebugEngine()
  {
    return this;
  }

  /**
   * Returns the event manager for this host. The event manager is used to queue up events to be fired at a later
   * point.
   * 
   * @return Event manager.
   */
  protected final EventManager getEventManager()
  {
    return _eventManager;
  }

  /**
   * Reuses the connection already held by connectionInfo. Otherwise a client connection is created
   * and stored back, so later calls with the same info share it. The request processor is created
   * later, in initialize.
   */
  public void connect(ConnectionInfo connectionInfo) throws IOException
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".connect()"); //$NON-NLS-1$
    Connection connection = connectionInfo.getConnection();
    if (connection != null)
    {
      _connection = connection;
    }
    else
    {
      _connection = connectionInfo.getNewConnection(Connection.AS_CLIENT, false);
      connectionInfo.setConnection(_connection);
    }
  }

  /**
   * Returns engine ID.
   * 
   * @return engine ID.
   */
  public int getEngineID()
  {
    return _engineSession.getEngineID();
  }

  /**
   * Adds an event listener.
   */
  public void addEventListener(IDebugEngineEventListener eventListener)
  {
    super.addListener(eventListener);
  }

  /**
   * Returns the Host this engine is running on.
   * 
   * @return Host
   */
  public Host host()
  {
    return _host;
  }

  /**
   * Returns the process this engine is debugging.
   * 
   * @return Debuggee process.
   */
  public DebuggeeProcess getProcess()
  {
    return _process;
  }

  /**
   * Handle the eror from an engine request.
   * 
   * @param reply EPDC reply with the error infromation.
   */
  void handleError(EPDC_Reply reply)
  {
    String message = reply.getMessageText();
    int returnCode = reply.getReturnCode();
    EPDC_Request request = reply.getRequest();
    Vector<IModelEventListener> eventListeners = new Vector<IModelEventListener>(Arrays.asList(getListeners()));
    // Each case can do one of three things. It can append an extra listener to the default list,
    // replace the list so that only one handler receives the error, or return without queuing
    // anything.
    switch (returnCode)
    {
      case IEPDCConstants.ExecRc_EngineTerminating:
      {
        eventListeners.addElement(new ErrorOccurredEngineTerminator());
        break;
      }
      case IEPDCConstants.ExecRc_Ambiguous:
      {
        // The list is replaced only when the reply is a breakpoint-location reply and the model
        // has opted in. The regular listeners then do not see this error.
        if ((request != null) && (reply instanceof ERepBreakpointLocation))
        {
          if (Model.willHandleAmbiguousBreakpoints())
          {
            eventListeners = new Vector<IModelEventListener>(1);
            eventListeners.addElement(new AmbiguousBreakpointHandler());
          }
        }
        else if ((request != null) && (request instanceof EReqExpression)
            && Model.willHandleAmbiguousMonitoredExpressions())
        {
          // Monitored-expression ambiguity gets the same treatment. Only the expression handler
          // receives the event.
          eventListeners = new Vector<IModelEventListener>(1);
          eventListeners.addElement(new AmbiguousMonitoredExpressionHandler());
        }
        break;
      }
      case IEPDCConstants.ExecRc_PartSetFailed:
      {
        // Save the error for a part set request so that it can be fired later.
        if ((request != null) && (request instanceof EReqPartSet))
        {
          // This error is stored instead of queued, and fireErrorOccurredEventForFileNotFound
          // fires it later. A later part-set error overwrites it.
          ErrorOccurredEvent event = new ErrorOccurredEvent(this, returnCode, message, request);
          saveErrorOccurredEventForFileNotFound(event);
          return;
        }
        break;
      }
      case 329:
      {
        eventListeners.addElement(new ErrorOccurredEngineTerminator());
        break;
      }
      /*
       * This error is ignored for terminate requests.
       */
      case 998:
      {
        if (request instanceof EReqTerminateDE)
        {
          // An error from a terminate request is dropped without queuing any event.
          return;
        }
        break;
      }

    }

    // The event is queued, not fired. The event manager delivers it later to the chosen listeners.
    _eventManager.addEvent(new ErrorOccurredEvent(this, returnCode, message, request), eventListeners);

  }

  /**
   * Handle a message form the engine.
   * 
   * @param message Message
   */
  void sendMessage(String message, EPDC_Request request)
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, new StringBuilder(".sendMessage(") //$NON-NLS-1$
          .append(message).append(")").toString());
    // An empty message is dropped, and a null one throws here.
    if (message.length() == 0)
    {
      return;
    }
    addEvent(new MessageReceivedEvent(this, message, request));
  }

  /**
   * Add an already created DebuggeeProcess to this engine.
   * 
   * @param process Process to add.
   */
  void add(DebuggeeProcess process)
  {
    // The engine listens to the process so that processEnded can clear _process. The process and
    // its streams proxy are also kept separately so that cleanup can still detach the proxy after
    // _process is gone. The streams proxy must be a PICLStreamsProxy, or the cast throws.
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, new StringBuilder(".add(DebuggeeProcess<").append(process.getProcessID()) //$NON-NLS-1$
          .append(">)").toString()); //$NON-NLS-1$
    // Start listening to this process.
    process.addEventListener(this);
    _process = process;
    _cleanupProcess = _process;
    _cleanupStreamsProxy = (PICLStreamsProxy) _process.getStreamsProxy();
    addEvent(new ProcessAddedEvent(this, process));
  }

  /**
   * Checks whether this engine is connected (<code>true</code>) or not (<code>false</code>).
   * 
   * @return True if connected.
   */
  public boolean isConnected()
  {
    // The field is read once into a local, so a concurrent cleanup that nulls _connection cannot
    // slip between the null check and isClosed.
    Connection tempCon = _connection;
    if (tempCon == null)
    {
      return false;
    }
    return !tempCon.isClosed();
  }

  /**
   * Gets the underlying connection to the outside world.
   */
  Connection getConnection()
  {
    return _connection;
  }

  /**
   *Initializes the debug engine and negotiates EPDC levels.
   * 
   *@param dominantLanguage communications byte.
   *@param productPrefix communications String.
   *@param debuggeeArguments communications String.
   * 
   *@return boolean true if s-r reconnect occurred
   *@exception an EngineRequestUnsupportedException if the Debug Engine is not at a high enough level
   */

  public boolean initialize(byte dominantLanguage, String productPrefix, String debuggeeArguments, String remoteSearchPath)
      throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".initialize()"); //$NON-NLS-1$

    // Prevent double initialization
    if (_hasBeenInitialized)
    {
      // Was already initialized
      return false;
    }

    // The processor is created only once and only while connected. Without a connection it stays
    // null, the version request below throws EngineConnectionException, and that is handled as the
    // engine ending. EPDC dump tracing picks the tracing variant.
    if (isConnected() && (_EPDCRequestProcessor == null))
    {
      _EPDCRequestProcessor = getEngineSession().isEPDCDumpEnabled() ? new EPDCTracingRequestProcessor(this)
          : new EPDCRequestProcessor(this);
    }

    // any level negotiation must be done, before more that EReqVersion and EReqInitializeDE are sent
    _engineSession.setNegotiatedEPDCVersion(0);

    ERepVersion versionReply = null;

    try
    {
      // The request advertises the highest level this client supports. On failure, hasEnded queues
      // the termination event and cleans up, and the queued events are fired before the exception
      // is rethrown.
      // A session that authenticates sends its user id and password with the version.
      EReqVersion versionRequest = _engineSession.isAuthenticateConnection()
          ? new EReqVersionSecure(MAX_SUPPORTED_EPDC_VERSION, _engineSession.getUserId(), _engineSession.getPassword(), getEngineSession())
          : new EReqVersion(MAX_SUPPORTED_EPDC_VERSION, getEngineSession());
      versionReply = (ERepVersion) processRequest(versionRequest);
    }
    catch (EngineRequestException ere)
    {
      hasEnded();
      _eventManager.fireAllQueuedEvents();
      throw ere;
    }

    int engineEPDCVersion = versionReply.getVersion();

    // throw an error if the EPDC level of the server is too low for this UI
    if (engineEPDCVersion < MIN_SUPPORTED_EPDC_VERSION)
    {
      if (PDTCorePlugin.fModel)
        PDTCoreUtils.logString(this, "ERROR!!! Engine's EPDC support is too down-level for UI to work with", IStatus.ERROR); //$NON-NLS-1$

      // Termination is attempted and its failure ignored, so the caller always gets
      // EngineRequestUnsupportedException for an engine below MIN_SUPPORTED_EPDC_VERSION.
      try
      {
        terminate();
      }
      catch (EngineRequestException e)
      {
        // do nothing if terminating fails
      }
      throw new EngineRequestUnsupportedException();
    }

    // cap the EPDC level of the server at the max supported EPDC level for this UI
    if (engineEPDCVersion < MAX_SUPPORTED_EPDC_VERSION)
    {
      // The negotiated level is the lower of the engine's and this client's. For example, an
      // engine at 308 negotiates 308, and an engine at 315 is capped at 311.
      _engineSession.setNegotiatedEPDCVersion(engineEPDCVersion);
    }
    else
    {
      _engineSession.setNegotiatedEPDCVersion(MAX_SUPPORTED_EPDC_VERSION);
    }

    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, new StringBuilder("  Negotiated EPDC version is ") //$NON-NLS-1$
	      .append(getEPDCVersion()).toString()); 

    // handle initialization
    EReqInitializeDE request;

    // A reconnect reply switches to a resync request. It is sent through the same EReqInitializeDE
    // variable, and the method returns true so the caller knows a session was restored.
    if (versionReply.isReconnect())
    { // Session Restore
      _dominantLanguage = dominantLanguage;
      request = new EReqReSync(dominantLanguage, productPrefix, debuggeeArguments, remoteSearchPath, getEngineSession());
    }
    else
    { // Launch
      _dominantLanguage = dominantLanguage;
      // Prepare to send the reply
      request = new EReqInitializeDE(dominantLanguage, productPrefix, debuggeeArguments, remoteSearchPath,
          getEngineSession());
    }

    request.setFEFCT(Integer.MIN_VALUE);
    processRequest(request);
    // The debugger's default exception states go to the engine where they differ from its own.
    for (DebuggeeException exception : _exceptionInfo)
    {
      if (exception.getPendingEnabled() != exception.isEnabled())
      {
        changeExceptionStatus();
        break;
      }
    }
    return versionReply.isReconnect();
  }

  /**
   * Initialize the session data of the DE into the local model from the ERepInitialize reply.
   * 
   * @param initializeReply
   */
  void initialize(ERepInitializeDE initializeReply)
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, "Initialize from reply"); //$NON-NLS-1$

    // Setup Supported Views
    ERepGetViews[] viewInformation = _engineSession.getViewInformation();
    // Slot 0 is always null, and real views sit at 1 to fNumberViews. For example, four entries
    // from the session give an array of length 4 and fNumberViews 3.
    fSupportedViews = new ViewInformation[viewInformation.length];
    fNumberViews = viewInformation.length - 1;
    fSupportedViews[0] = null;

    _viewsByType = new HashMap<Integer, ViewInformation>();
    for (short i = 1; i < viewInformation.length; i++)
    {
      ViewInformation vi = fSupportedViews[i] = new ViewInformation(viewInformation[i], i, this);
      // When two views share a kind, the later one replaces the earlier in the by-type map but
      // keeps its own slot in the array.
      _viewsByType.put(new Integer(vi.getKind()), vi);
    }

    // Setup Supported Representations
    String[] repNames = _engineSession.getRepNames();
    // Slot 0 stays null, so getRepresentation(0) returns null and real indexes start at 1.
    _repNames = new Representation[repNames.length];
    // note: repNames[0] is an empty string
    for (int j = 1; j < repNames.length; j++)
    {
      _repNames[j] = new Representation(repNames[j], (short) j, this);
    }

    // setup Supported Languages
    ERepGetLanguages[] langInfo = _engineSession.getLanguageInfo();
    for (int j = 0; j < langInfo.length; j++)
    {
      add(new Language(langInfo[j], this), langInfo[j].getLanguageID());
    }

    // setup Supported Exceptions
    ERepGetExceptions[] excpInfo = _engineSession.getExceptionInfo();
    // Array positions follow the engine's exception order. changeExceptionStatus later sends one
    // flag per position in this same order.
    _exceptionInfo = new DebuggeeException[excpInfo.length];
    for (int j = 0; j < excpInfo.length; j++)
    {
      add(new DebuggeeException(excpInfo[j], this), j);
    }

    // setup default settings
    int defaultSettings = _engineSession.getDefaultSettings();
    // Two bits of the engine's default settings seed the date-breakpoint and entry auto-set flags.
    // The other bits are not read here.
    _dateBreakpointsEnabled = (defaultSettings & 0x8000000) != 0;
    _entryBreakpointsAutoSetEnabled = (defaultSettings & 0x20000000) != 0;

    // The flag is set last, after every table is built. prepareProgram and attach send nothing
    // until it is true.
    _hasBeenInitialized = true;
  }

  /**
   * Cleanup when hostends.
   */
  public void hasEnded()
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".hasEnded()"); //$NON-NLS-1$

    // The termination event is queued before cleanup and is not fired here.
    addEvent(new DebugEngineTerminatedEvent(this));
    doCleanup();
  }

  /**
   * Checks whether this engine has been initialzed.
   * 
   * @return True, if initialized, false if not.
   */
  public boolean hasBeenInitialized()
  {
    return _hasBeenInitialized;
  }

  /**
   *Sends a terminate command to the engine.
   */
  public void terminate() throws EngineRequestException
  {
    // After cleanup this is a no-op, and no request is attempted on the nulled processor.
    if (haveDoneCleanup())
    {
      return;
    }

    processRequest(new EReqTerminateDE(getEngineSession()));
  }

  /**
   * Sends a command to the Engine's commmandLog.
   * 
   * @param command String command to the engine.
   * @param hidden True to send the command as a hidden command log request.
   * @param isImmediate True if this request should be processed immediately
   * @throws EngineRequestException
   */
  public ERepCommandLog commandLog(String command, boolean hidden, boolean isImmediate) throws EngineRequestException
  {
    // A null or empty command is sent as a single blank.
    if ((command == null) || command.equals(""))
    {
      // The blank replaces the command for both the hidden and the normal log request.
      command = " ";
    }

    EReqLog request;
    if (hidden)
    {
      request = new EReqHiddenCommandLog(command, getEngineSession());
    }
    else
    {
      request = new EReqCommandLog(command, getEngineSession());
    }

    request.setImmediate(isImmediate);

    ERepCommandLog reply = (ERepCommandLog) processRequest(request);

    return reply;
  }

  /**
   * Add a new command log response event that should be fired to any registered listeners.
   */
  protected void commandLogResponse(String[] responseLines, boolean echo)
  {
    addEvent(new DebugEngineCommandLogResponseEvent(this, this, responseLines, echo));
  }

  /*
   * Records the options for reconnecting to the debuggee that was running before session was saved.
   */
  public void reconnectProgram(DebuggeeReconnectOptions options)
  {
    _debuggeeStartupOptions = options;
  }

  /*
   * Requests the debugger to prepare the program for debugging.
   */
  public void prepareProgram(DebuggeePrepareOptions options) throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".prepareProgam()"); //$NON-NLS-1$

    if (options == null)
    {
      return;
    }
    // The options are recorded even when no request is sent below.
    _debuggeeStartupOptions = options;

    // A request is sent only after initialization and before any process exists. The engine must
    // also support debug initialization, or the caller must ask to run to the main entry point.
    if (_hasBeenInitialized && (_process == null)
        && (getEngineSession().supportsDebugInitialization() || options.runToMainEntryPoint()))
    {

      EReqPreparePgm request = null;

      // At EPDC level 305 the dominant language is sent as 0.
      if (getEPDCVersion() == 305)
      {
        request = new EReqPreparePgm(options.getDebuggeeName(), options.getDebuggeeArguments(), options.getJobName(),
            options.runToMainEntryPoint(), (byte) 0, getEngineSession());
      }
      else
      {
        request = new EReqPreparePgm(_debuggeeStartupOptions.getDebuggeeName(), options.getDebuggeeArguments(),
            options.getJobName(), options.runToMainEntryPoint(), options.getDominantLanguage(), getEngineSession());
      }
      processRequest(request);
    }
  }

  /**
   * Creates a document builder that does not resolve external entities.
   */
  private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
  {
    // These settings turn off external entities, external DTD loading and XInclude. If the parser
    // does not recognize one of these features, setFeature throws ParserConfigurationException and
    // the setting is not silently ignored.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
    factory.setXIncludeAware(false);
    return factory.newDocumentBuilder();
  }

  /**
   * Returns null when the request fails (the error is logged) or when the reply carries no XML.
   */
  public Document getEngineSettings() throws IOException, ParserConfigurationException, SAXException
  {
    EReqGetEngineSettings request = new EReqGetEngineSettings(getEngineSession());
    ERepGetEngineSettings reply;
    try
    {
      reply = (ERepGetEngineSettings) processRequest(request);
    }
    catch (EngineRequestException ere)
    {
      PDTCoreUtils.logError(ere);
      return null;
    }
    String stream = reply.getXMLStream();

    if (stream == null)
    {
      return null;
    }

    // Newline characters are replaced with spaces, which also changes any newlines inside element
    // text. The string is then encoded as UTF-8 for the parser.
    stream = stream.replace('\n', ' '); // get rid of newline junk before and after xml string
    ByteArrayInputStream input = new ByteArrayInputStream(stream.getBytes("UTF-8")); //$NON-NLS-1$
    InputSource is = new InputSource(input);
    DocumentBuilder docBuilder = newDocumentBuilder();
    return docBuilder.parse(is);
  }

  /**
   * The document is serialized with a default Transformer, sent to the engine, and the engine's
   * reply XML is parsed into a new document. Returns null if the request fails or the reply has no
   * XML.
   */
  public Document putEngineSettings(Document document) throws IOException, TransformerException,
      TransformerFactoryConfigurationError, ParserConfigurationException, SAXException
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.transform(new DOMSource(document), new StreamResult(output));
    byte[] XMLStream = output.toByteArray();

    EReqPutEngineSettings request = new EReqPutEngineSettings(XMLStream, getEngineSession());
    ERepPutEngineSettings reply;
    try
    {
      reply = (ERepPutEngineSettings) processRequest(request);
    }
    catch (EngineRequestException ere)
    {
      PDTCoreUtils.logError(ere);
      return null;
    }

    String stream = null;
    stream = reply.getXMLStream();

    if (stream == null)
    {
      return null;
    }

    ByteArrayInputStream input = new ByteArrayInputStream(stream.getBytes("UTF-8")); //$NON-NLS-1$
    InputSource is = new InputSource(input);
    DocumentBuilder docBuilder = newDocumentBuilder();
    return docBuilder.parse(is);
  }

  /*
   * Requests the debugger to preattach to the process and (possibly) debugger jobs known to the engine.
   */
  public void attach(DebuggeeAttachOptions options) throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".attach"); //$NON-NLS-1$

    if (options == null)
    {
      return;
    }
    _debuggeeStartupOptions = options;

    EPDC_Request request;
    // A process taken from getSystemProcessList is attached by its list index. Otherwise the
    // process ID from the options is used.
    SystemProcess process = options.getProcess();
    if (process == null)
    {
      // attach to process by reference
      if (getEPDCVersion() == 305)
      {
        request = new EReqProcessAttach(options.getProcessID(), options.getDebuggeeName(), options.getEventHandlerID(),
            (byte) 0, getEngineSession());
      }
      else
      {
        request = new EReqProcessAttach(options.getProcessID(), options.getDebuggeeName(), options.getEventHandlerID(),
            options.getDominantLanguage(), getEngineSession());
      }
    }
    else
    {
      // attach to process by process list index
      if (getEPDCVersion() == 305)
      {
        request = new EReqProcessAttach2(process.getIndex(), options.getDebuggeeName(), (byte) 0, getEngineSession());
      }
      else
      {
        request = new EReqProcessAttach2(process.getIndex(), options.getDebuggeeName(), options.getDominantLanguage(),
            getEngineSession());
      }
    }

    // The request is always built but sent only after initialization, with no current process, and
    // when the engine supports process attach. Otherwise the call silently does nothing.
    if (_hasBeenInitialized && (_process == null) && getEngineSession().supportsProcessAttach())
    {
      processRequest(request);
    }
  }

  /**
   * Returns the list of processes available to attach to.
   * 
   * @return List of processes.
   */
  public SystemProcess[] getSystemProcessList()
  {
    if (!getEngineSession().supportsProcessAttach())
    {
      // Process attaching is not supported.
      return EMPTYSYSTEMPROCESS;
    }
    ERepProcessListGet reply;
    try
    {
      reply = (ERepProcessListGet) processRequest(new EReqProcessListGet(getEngineSession()));
    }
    catch (EngineRequestException ere)
    {
      PDTCoreUtils.logError(ere);
      return EMPTYSYSTEMPROCESS;
    }
    String[][] processes = reply.getProcesses();
    SystemProcess[] systemProcesses = new SystemProcess[processes.length];

    for (int i = 0; i < processes.length; i++)
    {
      // List indexes are one-based. For example, the third row gets index 3, which
      // EReqProcessAttach2 sends back to the engine.
      systemProcesses[i] = new SystemProcess(processes[i], i + 1, this);
    }
    return systemProcesses;
  }

  /**
   * Returns the collection of ProcessListColumnDetails information from the engine.
   * 
   * @return Collection of ProcessListColumnInformation
   */
  public ProcessListColumnDetails[] getProcessListColumnDetails()
  {
    // Returns null, not an empty array, when attach is unsupported or the request fails. Nothing
    // is cached in those cases, so the next call asks again.
    if (_processListColumnDetails == null)
    {
      if (!getEngineSession().supportsProcessAttach())
      {
        // Process attaching is not supported.
        return null;
      }
      ERepProcessDetailsGet reply = null;
      try
      {
        reply = (ERepProcessDetailsGet) processRequest(new EReqProcessDetailsGet(getEngineSession()));
      }
      catch (EngineRequestException ere)
      {
        PDTCoreUtils.logError(ere);
        return null;
      }
      ERepGetProcessColumns[] epdcColumns = reply.getColumnInfo();
      TreeMap<Integer, ProcessListColumnDetails> procCols = new TreeMap<Integer, ProcessListColumnDetails>();

      for (int i = 0; i < epdcColumns.length; i++)
      {
        // The TreeMap orders columns by column ID. A repeated ID keeps the last entry.
        procCols.put(epdcColumns[i].getColumnID(), new ProcessListColumnDetails(epdcColumns[i]));
      }
      _processListColumnDetails = procCols.values().toArray(new ProcessListColumnDetails[procCols.size()]);
    }
    // Return the private member.
    return _processListColumnDetails;
  }

  /**
   * Returns the number of supported views in this engine. This plus one is the next index in {@link #fSupportedViews}.
   * 
   * @return Number of views.
   */
  public int getNumberSupportedViews()
  {
    return fNumberViews;
  }

  /**
   * Returns the array of supported views.
   * 
   * @return Array index 1 and on of the array is supported views.
   */
  public ViewInformation[] getSupportedViews()
  {
    return fSupportedViews;
  }

  /**
   * Returns the supported representations for this engine.
   * 
   * @return Supported Representations.
   */
  public Representation[] getRepresentations()
  {
    return _repNames;
  }

  /**
   * Returns a collection of all of the Languages this engine supports.
   */
  public Language[] getLanguages()
  {
    if (_languages == null)
    {
      return new Language[0];
    }
    Collection<Language> values = _languages.values();
    return values.toArray(new Language[values.size()]);
  }

  public GlobalSymbol[] getGlobalSymbols()
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".getGlobalSymbols()"); //$NON-NLS-1$

    // Support is checked before the cache, so an engine without global symbols gets a fresh empty
    // array on every call.
    if (!getEngineSession().supportsMonitorGlobalSymbols())
    {
      return new GlobalSymbol[0];
    }

    if (_globalSymbols != null)
    {
      return _globalSymbols;
    }

    // An empty array is cached before the request is sent. A failed query therefore leaves that
    // empty array cached, and the engine is not asked again.
    _globalSymbols = new GlobalSymbol[0];
    EReqGlobalSymbolQuery request = new EReqGlobalSymbolQuery(getEngineSession());
    ERepGlobalSymbolQuery reply;
    try
    {
      reply = (ERepGlobalSymbolQuery) processRequest(request);
    }
    catch (EngineRequestException ere)
    {
      PDTCoreUtils.logError(ere);
      return _globalSymbols;
    }
    EStdGlobalSymbol[] array = reply.getSymbolArray();
    _globalSymbols = new GlobalSymbol[array.length];
    for (int i = 0; i < array.length; i++)
    {
      _globalSymbols[i] = new GlobalSymbol(array[i], this);
    }
    return _globalSymbols;
  }

  /**
   * Retrieves the global variables from the engine.
   * 
   * @return EStdGlobalVariable[]
   */
  public GlobalVariable[] getGlobalVariables() throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".getGlobalVariables()"); //$NON-NLS-1$

    // Unlike the other getters, this is not cached, and a request failure propagates to the
    // caller.
    if (!getEngineSession().supportsMonitorGlobalList())
    {
      return new GlobalVariable[0];
    }
    EReqGlobalList request = new EReqGlobalList(getEngineSession());
    GlobalVariable[] globals = EMPTYGLOBALS;
    ERepGlobalList reply = (ERepGlobalList) processRequest(request);
    EStdGlobalVariable[] array = reply.getGlobalList();
    globals = new GlobalVariable[array.length];
    for (int i = 0; i < array.length; i++)
    {
      globals[i] = new GlobalVariable(array[i], this);
    }
    return globals;
  }

  public LocalFilter[] getLocalFilters()
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".getLocalFilters()"); //$NON-NLS-1$

    if (_localFilters != null)
    {
      return _localFilters;
    }

    if (!getEngineSession().supportsLocalFilters())
    {
      return _localFilters = EMPTYFILTERS;
    }
    EReqLocalFilterList request = new EReqLocalFilterList(getEngineSession());
    ERepLocalFilterList reply;
    try
    {
      reply = (ERepLocalFilterList) processRequest(request);
    }
    catch (EngineRequestException ere)
    {
      PDTCoreUtils.logError(ere);
      // A failure returns the shared empty array without caching it, so the next call retries.
      // When filters are unsupported, the empty result is cached instead.
      return EMPTYFILTERS;
    }
    EStdLocalFilter[] array = reply.getFilterList();
    _localFilters = new LocalFilter[array.length];
    for (int i = 0; i < array.length; i++)
    {
      _localFilters[i] = new LocalFilter(array[i], this);
    }
    return _localFilters;
  }

  /**
   * Access to the debuggee exception information for this engine.
   */
  public DebuggeeException[] getExceptions()
  {
    return _exceptionInfo;
  }

  /**
   * Used to restore exception state info from saved profile.
   */
  void setExceptions(DebuggeeException[] exceptions)
  {
    // The replacement array must follow the engine's exception order, because
    // changeExceptionStatus sends flags by position.
    _exceptionInfo = exceptions;
  }

  /**
   * Access to a single item of view information. Array backed, so the index must be in range.
   * 
   * @param index Location of the view in the array.
   * 
   * @return ViewInformation
   */
  public ViewInformation getViewInformation(short index)
  {
    // Index 0 returns null, and an index beyond fNumberViews throws.
    return fSupportedViews[index];
  }

  /**
   * Get the view information for a kind of view.
   * 
   * @param viewType Kind of view.
   * 
   * @return Information concerning that type of view.
   */
  public ViewInformation getViewInformationByType(short viewType)
  {
    if (_viewsByType == null)
    {
      return null;
    }
    return _viewsByType.get(new Integer(viewType));
  }

  public ViewInformation getSourceViewInformation()
  {
    // The source, mixed, disassembly and listing views are looked up by the fixed kinds 2, 3, 4
    // and 5.
    return getViewInformationByType((short) 2);
  }

  public ViewInformation getDisassemblyViewInformation()
  {
    return getViewInformationByType((short) 4);
  }

  public ViewInformation getMixedViewInformation()
  {
    return getViewInformationByType((short) 3);
  }

  public ViewInformation getListingViewInformation()
  {
    return getViewInformationByType((short) 5);
  }

  protected String getStmtNumber(EStdView location)
  {
    String stmtNum = null;
    // A statement number is looked up only if the engine supports statement breakpoints and the
    // negotiated level is above 305.
    if (getEngineSession().supportsStatementBreakpoints() && (getEPDCVersion() > 305))
    {
      try
      {
        // get statement number using information from view
        Part part = _process.getPart(location.getPartID());
        // If the process, part, view, file or line is missing, a NullPointerException is caught
        // below and the method returns null.
        View view = part.getView(location.getViewNum());
        ViewFile file = view.getViewFile(location.getSrcFileIndex());
        Line line = file.getLine(location.getLineNumber());
        String prefix = line.getPrefix(file.getPrefixLength());
        // trim any leading and trailing blanks
        stmtNum = prefix.trim();
      }
      catch (NullPointerException e)
      {
      }
    }
    return stmtNum;
  }

  /**
   * Retrieves the Language information based on the numeric language ID
   */
  public Language getLanguageInfo(int id)
  {
    if (_languages == null)
    {
      return null;
    }
    return _languages.get(new Integer(id));
  }

  void add(Language lang, int id)
  {
    if ((_languages == null))
      _languages = new HashMap<Integer, Language>();
    _languages.put(new Integer(id), lang);
  }

  /**
   * Retrieves a Representation by its index in the array of Representations
   * 
   * @ index, index into the repNames array
   */
  Representation getRepresentation(int index)
  {
    // Index 0 returns null, because slot 0 is never filled.
    return _repNames[index];
  }

  /**
   * Adds a DebuggeeException to known exceptions information.
   * 
   * @param exception Exception to add.
   */
  private void add(DebuggeeException exception, int index)
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, new StringBuilder(".add(DebuggeeException:").append(exception.getName()).append(", ") //$NON-NLS-1$ //$NON-NLS-2$
          .append(index).append(")").toString()); //$NON-NLS-1$
    // The index must be within the array that initialize sized from the engine's exception list.
    _exceptionInfo[index] = exception;
  }

  /**
   * Returns a copy of the supported details columns of the stack. Note that this isn't an array with fixed indices.
   * All of the supported columns are returned. Emprtry array must be returned instead of null if there are no columns.
   * 
   * @return Array of supported columns.
   */
  public StackColumnDetails[] getStackDetails()
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".getStackDetails()"); //$NON-NLS-1$

    // Will care about whether we've retrieved the stack details yet.
    synchronized (fStackDetailColumns)
    {
      if (!fStackDetailsRetrieved)
      {
        // Just the first time through the not retrieved stack details
        // will be an empty array. We don't ever want to return null.
        fStackDetailsRetrieved = true;
        if (!getEngineSession().supportsStack())
        {
          // Stack isn't supported.
          return fStackDetailColumns;
        }

        ERepStackDetailsGet reply;
        try
        {
          reply = (ERepStackDetailsGet) processRequest(new EReqStackDetailsGet(getEngineSession()));
        }
        catch (EngineRequestException ere)
        {
          PDTCoreUtils.logError(ere);
          return fStackDetailColumns;
        }
        ERepGetStackColumns[] epdcColumns = reply.getColumnInfo();
        _defaultColumnIds = reply.getDefaultColumnIds();
        TreeMap<Integer, StackColumnDetails> stackDetailColumns = new TreeMap<Integer, StackColumnDetails>();
        for (int i = 0; i < epdcColumns.length; i++)
        {
          StackColumnDetails stackCol = new StackColumnDetails(epdcColumns[i], this);
          stackDetailColumns.put(stackCol.getColumnID(), stackCol);
        }
        StackColumnDetails stackColDetails;
        // Default IDs that are not among the returned columns are ignored.
        for (int i = 0; i < _defaultColumnIds.length; i++)
        {
          stackColDetails = stackDetailColumns.get(new Integer(_defaultColumnIds[i]));
          if (stackColDetails != null)
          {
            stackColDetails.setDefault();
          }
        }
        // The TreeMap orders the columns by column ID. A repeated ID keeps the last column sent.
        fStackDetailColumns = stackDetailColumns.values().toArray(new StackColumnDetails[stackDetailColumns.size()]);
      }
      return fStackDetailColumns;
    }
  }

  /**
   * Gets all of the array register groups supported by this engine from the engine and intializes them.
   * 
   * @return Array non-null array of register group information.
   */
  protected GlobalRegisterGroup[] getGlobalRegisterGroups()
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".getGlobalRegisterGroups()"); //$NON-NLS-1$

    if (!getEngineSession().supportsRegisters())
    {
      // Registers aren't supported.
      return new GlobalRegisterGroup[0];
    }
    // The groups are cached only after a successful reply. A failed request caches nothing and is
    // retried on the next call.
    if (_globalRegisterGroups == null)
    {
      ERepRegistersDetailsGet reply;
      try
      {
        reply = (ERepRegistersDetailsGet) processRequest(new EReqRegistersDetailsGet(getEngineSession()));
      }
      catch (EngineRequestException ere)
      {
        PDTCoreUtils.logError(ere);
        return new GlobalRegisterGroup[0];
      }
      ERepGetRegistersGroups[] registerGroups = reply.getRegisterGroups();
      int[] defaultGroupIds = reply.getDefaultGroupIds();
      _globalRegisterGroups = new HashMap<Integer, GlobalRegisterGroup>();
      GlobalRegisterGroup regGroup;

      for (int i = 0; i < registerGroups.length; i++)
      {
        regGroup = new GlobalRegisterGroup(registerGroups[i], this);
        _globalRegisterGroups.put(new Integer(registerGroups[i].getGroupID()), regGroup);
      }
      for (int j = 0; j < defaultGroupIds.length; j++)
      {
        // The map was assigned just above, so getGlobalRegisterGroup's own call to
        // getGlobalRegisterGroups finds it non-null and returns without sending a second request.
        // Each default ID is expected to name a group from this reply, because
        // getGlobalRegisterGroup returns null for an unknown ID.
        getGlobalRegisterGroup(defaultGroupIds[j]).setDefault();
      }
    }
    // Now simply build an array of register groups and give it back to them.
    Collection<GlobalRegisterGroup> temp = _globalRegisterGroups.values();
    // The groups come out of a HashMap, so their order is unspecified.
    return temp.toArray(new GlobalRegisterGroup[_globalRegisterGroups.size()]);
  }

  /**
   * Returns the global register group identified by id.
   * 
   * @param id
   * 
   * @return Global register group.
   */
  protected GlobalRegisterGroup getGlobalRegisterGroup(int id)
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, new StringBuilder(".getRegisterGroup(").append(id).append(")").toString()); //$NON-NLS-1$ //$NON-NLS-3$

    getGlobalRegisterGroups();
    if (_globalRegisterGroups == null)
    {
      return null;
    }
    return _globalRegisterGroups.get(new Integer(id));
  }

  /**
   * Attempt to position the target view in the same position as the sourceLocation. May return <code>null</code>
   * indicating the view switch was unsuccessful.
   * 
   * @param sourceLocation Where we're trying to get the view to.
   * @param targetView The View we're switching to.
   * 
   * @return The switched to view if successful, otherwise <code>null</code>.
   */
  public Location switchView(Location sourceLocation, ViewInformation targetView) throws EngineRequestException
  {
    if ((sourceLocation != null) && sourceLocation.isComplete() && (targetView != null))
    {
      short viewNum = targetView.getViewNum();
      // The target's view number is compared with the source view's index. When they match, the
      // original location is returned and no request is sent.
      if (viewNum == sourceLocation.getView().getIndex())
      {
        // No change necessary
        return sourceLocation;
      }
      // Send the command and wait for it.
      ERepContextConvert reply = (ERepContextConvert) processRequest(new EReqContextConvert(sourceLocation
          .getEStdView(), viewNum, getEngineSession()));
      try
      {
        return new Location(_process, reply.getContext());
      }
      catch (LocationConstructionException e)
      {
        // A context that cannot be turned into a Location yields null. A failure of the request
        // itself throws instead.
        return null;
      }
    }
    return null;
  }

  /**
   * Changes the exception status of any exceptions to what they've been set to by the user.
   * 
   * @return True if no errors occurred, false otherwise.
   */
  public boolean commitPendingExceptionStateChanges(boolean saveAsDebuggerDefaults) throws EngineRequestException
  {
    changeExceptionStatus();
    if (saveAsDebuggerDefaults && (_exceptionInfo != null))
    {
      for (DebuggeeException exception : _exceptionInfo)
      {
        exception.saveAsDefault();
      }
    }
    // Errors surface only as EngineRequestException. When nothing is thrown, the result is always
    // true.
    return true;
  }

  /**
   * Changes the exception status of any exceptions to what they've been set to by the user.
   */
  public void changeExceptionStatus() throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".changeExceptionStatus()"); //$NON-NLS-1$
    // Nothing is sent when the engine reported no exceptions or does not support exception
    // filtering.
    if ((_exceptionInfo == null) || _exceptionInfo.length == 0)
    {
      return;
    }
    if (!getEngineSession().supportsExceptionFiltering())
    {
      // Exception filtering is not supported
      return;
    }
    int numExceptions = _exceptionInfo.length;
    int[] flags = new int[numExceptions];
    int i;
    for (i = 0; i < numExceptions; i++)
    {

      flags[i] = _exceptionInfo[i].getPendingState();
    }
    EReqExceptionStatusChange request = new EReqExceptionStatusChange(flags, getEngineSession());
    processRequest(request);
    // Pending states are committed only after the request succeeds. A failure leaves them pending.
    for (i = 0; i < numExceptions; i++)
    {
      _exceptionInfo[i].commitPendingStateChange();
    }
  }

  /**
   * Retrieves the startup options used to start the debuggee.
   * 
   * @return DebuggeeStartupOptions
   */
  public DebuggeeStartupOptions getDebuggeeStartupOptions()
  {
    return _debuggeeStartupOptions;
  }

  public Part[] loadParts(Module module, String name) throws EngineRequestException
  {

    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, new StringBuilder(".loadParts(").append(name).append(")").toString()); //$NON-NLS-1$ //$NON-NLS-3$

    int id = 0;

    // A null module sends part-open with module ID 0.
    if (module != null)

      id = module.getId();

    EReqPartOpen request = new EReqPartOpen(id, name, getEngineSession());
    ERepPartOpen reply = (ERepPartOpen) processRequest(request);
    int[] epdcPartIDs = reply.getPartIDs();
    // Returns null, not an empty array, when the engine reports no parts.
    if ((epdcPartIDs == null) || (epdcPartIDs.length == 0))
    {
      return null;
    }
    Part[] parts = new Part[epdcPartIDs.length];
    for (int i = 0; i < epdcPartIDs.length; i++)
    {
      // The parts are resolved through the current process, so this needs a process to be
      // attached.
      Part newPart = getProcess().getPart(epdcPartIDs[i]);
      parts[i] = newPart;
    }
    return parts;
  }

  /*
   * Resolve the address of a function to all of the the contexts where the function resides
   */
  EStdView[] resolveFunction(ERepEntryGetNext epdcEntry)
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".resolveFunction()"); //$NON-NLS-1$

    EReqEntryWhere request = new EReqEntryWhere(epdcEntry.getEntryID(), getEngineSession());
    ERepEntryWhere reply;
    try
    {
      reply = (ERepEntryWhere) processRequest(request);
    }
    catch (EngineRequestException e)
    {
      // A failure returns the shared empty array and is not logged.
      return EMPTYVIEWS;
    }
    return reply.getContexts();
  }

  /*
   * Returns the dominant language given when the engine was initialized.
   */
  public byte getDominantLanguage()
  {
    return _dominantLanguage;
  }

  void saveErrorOccurredEventForFileNotFound(ErrorOccurredEvent event)
  {
    _errorOccurredEventForFileNotFound = event;
  }

  /* package */void fireErrorOccurredEventForFileNotFound()
  {
    // Firing does not clear the saved event. Each call fires the same event again until a new one
    // replaces it or cleanup discards it.
    if (_errorOccurredEventForFileNotFound != null)
    {
      fireEvent(_errorOccurredEventForFileNotFound);
    }
  }

  /*
   * Sets the client's local source path.
   */
  public void setLocalSourcePath(String path)
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, new StringBuilder(".setLocalSourcePath(").append(path).append(")").toString()); //$NON-NLS-1$ //$NON-NLS-3$
    _localSourcePath = path;
  }

  public String getLocalSourcePath()
  {
    // An empty path is reported as null, the same as an unset one.
    if ((_localSourcePath == null) || (_localSourcePath.length() == 0))
    {
      return null;
    }
    return _localSourcePath;
  }

  public void updateEnginePaths(String searchPathString) throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, new StringBuilder(".updateEnginePaths(").append(searchPathString).append(")").toString()); //$NON-NLS-1$ //$NON-NLS-3$
    if (!getEngineSession().supportsUpdateEngineSearchPath())
    {
      return;
    }
    if (searchPathString == null)
    {
      // A null search path is sent as an empty string.
      searchPathString = ""; //$NON-NLS-1$
    }
    EReqSourcePathUpdate request = new EReqSourcePathUpdate(searchPathString, getEngineSession());
    processRequest(request);
  }

  /**
   * Returns whether debug engines may be reused.
   * 
   * @return <code>true</code> if the engine may be reused, <code>false</code> otherwise;
   */
  public boolean canBeReused()
  {
    return Model.willReuseDebugEngines();
  }

  /**
   * Request a new program be added to this engine.
   * 
   * @param programName Name of the program to be added.
   * @param programType Type of the program.
   * 
   * @throws EngineRequestException If there is a connection problem.
   */
  public void addProgram(String programName, int programType) throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, new StringBuilder(".addProgram(").append(programName).append(", ") //$NON-NLS-1$ //$NON-NLS-2$
          .append(programType).append(")").toString()); //$NON-NLS-1$
    if (!getEngineSession().supportsModuleAdd())
    {
      // Without engine support for adding modules, the call returns without sending anything.
      // removeProgram behaves the same way.
      return;
    }
    EReqModuleAdd request = new EReqModuleAdd(programName, programType, getEngineSession());
    processRequest(request);
  }

  public void removeProgram(Module module) throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, new StringBuilder(".removeProgram(").append(module.getName()).append(")").toString()); //$NON-NLS-1$
    if (!getEngineSession().supportsModuleRemove())
    {
      return;
    }
    EReqModuleRemove request = new EReqModuleRemove(module.getId(), getEngineSession());
    processRequest(request);
  }

  /**
   * Returns a list of all of the jobs on TPF.
   * 
   * @param jobQualification A var that tells what kind of job information you want returned. If blank, returns all
   *          jobs. * returns all jobs on a specific LPAR. If qualified with * or jobname, all jobs above that level.
   * 
   * @return String[] The job names, or an empty array if the request failed.
   */
  public String[] getJobsList(String jobQualification)
  {
    // Getting the list of jobs on TPF.
    EReqJobsListGet request = new EReqJobsListGet(jobQualification, getEngineSession());
    ERepJobsListGet reply;
    try
    {
      reply = (ERepJobsListGet) processRequest(request);
    }
    catch (EngineRequestException ere)
    {
      PDTCoreUtils.logError(ere);
      // A failure returns an empty array and logs the error.
      return new String[0];
    }
    return reply.getJobNames();
  }

  /**
   * Returns if the debugger is available for servicing a request
   * 
   * @return boolean True indicates it can service a request (idle or stopped). False means either ending or running.
   */
  public boolean isAcceptingRequests()
  {
    if (_EPDCRequestProcessor == null)
    {
      return false;
    }
    return _EPDCRequestProcessor.isAcceptingRequests();
  }

  /**
   * Returns if the debugger is idle and no errors are pending.
   * 
   * @return boolean True indicates it can service a request (idle or stopped). False means either ending or running.
   */
  public boolean isIdle()
  {
    if (_EPDCRequestProcessor == null)
    {
      return false;
    }
    return _EPDCRequestProcessor.isIdle();
  }

  public boolean isDateBreakpointsEnabled()
  {
    return _dateBreakpointsEnabled;
  }

  public boolean isEntryBreakpointsAutoSetEnabled()
  {
    return _entryBreakpointsAutoSetEnabled;
  }

  public boolean isEntryBreakpointAutoSetInstalled()
  {
    return _entryBreakpointsAutoSetInstalled;
  }

  public void setEntryBreakpointAutoSetInstalled(boolean installed)
  {
    _entryBreakpointsAutoSetInstalled = installed;
  }

  public void enableDateBreakpoints(boolean enable) throws EngineRequestException
  {
    // The current entry auto-set state is sent unchanged along with the new date setting.
    // enableEntryBreakpointsAutoSet does the reverse.
    enableSpecialBreakpoints(enable, _entryBreakpointsAutoSetEnabled);
  }

  public void enableEntryBreakpointsAutoSet(boolean enable) throws EngineRequestException
  {
    enableSpecialBreakpoints(_dateBreakpointsEnabled, enable);
  }

  public void enableSpecialBreakpoints(boolean enableDateBreakpoints, boolean enableEntryBreakpointsAutoSet)
      throws EngineRequestException
  {
    // The request constructor takes the entry auto-set flag first and the date flag second, the
    // reverse of this method's parameters.
    EReqBreakpointEntryAutoSet2 request = new EReqBreakpointEntryAutoSet2(enableEntryBreakpointsAutoSet,
        enableDateBreakpoints, getEngineSession());
    processRequest(request);
    // update the model if we have correctly updated the engine
    _dateBreakpointsEnabled = enableDateBreakpoints;
    // The model flags change only after processRequest returns. If the request throws, both keep
    // their previous values.
    _entryBreakpointsAutoSetEnabled = enableEntryBreakpointsAutoSet;

  }

  /**
   * Return the EPDC level for which this Engine Session has been negotiated TPF specific data is dropped
   * 
   * @return int negotiated EPDC level
   */
  /* package */int getEPDCVersion()
  {
    return _engineSession.getNegotiatedEPDCVersion();
  }

  /**
   * Returns the maximum number of lines that may be saved in memory for each open view.
   * 
   * @return int
   */
  public int getMaximumViewFileCacheSize()
  {
    return _maximumViewFileCacheSize;
  }

  /**
   * Sets the maximum number of lines that may be saved in memory for each open view.
   * 
   * @param maximumViewFileCacheSize
   */
  public void setMaximumViewFileCacheSize(int maximumViewFileCacheSize)
  {
    // Zero or negative sizes are ignored, and the previous limit stays.
    if (maximumViewFileCacheSize <= 0)
    {
      return;
    }
    _maximumViewFileCacheSize = maximumViewFileCacheSize;
  }

  /**
   * Returns the maximum number of lines to retrieve: 100 for TPF engines, otherwise 0.
   */
  public int getMaxRetrieveLines()
  {
    if (getEngineSession().iszTPFengine() || getEngineSession().isTPF41engine())
    {
      return 100;
    }
    else
    {
      // Engines that are not TPF get 0.
      return 0;
    }
  }

  /**
   * In support of the XML Engine Settings defaults. This method should be extended when settings configuration
   * requests are processed.
   */
  @Override
  final public EPDC_EngineSession getEngineSession()
  {
    return _engineSession;
  }

  /**
   * Returns the default stack column ids designated by the engine.
   * 
   * @return an array of column ids the engine requests
   */
  public int[] getDefaultColumnIds()
  {
    // This can still return null after the call, because getStackDetails fetches only once and
    // sets the IDs only from a successful reply.
    if (_defaultColumnIds == null)
    {
      // calling getStackDetails causes _defaultColumnIds to be set
      getStackDetails();
    }
    return _defaultColumnIds;
  }

  /**
   * This method may be called to get the debugger's memory representation setting.
   * 
   * @return The memory representation setting.
   */
  public int getDefaultMemoryRep()
  {
    return _defaultMemoryRep;
  }

  /**
   * This method may be called to set the debugger's memory representation setting.
   */
  public void setDefaultMemoryRep(int defaultMemoryRep)
  {
    _defaultMemoryRep = defaultMemoryRep;
  }

  /**
   * Returns the default profile name for this debug engine, built from the engine's unique key and, if qualified,
   * prefixed with the save/restore directory.
   */
  public String getDbgProfileName(boolean qualified)
  {
    // The unqualified name is "esro.@" followed by the engine key, for example "esro.@42".
    // Qualified, it becomes "prof/esro.@42" for directory "prof" with "/" as separator. A null
    // directory gives the bare name. Qualified names need startup options to have been recorded.
    String baseName = new StringBuilder("esro.@").append(_engineSession.getUniqueEngineKey()).toString(); //$NON-NLS-1$
    if (!qualified)
    {
      return baseName;
    }

    String directoryName = getDebuggeeStartupOptions().getSaveRestoreDirectory();
    if (directoryName == null)
    {
      directoryName = ""; //$NON-NLS-1$
    }
    else
    {
      String fileSeparator = System.getProperty("file.separator"); //$NON-NLS-1$
      if (!directoryName.endsWith(fileSeparator))
      {
        directoryName = directoryName + fileSeparator;
      }
    }
    return directoryName + baseName;
  }

  /*
   * This method is used for saving global debug objects.
   */
  public boolean saveDebugObjects(String profileName)
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".saveDebugObjects()"); //$NON-NLS-1$

    GlobalProfile profile = new GlobalProfile(this);
    try
    {
      profile.write(profileName);
    }
    catch (IOException e)
    {
      // Only IOException is reported as false. Other exceptions from the write reach the caller.
      return false;
    }
    return true;
  }

  /*
   * This method is used for restoring global debug objects.
   */
  public boolean restoreDebugObjects(String profileName, int flags)
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".restoreDebugObjects()"); //$NON-NLS-1$

    GlobalProfile savedProfile = new GlobalProfile();
    try
    {
      // The read is tried in up to three ways. First the current layout is tried. On a version
      // mismatch the older layout is tried, and if that also fails the migrator gets the version
      // found in the stream. A missing file is handed to the migrator with the TPF344GA version.
      savedProfile.read(profileName);
    }
    catch (ModelObjectInputStream.VersionException ve)
    {
      savedProfile = new GlobalProfile(PRE_PDT_SPLIT_PROFILE_VERSION);
      try
      {
        savedProfile.read(profileName);
      }
      catch (Exception e)
      {
        return DebuggerProfileMigrator.restoreUsingOldProfile(this, ve.actualStreamVersion, profileName, flags);
      }
    }
    catch (ClassNotFoundException cnfe)
    {
      // we have class-layout incompatibility
      PDTCoreUtils.logString(this, "No profile will be loaded: unexpected layout for version = " + //$NON-NLS-1$
          GlobalProfile.CURRENT_VERSION, IStatus.INFO, cnfe);
      // A class layout mismatch is logged, and no migration is attempted.
      return false;
    }
    catch (FileNotFoundException e)
    {
      return DebuggerProfileMigrator.restoreUsingOldProfile(this, TPF344GA_PROFILE_VERSION, profileName, flags);
    }
    catch (Exception e)
    {
      return false;
    }

    return savedProfile.restore(this, flags);
  }

  /**
   * Holds the engine-wide settings that are saved to and restored from a profile: exception
   * states, the two special-breakpoint flags, the installed flag and the default memory
   * representation.
   */
  public static class GlobalProfile extends DebuggerPersistentProfile
  {
    /**
     * Written with every profile. restoreDebugObjects falls back to the older layout when a read
     * reports a version mismatch.
     */
    public static final int CURRENT_VERSION = 20090819;

    protected DebuggeeException[] fExceptionInfo;

    protected boolean fEntryBreakpointsAutoSetEnabled;

    protected boolean fDateBreakpointsEnabled;

    protected boolean fEntryBreakpointsAutoSetInstalled;

    protected int fDefaultMemoryRep;

    /**
     * True only for a profile built from a team string. It lets restore apply the values without a
     * completed stream read.
     */
    protected boolean fTeamProfile;

    public GlobalProfile()
    {
      super(CURRENT_VERSION);
    }

    public GlobalProfile(int version)
    {
      super(version);
    }

    public GlobalProfile(DebugEngine from)
    {
      super(CURRENT_VERSION);
      // The engine's exception array is shared by reference, not copied.
      fExceptionInfo = from._exceptionInfo;
      fEntryBreakpointsAutoSetEnabled = from._entryBreakpointsAutoSetEnabled;
      fDateBreakpointsEnabled = from._dateBreakpointsEnabled;
      fEntryBreakpointsAutoSetInstalled = from._entryBreakpointsAutoSetInstalled;
      fDefaultMemoryRep = from._defaultMemoryRep;
    }

    /**
     * The attributes are the comma-separated form produced by getTeamDebugString. Tokens missing
     * or unparsable at the end leave the fields at their Java defaults. For example, "true,false"
     * gives entry auto-set true, date false, installed false and memory representation 0, not the
     * engine default of -1. Exception info is never set here, so restoreExceptions does nothing
     * for a team profile.
     */
    public GlobalProfile(String attributes)
    {
      super(CURRENT_VERSION);
      try
      {
        StringTokenizer tokens = new StringTokenizer(attributes, ","); //$NON-NLS-1$
        fEntryBreakpointsAutoSetEnabled = Boolean.valueOf(tokens.nextToken()).booleanValue();
        fDateBreakpointsEnabled = Boolean.valueOf(tokens.nextToken()).booleanValue();
        fEntryBreakpointsAutoSetInstalled = Boolean.valueOf(tokens.nextToken()).booleanValue();
        fDefaultMemoryRep = Integer.valueOf(tokens.nextToken()).intValue();
      }
      catch (Exception e)
      {
        // keep the values parsed so far
      }
      fTeamProfile = true;
    }

    @Override
    protected void writeObjects(ObjectOutputStream out) throws IOException
    {
      // The write order must match readObjects field for field. Reordering or adding a field in
      // one method without the other corrupts every later value read.
      out.writeObject(fExceptionInfo);
      out.writeBoolean(fEntryBreakpointsAutoSetEnabled);
      out.writeBoolean(fDateBreakpointsEnabled);
      out.writeBoolean(fEntryBreakpointsAutoSetInstalled);
      out.writeInt(fDefaultMemoryRep);
    }

    @Override
    protected void readObjects(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
      fExceptionInfo = (DebuggeeException[]) in.readObject();
      fEntryBreakpointsAutoSetEnabled = in.readBoolean();
      fDateBreakpointsEnabled = in.readBoolean();
      fEntryBreakpointsAutoSetInstalled = in.readBoolean();
      fDefaultMemoryRep = in.readInt();
    }

    public String getTeamDebugString()
    {
      // This is the inverse of the String constructor. Exception info is not included. For
      // example, the defaults produce "false,false,false,-1".
      StringBuilder attributes = new StringBuilder();
      attributes.append(fEntryBreakpointsAutoSetEnabled);
      attributes.append(',');
      attributes.append(fDateBreakpointsEnabled);
      attributes.append(',');
      attributes.append(fEntryBreakpointsAutoSetInstalled);
      attributes.append(',');
      attributes.append(fDefaultMemoryRep);
      return attributes.toString();
    }

    public boolean restore(DebugEngine to, int flags)
    {
      // Apply what's been read in and distribute accordingly.
      if (isReadComplete() || fTeamProfile)
      {
        boolean completeSuccess = true;
        if ((flags & EXCEPTION_FILTERS_HAVE_CHANGED) != 0)
        {
          // Once a step fails, later steps are skipped and the result stays false. For example, if
          // the exception restore fails, the special options are not restored even when their flag
          // bit is set.
          completeSuccess = completeSuccess ? restoreExceptions(to) : false;
        }
        if ((flags & SaveRestoreFlags.SPECIAL_OPTIONS) != 0)
        {
          completeSuccess = completeSuccess ? restoreSpecialOptions(to) : false;
        }
        return completeSuccess;
      }
      return false;
    }

    protected boolean restoreExceptions(DebugEngine to)
    {
      if ((fExceptionInfo == null) || (fExceptionInfo.length == 0))
      {
        // No exceptions, nothing to do.
        return true;
      }
      // A saved list whose length differs from this engine's list is treated as success and
      // changes nothing, because the flags are matched to exceptions by position.
      if (fExceptionInfo.length != to.getExceptions().length)
      {
        // This isn't applicable to this debugger.
        return true;
      }
      else
      {
        boolean eok = true;
        DebuggeeException[] newExceptions = new DebuggeeException[fExceptionInfo.length];
        for (int i = 0; i < fExceptionInfo.length; i++)
        {
          // Each saved exception is rebuilt against the target engine before it is installed.
          newExceptions[i] = new DebuggeeException(fExceptionInfo[i], to);
        }
        to.setExceptions(newExceptions);
        try
        {
          // The rebuilt exceptions are already installed when this runs. A failure here returns
          // false but does not roll them back.
          to.changeExceptionStatus();
        }
        catch (EngineRequestException e)
        {
          eok = false;
        }
        return eok;
      }
    }

    protected boolean restoreSpecialOptions(DebugEngine to)
    {
      // Attempt to restore the data representation options.
      to._entryBreakpointsAutoSetEnabled = fEntryBreakpointsAutoSetEnabled;
      to._dateBreakpointsEnabled = fDateBreakpointsEnabled;
      to._entryBreakpointsAutoSetInstalled = fEntryBreakpointsAutoSetInstalled;
      to._defaultMemoryRep = fDefaultMemoryRep;

      try
      {
        // only attempt request if we believe the debug engine supports it
        if (to.getEngineSession().supportsEntryAutoSet() || to.getEngineSession().supportsDateBreakpoints())
        {
          to.enableSpecialBreakpoints(fDateBreakpointsEnabled, fEntryBreakpointsAutoSetEnabled);
        }
      }
      catch (EngineRequestException e)
      {
        return false;
      }
      return true;
    }
  }

  void setProgramTerminating()
  {
    // Requires the request processor to exist, that is, after initialize and before cleanup.
    _EPDCRequestProcessor.setProgramTerminating();
  }

  /**
   * Cleanup this class.
   */
  @Override
  protected void doCleanupDetails()
  {
    // The processor is cleaned up first, and the later null makes processRequest throw
    // EngineConnectionException. The host drops this engine before its reference is cleared. A
    // failure to close the connection is ignored, and the field is nulled either way. An engine
    // that never got a processor (not connected) or a host has none to clean up.
    if (_EPDCRequestProcessor != null)
    {
      _EPDCRequestProcessor.cleanup();
    }
    _EPDCRequestProcessor = null;
    _localSourcePath = null;
    if (_host != null)
    {
      _host.remove(this);
    }
    _host = null;
    try
    {
      if (_connection != null)
      {
        _connection.close();
      }
    }
    catch (IOException ioEx)
    { /* Ignore */
    }
    finally
    {
      _connection = null;
    }
    _viewsByType = null;
    fSupportedViews = null;
    _repNames = null;
    fStackDetailColumns = null;
    _globalRegisterGroups = null;
    _processListColumnDetails = null;
    _debuggeeStartupOptions = null;
    _errorOccurredEventForFileNotFound = null;
    if (_cleanupProcess != null)
    {
      // _cleanupProcess is used because processEnded may already have set _process to null.
      _cleanupProcess.removeEventListener(_cleanupStreamsProxy);
      _cleanupStreamsProxy.cleanup();
    }
  }

  /**
   * A convenience method to get the thread ID of the current thread, or 0 if there is none.
   * 
   * @return int Thread ID
   */
  public int getCurrentThreadID()
  {
    DebuggeeThread currentThread = getCurrentThread();
    if (currentThread == null)
    {
      return 0;
    }
    return currentThread.getId();
  }

  /**
   * Returns the selected or stopping thread.
   * 
   * @return DebuggeeThread selected or stopping
   */
  public DebuggeeThread getCurrentThread()
  {
    // We'll be either returning the current selected thread or simply the current stopping thread.
    DebuggeeThread currentThread = null;
    // We need to get the thread associated with the debug target associated with the currently
    // selected stack frame.

    PDTDebugTarget dbgTgt = (PDTDebugTarget) getDebugTarget();
    currentThread = dbgTgt.getCurrentThread();

    // The target's current thread is used only if it belongs to this engine's debug target.
    // Otherwise the process's stopping thread is used, and the result is null when there is
    // neither.
    if (((currentThread == null) || !currentThread.getDebugTarget().equals(getDebugTarget())) && getProcess() != null)
    {
      currentThread = getProcess().getStoppingThread();
    }

    return currentThread;
  }

  /**
   * Simply calls processRequest(request, null).
   * 
   * @param request Request to be processed.
   * 
   * @return Reply
   * 
   * @throws EngineRequestException If there was a problem getting the reply.
   */
  public EPDC_Reply processRequest(EPDC_Request request) throws EngineRequestException
  {
    return processRequest(request, null);
  }

  /**
   * Processes a particular request through the Engine's Request Processor.
   * 
   * @param request The request to be processed.
   * @param requestProperty Property associated with request/reply pair.
   * 
   * @return Reply to the passed in request.
   * 
   * @throws EngineRequestException If there was a problem getting a reply.
   */
  public EPDC_Reply processRequest(EPDC_Request request, Object requestProperty) throws EngineRequestException
  {
    // The processor is null before initialize creates it and after cleanup. In both cases every
    // request fails with EngineConnectionException.
    if (_EPDCRequestProcessor == null)
    {
      throw new EngineConnectionException();
    }
    // Each request carries the current thread ID, or 0 when there is no current thread.
    return _EPDCRequestProcessor.processEPDCRequest(request, requestProperty, getCurrentThreadID());
  }

  /**
   * Immediately process a request.
   * 
   * @param request Request to be immediately processed.
   * 
   * @throws EngineRequestException Any problems.
   */
  void processImmediateRequest(EPDC_Request request) throws EngineRequestException
  {
    processImmediateRequest(request, getCurrentThreadID());
  }

  /**
   * Immediately process a request.
   * 
   * @param request Request to be immediately processed.
   * @param tid Threadd id to use to process the immediate request.
   * 
   * @throws EngineRequestException Any problems.
   */
  void processImmediateRequest(EPDC_Request request, int tid) throws EngineRequestException
  {
    if (_EPDCRequestProcessor == null)
    {
      throw new EngineConnectionException();
    }
    _EPDCRequestProcessor.processImmediateEPDCRequest(request, tid);
  }

  /**
   * Starts a group of requests that go to the engine together: until endGroupRequest, requests of
   * other threads wait. The group's requests carry the group ID (EPDC_Request.setGroupId).
   * 
   * @param groupId ID of the group
   * 
   * @throws EngineRequestException If there is no connection.
   */
  void startGroupRequest(int groupId) throws EngineRequestException
  {
    if (_EPDCRequestProcessor == null)
    {
      throw new EngineConnectionException();
    }
    _EPDCRequestProcessor.startGroupRequest(groupId);
  }

  /**
   * Ends the group of requests this thread started with startGroupRequest.
   * 
   * @param groupId ID of the group
   */
  void endGroupRequest(int groupId)
  {
    // Safe after cleanup, and after a failed startGroupRequest; it does nothing then.
    EPDCRequestProcessor requestProcessor = _EPDCRequestProcessor;
    if (requestProcessor != null)
    {
      requestProcessor.endGroupRequest(groupId);
    }
  }

  /**
   * Notify the request processor that the connection has terminated.
   */
  public void setConnectionTerminated()
  {
    // Safe to call before initialize or after cleanup; it does nothing then.
    if (_EPDCRequestProcessor != null)
    {
      _EPDCRequestProcessor.setConnectionTerminated();
    }
  }

  /**
   * Breakpoint added to underlying model.
   * 
   * @param event
   */
  @Override
  public void breakpointAdded(BreakpointAddedEvent event)
  {
  }

  /**
   * Expression added to underlying model.
   * 
   * @param event
   */
  @Override
  public void expressionAdded(ExpressionAddedEvent event)
  {
  }

  /**
   * Module added to underlying model.
   * 
   * @param event
   */
  @Override
  public void moduleAdded(ModuleAddedEvent event)
  {
  }

  /**
   * Detached from process.
   * 
   * @param event
   */
  @Override
  public void processDetached(ProcessDetachedEvent event)
  {
  }

  /**
   * Ended execution of a process.
   * 
   * @param event
   */
  @Override
  public void processEnded(ProcessEndedEvent event)
  {
    // Only _process is cleared. _cleanupProcess and its streams proxy remain for doCleanupDetails.
    // With _process null, prepareProgram and attach may send requests again.
    event.getProcess().removeEventListener(this);
    _process = null;
  }

  /**
   * Stopped executing a process.
   * 
   * @param event
   */
  @Override
  public void processStopped(ProcessStoppedEvent event)
  {
  }

  /**
   * A program error occurred.
   * 
   * @param event
   */
  @Override
  public void programError(ProcessPgmError event)
  {
  }

  /**
   * The process produced some output.
   * 
   * @param event
   */
  @Override
  public void programOutput(ProcessPgmOutput event)
  {
  }

  /**
   * A thread was added to a process.
   * 
   * @param event
   */
  @Override
  public void threadAdded(ThreadAddedEvent event)
  {
  }

  protected boolean continueWaiting()
  {
    return ((PDTDebugTarget) getDebugTarget()).continueWaiting();
  }
}
