package com.ibm.debug.pdt.internal.core.launch;

/**
 * Interface for PICL load debuggee startup parameters.
 */
public interface IPICLLoadInfo extends IPICLStartupInfo
{
    /**
     * Only the program name can be set here. Program parameters are read-only.
     */
    public void setProgramName(String name); 

    public String getProgramName();

    public String getProgramParms();
}
