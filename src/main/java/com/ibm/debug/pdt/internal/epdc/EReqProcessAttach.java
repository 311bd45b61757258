/*
 * Encodes and decodes the debug-protocol request to attach to a process. The request carries a
 * process id, an executable path, an event handler id and, after version 305, a dominant language
 * byte. The stream constructor parses the fixed fields and follows nonzero offsets into the byte
 * buffer to read strings, while the public constructor builds a request to send. getFixedLen and
 * getVarLen size the packet, and output writes the fixed fields, then the string bodies. The
 * layout depends on the session's protocol version.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqProcessAttach extends EPDC_Request
{
  
    private EStdString      _processId = null;
    private EStdString      _processPath;
    private int             _eventHandlerId;
    private byte            _dominantLanguage;

  /**
   * Four 4-byte slots: process id (integer or offset), path offset, a reserved zero, and the event
   * handler id.
   */
  private static final int  FIXED_LENGTH  = 16;
  public static final String DESCRIPTION = "Attach to a process (305)";


  EReqProcessAttach(final byte[] byteBuffer, final DataInputStream dataInputStream, final EPDC_EngineSession session) throws IOException
  {
    super(byteBuffer, dataInputStream, session);
    _description = DESCRIPTION;
    
    // Before version 308 the process id is sent as a plain integer
    if ( getEPDCVersion() < 308 ) {
        _processId = new EStdString(Integer.toString(dataInputStream.readInt()), session);
    }
    else {
        int offset;
        // An offset of zero means no process id was sent, so _processId stays null.
        offset= dataInputStream.readInt(); if(offset != 0) _processId = new EStdString(new OffsetDataInputStream(byteBuffer, offset),session);
    }  
    int offset;
    offset= dataInputStream.readInt(); if(offset != 0) _processPath = new EStdString(new OffsetDataInputStream(byteBuffer, offset),session);
    // Skips the reserved slot that output writes as zero.
    dataInputStream.skipBytes(4);
    _eventHandlerId = dataInputStream.readInt();
    // Only versions after 305 carry the language byte; otherwise it keeps its default of 0.
    if ( getEPDCVersion() > 305 )
        _dominantLanguage = dataInputStream.readByte();
  }
  
  public EReqProcessAttach(String processId,String processPath,int eventHandlerID,byte dominantLanguage, EPDC_EngineSession session)
  {
    super(IEPDCConstants.Remote_ProcessAttach, session);
    _description = DESCRIPTION;
    
    if (processId != null) 
            _processId = new EStdString(processId, session);
    if (processPath != null) 
            _processPath = new EStdString(processPath, session);
            
    _eventHandlerId = eventHandlerID;
    _dominantLanguage = dominantLanguage;  
  }
  
  protected int getFixedLen()
  {
      // The extra byte holds the dominant language.
      if (getEPDCVersion() > 305)
          return FIXED_LENGTH + super.getFixedLen() + 1;
      else
          return FIXED_LENGTH + super.getFixedLen();
  }
  
  protected int getVarLen()
  {
    int total = 0;
    total += super.getVarLen();
    
    total += getTotalBytes(_processPath);
    
    // Before 308 the id travels as an integer inside the fixed part, so it adds no variable bytes.
    if ( getEPDCVersion() > 307 ) 
        total += getTotalBytes(_processId);
    
    return total;
    
  } 
  
  protected void output(final DataOutputStream dataOutputStream) throws IOException
  {
    super.output(dataOutputStream);
    
    // Strings start after this request's fixed part and the superclass's variable data.
    int offset = getFixedLen() + super.getVarLen();
            
    // Older engines expect the process id as an integer; unparsable ids are sent as 0
    if ( getEPDCVersion() < 308 ) {
        int pid = 0;
        if ( _processId != null ) {
            String tempPid = _processId.toString();
            // For example "1234" is sent as 1234, while "abc" is sent as 0.
            try { pid = Integer.parseInt(tempPid); } catch (NumberFormatException nfe) { pid = 0; }
            }
        dataOutputStream.writeInt(pid);
        }
     else {
        offset += writeOffsetOrZero(dataOutputStream, offset, _processId);
    }
    offset += writeOffsetOrZero(dataOutputStream, offset, _processPath);
   
    dataOutputStream.writeInt(0);
    
    dataOutputStream.writeInt(_eventHandlerId);

    if ( getEPDCVersion() > 305 )
    dataOutputStream.writeByte(_dominantLanguage);
       
    // Bodies follow in the same order as their offsets, id first, so each written offset points at
    // its own string.
    if (getEPDCVersion() > 307)
    {
        if(_processId != null) 
             _processId.output(dataOutputStream);       
    }
        
    if(_processPath != null) 
             _processPath.output(dataOutputStream);
        }
     

  public void writeEPDC(DataOutputStream dos) throws IOException
  {
      writeEPDC(dos, (byte) 0);
  }

  public void writeEPDC(DataOutputStream dos, byte encodingMethod) throws IOException
  {
      // Writes each field with its name, for a readable dump of the request.
      EPDC_DumpUtils.writeVariable(dos, "Process_ID", _processId);
      EPDC_DumpUtils.writeVariable(dos, "Process_Path", _processPath);
      EPDC_DumpUtils.writeVariable(dos, "Event_Handler_ID", _eventHandlerId);
      EPDC_DumpUtils.writeVariable(dos, "Dominant_Language", _dominantLanguage);
  }
}
