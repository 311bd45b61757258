/*
 * Dumps a packet of storage changes. Each item is read as ECPStorage and written within a
 * structure labeled with the item's id. The class is marked deprecated, and its description says
 * so.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * @deprecated storage change packets are no longer used.
 */
@Deprecated
public class StorageChangePacket extends EPDC_ChangePacket
{
   StorageChangePacket(byte[] packetBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession,
                  EPDC_Reply reply) throws IOException
   {
      super(packetBuffer, dataInputStream, engineSession, reply);
   }

   public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
   {
	   for (EPDC_ChangeItem chgItem : fChangeItems)
	   {
		   // createChangeItem only builds ECPStorage items, which keeps this cast from throwing
		   // ClassCastException.
		   ECPStorage storageChange = (ECPStorage)chgItem;		  
		   EPDC_DumpUtils.beginStructure(dataOutputStream, "Storage("+storageChange.id()+")"); 		
		   storageChange.writeEPDC( dataOutputStream );
		   EPDC_DumpUtils.endStructure(dataOutputStream); 		 
	   }
   }

   public String getDescription()
   {
      // The prefix marks the packet type as deprecated in its description text.
      return "(Deprecated) Storage change packet";
   }

   EPDC_ChangeItem createChangeItem(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
   {
      return new ECPStorage(byteBuffer, dis, engineSession);
   }
}
