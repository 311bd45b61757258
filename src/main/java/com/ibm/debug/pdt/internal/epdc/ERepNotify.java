/*
 * Reply to a notify request: parsing comes unchanged from ERepExecute, and this class supplies
 * only its own description.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

public class ERepNotify extends ERepExecute
{

  public ERepNotify(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, dataInputStream, engineSession);

  }

  @Override
  public String getDescription()
  {
    return "Notify reply"; //$NON-NLS-1$
  }
}
