/*
 * Module entry whose label says there are no modules; it passes null as PICLModule's second
 * constructor argument.
 */
package com.ibm.debug.pdt.internal.core;

import org.eclipse.debug.core.model.IDebugTarget;

public class PICLEmptyModule extends PICLModule
{
    public PICLEmptyModule(PDTDebugElement parent, IDebugTarget debugTarget)
    {
        super(parent, null, debugTarget);
    }

    public String getLabel()
    {
        return PICLLabels.picl_module_no_modules;
    }
}
