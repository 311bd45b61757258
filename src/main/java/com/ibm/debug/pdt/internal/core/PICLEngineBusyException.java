/*
 * PICLException subtype with no state of its own, so callers can catch it apart from the general
 * type.
 */
package com.ibm.debug.pdt.internal.core;

public class PICLEngineBusyException extends PICLException
{
    private static final long serialVersionUID = 20050525;

    public PICLEngineBusyException()
    {
        super();
    }

    public PICLEngineBusyException(String message)
    {
        super(message);
    }
}
