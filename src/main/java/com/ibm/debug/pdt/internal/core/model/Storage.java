package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ECPStorage;
import com.ibm.debug.pdt.internal.epdc.ERepGetNextMonitorStorageLine;
import com.ibm.debug.pdt.internal.epdc.EReqStorageFree;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Storage represents a window into the storage of a debuggee process.  In essence, it is tabular data
 * or a scrollable memory window made up of storage lines.
 */
public class Storage extends DebugModelObject {
	/** Storage lines. */
	private transient TreeMap<Integer, StorageLine> _storageLines = new TreeMap<Integer, StorageLine>();
	/** The first line offset. */
	private int _firstLineOffset;
	/** Specifies the number of units per contents line. */
	private int _numberOfUnitsPerLine;
	/** The database identifier for this object. */
	private transient int _id;
	/** Process that this object is contained in. */
	private transient DebuggeeProcess _owningProcess;
	
	/**
	 * Used for creating the Storage object when it originates from the engine.
	 * @param owningProcess The process that this object will be associated with.
	 * @param epdcStorage The EPDC Storage object that came back from the engine.
	 */
	Storage(DebuggeeProcess owningProcess, ECPStorage epdcStorage, DebugEngine debugEngine) {
		super(debugEngine);
		_owningProcess = owningProcess;
		_id = epdcStorage.id();
		// Passing true skips the clear step in change(), since a new object has no cached lines
		// yet.
		change(epdcStorage, true);
	}

	/**
	 * Change the Storage object to reflect the changes that the engine has reported.
	 * @param epdcStorage EPDC Storage object that came back from the engine in which
	 * the Storage object should look like after applying the delta.
	 */
	void change(ECPStorage epdcStorage, boolean isNew) {
		_firstLineOffset = epdcStorage.getFirstLineOffset();
		_numberOfUnitsPerLine = epdcStorage.unitCount();

		// Get the list of storage window lines from epdcStorage
		ERepGetNextMonitorStorageLine lines[] = epdcStorage.getLines();

		// If any of these fields from epdcStorage have changed,
		// then empty the local copy of the tree.
		if (isNew == false && (epdcStorage.styleChanged() || epdcStorage.addressChanged())) {
			// Cached lines are dropped when the style or address changes, so every reported line
			// is created anew instead of merged into an old entry. Lines that are not reported
			// again stay gone.
			_storageLines.clear();
		}

		// Nothing more to do if the engine reported no lines.
		if (lines == null) {
			// A null line array still updates the offset and unit count, but leaves the cached
			// lines as they are.
			return;
		}

		for (int l = 0; l < lines.length; l++) {
			// Lines are keyed by their relative line number. A new line is placed at the first
			// line offset plus that number, so offset 10 and line 3 give position 13. An existing
			// line is only updated in place.
			int lineNumber = lines[l].getLineNumber();
			// First see if we already have a local copy of this line
			if (_storageLines.containsKey(lineNumber)) {
				// Update existing line
				_storageLines.get(lineNumber).change(lines[l], false);
			} else {
				// Create a new local copy of this storage line
				_storageLines.put(lineNumber, new StorageLine(this, lines[l], _firstLineOffset + lineNumber, getDebugEngine()));
			}
		}
	}

	/**
	 * Specifies the number of units per contents line (the number of units displayed for each line of the memory window).
	 * Returns the number of units in the storage window.
	 * @return int - the value representing the number of units in the storage window, or zero
	 */
	public int getNumberOfUnitsPerLine() {
		return _numberOfUnitsPerLine;
	}

	/**
	 * Gets the process that this object is contained in.
	 */
	public DebuggeeProcess getOwningProcess(){
		return _owningProcess;
	}

	/**
	 * Gets a list of StorageLine's associated with this object.
	 * @return An array of StorageLine's.
	 */
	public StorageLine[] getStorageLines() {
		// Lines come back in ascending line number order because the map is a TreeMap.
		return _storageLines.values().toArray(new StorageLine[_storageLines.size()]);
	}

	/**
	 * Deletes this storage window object.
	 */
	public void remove() throws EngineRequestException {
		// This only asks the engine to free the storage. Local lines are released separately in
		// cleanup().
		getDebugEngine().processRequest(new EReqStorageFree(_id, getEngineSession()));
	}
	
	/**
	 * @return The storage database identifier.
	 */
	int getId() {
		return _id;
	}

	/**
	 * Cleans up the memory this object uses.
	 */
	public void cleanup() {
		removeAllEventListeners();
		_owningProcess = null;
		
		// The null check lets cleanup run more than once. Once the map has been set to null,
		// change() and getStorageLines() must not be called.
		if (_storageLines != null && _storageLines.size() > 0) {
			Collection<StorageLine> values = _storageLines.values();
			for (StorageLine storageLine : values) {
				storageLine.cleanup();
			}
			// Each line is cleaned up before the map is emptied.
			_storageLines.clear();
			_storageLines = null;
		}
	}	

	@Override
	protected void doCleanupDetails() {
	}
}
