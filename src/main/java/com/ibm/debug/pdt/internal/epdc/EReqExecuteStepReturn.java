/*
 * Builds a kind-4 execute request whose view holds only the given table id.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqExecuteStepReturn extends EReqExecute
{
   public EReqExecuteStepReturn(int threadID, short uTableId, EPDC_EngineSession session)
   {
      super(threadID, (byte) 4, new EStdView(0, uTableId, 0, 0), session);
   }
}
