/*
 * Holds the registers that one thread reports for one global register group, keyed and ordered by
 * register ID. The thread side adds and removes registers, and getRegister finds one by ID. add
 * queues a RegisterAddedEvent on the group, while remove queues a RegisterEndedEvent on the
 * register itself. All map access goes through the map's lock, and iteration uses the copy
 * returned by getRegisters.
 */
package com.ibm.debug.pdt.internal.core.model;

import java.util.TreeMap;

/**
 * The registers of one register group of a thread, as the engine reports them in register change
 * packets, keyed by register ID.
 */
public class MonitoredRegisterGroup extends DebugModelObject
{
	private DebuggeeThread _thread;
	private GlobalRegisterGroup _group;
	private final TreeMap<Integer, MonitoredRegister> _registers = new TreeMap<Integer, MonitoredRegister>();

	MonitoredRegisterGroup(DebuggeeThread thread, GlobalRegisterGroup group, DebugEngine debugEngine)
	{
		super(debugEngine, thread);
		_thread = thread;
		_group = group;
	}

	public int getId()
	{
		// The ID and name come from the GlobalRegisterGroup given at construction, not from any
		// register packet.
		return _group.getGroupID();
	}

	public String getName()
	{
		return _group.getGroupName();
	}

	DebuggeeThread getThread()
	{
		return _thread;
	}

	void add(MonitoredRegister register)
	{
		synchronized (_registers)
		{
			_registers.put(register.getId(), register);
		}
		addEvent(new RegisterAddedEvent(this, register));
	}

	/**
	 * The register's listeners get the ended event. A null register, one the group never
	 * reported, is ignored.
	 */
	void remove(MonitoredRegister register)
	{
		if (register == null)
			return;

		synchronized (_registers)
		{
			_registers.remove(register.getId());
		}
		// The event is queued before doCleanup, so it is in place before the register is torn
		// down.
		register.addEvent(new RegisterEndedEvent(register, register));
		register.doCleanup();
	}

	/**
	 * Returns null for a register ID not reported for this group.
	 */
	MonitoredRegister getRegister(int registerID)
	{
		synchronized (_registers)
		{
			return _registers.get(registerID);
		}
	}

	/**
	 * Returns the registers in ascending register ID order.
	 */
	public MonitoredRegister[] getRegisters()
	{
		synchronized (_registers)
		{
			return _registers.values().toArray(new MonitoredRegister[_registers.size()]);
		}
	}

	/**
	 * Drops all registers without events, as when the engine stops monitoring the group.
	 */
	public void clearRegisters()
	{
		// Cleans up a snapshot outside the lock, then empties the map.
		for (MonitoredRegister register : getRegisters())
		{
			register.doCleanup();
		}
		synchronized (_registers)
		{
			_registers.clear();
		}
	}

	/**
	 * The registers' change marks are cleared too.
	 */
	@Override
	public void resetChanged()
	{
		// The group's own mark is reset first, then each register's mark, taken from a snapshot.
		super.resetChanged();
		for (MonitoredRegister register : getRegisters())
		{
			register.resetChanged();
		}
	}

	@Override
	public String getLabel()
	{
		return getName();
	}

	@Override
	protected void doCleanupDetails()
	{
		clearRegisters();
	}
}
