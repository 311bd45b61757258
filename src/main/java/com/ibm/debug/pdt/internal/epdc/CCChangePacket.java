/*
 * Builds each CC change item as an ECPCC and writes the stored items back out as numbered dump
 * structures.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CCChangePacket extends EPDC_ChangePacket
{
  CCChangePacket(byte[] header, DataInputStream dis, EPDC_EngineSession session, EPDC_Reply reply)
    throws IOException
  {
    super(header, dis, session, reply);
  }

  @Override
  public void writeEPDC(DataOutputStream dos)
    throws IOException
  {
    int i = 0;
    for (EPDC_ChangeItem chgItem : fChangeItems)
    {
      ECPCC item = (ECPCC)chgItem;
      // Labels come from a running counter, not an item id, so the first item is CC[0], the second
      // CC[1], and so on.
      EPDC_DumpUtils.beginStructure(dos, "CC[" + i++ + "]");
      item.writeEPDC(dos);
      EPDC_DumpUtils.endStructure(dos);
    }    
  }

  @Override
  public String getDescription()
  {
    return "CC change packet";
  }

  @Override
  EPDC_ChangeItem createChangeItem(byte[] header, DataInputStream dis, EPDC_EngineSession session)
    throws IOException
  {
    return new ECPCC(header, dis, session);
  }
}
