package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request with no body: only the standard header is read or written, so the inherited lengths and
 * output apply unchanged.
 */
public class EReqGlobalList extends EPDC_Request
{
  // read request from incoming stream (the protocol handler receives it and makes it).
  // Needed since the EPDC_Request::make header, which handles the standard header and then 
  // calls the object-specific make function
  public EReqGlobalList( byte[] aByteBuffer, DataInputStream aStream, EPDC_EngineSession aSession) 
    throws IOException {
  
    super(aByteBuffer, aStream, aSession);
  
    // read down the common fields (none)
    // read down the common fields for request (none)
  }

  public EReqGlobalList( EPDC_EngineSession aSession){
  
    super( IEPDCConstants.Remote_GlobalList, aSession );

    // write down common fields (none)
    
    // write down common fields for request (none)
  }
  
  /**
   * No fields exist, so nothing beyond the header can be traced.
   */
  public void writeEPDC(DataOutputStream aStream) throws IOException 
  {                                          
    // nothing to dump
  }                                          
  
  public String getDescription()
  {
    return "Get list of global variables";
  }
}
