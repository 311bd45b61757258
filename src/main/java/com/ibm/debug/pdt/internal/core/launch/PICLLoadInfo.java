/*
 * Describes a session that loads a program: the launch configuration, the program name and
 * parameters, the engine language and the startup behaviour. Everything is fixed at construction
 * except the program name.
 */
package com.ibm.debug.pdt.internal.core.launch;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Implementation for PICL load debuggee startup parameters.
 */
public class PICLLoadInfo
       extends PICLAbstractStartupInfo
       implements IPICLLoadInfo
{
    private String fProgramName;
    private String fProgramParms;

    /**
     * Constructor PICLLoadInfo
     * @param launchConfig the configuration being launched
     * @param programName the program to load
     * @param programParms its parameters
     * @param language the engine language id of the program, 0 if unknown
     * @param startupBehaviour 1 runs to main, 2 runs to a breakpoint
     */
    public PICLLoadInfo(ILaunchConfiguration launchConfig, String programName, String programParms, byte language, int startupBehaviour)
    {
        super();
        fLaunchConfig = launchConfig;
        // The title comes from the configuration's name, so launchConfig must not be null. Because
        // no engine parameters are set, getTitle returns this name unchanged.
        fTitle = launchConfig.getName();
        fProgramName = programName;
        fProgramParms = programParms;
        fLanguage = language;
        setStartupBehaviour(startupBehaviour);
    } // constructor

    /**
     * The only value that can change after construction; getProgramName returns whatever was set
     * last.
     */
    public void setProgramName(String name)
    {
        fProgramName = name;
    } // setProgramName

    public String getProgramName()
    {
        return fProgramName;
    } // getProgramName

    public String getProgramParms()
    {
        return fProgramParms;
    } // getProgramParms
}
