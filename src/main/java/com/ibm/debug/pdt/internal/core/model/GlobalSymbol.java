/*
 * Wraps one global symbol record from the engine, giving its name and turning its coded parameter
 * and type fields into yes or no answers.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EStdGlobalSymbol;

/**
 * The <code>GlobalSymbol</code> class is Global symbol object for the debugger
 */
public class GlobalSymbol extends DebugModelObject
{
    private EStdGlobalSymbol fSymbol;

    public GlobalSymbol(EStdGlobalSymbol symbol, DebugEngine debugEngine)
    {
        super(debugEngine);

        fSymbol = symbol;
    }

    // Returns the name of the symbol
    public String getSymbolName()
    {
        return fSymbol.getSymbolName();
    }

    public boolean getParmsRequired()
    {
        // True only for the PARM_YES code; any other code gives false.
        if (fSymbol.getParmsRequired() == EStdGlobalSymbol.PARM_YES)
            return true;
        else
            return false;

    }

    public boolean isPointer()
    {
        // Each type test checks the same single type code against one constant, so a symbol whose
        // type matches none of them answers false to all three.
        if (fSymbol.getSymbolType() == EStdGlobalSymbol.POINTER)
            return true;
        else
            return false;
    }

    public boolean isPointerList()
    {
        if (fSymbol.getSymbolType() == EStdGlobalSymbol.POINTERLIST)
            return true;
        else
            return false;
    }

    public boolean isXMLString()
    {
        if (fSymbol.getSymbolType() == EStdGlobalSymbol.XMLSTRING)
            return true;
        else
            return false;
    }
    
    protected void doCleanupDetails()
    {
        // do nothing
    }

}
