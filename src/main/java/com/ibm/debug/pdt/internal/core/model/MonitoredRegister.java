/*
 * Models one register of a thread's monitored register group for the Eclipse debug views, acting
 * as both the IRegister and its own IValue. The owning group creates it and calls change whenever
 * a register packet arrives. change swaps in the new packet, sets the change mark only when the
 * value text differs, and always queues a RegisterChangedEvent. The ID, name and value string are
 * all read from the current packet.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ECPRegister;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegister;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * One register of a monitored register group, as the engine reports it in register change
 * packets. It is its own value: the register's value text has no variables below it. The engine
 * offers no request to change a register, so the value cannot be modified.
 */
public class MonitoredRegister extends DebugModelObject implements IRegister, IValue
{
	/**
	 * Shared empty array returned by every getVariables call, since a register value has no
	 * children.
	 */
	private static final IVariable[] EMPTYVARIABLES = new IVariable[0];

	private MonitoredRegisterGroup _group;
	private ECPRegister _epdcRegister;

	MonitoredRegister(MonitoredRegisterGroup group, ECPRegister epdcRegister, DebugEngine debugEngine)
	{
		super(debugEngine, group);
		_group = group;
		_epdcRegister = epdcRegister;
	}

	/**
	 * A new value text marks the register changed until the next resetChanged.
	 */
	void change(ECPRegister epdcRegister)
	{
		// Only a differing value text sets the mark. A packet that repeats the same text still
		// fires an event but leaves hasValueChanged as it was.
		if (!epdcRegister.getValue().equals(_epdcRegister.getValue()))
			setChanged();
		_epdcRegister = epdcRegister;
		addEvent(new RegisterChangedEvent(this, this));
	}

	public int getId()
	{
		return _epdcRegister.getRegisterID();
	}

	public String getName()
	{
		return _epdcRegister.getName();
	}

	public String getValueString()
	{
		return _epdcRegister.getValue();
	}

	/**
	 * The engine reports register types as numbers only, so there is no type name.
	 */
	public String getReferenceTypeName()
	{
		return ""; //$NON-NLS-1$
	}

	public IRegisterGroup getRegisterGroup()
	{
		// Returns whatever the thread reports for this group's ID, not the MonitoredRegisterGroup
		// held in the field.
		return _group.getThread().getRegisterGroup(_group.getId());
	}

	public IValue getValue()
	{
		return this;
	}

	public boolean hasValueChanged()
	{
		return isChanged();
	}

	public boolean isAllocated()
	{
		return true;
	}

	public IVariable[] getVariables()
	{
		return EMPTYVARIABLES;
	}

	public boolean hasVariables()
	{
		return false;
	}

	public boolean supportsValueModification()
	{
		return false;
	}

	public boolean verifyValue(String expression)
	{
		return false;
	}

	public boolean verifyValue(IValue value)
	{
		return false;
	}

	/**
	 * Never called, since supportsValueModification() is false.
	 */
	public void setValue(String expression) throws DebugException
	{
	}

	public void setValue(IValue value) throws DebugException
	{
	}

	@Override
	public String getLabel()
	{
		return getName();
	}

	@Override
	protected void doCleanupDetails()
	{
	}
}
