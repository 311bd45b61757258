package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.DebugModelObject;

/**
 * A false return from restoreFromOldProfile is not an error. Failures are reported only by
 * throwing, never through the return value.
 */
public interface IDebuggerProfileMigrator extends IDebuggerProfileDeleter
{
  /** Restore old debug profile property values to new attributes.
   * If the provided profile name does not match this migrator's profile then
   * the call will return false with no error.
   * 
   * @param config - The config being migrated
   * @param oldProfile - The old profile we're migrating from
   * @param debuggingPlatform - The debugging platform
   * @return true if the old profile was successfully migrated to a new profile.  False 
   *     if this migrator wasn't responsible for migrating the given old profile.
   * @throws Exception If any error occurred
   */
  boolean restoreFromOldProfile(DebugModelObject config, String oldProfile, int debuggingPlatform) throws Exception;
}
