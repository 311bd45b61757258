/*
 * Presents one engine Module as a node under the modules node. It keeps that node in step by
 * registering as the module's listener in the constructor and unregistering in doCleanupDetails.
 * getChildren builds its result fresh on every call by walking the module's parts and collecting
 * the view files of each part's current view. Adding or deleting a part fires a CONTENT change, a
 * module change fires a STATE change, and an unload removes the element from its parent.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.IModuleEventListener2;
import com.ibm.debug.pdt.internal.core.model.Module;
import com.ibm.debug.pdt.internal.core.model.ModuleChangedEvent;
import com.ibm.debug.pdt.internal.core.model.ModuleUnloadedEvent;
import com.ibm.debug.pdt.internal.core.model.Part;
import com.ibm.debug.pdt.internal.core.model.PartAddedEvent;
import com.ibm.debug.pdt.internal.core.model.PartDeletedEvent;
import com.ibm.debug.pdt.internal.core.model.View;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * A module as shown in the debug UI, below the modules node of its target. Its children are the
 * view files of the module's parts, each in the part's current view. It listens to the module and
 * leaves the tree when the module is unloaded.
 */
public class PICLModule extends PICLDebugElement implements IModuleEventListener2
{
    private Module fModule;

    /**
     * A null module stands for no module at all (see PICLEmptyModule).
     */
    public PICLModule(PDTDebugElement parent, Module module, IDebugTarget debugTarget)
    {
        super(parent, debugTarget);
        fModule = module;
        if (fModule != null)
        {
            fModule.addListener(this);
        }
    }

    public String getLabel()
    {
        return fModule.getName();
    }

    public boolean hasChildren()
    {
        // This counts parts, not view files. A module whose parts have no current view therefore
        // reports children while getChildren returns none.
        return fModule != null && fModule.getParts().length > 0;
    }

    public PDTDebugElement[] getChildren()
    {
        if (fModule == null)
        {
            return EMPTYCHILDREN;
        }

        List<PDTDebugElement> viewFiles = new ArrayList<PDTDebugElement>();
        for (Part part : fModule.getParts())
        {
            View view = part.getCurrentView();
            // A part without a current view contributes nothing, so the child array can be shorter
            // than the part count.
            if (view != null)
            {
                for (PDTDebugElement viewFile : view.getViewFiles())
                {
                    viewFiles.add(viewFile);
                }
            }
        }
        return viewFiles.toArray(new PDTDebugElement[viewFiles.size()]);
    }

    public void partAdded(PartAddedEvent event)
    {
        fireChangeEvent(DebugEvent.CONTENT);
    }

    public void partDeleted(PartDeletedEvent event)
    {
        fireChangeEvent(DebugEvent.CONTENT);
    }

    public void moduleChanged(ModuleChangedEvent event)
    {
        fireChangeEvent(DebugEvent.STATE);
    }

    /**
     * Leaves the modules node, which fires the terminate event for this element.
     */
    public void moduleUnloaded(ModuleUnloadedEvent event)
    {
        getParentElement().removeChild(this, true);
    }

    protected void doCleanupDetails()
    {
        // Without this, the module would keep a reference to this element and keep sending it
        // events after it has left the tree.
        if (fModule != null)
        {
            fModule.removeListener(this);
        }
    }
}
