/*
 * Builds a kind-8 execute request that carries the caller's view as its target location.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqExecuteRunToLocation extends EReqExecute
{
   public EReqExecuteRunToLocation(int threadID, EStdView location, EPDC_EngineSession session)
   {
      super(threadID, (byte) 8, location, session);
   }
}
