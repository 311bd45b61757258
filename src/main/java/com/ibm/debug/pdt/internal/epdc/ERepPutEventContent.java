/*
 * Decodes an engine reply carrying an event type and a list of name/value fields, read after the
 * superclass header. It then writes those values back out in dump format. The constructor must
 * consume the stream in wire order.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepPutEventContent extends ERepExecute
{
	private static final EStdNameValuePair[] EMPTYFIELDS = {};
	private short fEventType;
	private EStdNameValuePair[] fFields; //array of Name/Value Pairs

	ERepPutEventContent(byte[] byteBuffer, DataInputStream inputStream, EPDC_EngineSession session)
		throws IOException
	{
		super(byteBuffer, inputStream, session);
		fEventType = inputStream.readShort();  //event type
		// This short is padding, read only to move the stream to the field count.
		inputStream.readShort();//pad
		int numFields = inputStream.readInt();
		int offset = inputStream.readInt();
		// Negative counts and counts larger than the whole buffer are rejected before any array is
		// allocated.
		if (numFields < 0 || numFields > byteBuffer.length) {
			throw new IOException("Invalid field count: " + numFields);
		}
		if (numFields != 0){
			fFields = new EStdNameValuePair[numFields];
			for (int i = 0; i <numFields; i++ ){
				// The pairs lie back to back, so each pair's total byte size moves the offset to
				// the next one: a first pair at offset 40 taking 24 bytes puts the second at 64.
				OffsetDataInputStream os = new OffsetDataInputStream(byteBuffer, offset);
				fFields[i] = new EStdNameValuePair(byteBuffer, os, session);
				offset += fFields[i].getTotalBytes();
			}
		} else {
			// With zero fields the shared empty array is used, so getFields never returns null.
			fFields = EMPTYFIELDS;
		}
	}
	
	public short getEventType(){return fEventType;}

	public EStdNameValuePair[] getFields(){return fFields;}

	public void writeEPDC(DataOutputStream stream) throws IOException
	{
		super.writeEPDC(stream);
		EPDC_DumpUtils.writeVariable(stream, "Event type", fEventType);
		EPDC_DumpUtils.beginStructure(stream,"Name Value pairs");
		for (EStdNameValuePair  field : fFields) {
			field.writeEPDC(stream);
		}
		EPDC_DumpUtils.endStructure(stream);
	}
	
	public String getDescription(){
		return "Return event fields";
	}

}
