package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply carrying one block of file bytes, a flag byte, and the byte position at the end of the
 * block.
 */
public class ERepGetFile extends EPDC_Reply
{
	//Flags
	private static final byte EOF = 0x01;			//end of file reached
	private static final byte COMPRESSED = 0x02;	//source text returned is compressed data
	
	private byte fFlags;				//bitmapped flags detailed above
	private int fCurrentPosn;			//byte offset at end of buffer
	private byte[] fContent;			//Byte buffer of the source
	
	ERepGetFile(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession)
	throws IOException
	{
		super(byteBuffer, dis, engineSession);
		//Flags
		fFlags = dis.readByte();
		//Reserved
		dis.skipBytes(3);
		//Current position
		fCurrentPosn = dis.readInt();
		//Number of content bytes
		int numBytes = dis.readInt();
		// A negative length is rejected, and so is one larger than the whole reply buffer, before
		// the content array is allocated.
		if (numBytes < 0 || (byteBuffer != null && numBytes > byteBuffer.length))
			throw new IOException("Invalid content length: " + numBytes); //$NON-NLS-1$
		fContent = new byte[numBytes];
		// readFully either fills all numBytes or throws, so a short block is never kept.
		dis.readFully(fContent);
	}
	
	/**
	 * Tests if a compression method was used to load the source code.
	 * @return true if the source is compressed.
	 */
	public boolean isCompressed(){
		// Flags are tested bitwise and may be combined. A flag byte of 0x03 makes both
		// isCompressed and isEOF return true.
		if((fFlags & COMPRESSED) != 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Tests if the current file pointer is at the end of file.
	 * @return true if at the end of the file.
	 */
	public boolean isEOF(){
		if((fFlags & EOF) != 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns the number of bytes between the beginning of the file and the end of the buffer.
	 * @return the current file pointer.
	 */
	public int getCurrentPosn(){
		return fCurrentPosn;
	}
	
	/**
	 * Returns the source code as a byte buffer.
	 * @return the content to be written.
	 */
	public byte[] getContent(){
		return fContent;
	}
	
	public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
	{
		EPDC_DumpUtils.NameVal[] attrConstants = { new EPDC_DumpUtils.NameVal(EOF, "EOF"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(COMPRESSED, "Compressed"), //$NON-NLS-1$
				
		};
		EPDC_DumpUtils.writeFlagDetails(dataOutputStream, "Flags", //$NON-NLS-1$
				fFlags, attrConstants);
		EPDC_DumpUtils.writeVariable(dataOutputStream, "Current Posn", fCurrentPosn);
		// The content length is taken from the array, which always equals the count read in the
		// constructor.
		EPDC_DumpUtils.writeVariable(dataOutputStream, "Number bytes", fContent.length);
		EPDC_DumpUtils.writeBytes(dataOutputStream, "Content", fContent, 0);
	}

	public String getDescription()
	{
		return "Get File Contents";
	}

}
