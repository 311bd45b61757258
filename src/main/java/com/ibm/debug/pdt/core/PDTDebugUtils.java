/*
 * Static helpers for PDT debug targets. They check which console input kinds a target accepts,
 * send console input to its debug engine and pick matching lines from the reply, and report which
 * kind of engine backs a target. Other helpers cancel pending EPDC dumps on every registered
 * target and hand out the local engines from PDTCorePlugin. A static listener list, guarded by its
 * own monitor, lets callers receive the events that fireMessageEvent builds. processConsoleInput
 * depends on supportsConsoleInputType passing before it casts to PDTDebugTarget.
 */
package com.ibm.debug.pdt.core;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.PICLMessages;
import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.epdc.ECPLog;
import com.ibm.debug.pdt.internal.epdc.EPDC_Reply;
import com.ibm.debug.pdt.internal.epdc.EReqProgramInput;
import com.ibm.debug.pdt.internal.epdc.EStdCmdLogLine;
import com.ibm.debug.pdt.internal.epdc.EStdHiddenCmdLogLine;
import com.ibm.debug.pdt.internal.epdc.EStdLogLine;
import com.ibm.debug.pdt.internal.epdc.EStdPgmErrorLine;
import com.ibm.debug.pdt.internal.epdc.EStdPgmOutputLine;

import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugTarget;

public class PDTDebugUtils 
{

    /**
     * These codes choose both the capability check and the engine request, and they decide which
     * reply log lines come back to the caller.
     */
    public static final int ConsoleInputTypeCommand         = 1;
    public static final int ConsoleInputTypeHiddenCommand   = 2;
    public static final int ConsoleInputTypePgmIO           = 3;

    /* Constant used for message dialog status */
    /** Message dialog state: error message */
    public static final int         ERROR          = 1;
    /** Message dialog state: information message */
    public static final int         INFORMATION    = 2;
    /** Message dialog state: question message */
    public static final int         QUESTION       = 3;
    /** Message dialog state: warning message */
    public static final int         WARNING        = 4;
    
    /**
     * Returns false for null, for any target that is not a PDTDebugTarget, and for unknown codes.
     * For example, code 4 matches no case and falls through to the final false.
     */
    public static boolean supportsConsoleInputType(IDebugTarget dbgtgt, int requestType)
    {
        if ((dbgtgt == null) || (!(dbgtgt instanceof PDTDebugTarget)))
        {
            return false;
        }
        
        switch(requestType)
        {
            case ConsoleInputTypeCommand: 
                return ((PDTDebugTarget)dbgtgt).supportsCommandLog();
            case ConsoleInputTypeHiddenCommand:
                return ((PDTDebugTarget)dbgtgt).supportsHiddenCommandLog();
            case ConsoleInputTypePgmIO:
                return ((PDTDebugTarget)dbgtgt).supportsProgramIO();
        }
        
        return false;
    }
    
    /**
     * Same as the four-argument form with sendToDebugger set to true.
     */
    public static String[] processConsoleInput(IDebugTarget dbgtgt, int requestType, String inputString)
        throws DebugException
    {
        return processConsoleInput(dbgtgt, requestType, inputString, true);
    }
    
