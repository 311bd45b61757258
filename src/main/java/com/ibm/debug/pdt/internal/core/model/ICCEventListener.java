/*
 * Receives code coverage data from the engine as arrays of engine structures, with one callback
 * each for executable lines, hit lines, flow points, flow points hit and trace entries.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EStdFlowPoints;
import com.ibm.debug.pdt.internal.epdc.EStdFlowPointsHit;
import com.ibm.debug.pdt.internal.epdc.EStdNumberList;
import com.ibm.debug.pdt.internal.epdc.EStdTraceEntry;

// Listener for code coverage events
public interface ICCEventListener extends IModelEventListener
{
	void addExecutableLines(EStdNumberList[] executableLines);
	void addHitLines(EStdNumberList[] hitLines);
	void addFlowPoints(EStdFlowPoints[] flowPoints);
	void addFlowPointsHit(EStdFlowPointsHit[] flowPointsHit);
	void addTraceEntries(EStdTraceEntry[] traceEntries);
}
