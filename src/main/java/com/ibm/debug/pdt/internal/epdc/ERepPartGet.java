/*
 * Parses a reply that carries source lines of a view file into EStdSourceLine objects and dumps
 * each line with its index and an executable marker. How lines are laid out in the buffer depends
 * on how many there are.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepPartGet extends EPDC_Reply
{
  private static final EStdSourceLine[] EMPTYSOURCELINES = new EStdSourceLine[0];
  private EStdSourceLine[] _srcLines = EMPTYSOURCELINES;

  ERepPartGet(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, dataInputStream, engineSession);

    int numberOfLines = dataInputStream.readInt();

    // Allocated from the count before any line is read; a count of zero leaves an empty array.
    _srcLines = new EStdSourceLine[numberOfLines];

    // For any count other than 1, the header holds one offset per line that points elsewhere in
    // the buffer; for exactly one line, the line itself follows the count directly.
    if (numberOfLines != 1)
    {
      for (int i = 0; i < numberOfLines; i++)
      {
        _srcLines[i] = new EStdSourceLine(byteBuffer, new OffsetDataInputStream(byteBuffer, dataInputStream.readInt()), engineSession);
      }
    }
    else
    // 1 line is stored in place
    {
      _srcLines[0] = new EStdSourceLine(byteBuffer, dataInputStream, engineSession);
    }
  }

  public EStdSourceLine[] getSourceLines()
  {
    return _srcLines;
  }

  @Override
  public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
  {
    EPDC_DumpUtils.beginStructure(dataOutputStream, "Source lines = " + _srcLines.length); //$NON-NLS-1$

    for (int i = 0; i < _srcLines.length; i++)
    {
      EPDC_DumpUtils.beginStructure(dataOutputStream, String.format("[%04d]%s%s", i, _srcLines[i].isExecutable() ? "*" : " ", _srcLines[i].getLineText())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      _srcLines[i].writeEPDC(dataOutputStream);

      EPDC_DumpUtils.endStructure(dataOutputStream);
    }

    EPDC_DumpUtils.endStructure(dataOutputStream);
  }

  @Override
  public String getDescription()
  {
    return "Get lines from view file"; //$NON-NLS-1$
  }
}
