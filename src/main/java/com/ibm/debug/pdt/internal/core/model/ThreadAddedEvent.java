package com.ibm.debug.pdt.internal.core.model;

/**
 * This event is fired when a thread is added to the list.
 */
public class ThreadAddedEvent extends ThreadEvent {
 	private static final long serialVersionUID = 20050525L;
	ThreadAddedEvent(Object source, DebuggeeThread newThread) {
		super(source, newThread);
	}

	/**
	 * Unlike the other thread events, the listener must be an IProcessEventListener here.
	 */
	@Override
	void fire(IModelEventListener listener) {
		((IProcessEventListener) listener).threadAdded(this);
	}
}
