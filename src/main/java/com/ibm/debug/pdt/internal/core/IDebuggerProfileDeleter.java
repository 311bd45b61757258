package com.ibm.debug.pdt.internal.core;

/**
 * Extended by IDebuggerProfileMigrator, so every migrator can also delete saved profiles.
 */
public interface IDebuggerProfileDeleter
{
  /**
   * Delete all saved debugger profiles
   */
  void deleteAllSavedDebuggerProfiles();
}
