/*
 * A LINE-category filter; unlike the module and file kinds, it keeps the given line attribute.
 */
package com.ibm.debug.pdt.internal.epdc;

public class ECCLineFilter extends ECCFilter
{
	protected ECCLineFilter(boolean include, String filter,
			String lineAttribute) {
		super(include, TYPE.LINE, filter, lineAttribute);
	}

	@Override
	public String getDescription()
	{
	    return "Line filter";
	}
}
