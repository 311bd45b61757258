/*
 * Extends version negotiation with a user id and password, each held as a standard string. The
 * value constructor marks the request with the secure request code. The buffer constructor reads
 * the parent's fields, then two offsets, and decodes each string from its offset in the whole
 * buffer. output writes the parent part, then the two offsets, then the strings themselves, so
 * getFixedLen and getVarLen must count these additions for the offsets to line up.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Version negotiation. This particular variant allows the client to provide a userid and password.
 */
public class EReqVersionSecure extends EReqVersion
{
   private EStdString          fUserId;
   private EStdString          fPassword;

   public EReqVersionSecure(int uiVersion, String userId, String password, EPDC_EngineSession engSess)
   {
      super(uiVersion,engSess);
      // Marks the request as the secure variant rather than plain version negotiation.
      _request_code = IEPDCConstants.Remote_VersionSecure;
      assert( (userId != null) && (password != null) );
      fUserId = new EStdString( userId, engSess );
      fPassword = new EStdString( password, engSess );
   }
   
   public EReqVersionSecure(byte[] byteBuffer, DataInputStream dIS, EPDC_EngineSession engSess) throws IOException
   {
      super(byteBuffer, dIS, engSess);

      int offset;
      // A zero offset means the string is absent, and the field then stays null.
      if ( (offset = dIS.readInt()) != 0 )
      {
    	 // Offsets count from the start of the whole buffer, not from the current stream position,
    	 // so the string is read through a separate stream.
    	 OffsetDataInputStream userIdStream = new OffsetDataInputStream(byteBuffer, offset);
         fUserId = new EStdString(userIdStream, engSess);
      }
      if ( (offset = dIS.readInt()) != 0 )
      {
    	 OffsetDataInputStream passwordStream = new OffsetDataInputStream(byteBuffer, offset);
         fPassword = new EStdString(passwordStream, engSess);
      }
   }
   
   String getUserId()
   {
	   return fUserId.toString();
   }
   
   String getPassword()
   {
	   return fPassword.toString();
   }

   /*
    * (non-Javadoc)
    * @see com.ibm.debug.pdt.internal.epdc.EReqVersion#output(java.io.DataOutputStream)
    */
   void output(DataOutputStream outStream) throws IOException
   {
      super.output(outStream);

      // Variable data begins after this request's fixed part and the parent's variable data, so
      // the user id offset points just past both.
      int varOffset = getFixedLen() + super.getVarLen();

      // Each call adds its returned amount to varOffset, so the password offset lands after the
      // user id bytes.
      varOffset += writeOffsetOrZero(outStream, varOffset, fUserId);
      varOffset += writeOffsetOrZero(outStream, varOffset, fPassword);
      
      // The strings follow in the same order as their offsets.
      fUserId.output(outStream);
      fPassword.output(outStream);
   }
   
   /*
    * (non-Javadoc)
    * @see com.ibm.debug.pdt.internal.epdc.EReqVersion#getFixedLen()
    */
   int getFixedLen()
   {
      // includes the two string offsets
      return 8 + 4 + 8;
   }
   
   /*
    * (non-Javadoc)
    * @see com.ibm.debug.pdt.internal.epdc.EReqVersion#getVarLen()
    */
   int getVarLen()
   {
      int varLen = super.getVarLen();
      // Both strings are counted on top of the parent's variable data, matching what output
      // appends.
      varLen += getTotalBytes(fUserId);
      varLen += getTotalBytes(fPassword);
      return varLen;
   }
   
   public void writeEPDC(DataOutputStream dos) throws IOException
   {
      super.writeEPDC(dos);
      EPDC_DumpUtils.writeVariable(dos, "User ID", fUserId);
      EPDC_DumpUtils.writeVariable(dos, "Password", fPassword);
   }

   public String getDescription()
   {
      return "EPDC secure version";
   }
}
