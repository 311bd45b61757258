package com.ibm.debug.pdt.internal.core.model;

/**
 * Abstract base class for events related to the Host type
 */
public abstract class HostEvent extends ModelEvent
{
	private static final long serialVersionUID = 20080213L;
	/**
	 * Not serialized, so getHost returns null on a deserialized event.
	 */
	private transient Host _host;
	
	HostEvent(Object source, Host host)
	{
		super(source);
		_host = host;
	}

    public Host getHost()
    {
        return _host;
    }
    
}
