package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.core.IPDTDebugTarget;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Creates specialised debug targets for languages that need them.
 */
public interface ISpecializedDebugTargetProvider {
  /**
   * Takes both the launch and a separate webLaunchConfig, plus the engine language as an int code.
   */
  public IPDTDebugTarget createDebugTarget(ILaunch launch, IDebugSessionStartupInfo debugStartupInfo, ILaunchConfiguration webLaunchConfig, int debugEngineLang);

}
