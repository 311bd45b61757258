/*
 * Each synchronous call runs acquire, send, waitForReply and release, then either applyReply or
 * waitUntilApplied, then checkReply. fLock guards the session state (the current and terminating
 * requests, the group owner and depth, the terminating flag), and every change to it notifies its
 * waiters. fWriteLock keeps the write to the engine and the read thread's queue in one order. Each
 * request's and reply's own monitor carries the _replyReceived and _processed flags between this
 * class and the reader or reply processor. Waits poll every WAIT_INTERVAL, so a dead reader or
 * reply processor ends them instead of leaving a thread blocked.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.connection.Connection;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EPDC_Reply;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepConnectionTerminated;
import com.ibm.debug.pdt.internal.epdc.ERepError;
import com.ibm.debug.pdt.internal.epdc.IEPDCConstants;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.runtime.IStatus;

/**
 * Sends the requests of a debug engine session and hands back their replies.
 * <p>
 * Requests go to the engine one at a time, each as <code>int N</code> followed by the N packet
 * bytes. The {@link EPDCReadThread} (started here) reads the replies and matches them to the
 * requests in the order they were sent; the {@link EPDCReplyProcessor} (started here) applies each
 * reply to the model on its own thread. A synchronous request returns once its reply has been
 * applied.
 * <p>
 * While a request that is not answered at once (an execute: the program runs) is outstanding, the
 * engine does not accept requests: other requests fail with {@link EngineBusyException}, and only
 * immediate requests (such as a halt) go out. While a program-terminating request is outstanding,
 * other requests fail with {@link EngineRequestProgramTerminatedException}. A group of requests
 * keeps the requests of other threads out until it ends.
 */
public class EPDCRequestProcessor
{
  /**
   * How long a waiter sleeps before it checks again that the reader and the reply processor still
   * run, in milliseconds.
   */
  private static final long WAIT_INTERVAL = 1000;

  /**
   * Key under which a request property that is not an EPDC_Request.EProperty is kept.
   */
  private static final int PLAIN_PROPERTY_KEY = 0;

  /**
   * The engine supplies the connection, the connected state, the session's timeout and the
   * continue-waiting question used below.
   */
  private final DebugEngine fDebugEngine;

  /**
   * Null if the connection could not be read from.
   */
  private EPDCReadThread fReadThread;

  /**
   * Null only when the constructor failed, which the onReplyThread test allows for.
   */
  private EPDCReplyProcessor fReplyProcessor;

  /**
   * Buffered over the connection's output stream and written to only by sendRequest, under
   * fWriteLock.
   */
  private OutputStream fOutputStream;

  /**
   * Guards the request state below; waiters for the state wait on it.
   */
  private final Object fLock = new Object();

  /**
   * The synchronous request sent last, until its sender has taken its reply; null if none. It is
   * outstanding until its reply has been received. While a request that is not immediate is
   * outstanding, the program runs.
   */
  private EPDC_Request fCurrentRequest = null;

  /**
   * The program-terminating request sent last, or null. The program is terminating until its reply
   * has been received, and for good once that reply ends the session (42).
   */
  private EPDC_Request fTerminatingRequest = null;

  /**
   * Set by setProgramTerminating until the next program-terminating request goes out.
   */
  private boolean fProgramTerminating = false;

  /**
   * Volatile because waitForReply and canProcess read it without fLock on some paths; only
   * setConnectionTerminated sets it.
   */
  private volatile boolean fConnectionTerminated = false;

  /**
   * Set by cleanup; no request is processed after it.
   */
  private volatile boolean fTerminated = false;

  /**
   * The thread whose group of requests is open, or null.
   */
  private Thread fGroupOwner = null;

  /**
   * Has meaning only while fGroupOwner is not null; it is compared with the IDs of nested starts
   * and of ends.
   */
  private int fGroupId;

  /**
   * How many times the owner has started the open group.
   */
  private int fGroupDepth;

  /**
   * Guards writing a request and adding it to the read thread's queue, so the queue keeps the
   * order the requests go out in.
   */
  private final Object fWriteLock = new Object();

  /**
   * Set by sendRequest once the request is on its way to the engine.
   */
  private boolean fRequestWritten;

  /**
   * The requests whose replies are awaited, so cleanup can release their waiters.
   */
  private final ArrayList<EPDC_Request> fWaitingRequests = new ArrayList<EPDC_Request>();

