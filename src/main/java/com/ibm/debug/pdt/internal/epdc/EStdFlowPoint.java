/*
 * Decodes one flow-point record from a reply buffer: a type byte mapped to TYPE, then the id,
 * first and last line, and offsets to a signature string and an optional message. The signature
 * and message are read from the whole byte array at those offsets, not from the sequential stream,
 * which only advances over the fixed-size record.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EStdFlowPoint extends EPDC_Structures {
	
	public enum TYPE {
		UNKNOWN,
		ENTRY,
		PARAGRAPH
	}
	
	// TYPE flags
	private static final byte ENTRY = 0x01;
	private static final byte PARAGRAPH = 0x02;
	
	private TYPE fType;
	private int fId;
	private int fFirstLine;
	private int fLastLine;
	private EStdString fSignature;
	private EStdMessage fMessage;
	
	public EStdFlowPoint(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException {
		
		super(engineSession);
		
		// Any type byte other than the two flag values becomes UNKNOWN instead of failing, so
		// fType is never left null.
		switch (dis.readByte()) {
			
		case ENTRY:
			fType = TYPE.ENTRY;
			break;
			
		case PARAGRAPH:
			fType = TYPE.PARAGRAPH;
			break;
			
		default:
			fType = TYPE.UNKNOWN;
			break;			
		}
		
		// Skips the three bytes that follow the type byte, so the ints after it are read at their
		// record positions.
		dis.skipBytes(3);
		
		fId = dis.readInt();
		fFirstLine = dis.readInt();
		fLastLine = dis.readInt();
		int offset = dis.readInt();
		fSignature = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
		offset = dis.readInt();
		
		// A nonzero offset signals that a message is present; the message is read from byteBuffer
		// at that offset.
		if (offset != 0) {
			
			fMessage = new EStdMessage(byteBuffer, new OffsetDataInputStream(byteBuffer, offset), engineSession);
		}
	}
	
	// Get flowpoint ID
	
	public int getId() {
		return fId;
	}
	
	public String getSignature() {
		String signature = fSignature.toString();
		// Adds "()" when the signature does not end with ")": "MAIN" becomes "MAIN()", while
		// "run(int)" is returned unchanged.
		return signature.endsWith(")") ? signature : signature + "()";
	}
	
	public int getFirstLine() {
		return fFirstLine;
	}
	
	public int getLastLine() {
		return fLastLine;
	}
	
	/**
	 * Returns null when the record's message offset was zero.
	 */
	public EStdMessage getMessage() {	
		return fMessage;
	}
	
	public TYPE getType() {
		return fType;
	}
	
	public boolean isEntry() {
		return fType == TYPE.ENTRY;
	}
	
	public void writeEPDC(DataOutputStream dos) throws IOException {
		
		EPDC_DumpUtils.writeVariable(dos, String.format("%s ID=%d First/Last=%d/%d", fType.toString(), fId, fFirstLine, fLastLine), fSignature);
		
		if (fMessage != null)	{		
			fMessage.writeEPDC(dos);
		}
	}
	
	public String getDescription() {
		return "Flow Point";
	}	
}
