/*
 * Wraps an engine-supplied local filter descriptor and pairs it with an enabled flag that can be
 * changed. The label, id and language ID are read straight from the wrapped descriptor. Enablement
 * starts from the descriptor's default setting, then follows calls to enable, disable or
 * setEnabled.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EStdLocalFilter;

public class LocalFilter extends DebugModelObject {

    private EStdLocalFilter fLocalFilter;
    private boolean fEnabled;

    public LocalFilter(EStdLocalFilter localFilter, DebugEngine de) {
        super(de);
        fLocalFilter = localFilter;
        // A new filter starts enabled only when the engine marks its descriptor as the default.
        fEnabled = localFilter.isDefault();
    }

    // Copy constructor.
    public LocalFilter(LocalFilter oldFilter, DebugEngine de) {
        super(de);
        // The descriptor reference is shared with the old filter, while the flag is copied, so
        // toggling either filter later leaves the other unchanged.
        fLocalFilter = oldFilter.fLocalFilter;
        fEnabled = oldFilter.fEnabled;
    }

    protected void doCleanupDetails() {
        ;
    }

    public void enable() {
        fEnabled = true;
    }

    public void disable() {
        fEnabled = false;
    }

    public boolean isEnabled() {
        return fEnabled;
    }

    public void setEnabled(boolean e) {
        fEnabled = e;
    }

    public String getFilterLabel() {
        return fLocalFilter.getLabel();
    }

    public int getId() {
        return fLocalFilter.getId();
    }

    public int getLanguageID() {
        return fLocalFilter.getLanguageID();
    }
}
