/*
 * Parses a log change item holding a run of log lines and dumps them, each with a prefix naming
 * the line's kind. The constructor skips four pad bytes and reads a line count and an offset. It
 * then builds each line through EStdLogLine.createLogLine from a stream opened on the buffer at
 * that offset.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * ECPLog
 * 
 * Log change item class.
 * 
 */
public class ECPLog extends EPDC_ChangeItem
{
  public  static final ECPLog[] EMPTY = new ECPLog[0];
  
  private static final EStdLogLine[] EMPTYLOGLINES = new EStdLogLine[0];

  /** log lines for this change item */
  private EStdLogLine[] _logLines = EMPTYLOGLINES;

  //-------------------------------------------------------------------------------------------
  ECPLog(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, engineSession);

    dataInputStream.skipBytes(4);                                //padding

    int numCommandLogLines = dataInputStream.readInt();
    int lineArrayOffset = dataInputStream.readInt();

    DataInputStream dis = new OffsetDataInputStream(byteBuffer, lineArrayOffset);

    // Replaces the initial empty array with one sized to the header count; a count of zero leaves
    // it empty.
    _logLines = new EStdLogLine[numCommandLogLines];
    for (int i = 0; i < numCommandLogLines; i++)
    {
      _logLines[i] = EStdLogLine.createLogLine(dis, engineSession);
    }
  }


  /**
   * Returns the log lines
   */
  public EStdLogLine[] getLogLines()
  {
    // Returns the internal array itself, so any change made by the caller is seen by this item.
    return _logLines;
  }


  /**
   * Return the number of log lines
   */
  public int getNumLogLines()
  {
    return _logLines.length;
  }


  /**
   * Write this object in debug format
   */
  public void writeEPDC(DataOutputStream dataOutputStream)
  {
    StringBuilder buffer = new StringBuilder();

    // Any IOException is caught and dropped, so a failed write stops the dump quietly.
    try
    {
      for (int i = 0; i < _logLines.length; i++)
      {
        // Clears the reused builder so that one line's prefix and text never carry into the next
        // line.
        buffer.setLength(0);

        if (_logLines[i] == null)
        {
          EPDC_DumpUtils.writeVariable(dataOutputStream, "[" + i + "]", "NULL");
        }
        else
        {
          // prefix the line with its log line type
          switch (_logLines[i]._logLineType)
          {
            // Kinds 1, 2, 3, 5 and 6 get a tag; any other kind, such as 4, is written with no
            // prefix.
            case 1:
              buffer.append("(cmdlog) "); break;

            case 2:
              buffer.append("(pgmout) "); break;

            case 3:
              buffer.append("(pgmerr) "); break;

            case 5:
              buffer.append("(cmdecho) "); break;

            case 6:
              buffer.append("(hidden) "); break;
          }

          buffer.append(EPDC_DumpUtils.makePrintable(_logLines[i].getLogLineString()));

          EPDC_DumpUtils.beginStructure(dataOutputStream, "[" + i + "] " + buffer.toString());
          _logLines[i].writeEPDC(dataOutputStream);
          EPDC_DumpUtils.endStructure(dataOutputStream);
        }
      }
    }
    catch (IOException e)
    {
    }
  }


  /** method defined by EPDC_ChangeItem */
  @Override
  public String getDescription()
  {
    return "Log change item";
  }


  @Override
  int getPacketID()
  {
    return 13;
  }
}
