package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PICLMessages;

/**
 * This exception is thrown when a failure occurs during a request on the debug
 * engine. This is a base class for other exceptions to build from.
 */
public class EngineRequestException extends Exception
{
	private static final long serialVersionUID = 20050525L;

	/**
	 * Subclasses with no specific text get the generic request-failed message.
	 */
	protected EngineRequestException()
	{
		super(PICLMessages.picl_debug_target_error_request_failed);
	}
	
	public EngineRequestException(String message)
    {
        super(message);
    }

    /**
     * The cause's description becomes the message when none is given.
     */
    protected EngineRequestException(Throwable cause)
	{
		super(cause);
	}

	protected EngineRequestException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
