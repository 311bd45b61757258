/*
 * A reply that carries only a return code. It is either built for output from a code and a
 * session, or decoded from an input buffer by the superclass constructor.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EPDC_BasicReply extends EPDC_Reply
{
   public EPDC_BasicReply(int returnCode, EPDC_EngineSession engineSession)
   {
	   super(engineSession);
	   _return_code = returnCode;
   }

    EPDC_BasicReply(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
    {
        super(byteBuffer, dataInputStream, engineSession);
    }

    /**
     * Adds no body of its own to the packet.
     */
    @Override
    public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
    {
    }

    @Override
    public String getDescription()
    {
        return "Basic reply";
    }
    
}
