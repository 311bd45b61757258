package com.ibm.debug.pdt.internal.epdc;

/**
 * Continue debugging the parent process after a fork
 */
public class EReqExecuteForkFollowParent extends EReqExecute
{
   public EReqExecuteForkFollowParent(int threadID, EPDC_EngineSession session)
   {
      // How code 13; no location applies, so an empty view is sent.
      super(threadID, (byte) 13, EStdView.EMPTY_VIEW, session);
   }
}
