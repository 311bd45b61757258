/*
 * Base for every element of this debug model, wrapping the Eclipse DebugElement with a reference
 * to the DebugEngine, a parent link, a change flag and a child list guarded by its own lock.
 * Children enter through addChild or putChild and leave through removeChild, which first runs the
 * child's doCleanup. doCleanup runs only once per element: it removes each child, so each child is
 * cleaned up before its parent, and then calls the subclass hook doCleanupDetails. The fire*Event
 * overrides may log the event before handing it to the Eclipse event support.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlockRetrieval;
import org.eclipse.debug.core.model.IMemoryBlockRetrievalExtension;

/**
 * Abstract class to be used as the basis for all of the elements
 * in the PICL debug model.
 */
public abstract class PDTDebugElement extends DebugElement implements Comparable<PDTDebugElement>
{
    /**
     * Engine this element works through; getEngineSession dereferences it, so it must be set by a
     * constructor or by setDebugEngine before that call.
     */
    private transient DebugEngine fDebugEngine;
    /**
     * Set by setChanged; resetChanged clears it on this element and on all its descendants.
     */
    private transient boolean fChanged = false;

    private transient PDTDebugElement fParent = null;

    public static final transient PDTDebugElement[] EMPTYCHILDREN = new PDTDebugElement[0];
    /**
     * Created on the first add; readers treat null and empty the same. Every access holds
     * fChildLock.
     */
    private transient List<PDTDebugElement> fChildren = null;
    /**
     * Monitor for fChildren, separate from this object's own monitor, which the synchronized
     * doCleanup holds.
     */
    private transient Object fChildLock = new Object();

    /**
     * Set at the start of doCleanup so the cleanup body runs at most once.
     */
    private transient boolean fDoneCleanup = false;

    public PDTDebugElement()
    {
        // Leaves both the debug target and the engine null; only the engine can be set later,
        // through setDebugEngine.
        super(null);

    }

    public PDTDebugElement(IDebugTarget target, DebugEngine debugEngine)
    {
        super(target);

        fDebugEngine = debugEngine;
    }

    public PDTDebugElement(IDebugTarget target, DebugEngine debugEngine, PDTDebugElement parent)
    {
        // The parent is stored after the target and engine are set by the two-argument
        // constructor.
        this(target, debugEngine);

        fParent = parent;
    }

    public String getModelIdentifier()
    {
        return "com.ibm.debug.pdt"; //$NON-NLS-1$
    }

    public abstract String getLabel();

    public DebugEngine getDebugEngine()
    {
        return fDebugEngine;
    }

    public EPDC_EngineSession getEngineSession()
    {
        return fDebugEngine.getEngineSession();
    }

    public void fireCreationEvent()
    {
        // Logging depends on the plugin flag, but the event is fired in either case.
        if (PDTCorePlugin.fFireCoreEvents)
        {
            PDTCoreUtils.logEvent("CREATION", this);
        }
        super.fireCreationEvent();
    }

    public void fireChangeEvent(int detail)
    {
        if (PDTCorePlugin.fFireCoreEvents)
        {
            PDTCoreUtils.logEvent("CHANGE  EVENT + detail: " + printEventDetail(detail), this);
        }
        super.fireChangeEvent(detail);
    }

    public void fireResumeEvent(int detail)
    {
        if (PDTCorePlugin.fFireCoreEvents)
        {
            PDTCoreUtils.logEvent("RESUME  EVENT + detail: " + printEventDetail(detail), this);
        }
        super.fireResumeEvent(detail);
    }

    public void fireSuspendEvent(int detail)
    {
        if (PDTCorePlugin.fFireCoreEvents)
        {
            PDTCoreUtils.logEvent("SUSPEND  EVENT + detail: " + printEventDetail(detail), this);
        }
        super.fireSuspendEvent(detail);
    }

    public void fireTerminateEvent()
    {
        if (PDTCorePlugin.fFireCoreEvents)
        {
            PDTCoreUtils.logEvent("TERMINATION  EVENT", this);
        }
        super.fireTerminateEvent();
    }

    /**
     * Turns a DebugEvent detail constant into its name for the log text; any value not listed
     * gives "**UNKNOWN**".
     */
    private static String printEventDetail(int detail)
    {
        switch (detail)
        {
        case DebugEvent.UNSPECIFIED:
            return "UNSPECIFIED";
        case DebugEvent.STEP_INTO:
            return "STEP_INTO";
        case DebugEvent.STEP_OVER:
            return "STEP_OVER";
        case DebugEvent.STEP_RETURN:
            return "STEP_RETURN";
        case DebugEvent.BREAKPOINT:
            return "BREAKPOINT";
        case DebugEvent.CLIENT_REQUEST:
            return "CLIENT_REQUEST";
        case DebugEvent.EVALUATION:
            return "EVALUATION";
        case DebugEvent.EVALUATION_IMPLICIT:
            return "EVALUATION_IMPLICIT";
        case DebugEvent.STATE:
            return "STATE";
        case DebugEvent.CONTENT:
            return "CONTENT";
        case DebugEvent.STEP_END:
            return "STEP_END";
        default:
            return "**UNKNOWN**";
        }
    }

