package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PICLMessages;

/**
 * EngineRequestProgramTerminatedException is reported to clients trying to send EPDC requests 
 * after a program terminating request.
 */

public class EngineRequestProgramTerminatedException extends EngineConnectionException
{

  private static final long serialVersionUID = 20140331L;

  
  /**
   * Constructor for an EngineRequestProgramTerminatedException
   */
  public EngineRequestProgramTerminatedException (){
    super();
  }

  /**
   * The message is always this fixed text, because the constructor passes no message to the
   * superclass.
   */
  @Override
  public String getMessage(){    
    return PICLMessages.picl_common_program_terminated;
  }
  
}
