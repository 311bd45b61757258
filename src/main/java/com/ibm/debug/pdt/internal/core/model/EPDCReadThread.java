package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Reply;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepConnectionError;
import com.ibm.debug.pdt.internal.epdc.ERepConnectionTerminated;
import com.ibm.debug.pdt.internal.epdc.ERepError;
import com.ibm.debug.pdt.internal.epdc.ERepNotify;
import com.ibm.debug.pdt.internal.epdc.IEPDCConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.LinkedList;

import org.eclipse.core.runtime.IStatus;

/**
 * Thread for reading EPDC reply strings from the backend.
 */
final class EPDCReadThread extends Thread
{
  /**
   * Set once in the constructor; it is the session that every decoded reply and error reply is
   * built against.
   */
  private EPDC_EngineSession  fEngineSession;
  private InputStream             fInputStream;

  private boolean         fContinue = true;
  private LinkedList<EPDC_Request> fRequestQueue = new LinkedList<EPDC_Request>();
  private LinkedList<EPDC_Reply> fReplyQueue = new LinkedList<EPDC_Reply>();
  private boolean         fConnectionTerminated = false;
  private Socket          fConnection;

  
  /**
   * Constructor
   * @param debugEngine the debug engine providing the connection and engine session
   */
  EPDCReadThread(DebugEngine debugEngine) throws IOException
  {
    super ("Read thread"); //$NON-NLS-1$
    // Daemon, so this thread, usually blocked on a read, does not keep the JVM alive.
    setDaemon (true);
    fEngineSession = debugEngine.getEngineSession();
    fInputStream = debugEngine.getConnection().getInputStream();
    fConnection = debugEngine.getConnection();
  }

  
  /**
   * Reads a reply from the inputstream and processes it:
   * <ul>
   * <li>Notification replies are queued</li>
   * <li>Other replies are merged with the pending request (stored in a queue) and queued;
   *     matching requests are notified</li>
   * </ul>
   * If an EOKterm reply is returned, this thread is terminated. Otherwise, blocks on the 
   * input stream until next reply comes
   */
  public void run() {
    // Ends after a failed decode, or after the reply with code 42 has been queued and matched.
    do {
      
      // Read from the input stream, decode into an EPDC_Reply object
      EPDC_Reply reply = null;
      try
      {
        reply = EPDC_Reply.decodeReplyStream (fInputStream, 0, fEngineSession, true);
      }
      catch (Exception e)
      {
        // setConnectionTerminated() must run before the read fails for the failure to count as an
        // expected termination rather than a connection error.
        if (fConnectionTerminated){
          reply = new ERepConnectionTerminated(fEngineSession, e);
        } else{
          reply = new ERepConnectionError(fEngineSession, e);  
          
          // Peeks without removing, because the request is still taken off the queue below and
          // matched to this error reply.
          EPDC_Request request = getCurrentRequest();
          if (request == null || request.isProgramTerminating()){
            PDTCoreUtils.logError(e);  
          }
        }
        // Close connection
        try {
          fConnection.close();
        }
        catch (IOException ie)
        {
          // nothing to do here
        }        
        // Stop the loop
        fContinue = false; 

      }
      
      // * Process the decoded reply

      // Notification replies are queued for processing in the main engine thread.
      // Other replies are merged with their pending request, and the waiting request is notified.
      if (reply instanceof ERepNotify){

        queueReplyForProcessing(reply);
        
      } else {
            
        // Replies are matched to requests strictly in FIFO order: the oldest pending request is
        // removed, even when the reply is a connection error, so its waiter is woken.
        EPDC_Request request = getRequest();
        if (request == null){
          
          if (!(reply instanceof ERepError)){
            PDTCoreUtils.logString(this, " Reply <" + reply.getDescription() + "> is missing pending request", IStatus.WARNING); //$NON-NLS-1$ //$NON-NLS-2$
          }
          queueReplyForProcessing(reply);
          
        } else {
  
          // Synchronize on the request to exclude possible additional reply/groups arriving
          // meanwhile
          
          synchronized (request) {
                  
            // Cancel the timeout before the waiter is woken, so the timer does not fire for a
            // request that was answered.
            if (request.getTimerTask() != null){
              request.getTimerTask().cancel();
            }
            
            // A mismatch is only logged; the reply is still attached to this request.
            if (!request.isMatchingReply(reply) && 
                !(reply instanceof ERepError)){
              PDTCoreUtils.logString(this, " REQ:" + request.getDescription() + " != REP:" + reply.getDescription(), IStatus.WARNING); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            // Use the received reply in future processing of the request
            request.setReply(reply);
            
            
            reply.setRequest(request);
            
            // Let replies be processed by the engine thread
            queueReplyForProcessing(reply);
            
            
            // Notify the waiting thread
            request._replyReceived = true;
            // The flag is set under the request's lock before notify(), so a waiter that checks it
            // under the same lock sees the reply even if it reaches wait() after this call.
            request.notify();
          }
        }
      }
      
      // A termination reply ends the event communication.
      if (reply.getReplyCode() == IEPDCConstants.Remote_TerminateDE){
        fContinue = false;
      }
      
    } while (fContinue);
  }

  
  /**
   * Wakes one thread blocked in getReply().
   */
  void queueReplyForProcessing(EPDC_Reply reply){
    synchronized (fReplyQueue){
      fReplyQueue.add(reply);
      fReplyQueue.notify();
    }
  }

  /**
   * Return the next queued reply, waiting until one is available.
   * @return the next queued reply
   */
  EPDC_Reply getReply () throws InterruptedException
  {     
    synchronized (fReplyQueue)
    {
      // Loop rather than if, so a spurious wakeup or a reply taken by another thread leads to
      // waiting again.
      while (fReplyQueue.isEmpty())
      {
        fReplyQueue.wait();
      }
      return fReplyQueue.removeFirst();
    }
  }

  /**
   * If the queue is empty, this blocks and returns the next reply of any kind. Otherwise it
   * returns this request's reply, or null if that reply is not queued.
   */
  EPDC_Reply getReply (EPDC_Request request) throws InterruptedException
  {
    synchronized (fReplyQueue)
    {
      EPDC_Reply reply = null;
      if (fReplyQueue.isEmpty())
      {
        reply = getReply();
      }
      else
      {
        // indexOf compares with equals(); a null reply on the request finds nothing unless a null
        // was queued.
        int extractionIndex = fReplyQueue.indexOf(request.getReply());
        reply = extractionIndex < 0 ? null : fReplyQueue.remove(extractionIndex);
      }
      return reply;
    }
  }

  
  /**
   * Adds the specified request to the request queue.
   * @param request the request to queue
   */
  void addRequest (EPDC_Request request)
  {
    synchronized (fRequestQueue)
    {
      fRequestQueue.add(request);
    }
  }

  
  /**
   * Removes and returns the next outstanding/queued request
   * @return the oldest request, or <code>null</code> if there isn't any
   */
  private EPDC_Request getRequest ()
  {
    EPDC_Request request = null;
    synchronized (fRequestQueue)
    {
      request = fRequestQueue.isEmpty() ? null : fRequestQueue.removeFirst();
    }
    return request;
  }
  
  /**
   * Returns the outstanding/queued request that's first in line
   * @return the first queued request,
   *        or <code>null</code> if there isn't any
   */
   EPDC_Request getCurrentRequest()
   {
     EPDC_Request request = null;
     synchronized (fRequestQueue)
    {
      request = fRequestQueue.isEmpty() ? null : fRequestQueue.getFirst();
    }
     return request;
   }
  
  
  /**
   * Removes the last request from the request queue.  Note that the request being removed 
   * is expected to be the specified one.
   * @param request to remove from the queue
   */
  void cancelRequest(EPDC_Request request){
    // Always removes the newest entry, whichever it is; a mismatch is only logged. An empty queue
    // is left as it is.
    synchronized (fRequestQueue){
      if (!fRequestQueue.isEmpty()){
        if (fRequestQueue.removeLast() != request){
          PDTCoreUtils.logString(this, "Cancelled request doesn't match last in the queue", IStatus.WARNING); //$NON-NLS-1$
        }
      }
    }
  }
  
  
  /**
   * Notifies this read thread that the connection has been terminated.
   */
  void setConnectionTerminated(){
    fConnectionTerminated = true;
  }
  
}
