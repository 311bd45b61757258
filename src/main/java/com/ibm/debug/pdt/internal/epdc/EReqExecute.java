/*
 * Carries an execute request to the debug engine: a thread id, a one-byte kind of execution, a
 * view location and a step count. One constructor builds it for sending, and the other rebuilds it
 * from a stream, reading fields in the order output writes them: thread id, kind byte, one padding
 * byte, the view, then the step count. getFixedLen must agree with that layout. Subclasses fix the
 * kind code and the view, and HOW_TYPES maps kind codes to the names used by the dump and
 * description.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class sends one of the following messages:
 *
 * <UL>
 * <LI>DEBUG
 * <LI>STEP_OVER
 * <LI>STEP_INTO
 * <LI>STEP_RETURN
 * <LI>GO
 * <LI>GOTO
 * <LI>GO_TO_EXCEPTION
 * <LI>RUN_TO
 * <LI>STEP_EXCEPTION
 * <LI>RUN_EXCEPTION
 * <LI>FORK_FOLLOW_CHILD
 * <LI>FORK_FOLLOW_PARENT
 * <LI>FORK_FOLLOW_BOTH
 * </UL>
 */
public class EReqExecute extends EPDC_Request
{

   // this constructor may be called by derived classes to allow
   // them to have specific constructors without EStdView's
   EReqExecute(int threadID, byte how, EStdView stdView,
      EPDC_EngineSession session)
   {
      // Every execution kind shares one request code and is told apart only by _how. The step
      // count starts at 1 for outgoing requests.
      super(IEPDCConstants.Remote_Execute, session);
      _threadID = threadID;
      _how = how;
      _viewID = stdView;
      _numberSteps = 1;
      _immediate = false;
   }


   // used to read it back in
   EReqExecute(byte[] byteBuffer, DataInputStream dis,
      EPDC_EngineSession session) throws IOException
   {
      super(byteBuffer, dis, session);

      // get info which is specific to this class
      _threadID = dis.readInt();
      _how = dis.readByte();
      // Skips the padding byte written after the kind byte, so the view starts at the right
      // offset.
      dis.skipBytes(1);

      _viewID = new EStdView(dis);
      _numberSteps = dis.readInt();
   }


   void output(DataOutputStream dos) throws IOException
   {
      // write the fixed size structures
      super.output(dos);

      dos.writeInt(_threadID);
      dos.writeByte(_how);
      // Padding byte that the reading constructor skips.
      dos.writeByte(0);

      _viewID.output(dos);

      dos.writeInt(_numberSteps);
   }

   int getFixedLen()
   {
      // This class's own fields take 10 bytes (thread id 4, kind 1, pad 1, step count 4), plus the
      // view's fixed size and the parent's header.
      return FIXED_LENGTH + EStdView.FIXED_LENGTH + super.getFixedLen();
   }

   int getVarLen()
   {
      return super.getVarLen();
   }

   public void writeEPDC(DataOutputStream dos) throws IOException
   {
      EPDC_DumpUtils.writeVariable(dos, "Thread", _threadID);

      EPDC_DumpUtils.writeVariable(dos, "How", EPDC_DumpUtils.getAttrbuteName(HOW_TYPES, _how));

      EPDC_DumpUtils.writeVariable(dos, "Nsteps", _numberSteps);

      // With no view set, the dump writes a NULL marker in place of a structure.
      if (_viewID != null)
      {
         EPDC_DumpUtils.beginStructure(dos, "RView");
         _viewID.writeEPDC(dos);
         EPDC_DumpUtils.endStructure(dos);
      }
      else
      {
         EPDC_DumpUtils.writeVariable(dos, "RView", "NULL");
      }
   }

   public final int getThreadID()
   {
      return _threadID;
   }

   public final byte getHow()
   {
      return _how;
   }

   public String getDescription()
   {
      // Linear search of the kind table: a kind of 5 gives "Resume", while a code absent from the
      // table, such as 0, falls through to "*unknown*".
      for (EPDC_DumpUtils.NameVal nv : HOW_TYPES)
      {
         if (nv.fVal == _how)
            return nv.fName;
      }
      return "*unknown*";
   }

   private int _threadID;
   private byte _how;
   private EStdView _viewID;
   private int _numberSteps;

   private static final int FIXED_LENGTH = 10;

   private static final EPDC_DumpUtils.NameVal HOW_TYPES[] = {
         new EPDC_DumpUtils.NameVal(1, "Step debug"),
         new EPDC_DumpUtils.NameVal(2, "Step over"),
         new EPDC_DumpUtils.NameVal(3, "Step into"),
         new EPDC_DumpUtils.NameVal(4, "Step return"),
         new EPDC_DumpUtils.NameVal(5, "Resume"),
         new EPDC_DumpUtils.NameVal(6, "Examine exception"),
         new EPDC_DumpUtils.NameVal(7, "Jump to location"),
         new EPDC_DumpUtils.NameVal(8, "Run to location"),
         new EPDC_DumpUtils.NameVal(9, "Undo (not used)"),
         new EPDC_DumpUtils.NameVal(10, "Step exception"),
         new EPDC_DumpUtils.NameVal(11, "Run exception"),
         new EPDC_DumpUtils.NameVal(12, "Fork follow child"),
         new EPDC_DumpUtils.NameVal(13, "Fork follow parent"),
         new EPDC_DumpUtils.NameVal(14, "Fork follow both") };
}
