package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PICLMessages;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;

import org.eclipse.osgi.util.NLS;

/**
 * Engine busy exception.
 */
public class EngineBusyException extends EngineRequestException
{

  private static final long serialVersionUID = 20050525L;

  /**
   * Constructor for an EngineBusyException that names no request
   */
  public EngineBusyException ()
  {
    super(PICLMessages.picl_debug_target_error_engine_busy);
  }

  /**
   * Constructor for an EngineBusyException for the given request
   * @param request the EPDC request
   */
  public EngineBusyException (EPDC_Request request)
  {
    // The message embeds request.toString(), so request must not be null.
    super(NLS.bind(PICLMessages.CRRDG3061W, request.toString()));
  }
  
}
