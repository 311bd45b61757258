/*
 * Adds to the common startup options what loading a program needs: its arguments, whether it runs
 * to the main entry point, the job it runs in and its dominant language. All values are final and
 * set once by the constructor, which hands the shared settings to the superclass.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Options for loading a program into the engine (see
 * {@link DebugEngine#prepareProgram(DebuggeePrepareOptions)}).
 */
public class DebuggeePrepareOptions extends DebuggeeStartupOptions {

    private final String fDebuggeeArguments;
    /**
     * Read through runToMainEntryPoint(), which has no get prefix.
     */
    private final boolean fRunToMainEntryPoint;
    /**
     * May be null when no job is named; getJobName then returns null.
     */
    private final String fJobName;
    private final byte fDominantLanguage;

    /**
     * @param debuggeeName the program to load
     * @param debuggeeArguments the program's arguments
     * @param saveRestoreFlags which saved settings apply to the session
     * @param saveRestoreDirectory the directory of the saved profiles
     * @param runToMainEntryPoint whether the program is run to its main entry point
     * @param restoreSavedObjects whether saved debug objects are restored at startup
     * @param executeAfterStartup whether the program is run once it has started
     * @param jobName the job the program runs in, or null
     * @param dominantLanguage the program's dominant language
     */
    public DebuggeePrepareOptions(String debuggeeName,
                                  String debuggeeArguments,
                                  int saveRestoreFlags,
                                  String saveRestoreDirectory,
                                  boolean runToMainEntryPoint,
                                  boolean restoreSavedObjects,
                                  boolean executeAfterStartup,
                                  String jobName,
                                  byte dominantLanguage) {
        // The superclass takes the name, the save and restore flags, the directory, the restore
        // choice and the run-after-startup choice, in that order; the prepare-only values are kept
        // here.
        super(debuggeeName, saveRestoreFlags, saveRestoreDirectory,
              restoreSavedObjects, executeAfterStartup);
        fDebuggeeArguments = debuggeeArguments;
        fRunToMainEntryPoint = runToMainEntryPoint;
        fJobName = jobName;
        fDominantLanguage = dominantLanguage;
    }

    public String getDebuggeeArguments() {
        return fDebuggeeArguments;
    }

    public boolean runToMainEntryPoint() {
        return fRunToMainEntryPoint;
    }

    public String getJobName() {
        return fJobName;
    }

    public byte getDominantLanguage() {
        return fDominantLanguage;
    }
}
