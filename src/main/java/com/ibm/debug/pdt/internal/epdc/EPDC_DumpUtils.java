package com.ibm.debug.pdt.internal.epdc;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class EPDC_DumpUtils
{
    /*
     * Concept of this output file is that is is readable. So the XML is used to help define the structure of the
     * datain it and to provide attributes for variables.It is recognized that XML is not really needed as the
     * scope and relationships between elements typically it is crystal clear. The mechanical structure is provided
     * by "Begin" then "End" which is also crystal clear.
     ******************************************************************************************************/

    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_DESCRIPTION = "description";
    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_COLOUR = "colour";

    public static final String ELEMENT_STRUCTURE = "STRUCTURE";
    public static final String ELEMENT_HEADER = "HEADER";
    public static final String ELEMENT_VARIABLE = "VARIABLE";
    public static final String ELEMENT_PACKET = "PACKET";

    private static String escapeXML(String orig)
    {
        if (orig == null)
        {
            return "NULL";
        }

        String replace = orig.replaceAll("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
        replace = replace.replaceAll("<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$
        replace = replace.replaceAll(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
        replace = replace.replaceAll("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$
        replace = replace.replaceAll("'", "&apos;"); //$NON-NLS-1$ //$NON-NLS-2$
        replace = replace.replaceAll("[\u0000-\u001F]", "."); //control characters $NON-NLS-1$

        return replace;
    }

    public static String unescapeXML(String orig)
    {
        if (orig == null)
        {
            return "NULL";
        }

        String replace = orig.replaceAll("&lt;", "<"); //$NON-NLS-1$ //$NON-NLS-2$
        replace = replace.replaceAll("&gt;", ">"); //$NON-NLS-1$ //$NON-NLS-2$
        replace = replace.replaceAll("&amp;", "&"); //$NON-NLS-1$ //$NON-NLS-2$
        replace = replace.replaceAll("&quot;", "\""); //$NON-NLS-1$ //$NON-NLS-2$
        replace = replace.replaceAll("&apos;", "'"); //$NON-NLS-1$ //$NON-NLS-2$

        return replace;
    }

    public static String makePrintable(String input)
    {
        if (input == null)
        {
            return "NULL";
        }

        StringBuilder buffer = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++)
        {
            char c = input.charAt(i);
            if (Character.isISOControl(c))
            {
                buffer.append('?');
            }
            else
            {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    public static void beginStructure(DataOutputStream dataOutputStream, String description) throws IOException
    {
        String tmp = String.format("<%s %s=\"%s\">", ELEMENT_STRUCTURE, ATTRIBUTE_NAME, escapeXML(description)); //$NON-NLS-1$
        dataOutputStream.write(tmp.getBytes("UTF-8")); //$NON-NLS-1$
    }

    public static void endStructure(DataOutputStream dataOutputStream) throws IOException
    {
        String tmp = String.format("</" + ELEMENT_STRUCTURE + ">"); //$NON-NLS-1$
        dataOutputStream.write(tmp.getBytes("UTF-8")); //$NON-NLS-1$
    }

    public static void startHeader(DataOutputStream dataOutputStream) throws IOException
    {
        String tmp = String.format("<%s>", ELEMENT_HEADER);    //$NON-NLS-1$
        dataOutputStream.write(tmp.getBytes("UTF-8")); //$NON-NLS-1$
    }

    public static void endHeader(DataOutputStream dataOutputStream) throws IOException
    {
        String tmp = String.format("</%s>", ELEMENT_HEADER);    //$NON-NLS-1$
        dataOutputStream.write(tmp.getBytes("UTF-8")); //$NON-NLS-1$
    }

    public static void beginPacket(DataOutputStream dataOutputStream, EPDC_Base packet) throws IOException
    {
        String tmp = "<" + ELEMENT_PACKET + " " + ATTRIBUTE_TYPE + "=\"" + packet. getPacketType() +  //$NON-NLS-1$ //$NON-NLS-2$
                "\" " + ATTRIBUTE_DESCRIPTION + "=\"" + packet.getDescription() + "\">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
        dataOutputStream.write(tmp.getBytes("UTF-8")); //$NON-NLS-1$
    }

    public static void endPacket(DataOutputStream dataOutputStream) throws IOException
    {
        String tmp = String.format("</" + ELEMENT_PACKET + ">");   //$NON-NLS-1$
        dataOutputStream.write(tmp.getBytes("UTF-8")); //$NON-NLS-1$
    }

    /**
     * Output the string as a XML child entity with CDATA.
     *
     * @param name String name of variable to display
     * @param value String value of variable to display
     */
    public static void writeVariable(DataOutputStream dataOutputStream, String name, String value) throws IOException
    {
        String tmp = "<" + ELEMENT_VARIABLE + " " + ATTRIBUTE_NAME + "=\"" + escapeXML(name) + "\">" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  //$NON-NLS-4$
                    "<![CDATA[" + makePrintable(value) + "]]>" + "</" + ELEMENT_VARIABLE + ">"; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$ 
        dataOutputStream.write(tmp.getBytes("UTF-8")); //$NON-NLS-1$
    }

    public static void writeVariable(DataOutputStream dataOutputStream, String name, EStdString value) throws IOException
    {
        writeVariable(dataOutputStream, name, (value == null) ? "NULL" : value.toString()); //$NON-NLS-1$
    }

    public static void writeVariable(DataOutputStream dataOutputStream, String name, int value) throws IOException
    {
        writeVariable(dataOutputStream, name, String.valueOf(value));
    }

    public static void writeVariable(DataOutputStream dataOutputStream, String name, boolean value) throws IOException
    {
        writeVariable(dataOutputStream, name, String.valueOf(value));
    }


    // Write out flag / condition details
    public static class NameVal
    {
        int fVal;
        String fName;
        
        NameVal(int val, String name)
        {
            fVal = val;
            if (fVal < 0) { fVal = Math.abs(fVal); }  // Make negative values positive
            fName = name;
        }
    }
    
    
    public static void writeFlagDetails(DataOutputStream dataOutputStream, String name, int val, NameVal[] constants) throws IOException
    {
        beginStructure(dataOutputStream, String.format("%s = 0x%08X", name, val)); //$NON-NLS-1$
        writeFlagDetailsCommon(dataOutputStream, val, 8, constants); 
        endStructure(dataOutputStream);
    }
    

    public static void writeFlagDetails(DataOutputStream dataOutputStream, String name, byte val, NameVal[] constants) throws IOException
    {
        beginStructure(dataOutputStream, String.format("%s = 0x%02X", name, val)); //$NON-NLS-1$
        writeFlagDetailsCommon(dataOutputStream, val, 2, constants);
        endStructure(dataOutputStream);
    }

    public static void writeFlagDetails(DataOutputStream dataOutputStream, String name, short val, NameVal[] constants) throws IOException
    {
        beginStructure(dataOutputStream, String.format("%s = 0x%04X", name, val)); //$NON-NLS-1$
        writeFlagDetailsCommon(dataOutputStream, val, 4, constants);
        endStructure(dataOutputStream);
    }

    public static void writeFlagDetailsCommon(DataOutputStream dataOutputStream, int val, int flagLen, NameVal[] constants) throws IOException
    {
        for (int n = 0; n < constants.length; n++)
        {
            boolean enabled = (val & constants[n].fVal) != 0;

            String name = String.format("0x%0" + flagLen + "X %s %s", constants[n].fVal, (enabled?"*":" "), constants[n].fName); //$NON-NLS-1$ //$NON-NLS-2
            dataOutputStream.write(String.format("<" + ELEMENT_VARIABLE + "><![CDATA[%s]]></" + ELEMENT_VARIABLE + ">", name).getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
        }
    }
    
    
    public static String getAttrbuteName(Class<?> classToSearch, String regex, int val)
    {
        Field[] f = classToSearch.getFields();
        try 
        {
            for (int n = 0; n < f.length; n++)
            {
                if (f[n].getName().matches(regex))
                {
                    if (f[n].getInt(f[n]) == val)
                    {
                        return f[n].getName() + "  (" + val +")"; //$NON-NLS-1$ //$NON-NLS-2$ 
                    }
                }
            }
        }
        catch (IllegalAccessException e) { /* ignored */ }
        return Integer.toString(val);
    }
    
    public static String getAttrbuteName(NameVal[] constants, int val)
    {
        for (int n = 0; n < constants.length; n++)
        {
                if (constants[n].fVal == val)
                {
                    return constants[n].fName + "  (" + val +")";  //$NON-NLS-1$ //$NON-NLS-2$ 
                }
        }
        return Integer.toString(val);
    }

    
    public static void writeBytes(DataOutputStream dos, String name, byte[] bytes, int startOffset) throws IOException
    {
        DataOutputStream strm = dos;
        
        beginStructure(strm,  name); //$NON-NLS-1$

        //write the data.
        int rows = (bytes.length / 16);
        rows += (bytes.length % 16 > 0) ? 1 : 0;
        
        StringBuilder line = new StringBuilder();
        StringBuilder text = new StringBuilder(16);
        byte singleByte[] = new byte[1];
        
        int offset = 0;
        for (int r = 0; r < rows; r++)
        {
            text.setLength(0);
            line.setLength(0);
            
            line.append( "<" + ELEMENT_VARIABLE + " " + ATTRIBUTE_NAME + "=\"");
            line.append(String.format("0x%03X", offset + startOffset));              
            line.append("\"><![CDATA[");  //$NON-NLS-1$
            
            //Print Bytes with a space every 4 bytes for readability
            for (int j = 0; j < 16; j++)
            {
                if (j != 0 && j % 4 == 0)
                {
                    text.append(" "); //$NON-NLS-1$
                    line.append(" "); //$NON-NLS-1$
                }
                
                if (offset < bytes.length)
                {
                    byte b = bytes[offset];
                    
                    //build text record equivalent and change non-printable to period (.)
                    if (b < 0 || Character.isISOControl(b) ) 
                    {
                        text.append("."); //$NON-NLS-1$
                    }
                    else
                    {
                        //Attempt to display UTF-8
                        singleByte [0] = b;
                        text.append(new String(singleByte, "UTF-8")); //$NON-NLS-1$
                    }
                    
                    // write hex
                    line.append(String.format("%02X ", bytes[offset++])); //$NON-NLS-1$
                }
                else
                {
                    text.append("."); //$NON-NLS-1$
                    line.append(" __"); //$NON-NLS-1$
                }
            }

            //write text
            line.append("  ").append(text); //$NON-NLS-1$

            line.append("]]></" + ELEMENT_VARIABLE + ">"); //$NON-NLS-1$
            strm.write(line.toString().getBytes("UTF-8")); //$NON-NLS-1$
        }

       endStructure(strm);
    }
}
