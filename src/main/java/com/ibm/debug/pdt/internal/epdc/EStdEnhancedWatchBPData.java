/*
 * Holds the settings of an enhanced watch breakpoint and converts them to and from the binary form
 * exchanged with a debug engine. The byte-buffer constructor decodes a fixed header and then
 * follows eight offsets into the same buffer to rebuild optional strings. output writes that
 * layout in the same order: header, then the offsets, then the strings. getFixedLen and getVarLen
 * give the sizes a caller needs to place the structure, and the setters keep null as a missing
 * string, which is written as a zero offset.
 */
package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.osgi.util.NLS;

public class EStdEnhancedWatchBPData extends EStdEventBPData
{
  private static final long serialVersionUID = 20090720;

  private static final int VERSION = 1;

  /**
   * Watched address or expression; stays null when the decoded offset is zero.
   */
  private EStdString fAddrOrExpr = null;

  private EStdView fContext = EStdView.EMPTY_VIEW;

  /**
   * Number of bytes watched, copied unchanged between the object and the binary header.
   */
  private int fByteCount = 0;

  private EStdString fRegister = null;
  private EStdString fMatchContents = null;
  private EStdString fMatchModuleName = null;
  private EStdString fMatchPartName = null;
  private EStdString fFromAddrRange = null;
  private EStdString fToAddrRange = null;
  /**
   * Neither this field nor fAction is read or written in the binary layout; writeEPDC dumps only
   * this one.
   */
  private EStdExpression2 fConditionalExpr = null;
  private EStdString fRestoreAddress = null;
  private EStdString fAction = null;

  public EStdEnhancedWatchBPData(String expr, int byteCount, EStdView ctx, EPDC_EngineSession engineSession)
  {
    super(engineSession);
    fAddrOrExpr = new EStdString(expr, engineSession);
    fByteCount = byteCount;
    fContext = ctx;
  }

