package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EStdGlobalVariable;

/**
 * The <code>GlobalVariable</code> class is Global variable object for the debugger
 */
public class GlobalVariable extends DebugModelObject
{
    private EStdGlobalVariable fGlobalVariable;

    public GlobalVariable(EStdGlobalVariable globalVariable, DebugEngine debugEngine)
    {
        super(debugEngine);

        fGlobalVariable = globalVariable;
    }

    // Returns the expression for the global variable
    public String getExpression()
    {
        return fGlobalVariable.getGlobalExpression();
    }

    // Returns the name of the global variable
    public String getName()
    {
        return fGlobalVariable.getGlobalName();
    }
    
    protected void doCleanupDetails()
    {
        // do nothing
    }
}
