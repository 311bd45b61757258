package com.ibm.debug.pdt.internal.core.model;

/**
 * This event is fired when a thread in the list changes.
 */
public class ThreadChangedEvent extends ThreadEvent {
	private static final long serialVersionUID = 20050525L;
	/**
	 * This flag is set only from the constructor and stays false unless the caller passes true.
	 */
	private boolean fStateChanged = false;

	ThreadChangedEvent(Object source, DebuggeeThread thread, boolean stateChanged) {
		super(source, thread);
		fStateChanged = stateChanged;
	}

	/**
	 * The listener must implement IThreadEventListener, or this cast throws ClassCastException.
	 */
	@Override
	void fire(IModelEventListener listener) {
		((IThreadEventListener) listener).threadChanged(this);
	}
	
	public boolean isStateChanged() {
		return fStateChanged;
	}
}
