/*
 * Builds a kind-5 resume request for a thread with the empty view.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqExecuteGo extends EReqExecute
{
   public EReqExecuteGo(int threadID, EPDC_EngineSession session)
   {
      super(threadID, (byte) 5, EStdView.EMPTY_VIEW, session);
   }
}
