/*
 * Registered on a process, it waits for the next stop and then detaches the process using the
 * action given at construction; every other process event is ignored.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

/**
 * Event listener for the "detaching" of the debuggee process.
 * If the program stops during detach, send the detach command.
 */
public class DetachHandler implements IProcessEventListener {
    /**
     * Passed unchanged to DebuggeeProcess.detach.
     */
    private int fDetachAction;

    public DetachHandler(int detachAction) {
        super();
        fDetachAction = detachAction;
    }

    public void breakpointAdded(BreakpointAddedEvent event) {
    }

    public void expressionAdded(ExpressionAddedEvent event) {
    }

    public void moduleAdded(ModuleAddedEvent event) {
    }

    public void processDetached(ProcessDetachedEvent event) {
    }

    public void processEnded(ProcessEndedEvent event) {
    }

    public void processStopped(ProcessStoppedEvent event) {
        DebuggeeProcess process = event.getProcess();
        // The handler removes itself before detaching, so later stop events do not trigger another
        // detach.
        process.removeListener(this);
        try {
            process.detach(fDetachAction);
        }
        catch (EngineRequestException e) {
            // A failed detach is only logged; the handler is already removed, so nothing retries
            // it.
            PDTCoreUtils.logError(e);
        }
    }

    public void programError(ProcessPgmError event) {
    }

    public void programOutput(ProcessPgmOutput event) {
    }

    public void threadAdded(ThreadAddedEvent event) {
    }
}
