/*
 * Callback that maps candidate monitor names to selection flags and reports error messages.
 */
package com.ibm.debug.pdt.core;

public interface IAmbiguousMonitorHandler {

	public boolean[] getSelectedMonitors(String names[]);

	public void showErrorMessage(String message);

}
