/*
 * Abstract base for event breakpoint data. One constructor decodes from a received buffer and
 * stream, the other starts empty for a session, and each subclass writes its own layout.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public abstract class EStdEventBPData extends EPDC_Structures implements Serializable
{
  private static final long serialVersionUID = -20090720;

  EStdEventBPData(byte[] byteBuffer, DataInputStream dataStream, EPDC_EngineSession engineSession)
  {
    super(byteBuffer, dataStream, engineSession);
  }

  EStdEventBPData(EPDC_EngineSession engineSession)
  {
    super(engineSession);
  }

  abstract void output(DataOutputStream dataStream, int offset) throws IOException;

}
