/*
 * A date read as three unsigned 16-bit values in day, month, year order, giving a fixed six-byte
 * length with no variable part. writeEPDC dumps the three fields.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Date made of day, month and year.
 */

public class EStdDate extends EPDC_Structures
{
   private int _day;
   private int _month;
   private int _year;

   /**
    * Three 2-byte fields give 3 × 2 = 6 bytes.
    */
   private static int FIXED_LENGTH = 6;

   EStdDate(DataInputStream dIS) throws IOException
   {
      _day = dIS.readUnsignedShort();
      _month = dIS.readUnsignedShort();
      _year = dIS.readUnsignedShort();
   }

   int getFixedLen() { return FIXED_LENGTH; }

   int getVarLen() { return 0; }

   public void writeEPDC(DataOutputStream dos)
   {
      // An IOException from the dump is swallowed here, so writeEPDC declares no exception.
      try
      {
         EPDC_DumpUtils.writeVariable(dos, "Day", _day);
         EPDC_DumpUtils.writeVariable(dos, "Month", _month);
         EPDC_DumpUtils.writeVariable(dos, "Year", _year);
      }
      catch (IOException e) {}
   }

   public String getDescription()
   {
      return "Date";
   }
}
