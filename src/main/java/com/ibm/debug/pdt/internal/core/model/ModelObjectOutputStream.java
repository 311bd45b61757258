/*
 * Object stream that writes a version int right after the stream header, so a reader must read
 * that int first.
 */
package com.ibm.debug.pdt.internal.core.model;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

class ModelObjectOutputStream extends ObjectOutputStream
{
    ModelObjectOutputStream(OutputStream stream, int version) throws IOException
    {
        super(stream);
        
        writeInt(version);
    }
}
