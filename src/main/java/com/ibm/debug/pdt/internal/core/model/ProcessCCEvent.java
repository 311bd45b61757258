/*
 * Gathers the code coverage batches from the change packets of one reply and passes them to
 * coverage listeners when fired. The add methods append a batch to one list per kind. fire then
 * replays the lists kind by kind to any listener that implements ICCEventListener.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EStdFlowPoints;
import com.ibm.debug.pdt.internal.epdc.EStdFlowPointsHit;
import com.ibm.debug.pdt.internal.epdc.EStdNumberList;
import com.ibm.debug.pdt.internal.epdc.EStdTraceEntry;

import java.util.ArrayList;

/**
 * Code coverage data of one reply. The reply processor collects the batches of every CC change
 * packet into it; when fired, it hands each batch, in arrival order per kind, to the listeners that
 * implement ICCEventListener. Other process listeners are skipped.
 */
public class ProcessCCEvent extends ProcessEvent {
	private static final long serialVersionUID = 20050525L;

	/**
	 * The lists are transient, so no batch is serialized with the event.
	 */
	private transient ArrayList<EStdNumberList[]> fExecutableLines = new ArrayList<EStdNumberList[]>();
	private transient ArrayList<EStdNumberList[]> fHitLines = new ArrayList<EStdNumberList[]>();
	private transient ArrayList<EStdFlowPoints[]> fFlowPoints = new ArrayList<EStdFlowPoints[]>();
	private transient ArrayList<EStdFlowPointsHit[]> fFlowPointsHit = new ArrayList<EStdFlowPointsHit[]>();
	private transient ArrayList<EStdTraceEntry[]> fTraceEntries = new ArrayList<EStdTraceEntry[]>();

	ProcessCCEvent(Object source, DebuggeeProcess process) {
		super(source, process);
	}

	void addExecutableLines(EStdNumberList[] executableLines) {
		fExecutableLines.add(executableLines);
	}

	void addHitLines(EStdNumberList[] hitLines) {
		fHitLines.add(hitLines);
	}

	void addFlowPoints(EStdFlowPoints[] flowPoints) {
		fFlowPoints.add(flowPoints);
	}

	void addFlowPointsHit(EStdFlowPointsHit[] flowPointsHit) {
		fFlowPointsHit.add(flowPointsHit);
	}

	void addTraceEntries(EStdTraceEntry[] traceEntries) {
		fTraceEntries.add(traceEntries);
	}

	@Override
	void fire(IModelEventListener listener) {
		// Listeners without coverage support return here without error, unlike the outright casts
		// in other process events.
		if (!(listener instanceof ICCEventListener)) {
			return;
		}
		ICCEventListener ccListener = (ICCEventListener) listener;
		// Kinds are delivered grouped, not interleaved in arrival order. Example: packet A
		// (executable and hit lines) followed by packet B (executable lines) reaches the listener
		// as A's executable lines, then B's executable lines, then A's hit lines.
		for (EStdNumberList[] lines : fExecutableLines) {
			ccListener.addExecutableLines(lines);
		}
		for (EStdNumberList[] lines : fHitLines) {
			ccListener.addHitLines(lines);
		}
		for (EStdFlowPoints[] points : fFlowPoints) {
			ccListener.addFlowPoints(points);
		}
		for (EStdFlowPointsHit[] points : fFlowPointsHit) {
			ccListener.addFlowPointsHit(points);
		}
		for (EStdTraceEntry[] entries : fTraceEntries) {
			ccListener.addTraceEntries(entries);
		}
	}
}
