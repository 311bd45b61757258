package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request for a list of a given type, capped at a maximum number of items.
 */
public class EReqGetList extends EPDC_Request
{
  private int _listType;  /* type of list requested */ 
  private int _maxItems;  /* The maximum number of items to be listed. */

  /**
   * 6 is 2 for the list type and 4 for the maximum item count, and it must match output.
   */
  private static final int FIXED_LENGTH = 6;

  public EReqGetList(int listType,int maxItems, EPDC_EngineSession aSession)
  {
    super(IEPDCConstants.Remote_GetList, aSession );
    _listType = listType;
    _maxItems = maxItems;
  }

  EReqGetList( byte[] aByteBuffer, DataInputStream aStream, EPDC_EngineSession aSession ) 
    throws IOException
  {
    super( aByteBuffer, aStream, aSession);
    
    // read down the common fields (none)
    // read down the common fields for request
    _listType = aStream.readUnsignedShort();
    _maxItems = aStream.readInt();
  }
  
  void output( DataOutputStream aStream ) throws IOException
  {
    super.output( aStream );
    
    // write down common fields (none)
    // write down common fields for request
    aStream.writeShort( _listType );
    aStream.writeInt( _maxItems );
  }
  
  public void writeEPDC(DataOutputStream aStream) throws IOException
  {                                          
    EPDC_DumpUtils.writeVariable(aStream,"listType" ,  _listType);    
    EPDC_DumpUtils.writeVariable(aStream,"maxItems" ,  _maxItems);    
  }                                          
  
  int getFixedLen()
  { // overriden because request has fixed length components
    int fixedLen = FIXED_LENGTH + super.getFixedLen();
    
    return fixedLen;
  }

  /**
   * The request adds no variable data of its own.
   */
  int getVarLen()
  { 
    return super.getVarLen();
  }

  public int getListType()
  {
  	return _listType;
  }
  
  public String getDescription()
  {
    return "Get list";
  }

}
