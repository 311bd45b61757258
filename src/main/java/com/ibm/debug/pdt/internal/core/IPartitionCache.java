package com.ibm.debug.pdt.internal.core;

/*
 * Implemented by objects that can hold a cache of partition entries.
 */
public interface IPartitionCache
{
	public Object[] getPartitionCache();
	
	/**
	 * The cache is a plain Object array, and the entry type is up to the implementer.
	 */
	public void setPartitionCache(Object[] cache);
	
	public boolean hasPartitionCache();
}
