/*
 * Base class for register events, carrying the affected monitored register. The register field is
 * transient, so a deserialized event returns null from getRegister, and subclasses decide which
 * listener method fire calls.
 */
package com.ibm.debug.pdt.internal.core.model;

public abstract class RegisterEvent extends ModelEvent
{
    private static final long serialVersionUID = 20080213L;

    private transient MonitoredRegister _monRegister;
    
    RegisterEvent( Object source, MonitoredRegister monRegister )
    {
        super( source );
        _monRegister = monRegister;
    }
    
    /**
     * Returns the <code>MonitoredRegister</code> which changed
     * @return the <code>MonitoredRegister</code> which changed
     */
    public MonitoredRegister getRegister()
    {
        return _monRegister;
    }
}
