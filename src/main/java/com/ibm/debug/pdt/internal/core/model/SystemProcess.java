package com.ibm.debug.pdt.internal.core.model;

public class SystemProcess extends DebugModelObject {

	private String[] _processDetails;
	private int _index;
	
	SystemProcess(String[] processDetails, int index, DebugEngine debugEngine) {
		super(debugEngine);
		// The array is stored and later returned by reference, not copied.
		_processDetails = processDetails;
		_index = index;
	}

	/**
	 * Returns a list of details about the SystemProcess.
	 * @return The details about the SystemProcess.
	 */
	public String[] getProcessDetails() {
		return _processDetails;
	}
	
	/**
	 * Identifier for this system process object.
	 * @return Identifier for this system process object.
	 */
	int getIndex() {
		// This index is the identifier for the process object.
		return _index;
	}

	@Override
	protected void doCleanupDetails() {
	}
}
