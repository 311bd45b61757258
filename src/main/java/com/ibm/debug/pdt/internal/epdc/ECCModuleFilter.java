/*
 * A MODULE-category filter that takes just an include flag and a pattern, with no line attribute.
 */
package com.ibm.debug.pdt.internal.epdc;

public class ECCModuleFilter extends ECCFilter {
    
    public ECCModuleFilter(boolean include, String filter) 
    {
        super(include, TYPE.MODULE, filter, null);
    }

    @Override
    public String getDescription()
    {
        return "Module filter";
    }
}
