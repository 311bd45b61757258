package com.ibm.debug.pdt.internal.epdc;

/**
 * Fork and continue debugging both the parent and the child processes
 */
public class EReqExecuteForkFollowBoth extends EReqExecute
{
   public EReqExecuteForkFollowBoth(int threadID, EPDC_EngineSession session)
   {
      // How code 14; no location applies, so an empty view is sent.
      super(threadID, (byte) 14, EStdView.EMPTY_VIEW, session);
   }
}
