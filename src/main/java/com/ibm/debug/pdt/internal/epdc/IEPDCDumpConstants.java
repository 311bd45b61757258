package com.ibm.debug.pdt.internal.epdc;

/**
 * Interface defining constants used by EPDC dump processing
 *
 */
public interface IEPDCDumpConstants
{
  // Request, Reply, Not and Change packets always begin with 
  // an identifier representing their type. The following constants
  // are used to identify each type.
  static public final byte REQUEST_PACKET = (byte) 0x0;
  static public final byte REPLY_PACKET = (byte) 0x1;
  static public final byte CHANGE_PACKET = (byte) 0x2;
  static public final byte NOT_PACKET = (byte) 0x3;
  static public final byte TIMING_PACKET = (byte) 0x4;
  static public final byte TRACE_PACKET = (byte) 0x10;
  
  /**
   * DUMPTIMESTAMP has the same value as REPLY_PACKET (0x1), so one byte alone cannot tell the two
   * apart.
   */
  static public final byte DUMPTIMESTAMP = (byte)0x1;
}
