/*
 * Wraps a MonitoredRegisterGroup for one thread and starts monitoring only when the registers are
 * first asked for. The flag fRegistersRetrieved decides whether getRegisters must first send a
 * register monitor request naming the parent thread and this group's ID. After that request,
 * getRegisters returns whatever the group currently holds. clearRegisters resets the flag, so the
 * next getRegisters sends the request again. resetChanged and cleanup are passed on to the wrapped
 * group.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.MonitoredRegisterGroup;
import com.ibm.debug.pdt.internal.epdc.EReqRegisters2;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegister;
import org.eclipse.debug.core.model.IRegisterGroup;

/**
 * A register group of a thread as shown in the debug UI. The first request for its registers asks
 * the engine to monitor the group for the thread; the values then arrive in register change
 * packets until the thread stops monitoring its registers.
 */
public class PICLRegisterGroup extends PICLDebugElement implements IRegisterGroup
{
    private MonitoredRegisterGroup fGroup;
    /**
     * This stays false until a monitor request succeeds. A failed request throws before the flag
     * is set, so the next call tries again.
     */
    private boolean fRegistersRetrieved = false;

    public PICLRegisterGroup(DebuggeeThread thread, MonitoredRegisterGroup group, IPDTDebugTarget debugTarget)
    {
        super(thread, debugTarget);
        fGroup = group;
    }

    public int getId()
    {
        return fGroup.getId();
    }

    public MonitoredRegisterGroup getMonitoredRegisterGroup()
    {
        return fGroup;
    }

    public String getName()
    {
        return fGroup.getName();
    }

    public String getLabel()
    {
        return getName();
    }

    /**
     * A failed monitor request gives a DebugException with code 5012.
     */
    public IRegister[] getRegisters() throws DebugException
    {
        if (!fRegistersRetrieved)
        {
            // The constructor hands the thread to the superclass as the parent, and this cast
            // expects that same thread back.
            DebuggeeThread thread = (DebuggeeThread) getParentElement();
            try
            {
                getDebugEngine().processRequest(new EReqRegisters2(thread.getId(), getId(), getEngineSession()));
            }
            catch (EngineRequestException e)
            {
                // The engine's message becomes the status text of the exception.
                throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, e.getMessage(), null)); //$NON-NLS-1$
            }
            fRegistersRetrieved = true;
        }
        // The result comes from the group as it is at this moment. The request above does not fill
        // it.
        return fGroup.getRegisters();
    }

    /**
     * Every group has registers; they are only read when asked for.
     */
    public boolean hasRegisters()
    {
        return true;
    }

    public boolean hasRetrievedRegisters()
    {
        return fRegistersRetrieved;
    }

    /**
     * Drops the registers once the engine no longer monitors the group; the next request for them
     * monitors it again.
     */
    public void clearRegisters()
    {
        fGroup.clearRegisters();
        fRegistersRetrieved = false;
    }

    public void resetChanged()
    {
        // Clears both this element's changed state and that of the wrapped group, so the two don't
        // disagree.
        super.resetChanged();
        fGroup.resetChanged();
    }

    protected void doCleanupDetails()
    {
        fGroup.doCleanup();
    }
}
