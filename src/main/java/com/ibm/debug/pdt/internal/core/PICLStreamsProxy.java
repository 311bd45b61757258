/*
 * Bridges a debuggee process's console to the platform. Program output and error events become
 * text appended to two in-memory stream monitors, and write sends text back to the program as
 * input. The proxy subscribes to the process in its constructor. cleanup drops the process
 * reference, after which write throws, and empties the monitors' listener lists. Each monitor
 * keeps all text ever appended, so its contents only grow.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.BreakpointAddedEvent;
import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.ExpressionAddedEvent;
import com.ibm.debug.pdt.internal.core.model.IProcessEventListener;
import com.ibm.debug.pdt.internal.core.model.ModuleAddedEvent;
import com.ibm.debug.pdt.internal.core.model.ProcessDetachedEvent;
import com.ibm.debug.pdt.internal.core.model.ProcessEndedEvent;
import com.ibm.debug.pdt.internal.core.model.ProcessPgmError;
import com.ibm.debug.pdt.internal.core.model.ProcessPgmOutput;
import com.ibm.debug.pdt.internal.core.model.ProcessStoppedEvent;
import com.ibm.debug.pdt.internal.core.model.ThreadAddedEvent;
import com.ibm.debug.pdt.internal.epdc.EReqProgramInput;

import java.io.IOException;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * The console streams of a debuggee process. The program's output and error lines reach it as
 * process events (the engine sends them in log packets) and are appended to the output and error
 * stream monitors; text written to the proxy goes to the program as a program input request.
 */
public class PICLStreamsProxy implements IStreamsProxy, IProcessEventListener
{
    /**
     * Set by the constructor and set to null only by cleanup.
     */
    private DebuggeeProcess fProcess;

    private final PICLStreamMonitor fOutputMonitor = new PICLStreamMonitor();

    private final PICLStreamMonitor fErrorMonitor = new PICLStreamMonitor();

    /**
     * The proxy registers itself as a listener of the process, so it sees every program output and
     * error event from then on.
     */
    public PICLStreamsProxy(DebuggeeProcess process)
    {
        fProcess = process;
        process.addEventListener(this);
    }

    public IStreamMonitor getOutputStreamMonitor()
    {
        return fOutputMonitor;
    }

    public IStreamMonitor getErrorStreamMonitor()
    {
        return fErrorMonitor;
    }

    /**
     * Sends the text to the program as program input. Trailing line terminators are dropped, since
     * the engine takes one input line per request. The request is sent as an immediate request,
     * because the program usually waits for input while it runs.
     */
    public void write(String input) throws IOException
    {
        // The field is read once into a local, so a concurrent cleanup can't make it null between
        // the check below and the request.
        DebuggeeProcess process = fProcess;
        DebugEngine engine = (process == null) ? null : process.getDebugEngine();
        // A missing engine is reported as terminated before the session is asked whether it
        // supports program I/O.
        if (engine == null || process.isTerminated())
        {
            throw new IOException(PICLMessages.picl_debug_target_warning_engine_is_terminated);
        }
        if (!engine.getEngineSession().supportsProgramIO())
        {
            throw new IOException(PICLMessages.FeatureNotSupported);
        }

        int end = input.length();
        // Only trailing CR and LF characters are removed. Example: "abc" followed by CR LF gives
        // end 3 and sends "abc". An input made only of a newline sends an empty string. A
        // terminator in the middle of the text is sent as it is.
        while (end > 0 && (input.charAt(end - 1) == '\n' || input.charAt(end - 1) == '\r'))
        {
            end--;
        }

        EReqProgramInput request = new EReqProgramInput(input.substring(0, end), engine.getEngineSession());
        request.setImmediate(true);
        try
        {
            engine.processRequest(request);
        }
        catch (EngineRequestException e)
        {
            // The engine's failure is kept as the cause of the IOException that the console
            // receives.
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Called by the engine when it cleans up: the proxy forgets its process and its monitors drop
     * their listeners. The contents already received stay readable.
     */
    public void cleanup()
    {
        fProcess = null;
        fOutputMonitor.close();
        fErrorMonitor.close();
    }

    public void programOutput(ProcessPgmOutput event)
    {
        // This runs on the thread that delivers process events. The monitor's lock orders it with
        // getContents and with the other appends.
        fOutputMonitor.append(event.getLines());
    }

    public void programError(ProcessPgmError event)
    {
        fErrorMonitor.append(event.getLines());
    }

    // The other process events do not concern the streams.

    public void moduleAdded(ModuleAddedEvent event)
    {
    }

    public void threadAdded(ThreadAddedEvent event)
    {
    }

    public void expressionAdded(ExpressionAddedEvent event)
    {
    }

    public void breakpointAdded(BreakpointAddedEvent event)
    {
    }

    public void processStopped(ProcessStoppedEvent event)
    {
    }

    public void processEnded(ProcessEndedEvent event)
    {
    }

    public void processDetached(ProcessDetachedEvent event)
    {
    }

    /**
     * One stream (output or error). It keeps everything appended so far, so a console that connects
     * late still gets the whole text through getContents(). Appending and notifying happen under
     * the monitor's lock, so a reader that takes the contents and adds its listener under the same
     * lock neither misses nor repeats text.
     */
    private static class PICLStreamMonitor implements IStreamMonitor
    {
        /**
         * Adding and removing listeners does not take the monitor's lock.
         */
        private final ListenerList<IStreamListener> fListeners = new ListenerList<IStreamListener>();

        /**
         * This grows for the life of the monitor. close leaves it alone, so the text stays
         * readable after cleanup.
         */
        private final StringBuilder fContents = new StringBuilder();

        public void addListener(IStreamListener listener)
        {
            fListeners.add(listener);
        }

        public void removeListener(IStreamListener listener)
        {
            fListeners.remove(listener);
        }

        public synchronized String getContents()
        {
            return fContents.toString();
        }

        /**
         * Appends the lines, each followed by a line separator, and tells the listeners.
         */
        synchronized void append(String[] lines)
        {
            // A null or empty array of lines adds nothing and notifies no listener.
            if (lines == null || lines.length == 0)
            {
                return;
            }
            StringBuilder text = new StringBuilder();
            for (String line : lines)
            {
                // A null line still yields a line ending, so the line count is kept. Example:
                // {"a", null} appends "a", a separator, then another separator.
                if (line != null)
                {
                    text.append(line);
                }
                // The separator is the local platform's line separator, whatever ending the engine
                // used.
                text.append(System.lineSeparator());
            }
            String appended = text.toString();
            fContents.append(appended);
            // Listeners are called while the monitor's lock is held. A listener that blocks
            // therefore holds up further appends and getContents until it returns.
            for (IStreamListener listener : fListeners)
            {
                listener.streamAppended(appended, this);
            }
        }

        void close()
        {
            // Only the listeners are removed; the contents stay, so getContents still returns the
            // full text.
            fListeners.clear();
        }
    }
}
