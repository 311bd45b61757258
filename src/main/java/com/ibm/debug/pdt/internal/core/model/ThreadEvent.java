package com.ibm.debug.pdt.internal.core.model;

/**
 * Used for passing along thread events.
 */
public abstract class ThreadEvent extends ModelEvent {
	private static final long serialVersionUID = 20080213L;
	/**
	 * Because the field is transient, the thread is not serialized, and getThread() returns null
	 * after deserialization.
	 */
	private transient DebuggeeThread _thread = null;
	
	/**
	 * Constructor
	 * @param thread The thread this event refers to.
	 */
	ThreadEvent(Object source, DebuggeeThread thread) {
		super(source);
		_thread = thread;
	}
	
	/**
	 * Returns the thread for this event.
	 * @return Returns the thread for this event.
	 */
	public DebuggeeThread getThread() {
		return _thread;
	}
}
