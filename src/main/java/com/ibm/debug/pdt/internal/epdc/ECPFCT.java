/*
 * Wraps a function customization table received as a change item: the constructor hands the input
 * stream to EFunctCustTable, which does all the parsing, and writeEPDC delegates the dump to that
 * same table.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wraps a function customization ECP entry
 */

public class ECPFCT extends EPDC_ChangeItem
{
  public static final ECPFCT[] EMPTY = new ECPFCT[0];

  private EFunctCustTable  _functCustTable;

  
  ECPFCT(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, engineSession);

    // The buffer goes only to the superclass; the table reads its fields from the current stream
    // position.
    _functCustTable = new EFunctCustTable(dataInputStream, engineSession);
  }
  

  /**
   * @return EFunctCustTable the function customization table
   */
  public EFunctCustTable getFunctionCustomizationTable()
  {
    return _functCustTable;
  }

  
  public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
  {
    _functCustTable.writeEPDC(dataOutputStream);
  }

  
  public String getDescription()
  {
    return "FCT change item";
  }

  @Override
  int getPacketID()
  {
    return 17;
  }
}
