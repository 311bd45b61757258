package com.ibm.debug.pdt.internal.core.model;

import java.io.Serializable;

public class Representation extends DebugModelObject implements Serializable
{
	private String _name;
	private short _index;
	private static final long serialVersionUID = 20050314L;

	Representation( String name, short index, DebugEngine debugEngine )
	{
		super( debugEngine );
		_name = name;
		_index = index;
	}

	/**
	 * Get the representation index
	 * @return the representation index
	 */
	public short getIndex()
	{
		return _index;
	}	
	
	/**
	 * Get the name of this representation (eg "Decimal")
	 * @return the name
	 */
	public String getName()
	{
		return _name;
	}	
	
	/**
	 * Compare two representations
	 * @return true if they are equal
	 */
	public boolean equals( Object obj )
	{
		// Equality and hashCode use only the index, so representations with different names but
		// the same index are equal.
		if ( obj instanceof Representation )
		{
			if ( ((Representation) obj).getIndex() == getIndex() )
				return true;
		}

		return false;
	}
	
	public int hashCode()
	{
		return getIndex();
	}

	protected void doCleanupDetails() 
	{
	}
}
