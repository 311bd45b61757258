package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request that enables one expression, identified only by its id, whose width on the wire depends
 * on the session's EPDC version.
 */
public class EReqExpressionEnable extends EPDC_Request
{
  private int     _exprID;     /* identifer of the expression */

  EReqExpressionEnable( byte[] byteBuffer, DataInputStream in, EPDC_EngineSession session )
    throws IOException                                                                  
  {                                                                                     
    super( byteBuffer, in, session );

    // EPDC version 310 and later uses 4 bytes to transfer the id
    //
    if ( getEPDCVersion() < 310 )
      _exprID = in.readUnsignedShort();
    else
      _exprID = in.readInt();
  }
  
  public EReqExpressionEnable( int id, EPDC_EngineSession session )
  {
     super( IEPDCConstants.Remote_ExpressionEnable, session );
     _exprID = id;
  }


  public void writeEPDC(DataOutputStream aStream) throws IOException {
    EPDC_DumpUtils.writeVariable(aStream, "Monitor_Enable_ID", _exprID);
  }


  /**
   * Must match the bytes written by output: 2 for the id below version 310 and 4 from 310 on.
   */
  int getFixedLen()
  {
    // EPDC version 310 and later uses 4 bytes to transfer the id
    //
    if ( getEPDCVersion() < 310 )
      return super.getFixedLen() + 2;
    else
      return super.getFixedLen() + 4;
  }
  
  
  /**
   * Both ends must agree on the EPDC version, or the reading side takes the wrong width.
   */
  void output( DataOutputStream aStream ) throws IOException                            
  {
    super.output( aStream );
    
    // EPDC version 310 and later uses 4 bytes to transfer the id
    //
    if ( getEPDCVersion() < 310 )
      aStream.writeShort( _exprID );
    else
      aStream.writeInt( _exprID );
  }

  
  public String getDescription()
  {
    return "Enable an expression";
  }
  
}
