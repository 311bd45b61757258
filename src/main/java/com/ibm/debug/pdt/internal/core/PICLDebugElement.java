package com.ibm.debug.pdt.internal.core;

import org.eclipse.debug.core.model.IDebugTarget;

public abstract class PICLDebugElement extends PDTDebugElement {

    /**
     * Constructor for this class. The debug engine is taken from the given debug target, if any.
     */
    public PICLDebugElement(PDTDebugElement parent, IDebugTarget debugTarget) {
        // A non-null target must be a PDTDebugTarget; a null target gives a null engine.
        super(debugTarget, debugTarget == null ? null : ((PDTDebugTarget) debugTarget).getDebugEngine(), parent);
    }
    
}
