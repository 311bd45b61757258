package com.ibm.debug.pdt.core;

/**
 * This interface defines the API for operating with z PICL Debug Engines.
 */
public interface IPDTzPICLDebuggerEngine extends IPDTDebuggerEngine {
    
    public static final String  IRMTDBGZ        = "irmtdbgz";                    //$NON-NLS-1$    
    /**
     * The executable name is the base name plus the suffix, giving irmtdbgz.exe.
     */
    public static final String  IRMTDBGZ_EXE    = IRMTDBGZ + ".exe";             //$NON-NLS-1$
    
    /**
     * Command-line argument prefixes ending in an equals sign; the value is appended directly, so
     * ARG_QZPCMPORT with port 8001 gives -qzpcmport=8001.
     */
    public static final String  ARG_QZPCMHOST   = "-qzpcmhost=";                 //$NON-NLS-1$
    public static final String  ARG_QZPCMPORT   = "-qzpcmport=";                 //$NON-NLS-1$
    public static final String  ARG_QZPCMKEY    = "-qzpcmkey=";                  //$NON-NLS-1$
    public static final String  ARG_QZSECURE    = "-qsecure=";                   //$NON-NLS-1$
    public static final String  ARG_QZKEYSTORELOC = "-qkeystoreloc=";            //$NON-NLS-1$
    public static final String  ARG_QZKEYSTOREPASS = "-qkeystorepass=";          //$NON-NLS-1$    
    
    public static final String PROTOCOL_VERSION_901 = "01010020";  
    
    /**
     * Launch the Local (workstation) engine, and connect it (Takes Key and Engine Level)
     * @param Port the port for the engine to send EPDC
     * @param Args engine args a (String[]) args that the engine needs
     * @param Key For security, the key used to authenticate the engine launch
     * @param EngineLevel the String for the engine level
     * @return true if the engine was signed on.
     */
    public abstract boolean launchEngine( int Port, String[] Args, String Key, String EngineLevel );
    /**
     * Remote forms take a host; this one adds an offered cipher suite to the secure variant's
     * keystore location and password.
     */
    public boolean launchEngine( String Host, int Port, String Key, boolean secure, String keystoreLocation, String keystorePassword, String offeredcipherSuite );
    public boolean launchEngine( String Host, int Port, String Key);
    public boolean launchEngine( String Host, int Port, String Key, boolean secure, String keystoreLocation, String keystorePassword);
}
