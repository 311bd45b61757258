/*
 * Represents a change packet of a type the reader does not recognize: it gives the packet a
 * description but produces no items and dumps nothing.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class InvalidChangePacket extends EPDC_ChangePacket
{

    protected InvalidChangePacket(byte[] packetBuffer,
            DataInputStream dataInputStream, EPDC_EngineSession engineSession,
            EPDC_Reply reply) throws IOException
    {
        super(packetBuffer, dataInputStream, engineSession, reply);
    }

    /**
     * Writes nothing, so an unrecognized packet leaves no content in the dump.
     */
    @Override
    public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
    {
    }

    @Override
    public String getDescription()
    {
        return "Unrecognized change packet";
    }

    @Override
    EPDC_ChangeItem createChangeItem(byte[] packetBuffer,
            DataInputStream dis, EPDC_EngineSession engineSession)
            throws IOException
    {
        // No item is built for an unrecognized packet, so the caller receives null.
        return null;
    }

}
