/*
 * Sends a message as a hidden command log request, reusing the EReqLog encoding under a different
 * request code.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

public class EReqHiddenCommandLog extends EReqLog
{
  EReqHiddenCommandLog( byte data[], DataInputStream in, EPDC_EngineSession session )
    throws IOException
  {
    super(data,in,session);
  }

  public EReqHiddenCommandLog( String message, EPDC_EngineSession session )
  {
    super(IEPDCConstants.Remote_HiddenCommandLog, message, session);
  }
  
  /**
   * A reply is accepted if it carries the plain command log code rather than the hidden one.
   */
  public boolean isMatchingReply(EPDC_Reply aReply)
  {
    // a reply with code 44 matches this request
    if (aReply.getReplyCode() == IEPDCConstants.Remote_CommandLog)
    	return true;
    return false;
  }
  
  public String getDescription()
  {
    return "Send hidden command to debug engine";
  }
  
}
