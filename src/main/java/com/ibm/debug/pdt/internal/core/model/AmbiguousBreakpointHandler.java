/*
 * Reacts to a debug engine error on a breakpoint-location request by asking the engine for the
 * entry IDs that qualify the breakpoint's context. It then resends the same request once for each
 * entry ID. Errors from other sources or on other request types are ignored. A single listener
 * slot serves the event-provider contract.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepContextQualGet;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointLocation;
import com.ibm.debug.pdt.internal.epdc.EReqContextQualGet;
import com.ibm.debug.pdt.internal.epdc.EStdView;

/**
 * Handles ambiguous requests.
 * 
 */

class AmbiguousBreakpointHandler extends DebugEngineEventAdapter implements IDebugEventProvider {
    private IModelEventListener[] fEventListeners = new IModelEventListener[1];

    public void errorOccurred(ErrorOccurredEvent event) {
        Object eventSource = event.getSource();
        if (!(eventSource instanceof DebugEngine)) {
            return;
        }

        DebugEngine engine = (DebugEngine)eventSource;
        EPDC_Request originalRequest = event.getRequest();
        if (!(originalRequest instanceof EReqBreakpointLocation)) {
            return;
        }

        EReqBreakpointLocation originalBreakpointRequest = (EReqBreakpointLocation)originalRequest;
        EStdView breakpointContext = originalBreakpointRequest.getBkpContext();

        try {
            EReqContextQualGet request = new EReqContextQualGet(breakpointContext, engine.getEngineSession());
            ERepContextQualGet reply = (ERepContextQualGet)engine.processRequest(request);

            int entryIDs[] = reply.getEntryIDs();
            if (entryIDs == null) {
                return;
            }

            for (int i = 0; i < entryIDs.length; i++) {
                // The original request object is changed in place and reused, so after the loop it
                // holds the last entry ID.
                originalBreakpointRequest.setEntryID(entryIDs[i]);
                engine.processRequest(originalBreakpointRequest);
            }
        } catch (EngineRequestException e) {
            // A failed context query or resend silently ends the remaining resends.
            return; 
        }
    }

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
