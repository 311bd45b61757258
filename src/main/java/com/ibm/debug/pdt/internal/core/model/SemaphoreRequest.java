package com.ibm.debug.pdt.internal.core.model;

/**
 * Implements a basic semaphore for one-at-a-time model requests.
 */
public class SemaphoreRequest 
{
	private EPDCRequestProcessor fRequestProcessor;
	/**
	 * Only read or written inside synchronized methods.
	 */
	private volatile boolean fBusy = false;
	
	public SemaphoreRequest(EPDCRequestProcessor requestProcessor)
	{
		fRequestProcessor = requestProcessor;
	}
	
	/**
	 * Waits until the semaphore is free, then takes it.
	 * 
	 * @throws EngineRequestException an {@link EngineBusyException} if isAcceptingRequests(false) returns false,
	 * or an {@link EngineConnectionException} if the wait is interrupted.
	 */
	public synchronized void waitIfBusy() throws EngineRequestException
	{
		// Refuse the request up front if the engine is not accepting requests.
		if (!fRequestProcessor.isAcceptingRequests(false))
			throw new EngineBusyException();

		while (fBusy) {
			try
			{
				// Woken by #release; the loop guards against spurious wakeups.
				wait();
			}
			catch (InterruptedException ie)
			{
				throw new EngineConnectionException();
			}
		}
		// The caller now holds the semaphore and must call release, or every later waiter blocks.
		fBusy = true;
	}
	
	/**
	 * Frees the semaphore and wakes one waiting thread.
	 */
	public synchronized void release()
	{
		// Releasing a free semaphore does nothing, so a second release wakes no one.
		if (fBusy) {
			fBusy = false;
			notify();
		}
	}

	/**
	 * Returns whether the semaphore is currently taken.
	 */
	public synchronized boolean isBusy()
	{
		return fBusy;
	}

	/**
	 * Marks the semaphore as taken without waiting.
	 */
	public synchronized void setBusy()
	{
		// Sets the flag even if someone already holds the semaphore, and skips the
		// accepting-requests check.
		fBusy = true;
	}
}
