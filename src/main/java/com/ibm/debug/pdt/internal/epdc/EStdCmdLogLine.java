/*
 * A command log line with type code 1. The stream constructor reads through the parent and then
 * sets the type to 1. The text constructor passes 1 directly.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;

/**
Contains a command log line.
*/
public class EStdCmdLogLine extends EStdLogLine
{
   EStdCmdLogLine(DataInputStream dIS, EPDC_EngineSession engineSession, boolean append) {
      super(dIS, engineSession, append);
      _logLineType = 1;
   }

   public EStdCmdLogLine(String uText, EPDC_EngineSession es, boolean isPre) {
      super (1, uText, es, isPre);
   }

   public String getDescription()
   {
      return "Command log output line";
   }
}
