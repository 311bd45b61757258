package com.ibm.debug.pdt.internal.epdc;

/**
 * This is the re-sync request sent to the debug engine. It is built like the initialize request
 * but carries its own request code.
 */
public class EReqReSync extends EReqInitializeDE {

    /**
     * Constructs the re-sync request from the same arguments as the initialize request.
     * 
     * @param dominantLanguage
     *            the number associated with the language that is considered dominant in this
     *            debugging session see EReqInitializeDE for more info.
     * @param productPrefix
     *            string that identifies what product is making this request
     * @param DESPecificArgs
     *            any debugg engine specific arguments
     * @param remoteSearchPath
     *            folder on the remote system containing the engine
     */
    public EReqReSync(byte dominantLanguage, String productPrefix, String DESPecificArgs,
            String remoteSearchPath, EPDC_EngineSession session) {
        // Builds the full initialize request, so the re-sync request has the same format. Only the
        // request code differs.
        super(dominantLanguage, productPrefix, DESPecificArgs, remoteSearchPath, session);
        // Set the request to be a ReSync request command
        _request_code = IEPDCConstants.Remote_ReSync;
    }

    public String getDescription() {
        return "Resync with the debug engine";
    }
}
