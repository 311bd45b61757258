/*
 * Connection failure that reports the terminated-connection text instead; it has only the implicit
 * no-argument constructor.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PICLMessages;

public class EngineConnectionTerminatedException extends EngineConnectionException
{
    private static final long serialVersionUID = 20060620;

    public String getMessage()
    {
        return PICLMessages.picl_common_connection_terminated;
    }
}
