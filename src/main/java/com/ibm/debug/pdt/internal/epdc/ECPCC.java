/*
 * Parses one code coverage change item from an EPDC reply buffer and dumps it in readable form.
 * The constructor reads a type byte, three pad bytes, an item count and an offset, then builds
 * every item of that one kind from a stream opened on the same buffer at that offset. Only the
 * list matching the type is created, so the other four stay null and their getters hand back
 * shared empty arrays. writeEPDC walks whichever list the type selects, inside a structure
 * labelled with the item count.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * ECPCC Class that represents the EPDC change item for code coverage changes
 */

public class ECPCC extends EPDC_ChangeItem
{
  public static final ECPCC[] EMPTY = new ECPCC[0];

  /**
   * Wire codes for the type byte; the constructor maps each one to the TYPE constant of the same
   * name.
   */
  private static final byte EXECUTABLELINES = 1;
  private static final byte HITLINES = 2;
  private static final byte FLOWPOINTS = 3;
  private static final byte FLOWPOINTSHIT = 4;
  private static final byte TRACE = 5;
  
  private static final EStdNumberList[] EMPTYNUMBERLIST = new EStdNumberList[0];
  private static final EStdFlowPoints[] EMPTYFLOWPOINTS = new EStdFlowPoints[0];
  private static final EStdFlowPointsHit[] EMPTYFLOWPOINTSHIT = new EStdFlowPointsHit[0];
  private static final EStdTraceEntry[] EMPTYTRACEENTRIES = new EStdTraceEntry[0];

  /**
   * Only the list chosen by fType is ever created; the other lists remain null for the life of the
   * item.
   */
  private ArrayList<EStdNumberList> fExecutableLines;  
  private ArrayList<EStdNumberList> fHitLines;
  private ArrayList<EStdFlowPoints> fFlowPoints;
  private ArrayList<EStdFlowPointsHit> fFlowPointsHit;
  private ArrayList<EStdTraceEntry> fTraceEntries;
  
  private TYPE fType;
  /**
   * Count read from the header; writeEPDC uses it in the structure label.
   */
  private int fNumItems;

  public enum TYPE
  {
    EXECUTABLELINES, HITLINES, FLOWPOINTS, FLOWPOINTSHIT, TRACE
  };

  public ECPCC(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, engineSession);
    // The type byte decides both which list exists and which parser each item goes through in the
    // loop below.
    byte type = dis.readByte();
    switch (type)
    {
      case EXECUTABLELINES:
        fType = TYPE.EXECUTABLELINES;
        fExecutableLines = new ArrayList<>();
        break;
      case HITLINES:
        fType = TYPE.HITLINES;
        fHitLines = new ArrayList<>();
        break;
      case FLOWPOINTS:
        fType = TYPE.FLOWPOINTS;
        fFlowPoints = new ArrayList<>();
        break;
      case FLOWPOINTSHIT:
        fType = TYPE.FLOWPOINTSHIT;
        fFlowPointsHit = new ArrayList<>();
        break;
      case TRACE:
        fType = TYPE.TRACE;
        fTraceEntries = new ArrayList<>();
        break;
    }
    // Skips the pad bytes so that the count and offset are read from their fixed positions.
    dis.skipBytes(3);// pad
    fNumItems = dis.readInt();
    int offset = dis.readInt();
    // With zero items no item stream is opened, but the list created above still exists and is
    // empty, so the getters and writeEPDC see an empty collection rather than null.
    if (fNumItems == 0)
    {
      return;
    }
    // Items sit one after another at the offset; each parser below reads from this shared stream
    // in turn, so the loop order matches the order in the buffer.
    DataInputStream ois = new OffsetDataInputStream(byteBuffer, offset);
    for (int i = 0; i < fNumItems; i++)
    {
      switch (type)
      {
        case EXECUTABLELINES:
          fExecutableLines.add(new EStdNumberList(byteBuffer, ois, engineSession));
          break;
        case HITLINES:
          fHitLines.add(new EStdNumberList(byteBuffer, ois, engineSession));
          break;
        case FLOWPOINTS:
          fFlowPoints.add(new EStdFlowPoints(byteBuffer, ois, engineSession));
          break;
        case FLOWPOINTSHIT:
          fFlowPointsHit.add(new EStdFlowPointsHit(byteBuffer, ois, engineSession));
          break;
        case TRACE:
          fTraceEntries.add(new EStdTraceEntry(byteBuffer, ois, engineSession));
          break;
      }
    }
  }

  public TYPE getType()
  {
    return fType;
  }

  /**
   * Returns a fresh array copy of the list, or the shared empty array when this item is of another
   * type; for example, a HITLINES item returns EMPTYNUMBERLIST here and its lines from
   * getHitLines.
   */
  public EStdNumberList[] getExecutableLines()
  {
    if (fExecutableLines == null)
    {
      return EMPTYNUMBERLIST;
    }
    return fExecutableLines.toArray(new EStdNumberList[fExecutableLines.size()]);
  }

  public EStdNumberList[] getHitLines()
  {
    if (fHitLines == null)
    {
      return EMPTYNUMBERLIST;
    }
    return fHitLines.toArray(new EStdNumberList[fHitLines.size()]);
  }

  public EStdFlowPoints[] getFlowPoints()
  {
    if (fFlowPoints == null)
    {
      return EMPTYFLOWPOINTS;
    }
    return fFlowPoints.toArray(new EStdFlowPoints[fFlowPoints.size()]);
  }

  public EStdFlowPointsHit[] getFlowPointsHit()
  {
    if (fFlowPointsHit == null)
    {
      return EMPTYFLOWPOINTSHIT;
    }
    return fFlowPointsHit.toArray(new EStdFlowPointsHit[fFlowPointsHit.size()]);
  }

  public EStdTraceEntry[] getTraceEntries()
  {
    if (fTraceEntries == null)
    {
      return EMPTYTRACEENTRIES;
    }
    return fTraceEntries.toArray(new EStdTraceEntry[fTraceEntries.size()]);
  }

  public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
  {
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Type", getType().toString());
    // Opens one structure whose label carries the header count, such as Items[3], and closes it
    // after the selected list is written.
    EPDC_DumpUtils.beginStructure(dataOutputStream, "Items[" + fNumItems + "]");
    switch (getType())
    {
      case EXECUTABLELINES:
        for (EStdNumberList item : fExecutableLines)
        {
          item.writeEPDC(dataOutputStream);
        }
      break;

      case HITLINES:
        for (EStdNumberList item : fHitLines)
        {
          item.writeEPDC(dataOutputStream);
        }
      break;

      case FLOWPOINTS:
        for (EStdFlowPoints item : fFlowPoints)
        {
          item.writeEPDC(dataOutputStream);
        }
      break;

      case FLOWPOINTSHIT:
        for (EStdFlowPointsHit item : fFlowPointsHit)
        {
          item.writeEPDC(dataOutputStream);
        }
      break;

      case TRACE:
        for (EStdTraceEntry item : fTraceEntries)
        {
          item.writeEPDC(dataOutputStream);
        }
      break;
    }
    EPDC_DumpUtils.endStructure(dataOutputStream);
  }

  public String getDescription()
  {
    return "Code Coverage change item";
  }

  @Override
  int getPacketID()
  {
    return 18;
  }

}
