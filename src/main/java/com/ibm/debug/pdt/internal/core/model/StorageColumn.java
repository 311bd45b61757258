package com.ibm.debug.pdt.internal.core.model;

/**
 * Is an object that stores columns in the storage window.
 */
public class StorageColumn extends DebugModelObject {
	
	/**
	 * Creates a StorageColumn object.
	 * @param owningStorageLine The line that this column belongs to.
	 * @param storageContents The contents of the data field.
	 * @param offset The offset of the units field.
	 * @param unitFieldIndex The index of the unit field.
	 * @param numberOfUnits The number of units in this column.
	 */
	StorageColumn(
			StorageLine owningStorageLine,
			String storageContents,
			int offset,
			int unitFieldIndex,
			int numberOfUnits,
			DebugEngine debugEngine) {
		// Only the engine is passed on. The other arguments are not kept by this object.
		super(debugEngine);
	}

	/**
	 * There is nothing to release, because this class holds no state of its own.
	 */
	@Override
	protected void doCleanupDetails() {
	}
}
