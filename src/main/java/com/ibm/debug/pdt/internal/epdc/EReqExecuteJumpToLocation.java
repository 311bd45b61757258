/*
 * Builds a kind-7 execute request that carries the caller's view as its target location.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqExecuteJumpToLocation extends EReqExecute
{
   public EReqExecuteJumpToLocation(int threadID, EStdView location, EPDC_EngineSession session)
   {
      super(threadID, (byte) 7, location, session);
   }
}
