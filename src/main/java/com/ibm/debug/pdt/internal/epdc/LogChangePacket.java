/*
 * Dumps a packet of log changes. Each item is read as ECPLog and written inside its own labeled
 * structure that numbers the items and gives their line counts.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LogChangePacket extends EPDC_ChangePacket
{
   LogChangePacket(byte[] packetBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession,
                   EPDC_Reply reply) throws IOException
   {
      super(packetBuffer, dataInputStream, engineSession, reply);
   }

   public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
   {
       
      int logNum = 0;
      
      for (EPDC_ChangeItem chgItem : fChangeItems)
	  {
		  ECPLog logChange = (ECPLog)chgItem;		  
		  // logNum++ is a post-increment, so three items are labeled Log(0), Log(1) and Log(2) in
		  // order. The count restarts at zero on every writeEPDC call.
		  EPDC_DumpUtils.beginStructure(dataOutputStream, "Log("+logNum+++") #lines: "+logChange.getNumLogLines()); 		
		  logChange.writeEPDC( dataOutputStream ); 
		  EPDC_DumpUtils.endStructure(dataOutputStream); 		 
	  }	   
   }

   public String getDescription()
   {
      return "Log change packet";
   }

   EPDC_ChangeItem createChangeItem(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
   {
      return new ECPLog(byteBuffer, dis, engineSession);
   }
}
