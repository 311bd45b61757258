package com.ibm.debug.pdt.internal.core.model;

/**
 * This event is fired when a thread in the list terminates.
 *
 */
public class ThreadEndedEvent extends ThreadEvent {
 	private static final long serialVersionUID = 20050525L;
	ThreadEndedEvent(Object source, DebuggeeThread thread) {
		super(source, thread);
	}

	/**
	 * The listener must implement IThreadEventListener, or this cast throws ClassCastException.
	 */
	@Override
	void fire(IModelEventListener listener) {
		((IThreadEventListener) listener).threadEnded(this);
	}
}
