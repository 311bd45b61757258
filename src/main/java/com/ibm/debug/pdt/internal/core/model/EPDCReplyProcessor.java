/*
 * Runs a daemon thread that takes each reply the read thread delivers, applies it to the debug
 * model, and then marks the reply processed and wakes anyone waiting on it. For each reply,
 * processReply first handles the return code and message text. It then does setup specific to the
 * reply code, such as creating the DebuggeeProcess. Next it applies the reply's change packets in
 * a fixed order, because later packets look up objects that earlier ones create. Last, it decides
 * from the process stop info whether the process has stopped, detached or ended. The
 * fProcessedThreads list is shared by thread, stack and top-frame handling, and holds entries only
 * while one reply is being processed. updateModel wraps this and fires the queued model events,
 * plus a ModelStateReadyEvent when the call is not reentrant.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PICLMessages;
import com.ibm.debug.pdt.internal.core.breakpoints.BreakpointFactory;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.ECPCC;
import com.ibm.debug.pdt.internal.epdc.ECPFCT;
import com.ibm.debug.pdt.internal.epdc.ECPLog;
import com.ibm.debug.pdt.internal.epdc.ECPModule;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExpr;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExpr2;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExprBase;
import com.ibm.debug.pdt.internal.epdc.ECPPart;
import com.ibm.debug.pdt.internal.epdc.ECPRegister;
import com.ibm.debug.pdt.internal.epdc.ECPStack;
import com.ibm.debug.pdt.internal.epdc.ECPStorage;
import com.ibm.debug.pdt.internal.epdc.ECPThread;
import com.ibm.debug.pdt.internal.epdc.EPDC_Base;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Reply;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepBreakpointLocation;
import com.ibm.debug.pdt.internal.epdc.ERepError;
import com.ibm.debug.pdt.internal.epdc.ERepInitializeDE;
import com.ibm.debug.pdt.internal.epdc.ERepPreparePgm;
import com.ibm.debug.pdt.internal.epdc.ERepProcessAttach;
import com.ibm.debug.pdt.internal.epdc.ERepProcessStop;
import com.ibm.debug.pdt.internal.epdc.ERepReSync;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEntry;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointLocation;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionRepTypeSet;
import com.ibm.debug.pdt.internal.epdc.EStdLogLine;
import com.ibm.debug.pdt.internal.epdc.IEPDCConstants;
import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Extends Thread so that reply handling runs on a thread of its own; the caller must start it, and
 * it stops after an error reply, a TerminateDE reply, an interrupt, an exception, or a null reply.
 */
final class EPDCReplyProcessor extends Thread
{
  /**
   * Shared zero-length result from getProcessedThreads when no thread has been recorded yet, so an
   * empty update needs no allocation.
   */
  private static final DebuggeeThread[] EMPTYTHREADS = new DebuggeeThread[0];

  /** Debug engine object */
  private final DebugEngine fDebugEngine;

  /** Continue until false */
  private boolean fContinue = true;

  /** Engine session - convenience */
  private final EPDC_EngineSession fEngineSession;

  /** Thread for reading replies from the engine */
  private final EPDCReadThread fReadThread;

  /** List of Threads that have Stacks already processed once for the same reply */
  private ArrayList<DebuggeeThread> fProcessedThreads;

