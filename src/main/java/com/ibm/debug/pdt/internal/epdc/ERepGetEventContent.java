/*
 * Parses a reply carrying an event type and optional XML text for that event. After the header it
 * reads a short type, skips a reserved short, then reads an offset to the XML string. getXML turns
 * that string into a Java String, and writeEPDC dumps both values for tracing.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepGetEventContent extends EPDC_Reply
{    
    private short fEventType;
    
    private EExtString fXML;
    
    ERepGetEventContent(byte[] byteBuffer, DataInputStream dataInputStream,
                        EPDC_EngineSession engineSession) throws IOException
    {
        super(byteBuffer, dataInputStream, engineSession);

        fEventType = dataInputStream.readShort();

        dataInputStream.readShort(); // skip reserved

        int offset = dataInputStream.readInt();
        // An offset of 0 means no XML was sent, so fXML stays null and getXML returns null.
        if (offset != 0)
        {
            fXML = new EExtString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
        }
    }
    
    /**
     * @return The type of event.
     */
    public short getEventType()
    {
        return fEventType;
    }
    
    public String getXML()
    {
        if (fXML == null)
        {
            return null;
        }
        return fXML.toString();
    }
    
    public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
    {
        EPDC_DumpUtils.writeVariable(dataOutputStream, "Event type", fEventType);
        if (fXML != null)
        {
            EPDC_DumpUtils.writeVariable(dataOutputStream, "XML", fXML.toString());
        }
        else
        {
            // Writes the literal text null so the trace still shows the field when no XML came
            // back.
            EPDC_DumpUtils.writeVariable(dataOutputStream, "XML", "null");
        }
    }
    
    public String getDescription()
    {
        return "Receive XML for an event";
    }
}
