/*
 * Location breakpoint identified by function, module and part names and sent to the engine as a
 * macro breakpoint request. modifyDeferred builds a request from the optional data and sends it
 * under this breakpoint's engine id. That data covers the every-clause, condition, thread, action
 * and user label. restore re-creates the breakpoint in a process and returns true only when the
 * engine accepts it.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.EEveryClause;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointMacro;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;

import java.util.Map;

public class MacroBreakpoint extends LocationBreakpoint {

    private static final long serialVersionUID = 20090325L;

    public MacroBreakpoint() {
        super();
    }

    public MacroBreakpoint(DebuggeeProcess dp, ECPBreakpoint epdcBkpt, Map<Integer, Object> propertiesMap) {
        super(dp, epdcBkpt, propertiesMap);
    }

    ////////////////
    // Abstract methods
    ////////////////

    protected void doCleanupDetails() {
        ;
    }

    public void modifyDeferred(String fname, String mname, String pname, OptionalBreakpointData data,
            EPDC_Request.EProperty partNameProperty) throws EngineRequestException {
        EEveryClause every = data.getEEveryClause();
        EStdExpression2 condition = data.getEStdExpression2(null, getEngineSession());

        // The existing engine breakpoint's id travels with the new names and options.
        EReqBreakpointMacro request = new EReqBreakpointMacro(getRequestAttributes(), every, fname, mname, pname, condition,
                data.getThreadId(), _epdcBkp.getId(), 0, data.getBreakpointAction(), getEngineSession());
        request.putProperty(partNameProperty);
        // The user label goes in as a request property next to the caller's part-name property.
        request.putProperty(new EPDC_Request.EProperty(6, data.getUserLabel()));

        getDebugEngine().processRequest(request);
    }

    boolean restore(DebuggeeProcess proc) {
        // The working set name is wrapped as the target property, and the two-argument form does
        // the work.
        return restore(proc, new EPDC_Request.EProperty(3, getWorkingSetName()));
    }

    boolean restore(DebuggeeProcess dp, EPDC_Request.EProperty tgtWSetProp) {
        try {
            // The optional data is built from this breakpoint, so its every-clause, condition,
            // thread, action and label carry into the deferred request.
            dp.setDeferredMacroBreakpoint(isEnabled(), getFunctionName(), getModuleName(), getPartName(), new OptionalBreakpointData(
                    this), tgtWSetProp);
            return true;
        } catch (EngineRequestErrorException e) {
            // A failed restore may still have created a breakpoint; remove it.
            Breakpoint createdBreakpoint = (Breakpoint) e.getReply().retrieveObject(4);

            // The reply may hold no created object, so removal happens only when one exists.
            if (createdBreakpoint != null) {
                try {
                    createdBreakpoint.remove();
                } catch (Exception x) {
                    // ignore
                }
            }
        } catch (EngineRequestException e) {
            ; // Ignore.   Can't do anything about it at this time.
        }

        // Callers get false after either kind of engine failure.
        return false;
    }
}
