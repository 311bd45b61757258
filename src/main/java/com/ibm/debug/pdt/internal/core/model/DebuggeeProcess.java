/*
 * Models the debugged program as id-keyed maps of threads, modules, breakpoints and program
 * monitors, each guarded by locking the map itself, plus one storage monitor and the last stop
 * information. Reply processing calls the package-private add, remove and state methods, which
 * update a map first and then queue an event through the inherited addEvent. The public set, run,
 * halt, terminate and detach methods only build EPDC requests and send them through the engine;
 * what they cause comes back later through those package-private methods. Lookups return array
 * snapshots taken under the lock, so callers iterate with no lock held.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PICLStreamsProxy;
import com.ibm.debug.pdt.internal.core.util.DebuggerProfileMigrator;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointAddress;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEnhancedWatchpoint;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEntry;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEvent;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointLine;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointLocation;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointMacro;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointModuleLoad;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointOccurrence;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointWatchpoint;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteGo;
import com.ibm.debug.pdt.internal.epdc.EReqExecuteRunException;
import com.ibm.debug.pdt.internal.epdc.EReqExpression;
import com.ibm.debug.pdt.internal.epdc.EReqProcessDetach;
import com.ibm.debug.pdt.internal.epdc.EReqRemoteHalt;
import com.ibm.debug.pdt.internal.epdc.EReqStartPgm;
import com.ibm.debug.pdt.internal.epdc.EReqTerminatePgm;
import com.ibm.debug.pdt.internal.epdc.EStdEnhancedWatchBPData;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;
import com.ibm.debug.pdt.internal.epdc.EStdModuleLoadData;
import com.ibm.debug.pdt.internal.epdc.EStdOccurrenceBPData;
import com.ibm.debug.pdt.internal.epdc.EStdView;
import com.ibm.debug.pdt.internal.epdc.EStdWatchBPData;
import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * The program being debugged. The reply processor creates it from a prepare, attach or resync
 * reply and keeps it up to date from the change packets: its threads, modules (and through them
 * parts and functions), breakpoints, monitored expressions, storage monitor and stop information.
 * It sends the engine the process-wide requests (run, halt, terminate, detach, breakpoints,
 * monitors) and tells its IProcessEventListeners (the engine, the debug target, a detach handler,
 * the streams proxy) what happened, through events queued with the engine's event manager.
 */
public class DebuggeeProcess extends DebugModelObject implements IProcess {

	/** Breakpoint request attribute bits, as in Breakpoint.getRequestAttributes(). */
	private static final short ATTR_ENABLED = (short) 0x8000;
	/**
	 * 0x4000 and 0x2000 fit in a short without a cast, unlike ATTR_ENABLED's 0x8000, which the
	 * cast turns into -32768. OR-ing the values still yields the intended bit pattern.
	 */
	private static final short ATTR_DEFERRED = 0x4000;
	private static final short ATTR_CASE_SENSITIVE = 0x2000;

	/**
	 * Breakpoints of this process keyed by breakpoint id. ProgramProfile2 saves this map. Every
	 * access synchronises on the map itself.
	 */
	TreeMap<Integer, Breakpoint> fBreakpoints = new TreeMap<Integer, Breakpoint>();

	/**
	 * Program monitors (monitor type 0) keyed by expression id. ProgramProfile2 saves this map.
	 * Every access synchronises on the map itself.
	 */
	TreeMap<Integer, ExpressionBase> fMonitoredExpressions = new TreeMap<Integer, ExpressionBase>();

	/** Threads keyed by thread id. */
	private TreeMap<Integer, DebuggeeThread> fThreads = new TreeMap<Integer, DebuggeeThread>();

	/** Modules keyed by module id. */
	private TreeMap<Integer, Module> fModules = new TreeMap<Integer, Module>();

	/** The single storage monitor of the process, or null. */
	private Storage fStorage;

	/** Why and where the process last stopped; null until the first stop reply. */
	private ProcessStopInfo fProcessStopInfo;

	/**
	 * May be replaced by setProcessID; detach sends whichever value is current.
	 */
	private String fProcessID;
	/**
	 * Null for a resync-created process until setQualifiedName is called; getLabel and
	 * getBasePgmProfileName both fall back around it.
	 */
	private String fQualifiedName;
	private String fBasePgmProfileName;

	/**
	 * One-way flag: setIsPostMortem sets it and nothing here clears it.
	 */
	private boolean fPostMortem = false;
	private boolean fHeapCheckEnabled = false;

	/** Set once the engine reports the end of the program, or the end of the debug session. */
	private boolean fEnded = false;

	/** Set once the engine has detached from the program. */
	private boolean fDetached = false;

	/**
	 * Created once in the constructor and returned by getStreamsProxy for the life of the process.
	 */
	private PICLStreamsProxy fStreamsProxy;

	/** Client defined attributes (IProcess). */
	private HashMap<String, String> fAttributes = new HashMap<String, String>();

