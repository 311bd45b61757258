/*
 * Checked exception, since it extends Throwable directly; one constructor takes its message from
 * an ErrorOccurredEvent.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.ErrorOccurredEvent;

public class PICLException extends Throwable
{
    private static final long serialVersionUID = 20050525;

    public PICLException()
    {
        super();
    }

    public PICLException(String message)
    {
        super(message);
    }

    public PICLException(ErrorOccurredEvent errorEvent)
    {
        super(errorEvent.getMessage());
    }
}
