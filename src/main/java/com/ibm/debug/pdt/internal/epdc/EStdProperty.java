package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class to represent an EStdProperty.
 */

public class EStdProperty extends EPDC_Structures {
	/**
	 * Every field is read and discarded, which only moves the stream past this 14-byte record (1 +
	 * 3 + 2 + 4 + 4). No value is kept.
	 */
	public EStdProperty(byte[] start, DataInputStream dis, EPDC_EngineSession session) throws IOException {
		super(start, dis, session);
		@SuppressWarnings("unused")
		byte altID = dis.readByte(); // Alternative ID
		dis.skipBytes(3); // padding
		@SuppressWarnings("unused")
		int infoType = dis.readUnsignedShort(); // adt_attrValueType
		@SuppressWarnings("unused")
		int ivalue = dis.readInt(); // Attribute value (if integer)
		dis.skipBytes(4); // not used
	}

	/**
	 * Nothing is written, because the constructor keeps no fields.
	 */
	public void writeEPDC(DataOutputStream dos) {
	}

	public String getDescription() {
		return "Property";
	}
}
