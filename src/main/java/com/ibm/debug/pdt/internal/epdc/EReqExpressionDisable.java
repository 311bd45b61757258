/*
 * Carries a request to disable an expression by its id. The id's width on the wire depends on the
 * session's protocol version: below 310 it takes two bytes, and from 310 on it takes four. The
 * reading constructor, getFixedLen and output all branch on the same test, so the declared length
 * matches the bytes written and read.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqExpressionDisable extends EPDC_Request
{
   // used to read it back in; older protocols use a 2-byte id
   EReqExpressionDisable(byte[] byteBuffer, DataInputStream dis,
      EPDC_EngineSession session) throws IOException
   {
      super(byteBuffer, dis, session);
      if (getEPDCVersion() < 310)
      {
         // Reading unsigned keeps ids up to 65535 positive.
         _exprID = dis.readUnsignedShort();
      }
      else
      {
         _exprID = dis.readInt();
      }
   }

   public EReqExpressionDisable(int id, EPDC_EngineSession session)
   {
      super(IEPDCConstants.Remote_ExpressionDisable, session);
      _exprID = id;
   }

   public void writeEPDC(DataOutputStream dos) throws IOException
   {
      EPDC_DumpUtils.writeVariable(dos, "Monitor_Disable_ID", _exprID);
   }

   int getFixedLen()
   {
      if (getEPDCVersion() < 310)
      {
         return 2 + super.getFixedLen();
      }
      else
      {
         return 4 + super.getFixedLen();
      }
   }

   void output(DataOutputStream dos) throws IOException
   {
      // write the fixed size structures

      super.output(dos);
      if (getEPDCVersion() < 310)
      {
         // writeShort keeps only the low 16 bits, so an id of 70000 goes out as 4464.
         dos.writeShort(_exprID);
      }
      else
      {
         dos.writeInt(_exprID);
      }
   }

   public String getDescription()
   {
      return "Disable an expression";
   }

   private int _exprID;

}
