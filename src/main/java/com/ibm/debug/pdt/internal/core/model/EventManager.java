package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Helper class for managing the firing of events when objects change state.
 */
class EventManager
{
	/**
	 * A list of the queued events to fire.
	 */
	private LinkedList<QueuedEvent> 	fQueuedEvents;
	
	// Set while the queued events are being fired
	private boolean fCurrentlyFiringQueuedEvents;
	
	EventManager()
	{
		super();
		
		fQueuedEvents = new LinkedList<QueuedEvent>();
		fCurrentlyFiringQueuedEvents = false;
	}
	
	
	/**
	 * Only queues the event; nothing reaches listeners until fireAllQueuedEvents runs. The queue
	 * lock makes this callable from any thread.
	 */
	void addEvent( ModelEvent anEvent, IDebugEventProvider aSource)
	{
		if( PDTCorePlugin.fModelEvents )
		{
			PDTCoreUtils.logString( this, new StringBuilder().append( ".addEvent( " ).append( PDTCoreUtils.getBaseName( anEvent ) ).append( " )" ).toString() ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// Queue up the event to happen later when the state thread has released the lock.
		synchronized( fQueuedEvents )
		{
			fQueuedEvents.addLast( new QueuedEvent( anEvent, aSource ) );
		}
	}
	
	/**
	 * Like addEvent(ModelEvent, IDebugEventProvider), but the event goes to the given listeners,
	 * taken when the event is queued.
	 */
	void addEvent( ModelEvent anEvent, Collection<IModelEventListener> listeners)
	{
		if( PDTCorePlugin.fModelEvents )
		{
			PDTCoreUtils.logString( this, new StringBuilder().append( ".addEvent( " ).append( PDTCoreUtils.getBaseName( anEvent ) ).append( " )" ).toString() ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		synchronized( fQueuedEvents )
		{
			fQueuedEvents.addLast( new QueuedEvent( anEvent, listeners.toArray( new IModelEventListener[listeners.size()] ) ) );
		}
	}
	
	/**
	 * A listener that throws is logged and skipped so the remaining listeners still get the event;
	 * null entries are ignored.
	 */
	void fireEvent(ModelEvent anEvent, IModelEventListener[] listeners)
	{
		if( PDTCorePlugin.fModelEvents )
		{
			PDTCoreUtils.logString( this, new StringBuilder().append( ".fireEvent( " ).append( PDTCoreUtils.getBaseName( anEvent ) ).append( " )" ).toString() ); //$NON-NLS-1$ //$NON-NLS-2$
		}

		for( IModelEventListener listener : listeners )
		{
			if( listener != null )
			{
				try
				{
					anEvent.fire( listener );
				}
				catch( Exception e )
				{
					// Something bad has happened processing the event.
					PDTCoreUtils.logError( e );
				}
			}
		}
	}
	
	/**
	 * Returns true when a drain is already under way, for instance a listener calling back in, and
	 * false after this call drains the queue.
	 */
	protected boolean fireAllQueuedEvents()
	{
		if( PDTCorePlugin.fModelEvents )
		{
			PDTCoreUtils.logString( this, ".fireAllQueuedEvents()" ); //$NON-NLS-1$
		}
		
		if( fCurrentlyFiringQueuedEvents )
		{
			// Prevent this from happening while we're currently firing events
			return true;
		}
		
		fCurrentlyFiringQueuedEvents = true;
		
		QueuedEvent queuedEvent;
		
		if( PDTCorePlugin.fModelEvents )
		{
			PDTCoreUtils.logString( this, " begin firing events" ); //$NON-NLS-1$
		}
		// The lock is held for the whole drain, so other threads adding events wait; events queued
		// by listeners on this thread are drained by the same loop.
		synchronized( fQueuedEvents )
		{
			// Fire the queued events later when the state thread has released the lock.
			while( !fQueuedEvents.isEmpty())
			{
				queuedEvent = fQueuedEvents.removeFirst();
				if( queuedEvent != null )
				{
					fireEvent( queuedEvent.getEvent(), queuedEvent.getListeners());
				}
			}
		}
		if( PDTCorePlugin.fModelEvents )
		{
			PDTCoreUtils.logString( this, " finished firing events" ); //$NON-NLS-1$
		}

		fCurrentlyFiringQueuedEvents = false;
		return false;
	}
	
	/**
	 * Purge all events we havent yet sent as there are no listeners
	 * Lock the list of events as we traverse it
	 */
	void purgeEventQueue()
	{
		if( PDTCorePlugin.fModelEvents )
		{
			PDTCoreUtils.logString( this, ".purgeEventQueue()" ); //$NON-NLS-1$
		}
		synchronized( fQueuedEvents )
		{
			// Pending events are dropped without being delivered.
			fQueuedEvents.clear();
		}
	}
	
	
}
