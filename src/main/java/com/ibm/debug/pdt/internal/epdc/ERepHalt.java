/*
 * Reply to a halt request: parsing comes unchanged from ERepExecute, and this class supplies only
 * its own description.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

public class ERepHalt extends ERepExecute
{
  public ERepHalt(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, dataInputStream, engineSession);
  }

  @Override
  public String getDescription()
  {
    return "Halt process/thread"; //$NON-NLS-1$
  }
}
