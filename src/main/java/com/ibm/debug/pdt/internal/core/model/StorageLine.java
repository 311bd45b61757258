/*
 * Wraps the engine's record for one storage line and keeps it current: the constructor stores the
 * first record, and each later change swaps in the new one, flagging the line changed when its
 * unit strings differ. Address and contents are always read from the record held at that moment,
 * until cleanup drops it.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ERepGetNextMonitorStorageLine;

import java.util.Arrays;

/**
 * One line of a monitored storage block: its address and the contents, one string per unit.
 */
public class StorageLine extends DebugModelObject
{
	private ERepGetNextMonitorStorageLine _epdcLine;

	/**
	 * @param lineNumber the line's position in the storage block (first line offset plus the line's
	 *            own number)
	 */
	StorageLine(Storage owningStorage, ERepGetNextMonitorStorageLine epdcLine, int lineNumber, DebugEngine debugEngine)
	{
		super(debugEngine, owningStorage);
		// isNew is true here, which skips the comparison while _epdcLine is still null.
		change(epdcLine, true);
	}

	/**
	 * An update whose contents differ from the line's marks the line changed.
	 */
	void change(ERepGetNextMonitorStorageLine epdcLine, boolean isNew)
	{
		// Arrays.equals compares the unit strings one by one, e.g. {"00","1F"} against {"00","20"}
		// differ and mark the line changed; equal contents at a new address do not.
		if (!isNew && !Arrays.equals(epdcLine.getStorage(), _epdcLine.getStorage()))
			setChanged();
		_epdcLine = epdcLine;
	}

	public String getAddress()
	{
		return _epdcLine.getAddress();
	}

	public String[] getStorage()
	{
		return _epdcLine.getStorage();
	}

	/**
	 * Releases the line's data; the line is not used afterwards.
	 */
	public void cleanup()
	{
		removeAllEventListeners();
		// After this, getAddress and getStorage throw NullPointerException.
		_epdcLine = null;
	}

	@Override
	protected void doCleanupDetails()
	{
	}
}