  /**
   * Runs the reply timeouts of the session's requests.
   */
  private final Timer fTimer = new Timer("EPDC request timer", true); //$NON-NLS-1$

  /**
   * Starts the reading and the processing of the replies of the engine's connection.
   * 
   * @param debugEngine the engine whose requests are processed; it must be connected
   */
  public EPDCRequestProcessor(DebugEngine debugEngine)
  {
    fDebugEngine = debugEngine;
    try
    {
      Connection connection = debugEngine.getConnection();
      fOutputStream = new BufferedOutputStream(connection.getOutputStream());
      fReadThread = new EPDCReadThread(debugEngine);
    }
    catch (IOException e)
    {
      // Every request then fails with EngineConnectionException.
      PDTCoreUtils.logError(e);
      // With fTerminated set, canProcess throws before it calls isAlive on the null read thread,
      // and send refuses as well.
      fTerminated = true;
      return;
    }
    // The reply processor takes its replies from the read thread, so it is built after the reader,
    // and both start only once both exist.
    fReplyProcessor = new EPDCReplyProcessor(this, fReadThread);
    fReadThread.start();
    fReplyProcessor.start();
  }

  /**
   * @return the engine whose requests are processed
   */
  DebugEngine getDebugEngine()
  {
    return fDebugEngine;
  }

  /**
   * Sends the request and waits until its reply has been received and applied to the model.
   * 
   * @param request the request
   * @param requestProperty kept with the request and its reply: an EPDC_Request.EProperty, or a
   *        plain value kept under key 0; null for none
   * @param tid the current thread's ID, 0 if none
   * @return the reply, or null for a request that is not sent to the engine
   * @throws EngineBusyException if the program is running
   * @throws EngineRequestErrorException if the engine reports an error
   * @throws EngineConnectionException if the connection is lost or ends
   * @throws EngineRequestException for other failures
   */
  public EPDC_Reply processEPDCRequest(EPDC_Request request, Object requestProperty, int tid)
      throws EngineRequestException
  {
    if (PDTCorePlugin.fEPDCThreads)
    {
      PDTCoreUtils.logString(this, String.format(".processEPDCRequest(%s, tid %d)", request, Integer.valueOf(tid))); //$NON-NLS-1$
    }
    // An EProperty is stored as it is; any other value is wrapped with key 0, so both kinds travel
    // with the request the same way.
    if (requestProperty instanceof EPDC_Request.EProperty)
    {
      request.putProperty((EPDC_Request.EProperty) requestProperty);
    }
    else if (requestProperty != null)
    {
      request.putProperty(new EPDC_Request.EProperty(PLAIN_PROPERTY_KEY, requestProperty));
    }

    // A request made while a reply is applied runs on the reply processor's thread. It must not wait
    // for anything that needs that thread, so it does not wait for another thread's group, and it
    // applies its own reply.
    boolean onReplyThread = (fReplyProcessor != null) && (Thread.currentThread() == fReplyProcessor);

    // Blocks while another synchronous request is outstanding or another thread's group is open,
    // and throws EngineBusyException at once if the program is running.
    acquire(request, onReplyThread);
    EPDC_Reply reply = null;
    try
    {
      // Only immediate requests get a reply timeout; send cancels it on every path where nothing
      // reaches the engine.
      if (request.isImmediate())
      {
        scheduleTimeout(request);
      }
      if (!send(request))
      {
        // Not for the engine (a trace request written to the dump): there is no reply.
        return null;
      }
      reply = waitForReply(request);
    }
    finally
    {
      // In finally, so a failed send or wait, and the early return of null, never leave
      // fCurrentRequest set with every later request blocked behind it.
      release(request);
    }

    // The reply processor's thread cannot wait for itself, so it applies the reply inline; any
    // other thread waits for that thread, so the model is updated before the caller sees the
    // reply.
    if (onReplyThread)
    {
      applyReply(request, reply);
    }
    else
    {
      waitUntilApplied(reply);
    }
    // Error replies become exceptions only after the model has been updated, so the model reflects
    // the reply even when the caller gets an exception.
    return checkReply(reply);
  }

