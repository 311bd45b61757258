/*
 * Dumps a packet of part changes. Items are read as ECPPart, and each is written inside a
 * structure labeled with its id and name joined by a colon, for example Part(4:main) for id 4 and
 * name main.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PartChangePacket extends EPDC_ChangePacket
{
   PartChangePacket(byte[] packetBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession,
                  EPDC_Reply reply) throws IOException
   {
      super(packetBuffer, dataInputStream, engineSession, reply);
   }

   public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
   {
	   for (EPDC_ChangeItem chgItem : fChangeItems)
	   {
		   // Only ECPPart items are created by createChangeItem, which is what keeps this cast
		   // valid.
		   ECPPart partChange = (ECPPart)chgItem;		  
		   EPDC_DumpUtils.beginStructure(dataOutputStream, "Part("+partChange.getId()+":"+partChange.getName()+")");
		   partChange.writeEPDC( dataOutputStream );
		   EPDC_DumpUtils.endStructure(dataOutputStream); 		 
	   }
   }

   public String getDescription()
   {
      return "Part change packet";
   }

   EPDC_ChangeItem createChangeItem(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
   {
      return new ECPPart(byteBuffer, dis, engineSession);
   }
}
