/*
 * Holds the startup description of a debug session as plain state: subclasses fill the protected
 * fields in their constructors, and the launch code reads them back through the getters. The
 * engine parameters and the startup behaviour are private and change only through their setters.
 * The title is the one derived value: it falls back to the engine parameters' title when no title
 * of its own was set.
 */
package com.ibm.debug.pdt.internal.core.launch;

import com.ibm.debug.pdt.internal.core.EngineParameters;

import java.net.Socket;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Base of the startup parameters of a debug session (load, attach, or connect only). The debug
 * target keeps it while the session starts; a thread waiting for the engine to connect may wait
 * on it, and the target calls notifyAll on it once the engine is connected.
 * <p>
 * The session description is held in the protected fields, which the subclass describing a
 * session fills in.
 */
public class PICLAbstractStartupInfo implements IPICLStartupInfo
{
    /**
     * What to do once the program is loaded: 1 run to main, 2 run to a breakpoint. -1 when
     * unknown.
     */
    private int fStartupBehaviour;

    /**
     * Null unless the engine-parameter constructor or setEngineParms supplies it; getTitle reads
     * it only when fTitle is null.
     */
    private EngineParameters fEngineParms;

    protected ILaunchConfiguration fLaunchConfig;
    protected IProject fProject;
    protected String fTitle;
    protected Socket fEngineConnection;
    protected Properties fProperties;

    /** The engine language id of the debuggee, 0 if unknown */
    protected byte fLanguage;

    /** Whether the user must be authenticated with fUserId and fPassword when connecting */
    protected boolean fAuthenticateSession;
    protected String fUserId;
    protected String fPassword;

    /**
     * Leaves every field at its Java default (nulls, language 0, no authentication, startup
     * behaviour 0); subclasses then assign the protected fields themselves.
     */
    public PICLAbstractStartupInfo()
    {
    }

    /**
     * Constructor for a session described by the parameters handed over with the engine.
     * @param engineParms
     */
    public PICLAbstractStartupInfo(EngineParameters engineParms)
    {
        fEngineParms = engineParms;
    }

    public int getStartupBehaviour()
    {
        return fStartupBehaviour;
    }

    public void setStartupBehaviour(int startupBehaviour)
    {
        fStartupBehaviour = startupBehaviour;
    }

    public EngineParameters getEngineParms()
    {
        return fEngineParms;
    }

    public void setEngineParms(EngineParameters engineParms)
    {
        fEngineParms = engineParms;
    }

    /**
     * Whether this describes an attach to a running process.
     */
    public boolean isAttach()
    {
        // Always false at this level; only an overriding subclass can report an attach.
        return false;
    }

    public byte getLanguage()
    {
        return fLanguage;
    }

    public boolean isAuthenticateSession()
    {
        return fAuthenticateSession;
    }

    public String getUserId()
    {
        return fUserId;
    }

    public String getPassword()
    {
        return fPassword;
    }

    public ILaunchConfiguration getLaunchConfig()
    {
        return fLaunchConfig;
    }

    public IProject getProject()
    {
        return fProject;
    }

    /**
     * The title of the session; the engine parameters' title when none is set.
     */
    public String getTitle()
    {
        // Example: with fTitle null and engine parameters titled "prog", the result is "prog";
        // with both null, null is returned; a non-null fTitle always wins.
        if (fTitle == null && fEngineParms != null)
            return fEngineParms.getTitle();
        return fTitle;
    }

    public Socket getEngineConnection()
    {
        return fEngineConnection;
    }

    public Properties getProperties()
    {
        return fProperties;
    }
}
