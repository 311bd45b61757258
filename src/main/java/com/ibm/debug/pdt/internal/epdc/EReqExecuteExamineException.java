/*
 * Builds a kind-6 execute request for a view holding only the table id, and marks it immediate.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqExecuteExamineException extends EReqExecute
{
   public EReqExecuteExamineException(int threadID, short uTableId, EPDC_EngineSession session)
   {
      super(threadID, (byte) 6, new EStdView(0, uTableId, 0, 0), session);
      _immediate = true;
   }
}
