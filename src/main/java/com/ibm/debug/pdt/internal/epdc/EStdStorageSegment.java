package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class to represent a EStdStorageSegment.
 * 
 * 
 */
public class EStdStorageSegment extends EPDC_Structures {

	// Data in connstructed object
	private int _numOfBytes; // unsigned int
	private byte _attributes; /* Attributes of the storage retrieved */
	private byte[] _storage; /*
							 * This is an array of bytes each value in the array contains one byte
							 * of storage from the requested address range _storage[0] contains the
							 * data from the requested address. The last field contains the last
							 * byte of data available from the storage range (the requested address
							 * range may go beyond the valid storage) & _storage[ _numOfBytes - 1]
							 * contains the last byte of data from the request address
							 */

	// Local constants representing flags in _attributes Byte
	private static final byte STORAGE_INVALID = 0x00;
	private static final byte STORAGE_READABLE = 0x01;
	private static final byte STORAGE_WRITEABLE = 0x02;
	private static final byte STORAGE_EXECUTABLE = 0x04;
	private static final byte STORAGE_NOTAUTHORIZED = (byte) 0x08;

	/**
	 * The 16-byte header is a 4-byte count, 1 attribute byte and 11 reserved bytes. Storage bytes
	 * follow only when the segment is not invalid.
	 */
	public EStdStorageSegment(byte[] start, DataInputStream dis, EPDC_EngineSession session)
			throws IOException {
		super(start, dis, session);

		_numOfBytes = dis.readInt(); // unsigned int
		_attributes = dis.readByte(); // 1
		dis.skipBytes(11); // reserved

		// readInt is signed, so a count above 2147483647 arrives negative and is rejected. For
		// example 0x80000000 reads as -2147483648.
		if (_numOfBytes < 0) {
			throw new IOException("Invalid storage segment length: " + _numOfBytes);
		}
		// The count is limited by the reply size only when data follows and start is given.
		if (!isInvalid() && start != null && _numOfBytes > start.length) {
			throw new IOException("Storage segment length " + _numOfBytes + " exceeds reply size " + start.length);
		}

		// For an invalid segment the array stays all zeros at the reported length, so getNumBytes
		// matches getBytes().length.
		_storage = new byte[_numOfBytes]; // initialized to 0
		if (!isInvalid()) {
			dis.read(_storage);
		}
	}

	public int getNumBytes() {
		return _numOfBytes;
	}

	/**
	 * The internal array is returned, so changes made by the caller show up in this object.
	 */
	public byte[] getBytes() {
		return _storage;
	}

	public boolean isReadable() {
		if ((_attributes & STORAGE_READABLE) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * This is an equality test, not a bit test. Any set flag, even STORAGE_NOTAUTHORIZED alone,
	 * makes the segment count as valid.
	 */
	public boolean isInvalid() {
		if ((_attributes == STORAGE_INVALID)) {
			return true;
		}
		return false;
	}

	public boolean isWriteable() {
		if ((_attributes & STORAGE_WRITEABLE) != 0) {
			return true;
		}
		return false;
	}

	public boolean isExecutable() {
		if ((_attributes & STORAGE_EXECUTABLE) != 0) {
			return true;
		}
		return false;
	}

	public boolean isNotAuthorized() {
		if ((_attributes & STORAGE_NOTAUTHORIZED) != 0) {
			return true;
		}
		return false;
	}

	public void writeEPDC(DataOutputStream dos) throws IOException {
		// Use a local Flag array
		EPDC_DumpUtils.NameVal[] storageFlag = {
				new EPDC_DumpUtils.NameVal(STORAGE_INVALID, "STORAGE_INVALID"),
				new EPDC_DumpUtils.NameVal(STORAGE_READABLE, "STORAGE_READABLE"),
				new EPDC_DumpUtils.NameVal(STORAGE_WRITEABLE, "STORAGE_WRITEABLE"),
				new EPDC_DumpUtils.NameVal(STORAGE_EXECUTABLE, "STORAGE_EXECUTABLE"), };

		EPDC_DumpUtils.writeVariable(dos, "number_of_bytes", _numOfBytes);
		EPDC_DumpUtils.writeFlagDetails(dos, "attributes", _attributes, storageFlag);

		EPDC_DumpUtils.writeBytes(dos, "Storage", _storage, 0);
	}

	public String getDescription() {
		return "Storage segment";
	}
} // End of class EStdStorageSegment
