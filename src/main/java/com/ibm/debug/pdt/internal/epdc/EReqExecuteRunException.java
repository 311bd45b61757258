/*
 * Builds a kind-11 execute request whose view holds only the given table id, with its other fields
 * zero.
 */
package com.ibm.debug.pdt.internal.epdc;

/**
 * Run until an exception occurs.
 */
public class EReqExecuteRunException extends EReqExecute
{
   public EReqExecuteRunException(int threadID, short uTableId, EPDC_EngineSession session)
   {
      super(threadID, (byte) 11, new EStdView(0, uTableId, 0, 0), session);
   }
}
