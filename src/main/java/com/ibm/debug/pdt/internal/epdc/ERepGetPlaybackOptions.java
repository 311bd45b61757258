/*
 * Reads one playback option record from an EPDC reply buffer (an id, an offset to its name string,
 * a type code, then 32 skipped bytes) and classifies options by type code. The static helpers
 * split an option array into program options, whose types are launch types, and global options,
 * which are the rest. A caller stores the chosen value through the setters, since the stream
 * carries none, and writeEPDC dumps the id, the name and a type label.
 */
package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ERepGetPlaybackOptions extends EPDC_Structures
{
    private int fId;

    private EStdString fName;

    private int fType;
    
    private String fStringValue;
    
    private boolean fBooleanValue;
    
	/**
	 * Keeps options whose type is not a launch type, so 0, 1, 2 and any out-of-range code. A null
	 * array gives an empty list, never null.
	 */
	public static List<ERepGetPlaybackOptions> getGlobalOptions(ERepGetPlaybackOptions[] options) {
		List<ERepGetPlaybackOptions> list = new ArrayList<ERepGetPlaybackOptions>();
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				if (!isLaunchType(options[i].getType())) {
					list.add(options[i]);
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * Complement of getGlobalOptions: for options typed {0, 3, 5}, only the 3 and 5 entries are
	 * returned.
	 */
	public static List<ERepGetPlaybackOptions> getProgramOptions(ERepGetPlaybackOptions[] options) {
		List<ERepGetPlaybackOptions> list = new ArrayList<ERepGetPlaybackOptions>();
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				if (isLaunchType(options[i].getType())) {
					list.add(options[i]);
				}
			}
			return list;
		}
		return list;
	}
	
	/**
	 * Codes 3, 4 and 5 count as launch types.
	 */
	public static boolean isLaunchType(int type) {
		if (type == 3 || type == 5 || type == 4) {
			return true;
		}
		return false;
	}

	/**
	 * Codes 2 and 5 count as list types.
	 */
	public static boolean isListType(int type) {
		if (type == 5 || type == 2) {
			return true;
		}
		return false;
	}
	
	/**
	 * Codes 1 and 4 count as string types.
	 */
	public static boolean isStringType(int type) {
		if (type == 4 || type == 1) {
			return true;
		}
		return false;
	}

	
	/*
    * Creates a new reply object from the EPDC command stream. Stream is
    * positioned after header data.
    */
    public ERepGetPlaybackOptions(byte buffer[], DataInputStream in, EPDC_EngineSession theSession) throws IOException
    {
        super(buffer, in, theSession);
        
        fId = in.readInt();
        // The name is an offset into the whole reply buffer; zero or a negative value leaves fName
        // null.
        int nameOffset = in.readInt();
        if (nameOffset > 0) 
        {
            fName = new EStdString(new OffsetDataInputStream(buffer, nameOffset), theSession);   
        }
        fType = in.readInt();
        
        // Skip the remaining 32 bytes of the structure
        in.skipBytes(32);
        
        // A bad name or type is only logged at level 4; the object is still built, so callers may
        // get a null name or a type outside 0 to 5.
        if(fName == null || fName.toString().trim().length() == 0)
        {
            PDTCoreUtils.logString(this,"Invalid Playback option name returned from debug engine:"+theSession.getEngineLabel(),4);
        }
        if(fType < 0 || fType > 5)
        {
            PDTCoreUtils.logString(this,"Invalid Playback option type returned from debug engine:"+theSession.getEngineLabel()+":"+fType,4);
        }
    }
    
    /**
     * Two options are equal when their ids match, whatever their names, types or stored values.
     */
    public boolean equals(Object other)
    {
        if (other instanceof ERepGetPlaybackOptions)
        {
            ERepGetPlaybackOptions otherOption = (ERepGetPlaybackOptions)other;            
            if (otherOption.getId() == fId)
            {
                return true;
            }
            return false;
        }
        else
        {
            return super.equals(other);
        }
    }

	public boolean getBooleanValue() {
		return fBooleanValue;
	}

	public int getId() {
		return fId;
	}

	public EStdString getName() {
		return fName;
	}

	public String getStringValue() {
		return fStringValue;
	}

	public int getType() {
		return fType;
	}

	public void setBooleanValue(boolean value) {
		fBooleanValue = value;
	}

	public void setStringValue(String value) {
		fStringValue = value;
	}

	
	public void writeEPDC(DataOutputStream out) throws IOException 
    {
        final EPDC_DumpUtils.NameVal[] TYPES = {
            new EPDC_DumpUtils.NameVal(0, "boolean"),
            new EPDC_DumpUtils.NameVal(3, "boolean_launch"),
            new EPDC_DumpUtils.NameVal(2, "boolean_list"),
            new EPDC_DumpUtils.NameVal(5, "boolean_list_launch"),
            new EPDC_DumpUtils.NameVal(1, "booleanStringLaunch"),
            new EPDC_DumpUtils.NameVal(4, "boolean_list_launch")
        };
        
    	EPDC_DumpUtils.writeVariable(out, "Plaback_Option_ID",fId);
		EPDC_DumpUtils.writeVariable(out, "Plaback_Option_Name",fName);
		// The raw type code is written as the matching label from TYPES.
		EPDC_DumpUtils.writeVariable(out, "Plaback_Option_Type", EPDC_DumpUtils.getAttrbuteName(TYPES,fType));
    }

    public String getDescription()
    {
        return "Playback options";
    }

}
