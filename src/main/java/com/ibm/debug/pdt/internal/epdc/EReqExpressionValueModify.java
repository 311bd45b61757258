package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request to assign a new value to one node of an expression, with the value carried after the
 * fixed part and located by an offset.
 */
public class EReqExpressionValueModify extends EPDC_Request
{
  private int           _exprID;     /* identifer of the expression */
  private int           _exprNodeID; /* identifier of the expression node whose value is to be modified */
  private EStdString    _newNodeValue; /* value to be assigned to expression node */

  EReqExpressionValueModify( byte [] anEventData, DataInputStream aStream, EPDC_EngineSession session )
    throws IOException                                                                  
  {                                                                                     
    super( anEventData, aStream, session );

    // EPDC version 310 and later uses 4 bytes to transfer the id
    //
    if ( getEPDCVersion() < 310 )
      _exprID = aStream.readUnsignedShort();
    else
      _exprID = aStream.readInt();

    // The node id is always 4 bytes, whatever the EPDC version.
    _exprNodeID = aStream.readInt();

    int lNewValueOffset;
    
    // An offset of 0 means no value was sent, and _newNodeValue stays null.
    if ((lNewValueOffset = aStream.readInt()) != 0)
    {
      // value was provided
      _newNodeValue = new EStdString
        (new OffsetDataInputStream(getByteBuffer(), lNewValueOffset), session);
    }
  }
  
  public EReqExpressionValueModify( int id, int nodeID, String newValue, EPDC_EngineSession session )
  {
     super( IEPDCConstants.Remote_ExpressionValueModify, session );
     _exprID = id;
     _exprNodeID = nodeID;
     _newNodeValue = new EStdString (newValue, session);
  }


  void output( DataOutputStream aStream ) throws IOException                            
  {                                                                                     
    super.output( aStream );

    // EPDC version 310 and later uses 4 bytes to transfer the id
    //
    if ( getEPDCVersion() < 310 )
      aStream.writeShort( _exprID );
    else
      aStream.writeInt( _exprID );

     aStream.writeInt( _exprNodeID );

     // The value starts after this request's fixed part and the superclass's variable data: with
     // version 310, a base fixed length of 20 and no base variable data, it starts at 32.
     int lNewValueOffset = this.getFixedLen() + super.getVarLen();
     writeOffsetOrZero (aStream, lNewValueOffset, _newNodeValue);

     // A null value writes no value bytes.
     if (_newNodeValue != null) 
       _newNodeValue.output(aStream);
  }

  // this is for tracing only
  // to dump a stream of bytes in hex format (for debugging purposes only !)                                                                                                    
  public void writeEPDC(DataOutputStream aStream) throws IOException                                                                          
  {                                                                                                                                    
    EPDC_DumpUtils.writeVariable(aStream,"Monitor_Modify_ID" , _exprID);
    EPDC_DumpUtils.writeVariable(aStream,"Monitor_ExprTree_NodeID" , _exprNodeID);
    EPDC_DumpUtils.writeVariable(aStream,"New_Node_Value" , _newNodeValue);
  }


  /**
   * 10 is 2 for the id, 4 for the node id and 4 for the value offset, and 12 uses a 4-byte id.
   */
  int getFixedLen()
  {
    int fixedLenWithOffSet;
    
    if ( getEPDCVersion() < 310 )
      fixedLenWithOffSet = super.getFixedLen() + 10;
      else
        fixedLenWithOffSet = super.getFixedLen() + 12;
    return fixedLenWithOffSet;
  }

  int getVarLen()
  {
    return getTotalBytes (_newNodeValue);
  }

  public String getDescription()
  {
    return "Modify an expression";
  }

}
