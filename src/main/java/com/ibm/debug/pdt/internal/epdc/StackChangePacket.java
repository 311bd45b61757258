/*
 * Dumps a packet of stack changes, one ECPStack item per entry. Each is written inside a structure
 * labeled with the owning thread id, such as Stack(TID: 2) for thread 2.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StackChangePacket extends EPDC_ChangePacket
{
   StackChangePacket(byte[] packetBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession,
                  EPDC_Reply reply) throws IOException
   {
      super(packetBuffer, dataInputStream, engineSession, reply);
   }

   public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
   {
	   for (EPDC_ChangeItem chgItem : fChangeItems)
	   {
		   ECPStack stackChange = (ECPStack)chgItem;		  
		   // beginStructure and endStructure bracket the item's own output, so the pair must stay
		   // around writeEPDC for the dump nesting to stay balanced.
		   EPDC_DumpUtils.beginStructure(dataOutputStream, "Stack(TID: "+stackChange.getThreadID()+")"); 		
		   stackChange.writeEPDC( dataOutputStream );
		   EPDC_DumpUtils.endStructure(dataOutputStream); 		 
	   }
   }

   public String getDescription()
   {
      return "Stack change packet";
   }

   EPDC_ChangeItem createChangeItem(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
   {
      return new ECPStack(byteBuffer, dis, engineSession);
   }
}
