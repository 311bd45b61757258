/*
 * Tracks one load module and the parts in it. The owner calls add and delete as part packets
 * arrive, and change when the module packet is replaced; each of these calls queues a model event
 * for the module's listeners. The part map is guarded by its own lock, and getParts hands out a
 * copy, so callers and cleanup can iterate without holding that lock.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ECPModule;
import com.ibm.debug.pdt.internal.epdc.ECPPart;

import java.util.TreeMap;

/**
 * A load module of a debuggee process, as reported by module change packets. It owns the parts
 * that the engine reports for it, keyed by part ID.
 */
public class Module extends DebugModelObject
{
	private DebuggeeProcess _process;
	private ECPModule _epdcModule;
	private final TreeMap<Integer, Part> _parts = new TreeMap<Integer, Part>();

	Module(DebuggeeProcess process, ECPModule epdcModule, DebugEngine debugEngine)
	{
		super(debugEngine, process);
		_process = process;
		_epdcModule = epdcModule;
	}

	/**
	 * The changed packet replaces the old one and a ModuleChangedEvent is queued.
	 */
	void change(ECPModule epdcModule)
	{
		_epdcModule = epdcModule;
		addEvent(new ModuleChangedEvent(this, this));
	}

	/**
	 * A part with the same ID replaces the one held before.
	 */
	void add(Part part)
	{
		synchronized (_parts)
		{
			// The map is a TreeMap keyed by part ID, which gives getParts its ascending order.
			_parts.put(part.getId(), part);
		}
		addEvent(new PartAddedEvent(this, part));
	}

	/**
	 * The part is cleaned up at once; listeners get the deleted event when the queue is fired. An
	 * unknown part ID is ignored.
	 */
	void delete(ECPPart epdcPart)
	{
		Part part;
		synchronized (_parts)
		{
			part = _parts.remove(epdcPart.getId());
		}
		if (part == null)
			return;

		// The event is queued before the part is cleaned up, so it still carries the part object
		// when it is fired.
		addEvent(new PartDeletedEvent(this, part));
		part.doCleanup();
	}

	public int getId()
	{
		return _epdcModule.moduleID();
	}

	public String getName()
	{
		return _epdcModule.moduleName();
	}

	public String getQualifiedName()
	{
		return _epdcModule.fullPathModuleName();
	}

	public DebuggeeProcess getProcess()
	{
		return _process;
	}

	/**
	 * Returns the parts in ascending part ID order.
	 */
	public Part[] getParts()
	{
		synchronized (_parts)
		{
			return _parts.values().toArray(new Part[_parts.size()]);
		}
	}

	@Override
	public String getLabel()
	{
		return getName();
	}

	/**
	 * Listeners are kept, so a ModuleUnloadedEvent queued before the cleanup still reaches them.
	 */
	@Override
	protected void doCleanupDetails()
	{
		// Iterates a snapshot, so each part's cleanup runs outside the lock; the map is cleared
		// only afterwards.
		for (Part part : getParts())
		{
			part.doCleanup();
		}
		synchronized (_parts)
		{
			_parts.clear();
		}
	}
}
