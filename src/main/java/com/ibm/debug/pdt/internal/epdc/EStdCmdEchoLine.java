package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;

/**
Contains a command log line which is an echo of a command.
The flag (timed out) is undefined here
*/
public class EStdCmdEchoLine extends EStdLogLine
{
   EStdCmdEchoLine(DataInputStream dIS, EPDC_EngineSession engineSession, boolean append) {
      // The append argument is ignored. False is always passed.
      super(dIS, engineSession, false /* no varlen (timed out) involved*/);
      _logLineType = 5; // command echo line type
   }

   public EStdCmdEchoLine(String uText, EPDC_EngineSession es, boolean isPre) {
      // The isPre argument is ignored.
      super (5, uText, es, false);
   }


   public String getDescription()
   {
      return "Command echo line";
   }

}
