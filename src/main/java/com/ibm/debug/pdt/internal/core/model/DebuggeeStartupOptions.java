/*
 * Holds the settings a debuggee session starts with: the debuggee's name, the save-and-restore
 * flags and directory, and two switches for restoring saved objects and for running after startup.
 * Every field is final and set once by the constructor, so an instance never changes after it is
 * built and can be handed between threads and read any number of times.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * The options a debuggee is started with, common to loading, attaching and reconnecting. The
 * engine keeps them for the session (see {@link DebugEngine#getDebuggeeStartupOptions()}).
 */
public class DebuggeeStartupOptions {

    private final String fDebuggeeName;
    private final int fSaveRestoreFlags;
    private final String fSaveRestoreDirectory;
    private final boolean fRestoreSavedObjects;
    private final boolean fExecuteAfterStartup;

    /**
     * @param debuggeeName the program or process to debug
     * @param saveRestoreFlags which saved settings apply to the session
     * @param saveRestoreDirectory the directory of the saved profiles
     * @param restoreSavedObjects whether saved debug objects are restored at startup
     * @param executeAfterStartup whether the debuggee is run once it has started
     */
    public DebuggeeStartupOptions(String debuggeeName,
                                  int saveRestoreFlags,
                                  String saveRestoreDirectory,
                                  boolean restoreSavedObjects,
                                  boolean executeAfterStartup) {
        // Values are stored as given, with no checks, so a null name or directory is kept and
        // returned as null by its getter.
        fDebuggeeName = debuggeeName;
        fSaveRestoreFlags = saveRestoreFlags;
        fSaveRestoreDirectory = saveRestoreDirectory;
        fRestoreSavedObjects = restoreSavedObjects;
        fExecuteAfterStartup = executeAfterStartup;
    }

    public String getDebuggeeName() {
        return fDebuggeeName;
    }

    public String getSaveRestoreDirectory() {
        return fSaveRestoreDirectory;
    }

    /**
     * @return true if the debug objects saved in the profile are restored at startup
     */
    public boolean restoreSavedObjects() {
        return fRestoreSavedObjects;
    }

    /**
     * @return true if the debuggee is to run once it has started, for example to the first
     *         breakpoint
     */
    public boolean executeAfterStartup() {
        return fExecuteAfterStartup;
    }
}
