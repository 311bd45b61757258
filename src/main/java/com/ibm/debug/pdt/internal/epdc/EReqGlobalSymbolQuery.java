package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request with no body of its own, so the header handled by EPDC_Request is all that is read or
 * written.
 */
public class EReqGlobalSymbolQuery extends EPDC_Request
{
  // read request from incoming stream (the protocol handler receives it and makes it).
  // Needed since the EPDC_Request::make header, which handles the standard header and then 
  // calls the object-specific make function
  public EReqGlobalSymbolQuery( byte[] aByteBuffer, DataInputStream aStream, EPDC_EngineSession aSession) 
        throws IOException 
  {
    super(aByteBuffer, aStream, aSession);

    // read down the common fields (none)
    // read down the common fields for request (none)
  }

  /**
   * Only the request code is set, and the inherited lengths and output are used as they stand.
   */
  public EReqGlobalSymbolQuery( EPDC_EngineSession aSession)
  {
    super( IEPDCConstants.Remote_GlobalSymbolQuery, aSession);

    // write down common fields (none)

    // write down common fields for request (none)
  }

  // this is for tracing only

  public void writeEPDC(DataOutputStream aStream) throws IOException
  {
  	// nothing to dump
  }
  
  public String getDescription()
  {
    return "Get list of global symbols";
  }
}