  /**
   * Sends the request at once, even while the program runs, and does not wait for its reply. The
   * reply is applied to the model when it arrives, in its turn.
   * 
   * @param request the request, for example a halt
   * @param tid the ID of the thread the request is for
   * @throws EngineConnectionException if the connection is lost or ends
   * @throws EngineRequestException for other failures
   */
  public void processImmediateEPDCRequest(EPDC_Request request, int tid) throws EngineRequestException
  {
    if (PDTCorePlugin.fEPDCThreads)
    {
      PDTCoreUtils.logString(this, String.format(".processImmediateEPDCRequest(%s, tid %d)", request, Integer.valueOf(tid))); //$NON-NLS-1$
    }
    // canProcess's false result (the program is running) is ignored here; only its exceptions stop
    // the request.
    synchronized (fLock)
    {
      // Only a lost, ended or terminating session refuses it; a running program does not.
      canProcess(request);
    }
    // Sent without acquire, so it never becomes fCurrentRequest, does not wait for an outstanding
    // execute, gets no timeout and is not in fWaitingRequests; whether it was written is not
    // reported.
    send(request);
  }

  /**
   * Opens a group of requests for the current thread: until {@link #endGroupRequest(int)}, requests
   * of other threads wait. Waits while another thread's group is open.
   * 
   * @param groupId the ID the group's requests carry
   * @throws EngineConnectionException if the session ends while waiting
   */
  void startGroupRequest(int groupId) throws EngineRequestException
  {
    Thread current = Thread.currentThread();
    synchronized (fLock)
    {
      // Example: start(5), start(5), end(5) leaves depth 1; a start(7) inside returns without
      // counting, and its end(7) does nothing because fGroupId is still 5.
      if (fGroupOwner == current)
      {
        // Only a start with the open group's ID is matched by an end that counts.
        if (fGroupId == groupId)
        {
          fGroupDepth++;
        }
        return;
      }
      // The reply processor's requests pass any group, so it does not wait for one either.
      if (current == fReplyProcessor)
      {
        return;
      }
      // Loops because notifyAll wakes every waiter and another thread may open its group first;
      // cleanup's notifyAll lets the fTerminated check end the wait.
      while (fGroupOwner != null)
      {
        if (fTerminated)
        {
          throw new EngineConnectionException();
        }
        waitOnLock();
      }
      fGroupOwner = current;
      fGroupId = groupId;
      fGroupDepth = 1;
    }
  }

  /**
   * Ends the group the current thread opened with the same ID, and lets waiting requests go.
   * Otherwise does nothing.
   * 
   * @param groupId the group's ID
   */
  void endGroupRequest(int groupId)
  {
    synchronized (fLock)
    {
      // Short-circuit evaluation means the depth is decremented only when both the owner and the
      // ID match; notifyAll wakes both group waiters and threads blocked in acquire.
      if ((fGroupOwner == Thread.currentThread()) && (fGroupId == groupId) && (--fGroupDepth == 0))
      {
        fGroupOwner = null;
        fLock.notifyAll();
      }
    }
  }

  /**
   * @return true if a request can be sent: the session runs, the program is not running and not
   *         terminating
   */
  boolean isAcceptingRequests()
  {
    return isAcceptingRequests(false);
  }

  /**
   * @param idleOnly true to also require that no request is outstanding and no group is open
   * @return true if a request can be sent: the session runs, the program is not running and not
   *         terminating (and, if asked, nothing is outstanding)
   */
  boolean isAcceptingRequests(boolean idleOnly)
  {
    synchronized (fLock)
    {
      try
      {
        // canProcess returns false while the program runs and throws for a lost, ended or
        // terminating session; both mean no.
        if (!canProcess(null))
        {
          return false;
        }
      }
      catch (EngineRequestException e)
      {
        return false;
      }
      // Unlike canProcess, idleOnly counts an outstanding immediate request as busy, and an open
      // group as well.
      return !idleOnly || (!isOutstanding(fCurrentRequest) && (fGroupOwner == null));
    }
  }

  /**
   * @return true if no request is outstanding and requests can be sent
   */
  boolean isIdle()
  {
    return isAcceptingRequests(true);
  }

  /**
   * Marks the program as terminating: until the reply to the next program-terminating request
   * arrives, only program-terminating requests are processed.
   */
  void setProgramTerminating()
  {
    synchronized (fLock)
    {
      // notifyAll lets senders blocked in acquire recheck canProcess and fail with
      // EngineRequestProgramTerminatedException instead of waiting on.
      fProgramTerminating = true;
      fLock.notifyAll();
    }
  }

