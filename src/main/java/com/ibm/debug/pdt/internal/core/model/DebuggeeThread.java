package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.internal.core.EmptyStackFrame;
import com.ibm.debug.pdt.internal.core.IPDTDebugTracer;
import com.ibm.debug.pdt.internal.core.IPDTDebugTracerTarget;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.PDTRecorderManager;
import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.PICLMessages;
import com.ibm.debug.pdt.internal.core.PICLRegisterGroup;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ECPThread;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Reply;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepGetNextStackEntry;
import com.ibm.debug.pdt.internal.epdc.ERepProcessStop;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteExamineException;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteForkFollowBoth;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteForkFollowChild;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteForkFollowParent;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteGo;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteJumpToLocation;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteRunException;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteRunToLocation;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteStepDebug;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteStepException;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteStepInto;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteStepOver;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteStepReturn;
import com.ibm.debug.pdt.internal.epdc.EReqExpression;
import com.ibm.debug.pdt.internal.epdc.EReqLocalVariable;
import com.ibm.debug.pdt.internal.epdc.EReqLocalVariableFree;
import com.ibm.debug.pdt.internal.epdc.EReqRegistersFree2;
import com.ibm.debug.pdt.internal.epdc.EReqRemoteHalt;
import com.ibm.debug.pdt.internal.epdc.EReqStack;
import com.ibm.debug.pdt.internal.epdc.EReqThreadFreeze;
import com.ibm.debug.pdt.internal.epdc.EReqThreadThaw;
import com.ibm.debug.pdt.internal.epdc.EStdAttribute;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;
import com.ibm.debug.pdt.internal.epdc.EStdView;
import com.ibm.debug.pdt.internal.epdc.IEPDCConstants;
import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDisconnect;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IStepFilters;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.osgi.util.NLS;

/**
 * Executable thread representation.
 */
public class DebuggeeThread extends DebugModelObject implements IThread, IDisconnect, IStepFilters, IExpressionEventListener {

		// process which owns this thread
		private DebuggeeProcess			fProcess;

		// part in which the thread is currently stopped in
		private Part					fCurrentPart;

		// Since this thread is in the parts layer, the debugtarget has to be
		// retrieved through
		// the process.
		private IPDTDebugTarget			fDebugTarget;

		// stack against which this thread is currently queried
		private Stack					fStack;

		// force synchronization of operations on fStack
		private Object					fStackLock = new Object();

		// indicates if we are monitoring the stack
		private boolean					fMonitoringStack;

		// cache of registers for this thread
		private PICLRegisterGroup[]		fMonRegisterGroups;

		/**
		 * True while the top frame's locals are monitored. It excludes fStackFrameMonitored, which
		 * is then null.
		 */
		private boolean					fStackFrameTopMonitored = false;

		/**
		 * Keyed by expression id. Every access synchronises on the map itself.
		 */
		private TreeMap<Integer, ExpressionBase>	fStackFrameLocals = new TreeMap(); // local
																				// variables
																				// for
																				// the
																				// monitored
																				// stack
																				// frame
		private boolean					fLocalsChanged = false; // have the
																// locals
																// changed

		private Object					fLocalMonitorLock = new Object();

		/**
		 * A one-element placeholder built in the constructor and returned as the same array
		 * wherever no locals are available.
		 */
		private final ExprNodeBase[]	EMPTYLOCALS = new ExprNodeBase[1];

		/**
		 * A one-element placeholder. change() replaces its element when the part changes and no
		 * stack is monitored.
		 */
		private final IStackFrame[]		EMPTYSTACKFRAMES = new IStackFrame[1];

		/**
		 * Zero-length, returned once the thread has been cleaned up.
		 */
		private static final PICLRegisterGroup[]	EMPTYREGISTERGROUPS = new PICLRegisterGroup[0];

		/**
		 * fPopupExpression holds evaluations under a temporary Object key until they are re-keyed
		 * by expression id.
		 */
		private Location				fCurrentLocation; // current location of
															// thread
		private HashMap<Object, ExpressionBase>			fPopupExpression = new HashMap();

		// current debug state of the thread
		private int						fCurrentState;

		// saved off state so that the current state can be reset to prior values
		// (e.g. stepping to running)
		private int						fPreviousState;

		// indicates whether this thread is being stepped, including when the
		// thread is disabled
		private boolean					fStepping;

		// reference to the ecpthread
		private ECPThread				fEpdcThread;

		// does engine support monitor any locals?
		private boolean					fSupportsMonitorAnyLocals;

		// does engine support step into?
		private boolean					fSupportsStepInto;

		// does engine support step over?
		private boolean					fSupportsStepOver;

		// does engine support step return?
		private boolean					fSupportsStepReturn;

		// does engine support halt?
		private boolean					fSupportsHalt;

		// does engine support thread freeze and thaw?
		private boolean					fSupportsFreezeThaw;

		// does engine support jump to location?
		private boolean					fSupportsJumpToLocation;

		// does engine support run to location?
		private boolean					fSupportsRunToLocation;

		// does engine support step with filters?
		private boolean					fSupportsStepDebug;

		// does engine support monitor stack?
		private boolean					fSupportsMonitoringStack;

		// does engine support running to exception throw point
		private boolean					fSupportsExceptionRun;

		// does engine support stepping to exception throw point
		private boolean					fSupportsExceptionStep;

		// does engine support examining exception
		private boolean					fSupportsExceptionExamine;

		// does engine support asynchronous mode?
		private boolean					fSupportsAsyncMode;

		// used by the stack monitoring logic to determine on the last step
		// if we'd already tried to monitor the stack (if we tried once we
		// don't want to keep retrying this step)
		private boolean					fAlreadyTriedToMonitorStackThisStep;

		// indicates whether locals are being monitored but should not be on the
		// next step
		private boolean					fStopMonitoringLocals;

		// indicates whether registers are being monitored but should not be on
		// the next step
		private boolean					fStopMonitoringRegisters;

		// indicates whether the stack is being monitored but should not be on
		// the next step
		private boolean					fStopMonitoringStack;

		// which stackframe locals are being monitored (if any)
		private StackFrame				fStackFrameMonitored;
		
	        // indicates whether stackframes for this thread have been requested
	        public boolean			fStackFramesRequested;

		DebuggeeThread(DebuggeeProcess owningProcess, ECPThread epdcThread) {
				super(owningProcess.getDebugEngine());

				fEpdcThread = epdcThread;
				fDebugTarget = (IPDTDebugTarget) getDebugTarget();

				EPDC_EngineSession engineSession = getEngineSession();

				fSupportsAsyncMode = engineSession.supportsAsync();

				fSupportsHalt = engineSession.supportsHalt();

				fSupportsMonitorAnyLocals = engineSession.supportsMonitorAnyLocals();

				fSupportsMonitoringStack = engineSession.supportsStack();

				fSupportsExceptionRun = engineSession.supportsExceptionRun();
				fSupportsExceptionStep = engineSession.supportsExceptionStep();
				fSupportsExceptionExamine = engineSession.supportsExceptionExamine();

				fSupportsStepInto = engineSession.supportsStepInto();
				fSupportsStepOver = engineSession.supportsStepOver();
				fSupportsStepReturn = engineSession.supportsStepReturn();
				fSupportsFreezeThaw = engineSession.supportsThreadFreezeThaw();
				fSupportsJumpToLocation = engineSession.supportsJumpToLocation();
				fSupportsRunToLocation = engineSession.supportsRunToLocation();

				// call before checking step with filters
				fSupportsStepDebug = engineSession.supportsStepDebug();

				// setup an empty local variable expression root node.
				// show that no local variables exist
				EMPTYLOCALS[0] = new ExpressionEmpty(owningProcess, getDebugEngine(), this).getRootNode();
				// setup an empty stack frame element to allow the ui to collapse
				// the thread
				EMPTYSTACKFRAMES[0] = new EmptyStackFrame(this, getDebugEngine());

				// store the owning process
				fProcess = owningProcess;
				// A new thread starts in the running state until the first change().
				fCurrentState = IEPDCConstants.StdThdRunning; // running

				fStepping = false;

		}

		/**
		 * Add an event listener for this thread.
		 * 
		 * @param eventListener
		 *            the event listener to add
		 */
		public void addEventListener(IThreadEventListener eventListener) {
				addListener(eventListener);
		}