  /**
   * Constructor
   *
   * @param requestProcessor
   * @param readThread
   */
  EPDCReplyProcessor(EPDCRequestProcessor requestProcessor, EPDCReadThread readThread)
  {
    super("Reply processor"); //$NON-NLS-1$
    // Daemon so that this thread alone does not keep the JVM running.
    setDaemon(true);
    // The engine and its session are captured once; every model change in this class goes through
    // them.
    fDebugEngine = requestProcessor.getDebugEngine();
    fReadThread = readThread;
    fEngineSession = fDebugEngine.getEngineSession();
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Thread#run()
   */
  @Override
  public void run()
  {
    do
    {
      EPDC_Reply reply = null;
      try
      {
        // getReply can throw InterruptedException, so it may wait for the next reply; a null
        // result leaves the loop at once, without going through the fContinue test.
        reply = fReadThread.getReply();

        if(reply == null)
        {
          break;
        }

        // An error or TerminateDE reply is still applied to the model below, but it is the last
        // reply this thread handles.
        if(reply instanceof ERepError || (reply.getReplyCode() == IEPDCConstants.Remote_TerminateDE))
        {
          fContinue = false;
        }

        /* Update the model with the contents of the reply */
        updateModel(reply, false);

      }
      catch(InterruptedException e)
      {
        fContinue = false;
      }
      catch(Exception exc)
      {
        fContinue = false;
        PDTCoreUtils.logError(exc);
      }
      finally
      {
        if(reply != null)
        {
          // Marking and notifying inside the reply's monitor is required for notify to be legal,
          // and it makes _processed visible to a thread that wakes in wait on the same reply.
          // Because this runs in finally, a reply whose processing threw is still released.
          synchronized(reply)
          {
            if(PDTCorePlugin.fEPDCThreads)
            {
              PDTCoreUtils.logString(this, String.format(".notifyReply(rep %s(%d))", //$NON-NLS-1$
                  reply, reply.getReplyCode()));
            }
            reply._processed = true;
            reply.notify();
          }
        }
        else if(PDTCorePlugin.fEPDCThreads)
        {
          PDTCoreUtils.logString(this, ".notifyReply(none)"); //$NON-NLS-1$
        }
      }
    } while(fContinue);

    if(PDTCorePlugin.fEPDCThreads)
    {
      PDTCoreUtils.logString(this, String.format(".exitingRunningState(continue = %b)", Boolean.valueOf(fContinue))); //$NON-NLS-1$
    }
  }

  /**
   * processReply - Process a reply from the debug engine.
   * 
   * @param rep
   */
  private void processReply(EPDC_Reply rep)
  {

    if(PDTCorePlugin.fModelEPDC)
    {
         PDTCoreUtils.logString(this, new StringBuilder(".processReply(") //$NON-NLS-1$
          .append(EPDC_Base.getClassName(rep)).append(")").toString()); //$NON-NLS-1$
    }

    // Starts from the engine's current process; the PreparePgm, ReSync and attach cases below may
    // replace it with a new one, so every later step uses that new process.
    DebuggeeProcess process = fDebugEngine.getProcess();
    String text = rep.getMessageText();
    int returnCode = rep.getReturnCode();

    // A nonzero return code goes only to handleError, and the text is not sent separately; with a
    // zero code, non-empty text is passed on as a message together with the request that produced
    // the reply.
    if(returnCode != 0)
    {
      if(PDTCorePlugin.fLogEngineErrors)
      {
        PDTCoreUtils.logString(this, new StringBuilder(" RC = ").append(returnCode) //$NON-NLS-1$
            .append(" Text:<").append(text).append(">").toString(), IStatus.INFO); //$NON-NLS-1$ //$NON-NLS-2$
      }

      fDebugEngine.handleError(rep);
    }
    else if((text != null) && !text.isEmpty())
    {
      fDebugEngine.sendMessage(text, rep.getRequest());
    }

    /* Reply specific processing */
    switch(rep.getReplyCode())
    {
      case IEPDCConstants.Remote_InitializeDE:
        // The cast depends on the reply code matching the reply class; the ReSync and attach cases
        // rely on the same rule.
        ERepInitializeDE initReply = (ERepInitializeDE)rep;
        fDebugEngine.initialize(initReply);
        break;

      case IEPDCConstants.Remote_PreparePgm:
        // Only a successful prepare creates and registers a process; on failure the previous
        // process, if any, stays in use.
        if(rep.getReturnCode() == 0)
        {
          ERepPreparePgm prepReply = (ERepPreparePgm)rep;
          process = new DebuggeeProcess(fDebugEngine, prepReply.getReplyCode(), prepReply.getProcessId(),
              prepReply.getQualifiedName(), prepReply.getProfileName(), prepReply.getTimeStamp(),
              prepReply.getDateStamp());
          fDebugEngine.add(process);
        }
        break;

      case IEPDCConstants.Remote_ReSync:
        ERepReSync resyncReply = (ERepReSync)rep;
        fDebugEngine.initialize(resyncReply);
        // ReSync builds a process from the reply code alone, with no id, name or time stamps, and
        // does so whatever the return code.
        process = new DebuggeeProcess(fDebugEngine, resyncReply.getReplyCode(), null, null, null, null, null);
        fDebugEngine.add(process);
        break;

      case IEPDCConstants.Remote_ProcessAttach:
      case IEPDCConstants.Remote_ProcessAttach2:
        if(rep.getReturnCode() == 0)
        {
          ERepProcessAttach attachReply = (ERepProcessAttach)rep;
          process = new DebuggeeProcess(fDebugEngine, attachReply.getReplyCode(), attachReply.getProcessId(),
              attachReply.getQualifiedName(), attachReply.getProfileName(), attachReply.getTimeStamp(),
              attachReply.getDateStamp());
          fDebugEngine.add(process);
        }
        break;
    }

    // Stop info is attached before the change packets are applied, so processThreadChg can fill in
    // incomplete stop info and the final switch below reads the updated stop info.
    if((rep instanceof ERepProcessStop) && (process != null))
    {
      process.setProcessStopInfo(((ERepProcessStop)rep).getStopInfo());
    }

         if(PDTCorePlugin.fModelEPDC)
         {
             PDTCoreUtils.logString(this, new StringBuilder("  Processing Change Packets for reply [") //$NON-NLS-1$
              .append(EPDC_Base.getClassName(rep)).append("]").toString()); //$NON-NLS-1$
         }

    // The packet order matters: modules before parts, because parts look up their module, and
    // threads before stacks, because stacks look up their owning thread and remove entries from
    // fProcessedThreads.
    if(rep.isFCTChgd())
    {
      processFCTChg(rep);
    }

    if(rep.isModuleEntryChgd())
    {
      processModChg(rep);
    }

    if(rep.isPartChgd())
    {
      processPartChg(rep);
    }

    if(rep.isThreadStateChgd())
    {
      processThreadChg(rep);
    }

    /* Stack monitor */
    if(rep.isMonStackChgd())
    {
      processMonStackChg(rep);
    }

    // Update the top stack frame of each processed thread once all thread
    // and stack packets have been handled.
    if(fProcessedThreads != null)
    {
      // Runs only after both thread and stack packets are handled, so a thread whose stack was
      // changed by a stack packet has already left the list and is skipped. clear keeps the list
      // object for the next reply.
      updateTopStackframes(getProcessedThreads());
      fProcessedThreads.clear();
    }

    /* Variable Monitor */
    if(rep.isMonVariableChgd())
    {
      processMonVarChg(rep);
    }

    /* Breakpoint Monitor */
    if(rep.isBrkPtChgd())
    {
      processBrkPtChg(rep);
    }

    /* Storage Monitor */
    if(rep.isMonStorChgd())
    {
      processMonStorChg(rep);
    }

    /* Register Monitor */
    if(rep.isMonRegsChgd())
    {
      processMonRegChg(rep);
    }

    /* Program output (log packet) */
    if(rep.isLogChgd())
    {
      processLogChg(rep);
    }

    /* CC packet */
    if(rep.isCCChgd())
    {
      processCCChg(rep);
    }

         if(PDTCorePlugin.fModelEPDC)
         {
              PDTCoreUtils.logString(this, new StringBuilder("  Finished processing change packets for reply [") //$NON-NLS-1$
               .append(EPDC_Base.getClassName(rep)).append("]").toString()); //$NON-NLS-1$
         }

    // This second switch runs after every change packet, so decisions about stopping and ending
    // see the updated threads, stacks and monitors.
    switch(rep.getReplyCode())
    {
      case IEPDCConstants.Remote_Execute:
      case IEPDCConstants.Remote_PreparePgm:
      case IEPDCConstants.Remote_StartPgm:
      case IEPDCConstants.Remote_CommandLog:
      case IEPDCConstants.Remote_ProcessAttach:
      case IEPDCConstants.Remote_ProcessAttach2:
      case IEPDCConstants.Remote_Notify:
      case IEPDCConstants.Remote_PutEventContent:
      case IEPDCConstants.Remote_PlaybackControl:
        // For these execution-style replies with a zero return code, the stop info decides: if it
        // has ended, the process is ended; if it is still processing, nothing happens; otherwise
        // the memory cache is cleared, and hasStopped is called here only when the session lacks
        // async support.
        if(returnCode == 0)
        {
          if(process != null)
          {
            ProcessStopInfo stopInfo = process.getProcessStopInfo();
            if(stopInfo.isEnded())
            {
              process.setEnded();
            }
            else if(!stopInfo.isStillProcessing())
            {
              process.clearMemoryCache();
              if(!fEngineSession.supportsAsync())
              {
                process.hasStopped(stopInfo);
              }
            }
          }
        }
        break;

      case IEPDCConstants.Remote_ProcessDetach:
        if(returnCode == 0)
        {
          if(process != null)
          {
            process.hasDetached();
          }
        }
        break;

      // A storage write invalidates cached memory whatever its return code.
      case IEPDCConstants.Remote_StoragePutBlock:
        if(process != null)
        {
          process.clearMemoryCache();
        }
        break;

      case IEPDCConstants.Remote_TerminatePgm:
        if(process != null)
        {
          process.setEnded();
        }
        break;

      // Reply code 998 takes exactly the same path as Remote_EngineFailure: the process, if there
      // is one, is ended first, then the engine.
      case 998:
      case IEPDCConstants.Remote_EngineFailure:
        if(process != null)
        {
          process.setEnded();
        }
        fDebugEngine.hasEnded();
        break;

      case IEPDCConstants.Remote_TerminateDE:
        // TerminateDE ends only the engine; the process is left as it is.
        fDebugEngine.hasEnded();
        break;
    }
  }

  /**
   * Applies one reply through processReply and logs and swallows any exception from it, so the
   * queued events are fired even after a failure. If fireAllQueuedEvents returns true, the method
   * returns without a ModelStateReadyEvent; otherwise that event carries the reply's event code
   * unless reentrant is set. run always passes false.
   */
  protected void updateModel(EPDC_Reply repOrg, boolean reentrant)
  {
         if(PDTCorePlugin.fModelEPDC)
         {
              PDTCoreUtils.logString(this, new StringBuilder(".updateModel(") //$NON-NLS-1$
               .append(EPDC_Base.getClassName(repOrg)).append(",") //$NON-NLS-1$
               .append(EPDC_Base.getClassName(repOrg.getRequest())).append(")").toString()); //$NON-NLS-1$
         }

    if(repOrg != null)
    {
      try
      {
        processReply(repOrg);
      }
      catch(Exception exc)
      {
        PDTCoreUtils.logError(exc);
      }
    }

    /* Fire any queued events */
    if(fDebugEngine.getEventManager().fireAllQueuedEvents())
    {
      return;
    }

    if(!reentrant)
    {
      /* Fire a state and done event */
      fDebugEngine.fireEvent(new ModelStateReadyEvent(fDebugEngine, repOrg.getEventCode()));
    }
  }

  /**
   * The FCT packet contents are not read; a non-empty packet array only marks the process as post
   * mortem when the session supports post-mortem debugging. An empty array logs a warning.
   */
  private void processFCTChg(EPDC_Reply rep)
  {
         if(PDTCorePlugin.fModelEPDC)
         {
              PDTCoreUtils.logString(this, "  Processing FCT change packets"); //$NON-NLS-1$
         }

    ECPFCT[] fctChgPkt;
    DebuggeeProcess process = fDebugEngine.getProcess();

    fctChgPkt = rep.getFCTChanges();
    if(fctChgPkt.length == 0)
    {
      PDTCoreUtils.logString(this, " Missing FCT change packet", IStatus.WARNING); //$NON-NLS-1$
      return;
    }

    // Mark the process as post mortem if the engine session supports post mortem debug.
    if((process != null) && (fEngineSession.supportsPostMortemDebug()))
    {
      process.setIsPostMortem();
    }
  }

  /**
   * Creates, updates or removes DebuggeeThreads from the thread packets, and records each
   * surviving thread for the top-frame update in processReply. Without a process, or with no
   * packets, it logs and returns.
   */
  private void processThreadChg(EPDC_Reply rep)
  {
         if(PDTCorePlugin.fModelEPDC)
         {
              PDTCoreUtils.logString(this, "  Processing thread change packets"); //$NON-NLS-1$
         }

    ECPThread[] threadChgPkt;
    DebuggeeProcess process = fDebugEngine.getProcess();

    if(process == null)
    {
      PDTCoreUtils.logString(this, " Missing process", IStatus.ERROR); //$NON-NLS-1$
      return;
    }

    threadChgPkt = rep.getThreadChanges();
    if(threadChgPkt.length == 0)
    {
      PDTCoreUtils.logString(this, " Missing thread change packet(s)", IStatus.WARNING); //$NON-NLS-1$
      return;
    }

    /* Reorder multiple thread packets of a stop reply so the stopping thread is handled early */
    if(threadChgPkt.length > 1)
    {
      if(rep instanceof ERepProcessStop)
      {
        ERepProcessStop eRepPS = (ERepProcessStop)rep;
        int stoppingThreadID = eRepPS.getStopInfo().getStoppingThreadId();
        if(stoppingThreadID != 0)
        {
          ECPThread firstChangePkt = threadChgPkt[0];
          // No reordering is needed when the first packet is already the stopping thread in the
          // stopped state; a stopping thread id of 0 also skips it.
          if((firstChangePkt.getId() != stoppingThreadID) || (firstChangePkt.getDebugState() != IEPDCConstants.StdThdStopped))
          {
            ArrayList<ECPThread> list = new ArrayList<ECPThread>(threadChgPkt.length);
            int cursor = 0;
            for(int i = 0; i < threadChgPkt.length; ++i)
            {
              ECPThread chgPkt = threadChgPkt[i];
              if(chgPkt.getDebugState() == IEPDCConstants.StdThdTerminated)
              {
                list.add(cursor++, chgPkt);
              }
              else if((chgPkt.getDebugState() == IEPDCConstants.StdThdStopped) && (chgPkt.getId() == stoppingThreadID))
              {
                list.add(cursor, chgPkt);
              }
              else
              {
                list.add(chgPkt);
              }
            }
            threadChgPkt = list.toArray(new ECPThread[threadChgPkt.length]);
          }
        }
      }
    }

    // When a stop reply arrives with incomplete stop info, the first packet for a thread not yet
    // known and not terminated supplies the stop info. That info is set on both the reply and the
    // process, and the flag then drops, so this happens at most once. Because of the reordering,
    // that packet is the stopping thread's when it is new.
    boolean incompleteStopInfo = (rep instanceof ERepProcessStop) && !((ERepProcessStop)rep).isStopInfoComplete();
    for(ECPThread threadChgPktItem : threadChgPkt)
    {
      DebuggeeThread thread = process.getThread(threadChgPktItem.getId());

      if(thread == null)
      {
        // A terminated packet for an unknown thread is dropped, so no thread is created just to be
        // removed.
        if(threadChgPktItem.isTerminated())
        {
          continue;
        }
        thread = new DebuggeeThread(process, threadChgPktItem);
        if(incompleteStopInfo)
        {
          incompleteStopInfo = false;
          ProcessStopInfo stopInfo = new ProcessStopInfo(threadChgPktItem);
          ((ERepProcessStop)rep).setStopInfo(stopInfo);
          process.setProcessStopInfo(stopInfo);
        }
        process.add(thread);
      }

      if(threadChgPktItem.isTerminated())
      {
        process.remove(thread);
      }
      else
      {
        // The thread is recorded before change is called, so its top stack frame is refreshed
        // after the stack packets unless a non-new stack packet for it removes it first.
        addProcessedThread(thread);
        thread.change(threadChgPktItem, rep);
      }
    }
  }

  private void processModChg(EPDC_Reply rep)
  {
         if(PDTCorePlugin.fModelEPDC)
         {
              PDTCoreUtils.logString(this, "  Processing Module  change packets"); //$NON-NLS-1$
         }

    ECPModule[] changePackets;
    Module module;
    DebuggeeProcess process = fDebugEngine.getProcess();

    changePackets = rep.getModuleChanges();
    if(changePackets.length == 0)
    {
      PDTCoreUtils.logString(this, " Missing module change packet(s)", IStatus.WARNING); //$NON-NLS-1$
      return;
    }

    for(int i = 0; i < changePackets.length; i++)
    {
      ECPModule moduleChangeItem = changePackets[i];

      // The flags are tested in the order deleted, new, changed, so a deleted packet is never also
      // treated as new. A change for a module the process does not hold is ignored without a log
      // entry.
      if(moduleChangeItem.hasBeenDeleted())
      {
        process.removeModule(moduleChangeItem.moduleID());
        continue;
      }
      if(moduleChangeItem.isNewModule())
      {
        module = new Module(process, moduleChangeItem, fDebugEngine);
        process.add(module);
        continue;
      }
      if(moduleChangeItem.hasChanged())
      {
        module = process.getModule(moduleChangeItem.moduleID());
        if(module != null)
        {
          module.change(moduleChangeItem);
        }
      }
    }
  }

  private void processPartChg(EPDC_Reply rep)
  {
         if(PDTCorePlugin.fModelEPDC)
         {
              PDTCoreUtils.logString(this, "  Processing Part change packets"); //$NON-NLS-1$
         }

    ECPPart[] changePackets;
    Module module;
    Part part;
    DebuggeeProcess process = fDebugEngine.getProcess();

    changePackets = rep.getPartChanges();
    if(changePackets.length == 0)
    {
      PDTCoreUtils.logString(this, " Missing part change packet(s)", IStatus.WARNING); //$NON-NLS-1$
      return;
    }

    for(int i = 0; i < changePackets.length; i++)
    {
      ECPPart partChangeItem = changePackets[i];

      // The module is looked up for every packet. A delete whose module is missing is ignored
      // silently; a create or update whose module is missing is logged as a warning and skipped.
      module = process.getModule(partChangeItem.getModuleID());
      if(partChangeItem.isDeletedPart())
      {
        if(module != null)
        {
          module.delete(partChangeItem);
        }
        continue;
      }
      if(partChangeItem.isNewPart())
      {
        if(module == null)
        {
          PDTCoreUtils.logString(this,
              new StringBuilder("Creating part (").append(partChangeItem.getId()).append(") but module (") //$NON-NLS-1$ //$NON-NLS-2$
                  .append(partChangeItem.getModuleID()).append(") missing, part create ignored").toString(), IStatus.WARNING); //$NON-NLS-1$
        }
        else
        {
          part = new Part(module, partChangeItem, fDebugEngine);
          module.add(part);
        }
        continue;
      }

      if(module == null)
      {
        PDTCoreUtils.logString(this,
            new StringBuilder("Updating part (").append(partChangeItem.getId()).append(") but module (") //$NON-NLS-1$ //$NON-NLS-2$
                .append(partChangeItem.getModuleID()).append(") missing, part change ignored").toString(), IStatus.WARNING); //$NON-NLS-1$
        continue;
      }
      // An existing part is found through the process, not through the module just looked up; an
      // unknown part id is ignored.
      part = process.getPart(partChangeItem.getId());
      if(part != null)
      {
        part.change(partChangeItem);
      }
    }
  }

  private void processMonVarChg(EPDC_Reply rep)
  {
      if(PDTCorePlugin.fModelEPDC)
      {
           PDTCoreUtils.logString(this, "  Processing Monitor change packets"); //$NON-NLS-1$
      }

    // Applies monitored-expression packets to one of three homes: the process for type 0, the
    // thread's evaluated expressions for popup monitors, and the thread's locals for local
    // monitors. Each packet is a delete, a new monitor or an update.
    ECPMonitorExprBase[] txtChgPkt;
    ExpressionBase monitoredExpression = null;
    DebuggeeProcess process = fDebugEngine.getProcess();
    DebuggeeThread thread;

    txtChgPkt = rep.getMonitorChanges();
    if(txtChgPkt.length == 0)
    {
      PDTCoreUtils.logString(this, " Missing monitor change packet(s)", IStatus.WARNING); //$NON-NLS-1$
      return;
    }

    for(int i = 0; i < txtChgPkt.length; i++)
    {
      ECPMonitorExprBase monitorChangeItem = txtChgPkt[i];
      // Packets that report themselves invalid are skipped entirely.
      if(!monitorChangeItem.isValid())
      {
        continue;
      }

      thread = null;
      short monitorType = monitorChangeItem.getType();
      // A thread is resolved only for local and popup monitors; when it is not found, those
      // packets change nothing.
      if((monitorType == IEPDCConstants.MonTypeLocal) || (monitorType == IEPDCConstants.MonTypePopup))
      {
        try
        {
          thread = process.getThread(monitorChangeItem.getThreadID());
        }
        catch(NullPointerException npe)
        {
          PDTCoreUtils.logError(npe);
        }
      }
      if(monitorChangeItem.isDeleted())
      {
        int id = monitorChangeItem.getId();
        switch(monitorType)
        {
          case 0:
            process.removeMonitoredExpression(id);
            break;

          case IEPDCConstants.MonTypePopup:
            if(thread != null)
            {
              thread.removeEvaluatedExpression(id);
            }
            break;

          case IEPDCConstants.MonTypeLocal:
            if(thread != null)
            {
              thread.removeLocal(id);
            }
            break;
        }
      }
      else if(monitorChangeItem.isNewMonitor())
      {
        monitoredExpression = null;
        // The map stored on the reply under key 7 is passed only to the Expression2 constructors.
        @SuppressWarnings("unchecked")
        HashMap<String, Integer> restoredReps = (HashMap<String, Integer>)rep.retrieveObject(7);
        switch(monitorType)
        {
          case 0:
            // Packets of class ECPMonitorExpr produce Expression objects; every other packet is
            // cast to ECPMonitorExpr2 and produces Expression2, and only that kind can carry
            // pending requests.
            if(monitorChangeItem instanceof ECPMonitorExpr)
            {
              monitoredExpression = new Expression(process, (ECPMonitorExpr)monitorChangeItem, fDebugEngine);
            }
            else
            {
              monitoredExpression = new Expression2(process, (ECPMonitorExpr2)monitorChangeItem, restoredReps, fDebugEngine);
            }
            process.add(monitoredExpression);
            break;

          case IEPDCConstants.MonTypePopup:
            if(thread != null)
            {
              if(monitorChangeItem instanceof ECPMonitorExpr)
              {
                monitoredExpression = new Expression(process, (ECPMonitorExpr)monitorChangeItem, fDebugEngine);
              }
              else
              {
                monitoredExpression = new Expression2(process, (ECPMonitorExpr2)monitorChangeItem, restoredReps,
                    fDebugEngine);
              }
              // The new popup expression is stored on the thread together with the object the
              // reply holds under key 2.
              thread.setEvaluatedExpression(rep.retrieveObject(2), monitoredExpression);
            }
            break;

          case IEPDCConstants.MonTypeLocal:
            if(thread != null)
            {
              if(monitorChangeItem instanceof ECPMonitorExpr)
              {
                monitoredExpression = new ExpressionLocal(process, (ECPMonitorExpr)monitorChangeItem, fDebugEngine);
              }
              else
              {
                monitoredExpression = new ExpressionLocal2(process, (ECPMonitorExpr2)monitorChangeItem, fDebugEngine);
              }
              thread.add(monitoredExpression);
            }
            break;
        }

        // Process any pending requests of the new monitor.
        processPendingRequests(monitoredExpression);
      }
      else
      {
        monitoredExpression = null;
        int id = monitorChangeItem.getId();
        // The memory cache is cleared before every monitor update, even when the monitor turns out
        // not to be found.
        process.clearMemoryCache();
        switch(monitorType)
        {
          case 0:
            monitoredExpression = process.getMonitoredExpression(id);
            break;

          case IEPDCConstants.MonTypePopup:
            if(thread != null)
            {
              monitoredExpression = thread.getEvaluatedExpression(id);
            }
            break;

          case IEPDCConstants.MonTypeLocal:
            if(thread != null)
            {
              monitoredExpression = thread.getLocal(id);
            }
            break;
        }

        if(monitoredExpression != null)
        {
          monitoredExpression.update(monitorChangeItem);

          // Process any pending requests of the updated monitor.
          processPendingRequests(monitoredExpression);
        }
      }
    }
  }

  /**
   * Sends each pending request of an enabled, non-deferred Expression2 to the engine. Any other
   * monitor, including null, is left untouched. A request that fails with EngineRequestException
   * is logged, and the remaining requests still run.
   */
  private void processPendingRequests(ExpressionBase monitor)
  {
    if(monitor instanceof Expression2)
    {
      if(!monitor.isEnabled() || monitor.isDeferred())
      {
        return;
      }
      Expression2 monitor2 = (Expression2)monitor;
      // Process any pending requests
      EPDC_Request[] requests = monitor2.getPendingRequests();
      for(EPDC_Request request : requests)
      {
        try
        {
          if(request instanceof EReqExpressionRepTypeSet)
          {
            // Process the request, but don't add any changes to the monitor.
            monitor.setSuppressChangeFlags(true);
            fDebugEngine.processRequest(request);
          }
          else
          {
            fDebugEngine.processRequest(request);
          }
        }
        catch(EngineRequestException e)
        {
          PDTCoreUtils.logError(e);
        }
        finally
        {
          monitor.setSuppressChangeFlags(false);
        }
      }
    }
  }

  private void processBrkPtChg(EPDC_Reply rep)
  {
         if(PDTCorePlugin.fModelEPDC)
         {
              PDTCoreUtils.logString(this, "  Processing Breakpoint change packets"); //$NON-NLS-1$
         }

    ECPBreakpoint[] brkPtChgPkt;
    BreakpointFactory brkFactory;
    Breakpoint breakpoint;
    DebuggeeProcess process = fDebugEngine.getProcess();

    brkPtChgPkt = rep.getBreakpointChanges();
    if(brkPtChgPkt.length == 0)
    {
      PDTCoreUtils.logString(this, " Missing breakpoint change packet(s)", IStatus.WARNING); //$NON-NLS-1$
      return;
    }
    // One property map from the reply is shared by every breakpoint created or changed in this
    // loop.
    Map<Integer, Object> properties = rep.getProperties();
    for(int i = 0; i < brkPtChgPkt.length; i++)
    {
      ECPBreakpoint breakpointChangeItem = brkPtChgPkt[i];

      if(breakpointChangeItem.isDeleted())
      {
        process.removeBreakpoint(breakpointChangeItem.getId());
      }
      else if(breakpointChangeItem.isNew())
      {
        breakpoint = null;
        // The session's factory builds each new breakpoint according to the packet's type; both
        // load types use one factory method, told apart by the final flag.
        brkFactory = fEngineSession.getBreakpointFactory();
        switch(breakpointChangeItem.getType())
        {
          case IEPDCConstants.LineBkpType:
            breakpoint = brkFactory.createLineBreakpoint(process, breakpointChangeItem, properties);
            break;

          case IEPDCConstants.AddressBkpType:
            breakpoint = brkFactory.createAddressBreakpoint(process, breakpointChangeItem, properties);
            break;

          case IEPDCConstants.EntryBkpType:
            breakpoint = brkFactory.createEntryBreakpoint(process, breakpointChangeItem, properties);
            /*
             * If this is a new entry breakpoint and the breakpoint type is not an EReqBreakpointEntry request, then it must be a macro
             * so we add a breakpoint location error to the reply.
             */
            EPDC_Request request = rep.getRequest();
            // A new entry breakpoint produced by a location request that is not itself an entry
            // request is recorded as an error on the reply, with a message built from the
            // breakpoint's function name; the reply is then cast to ERepBreakpointLocation.
            if(request instanceof EReqBreakpointLocation && !(request instanceof EReqBreakpointEntry))
            {
              String errorMessage = NLS.bind(PICLMessages.MacroBPWizard_macro_not_found, ((EntryBreakpoint)breakpoint).getFunctionName());
              ((ERepBreakpointLocation)rep).setError(IEPDCConstants.ExecRc_MacroNotFound, errorMessage, breakpoint);
            }
            break;

          case IEPDCConstants.MacroBkpType:
            breakpoint = brkFactory.createMacroBreakpoint(process, breakpointChangeItem, properties);
            break;

          case IEPDCConstants.OccurrenceBkpType:
            breakpoint = brkFactory.createOccurrenceBreakpoint(process, breakpointChangeItem, properties);
            break;

          case IEPDCConstants.WatchBkpType:
            breakpoint = brkFactory.createWatchpoint(process, breakpointChangeItem, properties);
            break;

          case IEPDCConstants.LoadBkpType:
            breakpoint = brkFactory.createModuleLoadBreakpoint(process, breakpointChangeItem, properties, false);
            break;

          case IEPDCConstants.LoadRunToEntryBkpType:
            breakpoint = brkFactory.createModuleLoadBreakpoint(process, breakpointChangeItem, properties, true);
            break;

          case IEPDCConstants.EnhancedWatchBkpType:
            breakpoint = brkFactory.createEnhancedWatchpoint(process, breakpointChangeItem, properties);
            break;

          default:
            PDTCoreUtils.logString(this, String.format(" Unknown breakpoint type (%x)", //$NON-NLS-1$
                Short.valueOf(breakpointChangeItem.getType())));
            // continue skips process.add, so an unknown type logs its code in hex and adds
            // nothing.
            continue;
        }
        process.add(breakpoint);
      }
      else
      {
        // A change for a breakpoint id the process does not hold is ignored.
        Breakpoint bkp = process.getBreakpoint(breakpointChangeItem.getId());
        if(bkp != null)
        {
          bkp.change(breakpointChangeItem, properties);
        }
      }
    }
  }

  /**
   * Handles a single storage object per process: a delete removes it, a new packet replaces it
   * with a fresh Storage, and any other packet changes the existing one, passing false to change.
   */
  @Deprecated
  private void processMonStorChg(EPDC_Reply rep)
  {
         if(PDTCorePlugin.fModelEPDC)
         {
              PDTCoreUtils.logString(this, "  Processing Storage change packets"); //$NON-NLS-1$
         }

    ECPStorage[] memChgPkt;
    DebuggeeProcess process = fDebugEngine.getProcess();

    memChgPkt = rep.getStorageChanges();
    if(memChgPkt.length == 0)
    {
      PDTCoreUtils.logString(this, " Missing storage change packet(s)", IStatus.WARNING); //$NON-NLS-1$
      return;
    }

    Storage storage;
    for(int i = 0; i < memChgPkt.length; i++)
    {
      ECPStorage storageChangeItem = memChgPkt[i];
      if(storageChangeItem.isDeleted())
      {
        process.removeStorage();
      }
      else if(storageChangeItem.isNew())
      {
        storage = new Storage(process, storageChangeItem, fDebugEngine);
        process.add(storage);
      }
      else
      {
        storage = process.getStorage();
        if(storage != null)
        {
          storage.change(storageChangeItem, false);
        }
      }
    }
  }

  private void processMonRegChg(EPDC_Reply rep)
  {
         if(PDTCorePlugin.fModelEPDC)
         {
              PDTCoreUtils.logString(this, "  Processing Register change packets"); //$NON-NLS-1$
         }

    ECPRegister[] regChgPkt;
    DebuggeeProcess process = fDebugEngine.getProcess();

    regChgPkt = rep.getRegisterChanges();
    if(regChgPkt.length == 0)
    {
      PDTCoreUtils.logString(this, " Missing register change packet(s)", IStatus.WARNING); //$NON-NLS-1$
      return;
    }

    for(int i = 0; i < regChgPkt.length; i++)
    {
      ECPRegister chgdRegister = regChgPkt[i];

      // Register packets for unknown threads are skipped. The monitored group is reached through
      // the thread's register group for the packet's group id.
      DebuggeeThread owningThread = process.getThread(chgdRegister.getThreadID());
      if(owningThread != null)
      {
        MonitoredRegisterGroup monRegGroup = owningThread.getRegisterGroup(chgdRegister.getGroupID())
            .getMonitoredRegisterGroup();

        MonitoredRegister monReg = monRegGroup.getRegister(chgdRegister.getRegisterID());

        if(chgdRegister.isDeleted())
        {
          monRegGroup.remove(monReg);
        }
        else
        {
          // Whether a register is created depends on whether it already exists in the group, not
          // on a new flag; only updates of existing registers clear the memory cache first.
          if(monReg == null)
          {
            monReg = new MonitoredRegister(monRegGroup, chgdRegister, fDebugEngine);
            monRegGroup.add(monReg);
          }
          else
          {
            process.clearMemoryCache();
            monReg.change(chgdRegister);
          }
        }
      }
    }
  }

  /**
   * Applies stack packets to threads the process knows. A new-stack packet creates the stack, or
   * changes it if the thread already has one. Only the non-new path removes the thread from
   * fProcessedThreads, so the top frame of a newly created stack is still refreshed afterwards.
   */
  private void processMonStackChg(EPDC_Reply rep)
  {
         if(PDTCorePlugin.fModelEPDC)
         {
              PDTCoreUtils.logString(this, "  Processing Stack change packets"); //$NON-NLS-1$
         }

    ECPStack[] stkChgPkt;

    stkChgPkt = rep.getStackChanges();
    if(stkChgPkt.length == 0)
    {
      PDTCoreUtils.logString(this, " Missing stack change packet(s)", IStatus.WARNING); //$NON-NLS-1$
      return;
    }

    Stack stack;
    for(int i = 0; i < stkChgPkt.length; i++)
    {
      ECPStack stackChangeItem = stkChgPkt[i];

      // The process is assumed to exist here; thread packets for it have been handled earlier in
      // processReply.
      DebuggeeThread owningThread = fDebugEngine.getProcess().getThread(stackChangeItem.getThreadID());
      if(owningThread != null)
      {
        if(stackChangeItem.isStackDeleted())
        {
          owningThread.removeStack();
        }
        else
        {
          stack = owningThread.getStack();

          if(stackChangeItem.isNewStack())
          {
            if(stack == null)
            {
              stack = new Stack(owningThread, stackChangeItem, fDebugEngine);
              owningThread.add(stack);
            }
            else
            {
              stack.change(stackChangeItem);
            }
          }
          else
          {
            // This stack is changed here, so its top stack frame need not be
            // updated again at the end of the reply processing.
            removeProcessedThread(owningThread);

            stack.change(stackChangeItem);
          }
        }
      }
    }
  }

  private void processLogChg(EPDC_Reply rep)
  {
         if(PDTCorePlugin.fModelEPDC)
        {
             PDTCoreUtils.logString(this, "  Processing log change packets"); //$NON-NLS-1$
        }

    ECPLog[] chgPkt;
    DebuggeeProcess process = fDebugEngine.getProcess();

    chgPkt = rep.getLogChanges();
    if(chgPkt.length == 0)
    {
      PDTCoreUtils.logString(this, " Missing log change packet(s)", IStatus.WARNING); //$NON-NLS-1$
      return;
    }

    EStdLogLine[] chgPktLogLines;

    // Lines are sorted into four buckets by line type: 1 into the command log, 5 into the command
    // echo, 2 into program output and 3 into program errors. Other types are dropped.
    ArrayList<String> cmdLogLines = new ArrayList<String>();
    ArrayList<String> pgmOutputLines = new ArrayList<String>();
    ArrayList<String> pgmErrorLines = new ArrayList<String>();
    ArrayList<String> cmdEchoLines = new ArrayList<String>();

    for(int i = 0; i < chgPkt.length; i++)
    {
      ECPLog logChangeItem = chgPkt[i];

      chgPktLogLines = logChangeItem.getLogLines();
      for(int k = 0; k < chgPktLogLines.length; ++k)
      {
        EStdLogLine logLine = chgPktLogLines[k];
        if(logLine == null)
        {
          continue; // can happen
        }

        switch(logLine.getLineType())
        {
          case 1:
            cmdLogLines.add(logLine.getLogLineString());
            break;

          case 5:
            cmdEchoLines.add(logLine.getLogLineString());
            break;

          case 2:
            pgmOutputLines.add(logLine.getLogLineString());
            break;

          case 3:
            pgmErrorLines.add(logLine.getLogLineString());
            break;
        }
      }
    }

    String[] tmpArray;

    // Each non-empty bucket is delivered once per reply as a single array, in the order command
    // log, echo, output, error; the two program buckets also need a process.
    if(!cmdLogLines.isEmpty())
    {
      tmpArray = cmdLogLines.toArray(new String[cmdLogLines.size()]);
      fDebugEngine.commandLogResponse(tmpArray, false);
    }

    if(!cmdEchoLines.isEmpty())
    {
      tmpArray = cmdEchoLines.toArray(new String[cmdEchoLines.size()]);
      fDebugEngine.commandLogResponse(tmpArray, true);
    }

    if(!pgmOutputLines.isEmpty() && (process != null))
    {
      tmpArray = pgmOutputLines.toArray(new String[pgmOutputLines.size()]);
      process.programOutput(tmpArray);
    }

    if(!pgmErrorLines.isEmpty() && (process != null))
    {
      tmpArray = pgmErrorLines.toArray(new String[pgmErrorLines.size()]);
      process.programError(tmpArray);
    }
  }

  private void processCCChg(EPDC_Reply rep)
  {
         if(PDTCorePlugin.fModelEPDC)
        {
              PDTCoreUtils.logString(this, "  Processing CC change packets"); //$NON-NLS-1$
        }

    ECPCC[] chgPkt;

    chgPkt = rep.getCCChanges();
    // One event collects every CC packet of the reply and is handed to the process even when the
    // reply holds no packets; packet types not listed are ignored.
    ProcessCCEvent event = new ProcessCCEvent(this, fDebugEngine.getProcess());
    for(ECPCC element : chgPkt)
    {
      switch(element.getType())
      {
        case EXECUTABLELINES:
          event.addExecutableLines(element.getExecutableLines());
          break;

        case HITLINES:
          event.addHitLines(element.getHitLines());
          break;

        case FLOWPOINTS:
          event.addFlowPoints(element.getFlowPoints());
          break;

        case FLOWPOINTSHIT:
          event.addFlowPointsHit(element.getFlowPointsHit());
          break;

        case TRACE:
          event.addTraceEntries(element.getTraceEntries());
          break;

        default:
          break;
      }
    }
    fDebugEngine.getProcess().processCCEvent(event);
  }


  /**
   * Method stopProcessing.
   */
  public void stopProcessing()
  {
    // Only clears the loop flag; a thread waiting in getReply keeps waiting, and the loop ends
    // after the reply now being handled.
    fContinue = false;
  }

  private void addProcessedThread(DebuggeeThread thread)
  {
    if(fProcessedThreads == null)
    {
      fProcessedThreads = new ArrayList<DebuggeeThread>();
    }
    fProcessedThreads.add(thread);
  }

  private void removeProcessedThread(DebuggeeThread thread)
  {
    if(fProcessedThreads == null)
    {
      return;
    }
    fProcessedThreads.remove(thread);
  }

  private DebuggeeThread[] getProcessedThreads()
  {
    if(fProcessedThreads == null)
    {
      return EMPTYTHREADS;
    }
    // Returns a snapshot, so the caller can clear the list while it still iterates the array.
    return fProcessedThreads.toArray(new DebuggeeThread[fProcessedThreads.size()]);
  }

  private void updateTopStackframes(DebuggeeThread[] threads)
  {
    for(DebuggeeThread thread : threads)
    {
      // Only threads that monitor their stack and already have one get their top stack frame
      // refreshed.
      if(thread.isMonitoringStack())
      {
        Stack stack = thread.getStack();
        if(stack != null)
        {
          stack.updateTopStackFrame();
        }
      }
    }
  }
}