  /**
   * Marks the connection as ended on purpose: its closing is then not an error, and requests fail
   * with {@link EngineConnectionTerminatedException}.
   */
  void setConnectionTerminated()
  {
    synchronized (fLock)
    {
      fConnectionTerminated = true;
      fLock.notifyAll();
    }
    // Called outside fLock; fReadThread is null only after a failed constructor.
    if (fReadThread != null)
    {
      fReadThread.setConnectionTerminated();
    }
  }

  /**
   * Ends the session's request processing: later requests fail, waiting requests are released with
   * an {@link EngineConnectionException}, and the reply processor stops. The engine closes the
   * connection afterwards, which ends the read thread.
   */
  void cleanup()
  {
    synchronized (fLock)
    {
      // Threads waiting in acquire or startGroupRequest wake, see fTerminated and throw
      // EngineConnectionException.
      fTerminated = true;
      fLock.notifyAll();
    }
    // Pending reply timeouts are dropped; a later schedule raises IllegalStateException, which
    // scheduleTimeout catches.
    fTimer.cancel();
    if (fReadThread != null)
    {
      // The connection is closed next; that is the end of the session, not a connection error.
      fReadThread.setConnectionTerminated();
      // A null reply ends the reply processor once it has applied the replies before it.
      fReadThread.queueReplyForProcessing(null);
    }
    // The list is copied under its lock, and each request is then notified under its own monitor,
    // so the two monitors are never held together here; waitForReply wakes at once instead of at
    // its next poll, and throws.
    EPDC_Request[] waiting;
    synchronized (fWaitingRequests)
    {
      waiting = fWaitingRequests.toArray(new EPDC_Request[fWaitingRequests.size()]);
    }
    for (EPDC_Request request : waiting)
    {
      synchronized (request)
      {
        request.notifyAll();
      }
    }
  }

  /**
   * Writes the request to the engine and adds it to the requests whose replies the read thread
   * expects. Called with the write lock held.
   * 
   * @param request the request
   * @throws IOException if the request cannot be written
   */
  protected void sendRequest(EPDC_Request request) throws IOException
  {
    // Queued for the reader before the bytes go out, so a reply that arrives at once always finds
    // its request; a failed write takes the request back out of the queue.
    fReadThread.addRequest(request);
    try
    {
      request.write(fOutputStream);
    }
    catch (IOException e)
    {
      fReadThread.cancelRequest(request);
      throw e;
    }
    // An override that does not reach this line leaves the flag false, which send reports as a
    // request that was not sent.
    fRequestWritten = true;
  }

  /**
   * Checks whether the request can be sent now. Checks the session state alone when the request is
   * null.
   * 
   * @param request the request, or null
   * @return false if the program is running, so only immediate requests go out
   * @throws EngineRequestProgramTerminatedException if a program-terminating request is outstanding
   *         and this one is not program-terminating
   * @throws EngineConnectionTerminatedException if the connection was ended
   * @throws EngineConnectionException if the connection is lost or the session has ended
   */
  protected boolean canProcess(EPDC_Request request) throws EngineRequestException
  {
    // Checked first, so a terminating program is reported even when the connection is gone too; a
    // null request counts as not program-terminating.
    if (isProgramTerminating() && ((request == null) || !request.isProgramTerminating()))
    {
      throw new EngineRequestProgramTerminatedException();
    }
    if (fConnectionTerminated)
    {
      throw new EngineConnectionTerminatedException();
    }
    // fTerminated is tested before fReadThread, which is null only when the constructor set
    // fTerminated.
    if (fTerminated || !fReadThread.isAlive() || !fDebugEngine.isConnected())
    {
      throw new EngineConnectionException();
    }
    // False only while a synchronous request that is not immediate (an execute) is still
    // outstanding.
    return !isOutstanding(fCurrentRequest) || fCurrentRequest.isImmediate();
  }

  /**
   * @return true if the request was sent and its reply has not been received. Called with the
   *         state lock held.
   */
  private boolean isOutstanding(EPDC_Request request)
  {
    if (request == null)
    {
      return false;
    }
    // The read thread sets the flag under the request's lock.
    synchronized (request)
    {
      return !request._replyReceived;
    }
  }

  /**
   * Called with the state lock held.
   */
  private boolean isProgramTerminating()
  {
    if (fProgramTerminating || isOutstanding(fTerminatingRequest))
    {
      return true;
    }
    // After the terminating request's reply arrives, the program stays terminating for good only
    // when the reply code is Remote_TerminateDE; any other reply ends the terminating state.
    EPDC_Reply reply = (fTerminatingRequest == null) ? null : fTerminatingRequest.getReply();
    return (reply != null) && (reply.getReplyCode() == IEPDCConstants.Remote_TerminateDE);
  }