    /**
     * Memory block requests go to the debug target, IDebugElement gives this element, and any
     * other type falls back to DebugElement's lookup.
     */
    public Object getAdapter(Class adapter)
    {
        // if it's a memory block request, let the debugTarget handle it (it implements the interface)
        if (adapter == IMemoryBlockRetrieval.class || adapter == IMemoryBlockRetrievalExtension.class)
        {
            return getDebugTarget().getAdapter(adapter);
        }
        else if (adapter == IDebugElement.class)
        {
            return this;
        }

        return super.getAdapter(adapter);
    }

    public void setDebugEngine(DebugEngine debugEngine)
    {
        fDebugEngine = debugEngine;
    }

    public void setChanged()
    {
        fChanged = true;
    }

    /**
     * Clears the flag depth-first over a snapshot of the children, so a child added during the
     * walk keeps its flag.
     */
    public void resetChanged()
    {
        fChanged = false;

        PDTDebugElement[] values = getChildrenNoExpand();
        for (int i = 0; i < values.length; i++)
        {
            values[i].resetChanged();
        }
    }

    public boolean isChanged()
    {
        return fChanged;
    }

    public PDTDebugElement getParentElement()
    {
        return fParent;
    }

    /**
     * Declares EngineRequestException so overriding versions may throw it; here it returns the
     * same snapshot as getChildrenNoExpand.
     */
    public PDTDebugElement[] getChildren() throws EngineRequestException
    {
        return getChildrenInternal();
    }

    public PDTDebugElement[] getChildrenNoExpand()
    {
        return getChildrenInternal();
    }

    /**
     * Returns a copy, so callers can iterate while the list changes; null or empty lists both give
     * the shared zero-length EMPTYCHILDREN.
     */
    private PDTDebugElement[] getChildrenInternal()
    {
        synchronized (fChildLock)
        {
            if (fChildren == null || fChildren.isEmpty())
            {
                return EMPTYCHILDREN;
            }

            return fChildren.toArray(new PDTDebugElement[fChildren.size()]);
        }
    }

    public boolean hasChildren()
    {
        synchronized (fChildLock)
        {
            if (fChildren == null)
            {
                return false;
            }

            return !fChildren.isEmpty();
        }
    }

    /**
     * A child already present (by equals) is ignored and gets no creation event; the event for a
     * new child fires after the lock is released.
     */
    public void addChild(PDTDebugElement child, boolean fireCreationEvent)
    {
        synchronized (fChildLock)
        {
            if (fChildren == null)
            {
                fChildren = new ArrayList<PDTDebugElement>();
            }

            if (fChildren.contains(child))
            {
                return;
            }

            fChildren.add(child);
        }

        if (fireCreationEvent)
        {
            child.fireCreationEvent();
        }
    }

    /**
     * Inserts without a duplicate check or event. idx must be from 0 to the current size: for an
     * empty list 0 works and 1 throws IndexOutOfBoundsException.
     */
    public void putChild(PDTDebugElement child, int idx)
    {
        synchronized (fChildLock)
        {
            if (fChildren == null)
            {
                fChildren = new ArrayList<PDTDebugElement>();
            }

            fChildren.add(idx, child);
        }
    }

    /**
     * Each child in the snapshot is cleaned up and removed without a terminate event.
     */
    public void removeAllChildren()
    {
        synchronized (fChildLock)
        {
            PDTDebugElement[] children = getChildrenNoExpand();
            for (int i = 0; i < children.length; i++)
            {
                removeChild(children[i], false);
            }
        }
    }

    /**
     * Returns the child's former index, or -1 if it was absent or the list was never created. With
     * children [a, b, c], removing b returns 1 and leaves [a, c].
     */
    public int removeChild(PDTDebugElement child, boolean fireEvent)
    {
        // The child is cleaned up even when it is not in this list.
        child.doCleanup();

        synchronized (fChildLock)
        {
            if (fChildren != null)
            {
                int idx = fChildren.indexOf(child);

                // A terminate event fires only if the child was actually in the list and fireEvent
                // is true.
                if (fChildren.remove(child) && fireEvent)
                {
                    child.fireTerminateEvent();
                }

                return idx;
            }
        }

        return -1;
    }

    /**
     * Subclass hook that doCleanup calls once, after this element's children have been removed and
     * cleaned up.
     */
    protected abstract void doCleanupDetails();

    public final synchronized void doCleanup()
    {
        if (haveDoneCleanup())
        {
            return;
        }

        // Set before the children are handled, so a re-entrant call on this element during cleanup
        // returns at once.
        fDoneCleanup = true;

        synchronized (fChildLock)
        {
            PDTDebugElement[] childrenToClean = getChildrenNoExpand();
            for (int i = 0; i < childrenToClean.length; i++)
            {
                if (childrenToClean[i] != null)
                {
                    // removeChild runs the child's own doCleanup, so this recursion cleans the
                    // whole subtree, leaves first.
                    removeChild(childrenToClean[i], false);
                }
            }
        }

        doCleanupDetails();
    }

    public boolean haveDoneCleanup()
    {
        return fDoneCleanup;
    }

    /**
     * Every pair of elements compares equal.
     */
    public int compareTo(PDTDebugElement o)
    {
        return 0;
    }
}
