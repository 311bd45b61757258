package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* Values for "flags" */
/**
An action may be disabled which means that is is 
currently NOT performable.
If not set, the action is enabled and can be performed
*/
public class EStdAction extends EPDC_Structures
{
   private byte _flags;
   private int _labelIdx;
   private int _actionID;

   private static final byte DISABLED = 0x01;

   public EStdAction (byte[] data, DataInputStream dIS, EPDC_EngineSession engineSession) throws IOException
   {
      super(data, dIS, engineSession);
      _flags = dIS.readByte();
      // Record layout: 1 flag byte, 3 spare bytes, two 2-byte indexes, then 4 skipped bytes, 12
      // bytes in all.
      dIS.skipBytes(3);  /* spare */
      // Unsigned, so values range from 0 to 65535.
      _labelIdx = dIS.readUnsignedShort();
      _actionID = dIS.readUnsignedShort();
      dIS.skipBytes(4);
   }
   public int getLabelIdx()
   {
      return _labelIdx;
   }
   public int getId()
   {
      return _actionID;
   }
   public boolean isEnabled()
   {
      // Only the DISABLED bit is tested. Any other flag bits are ignored.
      if ((_flags & DISABLED)==0)
         return true;

      return false;
   }

   public void writeEPDC(DataOutputStream dos) throws IOException
   {
      EPDC_DumpUtils.NameVal[] flag = {
         new EPDC_DumpUtils.NameVal(DISABLED, "DISABLED")
      };

      EPDC_DumpUtils.writeFlagDetails(dos, "Flags", _flags, flag);
      EPDC_DumpUtils.writeVariable(dos,"LabelIdx",getLabelIdx() );
      EPDC_DumpUtils.writeVariable(dos,"ActionID",getId() );
   }

   public String getDescription()
   {
      return "Action";
   }
}
