/*
 * Builds a kind-2 execute request whose view holds only the given table id.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqExecuteStepOver extends EReqExecute
{
   public EReqExecuteStepOver(int threadID, short uTableId, EPDC_EngineSession session)
   {
      super(threadID, (byte) 2, new EStdView(0, uTableId, 0, 0), session);
   }
}
