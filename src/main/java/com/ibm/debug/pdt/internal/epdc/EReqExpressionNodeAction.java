/*
 * Carries a request to run an action on one node of a monitored expression, identified by monitor
 * id, node id and action id. One constructor decodes it from an incoming stream after the
 * superclass has read the header; the other builds it for sending. output writes the header and
 * then the three fields, in the same order the decoding constructor reads them.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqExpressionNodeAction extends EPDC_Request
{
	private int _monitorID;
	private int _nodeID;
	private int _actionID;

	public EReqExpressionNodeAction (byte data[], DataInputStream in, EPDC_EngineSession session)
	  throws IOException                                                                  
	{                                                                                     
	  super( data, in, session );
    _monitorID = in.readInt();
    _nodeID = in.readInt();
    // The action id is read as an unsigned 16-bit value, so it lies in 0..65535.
    _actionID = in.readUnsignedShort();
	}

	public EReqExpressionNodeAction (int monitorId, int nodeId, int actionId, EPDC_EngineSession session)
	{                                                                                     
	  super( IEPDCConstants.Remote_ExpressionNodeAction, session);
    _monitorID = monitorId;
    _nodeID = nodeId;
    _actionID = actionId;
	}

	/**
	 * 10 bytes is two 4-byte ints (monitor and node id) plus one 2-byte short (action id), as
	 * written by output.
	 */
	int getFixedLen()
	{
	  // overriden because request has fixed length components
    return super.getFixedLen() + 10;
	}

	void output( DataOutputStream aStream ) throws IOException
	{
    super.output( aStream );
    
    // This order must match the reads in the decoding constructor, or the ids are swapped on the
    // other side.
    aStream.writeInt   ( _monitorID );
    aStream.writeInt   ( _nodeID );
    aStream.writeShort ( _actionID );
	}
	
	int getVarLen()
	{
	  return super.getVarLen();
	}

  // this is for tracing only
  // to dump a stream of bytes in hex format (for debugging purposes only !)                                                                                                    
  public void writeEPDC(DataOutputStream aStream) throws IOException {
    EPDC_DumpUtils.writeVariable(aStream, "Monitor ID",  _monitorID );
    EPDC_DumpUtils.writeVariable(aStream, "Node ID",     _nodeID );
    EPDC_DumpUtils.writeVariable(aStream, "Action ID",   _actionID );
  }
	
  public String getDescription()
  {
    return "Run action on expression node";
  }

}
