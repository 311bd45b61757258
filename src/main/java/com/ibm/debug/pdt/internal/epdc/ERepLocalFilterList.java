/*
 * Parses a reply that holds local filters and dumps them. The header gives a count, an array
 * offset and four reserved bytes. For a positive count, the filters are read one after another
 * from a single stream at that offset. getFilterList returns the parsed array, and writeEPDC wraps
 * each filter's own dump in an Index[i] structure.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepLocalFilterList extends EPDC_Reply
{
  private static final EStdLocalFilter[] EMPTYFILTERS = new EStdLocalFilter[0];

  private int _numFilters;
  /**
   * Kept as the shared empty array when the count is zero or negative.
   */
  private EStdLocalFilter[] _filters = EMPTYFILTERS;

  public ERepLocalFilterList(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, dataInputStream, engineSession);

    _numFilters = dataInputStream.readInt();
    int arrayOffset = dataInputStream.readInt();
    // The reserved bytes are skipped whether or not there are filters, so the header is read the
    // same way in both cases.
    dataInputStream.skipBytes(4); // _reserved

    // Only the count decides whether to read; the array offset is not tested for zero here.
    if (_numFilters > 0)
    {
      _filters = new EStdLocalFilter[_numFilters];
      // Each EStdLocalFilter consumes its bytes from this shared stream, so entry i+1 begins where
      // entry i ends.
      DataInputStream arrayBuffer = new OffsetDataInputStream(byteBuffer, arrayOffset);

      for (int i = 0; i < _numFilters; i++)
      {
        _filters[i] = new EStdLocalFilter(byteBuffer, arrayBuffer, engineSession);
      }
    }
  }

  public EStdLocalFilter[] getFilterList()
  {
    return _filters;
  }

  @Override
  public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
  {
    EStdLocalFilter aLocalFilter = null;

    if (_filters != null)
    {
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Number_Of_Filters", _filters.length); //$NON-NLS-1$

      EPDC_DumpUtils.beginStructure(dataOutputStream, "Filters"); //$NON-NLS-1$

      for (int i = 0; i < _filters.length; i++)
      {

        aLocalFilter = _filters[i];
        EPDC_DumpUtils.beginStructure(dataOutputStream, "Index[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        aLocalFilter.writeEPDC(dataOutputStream);

        EPDC_DumpUtils.endStructure(dataOutputStream);
      }
      EPDC_DumpUtils.endStructure(dataOutputStream);
    }
    else
    {
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Number_Of_Filters", 0); //$NON-NLS-1$
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Filters", "NULL"); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  @Override
  public String getDescription()
  {
    return "Local filter list"; //$NON-NLS-1$
  }
}
