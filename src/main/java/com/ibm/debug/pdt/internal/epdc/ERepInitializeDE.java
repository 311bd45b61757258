/*
 * Decodes the engine's initialization reply into the EPDC_EngineSession rather than into fields of
 * its own. It stores the engine label, ID, hardware and OS codes, default settings, version
 * strings, and the view, representation, language, exception, macro group and playback option
 * tables. The constructor reads a fixed header in strict order and follows each nonzero offset
 * into the same byte buffer. It finishes by calling engineSession.initialize() once the session is
 * filled. writeEPDC reads the values back from the session to produce the dump.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepInitializeDE extends EPDC_Reply
{

  ERepInitializeDE(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, dataInputStream, engineSession);

    int offset;

    // The label offset is always read so the header stays aligned, but it is used only above
    // version 308 and only when nonzero.
    offset = dataInputStream.readInt();
    if (getEPDCVersion() > 308 && offset != 0)
    {
      engineSession._engineLabel = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession).toString();
    }
    engineSession._engineID = dataInputStream.readUnsignedShort();
    // Above version 308, hardware and OS arrive as two single bytes; older replies send a two-byte
    // OS field that is narrowed to a byte, with hardware set to 0.
    if (getEPDCVersion() > 308)
    {
      engineSession._engineHardware = dataInputStream.readByte();
      engineSession._engineOS = dataInputStream.readByte();
    }
    else
    {
      engineSession._engineOS = (byte) dataInputStream.readShort();
      engineSession._engineHardware = 0;

      // older engines do not report hardware; derive OS and hardware from the engine ID
      switch (engineSession._engineID)
      {
        // Engine IDs 9 and 11 override both values set above; any other ID keeps the OS read from
        // the stream and hardware 0.
        case 9:
          engineSession._engineOS = 11;
          engineSession._engineHardware = 3;
          break;

        case 11:
          engineSession._engineOS = 12;
          engineSession._engineHardware = 4;
          break;
      }
    }

    engineSession._defaultSettings = dataInputStream.readInt();

    // This offset and the next two (extension ID, version string, OS version) are always read, but
    // are used only above version 307, one below the label's threshold.
    offset = dataInputStream.readInt();
    if (getEPDCVersion() > 307 && offset != 0)
    {
      engineSession.setEngineExtensionID(new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession).toString());
    }

    offset = dataInputStream.readInt();
    if (getEPDCVersion() > 307 && offset != 0)
    {
      engineSession._engineVersionString = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession).toString();
    }

    offset = dataInputStream.readInt();
    if (getEPDCVersion() > 307 && offset != 0)
    {
      engineSession._OSVersionString = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession).toString();
    }

    // skip _reserved
    dataInputStream.skipBytes(4);

    // set the number of views on the session
    int numberOfViews = engineSession.fNumberViews = dataInputStream.readUnsignedShort();

    // These counts size tables whose offsets come later, so they must be read here in header
    // order.
    int numRepTypes = dataInputStream.readUnsignedShort();
    int numLangs = dataInputStream.readInt();

    int numExceptions = dataInputStream.readInt();

    // skip _reserved
    dataInputStream.skipBytes(4);

    int numPlaybackOptions = dataInputStream.readByte();

    // skip _reserved
    dataInputStream.skipBytes(3);

    offset = dataInputStream.readInt();
    if (offset != 0)
    {
      // Sized one larger than the view count and filled from index 1, leaving slot 0 null; for
      // example, 3 views give a length-4 array with entries at 1 to 3.
      engineSession.fViewInfos = new ERepGetViews[numberOfViews + 1];
      // All views are read back to back from this one stream, each constructor advancing it past
      // its own entry.
      DataInputStream viewDataInputStream = new OffsetDataInputStream(byteBuffer, offset);

      engineSession.fViewInfos[0] = null;
      for (int i = 1; i <= numberOfViews; i++)
      {
        engineSession.fViewInfos[i] = new ERepGetViews(byteBuffer, viewDataInputStream, engineSession);
      }

    }

    offset = dataInputStream.readInt();
    if (offset != 0)
    {
      // Uses the same 1-based layout as the views: slot 0 is never filled, and the dump starts at
      // index 1.
      engineSession._repNames = new String[numRepTypes + 1];
      DataInputStream nameDataInputStream = new OffsetDataInputStream(byteBuffer, offset);
      for (int i = 1; i < engineSession._repNames.length; i++)
      {
        engineSession._repNames[i] = new EStdString(nameDataInputStream, engineSession).toString();
      }

    }

    offset = dataInputStream.readInt();
    if (offset != 0)
    {
      // The language and exception tables are 0-based and sized exactly to their counts.
      engineSession._languageInfo = new ERepGetLanguages[numLangs];
      DataInputStream langDataInputStream = new OffsetDataInputStream(byteBuffer, offset);
      for (int i = 0; i < numLangs; i++)
      {
        engineSession._languageInfo[i] = new ERepGetLanguages(byteBuffer, langDataInputStream, engineSession);
      }

    }

    offset = dataInputStream.readInt();
    if (offset != 0)
    {
      engineSession._exceptionsInfo = new ERepGetExceptions[numExceptions];
      DataInputStream excpDataInputStream = new OffsetDataInputStream(byteBuffer, offset);
      for (int i = 0; i < numExceptions; i++)
      {
        engineSession._exceptionsInfo[i] = new ERepGetExceptions(byteBuffer, excpDataInputStream, engineSession);
      }

    }

    offset = dataInputStream.readInt();
    if (offset != 0)
    {
      DataInputStream offsetDataInputStream = new OffsetDataInputStream(byteBuffer, offset);
      // A single macro group structure is read here, not an array.
      engineSession._macroGroups = new ERepGetMacroGroups(byteBuffer, offsetDataInputStream, engineSession);
    }

    offset = dataInputStream.readInt();
    if (offset != 0)
    {
      engineSession.fPlaybackOptions = new ERepGetPlaybackOptions[numPlaybackOptions];
      DataInputStream playbackInputStream = new OffsetDataInputStream(byteBuffer, offset);

      for (int i = 0; i < numPlaybackOptions; i++)
      {
        engineSession.fPlaybackOptions[i] = new ERepGetPlaybackOptions(byteBuffer, playbackInputStream, engineSession);
      }

    }

    // skip _reserved[2]
    dataInputStream.skipBytes(8);

    // Runs only after every session field above has been set, so the session sees the complete
    // reply.
    engineSession.initialize();

  }

  @Override
  public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
  {
    // Dumps current session state, so any later change to the session shows up here instead of the
    // values as parsed.
    EPDC_EngineSession engineSession = getEPDCEngineSession();

    EPDC_DumpUtils.writeVariable(dataOutputStream, "Debug_Engine_ID", engineSession.getEngineIDString() + " [" + engineSession.getEngineID() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Engine label", engineSession.getEngineLabel()); //$NON-NLS-1$
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Engine Hardware", engineSession.getEngineHardwareString() + " [" + engineSession._engineHardware + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Engine OS", engineSession.getEngineOSString() + " [" + engineSession._engineOS + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Default_Setting", engineSession._defaultSettings); //$NON-NLS-1$
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Engine extension id", engineSession.getEngineExtensionID()); //$NON-NLS-1$
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Engine Version", engineSession.getEngineVersionString()); //$NON-NLS-1$
    EPDC_DumpUtils.writeVariable(dataOutputStream, "OS version", engineSession.getOSVersionString()); //$NON-NLS-1$

    EPDC_DumpUtils.beginStructure(dataOutputStream, "View_Information"); //$NON-NLS-1$

    // Null slots, including slot 0, are skipped and get no Index entry.
    ERepGetViews[] viewInfo = engineSession.getViewInformation();
    for (int i = 0; i < viewInfo.length; i++)
    {
      if (viewInfo[i] != null)
      {
        EPDC_DumpUtils.beginStructure(dataOutputStream, "Index[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        viewInfo[i].writeEPDC(dataOutputStream);
        EPDC_DumpUtils.endStructure(dataOutputStream);

      }
    }

    EPDC_DumpUtils.endStructure(dataOutputStream);

    String[] repNames = engineSession.getRepNames();

    EPDC_DumpUtils.beginStructure(dataOutputStream, "Rep_Name");//$NON-NLS-1$

    // Starts at 1 to match the 1-based name table.
    for (int i = 1; i < repNames.length; i++)
    {
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Index[" + i + "]", repNames[i]); //$NON-NLS-1$ //$NON-NLS-2$
    }
    EPDC_DumpUtils.endStructure(dataOutputStream);

    ERepGetLanguages[] langs = engineSession.getLanguageInfo();

    EPDC_DumpUtils.beginStructure(dataOutputStream, "Language_Info"); //$NON-NLS-1$

    for (int i = 0; i < langs.length; i++)
    {
      EPDC_DumpUtils.beginStructure(dataOutputStream, "Index[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$
      langs[i].writeEPDC(dataOutputStream);
      EPDC_DumpUtils.endStructure(dataOutputStream);
    }

    EPDC_DumpUtils.endStructure(dataOutputStream);

    ERepGetExceptions[] excps = engineSession.getExceptionInfo();

    EPDC_DumpUtils.beginStructure(dataOutputStream, "Exceptions_Information");//$NON-NLS-1$

    // Exceptions are written without Index wrappers, unlike the views and languages.
    for (int i = 0; i < excps.length; i++)
    {
      excps[i].writeEPDC(dataOutputStream);
    }

    EPDC_DumpUtils.endStructure(dataOutputStream);

    ERepGetMacroGroups macroGroups = engineSession._macroGroups;
    // Macro groups are dumped only when the reply carried them, and the group's own description
    // names the structure.
    if (macroGroups != null)
    {
      EPDC_DumpUtils.beginStructure(dataOutputStream, macroGroups.getDescription());
      macroGroups.writeEPDC(dataOutputStream);
      EPDC_DumpUtils.endStructure(dataOutputStream);
    }
  }

  @Override
  public String getDescription()
  {
    return "Initialize debug engine"; //$NON-NLS-1$
  }
}
