package com.ibm.debug.pdt.internal.epdc;

/**
 * Step debug request for the given view.
 */
public class EReqExecuteStepDebug extends EReqExecute
{
   public EReqExecuteStepDebug(int threadID, short uTableID, EPDC_EngineSession session)
   {
      // How code 1; the view carries only the table id, other fields zero.
      super(threadID, (byte) 1, new EStdView(0, uTableID, 0, 0), session);
   }
}
