/*
 * Adds to the common startup options the two values an attach needs: the target's process ID and
 * its dominant language, both fixed at construction. It never names an event handler or a process
 * object from the system process list.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Options for attaching to a running process (see {@link DebugEngine#attach(DebuggeeAttachOptions)}).
 * The process is named by its process ID; no event handler is named.
 */
public class DebuggeeAttachOptions extends DebuggeeStartupOptions {

    /**
     * Kept exactly as given; getProcessID returns it unchanged.
     */
    private final String fProcessID;
    /**
     * Returned by getDominantLanguage as given; the value is not checked.
     */
    private final byte fDominantLanguage;

    /**
     * @param debuggeeName the path of the process's program
     * @param processID the ID of the process to attach to
     * @param saveRestoreFlags which saved settings apply to the session
     * @param saveRestoreDirectory the directory of the saved profiles
     * @param restoreSavedObjects whether saved debug objects are restored at startup
     * @param executeAfterStartup whether the process is run once attached
     * @param dominantLanguage the process's dominant language
     */
    public DebuggeeAttachOptions(String debuggeeName,
                                 String processID,
                                 int saveRestoreFlags,
                                 String saveRestoreDirectory,
                                 boolean restoreSavedObjects,
                                 boolean executeAfterStartup,
                                 byte dominantLanguage) {
        // The program name, the save and restore settings and the run-after-startup choice go to
        // the common startup options; only the attach-specific values stay here.
        super(debuggeeName, saveRestoreFlags, saveRestoreDirectory,
              restoreSavedObjects, executeAfterStartup);
        fProcessID = processID;
        fDominantLanguage = dominantLanguage;
    }

    public String getProcessID() {
        return fProcessID;
    }

    public byte getDominantLanguage() {
        return fDominantLanguage;
    }

    /**
     * @return the engine's event handler for the attach; 0, since these options name none
     */
    public int getEventHandlerID() {
        return 0;
    }

    /**
     * @return the process chosen from {@link DebugEngine#getSystemProcessList()}; null, since
     *         these options name the process by its ID
     */
    public SystemProcess getProcess() {
        return null;
    }
}
