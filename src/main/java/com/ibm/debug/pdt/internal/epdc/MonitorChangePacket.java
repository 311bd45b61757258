/*
 * Dumps a packet of monitored expression changes. The item format is chosen per engine session
 * when reading, and every item is written through the common ECPMonitorExprBase type inside a
 * structure labeled with its expression text.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MonitorChangePacket extends EPDC_ChangePacket
{
   MonitorChangePacket(byte[] packetBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession,
                  EPDC_Reply reply) throws IOException
   {
      super(packetBuffer, dataInputStream, engineSession, reply);
   }

   public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
   {      
       for (EPDC_ChangeItem chgItem : fChangeItems)
       {
           ECPMonitorExprBase monitor = (ECPMonitorExprBase)chgItem;          
           EPDC_DumpUtils.beginStructure(dataOutputStream, "Monitor("+monitor.getExpressionString()+")");
           monitor.writeEPDC( dataOutputStream ); 
           EPDC_DumpUtils.endStructure(dataOutputStream);          
       }
   }
     
   public String getDescription()
   {
      return "Monitor change packet";
   }

   EPDC_ChangeItem createChangeItem(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
   {
       // Engines that report support for the new monitor format get ECPMonitorExpr2 items, and all
       // others get ECPMonitorExpr. The cast to ECPMonitorExprBase in writeEPDC lets either kind
       // be dumped.
       if (engineSession.supportsNewMonitorFormat())
       {
           return new ECPMonitorExpr2(byteBuffer, dis, engineSession);
       } 
       else
       { 
           return new ECPMonitorExpr(byteBuffer, dis, engineSession);
       }
   }
}
