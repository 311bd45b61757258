/*
 * Parses a reply that lists part IDs opened from a module. The reply holds an unsigned 16-bit
 * count followed directly by that many unsigned 16-bit IDs in the same stream, with no offsets.
 * getPartIDs returns the array, and writeEPDC dumps the count and each ID.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepPartOpen extends EPDC_Reply
{
  private int[] _partIDs = EMPTYINTARRAY;

  public ERepPartOpen(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, dataInputStream, engineSession);

    // Unsigned reads keep the count and the IDs in 0 to 65535; for example, bytes 0xFF 0xFF give
    // 65535, not -1.
    int numberOfParts = dataInputStream.readUnsignedShort();

    _partIDs = new int[numberOfParts];

    for (int i = 0; i < numberOfParts; i++)
    {
      _partIDs[i] = dataInputStream.readUnsignedShort();
    }
  }

  public int[] getPartIDs()
  {
    // Returns the internal array itself, so changes made by a caller show up in later dumps.
    return _partIDs;
  }

  @Override
  public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
  {
    if (_partIDs != null)
    {
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Num_Parts", _partIDs.length); //$NON-NLS-1$

      EPDC_DumpUtils.beginStructure(dataOutputStream, "Part_ID");//$NON-NLS-1$

      for (int i = 0; i < _partIDs.length; i++)
      {
        EPDC_DumpUtils.writeVariable(dataOutputStream, "Index[" + i + "]", _partIDs[i]); //$NON-NLS-1$ //$NON-NLS-2$
      }

      EPDC_DumpUtils.endStructure(dataOutputStream);

    }
    else
    {
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Num_Parts", 0); //$NON-NLS-1$
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Part_ID", "NULL"); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  @Override
  public String getDescription()
  {
    return "Get part list from module"; //$NON-NLS-1$
  }
}