  EStdEnhancedWatchBPData(byte[] byteBuffer, DataInputStream dataStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, dataStream, engineSession);
    // The version is read and discarded, so every version is decoded with the same layout.
    dataStream.readByte(); // version
    // Matches output, which writes three padding bytes after the version and then a four-byte
    // reserved int.
    dataStream.skipBytes(7); // padding + reserved
    fByteCount = dataStream.readInt();
    fContext = new EStdView(dataStream);
    dataStream.skipBytes(8); // reserved
    int offset = 0;
    // Each nonzero int is an offset from the start of byteBuffer to a string, and zero leaves the
    // field null. The eight reads must stay in the order output writes them.
    if ((offset = dataStream.readInt()) != 0)
      fAddrOrExpr = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    if ((offset = dataStream.readInt()) != 0)
      fRegister = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    if ((offset = dataStream.readInt()) != 0)
      fMatchContents = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    if ((offset = dataStream.readInt()) != 0)
      fMatchModuleName = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    if ((offset = dataStream.readInt()) != 0)
      fMatchPartName = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    if ((offset = dataStream.readInt()) != 0)
      fFromAddrRange = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    if ((offset = dataStream.readInt()) != 0)
      fToAddrRange = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    if ((offset = dataStream.readInt()) != 0)
      fRestoreAddress = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
  }

  /**
   * Prefers the address or expression. If that is empty it falls back to the register, bound into
   * a localized label: an empty expression with register R5 yields the label text with R5 filled
   * in. If both are empty it returns an empty string.
   */
  public String getBreakpointExpression()
  {
    String bpexpr = EStdString.toString(fAddrOrExpr);
    if (!PDTCoreUtils.isEmpty(bpexpr))
    {
      return bpexpr;
    }
    bpexpr = EStdString.toString(fRegister);
    if (!PDTCoreUtils.isEmpty(bpexpr))
    {
      return NLS.bind(PICLLabels.picl_watch_BP_register_expression, bpexpr);
    }
    return ""; //$NON-NLS-1$
  }

  public EStdString getAddrOrExpr()
  {
    return fAddrOrExpr;
  }

  public int getByteCount()
  {
    return fByteCount;
  }

  public void setRegister(String reg)
  {
    fRegister = getNewEStdStringOrNull(reg);
  }

  /**
   * Keeps null as null so an unset value gets a zero offset and adds no string bytes.
   */
  private EStdString getNewEStdStringOrNull(String str)
  {
    return (str == null ? null : new EStdString(str, getEPDCEngineSession()));
  }

  public EStdString getRegister()
  {
    return fRegister;
  }

  public void setMatchContents(String matchContents)
  {
    fMatchContents = getNewEStdStringOrNull(matchContents);
  }

  public EStdString getMatchContents()
  {
    return fMatchContents;
  }

  public void setMatchPartName(String matchPartName)
  {
    fMatchPartName = getNewEStdStringOrNull(matchPartName);
  }

  public EStdString getMatchPartName()
  {
    return fMatchPartName;
  }

  public void setMatchModuleName(String matchModuleName)
  {
    fMatchModuleName = getNewEStdStringOrNull(matchModuleName);
  }

  public EStdString getMatchModuleName()
  {
    return fMatchModuleName;
  }

  public void setFromAddrRange(String fromAddrRange)
  {
    fFromAddrRange = getNewEStdStringOrNull(fromAddrRange);
  }

  public EStdString getFromAddrRange()
  {
    return fFromAddrRange;
  }

  public void setToAddrRange(String toAddrRange)
  {
    fToAddrRange = getNewEStdStringOrNull(toAddrRange);
  }

  public EStdString getToAddrRange()
  {
    return fToAddrRange;
  }

  public void setAction(String action)
  {
    fAction = getNewEStdStringOrNull(action);
  }

  public EStdString getAction()
  {
    return fAction;
  }

  public void setConditionalExpr(EStdExpression2 conditionalExpr)
  {
    fConditionalExpr = conditionalExpr;
  }

  public EStdExpression2 getConditionalExpr()
  {
    return fConditionalExpr;
  }

  public void setRestoreAddress(String restoreAddress)
  {
    fRestoreAddress = getNewEStdStringOrNull(restoreAddress);
  }

  public EStdString getRestoreAddress()
  {
    return fRestoreAddress;
  }

  public EStdView getContext()
  {
    return fContext;
  }

  /**
   * offset is where this structure starts in the output. It is moved past the fixed part so the
   * string area follows the header; a structure at 100 puts its strings at 180.
   */
  @Override
  void output(DataOutputStream dataStream, int offset) throws IOException
  {
    dataStream.writeByte(VERSION); // version
    dataStream.write(new byte[3]); // padding
    dataStream.writeInt(0); // reserved
    dataStream.writeInt(fByteCount); // byteCount
    fContext.output(dataStream); // view
    dataStream.write(new byte[8]); // reserved
    offset += getFixedLen();
    // offsets of the strings
    offset += writeOffsetOrZero(dataStream, offset, fAddrOrExpr); // addrOrExpr
    // Each call advances offset by what writeOffsetOrZero returns, so each recorded offset points
    // past the strings before it.
    offset += writeOffsetOrZero(dataStream, offset, fRegister); // register
    offset += writeOffsetOrZero(dataStream, offset, fMatchContents); // matchContents
    offset += writeOffsetOrZero(dataStream, offset, fMatchModuleName); // matchModuleName
    offset += writeOffsetOrZero(dataStream, offset, fMatchPartName); // matchPartName
    offset += writeOffsetOrZero(dataStream, offset, fFromAddrRange); // fromAddrRange
    offset += writeOffsetOrZero(dataStream, offset, fToAddrRange); // toAddrRange
    offset += writeOffsetOrZero(dataStream, offset, fRestoreAddress); // restoreAddress

    // Strings follow in exactly the order of their offsets above; a null field writes nothing here
    // and a zero offset there.
    dataStream.write(new byte[16]); // reserved
    // write out strings
    if (fAddrOrExpr != null)
      fAddrOrExpr.output(dataStream);
    if (fRegister != null)
      fRegister.output(dataStream);
    if (fMatchContents != null)
      fMatchContents.output(dataStream);
    if (fMatchModuleName != null)
      fMatchModuleName.output(dataStream);
    if (fMatchPartName != null)
      fMatchPartName.output(dataStream);
    if (fFromAddrRange != null)
      fFromAddrRange.output(dataStream);
    if (fToAddrRange != null)
      fToAddrRange.output(dataStream);
    if (fRestoreAddress != null)
      fRestoreAddress.output(dataStream);
  }

  /**
   * Sums the same eight strings that output writes, so the total size agrees with the offsets.
   */
  @Override
  int getVarLen()
  {
    // Sum of strings

    return getTotalBytes(fAddrOrExpr) + getTotalBytes(fRegister) + getTotalBytes(fMatchContents) + getTotalBytes(fMatchModuleName)
        + getTotalBytes(fMatchPartName) + getTotalBytes(fFromAddrRange) + getTotalBytes(fToAddrRange) + getTotalBytes(fRestoreAddress);
  }

  /**
   * Must equal the bytes output writes before the strings: 8 for version, padding and reserved, 4
   * for the count, the view, 8 reserved, 32 for eight offsets and 16 reserved, which leaves 12
   * bytes for the view.
   */
  @Override
  int getFixedLen()
  {
    return 80; // size of the fixed part of the structure
  }

  @Override
  int getTotalBytes()
  {
    return getFixedLen() + getVarLen();
  }

  /**
   * Dumps the fields in readable form through EPDC_DumpUtils, including the conditional expression
   * that the binary form leaves out.
   */
  @Override
  public void writeEPDC(DataOutputStream output) throws IOException
  {
    EPDC_DumpUtils.writeVariable(output, "byteCount", fByteCount);
    if (fConditionalExpr != null)
      fConditionalExpr.writeEPDC(output);
    if (fContext != null)
      fContext.writeEPDC(output);
    EPDC_DumpUtils.writeVariable(output, "AddrOrExpr", fAddrOrExpr);
    EPDC_DumpUtils.writeVariable(output, "Register", fRegister);
    EPDC_DumpUtils.writeVariable(output, "MatchContents", fMatchContents);
    EPDC_DumpUtils.writeVariable(output, "MatchModuleName", fMatchModuleName);
    EPDC_DumpUtils.writeVariable(output, "MatchPartName", fMatchPartName);
    EPDC_DumpUtils.writeVariable(output, "FromAddrRange", fFromAddrRange);
    EPDC_DumpUtils.writeVariable(output, "ToAddrRange", fToAddrRange);
    EPDC_DumpUtils.writeVariable(output, "RestoreAddress", fRestoreAddress);
  }

  @Override
  public String getDescription()
  {
    return "Enhanced Watch BP data";
  }
}
