package com.ibm.debug.pdt.internal.epdc;

/**
 * Request to update playback.
 */
public class EReqPlaybackUpdate extends EReqPlayback
{
    /**
     * Constructor.
     * @param session current session
     * @param memory
     * @param options
     */
    public EReqPlaybackUpdate(EPDC_EngineSession session, int memory, EReqPlaybackOptions[] options)
    {
        // Type 3 is update; like start, it carries memory and options.
        super(session, 3, memory, options);
    }
}
