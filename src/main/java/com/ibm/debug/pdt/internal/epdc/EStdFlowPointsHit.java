/*
 * Reads the ids of the flow points that were hit: after four skipped bytes, a count and then that
 * many ints, all taken in sequence from the same stream.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EStdFlowPointsHit extends EPDC_Structures {
	
	private int[] fFlowPointsHit;
	
	public EStdFlowPointsHit(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException {
		
		super(engineSession);
		
		dis.skipBytes(4);
		
		int number = dis.readInt();
		
		// Rejects a negative count, or one larger than the buffer could hold at four bytes per id,
		// before the array is allocated; the size check is skipped when byteBuffer is null.
		if (number < 0 || (byteBuffer != null && number > byteBuffer.length / 4)) {
			throw new IOException("Invalid number of flow points hit: " + number);
		}
		
		fFlowPointsHit = new int[number];
		
		for (int i = 0 ; i < number; i++) {
			fFlowPointsHit[i] = dis.readInt();
		}
	}
	
	public int[] getFlowPointsHit() {
		return fFlowPointsHit;
	}

	public void writeEPDC(DataOutputStream dos) throws IOException {
		
		EPDC_DumpUtils.writeVariable(dos, "Number of Flowpoints", fFlowPointsHit.length);
		
		StringBuilder list = new StringBuilder();
		
		for (int id : fFlowPointsHit) {
			list.append(id).append(',');
		}
		
		// Drops the trailing comma, so ids 3 and 7 print as "3,7", and an empty list stays "".
		if (list.length() > 0) {
			list.setLength(list.length() - 1);
		}
		
		EPDC_DumpUtils.writeVariable(dos, "Flow point ids", list.toString());
	}
	
	public String getDescription() {
		return "Flow points hit";
	}	
}
