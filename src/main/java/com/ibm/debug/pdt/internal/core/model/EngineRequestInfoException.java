package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EPDC_Reply;

/**
 * This exception is thrown when the engine returns an information message
 * after we invoked a request on the engine.
 */
public class EngineRequestInfoException extends EngineRequestException
{
	private static final long serialVersionUID = 20061207L;

    private EPDC_Reply fReply;

	/**
	 * The reply must not be null; its message text, possibly null, becomes the exception message
	 * while the whole reply is kept.
	 */
	EngineRequestInfoException(EPDC_Reply reply)
	{
		super(reply.getMessageText());

		// save the reply
        fReply = reply;
	}

    /**
     * Access the reply from the engine.
     * @return The reply from the transport.
     */
    public EPDC_Reply getReply()
    {
        return fReply;
    }
}
