package com.ibm.debug.pdt.internal.epdc;

/**
 * Continue debugging the child process after a fork
 */
public class EReqExecuteForkFollowChild extends EReqExecute
{
   public EReqExecuteForkFollowChild(int threadID, EPDC_EngineSession session)
   {
      // How code 12; no location applies, so an empty view is sent.
      super(threadID, (byte) 12, EStdView.EMPTY_VIEW, session);
   }
}
