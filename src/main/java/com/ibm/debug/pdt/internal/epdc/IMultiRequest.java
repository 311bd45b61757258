package com.ibm.debug.pdt.internal.epdc;

public interface IMultiRequest
{
   /**
    * Declared as a cap on queued requests, but none of these methods checks against it.
    */
   public final static int MAXREQUESTS = 1024;

   /**
    * Adds the passed request to the multi request queue.
    *
    * @param request the request to add to the multi request queue.
    */
   void addRequest(EPDC_Request request);

   /**
    * Returns the number of requests in the multi request queue.
    */
   int getNumRequests();

   /**
    * Returns true if the multi request queue is empty, or false otherwise.
    */
   boolean isEmpty();

   /**
    * Clears out the multi request queue.
    */
   void clearRequests();
}
