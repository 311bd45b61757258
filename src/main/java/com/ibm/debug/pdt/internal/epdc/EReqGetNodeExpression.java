package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request for the expression string of one node. Unlike the enable and modify requests, the
 * expression id here is always 4 bytes, whatever the EPDC version.
 */
public class EReqGetNodeExpression extends EPDC_Request
{
  private int     _exprID;     /* identifer of the expression */
  private int     _exprNodeID;     /* identifier of the expression node whose expression is requested */

  EReqGetNodeExpression (byte data[], DataInputStream in, EPDC_EngineSession session)
    throws IOException                                                                  
  {                                                                                     
    super( data, in, session );

    _exprID = in.readInt();
    _exprNodeID = in.readInt();
  }
  
  public EReqGetNodeExpression( int id, int nodeId, EPDC_EngineSession session )
  {
     super( IEPDCConstants.Remote_GetNodeExpression, session);
     _exprID = id;
     _exprNodeID = nodeId;
  }

    /**
     * The order, expression id then node id, must mirror the reading constructor.
     */
    void output( DataOutputStream aStream ) throws IOException                            
    {                                                                                     
      super.output( aStream );
      
      aStream.writeInt( _exprID );
      aStream.writeInt( _exprNodeID );
    }
    
    // this is for tracing only
    // to dump a stream of bytes in hex format (for debugging purposes only !)                                                                                                    
    public void writeEPDC(DataOutputStream aStream) throws IOException                                                                          
    {                                                                                                                                    
      EPDC_DumpUtils.writeVariable(aStream,"Monitor_ID" , _exprID);
      EPDC_DumpUtils.writeVariable(aStream,"Monitor_ExprTree_NodeID" , _exprNodeID);
    }
    
  int getFixedLen()
  // overriden because request has fixed length components (two ints)
  {
    // 8 is two 4-byte ints. No offset is part of it, so nothing follows in a variable part.
    return super.getFixedLen() + 8;
  }

  public String getDescription()
  {
    return "Get a node expression string";
  }

}
