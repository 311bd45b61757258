/*
 * Abstract base for items carried inside change packets. Each subclass supplies getPacketID, while
 * lengths, output and formatted output are fixed here as empty.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class EPDC_ChangeItem extends EPDC_Base
{
    EPDC_ChangeItem()
    {
    }

    EPDC_ChangeItem(EPDC_EngineSession e)
    {
        super(e);
    }

    EPDC_ChangeItem(byte[] bytes, EPDC_EngineSession engineSession)
    {
        super(bytes, engineSession);
    }

    @Override
    final void output(DataOutputStream os) throws IOException
    {
    }


    @Override
    final int getVarLen()
    {
        // With zero lengths, getTotalBytes stays 0 unless setTotalBytes is called, so
        // writeOffsetOrZero writes a 0 offset.
        return 0;
    }


    @Override
    final int getFixedLen()
    {
        return 0;
    }

    @Override
    public String getPacketType()
    {
        return "Change item";
    }

    abstract int getPacketID();

    
    // Change items produce no formatted output of their own
    @Override
    public final void writeFormattedEPDC(DataOutputStream ddos, boolean dumpHex) throws IOException
    {        
    }

}
