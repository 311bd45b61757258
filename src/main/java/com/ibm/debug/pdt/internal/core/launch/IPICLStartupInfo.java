package com.ibm.debug.pdt.internal.core.launch;

import com.ibm.debug.pdt.internal.core.IDebugSessionStartupInfo;

/**
 * Interface for PICL start debuggee startup parameters. Extend this from
 * <code>IDebugSessionStartupInfo</code>. This base interface can be implemented to
 * start the mapper either in attach mode or load (run arguments) mode.
 */
public interface IPICLStartupInfo extends IDebugSessionStartupInfo
{
    /**
     * Startup behaviour is a plain int. PICLAttachInfo sets it to -1 when built without engine
     * parameters.
     */
    public int getStartupBehaviour();
    public byte getLanguage();
}
