/*
 * Parses the reply to a playback request, which carries only the amount of memory allocated for
 * playback. That value sits between 4 padding bytes and 32 reserved bytes, and writeEPDC dumps it.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepPlayback extends EPDC_Reply
{
  private int _memory;

  protected ERepPlayback(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, dataInputStream, engineSession);

    // The padding comes before the memory field, so its four bytes must be consumed first for the
    // int to be read from the right place.
    dataInputStream.read(new byte[4]); // _Padding
    _memory = dataInputStream.readInt();

    dataInputStream.read(new byte[32]); // _reserved
  }

  // Returns the amount of memory allocated for playback
  public int getMemory()
  {
    return _memory;
  }

  @Override
  public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
  {
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Memory allocated", _memory); //$NON-NLS-1$
  }

  @Override
  public String getDescription()
  {
    return "Playback"; //$NON-NLS-1$
  }
}
