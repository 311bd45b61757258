package com.ibm.debug.pdt.core.saverestore;

/**
 * Persistable element whose saver version is compared again at restore time.
 */
public interface ISaveRestore
{	
	/**
	 * Gets the file of the type of element being persisted.
	 * @return text filename
	 */
	public String getFileName ();
	
	/**
	 * Gets the version of the saver so the same version can be checked at restore time
	 * @return Saver version
	 */
	public SaveRestoreVersion getSaveRestoreVersion();

}
