package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepProcessListGet extends EPDC_Reply {

	private static final String[][] EMPTYPROCESSES = new String[0][0];
	
	private String[][] _processes = EMPTYPROCESSES;
	private int _numColumns;

	public ERepProcessListGet(byte[] byteBuffer, DataInputStream inputStream, EPDC_EngineSession session) throws IOException 
	{
		super(byteBuffer, inputStream, session);

		// Read the length of list
		int listLen = inputStream.readInt();
		// Read the number of columns that need to be displayed in the view
		_numColumns = inputStream.readInt();
		// Both counts are bounded by the buffer size before allocating. The product is taken as
		// long so that, for example, 70000 x 70000 cannot wrap around in int and slip past the
		// check.
		if (listLen < 0 || listLen > byteBuffer.length || _numColumns < 0 || _numColumns > byteBuffer.length
				|| (long) listLen * _numColumns > byteBuffer.length) {
			throw new IOException("Invalid process list size: " + listLen + " x " + _numColumns);
		}
		_processes = new String[listLen][_numColumns];

		// Read in the process data
		DataInputStream inStream = inputStream;
		for (int i = 0; i < listLen; i++) {
			// A single process has its columns inline, right after the two counts. With more than
			// one process, the main stream holds one offset per process, read in turn.
			if (listLen > 1) {
				// the offsets of the processes follow each other in the main stream
				int colOffset = inputStream.readInt();
				inStream = new OffsetDataInputStream(byteBuffer, colOffset);
			}

			for (int j = 0; j < _numColumns; j++){
				_processes[i][j] = (new EStdString(inStream, session)).toString();
			}
		}

	}

	/**
	 * Returns an array of process information. Each element of the array is a column
	 */
	public String[][] getProcesses() {
		return _processes;
	}

	public void writeEPDC(DataOutputStream stream) throws IOException {
		EPDC_DumpUtils.writeVariable(stream, "Number_Of_Columns",_numColumns);

		String[] aProcess = null;
		if (_processes != null) {
			EPDC_DumpUtils.writeVariable(stream,"Number_Of_Processes",_processes.length);
			EPDC_DumpUtils.beginStructure(stream, "Processes");
			for (int i = 0; i < _processes.length; i++) {
				aProcess = _processes[i];
				EPDC_DumpUtils.beginStructure(stream,"Process[" + i + "]");
				for (int j = 0; j < aProcess.length; j++)
					EPDC_DumpUtils.writeVariable(stream,"Index[" + j + "]",aProcess[j]);
				EPDC_DumpUtils.endStructure(stream);
			}
			EPDC_DumpUtils.endStructure(stream);
		} else {
			EPDC_DumpUtils.writeVariable(stream, "Number_Of_Processes", 0);
			EPDC_DumpUtils.writeVariable(stream, "Processes", "NULL");
		}
	}
	
	public String getDescription(){
		return "List of processes";
	}
}