    /**
     * Failures come in three codes: 5011 when the type is unsupported, 5012 when the target is
     * terminated or has no engine, and 5010 for an EngineRequestException, whose message and cause
     * are kept. sendToDebugger is passed to commandLog, or for program input it becomes the
     * request's immediate flag. The result holds only lines from the immediate reply's log changes
     * that match the request type, and is empty if none match.
     */
    public static String[] processConsoleInput(IDebugTarget dbgtgt, int requestType, String inputString, boolean sendToDebugger)
        throws DebugException
    {
        PDTDebugTarget debugTarget = null;
        EPDC_Reply immediateResponse = null;
        
        if (!supportsConsoleInputType(dbgtgt, requestType))
        {
            throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5011, PICLMessages.FeatureNotSupported, null));                
        }
        
        // The cast holds because supportsConsoleInputType returns true only for a PDTDebugTarget.
        debugTarget = (PDTDebugTarget)dbgtgt;
        DebugEngine engine = debugTarget.getDebugEngine();
        if ((debugTarget.isTerminated()) || (engine == null))
        {
            throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, PICLMessages.picl_debug_target_warning_engine_is_terminated, null));
        }
        
        try
        {
            // Command, hidden command and program input reach the engine; any other type ends in
            // code 5011.
            switch(requestType)
            {
                case ConsoleInputTypeCommand:
                    immediateResponse = engine.commandLog(inputString, false, sendToDebugger);
                    break;
                case ConsoleInputTypeHiddenCommand:
                    immediateResponse = engine.commandLog(inputString, true, sendToDebugger);
                    break;
                case ConsoleInputTypePgmIO:
                    // Program input goes to the engine as an EReqProgramInput built on the
                    // engine's session, not through commandLog.
                    EReqProgramInput request = new EReqProgramInput(inputString, engine.getEngineSession());
                    request.setImmediate(sendToDebugger);
                    immediateResponse = engine.processRequest(request);
                    break;
                default:
                    throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5011, PICLMessages.FeatureNotSupported, null));                
            }
        }
        catch (EngineRequestException ere)
        {
            throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5010, ere.getMessage(), ere));
        }

        // Check the immediate response for messages we are interested in.
        ECPLog[] logChanges = immediateResponse.getLogChanges();
        // Log changes can mix line kinds, so only those that answer this request type are kept.
        ArrayList<String> lines2Return = new ArrayList<String>();
        
        for (ECPLog log : logChanges)
        {
            for (EStdLogLine logLine : log.getLogLines())
            {
                // Null entries are skipped. Lines of another kind are dropped, for example a
                // hidden command line in reply to a visible command.
                if (logLine != null)
                {
                    if ((logLine instanceof EStdCmdLogLine) && (requestType == ConsoleInputTypeCommand))
                    {
                        lines2Return.add(logLine.getLogLineString());
                    }
                    else if ((logLine instanceof EStdHiddenCmdLogLine) && (requestType == ConsoleInputTypeHiddenCommand))
                    {
                        lines2Return.add(logLine.getLogLineString());
                    }
                    else if (((logLine instanceof EStdPgmOutputLine) || (logLine instanceof EStdPgmErrorLine))
                                             && (requestType == ConsoleInputTypePgmIO))
                    {
                        // For program input, both output and error lines come back, in the order
                        // the reply lists them.
                        lines2Return.add(logLine.getLogLineString());
                    }
                }
            }
        }
        
        // Builds an array sized to the list, so no unused slots are returned.
        return lines2Return.toArray(new String[lines2Return.size()]);
    }
    
    /**
     * Returns false for targets that are not PDTDebugTargets. Catching NullPointerException turns
     * a target without an engine session into false instead of an exception.
     */
    public static boolean isTPF41Engine(IDebugTarget dbgtgt)
    {
        if (!(dbgtgt instanceof PDTDebugTarget))
        {
            return false;
        }
        else
        {
            try 
            {
                return ((PDTDebugTarget)dbgtgt).getEngineSession().isTPF41engine();
            }
            catch (NullPointerException npe)
            {
                return false;
            }
        }
    }
    
    /**
     * Same pattern as isTPF41Engine, answered by the session's iszTPFengine.
     */
    public static boolean iszTPFEngine(IDebugTarget dbgtgt)
    {
        if (!(dbgtgt instanceof PDTDebugTarget))
        {
            return false;
        }
        else
        {
            try 
            {
                return ((PDTDebugTarget)dbgtgt).getEngineSession().iszTPFengine();
            }
            catch (NullPointerException npe)
            {
                return false;
            }
        }
    }
    
    /**
     * Same pattern, answered by the session's isDebugTool.
     */
    public static boolean isDebugToolEngine(IDebugTarget dbgtgt)
    {
        if (!(dbgtgt instanceof PDTDebugTarget))
        {
            return false;
        }
        else
        {
            try 
            {
                return ((PDTDebugTarget)dbgtgt).getEngineSession().isDebugTool();
            }
            catch (NullPointerException npe)
            {
                return false;
            }
        }
    }
    
    /**
     * Same pattern, answered by the session's iszPICL.
     */
    public static boolean iszPICLEngine(IDebugTarget dbgtgt)
    {
        if (!(dbgtgt instanceof PDTDebugTarget))
        {
            return false;
        }
        else
        {
            try 
            {
                return ((PDTDebugTarget)dbgtgt).getEngineSession().iszPICL();
            }
            catch (NullPointerException npe)
            {
                return false;
            }
        }
    }
    
    /**
     * Same pattern, answered by the session's isSLD.
     */
    public static boolean isSLDEngine(IDebugTarget dbgtgt)
    {
        if (!(dbgtgt instanceof PDTDebugTarget))
        {
            return false;
        }
        else
        {
            try 
            {
                return ((PDTDebugTarget)dbgtgt).getEngineSession().isSLD();
            }
            catch (NullPointerException npe)
            {
                return false;
            }
        }
    }
    
    /**
     * Same pattern, answered by the session's isDBX.
     */
    public static boolean isDBXEngine(IDebugTarget dbgtgt)
    {
        if (!(dbgtgt instanceof PDTDebugTarget))
        {
            return false;
        }
        else
        {
            try 
            {
                return ((PDTDebugTarget)dbgtgt).getEngineSession().isDBX();
            }
            catch (NullPointerException npe)
            {
                return false;
            }
        }
    }
    
    /**
     * Same pattern, answered by the session's isiSeriesEngine.
     */
    public static boolean isiSeriesEngine(IDebugTarget dbgtgt)
    {
        if (!(dbgtgt instanceof PDTDebugTarget))
        {
            return false;
        }
        else
        {
            try 
            {
                return ((PDTDebugTarget)dbgtgt).getEngineSession().isiSeriesEngine();
            }
            catch (NullPointerException npe)
            {
                return false;
            }
        }
    }
    
    /**
     * Get rid of all possible pending debugger dumps 
     */
    public static void cancelAllEPDCDumps()
    {
        // Each target is asked to stop dumping through its own engine session. Unlike the engine
        // checks, nothing catches a missing engine or session here, so one would end the loop with
        // an exception.
        for (IPDTDebugTarget debugTarget : PDTCorePlugin.getDebugTargets())
        {
            debugTarget.getDebugEngine().getEngineSession().terminateEPDCDumping(debugTarget);
        }
    }
    
    /**
     * Delegates to PDTCorePlugin, which owns the local engine instance.
     */
    public static IPDTDebuggerEngine getLocalDebugEngine()
    {
        return PDTCorePlugin.getLocalPICLEngine();
    }
    
    public static IPDTzPICLDebuggerEngine getLocalZPICLDebugEngine()
    {
        return PDTCorePlugin.getLocalZPICLEngine();
    }
    
    /**
     * Shared by every caller in the process; each add, remove and notification synchronizes on
     * this list.
     */
    private static ArrayList<IMessageListener> fMessageListeners = new ArrayList<IMessageListener>();
    public static void addMessageListener(final IMessageListener listener)
    {
        synchronized(fMessageListeners)
        {
            // Duplicates are ignored, so a listener added twice is still notified once per event.
            if (!fMessageListeners.contains(listener))
            {
                fMessageListeners.add(listener);
            }
        }
    }
    
    public static void removeMessageListener(IMessageListener listener)
    {
        synchronized(fMessageListeners)
        {
            // Removing a listener that was never added leaves the list unchanged.
            fMessageListeners.remove(listener);
        }
    }
    
    /**
     * Notifies all registered message listeners of the given message.
     * @param source The associated object (ex debug target) 
     * @param severity The severity of the message (ex ERROR, WARNING, QUESTION) 
     * @param message The message to display
     */
    public static void fireMessageEvent(final Object source, final int severity, final String message)
    {
        // The anonymous event captures the final parameters, so every listener sees the same
        // source, severity and message.
        final IMessageEvent event = new IMessageEvent()
        {
            public Object getSource()
            {
                return source;
            }

            public int getSeverity()
            {
                return severity;
            }

            public String getMessage()
            {
                return message;
            }
        };
        
        // Listeners run on the caller's thread while the lock is held, so add or remove calls from
        // other threads wait until all listeners return. A listener must not add or remove
        // listeners from inside messageEventFired, because changing the list during the for-each
        // loop throws ConcurrentModificationException.
        synchronized(fMessageListeners)
        {
            for (IMessageListener listener : fMessageListeners)
            {
                listener.messageEventFired(event);
            }
        }
    }
}
