/*
 * Turns breakpoint change items into ECPBreakpoint objects and writes them back out as dump
 * structures. createChangeItem builds each item from the header and stream it is given, and
 * writeEPDC emits every stored item in list order.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BkptChangePacket extends EPDC_ChangePacket
{
  BkptChangePacket(byte[] header, DataInputStream dis, EPDC_EngineSession session, EPDC_Reply reply)
    throws IOException
  {
    super(header, dis, session, reply);
  }

  @Override
  public void writeEPDC(DataOutputStream dos)
    throws IOException
  {
    for (EPDC_ChangeItem chgItem : fChangeItems)
    {
      // Each stored item must be an ECPBreakpoint; any other type would throw ClassCastException
      // here.
      ECPBreakpoint item = (ECPBreakpoint)chgItem;
      EPDC_DumpUtils.beginStructure(dos, "Breakpoint (" + item.getId() + ")");
      item.writeEPDC(dos);
      EPDC_DumpUtils.endStructure(dos);
    }
  }

  @Override
  public String getDescription()
  {
    return "Breakpoint change packet";
  }

  @Override
  EPDC_ChangeItem createChangeItem(byte[] header, DataInputStream dis, EPDC_EngineSession session)
    throws IOException
  {
    return new ECPBreakpoint(header, dis, session);
  }
}
