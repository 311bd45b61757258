package com.ibm.debug.pdt.core;

/**
 * A simple API for listening to the message events.
 */
public interface IMessageListener
{
    /**
     * Called by PDTDebugUtils.fireMessageEvent on the firing thread while its listener list is
     * locked.
     */
    public void messageEventFired(IMessageEvent event);
}
