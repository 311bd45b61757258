package com.ibm.debug.pdt.core;

import java.net.URL;

/**
 * An engine launcher launches the engine used by the platform debugger. Engines may be launched
 * using an installed or user-specified install location.
 */
public interface IPDTDebuggerEngine
{
	public URL getInstallDirectory();
	
	/**
	 * The three-argument form below documents that a null directory means the current process's
	 * working directory.
	 */
	public boolean launchEngine(int engineType, String[] vm_arguments);

    /**
     * Method launchEngine(...)
     * launch the engine server.
     * @param engineType The type of engine to launch.
     * @param vm_arguments An array of VM arguments used to launch the engine.
     * @param directory The working directory for the engine. If null, then the
     * working directory of the current PICL process is used.
     * @return boolean True if successful.
     */
    public boolean launchEngine(int engineType, String[] vm_arguments, String directory);
}
