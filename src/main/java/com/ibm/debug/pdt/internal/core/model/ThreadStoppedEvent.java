/*
 * Thread event that carries the engine's stop information and is delivered to each listener
 * through its threadStopped callback.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

public class ThreadStoppedEvent extends ThreadEvent
{
    private static final long serialVersionUID = 20060613L;

    private ProcessStopInfo fStopInfo;

    public ThreadStoppedEvent(Object source, DebuggeeThread thread, ProcessStopInfo stopInfo)
    {
        super(source, thread);
        fStopInfo = stopInfo;
    }

    /**
     * Casts each listener, so only IThreadEventListener instances may be passed here.
     */
    void fire(IModelEventListener listener)
    {
        ((IThreadEventListener) listener).threadStopped(this);
    }
    
    public ProcessStopInfo getStopInfo()
    {
        return fStopInfo;
    }
}
