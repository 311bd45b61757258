package com.ibm.debug.pdt.internal.epdc;

/**
 * Request to start playback.
 */
public class EReqPlaybackStart extends EReqPlayback
{
    /**
     * Constructor
     * @param session current session
     * @param memory
     * @param options
     */
    public EReqPlaybackStart(EPDC_EngineSession session, int memory, EReqPlaybackOptions[] options)
    {
        // Type 1 is start; memory and options go to the engine and appear in the dump.
        super(session, 1, memory, options);
    }
}