		/**
		 * Bring thread to frozen state.
		 * 
		 * @throws EngineRequestException
		 */
		public void freeze() throws EngineRequestException {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".freeze()"); //$NON-NLS-1$
				}

				// A freeze request is sent only when the thread is not already disabled, so
				// repeated calls send nothing.
				if (!isDisabled()) {
						EReqThreadFreeze request = new EReqThreadFreeze(getId(), getEngineSession());
						getDebugEngine().processRequest(request);
				}
		}

		/**
		 * Restore thread from frozen state.
		 * 
		 * @throws EngineRequestException
		 */
		public void thaw() throws EngineRequestException {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".thaw()"); //$NON-NLS-1$
				}

				if (isDisabled()) {
						// only thaw when already frozen
						EReqThreadThaw request = new EReqThreadThaw(getId(), getEngineSession());
						getDebugEngine().processRequest(request);
				}
		}

		/**
		 * Reacts to state changes on ECPThread.
		 * 
		 * @param epdcThread
		 *            ECPThread
		 */
		void change(ECPThread epdcThread, EPDC_Reply reply) {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".change(<thread> " + epdcThread.getId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// Invalidate stored location.
				fCurrentLocation = null;

				// Compare against the incoming thread before fEpdcThread is replaced; afterwards
				// getDebugState() would read the new value and this would always be false.
				boolean stateChanged = fCurrentState != epdcThread.getDebugState();

				//
				// Update thread
				//
				fEpdcThread = epdcThread;

				// get new state
				fCurrentState = getDebugState();

				//
				// Update current part according to stopping locations.
				//

				EStdView[] epdcLocation = epdcThread.getStoppingLocations();
				// Locate the first non-null location
				int currentPartID = -1;
				int oldPartID = fCurrentPart != null ? fCurrentPart.getId() : -1;

				fCurrentPart = null; // init to null
				for (int i = 0; i < epdcLocation.length; i++) {
						if (epdcLocation[i] != null) {
								currentPartID = epdcLocation[i].getPartID();
								if (currentPartID != 0) {
										fCurrentPart = fProcess.getPart(currentPartID);
										break;
								}
						}
				}

				// With no monitored stack, the placeholder frame is rebuilt whenever the part
				// changes, so the placeholder shown under the thread follows the new part.
				if (fStack == null && oldPartID != currentPartID) {
						// create an EmptyStackFrame to display the current part of the thread
						EMPTYSTACKFRAMES[0] = new EmptyStackFrame(this, getDebugEngine());
				}

				// Decide which event will most probably have stopped the thread:
				if (fCurrentState == IEPDCConstants.StdThdStopped || fCurrentState == 6) {
						// Stopped by event for sync mode, suspend for async mode
						if (!getEngineSession().supportsAsync() && reply instanceof ERepProcessStop) {
								ProcessStopInfo stopInfo = ((ERepProcessStop) reply).getStopInfo();
								addEvent(new ThreadStoppedEvent(this, this, stopInfo));
						} else {
								ProcessStopInfo stopInfo = new ProcessStopInfo(epdcThread);
								addEvent(new ThreadStoppedEvent(this, this, stopInfo));
						}
				} else if (fCurrentState == IEPDCConstants.StdThdRunning) {
						addEvent(new ThreadChangedEvent(this, this, stateChanged));
				}
		}

		/**
		 * Gets the thread attributes.
		 * 
		 * @return EStdAttribute[]
		 */
		public EStdAttribute[] getAttributes() {
				if (fEpdcThread == null) {
						return new EStdAttribute[0];
				} else {
						// A copy is returned so callers cannot change the thread's attribute
						// array.
						return fEpdcThread.getAttributes().clone();
				}
		}

		/**
		 * gets the runtime identifier from the thread attributes
		 * 
		 * @return the runtime identifier, or null if there is none
		 */

		public String getRuntimeId() {

				EStdAttribute[] attributes = getAttributes();
				for (EStdAttribute attr : attributes) {
						// The first attribute of type 8 wins, and null is returned when there is
						// none.
						if (attr.getType() == 8) {
								return attr.getValue();
						}
				}

				return null;
		}

		/**
		 * Gets the system defined state.
		 * 
		 * @return String
		 */
		public String getSystemState() {
				if (fEpdcThread == null) {
						return ""; //$NON-NLS-1$
				} else {
						return fEpdcThread.getSystemState();
				}
		}

		/**
		 * Gets the debugger defined state.
		 * 
		 * @return short
		 */
		private short getDebugState() {
				if (fEpdcThread == null) {
						// With no engine thread, the state is 2, which isTerminated treats as
						// terminated.
						return IEPDCConstants.StdThdTerminated;
				} else {
						return fEpdcThread.getDebugState();
				}
		}

		/**
		 * Gets the thread ID.
		 * 
		 * @return int
		 */
		public int getId() {
				if (fEpdcThread == null) {
						return 0;
				} else {
						return fEpdcThread.getId();
				}
		}

		/**
		 * Gets the location where this thread is currently stopped.
		 * 
		 * @return the region where the thread is stopped
		 */
		public Location getLocation() {
				if (fCurrentPart == null) {
						return null;
				} else {
						// Retrieve location of thread by using location of current view of
						// current part:
						View currentView = fCurrentPart.getCurrentView();
						// The cached location is valid only while the part still shows the same
						// view. change() also drops the cache on every thread update.
						if (fCurrentLocation != null && fCurrentLocation.getView() == currentView) { // fCurrentLocation
																												// is
																												// still
																												// valid
								return fCurrentLocation;
						} else { // new view or no fCurrentLocation
								// Every failure returns null and leaves any previous cache
								// untouched.
								try {
										// If current part is not verified, it is no use to
										// create a location from it:
										fCurrentPart.verify();
								} catch (EngineRequestException e) {
										return null;
								}
								// The stopping-location array is indexed by view id, so the
								// current view's id must be a valid index into it.
								EStdView epdcLocation = fEpdcThread.getStoppingLocations()[currentView.getId()];
								try {
										fCurrentLocation = new Location(fProcess, epdcLocation);
								} catch (LocationConstructionException e) {
										return null;
								}
								return fCurrentLocation;
						}
				}
		}

		/**
		 * Callers must not use this after cleanup, which sets fEpdcThread to null.
		 */
		EStdView[] getEStdViews() {
				return fEpdcThread.getStoppingLocations();
		}

		/**
		 * Create an expression to be monitored. Returns after successful return of request, i.e. no event is waited
		 * for.
		 * 
		 * @param location
		 *            the location to monitor
		 * @param expression
		 *            the expression to monitor
		 * @throws EngineRequestException
		 */
		public void monitorExpression(Location location, String expression) throws EngineRequestException {
				fProcess.monitorExpression(location.getEStdView(), // location
						fEpdcThread.getId(), // thread
						expression, // expression
						(byte) -128, // display radix
						(short) 0, // level of expansion
						null, // separation char for aggregates
						null, // view
						null, // expression class
						null); // location of expression
		}

		/**
		 * Evaluate an expression and return the ExpressionBase object. Returns after successful return of request, i.e.
		 * no event is waited for.
		 * 
		 * @param location
		 *            the location to evaluate the expression
		 * @param expression
		 *            the expression to evaluate
		 * @param expansionLevel
		 *            the number of levels of nodes that needs to be expanded
		 * @param maximumNumberOfChildren
		 *            the maximum number of children nodes returned in any aggregate node
		 * @param delete
		 *            delete expression once we attain values .
		 * @throws EngineRequestException
		 */
		public ExpressionBase evaluateExpression(Location location, String expression, int expansionLevel,
				int maximumNumberOfChildren, boolean delete) throws EngineRequestException {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".evaluateExpression(" + expression + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				EStdView epdcLocation = location.getEStdView();

				EStdExpression2 expr = new EStdExpression2(epdcLocation, // location
						expression, // expression
						fEpdcThread.getId(), // thread
						0, // expression id
						getEngineSession());

				// A null view gives a null statement number instead of asking the engine.
				String stmtNum = epdcLocation ==null ? null :  getDebugEngine().getStmtNumber(epdcLocation);
				
				EReqExpression request = new EReqExpression((byte) -128, // radix
						(short) 2, // attribute
						expr, // expression data
						null, // view string
						null, // view
						null, // the file's path on server
						stmtNum, //
						getEngineSession());
				// register the expression structure, to be used later to create the
				// expression
				Object key = new Object();
				request.putProperty(new EPDC_Request.EProperty(2, key));

				getDebugEngine().processRequest(request);

				ExpressionBase evaluatedExpression = getEvaluatedExpression(key);

				if (evaluatedExpression == null) {
						throw new EngineRequestException();
				}

				// flush this in the hashmap
				setEvaluatedExpression(evaluatedExpression.getId(), evaluatedExpression);
				removeEvaluatedExpression(key);

				ExprNodeBase rootNode = evaluatedExpression.getRootNode();

				// Child nodes are fetched only for aggregates and only when
				// maximumNumberOfChildren is positive. A value of 0 or less leaves the children
				// unretrieved.
				if (rootNode instanceof AggregateExprNode && maximumNumberOfChildren > 0) {
						AggregateExprNode aRootNode = (AggregateExprNode) rootNode;
						aRootNode.retrieveNodes(1, maximumNumberOfChildren);

				}

				if (delete) {
						// remove expression and it's variable object
						evaluatedExpression.remove();
				}

				return evaluatedExpression;
		}

		/**
		 * Start monitoring locals for a given stack frame.
		 * 
		 * @param stackFrame
		 *            stackframe to be monitored
		 */
		private void startMonitoringLocalVariables(StackFrame stackFrame) throws EngineRequestException {

				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".startMonitoringLocalVariables(" + stackFrame.getId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// Only one frame's locals are monitored at a time. fStackFrameTopMonitored and
				// fStackFrameMonitored are never both set: the top frame is tracked by the flag,
				// any other frame by reference.
				if (stackFrame == fStackFrameMonitored) {
						// already monitored
						return;
				}

				// Monitoring top stack frame, and it's been set
				if (stackFrame.isTopStackFrame() && fStackFrameTopMonitored) {
						return;
				}

				// The engine request below replaces the previous monitor, so the old one is freed
				// first and its stored locals are dropped.
				if (fStackFrameMonitored != null || fStackFrameTopMonitored) {
						// un-monitor first before attempting to process
						// the request to monitor the desired stackFrame.
						stopMonitoringLocalVariables();
				}

				ERepGetNextStackEntry stkEntry = null;

				// The top frame is requested with a null stack entry. Only frames below it pass
				// their own entry.
				if (stackFrame.isTopStackFrame()) {
						// this is the topmost stack frame
						// the 'stkEntry' parameter in this case is null
						stkEntry = null;
						// Indicate topmost stack frame, and stop monitoring any other
						fStackFrameTopMonitored = true;
						fStackFrameMonitored = null;
				} else {

						// if locals monitoring promotion not supported or stack
						// frame cannot be monitored
						if (!fSupportsMonitorAnyLocals) {
								stkEntry = null;
								fStackFrameTopMonitored = false;
								fStackFrameMonitored = null;
								return;
						}

						stkEntry = stackFrame.getEpdcStackEntry();
						fStackFrameTopMonitored = false;
						fStackFrameMonitored = stackFrame;
				}

				// find all filters that are enabled
				LocalFilter[] filters = getDebugEngine().getLocalFilters();

				// Two passes over the filters: one counts the enabled filters to size the array
				// exactly, the second copies their ids in filter order. No enabled filters gives a
				// zero-length array.
				int numEnabled = 0;

				for (int i = 0; i < filters.length; i++) {
						if (filters[i].isEnabled()) {
								numEnabled++;
						}
				}

				// construct array that holds enabled filter ids
				int[] enabledFilters = new int[numEnabled];

				int j = 0;

				for (int i = 0; i < filters.length; i++) {
						if (filters[i].isEnabled()) {
								enabledFilters[j++] = filters[i].getId();
						}
				}

				try {
						// construct and process request
						getDebugEngine().processRequest(new EReqLocalVariable(getId(), stkEntry, enabledFilters, getEngineSession()));
				} catch (EngineRequestException e) {
						// On failure the monitor state is cleared, so the next call retries
						// instead of hitting the "already monitored" return.
						synchronized (fStackFrameLocals) {
								// clear locals
								fStackFrameLocals.clear();
						}
						fStackFrameTopMonitored = false;
						fStackFrameMonitored = null;
						throw e;
				}
		}

		public void stopMonitoringLocalsOnNextStep() {
				fStopMonitoringLocals = true;
		}

		/**
		 * Stop monitoring local variables for this thread.
		 */
		public void stopMonitoringLocalVariables() throws EngineRequestException {

				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".stopMonitoringLocalVariables()"); //$NON-NLS-1$
				}

				// The pending request is cleared first, so a preResume or preStepping that follows
				// does not free the monitor again.
				fStopMonitoringLocals = false;

				if (fStackFrameMonitored != null || fStackFrameTopMonitored) {
						try {
								getDebugEngine().processRequest(new EReqLocalVariableFree(getId(), getEngineSession()));
						} catch (EngineRequestException e) {
								throw e;
						} finally {

								// The local state is cleared even when the free request fails, and
								// the failure is then rethrown.
								synchronized (fStackFrameLocals) {
										// clear locals
										fStackFrameLocals.clear();
								}
								fStackFrameTopMonitored = false;
								fStackFrameMonitored = null;
						}
				} else {

						// When nothing is monitored, any leftover locals are still discarded.
						synchronized (fStackFrameLocals) {
								// clear locals
								fStackFrameLocals.clear();
						}
				}
		}

		/**
		 * get the local variables for the given stack frame
		 * 
		 * @return returns an array of local variable expression root nodes
		 */
		public ExprNodeBase[] getLocals(StackFrame stackframe) throws EngineRequestException {

				// don't start processing locals for a thread that is not suspended
				if (!isSuspended()) {
						return EMPTYLOCALS;
				}

				// Serialises starting the monitor, so two concurrent callers cannot both switch
				// the monitored frame.
				synchronized (fLocalMonitorLock) {
						try {
								// if no locals are being monitored, start monitoring
								startMonitoringLocalVariables(stackframe);
						} catch (EngineBusyException e) {
								// engine is busy
								return EMPTYLOCALS;
						} catch (EngineRequestErrorException ere) {
								// any engine error other than a bad stack pointer (330)
								// cause this method to throw an exception otherwise
								// simply ignore it
								if (ere.getReturnCode() != 330) {
										throw ere;
								}
						} catch (EngineRequestException e) {
								PDTCoreUtils.logError(e);
								return EMPTYLOCALS;
						}

						// An empty map returns the one-element placeholder, never a zero-length
						// array.
						if (fStackFrameLocals.isEmpty()) {
								return EMPTYLOCALS;
						}

						ExprNodeBase[] exprs = EMPTYLOCALS;

						synchronized (fStackFrameLocals) {
								// fill exprs with nodes
								exprs = new ExprNodeBase[fStackFrameLocals.size()];
								int i = 0;
								Collection<ExpressionBase> values = fStackFrameLocals.values();
								Iterator<ExpressionBase> iter = values.iterator();
								while (iter.hasNext()) {
										ExpressionBase element = iter.next();
										exprs[i] = element.getRootNode();
										i++;
								}
						}

						// This uses the natural ordering of the root nodes and sorts only the
						// fresh array, never the map.
						if (PDTCorePlugin.isSortLocals()) {
								Arrays.sort(exprs);
						}

						return exprs;
				}
		}

		/**
		 * An expression with an id already in the map replaces the stored one. Every add marks the
		 * locals changed and fires an added event.
		 */
		public void add(ExpressionBase localExpression) {
				synchronized (fStackFrameLocals) {
						fStackFrameLocals.put(localExpression.getId(), localExpression);
				}

				fLocalsChanged = true;

				// listen to these local variable changes
				localExpression.addEventListener(this);

				addEvent(new ExpressionAddedEvent(this, localExpression));
		}

		public void removeLocal(int id) {
				ExpressionBase expr = null;
				synchronized (fStackFrameLocals) {
						expr = fStackFrameLocals.remove(id);
				}

				// Only a removal that actually found an entry marks the locals changed.
				if (expr != null) {
						fLocalsChanged = true;
						expr.removeListener(this);
				}
		}

		public void handleLocalsChanged() {
				// One CONTENT event covers all changes since the last call. The flag is cleared
				// even when no frame is monitored.
				if (!fLocalsChanged) {
						return;
				}

				StackFrame monitoredStackFrame = getMonitoredStackFrame();
				if (monitoredStackFrame != null) {
						monitoredStackFrame.fireChangeEvent(DebugEvent.CONTENT);
				}

				fLocalsChanged = false;
		}

		/**
		 * Get an existing local expression
		 * 
		 * @param id
		 * @return
		 */
		protected ExpressionBase getLocal(int id) {
				ExpressionBase base;
				synchronized (fStackFrameLocals) {
						base = fStackFrameLocals.get(id);
				}
				return base;
		}

		/**
		 * Runs this thread to the given location.
		 */
		public void runToLocation(Location location) throws EngineRequestException {

				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".runToLocation()"); //$NON-NLS-1$
				}

				// The action is traced before the location is checked, so rejected requests are
				// traced too.
				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_RUNTOLINE);

				if (!location.isComplete()) {
						throw new EngineRequestException(PICLMessages.picl_engine_request_cannot_use_incomplete_location);
				}

				// In async mode only this thread is prepared and it fires its own resume event. In
				// sync mode the target is prepared and fires the event instead.
				if (fSupportsAsyncMode) {
						fDebugTarget.preResume(false);
						preResume();
						fireResumeEvent(DebugEvent.CLIENT_REQUEST);
				} else {
						fDebugTarget.preResume(true);
						((DebugElement) fDebugTarget).fireResumeEvent(DebugEvent.CLIENT_REQUEST);
				}

				EReqExecuteRunToLocation request = new EReqExecuteRunToLocation(getId(), location.getEStdView(), getEngineSession()

						);

				try {
						getDebugEngine().processRequest(request);
				} catch (EngineRequestException e) {
						EngineRequestException ere = resumeErrorRecovery(e);
						if (ere != null) {
								throw ere;
						}
				}

		}

		/**
		 * Jumps this thread to the given location.
		 */
		public void jumpToLocation(Location location) throws EngineRequestException {

				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".jumpToLocation()"); //$NON-NLS-1$
				}

				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_JUMPTOLINE);

				if (!location.isComplete()) {
						throw new EngineRequestException(PICLMessages.picl_engine_request_cannot_use_incomplete_location);
				}

				// Jumping goes through the stepping path (preStepping and stepErrorRecovery), not
				// the resume path.
				if (fSupportsAsyncMode) {
						fDebugTarget.preStepping(false);
						preStepping();
						fireResumeEvent(DebugEvent.CLIENT_REQUEST);
				} else {
						fDebugTarget.preStepping(true);
						((DebugElement) fDebugTarget).fireResumeEvent(DebugEvent.CLIENT_REQUEST);
				}

				EReqExecuteJumpToLocation request = new EReqExecuteJumpToLocation(getId(), location.getEStdView(), getEngineSession()

						);

				try {
						getDebugEngine().processRequest(request);
				} catch (EngineRequestException e) {
						EngineRequestException ere = stepErrorRecovery(e);
						if (ere != null) {
								throw ere;
						}
				}
		}

		/**
		 * Steps this thread using the step filters.
		 */
		public void stepWithFilters() throws DebugException {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".stepDebug()"); //$NON-NLS-1$
				}

				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_STEP_DEBUG);

				// Without a current location there is no view to step in. The call returns quietly
				// without preparing or firing anything.
				ViewInformation vi = getViewInformation();

				if (vi == null) {
						return;
				}

				if (fSupportsAsyncMode) {
						fDebugTarget.preStepping(false);
						preStepping();
						fireResumeEvent(DebugEvent.STEP_INTO);
				} else {
						fDebugTarget.preStepping(true);
						((DebugElement) fDebugTarget).fireResumeEvent(DebugEvent.STEP_INTO);
				}

				try {
						EReqExecuteStepDebug request = new EReqExecuteStepDebug(getId(), vi.getViewNum(), getEngineSession());

						getDebugEngine().processRequest(request);
				} catch (EngineRequestException e) {
						EngineRequestException ere = stepErrorRecovery(e);
						if (ere != null) {
								throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", //$NON-NLS-1$
										5012, ere.getMessage(), ere));
						}
				}
		}

		/**
		 * Synchronously monitor the stack
		 */
		private void monitorStack() throws EngineRequestException {

				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".monitorStack()"); //$NON-NLS-1$
				}

				// fAlreadyTriedToMonitorStackThisStep caps this at one stack request per step.
				// preResume and preStepping reset it.
				if (!fSupportsMonitoringStack || fMonitoringStack) {
						return;
				}
				if (haveDoneCleanup()) {
						return;
				}

				if (fAlreadyTriedToMonitorStackThisStep) {
						return;
				}

				if (fStack == null) {
						EReqStack request = new EReqStack(getId(), getEngineSession());
						// Both flags are set before the request, so a failing request is not
						// retried within the same step.
						fAlreadyTriedToMonitorStackThisStep = true;
						fMonitoringStack = true;
						getDebugEngine().processRequest(request);
						getDebugEngine().getDefaultColumnIds();
				}
		}

		public void stopMonitoringStackOnNextStep() {
				fStopMonitoringStack = true;
		}

		/**
		 * Stops monitoring default stack.
		 */
		private void stopMonitoringStack() {

				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".releaseStackMonitor()"); //$NON-NLS-1$
				}

				fStopMonitoringStack = false;

				if (!fSupportsMonitoringStack || !fMonitoringStack) {
						return;
				}

				// The monitor flags are reset only when a stack object exists. Errors while
				// freeing it are ignored.
				if (fStack != null) {
						try {
								fStack.freeStack();
						} catch (EngineRequestException e) {
								// Ignore
						}
						fMonitoringStack = false;
						fAlreadyTriedToMonitorStackThisStep = false;
				}
		}

		/**
		 * Gets the debuggee process to which this debuggee thread belongs.
		 * 
		 * @return object the ultimate parts owning object
		 */
		public DebuggeeProcess getProcess() {
				return fProcess;
		}

		/**
		 * @return current stack, may be null
		 */
		public Stack getStack() {
				return fStack;
		}

		/**
		 * Keep a reference to an initialized stack
		 */
		void add(Stack stack) {
				fStack = stack;
		}

		/**
		 * Remove stack
		 */
		void removeStack() {
				if (fStack == null) {
						return;
				}
				// Stack cleanup happens under fStackLock, so getStackFrames never sees a
				// half-cleaned stack.
				synchronized (fStackLock) {
						fStack.doCleanup();
						fStack = null;
				}
		}

		/**
		 * Retrieves a registergroup by id. If no registergroup yet has been retrieved, retrieve first all groups.
		 * Returns null if group does not exist.
		 * 
		 * @param groupID
		 *            group id for which retrieve is desired
		 */
		/* package */PICLRegisterGroup getRegisterGroup(int groupID) {
				// The groups are built lazily on the first lookup, and the lookup scans them
				// linearly by id.
				if (fMonRegisterGroups == null) {
						getRegisterGroups();
				}
				for (int i = 0; i < fMonRegisterGroups.length; i++) {
						if (fMonRegisterGroups[i].getId() == groupID) {
								return fMonRegisterGroups[i];
						}
				}
				return null;
		}

		/**
		 * @return cached register groups of thread
		 */
		public PICLRegisterGroup[] getRegisterGroups() {

				if (haveDoneCleanup()) {
						return EMPTYREGISTERGROUPS;
				} // getting wiped

				// Groups are built once per thread from the engine's global groups and then cached
				// until cleanup.
				if (fMonRegisterGroups == null) {

						GlobalRegisterGroup[] groups = getDebugEngine().getGlobalRegisterGroups();

						fMonRegisterGroups = new PICLRegisterGroup[groups.length];

						for (int i = 0; i < groups.length; i++) {
								fMonRegisterGroups[i] = new PICLRegisterGroup(this, new MonitoredRegisterGroup(this, groups[i], getDebugEngine()),
										fDebugTarget);
						}

						// Sorted by ascending id, so callers see a stable order.
						Arrays.sort(fMonRegisterGroups, new Comparator<PICLRegisterGroup>() {
								public int compare(PICLRegisterGroup o1, PICLRegisterGroup o2) {
										return o1.getId() - o2.getId();
								}
						});
				}
				return fMonRegisterGroups;
		}

		/**
		 * Stops monitoring this thread's registers on the next resume or step.
		 */
		public void stopMonitoringRegistersOnNextStep() {
				this.fStopMonitoringRegisters = true;
		}

		/**
		 * Stops monitoring any registers. DebuggeeRegisters are also cleared.
		 */
		public void stopMonitoringRegisterGroups() {

				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".stopMonitoringRegisterGroups()"); //$NON-NLS-1$
				}

				fStopMonitoringRegisters = false;

				// A free request is sent only when some group has actually retrieved registers. A
				// failed request is logged, and the local registers are cleared anyway.
				if (isOneRegisterGroupMonitored()) {
						EReqRegistersFree2 request = new EReqRegistersFree2(getId(), 0, getEngineSession());
						try {
								getDebugEngine().processRequest(request);
						} catch (EngineRequestException e) {
								PDTCoreUtils.logError(e);
						}

						// Clear registers in group
						for (PICLRegisterGroup group : fMonRegisterGroups) {
								group.clearRegisters();
						}
				}
		}

		/**
		 * @return true if register groups are being monitored and have been requested. false otherwise.
		 */
		private boolean isOneRegisterGroupMonitored() {
				if (fMonRegisterGroups == null) {
						return false;
				}
				for (PICLRegisterGroup group : fMonRegisterGroups) {
						if (group.hasRetrievedRegisters()) {
								return true;
						}
				}
				return false;
		}

		/**
		 * Steps this thread to the exception throw point.
		 */
		public void stepException() throws EngineRequestException {

				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".stepException()"); //$NON-NLS-1$
				}

				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_STEPEXCEPTION);

				if (!fSupportsExceptionStep) {
						return;
				}

				if (fSupportsAsyncMode) {
						fDebugTarget.preStepping(false);
						preStepping();
						fireResumeEvent(DebugEvent.STEP_INTO);
				} else {
						fDebugTarget.preStepping(true);
						((DebugElement) fDebugTarget).fireResumeEvent(DebugEvent.STEP_INTO);
				}

				try {
						EReqExecuteStepException request = new EReqExecuteStepException(getId(), (short) 1,
								getEngineSession());

						getDebugEngine().processRequest(request);
				} catch (EngineRequestException e) {
						EngineRequestException ere = stepErrorRecovery(e);
						if (ere != null) {
								throw ere;
						}
				}

		}

		/**
		 * Examines the exception so that it is ignored.
		 */
		public void ignoreException() throws EngineRequestException {

				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".ignoreException()"); //$NON-NLS-1$
				}

				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_IGNOREEXCEPTION);

				if (!fSupportsExceptionExamine) {
						return;
				}

				EReqExecuteExamineException request = new EReqExecuteExamineException(getId(), (short) 1,
						getEngineSession());
				getDebugEngine().processRequest(request);
		}

		/**
		 * Executes a fork and follows the child.
		 */
		public void executeForkAndFollowChild() throws EngineRequestException {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".executeForkAndFollowChild()"); //$NON-NLS-1$
				}

				// Fork codes: 0 follows the parent, 1 the child, 2 both.
				traceFork(IPDTDebugTracer.FORK_AND_FOLLOW_CHILD);

				// In sync mode the request carries 0 as its thread id. Only async mode sends this
				// thread's id.
				int threadID = 0;

				if (fSupportsAsyncMode) {
						fDebugTarget.preResume(false);
						preResume();
						fireResumeEvent(DebugEvent.CLIENT_REQUEST);
						threadID = getId();
				} else {
						fDebugTarget.preResume(true);
						((DebugElement) fDebugTarget).fireResumeEvent(DebugEvent.CLIENT_REQUEST);
				}

				EReqExecuteForkFollowChild request = new EReqExecuteForkFollowChild(threadID, getEngineSession());

				try {
						getDebugEngine().processRequest(request);
				} catch (EngineRequestException e) {
						EngineRequestException ere = resumeErrorRecovery(e);
						if (ere != null) {
								throw ere;
						}
				}
		}

		/**
		 * Executes a fork and follows the parent.
		 */
		public void executeForkAndFollowParent() throws EngineRequestException {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".executeForkAndFollowParent()"); //$NON-NLS-1$
				}

				traceFork(IPDTDebugTracer.FORK_AND_FOLLOW_PARENT);

				int threadID = 0;

				if (fSupportsAsyncMode) {
						fDebugTarget.preResume(false);
						preResume();
						fireResumeEvent(DebugEvent.CLIENT_REQUEST);
						threadID = getId();
				} else {
						fDebugTarget.preResume(true);
						((DebugElement) fDebugTarget).fireResumeEvent(DebugEvent.CLIENT_REQUEST);
				}

				EReqExecuteForkFollowParent request = new EReqExecuteForkFollowParent(threadID, getEngineSession());

				try {
						getDebugEngine().processRequest(request);
				} catch (EngineRequestException e) {
						EngineRequestException ere = resumeErrorRecovery(e);
						if (ere != null) {
								throw ere;
						}
				}
		}

		/**
		 * Executes a fork and follows both parent and child.
		 */
		public void executeForkAndFollowBoth() throws EngineRequestException {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".executeForkAndFollowBoth()"); //$NON-NLS-1$
				}

				traceFork(IPDTDebugTracer.FORK_AND_FOLLOW_BOTH);

				int threadID = 0;
				if (fSupportsAsyncMode) {
						fDebugTarget.preResume(false);
						preResume();
						fireResumeEvent(DebugEvent.CLIENT_REQUEST);
						threadID = getId();
				} else {
						fDebugTarget.preResume(true);
						((DebugElement) fDebugTarget).fireResumeEvent(DebugEvent.CLIENT_REQUEST);
				}

				EReqExecuteForkFollowBoth request = new EReqExecuteForkFollowBoth(threadID, getEngineSession());

				try {
						getDebugEngine().processRequest(request);
				} catch (EngineRequestException e) {
						EngineRequestException ere = resumeErrorRecovery(e);
						if (ere != null) {
								throw ere;
						}
				}
		}

		/**
		 * Return this thread priority level.
		 * 
		 * @return int the priority level for this thread
		 */
		public int getPriority() {
				return fEpdcThread.getPriority();
		}

		// *** Implementation of (part)Thread as DebugModelObject ***

		/*
		 * @see DebugModelObject#doCleanupDetails
		 */
		protected void doCleanupDetails() {

				// allow GC
				fEpdcThread = null;
				fProcess = null;
				removeAllEventListeners();
				fCurrentPart = null;
				fStack = null;
				fMonRegisterGroups = null;
				fCurrentLocation = null;
				if (fPopupExpression != null) {
						fPopupExpression.clear();
				}

				addEvent(new ThreadEndedEvent(this, this));
				fireTerminateEvent();

		}

		/*
		 * @see DebugModelObject#resetChanged
		 */
		public void resetChanged() {
				// Clears the changed marks on locals and registers, so after the next stop only
				// new changes are flagged.
				synchronized (fStackFrameLocals) {
						Iterator<ExpressionBase> iter = fStackFrameLocals.values().iterator();
						while (iter.hasNext()) {
								ExpressionBase node = iter.next();
								node.resetChanged();
						}
				}

				if (fMonRegisterGroups != null) {
						for (int i = 0; i < fMonRegisterGroups.length; i++) {
								fMonRegisterGroups[i].resetChanged();
						}
				}
		}

		/**
		 * returns the breakpoints in which this thread stopped on, if any. Returns an empty array if this thread is not
		 * suspended, or if the thread is suspended but not stopping on any breakpoint, or if any breakpoints are
		 * disabled.
		 * 
		 * @return IBreakpoint[]
		 */
		public IBreakpoint[] getBreakpoints() {
				return fDebugTarget.getStoppingBreakpoints();
		}

		/**
		 * Returns the symbolic name of the thread.
		 * 
		 * @return String thread's symbolic name
		 */
		public String getName() throws DebugException {
				if (fEpdcThread == null) {
						return ""; //$NON-NLS-1$
				} else {
						return fEpdcThread.getName();
				}
		}

		/**
		 * Returns the stackframes in this parts thread, in reverse order of the monitored stack.
		 */
		public IStackFrame[] getStackFrames() throws DebugException {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, "getStackFrames()"); //$NON-NLS-1$
				}
				if (isTerminated()) {
						return EMPTYSTACKFRAMES;
				}

				// fStackFramesRequested tells preResume to keep the stack monitor for the next
				// run. A thread whose frames were not asked for since the last resume has its
				// stack monitor released.
				synchronized (fStackLock) {
					    fStackFramesRequested = true;
					    
						// Monitor at most once per step. A 325 reply is tolerated and leaves
						// fStack null, so the placeholder frame is returned.
						if (!fMonitoringStack) {
								try {
										monitorStack(); // sync version
								} catch (EngineRequestErrorException ere) {
										// no stack (325) is not an error
										if (ere.getReturnCode() != 325) {
												throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", ere.getMessage())); //$NON-NLS-1$
										}
								} catch (EngineRequestException e) {
										throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", e.getMessage())); //$NON-NLS-1$
								}
						}

						if (fStack == null) {
								return EMPTYSTACKFRAMES;
						}

						// The stack holds frames in the opposite order to what the debug UI
						// expects, so the array is reversed. For example, {a, b, c} becomes {c, b,
						// a}. An empty stack gives total = -1, the loop does not run, and an empty
						// array is returned.
						IStackFrame[] frames = fStack.getStackFrames();
						IStackFrame[] sortFrames = new IStackFrame[frames.length];
						int total = sortFrames.length - 1;
						for (int i = 0; i < sortFrames.length; i++) {
								sortFrames[i] = frames[total - i];
						}
						return sortFrames;
				}
		}

		/**
		 * Returns the top stack frame, or <code>null</code> if none.
		 * 
		 * @return the top stack frame, or <code>null</code> if none
		 * @throws DebugException
		 *             if unable to access the underlying stack
		 */
		public IStackFrame getTopStackFrame() throws DebugException {
				// Returns null when the thread is not suspended or has been cleaned up. Otherwise
				// it never returns null and falls back to the placeholder frame.
				if(!hasStackFrames()) return null;
				
				synchronized (fStackLock) {
						if (fStack == null) {
								getStackFrames();
						}

						IStackFrame topStackFrame = null;

						if (fStack != null) {
								topStackFrame = fStack.getTopStackFrame();
						}

						if (topStackFrame == null) {
								return EMPTYSTACKFRAMES[0];
						} else {
								return topStackFrame;
						}
				}
		}

		/**
		 * Returns whether this thread has stackframes. A thread has stack frames if it is suspended and has not been
		 * cleaned up.
		 * 
		 * @return whether this thread has stackframes
		 * @throws DebugException
		 */
		public boolean hasStackFrames() throws DebugException {
				if (isSuspended() && !haveDoneCleanup()) {
						return true;
				}
				return false;
		}

		/**
		 * Returns whether this thread can be resumed. A thread can be resumed if it is suspended, is not disabled, and
		 * is not being handled by the exception handler
		 * 
		 * @return whether this thread can be resumed
		 */
		public boolean canResume() {
				if (fProcess == null) {
						return false;
				} else if (fProcess.isPostMortem()) {
						return false;
				} else if (isSuspended() && !isDisabled() && !isExceptionBeingHandled()) {
						return true;
				} else {
						return false;
				}
		}

		/**
		 * Returns whether this thread can be suspended. A thread can be suspended if it is not suspended and is not
		 * being handled by the exception handler
		 * 
		 * @return whether this thread can be suspended
		 */
		public boolean canSuspend() {
				if (fSupportsHalt && !isSuspended() && !isExceptionBeingHandled()) {
						return true;
				} else {
						return false;
				}
		}

		/**
		 * @see IThread#isSuspended
		 */
		public boolean isSuspended() {
				// The disabled state (1) also counts as suspended, which is why the can* checks
				// test !isDisabled() separately.
				if ((fCurrentState != IEPDCConstants.StdThdStopped) && (fCurrentState != IEPDCConstants.StdThdDisabled)) {
						return false;
				} else {
						return true;
				}
		}

		/**
		 * Resumes this parts thread. Does not block to wait for the resumed event from engine.
		 * 
		 * @throws DebugException if the resume request fails
		 */
		public void resume() throws DebugException {

				if (!canResume()) {
						return;
				}

				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_RESUME);

				// Sync mode hands the whole resume to the target, so no EReqExecuteGo is sent from
				// here.
				if (fSupportsAsyncMode) {
						fDebugTarget.preResume(false);
						preResume();
						fireResumeEvent(DebugEvent.CLIENT_REQUEST);
						try {
								getDebugEngine().processRequest(new EReqExecuteGo(getId(), getEngineSession()));
						} catch (EngineRequestException e) {
								EngineRequestException ere = resumeErrorRecovery(e);
								if (ere != null) {
										throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", //$NON-NLS-1$
												5012, ere.getMessage(), ere));
								}
						}
				} else {
						fDebugTarget.resume();
				}
		}

		public void runException() throws EngineRequestException {
				if (!fSupportsExceptionRun) {
						return;
				} else {
						traceThreadAction(IPDTDebugTracer.THREAD_ACTION_RUNEXCEPTION);
						if (fSupportsAsyncMode) {
								fDebugTarget.preResume(false);
								preResume();
								fireResumeEvent(DebugEvent.CLIENT_REQUEST);
								try {
										getDebugEngine().processRequest(
												new EReqExecuteRunException(getId(), (short) 1, getEngineSession()));
								} catch (EngineRequestException e) {
										EngineRequestException ere = resumeErrorRecovery(e);
										if (ere != null) {
												throw ere;
										}
								}
						} else {
								fDebugTarget.resume(true);
						}
				}
		}

		/**
		 * Prepares this thread for a resume.
		 */
		public void preResume() {

				// Stop monitoring locals if asked
				if (fStopMonitoringLocals) {
						try {
								stopMonitoringLocalVariables();
						} catch (EngineRequestException e) {
								PDTCoreUtils.logError(e);
						}
				}
				// Stop monitoring registers if asked
				if (fStopMonitoringRegisters) {
						stopMonitoringRegisterGroups();
				}

			     // preResume keeps the stack monitor only when frames were requested since the
			     // last resume, and it clears the request flag so the next resume decides again.
			     // preStepping relies on fStopMonitoringStack instead.
			     if( fStackFramesRequested ) {
				    fStackFramesRequested = false;
			     } else {
					stopMonitoringStack();
			     }

				fAlreadyTriedToMonitorStackThisStep = false;

				// clear out old values for changed
				resetChanged();

				// Update and save states:
				fPreviousState = fCurrentState;
				fCurrentState = IEPDCConstants.StdThdRunning;
		}

		public void postResume() {

		}

		/**
		 * @see ISuspendResume#suspend
		 */
		public void suspend() throws DebugException {

				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_SUSPEND);

				if (fSupportsAsyncMode) {
						try {
								int id = getId();
								// The halt goes out as an immediate request for this thread id,
								// since the thread is running while this is called.
								getDebugEngine().processImmediateRequest(new EReqRemoteHalt(id, getEngineSession()), id);
						} catch (EngineRequestException e) {
								throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", //$NON-NLS-1$
										5012, e.getMessage(), null));
						}
				} else {
						fDebugTarget.suspend();
				}

		}

		/**
		 * Returns whether step into is supported. StepInto may be supported if supported by the engine. The engine can
		 * step if the thread is suspended, is not disabled, and is not handling the exception.
		 */
		public boolean canStepInto() {
				if (fSupportsStepInto && isSuspended() && !isDisabled() && !isExceptionBeingHandled()) {
						return true;
				} else {
						return false;
				}
		}

		/**
		 * Returns whether step over is supported. StepOver may be supported if supported by the engine. The engine can
		 * step if the thread is suspended, is not disabled, and is not handling the exception.
		 */
		public boolean canStepOver() {
				if (fSupportsStepOver && isSuspended() && !isDisabled() && !isExceptionBeingHandled()) {
						return true;
				} else {
						return false;
				}
		}

		/**
		 * Returns whether step return is supported. StepReturn may be supported if supported by the engine. The engine
		 * can step return if the thread is suspended, is not disabled, and is not handling the exception.
		 */
		public boolean canStepReturn() {
				if (fSupportsStepReturn && isSuspended() && !isDisabled() && !isExceptionBeingHandled()) {
						return true;
				} else {
						return false;
				}
		}

		/**
		 * Returns whether step debug is supported. StepDebug may be supported if supported by the engine. The engine can
		 * step if the thread is suspended, is not disabled, and is not handling the exception.
		 */
		public boolean canStepDebug() {
				if (fSupportsStepDebug && isSuspended() && !isDisabled() && !isExceptionBeingHandled()) {
						return true;
				} else {
						return false;
				}
		}

		/**
		 * Returns whether the thread is stepping. This state is not informed by the engine. It is only valid when the
		 * thread is executing a step request, until it comes back regardless of whether the thread is stopped at a
		 * breakpoint.
		 */
		public boolean isStepping() {
				return fStepping;
		}

		/**
		 * @see IStep#stepInto
		 */
		public void stepInto() throws DebugException {

				// With step filters enabled and step-debug possible, step into becomes a filtered
				// step, so none of the code below runs.
				if (((IStepFilters) fDebugTarget).isStepFiltersEnabled() && canStepDebug()) {
						stepWithFilters();
						return;
				}
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".stepInto()"); //$NON-NLS-1$
				}

				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_STEP_INTO);

				ViewInformation vi = getViewInformation();

				if (vi == null) {
						return;
				}

				if (fSupportsAsyncMode) {
						fDebugTarget.preStepping(false);
						preStepping();
						fireResumeEvent(DebugEvent.STEP_INTO);
				} else {
						fDebugTarget.preStepping(true);
						((DebugElement) fDebugTarget).fireResumeEvent(DebugEvent.STEP_INTO);
				}

				try {
						EReqExecuteStepInto request = new EReqExecuteStepInto(getId(), vi.getViewNum(), getEngineSession());

						getDebugEngine().processRequest(request);
				} catch (EngineRequestException e) {
						EngineRequestException ere = stepErrorRecovery(e);
						if (ere != null) {
								throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", //$NON-NLS-1$
										5012, ere.getMessage(), ere));
						}
				}

		}

		/**
		 * @see IStep#stepOver
		 */
		public void stepOver() throws DebugException {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".stepOver()"); //$NON-NLS-1$
				}

				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_STEP_OVER);

				ViewInformation vi = getViewInformation();

				if (vi == null) {
						return;
				}

				if (fSupportsAsyncMode) {
						fDebugTarget.preStepping(false);
						preStepping();
						fireResumeEvent(DebugEvent.STEP_OVER);
				} else {
						fDebugTarget.preStepping(true);
						((DebugElement) fDebugTarget).fireResumeEvent(DebugEvent.STEP_OVER);
				}

				try {
						EReqExecuteStepOver request = new EReqExecuteStepOver(getId(), vi.getViewNum(), getEngineSession());

						getDebugEngine().processRequest(request);
				} catch (EngineRequestException e) {
						EngineRequestException ere = stepErrorRecovery(e);
						if (ere != null) {
								throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", //$NON-NLS-1$
										5012, ere.getMessage(), ere));
						}
				}

		}

		/**
		 * @see IStep#stepReturn
		 */
		public void stepReturn() throws DebugException {
				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".stepReturn()"); //$NON-NLS-1$
				}

				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_STEP_RETURN);

				ViewInformation vi = getViewInformation();

				if (vi == null) {
						return;
				}

				if (fSupportsAsyncMode) {
						fDebugTarget.preStepping(false);
						preStepping();
						fireResumeEvent(DebugEvent.STEP_RETURN);
				} else {
						fDebugTarget.preStepping(true);
						((DebugElement) fDebugTarget).fireResumeEvent(DebugEvent.STEP_RETURN);
				}

				try {
						EReqExecuteStepReturn request = new EReqExecuteStepReturn(getId(), vi.getViewNum(), getEngineSession());

						getDebugEngine().processRequest(request);
				} catch (EngineRequestException e) {
						EngineRequestException ere = stepErrorRecovery(e);
						if (ere != null) {
								throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", //$NON-NLS-1$
										5012, ere.getMessage(), ere));
						}
				}

		}

		/**
		 * @see ITerminate#canTerminate
		 */
		public boolean canTerminate() {
				// can only terminate if the debug target can terminate
				return fDebugTarget.canTerminate();
		}

		/**
		 * Returns whether this thread is terminated.
		 * 
		 * @return whether this thread is terminated
		 */
		public boolean isTerminated() {
				// State 2 is also what getDebugState reports when no engine thread is attached.
				if (fCurrentState == IEPDCConstants.StdThdTerminated || fCurrentState == 6 || haveDoneCleanup()) {
						return true;
				} else {
						return false;
				}
		}

		/**
		 * @see ITerminate#terminate
		 */
		public void terminate() throws DebugException {
				// Terminating the thread means to terminate
				// the DebugTarget as the debug engine does.
				traceThreadAction(IPDTDebugTracer.THREAD_ACTION_TERMINATION);

				fDebugTarget.terminate();
		}

		/*
		 * A thread has no editable value.
		 */
		public Object getEditableValue() {
				return null;
		}

		/**
		 * Can only disconnect if the debug target can disconnect.
		 * 
		 * @see org.eclipse.debug.core.model.IDisconnect#canDisconnect()
		 */
		public boolean canDisconnect() {
				return fDebugTarget.canDisconnect();
		}

		/**
		 * Just disconnect the debug target.
		 * 
		 * @see org.eclipse.debug.core.model.IDisconnect#disconnect()
		 */
		public void disconnect() throws DebugException {
				fDebugTarget.disconnect();
		}

		/**
		 * @see org.eclipse.debug.core.model.IDisconnect#isDisconnected()
		 */
		public boolean isDisconnected() {
				if (fDebugTarget == null)
						return true;

				return fDebugTarget.isDisconnected();
		}

		/**
		 * @see org.eclipse.debug.core.model.IStepFilters#isStepFiltersEnabled()
		 */
		public boolean isStepFiltersEnabled() {
				return ((IStepFilters) fDebugTarget).isStepFiltersEnabled();
		}

		/**
		 * @see org.eclipse.debug.core.model.IStepFilters#setStepFiltersEnabled(boolean)
		 */
		public void setStepFiltersEnabled(boolean enabled) {
				fDebugTarget.setStepFiltersEnabled(enabled);
		}

		/**
		 * @see org.eclipse.debug.core.model.IStepFilters#supportsStepFilters()
		 */
		public boolean supportsStepFilters() {
				if (fSupportsStepDebug && !haveDoneCleanup() && isSuspended()) {
						return true;
				} else {
						return false;
				}
		}

		/*
		 * @see IExpressionEventListener#expressionChanged
		 */
		public void expressionChanged(ExpressionChangedEvent event) {
				fLocalsChanged = true;
		}

		/*
		 * @see IExpressionEventListener#expressionEnded
		 */
		public void expressionEnded(ExpressionEndedEvent event) {
				// Stop listening to an ended expression. Its map entry is left in place.
				event.getExpression().removeListener(this);
		}

		/**
		 * Sets the state to indicate this thread is running.
		 */
		public void preStepping() {

				if (PDTCorePlugin.fModel) {
						PDTCoreUtils.logString(this, ".startStepping()"); //$NON-NLS-1$
				}

				// reset so that we'll retry for next step
				fAlreadyTriedToMonitorStackThisStep = false;

				// Stop monitoring variables if asked
				if (fStopMonitoringLocals) {
						try {
								stopMonitoringLocalVariables();
						} catch (EngineRequestException e) {
								PDTCoreUtils.logError(e);
						}
				}
				// Stop monitoring registers if asked
				if (fStopMonitoringRegisters) {
						stopMonitoringRegisterGroups();
				}
				// Stop monitoring stack if asked
				if (fStopMonitoringStack) {
						stopMonitoringStack();
				}
				// Clear out old values for changed
				resetChanged();
				// Update and save states:
				fStepping = true;
				fPreviousState = fCurrentState;
				fCurrentState = IEPDCConstants.StdThdRunning;
		}

		public void postStepping() {
				fStepping = false;
		}

		/**
		 * returns whether this thread can be enabled or disabled. A thread can be enabled and disabled if the engine
		 * supports thread freeze and thaw, and the thread is suspended or disabled, and is not being handled by the
		 * exception handler
		 **/
		public boolean canEnableDisableThread() {
				// A disabled thread can still be toggled, so thaw remains reachable.
				if (fSupportsFreezeThaw && (isSuspended() || isDisabled()) && !isExceptionBeingHandled()) {
						return true;
				} else {
						return false;
				}
		}

		/**
		 * Returns true if jump to location is supported. JumpToLocation may be supported if supported by the engine.
		 * The engine can step if the thread is suspended, is not disabled, and is not handling the exception.
		 */
		public boolean canJumpToLocation() {
				if (fSupportsJumpToLocation && isSuspended() && !isDisabled() && !isExceptionBeingHandled()) {
						return true;
				} else {
						return false;
				}
		}

		/**
		 * Returns true if run to location is supported. RunToLocation may be supported if supported by the engine. The
		 * engine can step if the thread is suspended, is not disabled, and is not handling the exception.
		 */
		public boolean canRunToLocation() {
				if (fSupportsRunToLocation && isSuspended() && !isDisabled() && !isExceptionBeingHandled()) {
						return true;
				} else {
						return false;
				}
		}

		/**
		 * Returns true if the thread is disabled.
		 */
		public boolean isDisabled() {
				if (fCurrentState == IEPDCConstants.StdThdDisabled) {
						return true;
				} else {
						return false;
				}
		}

		@Override
		public String getLabel() {

				if (haveDoneCleanup()) {
						return PICLLabels.picl_thread_state_terminated;
				}

				StringBuffer labelString = new StringBuffer();

				String name = ""; //$NON-NLS-1$
				try {
						name = getName();
				} catch (DebugException e) {
						// ignore this case
				}
				labelString.append(PICLLabels.picl_thread_label_normal);
				String state = getSystemState();
				// The engine's system state is shown only in async mode. In sync mode, or when it
				// is null, the running label replaces it for state 5, and other states keep the
				// system state as is.
				if (state == null || !fSupportsAsyncMode) {
						if (fCurrentState == IEPDCConstants.StdThdRunning) {
								state = PICLLabels.picl_debug_target_state_running;
						}
				}

				labelString.append(NLS.bind(PICLLabels.picl_thread_label_addstate, new String[] { name, state }));

				return labelString.toString();
		}

		private StackFrame getMonitoredStackFrame() {
				try {
						// The top frame is resolved on demand because the monitor tracks it by
						// flag, not by reference.
						return fStackFrameTopMonitored ? (StackFrame) getTopStackFrame() : fStackFrameMonitored;
				} catch (DebugException e) {
						PDTCoreUtils.logString(this, ".getStackFrameMonitored(): error getting top stackframe", //$NON-NLS-1$
								IStatus.WARNING, e);
						return null;
				}
		}

		/**
		 * Returns true if this thread is stopped by a breakpoint.
		 * 
		 * @return boolean
		 */
		protected boolean isStoppedByBreakpoint() {
				PDTDebugTarget target = (PDTDebugTarget) getParentElement();
				if (target == null) {
						// if we don't know who the parent is, then it can't be breakpoint.
						return false;
				}
				if (target.isStoppedByBreakpoint()) {
						// engine is stopped by breakpoints
						if (fProcess == null) {
								// it can't be breakpoint because we don't have processstopinfo.
								return false;
						} else {
								ProcessStopInfo stopInfo = fProcess.getProcessStopInfo();
								// Reports true only for the thread the process names as its
								// stopping thread, and only for stop reason 1 while the target is
								// stopped by a breakpoint.
								if (stopInfo == null || stopInfo.getReason() != IEPDCConstants.Why_Breakpoint) {
										// it this thread not stopped by breakpoint because
										// processstopinfo is null or the processstopreason is not breakpoint.
										return false;
								} else {
										DebuggeeThread debuggeeThread = fProcess.getStoppingThread();
										if (debuggeeThread == null) {
												return false;
										} else {
												return debuggeeThread.equals(this); // this is the main thread to event
																													// gets processed
										}
								}
						}
				} else {
						return false;
				}
		}

		/**
		 * Resets the thread state after a failed step request, unless the connection was lost. Returns the exception
		 * to rethrow, or null if the engine was busy or the connection was lost.
		 * 
		 * @param e
		 */
		private EngineRequestException stepErrorRecovery(EngineRequestException e) {
				// After a lost connection nothing is reset, and the thread stays in its running
				// state.
				if (e instanceof EngineConnectionException) {
						return null; // engine crashed or lost connection, do nothing
				} else if (!fSupportsAsyncMode) {
						fDebugTarget.postStepping();
						DebuggeeThread[] threads = fProcess.getThreads();
						for (int i = 0; i < threads.length; i++) {
								threads[i].resetState();
						}
						((DebugElement) fDebugTarget).fireSuspendEvent(DebugEvent.UNSPECIFIED);
						// thread suspend event has to be thrown as well
						fireSuspendEvent(DebugEvent.STEP_END);
				} else {
						fDebugTarget.postStepping();
						resetState();
						fireSuspendEvent(DebugEvent.STEP_END);
				}
				// A busy engine still gets its state reset and its suspend events, but the
				// exception is swallowed, so callers see the step as silently ignored.
				if (e instanceof EngineBusyException) {
						return null; // step ignored, return
				} else {
						return e;
				}
		}

		/**
		 * Resets the thread state after a failed resume request, unless the connection was lost. Returns the exception
		 * to rethrow, or null if the engine was busy or the connection was lost.
		 * 
		 * @param e
		 */
		public EngineRequestException resumeErrorRecovery(EngineRequestException e) {
				// Same recovery as stepErrorRecovery, but for resume requests. It undoes preResume
				// instead of preStepping and reports CLIENT_REQUEST instead of STEP_END.
				if (e instanceof EngineConnectionException) {
						return null; // engine crashed or lost connection, do nothing
				} else if (!fSupportsAsyncMode) {
						fDebugTarget.postResume();
						DebuggeeThread[] threads = fProcess.getThreads();
						for (int i = 0; i < threads.length; i++) {
								threads[i].resetState();
						}
						((DebugElement) fDebugTarget).fireSuspendEvent(DebugEvent.UNSPECIFIED);
						// thread suspend event has to be thrown as well
						fireSuspendEvent(DebugEvent.CLIENT_REQUEST);
				} else {
						fDebugTarget.postResume();
						resetState();
						fireSuspendEvent(DebugEvent.CLIENT_REQUEST);
				}
				if (e instanceof EngineBusyException) {
						return null; // step ignored, return
				} else {
						return e;
				}
		}

		/**
		 * Reset the thread state to the previous state (before stepping or resuming).
		 */
		public void resetState() {
				// Undoes preResume or preStepping. It also ends stepping.
				fCurrentState = fPreviousState;
				fStepping = false;
		}

		void setEvaluatedExpression(Object key, ExpressionBase evaluatedExpression) {
				fPopupExpression.put(key, evaluatedExpression);
		}

		ExpressionBase getEvaluatedExpression(Object key) {
				return fPopupExpression.get(key);
		}

		void removeEvaluatedExpression(Object key) {
				fPopupExpression.remove(key);
		}

    	/**
    	 * Any null along the chain (no part, no location or no view) yields null.
    	 */
    	private ViewInformation getViewInformation(){
		try {
			return getLocation().getView().getViewInformation();
		} catch(NullPointerException e){
		    return null;
		}
	    }
	    
		public boolean isMonitoringStack() {
				return fMonitoringStack;
		}

	    /**
	     * Each action method passes its own code: 0 filtered step, 1 into, 2 over, 3 return, 4
	     * resume, 5 suspend, 6 run-to, 7 jump, 8 step exception, 9 ignore exception, 10 run
	     * exception, 11 terminate. Errors are only logged, so tracing never stops the action.
	     */
	    public void traceThreadAction(short actionType){
			
		// step tracing
		try {

			// step trace
			if( fDebugTarget instanceof IPDTDebugTracerTarget ) {
			    for( IPDTDebugTracer tracerClass : ((IPDTDebugTracerTarget)fDebugTarget).getDebugTracers() ) {
				tracerClass.traceThreadAction( this, actionType );
			    }
			}
			
			// record step
			if( PDTCorePlugin.getInstance().isRecordDebugActions() ) {
				PDTRecorderManager.getInstance().recordDebugAction( this, actionType );
			}
		
		} catch( Exception e ) {
			PDTCoreUtils.logError( e );
		}	
	    }

	    /**
	     * Tracing failures are logged and never propagate. Fork actions go only to the tracer and
	     * are not recorded.
	     */
	    public void traceFork(short actionType){
			
		// step tracing
		try {

			// step trace
			if( fDebugTarget instanceof IPDTDebugTracerTarget ) {
			    for( IPDTDebugTracer tracerClass : ((IPDTDebugTracerTarget)fDebugTarget).getDebugTracers() ) {
				tracerClass.traceFork( this, actionType );
			    }
			}

		} catch( Exception e ) {
			PDTCoreUtils.logError( e );
		}	
	    }

		private boolean isExceptionBeingHandled() {
			// Targets of other types never report exception handling.
			if (!(getDebugTarget() instanceof PDTDebugTarget))
				return false;
			
			if (((PDTDebugTarget)getDebugTarget()).isExceptionBeingHandled()) {
				return true;
			}
			return false;
		}

}
