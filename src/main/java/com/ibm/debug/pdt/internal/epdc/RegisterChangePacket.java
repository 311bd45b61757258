/*
 * Dumps a packet of register changes. Each item is read as ECPRegister and written between begin
 * and end structure markers labeled with the register name, so each register's fields appear
 * grouped in the dump.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RegisterChangePacket extends EPDC_ChangePacket
{
   RegisterChangePacket(byte[] packetBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession,
                  EPDC_Reply reply) throws IOException
   {
      super(packetBuffer, dataInputStream, engineSession, reply);
   }

   public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
   {
	   for (EPDC_ChangeItem chgItem : fChangeItems)
	   {	  
		   // The cast relies on createChangeItem producing only ECPRegister items; another type
		   // would raise ClassCastException.
		   ECPRegister regChange = (ECPRegister)chgItem;		  
		   EPDC_DumpUtils.beginStructure(dataOutputStream, "Register("+regChange.getName()+")");
		   regChange.writeEPDC( dataOutputStream );
		   EPDC_DumpUtils.endStructure(dataOutputStream); 		 
	   }
   }

   public String getDescription()
   {
      return "Register change packet";
   }

   EPDC_ChangeItem createChangeItem(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
   {
      return new ECPRegister(byteBuffer, dis, engineSession);
   }
}
