package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EPDC_Request;

/**
 * Event object which is fired when an error occurs on the debug engine thread.
 * It's passed to any listeners of the debug engine, giving them the return code,
 * message, and
 * request that caused the error.
 */
public class ErrorOccurredEvent extends ModelEvent
{
	//! Return code from engine
	private int _returnCode;
	//! Message returned with return code
	private String _message;
	//! The request that caused the error
	private EPDC_Request _request;
	
	private static final long serialVersionUID = 20050525L;

	/**
	 * Create a new event object with the given source, return code,
	 * message, and request.
	 * @param source
	 * @param returnCode
	 * @param message
	 * @param request
	 */
	ErrorOccurredEvent(Object source, int returnCode, String message, EPDC_Request request)
	{
		// ErrorOccurredEngineTerminator acts only when this source is a DebugEngine.
		super(source);
		// Values are stored as passed with no checks, so message and request may be null.
		_returnCode = returnCode;
		_message = message;
		_request = request;
	}

	/**
	 * @return Return code from engine
	 */
	public int getReturnCode()
	{
		return _returnCode;
	}
	
	/**
	 * @return Message returned with return code
	 */
	public String getMessage()
	{
		return _message;
	}
	
	/**
	 * @return The request that caused the error
	 */
	public EPDC_Request getRequest()
	{
		return _request;
	}


	/**
	 * @see ModelEvent#fire(IModelEventListener)
	 */
	@Override
	void fire(IModelEventListener listener)
	{
		((IDebugEngineEventListener)listener).errorOccurred(this);	
	}


}