  /**
   * Waits until the request may go out: no other synchronous request is outstanding, and no other
   * thread's group is open. Then marks it outstanding.
   */
  private void acquire(EPDC_Request request, boolean onReplyThread) throws EngineRequestException
  {
    Thread current = Thread.currentThread();
    synchronized (fLock)
    {
      while (true)
      {
        // A running program fails at once rather than waiting; exceptions from canProcess end the
        // loop as well.
        if (!canProcess(request))
        {
          throw new EngineBusyException(request);
        }
        // Example: an outstanding immediate request makes canProcess return true, yet this test
        // still waits until release clears it.
        if (!isOutstanding(fCurrentRequest) && ((fGroupOwner == null) || (fGroupOwner == current) || onReplyThread))
        {
          break;
        }
        waitOnLock();
      }
      synchronized (request)
      {
        // a request may go out again (the ambiguous breakpoint handler resends one), so the reply
        // of the last time is not its reply
        request._replyReceived = false;
      }
      // Set in the same fLock block as the checks, so two threads can never both pass and become
      // current.
      fCurrentRequest = request;
      if (request.isProgramTerminating())
      {
        fTerminatingRequest = request;
        // The pending mark is used up here: from now on isProgramTerminating relies on this
        // request being outstanding, and then on its reply.
        fProgramTerminating = false;
      }
    }
  }

  /**
   * Lets the requests waiting for this one go, once its reply was received or it failed.
   */
  private void release(EPDC_Request request)
  {
    synchronized (fLock)
    {
      // Cleared only if the request is still current; notifyAll wakes every waiter in acquire and
      // startGroupRequest, and each rechecks its own condition.
      if (fCurrentRequest == request)
      {
        fCurrentRequest = null;
      }
      fLock.notifyAll();
    }
  }

  private void waitOnLock() throws EngineConnectionException
  {
    try
    {
      // The caller holds fLock; an interrupt ends the wait as an EngineConnectionException.
      fLock.wait();
    }
    catch (InterruptedException e)
    {
      throw new EngineConnectionException(e);
    }
  }

  /**
   * Writes the request unless the session has ended.
   * 
   * @return false if the request was not sent to the engine (a request sendRequest keeps, such as a
   *         trace request)
   */
  private boolean send(EPDC_Request request) throws EngineRequestException
  {
    // Holding fWriteLock over the check, the write and the flag read keeps fRequestWritten tied to
    // this call, while synchronous and immediate requests take turns here.
    synchronized (fWriteLock)
    {
      if (fTerminated)
      {
        cancelTimeout(request);
        throw new EngineConnectionException();
      }
      fRequestWritten = false;
      try
      {
        sendRequest(request);
      }
      catch (IOException e)
      {
        cancelTimeout(request);
        throw new EngineConnectionException(e);
      }
      if (!fRequestWritten)
      {
        cancelTimeout(request);
      }
      return fRequestWritten;
    }
  }

  /**
   * Waits until the read thread has attached the request's reply.
   * 
   * @throws EngineConnectionException if the session ends or the reader stops first
   */
  private EPDC_Reply waitForReply(EPDC_Request request) throws EngineRequestException
  {
    // Registered before the wait so that cleanup can wake it; the finally removes it on every way
    // out.
    synchronized (fWaitingRequests)
    {
      fWaitingRequests.add(request);
    }
    try
    {
      synchronized (request)
      {
        // The read thread sets the flag under the request's lock before it notifies.
        while (!request._replyReceived)
        {
          // The timed wait below, at most 1000 ms, lets this loop notice a read thread that died
          // without notifying; cleanup notifies directly, so fTerminated is seen at once.
          if (fTerminated || !fReadThread.isAlive())
          {
            // A connection ended on purpose, as by a reply timeout, gives
            // EngineConnectionTerminatedException; any other loss gives EngineConnectionException.
            throw fConnectionTerminated ? new EngineConnectionTerminatedException() : new EngineConnectionException();
          }
          try
          {
            request.wait(WAIT_INTERVAL);
          }
          catch (InterruptedException e)
          {
            throw new EngineConnectionException(e);
          }
        }
        return request.getReply();
      }
    }
    finally
    {
      synchronized (fWaitingRequests)
      {
        fWaitingRequests.remove(request);
      }
    }
  }

