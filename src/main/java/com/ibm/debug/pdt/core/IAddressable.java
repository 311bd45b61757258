/*
 * Debug element that exposes a memory start address and a label for it.
 */
package com.ibm.debug.pdt.core;

import org.eclipse.debug.core.model.IDebugElement;

public interface IAddressable extends IDebugElement
{
    public long getMemoryStartAddress();
    public String getMemoryAddressLabel();
}
