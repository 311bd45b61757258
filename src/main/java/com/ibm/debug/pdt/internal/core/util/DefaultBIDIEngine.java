package com.ibm.debug.pdt.internal.core.util;

/**
 * Default implementation of IBIDIEngine that returns its input unchanged.
 */
public class DefaultBIDIEngine implements IBIDIEngine
{

  @Override
  public String convertLogicalToVisual(String inputString)
  {
    return inputString;
  }

  /**
   * The flag is ignored; any string, including null, comes back unchanged.
   */
  @Override
  public String convertVisualToLogical(String inputString, boolean expandLamAlefs)
  {
    return inputString;
  }
}
