package com.ibm.debug.pdt.epdc;

public class CopyRight
{
    /**
     * Declared transient, which has no effect on a static field.
     */
    public static final transient String IBMCopyRight = "(C) Copyright Example Corp. 1995, 2014. All rights reserved.";
}
