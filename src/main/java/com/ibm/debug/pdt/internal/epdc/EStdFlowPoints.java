/*
 * Reads a flow-point table for one part, view and view file: three context ints, a count, then an
 * offset to the packed records. EStdFlowPoint decodes those records one after another from a
 * stream at that offset, and the resulting array is kept in ascending order of first line.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class EStdFlowPoints extends EPDC_Structures {
	
	private int fPartId;
	private int fViewId;
	private int fViewFileId;
	
	private EStdFlowPoint[] fFlowPoints;
	
	public EStdFlowPoints(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException {
		
		super(engineSession);
		
		fPartId = dis.readInt();
		fViewId = dis.readInt();
		fViewFileId = dis.readInt();
		
		int numElements = dis.readInt();
		
		// each flow point occupies at least 24 bytes of the buffer
		if (numElements < 0 || numElements > byteBuffer.length / 24) {
			throw new IOException("Invalid number of flow points: " + numElements);
		}
		
		// Switches the local stream to one positioned at the records' offset; each EStdFlowPoint
		// constructor advances it past its own record, so the records are read back to back.
		dis = new OffsetDataInputStream(byteBuffer, dis.readInt());
		
		boolean sortRequired = false;
		
		fFlowPoints = new EStdFlowPoint[numElements];
		
		for (int i = 0 ; i < numElements; i++) {
			
			fFlowPoints[i] = new EStdFlowPoint(byteBuffer, dis, engineSession);
			
			// Notes during the read whether any first line goes down, as in 10, 30, 20, so that
			// the sort runs only when the records are out of order.
			if (!sortRequired && i > 0 && fFlowPoints[i - 1].getFirstLine() > fFlowPoints[i].getFirstLine()) {
				sortRequired = true;
			}
		}
		
		if (sortRequired) {
			// Arrays.sort on objects is stable, so flow points with equal first lines keep their
			// buffer order.
			Arrays.sort(fFlowPoints, new Comparator<EStdFlowPoint>() {
				
				@Override
				public int compare(EStdFlowPoint o1, EStdFlowPoint o2) {
					return Integer.compare(o1.getFirstLine(), o2.getFirstLine());
				}
			});
		}
	}
	
	public int getPartId() {
		return fPartId;
	}
	
	public int getViewId() {
		return fViewId;
	}
	
	public int getViewFileId() {
		return fViewFileId;
	}
	
	/**
	 * Returns the internal array itself, so a caller's changes to it are seen by this object.
	 */
	public EStdFlowPoint[] getFlowPoints() {
		return fFlowPoints;
	}

	public void writeEPDC(DataOutputStream dos) throws IOException {
		
		EPDC_DumpUtils.beginStructure(dos, String.format("Items[%d] Context P:%d V:%d VF:%d", 
				fFlowPoints.length, fPartId, fViewId, fViewFileId));
		
		for (EStdFlowPoint element : fFlowPoints) {
			element.writeEPDC(dos);
		}
		
		EPDC_DumpUtils.endStructure(dos);
	}
	
	public String getDescription() {
		return "Flow Points";
	}	
}
