/*
 * Request failure meaning the engine connection was lost; getMessage always returns the fixed
 * lost-connection text, whatever cause is wrapped.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PICLMessages;

public class EngineConnectionException extends EngineRequestException
{
    private static final long serialVersionUID = 20050525;

    public EngineConnectionException()
    {
    }

    public EngineConnectionException(Throwable exception)
    {
        super(exception);
    }

    public String getMessage()
    {
        return PICLMessages.picl_common_connection_lost;
    }
}