  /**
   * On the reply processor's thread: takes the request's reply out of the reply queue and applies
   * it to the model here, since that thread is busy with the reply that led to this request.
   */
  private void applyReply(EPDC_Request request, EPDC_Reply reply) throws EngineRequestException
  {
    // A reply already marked applied is not taken from the queue again.
    if (!reply._processed)
    {
      try
      {
        // The reply is taken out of the read thread's queue, and a null result means it is no
        // longer there, so nothing is applied.
        EPDC_Reply queued = fReadThread.getReply(request);
        if (queued != null)
        {
          fReplyProcessor.updateModel(queued, true);
        }
      }
      catch (InterruptedException e)
      {
        throw new EngineConnectionException(e);
      }
      finally
      {
        // In finally, so the reply is marked applied and its waiters woken even when the update
        // throws.
        synchronized (reply)
        {
          reply._processed = true;
          reply.notifyAll();
        }
      }
    }
  }

  /**
   * Waits until the reply processor has applied the reply to the model.
   */
  private void waitUntilApplied(EPDC_Reply reply) throws EngineRequestException
  {
    synchronized (reply)
    {
      // The reply processor sets the flag under the reply's lock before it notifies. Once it has
      // stopped, nothing more is applied.
      while (!reply._processed && fReplyProcessor.isAlive())
      {
        try
        {
          reply.wait(WAIT_INTERVAL);
        }
        catch (InterruptedException e)
        {
          throw new EngineConnectionException(e);
        }
      }
    }
  }

  /**
   * @return the reply, if it reports no error
   */
  private EPDC_Reply checkReply(EPDC_Reply reply) throws EngineRequestException
  {
    // The type checks come before the return code, so an ERepError becomes an
    // EngineConnectionException wrapping its exception, not an EngineRequestErrorException.
    if (reply instanceof ERepConnectionTerminated)
    {
      throw new EngineConnectionTerminatedException();
    }
    if (reply instanceof ERepError)
    {
      throw new EngineConnectionException(((ERepError) reply).getException());
    }
    // Only return code 0 counts as success.
    if (reply.getReturnCode() != 0)
    {
      throw new EngineRequestErrorException(reply);
    }
    return reply;
  }

  /**
   * Starts the session's reply timeout for the request, if the session has one. When the reply is
   * late, the engine's target is asked whether to go on waiting; if not, the connection is ended
   * and the request fails with {@link EngineConnectionTerminatedException}.
   */
  private void scheduleTimeout(final EPDC_Request request)
  {
    // A timeout of zero or less means the request waits for its reply without limit.
    final int timeout = fDebugEngine.getEngineSession().getConnectionTimeout();
    if (timeout <= 0)
    {
      return;
    }
    TimerTask task = new TimerTask()
    {
      @Override
      public void run()
      {
        synchronized (request)
        {
          if (request._replyReceived)
          {
            return;
          }
        }
        // continueWaiting runs on the timer thread with no lock held, so a reply may arrive
        // meanwhile, and the check under the request's lock then avoids rescheduling. With a 5000
        // ms timeout, each yes starts a fresh 5000 ms period.
        if (fDebugEngine.continueWaiting())
        {
          synchronized (request)
          {
            if (!request._replyReceived)
            {
              scheduleTimeout(request);
            }
          }
          return;
        }
        // Set before the close, so the waiting sender, seeing the reader stop, throws
        // EngineConnectionTerminatedException, and the reader treats the close as intended.
        setConnectionTerminated();
        try
        {
          fDebugEngine.getConnection().close();
        }
        catch (Exception e)
        {
          // the connection is gone already
        }
        PDTCoreUtils.logString(EPDCRequestProcessor.this, "No reply to " + request + " within " + timeout + " ms", IStatus.WARNING); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
    };
    // Kept on the request so that send can cancel it; a rescheduled task replaces the earlier one.
    request.setTimerTask(task);
    try
    {
      fTimer.schedule(task, timeout);
    }
    catch (IllegalStateException e)
    {
      // the timer was cancelled by cleanup: the session has ended
    }
  }

  /**
   * Only the latest task is cancelled; a task that has already run is not affected.
   */
  private void cancelTimeout(EPDC_Request request)
  {
    if (request.getTimerTask() != null)
    {
      request.getTimerTask().cancel();
    }
  }
}
