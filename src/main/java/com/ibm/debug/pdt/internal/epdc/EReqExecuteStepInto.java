/*
 * Builds a kind-3 execute request whose view holds only the given table id.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqExecuteStepInto extends EReqExecute
{
   public EReqExecuteStepInto(int threadID, short uTableID, EPDC_EngineSession session)
   {
      super(threadID, (byte) 3, new EStdView(0, uTableID, 0, 0), session);
   }
}
