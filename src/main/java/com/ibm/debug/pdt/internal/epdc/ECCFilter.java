/*
 * Base for filters that include or exclude items by module, file or line. It holds the category,
 * pattern, optional line attribute and include flag that each subclass sets through the protected
 * constructor.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class ECCFilter extends EPDC_Structures
{
	public enum TYPE
	{
	  	MODULE,
	    FILE,
	    LINE
	};
	
	private TYPE fCategory;
	private String fFilter;
	/**
	 * Only line filters pass a value here; module and file filters pass null.
	 */
	private String fLineAttribute;
	private boolean fInclude;
	 
    
    protected ECCFilter(boolean include, TYPE category, String filter, String lineAttribute) 
    {
        
        fCategory = category;
        fFilter = filter;
        fLineAttribute = lineAttribute;
    	fInclude = include;
    }

    public ECCFilter(byte[] header, DataInputStream dis, EPDC_EngineSession session)
    {
        super(header, dis, session);
    }

    @Override
    public void writeEPDC(DataOutputStream dos) throws IOException 
    {
    }

    @Override
    public String getDescription()
    {
        return "CC filter";
    }

}
