/*
 * Handles a change packet carrying Function Customization Table changes. On construction it pushes
 * a single reported table into the engine session. When dumped, it writes the item count followed
 * by the first item only. createChangeItem decides that items are read as ECPFCT.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FCTChangePacket extends EPDC_ChangePacket{
   

   FCTChangePacket(byte[] packetBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession,
   EPDC_Reply reply) throws IOException
   {
      super(packetBuffer, dataInputStream, engineSession, reply);
      
      ECPFCT[] changePackets = reply.getFCTChanges(); 
      // With zero or several FCT changes in the reply, the session table is left as it was.
      if (changePackets.length == 1)
      {
         engineSession.setFCTable(changePackets[0].getFunctionCustomizationTable()); // update the FCT changes in engine session,
                                                  // subsequent requests take the changed FCT into account
      }   
   }
     
   public void writeEPDC(DataOutputStream dataOutputStream) throws IOException {      
       EPDC_DumpUtils.writeVariable(dataOutputStream, "# of FCT", getTotalChgItems());

       // Only the first Function Customization Table change is written
       fChangeItems.get(0).writeEPDC(dataOutputStream);      
   }
     
   public String getDescription() {
       return "FCT change packet";
   }

   EPDC_ChangeItem createChangeItem(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
   {
       return new ECPFCT(byteBuffer, dis, engineSession);
   }
}
