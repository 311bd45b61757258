package com.ibm.debug.pdt.internal.core.util;

/**
 * Provides bidirectional transformation utility.
 */
public interface IBIDIEngine
{
  /**
   * Transforms a string from logical to visual order.
   * 
   * @param inputString
   * The source string in logical order.
   * 
   * @return The inputString in visual order.
   */
  public String convertLogicalToVisual(String inputString);

  /**
   * Transforms a string from visual to logical order.
   * 
   * @param inputString
   * The source string in visual order.
   * @param expandLamAlefs
   * whether Lam-Alef ligatures are expanded.
   * 
   * @return The inputString in logical order.
   */
  public String convertVisualToLogical(String inputString, boolean expandLamAlefs);
}
