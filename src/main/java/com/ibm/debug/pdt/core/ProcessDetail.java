/*
 * Mutable holder for one process's ID and executable name, both kept as strings.
 */
package com.ibm.debug.pdt.core;

public class ProcessDetail {
	
	/**
	 * Both fields stay null until their setters are called.
	 */
	private String fProcessID;
	private String fExecutableName;
	
	public String getProcessID() {
		return fProcessID;
	}
	public void setProcessID(String string) {
		fProcessID = string;
	}

	public String getExecutableName() {
		return fExecutableName;
	}
	public void setExecutableName(String string) {
		fExecutableName = string;
	}
}
