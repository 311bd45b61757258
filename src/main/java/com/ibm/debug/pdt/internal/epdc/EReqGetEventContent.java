package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request for the content of one event type: a 2-byte type followed by 10 reserved bytes.
 */
public class EReqGetEventContent extends EPDC_Request
{
  private short fEventType;

  public EReqGetEventContent(short eventType, EPDC_EngineSession session)
  {
    super(IEPDCConstants.Remote_GetEventContent, session);
    fEventType = eventType;
  }

  EReqGetEventContent(byte[] aByteBuffer, DataInputStream aStream, EPDC_EngineSession aSession) throws IOException
  {
    super(aByteBuffer, aStream, aSession);

    // read down the common fields (none)
    // read down the common fields for request
    fEventType = aStream.readShort();
    // The reserved bytes are consumed so that the whole fixed part is read.
    aStream.skipBytes(10); // reserved
  }

  void output(DataOutputStream aStream) throws IOException
  {
    super.output( aStream );
    
    // write down common fields (none)
    // write down common fields for request
    aStream.writeShort(fEventType);
    // Zero bytes fill the reserved area so the length matches getFixedLen.
    aStream.write(new byte[10]);
  }

  int getFixedLen()
  { // overriden because request has fixed length components
    // 12 is 2 for the event type and 10 reserved.
    return super.getFixedLen() + 12;
  }
  public void writeEPDC(DataOutputStream aStream) throws IOException
  {      
    EPDC_DumpUtils.writeVariable(aStream,"Event type" , fEventType);      
  }
  public String getDescription()
  {
    return "Request XML for an event";
  }
}
