/*
 * Parses an engine reply that lists global symbols and dumps the symbols as a readable structure.
 * The constructor reads a header from the main stream: a count, the offset of a table of
 * per-symbol offsets, and four reserved bytes. It then follows each table offset into the same
 * byte buffer to build one EStdGlobalSymbol. getSymbolArray hands out the resulting array, and
 * writeEPDC walks it to produce the dump.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepGlobalSymbolQuery extends EPDC_Reply
{
  private static final EStdGlobalSymbol[] EMPTYGLOBALSYMS = new EStdGlobalSymbol[0];

  private int _numberSymbols;
  /**
   * Stays as the shared empty array when the count or the table offset is zero, so callers get a
   * zero-length array.
   */
  private EStdGlobalSymbol[] _symbolArray = EMPTYGLOBALSYMS;

  public ERepGlobalSymbolQuery(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, dataInputStream, engineSession);

    _numberSymbols = dataInputStream.readInt();
    int arrayOffset = dataInputStream.readInt();

    // The reserved word is consumed before the early return, so all three header fields are read
    // in every case.
    dataInputStream.skipBytes(4); // _reserved

    if (_numberSymbols == 0 || arrayOffset == 0)
    {
      return;
    }

    // The table holds one 4-byte offset per symbol, read in turn; for example, a count of 3 reads
    // ints at arrayOffset, arrayOffset+4 and arrayOffset+8.
    DataInputStream arrayBuffer = new OffsetDataInputStream(byteBuffer, arrayOffset);

    _symbolArray = new EStdGlobalSymbol[_numberSymbols];

    for (int i = 0; i < _numberSymbols; i++)
    {
      int offset = arrayBuffer.readInt();

      // A zero offset marks an absent entry, which is left null; writeEPDC still emits an empty
      // Index[i] structure for it.
      if (offset != 0)
      {
        _symbolArray[i] = new EStdGlobalSymbol(byteBuffer, new OffsetDataInputStream(byteBuffer, offset), engineSession);
      }
      else
      {
        _symbolArray[i] = null;
      }

    }

  }

  public EStdGlobalSymbol[] getSymbolArray()
  {
    return _symbolArray;
  }

  @Override
  public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
  {
    EStdGlobalSymbol aGlobalVariable = null;

    if (_symbolArray != null)
    {
      // The count written is the array length: it equals _numberSymbols when the table was read,
      // and is 0 when the table offset was zero even if the count was not.
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Number_GlobalSymbols", _symbolArray.length); //$NON-NLS-1$

      EPDC_DumpUtils.beginStructure(dataOutputStream, "Globals"); //$NON-NLS-1$

      for (int i = 0; i < _symbolArray.length; i++)
      {

        aGlobalVariable = _symbolArray[i];
        EPDC_DumpUtils.beginStructure(dataOutputStream, "Index[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        if (aGlobalVariable != null)
        {
          aGlobalVariable.writeEPDC(dataOutputStream);
        }

        EPDC_DumpUtils.endStructure(dataOutputStream);

      }

      EPDC_DumpUtils.endStructure(dataOutputStream);

    }
    else
    {
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Number_GlobalSymbols", 0); //$NON-NLS-1$
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Globals", "NULL"); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  @Override
  public String getDescription()
  {
    return "Get global symbol list"; //$NON-NLS-1$
  }
}
