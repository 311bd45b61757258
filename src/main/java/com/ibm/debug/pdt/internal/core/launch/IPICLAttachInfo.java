package com.ibm.debug.pdt.internal.core.launch;

/**
 * Interface for PICL attach startup parameters.
 */
public interface IPICLAttachInfo extends IPICLStartupInfo
{
    /**
     * The process ID is kept as a String, not as a number.
     */
    public String getProcessID();
    public String getProcessPath();
}
