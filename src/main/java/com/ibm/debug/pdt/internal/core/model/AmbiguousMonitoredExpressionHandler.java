/*
 * When the debug engine reports an error on an expression-monitor request, a background job asks
 * the engine which entry IDs qualify the expression's context. It resends the monitor request once
 * per entry and collects a description of each success. If several succeed, a contributed handler
 * lets the user pick which to keep; with no handler, all are kept. Unpicked monitors are freed on
 * the engine. The handler is found through an extension point.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.core.IAmbiguousMonitorHandler;
import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExpr;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExpr2;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExprBase;
import com.ibm.debug.pdt.internal.epdc.EPDC_Reply;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepContextQualGet;
import com.ibm.debug.pdt.internal.epdc.EReqContextQualGet;
import com.ibm.debug.pdt.internal.epdc.EReqExpression;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionFree;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * Handles ambiguous requests.
 * 
 */

class AmbiguousMonitoredExpressionHandler extends DebugEngineEventAdapter implements IDebugEventProvider {
    /**
     * One-element array: adding a listener replaces the previous one, and removing clears the slot
     * whatever listener is passed.
     */
    private IModelEventListener[] fEventListeners = new IModelEventListener[1];

    public void errorOccurred(final ErrorOccurredEvent event) {
    	// The work runs in a Job, so errorOccurred returns once it is scheduled rather than
    	// waiting on engine round trips.
    	Job ambiguousMonReqJob = new Job(PICLLabels.AmbiguousMonitoredExpressionHandler_job) {
    		@Override
			protected IStatus run(IProgressMonitor progressMonitor) {
        // A non-engine source, a non-expression request, a missing expression, a failed context
        // query or a null entry list each end the job with an error status.
        Object eventSource = event.getSource();
        if (!(eventSource instanceof DebugEngine)) {
            return createErrorStatus();
        }

        DebugEngine engine = (DebugEngine)eventSource;
        EPDC_Request originalRequest = event.getRequest();
        if (!(originalRequest instanceof EReqExpression)) {
            return createErrorStatus();
        }

        EReqExpression originalMonitoredExprRequest = (EReqExpression)originalRequest;
        EStdExpression2 expr = originalMonitoredExprRequest.getExpression();
        if (expr == null) {
            return createErrorStatus();
        }

        EReqContextQualGet request = new EReqContextQualGet(expr.getContext(), engine.getEngineSession());

        ERepContextQualGet reply;
        try {
            reply = (ERepContextQualGet)engine.processRequest(request);
        } catch (EngineRequestException e) {
            return createErrorStatus();
        }

        int entryIDs[] = reply.getEntryIDs();
        if (entryIDs == null) {
            return createErrorStatus();
        }

        IAmbiguousMonitorHandler handler = getHandler();

        // Descriptions and matchingreplyId are filled compactly for successes only, while
        // epdcReplies is indexed by entry position. For example, if entry 0 fails and entry 1
        // succeeds, success 0 maps to entry 1.
        String monitorDescriptions[] = new String[entryIDs.length];
        EPDC_Reply epdcReplies[] = new EPDC_Reply[entryIDs.length];
        int matchingreplyId[] = new int[entryIDs.length];
        int numGoodEntries = 0;
        String errMsg = null;

        // Object array for passing into an argumented message - NLS.bind()
        Object details[] = new Object[5];

        for (int i = 0; i < entryIDs.length; i++) {
            expr.setEntryID(entryIDs[i]);

            // The same request and expression objects are reused for every entry, so the stored
            // reply and received flag are cleared before each resend.
            originalMonitoredExprRequest.setReply(null);
            originalMonitoredExprRequest._replyReceived = false;

            try {
                epdcReplies[i] = engine.processRequest(originalMonitoredExprRequest);
            } catch (EngineRequestException e) {
                //TODO Need to describe what we can not retrieve monitor details(original exception)
                if (errMsg == null) {
                    errMsg = e.getMessage();
                }
                continue;
            }

            // Only the first monitor change in each reply is described and later freed.
            ECPMonitorExprBase monitorDetails = epdcReplies[i].getMonitorChanges()[0];

            // Type and name come from the first expression node for ECPMonitorExpr2 replies, or
            // from the expression tree for ECPMonitorExpr replies.
            if (monitorDetails instanceof ECPMonitorExpr2) {
                details[0] = ((ECPMonitorExpr2)monitorDetails).getExprNodes()[0].getType();
                details[1] = ((ECPMonitorExpr2)monitorDetails).getExprNodes()[0].getName();
            } else if (monitorDetails instanceof ECPMonitorExpr) {
                details[0] = ((ECPMonitorExpr)monitorDetails).getExprTree().getType();
                details[1] = ((ECPMonitorExpr)monitorDetails).getExprTree().getName();
            }

            details[2] = Integer.valueOf(monitorDetails.getContext().getLineNumber());
            details[3] = monitorDetails.getFileName(); 
            details[4] = monitorDetails.getPartName(); 

            monitorDescriptions[numGoodEntries] = NLS.bind(PICLLabels.AmbiguousMonitoredExpressionHandler_monitorDetails, details);
            matchingreplyId[numGoodEntries] = i;
            numGoodEntries++;
        }

        // With no success, the first error message goes to the handler if there is one, and the
        // job still reports OK.
        if (numGoodEntries == 0) {
            if (handler != null) {
                handler.showErrorMessage(errMsg);
            }
            return Status.OK_STATUS;
        }

        // A single success is unambiguous, so it is kept without asking.
        if (numGoodEntries == 1) {
            return Status.OK_STATUS;
        }

        boolean monitor[];

        // The handler sees only successful descriptions, so its answer is indexed by success
        // order, not entry order.
        if (handler != null) {
            String goodMonitorDescriptions[] = new String[numGoodEntries];
            for (int i = 0; i < numGoodEntries; i++) {
                goodMonitorDescriptions[i] = monitorDescriptions[i];
            }

            monitor = handler.getSelectedMonitors(goodMonitorDescriptions);
        } else {
            //Ask for all the monitor expr because there is no UI.
            monitor = new boolean[numGoodEntries];
            Arrays.fill(monitor, true);
        }

        // Each unselected success is freed using the monitor ID from its reply; a failed free is
        // only logged, and the loop continues.
        for (int i = 0; i < numGoodEntries; i++) {
            if (!monitor[i]) {
                int matchingId = matchingreplyId[i];

                if (epdcReplies[matchingId] == null) {
                    continue;
                }

                EReqExpressionFree removeRequest = new EReqExpressionFree(epdcReplies[matchingId].getMonitorChanges()[0].getId(), engine.getEngineSession());

                try {
                    engine.processRequest(removeRequest);
                } catch (EngineRequestException e) {
                    //TODO - Need to log a better message.
                    PDTCoreUtils.logString(this, "Unable to remove ambiguous monitor.", IStatus.WARNING, e); //$NON-NLS-1$
                }
            }
        }
        return Status.OK_STATUS;
			}

			private Status createErrorStatus() {
				// Uses the original event's message, not the failure that ended the job.
				return new Status(Status.ERROR, "com.ibm.debug.pdt.core", event.getMessage()); //$NON-NLS-1$
			}
    	};
    	ambiguousMonReqJob.schedule();
    }

    /**
     * Instantiates the class named by the first contribution to the ambiguous-monitor-handler
     * extension point; returns null if the point is absent, has no contributions or creation
     * fails.
     */
    public static IAmbiguousMonitorHandler getHandler() {

        IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.debug.pdt.core.ambiguousmonitorhandler"); //$NON-NLS-1$

        if (ep == null) {
            return null;
        }

        IConfigurationElement[] configElements = ep.getConfigurationElements();
        if (configElements.length == 0) {
            return null;
        }

        try {
            IAmbiguousMonitorHandler handler = (IAmbiguousMonitorHandler)configElements[0].createExecutableExtension("class"); //$NON-NLS-1$ 
            return handler;
        } catch (CoreException e) {
            e.printStackTrace();
        }

        return null;
    }

    /*
     * Methods below are implemented as part of the IDebugEventProvider interface.
     */
    public IModelEventListener[] getListeners() {
        return fEventListeners;
    }

    public void addListener(IModelEventListener listener) {
        fEventListeners[0] = listener;
    }

    public void removeListener(IModelEventListener listener) {
        fEventListeners[0] = null;
    }
}
