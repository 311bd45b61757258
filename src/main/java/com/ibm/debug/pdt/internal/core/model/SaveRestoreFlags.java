/*
 * Bit masks that callers OR together to choose which parts ProgramProfile2.restore reapplies. Each
 * constant is a distinct single bit, and restore tests six of them.
 */
package com.ibm.debug.pdt.internal.core.model;

public abstract class SaveRestoreFlags 
{
	public static final int BREAKPOINTS = 0x20000000;
	public static final int PROGRAM_MONITORS = 0x10000000;
	public static final int STORAGE = 0x4000000;
	public static final int DEFAULT_DATA_REPRESENTATIONS = 0x2000000;
	public static final int EXCEPTION_FILTERS = 0x1000000;
	public static final int SPECIAL_OPTIONS = 0x800000;
	public static final int LOCAL_VAR_FILTERS = 0x400000;
	public static final int PLAYBACK_OPTIONS = 0x200000;
}
