package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PICLMessages;
import com.ibm.debug.pdt.internal.epdc.EPDC_Reply;

import org.eclipse.osgi.util.NLS;

/**
 * This exception is thrown when the engine connection returns something other
 * than success after we invoked a request on the engine.
 */
public class EngineRequestErrorException extends EngineRequestException
{
	/**
	 * Serialization version for this exception type.
	 */
	private static final long serialVersionUID = 20050525L;

    private EPDC_Reply fReply;

	/**
	 * The reply must not be null; its message text, which may be null, becomes the exception
	 * message and the full reply is kept for callers.
	 */
	EngineRequestErrorException(EPDC_Reply reply)
	{
		super(reply.getMessageText());

		// save the reply
        fReply = reply;
	}

    /**
     * Access the return code of the engine reply.
     * @return The return code from the transport.
     */
    public int getReturnCode()
    {
        return fReply.getReturnCode();
    }
    
    /**
     * Access the reply from the engine.
     * @return The reply from the transport.
     */
    public EPDC_Reply getReply()
    {
        return fReply;
    }
    
    @Override
    public String getMessage()
    {
        // Only a null engine message falls back to localized text built from the return code; an
        // empty message is returned unchanged.
        if (super.getMessage() == null)
        {
            // If no message text, then use return code.
            return NLS.bind(PICLMessages.picl_debug_target_no_message_text2,Integer.toString(getReturnCode()));
        }
        else
        {
            // If message text, then use it.
            return super.getMessage();
        }
    }
    
    /**
     * Return if this exception has a message from the engine.
     * @return True if the engine returned a populated message, false otherwise
     */
    public boolean isEngineMessage()
    {
        // Unlike getMessage, both null and empty text count as no engine message here.
        if (super.getMessage() == null || super.getMessage().length() == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}
