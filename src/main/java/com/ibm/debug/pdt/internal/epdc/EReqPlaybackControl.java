package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The request is sent from the debugger to the debug engine to control the debug engine's state while it is in playback mode.
 */
public class EReqPlaybackControl extends EPDC_Request
{
    /**
     * 4 reserved + control 4 + 32 reserved = 40 bytes.
     */
    private static final int FIXED_LENGTH = 40;
    private int _control;

    /**
     * Constructor.
     * @param session current debug session
     * @param control
     */
    public EReqPlaybackControl(EPDC_EngineSession session, int control)
    {
        super(IEPDCConstants.Remote_PlaybackControl, session);
        _control = control;
    }

    /**
     * Constructor for a received message.
     *   
     * @param bytes buffer containing entire message
     * @param in inputstream that has read the header from the message
     * @param session current session
     * @throws IOException
     */
    EReqPlaybackControl(byte[] bytes, DataInputStream in, EPDC_EngineSession session) throws IOException
    {
        super(bytes, in, session);
        
        // Reserved fields are consumed in the same order output writes them.
        in.read(new byte[4]);
        _control = in.readInt();
        
        in.read(new byte[32]);
    }

    @Override
    int getFixedLen()
    {
        return super.getFixedLen() + FIXED_LENGTH;
    }

    @Override
    void output(DataOutputStream out) throws IOException
    {
        super.output(out);
        
        out.write(new byte[4]); // reserved
        out.writeInt(_control);
        
        out.write(new byte[32]); // reserved
    }

    @Override
    public void writeEPDC(DataOutputStream out) throws IOException
    {
        // 1 = move back, 2 = move forward, 3 = resume debug
        final EPDC_DumpUtils.NameVal CONTROL_TYPES[] =
        {
            new EPDC_DumpUtils.NameVal(1, "Playback Move Back"),
            new EPDC_DumpUtils.NameVal(2, "Playback Move Forward"),
            new EPDC_DumpUtils.NameVal(3, "Resume Debug")
        };
            
        EPDC_DumpUtils.writeVariable(out, "Control", EPDC_DumpUtils.getAttrbuteName(CONTROL_TYPES, _control));
    }

    @Override
    public String getDescription()
    {
        return "Playback control";
    }
}
