/*
 * Dumps a packet of thread changes. Each item is read as ECPThread and written inside a structure
 * whose label carries the thread id and a name for its debug state.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThreadChangePacket extends EPDC_ChangePacket
{
   ThreadChangePacket(byte[] packetBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession,
                  EPDC_Reply reply) throws IOException
   {
      super(packetBuffer, dataInputStream, engineSession, reply);
   }

   public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
   {
	   for (EPDC_ChangeItem chgItem : fChangeItems)
	   {	  
		   ECPThread threadChange = (ECPThread)chgItem;
		   		   
		   // The state name comes from EPDC_DumpUtils.getAttrbuteName, given IEPDCConstants, the
		   // StdThd.* pattern and the thread's debug state value, so the label follows those
		   // constants rather than a fixed string.
		   EPDC_DumpUtils.beginStructure(dataOutputStream, "Thread [" + threadChange.getId() + "] " + EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "StdThd.*", threadChange.getDebugState()));		   
		   threadChange.writeEPDC( dataOutputStream );		   
		   EPDC_DumpUtils.endStructure(dataOutputStream); 		 
	   }
   }

   public String getDescription()
   {
      return "Thread change packet";
   }

   EPDC_ChangeItem createChangeItem(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
   {
      return new ECPThread(byteBuffer, dis, engineSession);
   }
}
