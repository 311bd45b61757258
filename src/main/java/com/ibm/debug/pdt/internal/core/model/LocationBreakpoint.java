/*
 * Keeps the view files of a debug model in step with a breakpoint that has code locations. The
 * constructor, change and prepareToDie each build or reuse the map from view file to line that
 * findViewFileLines derives from the engine contexts. They then call breakpointAdded,
 * breakpointChanged or breakpointRemoved on those view files, so every view file sees an add
 * before any change, and a remove for each add. getContext, getLocationWithinView and
 * getLineNumber answer per-view queries by indexing the contexts with the view number.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.EStdView;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the breakpoints that have a code location: line, entry, address and macro breakpoints.
 * The engine reports one location (context) per view, indexed by view number from 1. Each view
 * file holding one of these locations lists the breakpoint under its line, and mirrors it as a
 * marker in its editor file.
 */
public abstract class LocationBreakpoint extends Breakpoint {

	private static final long serialVersionUID = 20050525L;

	/**
	 * The view files, and the line in each, that list this breakpoint, so that changes and the
	 * deletion reach the same view files. Empty for deferred breakpoints.
	 */
	private transient Map<ViewFile, Integer> fViewFileLines;

	// no-arg constructor required for serialization
	LocationBreakpoint() {
	}

	LocationBreakpoint(DebuggeeProcess owningProcess, ECPBreakpoint epdcBkp, Map<Integer, Object> properties) {
		super(owningProcess, epdcBkp, properties);

		fViewFileLines = findViewFileLines();
		// Each view file gets exactly one add, at the line it holds this breakpoint on.
		for (Map.Entry<ViewFile, Integer> entry : fViewFileLines.entrySet()) {
			entry.getKey().breakpointAdded(this, entry.getValue());
		}
	}

	/**
	 * After the new packet is taken, a view file whose line stays the same updates its marker; a
	 * moved or vanished location is removed from its old line and added at its new one.
	 */
	@Override
	void change(ECPBreakpoint chgPkt, Map<Integer, Object> properties) {
		super.change(chgPkt, properties);

		// The field is transient and the no-arg constructor leaves it unset, so after
		// deserialization it is null and every location found now counts as new.
		Map<ViewFile, Integer> oldLines = (fViewFileLines == null) ? new HashMap<ViewFile, Integer>() : fViewFileLines;
		fViewFileLines = findViewFileLines();
		// A view file whose line differs, or that no longer appears, is told to drop its old line;
		// for a missing file, get returns null, which never equals the old line. Example: old
		// {F=10} and new {F=12, G=5} removes F at 10, then adds F at 12 and G at 5.
		for (Map.Entry<ViewFile, Integer> old : oldLines.entrySet()) {
			if (!old.getValue().equals(fViewFileLines.get(old.getKey()))) {
				old.getKey().breakpointRemoved(this, old.getValue());
			}
		}
		// Removals run first, so a view file whose breakpoint moved drops the old line before it
		// lists the new one.
		for (Map.Entry<ViewFile, Integer> entry : fViewFileLines.entrySet()) {
			if (entry.getValue().equals(oldLines.get(entry.getKey()))) {
				entry.getKey().breakpointChanged(this, entry.getValue());
			} else {
				entry.getKey().breakpointAdded(this, entry.getValue());
			}
		}
	}

	@Override
	void prepareToDie() {
		if (fViewFileLines != null) {
			for (Map.Entry<ViewFile, Integer> entry : fViewFileLines.entrySet()) {
				entry.getKey().breakpointRemoved(this, entry.getValue());
			}
			// Cleared so that a later change finds no old lines to remove a second time.
			fViewFileLines.clear();
		}
		super.prepareToDie();
	}

	/** The resolved locations of this breakpoint that lie on a line of a view file */
	private Map<ViewFile, Integer> findViewFileLines() {
		Map<ViewFile, Integer> lines = new HashMap<ViewFile, Integer>();
		EStdView[] contexts = _epdcBkp.getContexts();
		if (contexts == null || isDeferred()) {
			return lines;
		}
		for (EStdView context : contexts) {
			Location location = toLocation(context);
			// Contexts that could not be turned into a location, or that have no line (0 or below)
			// or no view file, are skipped.
			if (location != null && location.getLineNumber() > 0 && location.getViewFile() != null) {
				lines.put(location.getViewFile(), location.getLineNumber());
			}
		}
		return lines;
	}

	private Location toLocation(EStdView context) {
		if (context == null) {
			return null;
		}
		try {
			return new Location(getProcess(), context);
		} catch (LocationConstructionException e) {
			// the engine location names a part or view the process does not know (yet)
			return null;
		}
	}

	/**
	 * Returns the engine location of this breakpoint in the given view, or null if the engine
	 * reported none for that view.
	 */
	EStdView getContext(ViewInformation viewInformation) {
		EStdView[] contexts = _epdcBkp.getContexts();
		if (viewInformation == null || contexts == null) {
			return null;
		}
		int viewNum = viewInformation.getViewNum();
		// Slot 0 is never returned. With three contexts, only view numbers 1 and 2 find one, and
		// any other number gives null rather than an index exception.
		if (viewNum <= 0 || viewNum >= contexts.length) {
			return null;
		}
		return contexts[viewNum];
	}

	/**
	 * Returns the location of this breakpoint in the given view, or null if it has none there
	 * (for example while it is deferred).
	 */
	public Location getLocationWithinView(ViewInformation viewInformation) {
		return toLocation(getContext(viewInformation));
	}

	public Location getLocationWithinView(View view) {
		return getLocationWithinView(view.getViewInformation());
	}

	/**
	 * Returns the line of this breakpoint in the given view, or 0 if it has no location there.
	 */
	public int getLineNumber(ViewInformation viewInformation) {
		Location location = getLocationWithinView(viewInformation);
		return (location == null) ? 0 : location.getLineNumber();
	}

	/** The function (entry) name; for a macro breakpoint the macro name */
	public String getFunctionName() {
		return _epdcBkp.getEntryName();
	}

	public String getModuleName() {
		return _epdcBkp.getModuleName();
	}

	public String getPartName() {
		return _epdcBkp.getPartName();
	}

	public int getEntryID() {
		return _epdcBkp.getEntryID();
	}
}
