package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class to represent a Time.
 * 
 * 
 */
public class EStdTime extends EPDC_Structures {
	// Data in connstructed object
	private int _secs; // unsigned short
	private int _minutes; // unsigned short
	private int _hours; // unsigned short

	// Fixed sizes of EStdTime
	// 3 unsigned shorts, 2 bytes each
	private static int FIXED_LENGTH = 2 + 2 + 2;

	/**
	 * The three unsigned shorts are read as seconds, minutes, hours, in that order. This matches
	 * the 6 bytes in FIXED_LENGTH.
	 */
	EStdTime(DataInputStream dis) throws IOException {
	    _secs = dis.readUnsignedShort();
		_minutes =dis.readUnsignedShort();
		_hours = dis.readUnsignedShort();
	}

	int getFixedLen() { // Fixed size, values set when data is initialised. Does not change.
		return FIXED_LENGTH;
	}

	// No variable-length data in this class
	int getVarLen() {
		return 0;
	}

	public void writeEPDC(DataOutputStream dos) {
		// An IOException is swallowed. A failed write can leave a partial dump with no error
		// reported to the caller.
		try {
			EPDC_DumpUtils.writeVariable(dos, "Seconds", _secs);
			EPDC_DumpUtils.writeVariable(dos, "Minutes", _minutes);
			EPDC_DumpUtils.writeVariable(dos, "Hours", _hours);
		} catch (IOException ex) {
			// ignored
		}
	}

	public String getDescription() {
		return "Time";
	}
}
