package com.ibm.debug.pdt.internal.core;

/**
 * Implemented by debug elements that can provide a string
 * for a value's details column.
 */
public interface IValueDetail
{
  /**
   * Returns the text for this element's details column.
   */
  public String getDetailsValue();
}
