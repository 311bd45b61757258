/*
 * Builds a kind-10 execute request whose view holds only the given table id, with its other fields
 * zero.
 */
package com.ibm.debug.pdt.internal.epdc;

/**
 * Step until an exception occurs.
 */
public class EReqExecuteStepException extends EReqExecute
{
   public EReqExecuteStepException(int threadID, short uTableId, EPDC_EngineSession session)
   {
      super(threadID, (byte) 10, new EStdView(0, uTableId, 0, 0), session);
   }
}
