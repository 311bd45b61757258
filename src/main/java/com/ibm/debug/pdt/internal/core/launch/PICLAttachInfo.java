package com.ibm.debug.pdt.internal.core.launch;

import com.ibm.debug.pdt.internal.core.EngineParameters;

/**
 * Implementation for PICL attach startup parameters.
 */
public class PICLAttachInfo
       extends PICLAbstractStartupInfo
       implements IPICLAttachInfo
{
    private String fProcessID;
    private String fProcessPath;
    /**
     * fKey stays 0 until setKey is called.
     */
    private int fKey;

    /**
     * Constructor PICLAttachInfo
     */
    public PICLAttachInfo( )
    {
        super();
        // Without engine parameters the startup behaviour is -1 and the process ID stays null.
        setStartupBehaviour( -1);
    } // constructor

    /**
     * Constructor PICLAttachInfo
     * Should use EngineParameter to retrieve the info 
     * to create this object.
     * @param engineParms
     */
    public PICLAttachInfo(EngineParameters engineParms)
    {
      super(engineParms);		
      setStartupBehaviour(engineParms.getAttachStartupBehaviour());	
      // Only the process ID comes from the parameters. Process path and key keep null and 0 until
      // their setters are called.
      fProcessID = engineParms.getProcessID();      
    }

    /**
     * @param string
     */
    public void setProcessID(String string)
    {
        fProcessID = string;
    } // setProcessID

    /**
     * @return the process ID
     */
    public String getProcessID() 
    {
        return fProcessID;
    } // getProcessID

    /**
     * Always returns true, since this is an attach debuggee startup info.
     * @return boolean. 
     */
    public boolean isAttach()
    {
        return true;
    } // isAttach

    public void setProcessPath(String string)
    {
        fProcessPath = string;
    } // setProcessPath

    public String getProcessPath() 
    {
        return fProcessPath;
    } // getProcessPath

    public void setKey(int key)
    {
        fKey = key;
    } // setKey

    public int getKey() 
    {
        return fKey;
    } // getKey

    /**
     * The attach parms should contain the PID if attach
     * @param parms
     */
    public void setEngineParms(EngineParameters parms)
    {
        // The parent stores the shared parameters first. The process ID is then re-read so it
        // follows the new parameters.
        super.setEngineParms(parms);
        setProcessID((parms).getProcessID());
    } // setEngineParms

}
