/*
 * Holds a line number with begin and end values, all zero by default.
 */
package com.ibm.debug.pdt.internal.core.model;

public class FRAGMENT {
  public int line_no = 0;
  public int   begin = 0;
  public int     end = 0;
}
