/*
 * Dumps a packet of module changes. createChangeItem reads each item as ECPModule, and writeEPDC
 * wraps each item's own output in a structure labeled with the module name.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ModuleChangePacket extends EPDC_ChangePacket
{
   ModuleChangePacket(byte[] packetBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession,
                  EPDC_Reply reply) throws IOException
   {
      super(packetBuffer, dataInputStream, engineSession, reply);
   }

   public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
   {
	  for (EPDC_ChangeItem chgItem : fChangeItems)
	  {
		  // The cast holds because createChangeItem only builds ECPModule items; any other item
		  // type here would throw ClassCastException.
		  ECPModule moduleChange = (ECPModule)chgItem;		  
		  EPDC_DumpUtils.beginStructure(dataOutputStream, "Module("+moduleChange.moduleName()+")");
		  moduleChange.writeEPDC( dataOutputStream ); 
		  EPDC_DumpUtils.endStructure(dataOutputStream); 		 
	  }
   }

   public String getDescription()
   {
      return "Module change packet";
   }

   EPDC_ChangeItem createChangeItem(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
   {
      return new ECPModule(byteBuffer, dis, engineSession);
   }
}
