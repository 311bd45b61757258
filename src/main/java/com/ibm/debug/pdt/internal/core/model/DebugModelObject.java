package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugElement;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.debug.core.model.IDebugTarget;

/**
 * An object in the debug model.  A debug model object is an object that generates events
 * and supports listeners for those events.  It also has a reference to the model object
 * at the root of the hierarchy, a PDTDebugTarget object.
 */
public abstract class DebugModelObject extends PDTDebugElement implements IDebugEventProvider {
	/**
	 * The concurrent set lets listeners be added or removed while events are being fired. A
	 * listener added twice is held once.
	 */
	private transient Set<IModelEventListener> fEventListeners = Collections.newSetFromMap(new ConcurrentHashMap<IModelEventListener, Boolean>());
	private transient EventManager fEventManager;
	
	/** Empty constructor required for the breakpoints to be serializable */ 
	DebugModelObject() {

	}

	/**
	 * Constructor for a DebugModelObject.  This object needs a reference to the debug Target, and the debug engine
	 * @param debugEngine the debugEngine used to process this object's requests
	 */
	DebugModelObject(DebugEngine debugEngine) {
		// A null engine gives a null target rather than failing here.
		this((debugEngine == null)? null : debugEngine.getDebugTarget(), debugEngine);
	}
	
	/**
	 * Construct a debuggee model object for the input object's owning PDT target.  Note that the
	 * process parent is optionally null for threads which may not have a process (eg non-execution threads).
	 * @param debugEngine the Debug Engine
	 * @param parent the parent may be null, but better the parent than a debug process for those threads that may not 
	 * belong to a process, such as non-execution threads.
	 */
	DebugModelObject(DebugEngine debugEngine, PDTDebugElement parent) {
		this((debugEngine == null)? null : debugEngine.getDebugTarget(), debugEngine, parent);
	}
	
	DebugModelObject(IDebugTarget debugTarget, DebugEngine debugEngine) {
		this(debugTarget, debugEngine, null);
	}
	
	DebugModelObject(IDebugTarget debugTarget, DebugEngine debugEngine, PDTDebugElement parent) {
		super(debugTarget, debugEngine, parent);
	}

	/**
	 * Adds a ModelEventListener to this DebugModelObject
	 * @param eventListener the ModelEventListener to add to this DebugModelObject's list of listeners.
	 */
	@Override
	public void addListener(IModelEventListener eventListener) {
		if (PDTCorePlugin.fModelEvents) {
			PDTCoreUtils.logString(this, ".addEventListener(" + PDTCoreUtils.getBaseName(eventListener) + ")");
		}
		
		fEventListeners.add(eventListener);
	}
	
	/**
	 * Removes a ModelEventListener from this DebugModelObject
	 * @param eventListener the ModelEventListener to remove from this DebugModelObject's list of listeners
	 */
	@Override
	public void removeListener(IModelEventListener eventListener) {
		fEventListeners.remove(eventListener);
	}
	
	/**
	 * This adds an event to the list of events that this object is responsible for.
	 * In this Base Class, adding an event means that it is placed into the EventManager
	 * for firing at the correct time.  
	 * Derived classes may differ from this behavior.
	 * @param event
	 */
	public void addEvent(ModelEvent event) {
		// The manager is fetched from the engine on the first addEvent, so the engine must be set
		// by then.
		if (fEventManager == null) {
			fEventManager = getDebugEngine().getEventManager();
		}
		
		fEventManager.addEvent(event, this);
	}
	
	/** 
	 * Immediately fire the input event, without waiting for the EventManager. 
	 * @param event
	 */
	public void fireEvent(ModelEvent event) {
		// Handle events fired before there is an Event Manager
		if (fEventManager == null) {
			// The manager is only set by addEvent, so an object that never queued an event drops
			// fired events silently.
			return;
		}

		fEventManager.fireEvent(event, getListeners());
	}
	
	protected void removeAllEventListeners() {
		fEventListeners.clear();
	}

	@Override
	public IModelEventListener[] getListeners() {
		// Firing works on this array snapshot, so listener changes during delivery do not affect
		// the current event.
		return fEventListeners.toArray(new IModelEventListener[fEventListeners.size()]);
	}
	
	@Override
	public String getLabel() {
		// Subclasses are expected to override this placeholder label.
		return new StringBuilder("**UNDEFINED** label for ").append(this.getClass().getName()).toString();
	}
}
