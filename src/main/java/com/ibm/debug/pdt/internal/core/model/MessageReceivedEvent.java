/*
 * Event carrying a text message and the request it relates to; fire hands it to a debug engine
 * listener.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EPDC_Request;

public class MessageReceivedEvent extends ModelEvent
{
    private static final long serialVersionUID = 20061106L;
    
	private String _message;
    
    /**
     * Transient, so it is null after deserialization while the message string survives.
     */
    private transient EPDC_Request fRequest;

	MessageReceivedEvent(Object source, String message, EPDC_Request request)
	{
		super(source);
        
        fRequest = request;
		_message = message;
	}

	public String getMessage()
	{
		return _message;
	}
    
    public EPDC_Request getRequest()
    {
        return fRequest;
    }

	void fire(IModelEventListener listener)
	{
		((IDebugEngineEventListener) listener).messageReceived(this);
	}
}
