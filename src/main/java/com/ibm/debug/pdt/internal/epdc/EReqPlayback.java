/*
 * Reads and writes a playback request made of a request type, a memory value and an array of
 * options. A received message takes its fixed fields from the header stream and its options from
 * an absolute offset in the whole buffer. An outgoing message writes the fixed fields, then each
 * option's fixed part, then every option string; getFixedLen and getVarLen give the sizes of these
 * parts. writeEPDC and getDescription turn the request type into readable text.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request to start, stop, update or query playback.
 */
public class EReqPlayback extends EPDC_Request
{
    private int fRequestType;
    private int fMemory;
    private EReqPlaybackOptions[] fOptions;
    
    /**
     * The fixed part is 4 reserved bytes, four ints (16 bytes) and 32 reserved bytes, so 4 + 16 +
     * 32 = 52.
     */
    private static final int FIXED_LENGTH = 52;
    
    /**
     * Constructor for a received message.
     * @param bytes buffer containing entire message
     * @param in inputstream that has read the header from the message
     * @param session current session
     * @throws IOException
     */
    EReqPlayback(byte[] bytes, DataInputStream in, EPDC_EngineSession session) throws IOException
    {
        super(bytes, in, session);
        // An empty array, not null, lets getVarLen, output and writeEPDC loop safely when the
        // offset is 0.
        fOptions = new EReqPlaybackOptions[0];
        
        in.skipBytes(4);
        
        fRequestType = in.readInt();
        int numOptions = in.readInt();
        fMemory = in.readInt();
        // This is the absolute position of the first option in bytes; 0 means the message carries
        // no options.
        int offset = in.readInt();
        
        if (offset != 0)
        {
            DataInputStream optionsStream = new OffsetDataInputStream(bytes, offset);
            // A negative count gives an empty array, and the loop below then runs zero times.
            fOptions = new EReqPlaybackOptions[Math.max(numOptions, 0)];
            
            for (int i = 0; i < numOptions; i++)
            {
                // All options are read one after another from one stream, so each one starts where
                // the previous option's fixed part ended.
                fOptions[i] = new EReqPlaybackOptions(bytes, optionsStream, session);
            }
        }
        
        // Skipping the trailing reserved bytes leaves the header stream at the end of this
        // request's fixed part.
        in.skipBytes(32);
    }

    /**
     * Constructor.
     * @param session current debug session
     * @param requestType
     */
    EReqPlayback(EPDC_EngineSession session, int requestType)
    {
        this(session, requestType, 0, null);
    }
    
    /**
     * Constructor.
     * @param session current debug session
     * @param requestType
     * @param memory
     * @param options
     */
    EReqPlayback(EPDC_EngineSession session, int requestType, int memory, EReqPlaybackOptions[] options)
    {
        super(IEPDCConstants.Remote_Playback, session);
        fOptions = new EReqPlaybackOptions[0];
        fRequestType = requestType;
        fMemory = memory;
        if (options != null)
        {
            fOptions = options;
        }
    }

    @Override
    int getFixedLen()
    {
        return super.getFixedLen() + FIXED_LENGTH;
    }

    @Override
    int getVarLen()
    {
        int len = super.getVarLen();
        
        for (EReqPlaybackOptions option : fOptions)
        {
            len += getTotalBytes(option);
        }
        
        return len;
    }

    @Override
    void output(DataOutputStream out) throws IOException
    {
        super.output(out);
        
        // The first option goes right after the fixed length plus the parent's variable data.
        int runningOffset = getFixedLen() + super.getVarLen();
        
        out.write(new byte[4]);
        out.writeInt(fRequestType);
        out.writeInt(fOptions.length);
        out.writeInt(fMemory);
        
        if (fOptions.length == 0)
        {
            // A zero offset tells the receiver there are no options, matching its offset != 0
            // check.
            out.writeInt(0);
        }
        else
        {
            out.writeInt(runningOffset);
        }
        
        // The options go after the fixed part ends, one after another as the receiving
        // constructor reads them; their strings follow the last option.
        out.write(new byte[32]);
        
        // Strings start after every option's fixed part; for example, two options of fixed length
        // F put the first string at runningOffset + 2F.
        int stringOffset = runningOffset;
        for (EReqPlaybackOptions option : fOptions)
        {
            stringOffset += option.getFixedLen();
        }
        for (EReqPlaybackOptions option : fOptions)
        {
            // Each call returns its string's length, which moves stringOffset on so the next
            // option points past it.
            stringOffset += option.output(out, stringOffset);
        }
        for (EReqPlaybackOptions option : fOptions)
        {
            // Strings must be written in the same order in which their offsets were handed out
            // above.
            option.outputString(out);
        }
    }

    @Override
    public void writeEPDC(DataOutputStream out) throws IOException
    {
        // 1 = start, 4 = query, 3 = update, 2 = stop
        final EPDC_DumpUtils.NameVal PLAYBACK_REQUEST_TYPES[] =
        {
            new EPDC_DumpUtils.NameVal(1, "Start playback"),
            new EPDC_DumpUtils.NameVal(4, "Query playback"),
            new EPDC_DumpUtils.NameVal(3, "Update playback"),
            new EPDC_DumpUtils.NameVal(2, "Stop playback")
        };
        
        EPDC_DumpUtils.writeVariable(out, "RequestType", EPDC_DumpUtils.getAttrbuteName(PLAYBACK_REQUEST_TYPES, fRequestType));
        // Only start (1) and update (3) show memory and options in the dump.
        if(fRequestType==1||fRequestType==3)
        {
            EPDC_DumpUtils.writeVariable(out, "Memory", fMemory);

            EPDC_DumpUtils.beginStructure(out, "Playback Options");
            for (int i = 0; i < fOptions.length; i++)
            {
                EPDC_DumpUtils.beginStructure(out, "Index[" + i + "]");
                fOptions[i].writeEPDC(out);
                EPDC_DumpUtils.endStructure(out);
            }
            EPDC_DumpUtils.endStructure(out);
        }
    }

    @Override
    public String getDescription()
    {
        switch (fRequestType)
        {
            case 1:  return "Start playback";
            case 4:  return "Query playback";
            case 3:  return "Update playback";
            case 2:  return "Stop playback";
            default:  return "**unknown playback type**";
        }
    }
}
