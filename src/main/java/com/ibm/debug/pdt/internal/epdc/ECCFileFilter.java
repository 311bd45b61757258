/*
 * A FILE-category filter that matches on a file pattern.
 */
package com.ibm.debug.pdt.internal.epdc;

public class ECCFileFilter extends ECCFilter
{
	public ECCFileFilter(boolean include, String filter,
			String lineAttribute) {
		super(include, TYPE.FILE, filter, null);
	}

	@Override
	public String getDescription()
	{
	    return "File filter";
	}
}
