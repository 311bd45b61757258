package com.ibm.debug.pdt.internal.core.model;

/**
 * This a special listener that's attached to a debug engine only when it
 * begins terminating. It listens for any error conditions, such as those caused by
 * the ending thread invoking more actions on the debug engine, and causes the
 * engine to finish terminating.
 */
class ErrorOccurredEngineTerminator extends DebugEngineEventAdapter
{
	@Override
	public void errorOccurred(ErrorOccurredEvent event)
	{
		// get the event source
		
		DebugEngine engine;
		try
		{
			// Events whose source is not a DebugEngine are ignored.
			engine = (DebugEngine)event.getSource();	
		}
		catch (ClassCastException e)
		{
			return;
		}
		
		// remove the listener since we've been triggered already
		
		engine.removeListener(this);
		
		// try to destroy the connection
		
		try
		{
			// The listener is already removed, so an error raised while terminating does not
			// re-enter this handler; termination failures are ignored.
			engine.terminate();
		}
		catch (EngineRequestException e2)	{}
	}

}
