package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A single playback option: an id with a boolean and an optional string value.
 */
public class EReqPlaybackOptions extends EPDC_Structures
{
    public static final char LIST_ITEM_SEPERATOR = ',';
    
    private int fId;
    private int fBoolValue;
    private EStdString fStringValue;
    /**
     * id 4 + boolean 4 + string offset 4 + 32 reserved = 44 bytes.
     */
    private static final int FIXED_LENGTH = 44;
    
    /**
     * Joins items with the separator, e.g. {"a","b"} gives "a,b"; an empty list gives "", a null
     * list gives null.
     */
    private static String getStringFromList(String[] list)
    {
        if (list != null)
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.length; i++)
            {
                if (i > 0)
                {
                    sb.append(LIST_ITEM_SEPERATOR);
                }
                sb.append(list[i]);
            }
            
            return sb.toString();
        }
        
        return null;
    }
    
    /**
     * Constructor for a received message.
     * @param bytes buffer containing entire message
     * @param in inputstream that has read the header from the message
     * @param session current session
     * @throws IOException
     */
    public EReqPlaybackOptions(byte[] bytes, DataInputStream in, EPDC_EngineSession session) throws IOException
    {
        super(bytes, in, session);
        
        fId = in.readInt();
        fBoolValue = in.readInt();
        int offset = in.readInt();
        // With no positive offset the string stays null; getString and writeEPDC both allow for
        // that.
        if (offset > 0)
        {
            DataInputStream stringStream = new OffsetDataInputStream(bytes, offset);
            fStringValue = new EStdString(stringStream, session);
        }
        
        in.read(new byte[32]);
    }
    
    /**
     * Constructor.
     * @param session 
     * @param id
     * @param value
     */
    public EReqPlaybackOptions(EPDC_EngineSession session, int id, boolean value)
    {
    	this(session, id, value, (String)null);
    }

    /**
     * Constructor.
     * @param session
     * @param id
     * @param value
     * @param stringValue
     */
    public EReqPlaybackOptions(EPDC_EngineSession session, int id, boolean value, String stringValue)
    {
    	super(session);
    	
        fId = id;
        fBoolValue = value ? 1 : 0;
        // A null string value leaves no string, as for a received option with offset 0.
        fStringValue = stringValue == null ? null : new EStdString(stringValue, session);
    }

    /**
     * Constructor.
     * @param session
     * @param id
     * @param value
     * @param stringList seperated ',' if a list
     */
    public EReqPlaybackOptions(EPDC_EngineSession session, int id, boolean value, String[] stringList)
    {
    	this(session, id, value, getStringFromList(stringList));
    }
    
    @Override
    int getFixedLen()
    {
        return super.getFixedLen() + FIXED_LENGTH;
    }
    
    /**
     * Get string value if set.
     */
    private String getString()
    {
        return fStringValue != null ?
                 fStringValue.toString() : null;
    }
    
    @Override
    int getVarLen()
    {
        int len = super.getVarLen();
        
        len += getTotalBytes(fStringValue);
        
        return len;
    }
    
    /**
     * Get Boolean value.
     */
    public boolean isSet()
    {
        // Only exactly 1 counts as set; any other received value reads as false.
        return fBoolValue == 1 ? true : false;
    }
    
    /**
     * Field order must match the receiving constructor: id, boolean, offset, then reserved bytes.
     * The string is written later by outputString, at stringOffset in the whole buffer.
     * @return the length of the string
     */
    int output(DataOutputStream out, int stringOffset) throws IOException
    {
        out.writeInt(fId);
        out.writeInt(fBoolValue);
        int length = writeOffsetOrZero(out, stringOffset, fStringValue);
        out.write(new byte[32]);
        return length;
    }

    void outputString(DataOutputStream out) throws IOException
    {
        if (fStringValue != null)
        {
            fStringValue.output(out);
        }
    }

    @Override
    public void writeEPDC(DataOutputStream out) throws IOException
    {
        EPDC_DumpUtils.writeVariable(out, "Playback_Option_Id", fId);
        EPDC_DumpUtils.writeVariable(out, "Playback_Option_boolean", isSet());

        // Empty strings are left out of the dump.
        if (fStringValue != null && fStringValue.getLength() > 0)
        {
            EPDC_DumpUtils.writeVariable(out, "Playback_Option_string", getString());
        }
    }

    @Override
    public String getDescription()
    {
        return "Playback options";
    }
}
