/*
 * Startup options used when reconnecting to a debuggee; the class adds nothing of its own.
 */
package com.ibm.debug.pdt.internal.core.model;

public class DebuggeeReconnectOptions extends DebuggeeStartupOptions {

    /**
     * @see DebuggeeStartupOptions#DebuggeeStartupOptions(String, int, String, boolean, boolean)
     */
    public DebuggeeReconnectOptions(String debuggeeName,
                            int saveRestoreFlags,
                            String saveRestoreDirectory,
                            boolean restoreSavedObjects,
                            boolean executeAfterStartup) {
        // All five values go unchanged to DebuggeeStartupOptions, in the same order.
        super(debuggeeName, saveRestoreFlags, saveRestoreDirectory,
              restoreSavedObjects, executeAfterStartup);
    }
}
