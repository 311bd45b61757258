package com.ibm.debug.pdt.internal.epdc;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// defined to make an input stream over a byte array
// with an offset starting pointer...
class OffsetDataInputStream extends DataInputStream
{
	OffsetDataInputStream(byte[] byteArray, int offset) 
	{
		// The stream covers the bytes from offset to the end of the array, because the item's
		// length is not known here.
		super(new ByteArrayInputStream(byteArray, offset, byteArray.length - offset));
	}
}