	/**
	 * Creates the process for a successful prepare (30), attach (46, 49) or resync (78) reply. A
	 * resync reply carries no identity, so then all of the names and stamps are null. The streams
	 * proxy is created here and listens to this process from the start.
	 * 
	 * @param debugEngine the engine debugging the process
	 * @param replyCode the code of the reply that created the process
	 * @param processID the engine's process id
	 * @param qualifiedName the qualified program name
	 * @param profileName the name under which the program's profile is saved
	 * @param timeStamp the program's time stamp (not kept: nothing reads it)
	 * @param dateStamp the program's date stamp (not kept: nothing reads it)
	 */
	DebuggeeProcess(DebugEngine debugEngine, int replyCode, String processID, String qualifiedName, String profileName,
			String timeStamp, String dateStamp) {
		// Registers the owning engine with the base model object; getDebugEngine and
		// getEngineSession depend on it throughout this class.
		super(debugEngine);

		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, "Creating process (reply " + replyCode + ") : ID=" + processID); //$NON-NLS-1$ //$NON-NLS-2$
		}

		fProcessID = processID;
		fQualifiedName = qualifiedName;
		fBasePgmProfileName = profileName;

		// Passing this lets the proxy register for this process's output and error events before
		// any reply can queue them.
		fStreamsProxy = new PICLStreamsProxy(this);
	}

	// *** Listeners and events ***

	/**
	 * Add an event listener for this process.
	 * 
	 * @param eventListener the listener to add
	 */
	public void addEventListener(IProcessEventListener eventListener) {
		// Listeners are kept by the inherited listener list; every event queued through addEvent
		// reaches them.
		addListener(eventListener);
	}

	/**
	 * Remove an event listener from this process.
	 * 
	 * @param eventListener the listener to remove
	 */
	public void removeEventListener(IProcessEventListener eventListener) {
		removeListener(eventListener);
	}

	// *** Identity ***

	public String getProcessID() {
		return fProcessID;
	}

	/**
	 * Team debug sessions replace the engine's process id by the one of the team session.
	 */
	public void setProcessID(String processID) {
		fProcessID = processID;
	}

	public void setQualifiedName(String qualifiedName) {
		fQualifiedName = qualifiedName;
	}

	/**
	 * Returns the name the program's profile is saved under: the profile name from the engine, or
	 * the qualified program name when the engine gave none.
	 */
	public String getBasePgmProfileName() {
		// Example: profile name null and qualified name "LIB/PGM" gives "LIB/PGM"; with both null
		// the result is null.
		return (fBasePgmProfileName != null) ? fBasePgmProfileName : fQualifiedName;
	}

	public void setBasePgmProfileName(String profileName) {
		fBasePgmProfileName = profileName;
	}

	/**
	 * The label is the qualified program name, else the process id, else the name the program was
	 * started with.
	 */
	@Override
	public String getLabel() {
		// An empty string counts as missing, so a process with "" as its name falls through to the
		// process id.
		if (fQualifiedName != null && !fQualifiedName.isEmpty()) {
			return fQualifiedName;
		}
		if (fProcessID != null && !fProcessID.isEmpty()) {
			return fProcessID;
		}
		// The last fallback is the name from the startup options; a resync-created process with
		// neither name nor id shows it.
		DebugEngine engine = getDebugEngine();
		if (engine != null && engine.getDebuggeeStartupOptions() != null
				&& engine.getDebuggeeStartupOptions().getDebuggeeName() != null) {
			return engine.getDebuggeeStartupOptions().getDebuggeeName();
		}
		// Reached only when every source is null or empty, so the label is never null.
		return ""; //$NON-NLS-1$
	}

	// *** Threads ***

	/**
	 * Adds a thread created from a thread change packet. The added event lets the target listen to
	 * the thread before the thread's own stop or change event fires.
	 */
	void add(DebuggeeThread thread) {
		// Putting a thread with an existing id replaces the old entry without cleaning it up.
		synchronized (fThreads) {
			fThreads.put(thread.getId(), thread);
		}
		// The event is queued after the lock is released, so listeners that call getThreads do not
		// contend with this method.
		addEvent(new ThreadAddedEvent(this, thread));
	}

	/**
	 * Removes a terminated thread. The thread's cleanup fires its end and terminate events.
	 */
	void remove(DebuggeeThread thread) {
		// The id is read before the cleanup, which drops the thread's packet.
		synchronized (fThreads) {
			// An id that is not in the map is ignored, but the thread is still cleaned up below.
			fThreads.remove(thread.getId());
		}
		// Cleanup runs outside the map lock because it queues events and may call back into the
		// model.
		thread.doCleanup();
	}

	public DebuggeeThread getThread(int threadID) {
		synchronized (fThreads) {
			return fThreads.get(threadID);
		}
	}

	/**
	 * Returns the threads in ascending id order; a snapshot, so callers may iterate while threads
	 * come and go.
	 */
	public DebuggeeThread[] getThreads() {
		synchronized (fThreads) {
			// The copy is made under the lock, so a concurrent add or remove cannot disturb the
			// array handed out.
			return fThreads.values().toArray(new DebuggeeThread[fThreads.size()]);
		}
	}

	public boolean hasThreads() {
		synchronized (fThreads) {
			return !fThreads.isEmpty();
		}
	}

	/**
	 * Returns the thread that caused the last stop, or null if there was no stop yet or the thread
	 * is gone.
	 */
	public DebuggeeThread getStoppingThread() {
		// Read once into a local, so a concurrent setProcessStopInfo cannot change it between the
		// null check and its use.
		ProcessStopInfo stopInfo = fProcessStopInfo;
		if (stopInfo == null) {
			return null;
		}
		// Null when the stopping thread has since been removed by remove or endThreads.
		return getThread(stopInfo.getStoppingThreadId());
	}

	// *** Modules, parts and functions ***

	void add(Module module) {
		synchronized (fModules) {
			// Ids are unique keys; a second module with the same id replaces the first without
			// cleanup.
			fModules.put(module.getId(), module);
		}
		addEvent(new ModuleAddedEvent(this, module));
	}

	/**
	 * Removes a module the engine reports as deleted. The unloaded event is queued with the module's
	 * own listeners before its cleanup takes its parts along.
	 */
	void removeModule(int moduleID) {
		Module module;
		synchronized (fModules) {
			// An unknown id yields null, and the method then does nothing.
			module = fModules.remove(moduleID);
		}
		if (module != null) {
			// The module is both source and subject, so the event goes to the module's listeners
			// rather than the process's.
			module.addEvent(new ModuleUnloadedEvent(module, module));
			module.doCleanup();
		}
	}

	public Module getModule(int moduleID) {
		synchronized (fModules) {
			return fModules.get(moduleID);
		}
	}

	/**
	 * Returns the modules of the process, in ascending id order, or sorted by name when asked.
	 * 
	 * @param sortByName true to sort the modules by name
	 */
	public Module[] getModules(boolean sortByName) {
		Module[] modules;
		synchronized (fModules) {
			// The array is taken under the lock and sorted after it is released, so sorting never
			// blocks other threads.
			modules = fModules.values().toArray(new Module[fModules.size()]);
		}
		if (sortByName) {
			Arrays.sort(modules, new Comparator<Module>() {
				public int compare(Module m1, Module m2) {
					String n1 = m1.getName();
					String n2 = m2.getName();
					if (n1 == null || n2 == null) {
						// Null names sort first: with names null, "b" and "a" the order becomes
						// null, "a", "b"; two nulls compare equal.
						return (n1 == null) ? ((n2 == null) ? 0 : -1) : 1;
					}
					return n1.compareTo(n2);
				}
			});
		}
		return modules;
	}

	/**
	 * Returns the part with the given id from whichever module holds it, or null.
	 */
	public Part getPart(int partID) {
		// Linear search over a snapshot of all modules and their parts; the first part with the id
		// wins, and modules without parts are skipped.
		for (Module module : getModules(false)) {
			Part[] parts = module.getParts();
			if (parts == null) {
				continue;
			}
			for (Part part : parts) {
				if (part != null && part.getId() == partID) {
					return part;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the function with the given entry id, searching the functions of every part, or null.
	 */
	public Function getFunction(int entryID) {
		for (Module module : getModules(false)) {
			Part[] parts = module.getParts();
			if (parts == null) {
				continue;
			}
			for (Part part : parts) {
				// findFunction accepts null parts, so null entries in a parts array are skipped
				// without a separate check here.
				Function function = findFunction(part, entryID);
				if (function != null) {
					return function;
				}
			}
		}
		return null;
	}

	/**
	 * Tolerates a null part because getEntryFunction passes the result of getPart, which is null
	 * for unknown ids.
	 */
	private static Function findFunction(Part part, int entryID) {
		if (part == null) {
			return null;
		}
		Function[] functions = part.getFunctions();
		if (functions == null) {
			return null;
		}
		for (Function function : functions) {
			if (function != null && function.getId() == entryID) {
				return function;
			}
		}
		return null;
	}

	// *** Breakpoints ***

	/**
	 * Adds a breakpoint the engine created. A resolved entry breakpoint is recorded on its function,
	 * so that toggling the function's breakpoint removes it.
	 */
	void add(Breakpoint breakpoint) {
		synchronized (fBreakpoints) {
			// The breakpoint is stored before its entry function is looked up; the lookup reads
			// only the breakpoint's own EPDC data and the module maps.
			fBreakpoints.put(breakpoint.getId(), breakpoint);
		}
		Function function = getEntryFunction(breakpoint);
		if (function != null) {
			// Records the engine's breakpoint id on the function so the function knows which
			// breakpoint to delete.
			function.setBrkId(breakpoint.getId());
		}
		addEvent(new BreakpointAddedEvent(this, breakpoint));
	}

	/**
	 * Removes a breakpoint the engine deleted. The breakpoint fires its deleted event to its own
	 * listeners.
	 */
	void removeBreakpoint(int breakpointID) {
		Breakpoint breakpoint;
		synchronized (fBreakpoints) {
			// Unknown ids return null, and the method then stops without firing anything.
			breakpoint = fBreakpoints.remove(breakpointID);
		}
		if (breakpoint == null) {
			return;
		}
		// The entry function is looked up while the breakpoint's EPDC data is still in place,
		// before prepareToDie and doCleanup run.
		Function function = getEntryFunction(breakpoint);
		if (function != null) {
			function.removeBrkId();
		}
		// prepareToDie queues the deleted event first, so doCleanup runs after listeners have been
		// notified.
		breakpoint.prepareToDie();
		breakpoint.doCleanup();
	}

	public Breakpoint getBreakpoint(int breakpointID) {
		synchronized (fBreakpoints) {
			return fBreakpoints.get(breakpointID);
		}
	}

	/**
	 * Returns the function a resolved entry breakpoint stops at, looked up only among the parts of
	 * the breakpoint's own locations; null for other breakpoints.
	 */
	private Function getEntryFunction(Breakpoint breakpoint) {
		// A deferred entry breakpoint has not resolved to a function, so it has none to record.
		if (!(breakpoint instanceof EntryBreakpoint) || breakpoint.isDeferred()) {
			return null;
		}
		EStdView[] contexts = breakpoint._epdcBkp.getContexts();
		if (contexts == null) {
			return null;
		}
		int entryID = breakpoint._epdcBkp.getEntryID();
		for (EStdView context : contexts) {
			// Part id 0 marks a context with no part, as in deferred line breakpoints, so it
			// cannot name a function.
			if (context != null && context.getPartID() != 0) {
				Function function = findFunction(getPart(context.getPartID()), entryID);
				if (function != null) {
					return function;
				}
			}
		}
		return null;
	}

	/**
	 * The attributes of a new breakpoint request: enabled, deferred (only when the engine supports
	 * deferred breakpoints), case sensitive, and the synchronous stop bit of the optional data.
	 */
	private short getBreakpointAttributes(boolean enabled, boolean deferred, boolean caseSensitive,
			OptionalBreakpointData optData) {
		// Example: enabled, deferred on an engine that supports deferred breakpoints, and case
		// sensitive gives 0x8000 | 0x4000 | 0x2000 = 0xE000, before the sync stop bit is OR-ed in.
		// On an engine without that support the deferred bit is dropped silently.
		short attributes = enabled ? ATTR_ENABLED : 0;
		if (deferred && getEngineSession().supportsDeferredBreakpoints()) {
			attributes |= ATTR_DEFERRED;
		}
		if (caseSensitive) {
			attributes |= ATTR_CASE_SENSITIVE;
		}
		attributes |= optData.getSyncStopControlAttribute();
		return attributes;
	}

	/**
	 * Attaches the caller's property (marker or working set; ignored when null) and the user label,
	 * then sends the request. The new breakpoint comes back in a breakpoint change packet.
	 */
	private void sendBreakpointRequest(EPDC_Request request, EPDC_Request.EProperty property, OptionalBreakpointData optData)
			throws EngineRequestException {
		// The property and the user label ride on the request itself, so they reach the engine
		// together with the breakpoint definition.
		request.putProperty(property);
		request.putProperty(new EPDC_Request.EProperty(6, optData.getUserLabel()));
		// Any EngineRequestException from the engine propagates to the public setter that called
		// this.
		getDebugEngine().processRequest(request);
	}

	/**
	 * Sets an entry breakpoint named by function, module and part; the engine keeps it pending until
	 * the function is loaded.
	 */
	public void setDeferredEntryBreakpoint(boolean enabled, String functionName, String moduleName, String partName,
			boolean caseSensitive, OptionalBreakpointData optData, EPDC_Request.EProperty property)
			throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".setDeferredEntryBreakpoint(" + functionName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		EPDC_EngineSession session = getEngineSession();
		// The capability check runs before anything is built, so an unsupported engine receives no
		// request.
		if (!session.supportsFunctionBreakpoints()) {
			throw new EngineRequestUnsupportedException();
		}

		// Always asks for deferral; on engines without deferred breakpoints the bit is simply left
		// out.
		short attributes = getBreakpointAttributes(enabled, true, caseSensitive, optData);

		// Entry id 0: the entry is named by the function, module and part strings.
		EReqBreakpointEntry request = new EReqBreakpointEntry(attributes, optData.getEEveryClause(), functionName,
				moduleName, partName, null, optData.getEStdExpression2(null, session), optData.getThreadId(this), 0,
				optData.getBreakpointAction(), session);

		sendBreakpointRequest(request, property, optData);
	}

	/**
	 * Sets a line breakpoint named by module, part and file; the engine keeps it pending until the
	 * part is loaded. The line travels in a context without part, in the source view.
	 */
	public void setDeferredLineBreakpoint(boolean enabled, int lineNumber, String stmtNumber, String engineData,
			String moduleName, String partName, String fileName, OptionalBreakpointData optData,
			EPDC_Request.EProperty property) throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".setDeferredLineBreakpoint(" + fileName + ":" + lineNumber + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		EPDC_EngineSession session = getEngineSession();
		if (!session.supportsLineBreakpoints()) {
			throw new EngineRequestUnsupportedException();
		}

		// As for resolved line breakpoints, engines with statement breakpoints get the line number
		// as the statement when none is given.
		if (stmtNumber == null && session.supportsStatementBreakpoints()) {
			stmtNumber = Integer.toString(lineNumber);
		}

		ViewInformation sourceView = getDebugEngine().getSourceViewInformation();
		// When the engine has no source view information, view number 0 is sent.
		EStdView context = new EStdView(0, (sourceView == null) ? 0 : sourceView.getViewNum(), 0, lineNumber);

		// Line breakpoints are never sent as case sensitive.
		short attributes = getBreakpointAttributes(enabled, true, false, optData);

		EReqBreakpointLine request = new EReqBreakpointLine(attributes, optData.getEEveryClause(), null, moduleName,
				partName, fileName, optData.getEStdExpression2(context, session), optData.getThreadId(this), stmtNumber,
				context, engineData, optData.getBreakpointAction(), session);

		sendBreakpointRequest(request, property, optData);
	}

	/**
	 * Returns, without sending it, the request for an address breakpoint, so that callers can put
	 * it in a group. A complete location gives the context of the address and of the condition.
	 */
	public EReqBreakpointLocation createAddressBreakpointRequest(boolean enabled, String address, Location location,
			OptionalBreakpointData optData) throws EngineRequestException {
		// The capability check sits here rather than in setAddressBreakpoint, so callers that
		// build grouped requests get the same exception.
		EPDC_EngineSession session = getEngineSession();
		if (!session.supportsAddressBreakpoints()) {
			throw new EngineRequestUnsupportedException();
		}

		EStdView context = null;
		// An incomplete location is treated like none: the address and the condition go out with a
		// null context.
		if (location != null && location.isComplete()) {
			context = location.getEStdView();
		}

		// Address breakpoints are never requested as deferred or case sensitive.
		short attributes = getBreakpointAttributes(enabled, false, false, optData);

		return new EReqBreakpointAddress(attributes, optData.getEEveryClause(), address, null, null, null,
				optData.getEStdExpression2(context, session), optData.getThreadId(this), context,
				optData.getBreakpointAction(), session);
	}

	public void setAddressBreakpoint(boolean enabled, String address, Location location, OptionalBreakpointData optData,
			EPDC_Request.EProperty property) throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".setAddressBreakpoint(" + address + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Logging comes first, so even an unsupported request is logged before the exception is
		// thrown.
		sendBreakpointRequest(createAddressBreakpointRequest(enabled, address, location, optData), property, optData);
	}

	/**
	 * Sets a watch (change address) breakpoint on an address or expression.
	 * 
	 * @param restore true when an existing watchpoint is re-created: its last address is then sent
	 *            as the restore address
	 */
	public void setWatchpoint(boolean restore, boolean enabled, String addrOrExpr, int byteCount,
			OptionalBreakpointData optData, EPDC_Request.EProperty property, EStdView context, String fileName,
			String moduleName, String partName, String restoreAddress) throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".setWatchpoint(" + addrOrExpr + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		EPDC_EngineSession session = getEngineSession();
		if (!session.supportsChangeAddrBreakpoints()) {
			throw new EngineRequestUnsupportedException();
		}

		// EMPTY_VIEW replaces a null context, so the watch data and the condition always receive a
		// view object.
		EStdView epdcContext = (context != null) ? context : EStdView.EMPTY_VIEW;
		EStdWatchBPData bkpData = new EStdWatchBPData(addrOrExpr, byteCount, epdcContext, session);
		// Without engine support the condition is not sent.
		if (session.supportsChgAddrContionalBkp()) {
			bkpData.setConditionalExpr(optData.getEStdExpression2(epdcContext, session));
		}
		bkpData.setAction(optData.getBreakpointAction());
		bkpData.setModuleName(moduleName);
		bkpData.setPartName(partName);
		bkpData.setFileName(fileName);
		// The restore address is ignored unless restore is true, even when one is passed.
		if (restore) {
			bkpData.setRestoreAddress(restoreAddress);
		}

		short attributes = getBreakpointAttributes(enabled, false, false, optData);

		EReqBreakpointWatchpoint request = new EReqBreakpointWatchpoint(attributes, optData.getEEveryClause(),
				optData.getThreadId(this), bkpData, session);

		sendBreakpointRequest(request, property, optData);
	}

	/**
	 * Sets an enhanced watch breakpoint. Blank (or null) strings leave the optional criteria out.
	 */
	public void setEnhancedWatchpoint(boolean enabled, String addrOrExpr, String register, int byteCount,
			String matchContents, String matchModuleName, String matchPartName, String fromAddrRange, String toAddrRange,
			OptionalBreakpointData optData, EPDC_Request.EProperty property, EStdView context)
			throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".setEnhancedWatchpoint(" + addrOrExpr + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		EPDC_EngineSession session = getEngineSession();
		if (!session.supportsEnhancedWatchpointBreakpoints()) {
			throw new EngineRequestUnsupportedException();
		}

		EStdView epdcContext = (context != null) ? context : EStdView.EMPTY_VIEW;
		// The optional criteria are set even when blank; the existing comment leaves dropping them
		// to the data object.
		EStdEnhancedWatchBPData bkpData = new EStdEnhancedWatchBPData(addrOrExpr, byteCount, epdcContext, session);
		bkpData.setRegister(register);
		bkpData.setMatchContents(matchContents);
		bkpData.setMatchModuleName(matchModuleName);
		bkpData.setMatchPartName(matchPartName);
		bkpData.setFromAddrRange(fromAddrRange);
		bkpData.setToAddrRange(toAddrRange);
		bkpData.setAction(optData.getBreakpointAction());
		// Uses the same engine check as plain watchpoints; without support the condition is
		// omitted while the watchpoint is still set.
		if (session.supportsChgAddrContionalBkp()) {
			bkpData.setConditionalExpr(optData.getEStdExpression2(epdcContext, session));
		}

		short attributes = getBreakpointAttributes(enabled, false, false, optData);

		EReqBreakpointEnhancedWatchpoint request = new EReqBreakpointEnhancedWatchpoint(attributes,
				optData.getEEveryClause(), optData.getThreadId(this), bkpData, session);

		sendBreakpointRequest(request, property, optData);
	}

	/**
	 * Sets a breakpoint on the load of a module; with runToEntry the program runs on to the entry of
	 * the loaded module.
	 */
	public void setModuleLoadBreakpoint(boolean enabled, String moduleName, OptionalBreakpointData optData,
			EPDC_Request.EProperty property, boolean runToEntry) throws EngineRequestErrorException, EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".setModuleLoadBreakpoint(" + moduleName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		EPDC_EngineSession session = getEngineSession();
		if (!session.supportsLoadBreakpoints()) {
			throw new EngineRequestUnsupportedException();
		}

		EStdModuleLoadData bkpData = new EStdModuleLoadData(moduleName, session);
		short attributes = getBreakpointAttributes(enabled, false, false, optData);

		EReqBreakpointEvent request;
		// Both choices share the same data and attributes; only the request class decides whether
		// execution continues to the module's entry.
		if (runToEntry) {
			request = new EReqBreakpointModuleLoadRunToEntry(attributes, optData.getEEveryClause(),
					optData.getThreadId(this), bkpData, session);
		} else {
			request = new EReqBreakpointModuleLoad(attributes, optData.getEEveryClause(), optData.getThreadId(this),
					bkpData, session);
		}

		sendBreakpointRequest(request, property, optData);
	}

	/**
	 * Sets an occurrence breakpoint: the engine stops when the condition occurs.
	 */
	public void setOccurrenceBreakpoint(boolean enabled, String condition, OptionalBreakpointData optData,
			EPDC_Request.EProperty property) throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".setOccurrenceBreakpoint(" + condition + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		EPDC_EngineSession session = getEngineSession();
		if (!session.supportsOccurrenceBreakpoints()) {
			throw new EngineRequestUnsupportedException();
		}

		// Unlike most setters here, the condition text is the breakpoint itself, so no separate
		// conditional expression is attached.
		EStdOccurrenceBPData bkpData = new EStdOccurrenceBPData(condition, session);
		bkpData.setAction(optData.getBreakpointAction());
		short attributes = getBreakpointAttributes(enabled, false, false, optData);

		EReqBreakpointOccurrence request = new EReqBreakpointOccurrence(attributes, optData.getEEveryClause(),
				optData.getThreadId(this), bkpData, session);

		sendBreakpointRequest(request, property, optData);
	}

	/**
	 * Sets a macro (or macro group) breakpoint named by macro, module and part; the engine keeps it
	 * pending until the macro is found. An engine that cannot find it answers with an error that
	 * carries the breakpoint it made anyway.
	 */
	public void setDeferredMacroBreakpoint(boolean enabled, String macroName, String moduleName, String partName,
			OptionalBreakpointData optData, EPDC_Request.EProperty property)
			throws EngineRequestErrorException, EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".setDeferredMacroBreakpoint(" + macroName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		EPDC_EngineSession session = getEngineSession();
		if (!session.supportsMacroBreakpoints()) {
			throw new EngineRequestUnsupportedException();
		}

		short attributes = getBreakpointAttributes(enabled, true, false, optData);

		// As for deferred entry breakpoints, the id slot is 0 and the macro is named by the three
		// strings.
		EReqBreakpointMacro request = new EReqBreakpointMacro(attributes, optData.getEEveryClause(), macroName,
				moduleName, partName, optData.getEStdExpression2(null, session), optData.getThreadId(this), 0,
				optData.getBreakpointAction(), session);

		sendBreakpointRequest(request, property, optData);
	}

	// *** Monitored expressions ***

	/**
	 * Asks the engine to monitor an expression. The monitor comes back in a monitor change packet
	 * and is then added to this process. Returns after the reply, without waiting for an event.
	 * 
	 * @param location the context of the expression
	 * @param threadID the thread the expression is evaluated in
	 * @param expression the expression text
	 * @param radix the display radix
	 * @param attribute the request attribute: the monitor type, 0 for a program monitor
	 * @param viewString a view string, or null
	 * @param view the view, or null
	 * @param filePath the file's path on the engine's host, or null
	 * @param stmtNumber the statement number, or null to take the one of the location
	 * @throws EngineRequestException if the request fails
	 */
	public void monitorExpression(EStdView location, int threadID, String expression, byte radix, short attribute,
			String viewString, EStdView view, String filePath, String stmtNumber) throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".monitorExpression(" + expression + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		EStdExpression2 expr = new EStdExpression2(location, expression, threadID, 0, getEngineSession());

		// A statement number passed in always wins; when both it and the location are null, none
		// is sent.
		if (stmtNumber == null && location != null) {
			stmtNumber = getDebugEngine().getStmtNumber(location);
		}

		EReqExpression request = new EReqExpression(radix, attribute, expr, viewString, view, filePath, stmtNumber,
				getEngineSession());

		// Returns once the engine replies; the monitor object reaches this process later through
		// add(ExpressionBase).
		getDebugEngine().processRequest(request);
	}

	void add(ExpressionBase monitoredExpression) {
		synchronized (fMonitoredExpressions) {
			// A monitor with an id already present replaces the old one without cleaning it up.
			fMonitoredExpressions.put(monitoredExpression.getId(), monitoredExpression);
		}
		addEvent(new ExpressionAddedEvent(this, monitoredExpression));
	}

	/**
	 * Removes a monitor the engine deleted. The monitor queues its ended event for its own listeners
	 * before it is cleaned up.
	 */
	void removeMonitoredExpression(int expressionID) {
		ExpressionBase expression;
		synchronized (fMonitoredExpressions) {
			expression = fMonitoredExpressions.remove(expressionID);
		}
		if (expression != null) {
			// prepareToDie queues the ended event before doCleanup releases the monitor.
			expression.prepareToDie();
			expression.doCleanup();
		}
	}

	public ExpressionBase getMonitoredExpression(int expressionID) {
		synchronized (fMonitoredExpressions) {
			return fMonitoredExpressions.get(expressionID);
		}
	}

	public ExpressionBase[] getMonitoredExpressions() {
		synchronized (fMonitoredExpressions) {
			return fMonitoredExpressions.values().toArray(new ExpressionBase[fMonitoredExpressions.size()]);
		}
	}

	// *** Storage and memory ***

	void add(Storage storage) {
		// Only one storage monitor exists: a new one replaces the old, which is cleaned up first.
		// Re-adding the same object skips the cleanup, so a monitor still in use is not released.
		if (fStorage != null && fStorage != storage) {
			fStorage.cleanup();
		}
		fStorage = storage;
	}

	void removeStorage() {
		// Calling this twice is harmless; the second call finds null and does nothing.
		if (fStorage != null) {
			fStorage.cleanup();
			fStorage = null;
		}
	}

	public Storage getStorage() {
		return fStorage;
	}

	/**
	 * Memory read earlier may no longer be current (the program ran, or a value or register was
	 * changed). The memory blocks of this target keep the memory they read, so each one is told
	 * that its content changed and must be read again.
	 */
	void clearMemoryCache() {
		DebugPlugin plugin = DebugPlugin.getDefault();
		IDebugTarget target = getDebugTarget();
		// Without a running debug plugin or a target there are no memory blocks to notify.
		if (plugin == null || target == null) {
			return;
		}
		IMemoryBlock[] blocks = plugin.getMemoryBlockManager().getMemoryBlocks(target);
		// Avoids firing an empty event set when no memory block is open.
		if (blocks.length == 0) {
			return;
		}
		DebugEvent[] events = new DebugEvent[blocks.length];
		for (int i = 0; i < blocks.length; i++) {
			events[i] = new DebugEvent(blocks[i], DebugEvent.CHANGE, DebugEvent.CONTENT);
		}
		// All blocks are notified in one event set, so views refresh once rather than once per
		// block.
		plugin.fireDebugEventSet(events);
	}

	// *** Profile ***

	/**
	 * Saves the debug objects of this process (breakpoints, program monitors, exception filters,
	 * representations) in the program's profile file.
	 */
	public boolean saveDebugObjects(String profileName) {
		try {
			// Only IOException maps to false; any other exception from writing the profile
			// propagates to the caller.
			new ProgramProfile2(this).write(profileName);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Restores the debug objects the flags select from the program's profile file.
	 */
	public boolean restoreDebugObjects(String profileName, int flags) {
		ProgramProfile2 savedProfile = new ProgramProfile2();
		try {
			// The VersionException catch must come before the general one; otherwise an old-format
			// profile would report false instead of being migrated.
			savedProfile.read(profileName);
		} catch (ModelObjectInputStream.VersionException ve) {
			return DebuggerProfileMigrator.restoreUsingOldProfile(this, ve.actualStreamVersion, profileName, flags);
		} catch (Exception e) {
			// no profile yet, or one that cannot be read
			return false;
		}
		// The restore result decides the return value; flags select which saved objects are
		// applied.
		return savedProfile.restore(this, flags);
	}

	// *** Settings ***

	public boolean isPostMortem() {
		return fPostMortem;
	}

	/**
	 * Set when the engine debugs a post mortem image: the program cannot run any more.
	 */
	void setIsPostMortem() {
		fPostMortem = true;
	}

	public boolean isHeapCheckEnabled() {
		return fHeapCheckEnabled;
	}

	/**
	 * Records whether heap checking is wanted for the program; the setting is saved and restored
	 * with the program's profile. No engine request carries it.
	 */
	public void setHeapCheckEnabled(boolean enabled) throws EngineRequestException {
		// The throws clause is declared, but this body only stores the flag.
		fHeapCheckEnabled = enabled;
	}

	// *** Execution ***

	public ProcessStopInfo getProcessStopInfo() {
		return fProcessStopInfo;
	}

	public void setProcessStopInfo(ProcessStopInfo stopInfo) {
		fProcessStopInfo = stopInfo;
	}

	/**
	 * The process stopped (synchronous engines): the stop info is kept and the stop is reported to
	 * the listeners.
	 */
	void hasStopped(ProcessStopInfo stopInfo) {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".hasStopped()"); //$NON-NLS-1$
		}
		// The stop info is stored before the event is queued, so a listener that reads
		// getProcessStopInfo when the event fires sees this stop.
		fProcessStopInfo = stopInfo;
		addEvent(new ProcessStoppedEvent(this, this, stopInfo));
	}

	/**
	 * Runs the program until the next stop. The caller has already put the target and the threads
	 * in the running state.
	 * 
	 * @param exception true to run to the throw point of the current exception
	 */
	public void run(boolean exception) throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".run(" + exception + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// The request targets the engine's current thread, not a thread chosen by the caller.
		int threadID = getDebugEngine().getCurrentThreadID();
		EPDC_Request request;
		if (exception) {
			request = new EReqExecuteRunException(threadID, (short) 1, getEngineSession());
		} else {
			request = new EReqExecuteGo(threadID, getEngineSession());
		}
		getDebugEngine().processRequest(request);
	}

	/**
	 * Starts the prepared program and runs it to its main entry point. An engine without debug
	 * initialization already stops there when it prepares the program, so then nothing is sent.
	 */
	public void runToMainEntryPoint() throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".runToMainEntryPoint()"); //$NON-NLS-1$
		}

		// Returning quietly keeps callers from having to check the engine's capabilities
		// themselves.
		if (!getEngineSession().supportsDebugInitialization()) {
			return;
		}
		getDebugEngine().processRequest(new EReqStartPgm(getEngineSession()));
	}

	/**
	 * Halts the running program. The engine is busy with the run request, so the halt goes out as an
	 * immediate request; the stop arrives as the reply to the run request.
	 */
	public void halt() throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".halt()"); //$NON-NLS-1$
		}

		int threadID = getDebugEngine().getCurrentThreadID();
		// The thread id is passed both in the request and to the engine, which sends it without
		// waiting for the pending run to finish.
		getDebugEngine().processImmediateRequest(new EReqRemoteHalt(threadID, getEngineSession()), threadID);
	}

	/**
	 * Terminates the program (kill or cancel, as the engine's terminate types define). Its end
	 * arrives with the reply and ends this process.
	 */
	public void terminate(byte terminateType) throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".terminate(" + terminateType + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		DebugEngine engine = getDebugEngine();
		// Until the terminate request has gone out, the request processor lets no other request
		// through. Without a connection there is no processor; the request then fails as such.
		if (engine.isConnected()) {
			engine.setProgramTerminating();
		}
		// Sent whether or not the engine is connected; without a connection the request fails as
		// described above.
		engine.processRequest(new EReqTerminatePgm(terminateType, getEngineSession()));
	}

	/**
	 * Detaches the debugger from the program, which goes on running or ends as the action says.
	 */
	public void detach(int detachAction) throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".detach(" + detachAction + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Uses getProcessID, so a team session's replacement id is the one the engine receives.
		getDebugEngine().processRequest(new EReqProcessDetach(getProcessID(), detachAction, getEngineSession()));
	}

	/**
	 * The program ended. Its threads end with it, and the listeners hear of the end once. Events are
	 * read from the listeners when they fire, so the listeners are kept.
	 */
	void setEnded() {
		// Guards against a second end report, for example program end followed by session end, so
		// ProcessEndedEvent is queued at most once.
		if (fEnded) {
			return;
		}
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".setEnded()"); //$NON-NLS-1$
		}
		fEnded = true;
		// Threads are removed first, so their end events are queued before the process's own end
		// event.
		endThreads();
		addEvent(new ProcessEndedEvent(this, this));
	}

	/**
	 * The engine detached from the program: for the debugger the process is gone.
	 */
	void hasDetached() {
		if (fDetached) {
			return;
		}
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".hasDetached()"); //$NON-NLS-1$
		}
		// Like setEnded, the flag makes repeated detach reports queue only one
		// ProcessDetachedEvent.
		fDetached = true;
		endThreads();
		addEvent(new ProcessDetachedEvent(this, this));
	}

	private void endThreads() {
		// Iterates a snapshot, so remove can change the thread map during the loop.
		for (DebuggeeThread thread : getThreads()) {
			remove(thread);
		}
	}

	// *** Program output, error and code coverage ***

	void programOutput(String[] lines) {
		// The streams proxy, as a listener, receives these lines through the queued event.
		addEvent(new ProcessPgmOutput(this, this, lines));
	}

	void programError(String[] lines) {
		addEvent(new ProcessPgmError(this, this, lines));
	}

	/**
	 * Queues the code coverage data of a reply for the listeners that take it.
	 */
	void processCCEvent(ProcessCCEvent event) {
		// The event is built by the caller and queued unchanged.
		addEvent(event);
	}

	// *** IProcess ***

	public IStreamsProxy getStreamsProxy() {
		return fStreamsProxy;
	}

	public void setAttribute(String key, String value) {
		synchronized (fAttributes) {
			// The map lock is released before the change event fires, so listeners calling
			// getAttribute do not contend with this method.
			fAttributes.put(key, value);
		}
		fireChangeEvent(DebugEvent.UNSPECIFIED);
	}

	public String getAttribute(String key) {
		synchronized (fAttributes) {
			return fAttributes.get(key);
		}
	}

	/**
	 * The engine reports no exit code, so an ended program gives 0.
	 */
	public int getExitValue() throws DebugException {
		// Asking before the process has ended is an error rather than a placeholder value.
		if (!isTerminated()) {
			throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", //$NON-NLS-1$
					DebugException.TARGET_REQUEST_FAILED, "The process has not ended", null)); //$NON-NLS-1$
		}
		return 0;
	}

	/**
	 * The program can be terminated while the engine takes its terminate request: not while a
	 * synchronous engine runs it (the target's terminate then ends the connection), nor once the
	 * connection is ending.
	 */
	public boolean canTerminate() {
		// Both conditions are read at the time of the call, so the answer can change as soon as
		// the engine's state does.
		return !isTerminated() && getDebugEngine().isAcceptingRequests();
	}

	/**
	 * True once the program ended, the engine detached from it, or the process was cleaned up.
	 */
	public boolean isTerminated() {
		// Any one of the three conditions is enough; none of them is ever reset here.
		return fEnded || fDetached || haveDoneCleanup();
	}

	/**
	 * Terminates the program with the terminate type of the session.
	 */
	public void terminate() throws DebugException {
		// A no-op once terminated, so calling it twice sends at most one request from this method.
		if (isTerminated()) {
			return;
		}
		try {
			terminate(getEngineSession().getTerminateType());
		} catch (EngineRequestException e) {
			// The engine failure is wrapped with its message and cause so debug platform callers
			// get a DebugException.
			throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", //$NON-NLS-1$
					5012, e.getMessage(), e));
		}
	}

	// *** Cleanup ***

	@Override
	protected void doCleanupDetails() {
		// Cleanup order: threads, then modules (which take their parts along), monitors, the
		// storage monitor, and last the stop info.
		endThreads();
		// A snapshot is iterated, because removeModule changes the module map.
		for (Module module : getModules(false)) {
			removeModule(module.getId());
		}
		for (ExpressionBase expression : getMonitoredExpressions()) {
			removeMonitoredExpression(expression.getId());
		}
		removeStorage();
		fProcessStopInfo = null;
	}
}
