/*
 * Keeps the modules node of a target from ever being empty. It starts with a PICLEmptyModule
 * placeholder. addModule drops the placeholder before adding the first real module, and
 * clearChildren puts it back after removing every module.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.Module;

import org.eclipse.debug.core.DebugEvent;

/**
 * The modules node of a debug target in the debug UI. Its children are the target's modules, or a
 * single PICLEmptyModule while there are none.
 */
public class PICLModuleParent extends PICLDebugElement
{
    public PICLModuleParent(PDTDebugTarget parent, PDTDebugTarget debugTarget)
    {
        super(parent, debugTarget);
        addChild(new PICLEmptyModule(this, debugTarget), false);
    }

    /**
     * The first module replaces the empty placeholder.
     */
    public void addModule(Module module)
    {
        PDTDebugElement[] children = getChildrenNoExpand();
        // The placeholder is only ever the sole child, so a length of 1 is enough to find it. Once
        // a real module is present, later modules are simply appended.
        if (children.length == 1 && children[0] instanceof PICLEmptyModule)
        {
            removeChild(children[0], false);
        }
        addChild(new PICLModule(this, module, getDebugTarget()), true);
    }

    /**
     * Removes all modules, leaving the empty placeholder.
     */
    public void clearChildren()
    {
        removeAllChildren();
        // The placeholder is added without an event. The single CONTENT event that follows then
        // refreshes the whole node.
        addChild(new PICLEmptyModule(this, getDebugTarget()), false);
        fireChangeEvent(DebugEvent.CONTENT);
    }

    public String getLabel()
    {
        return ((PDTDebugTarget) getDebugTarget()).getLabel();
    }

    protected void doCleanupDetails()
    {
    }
}
