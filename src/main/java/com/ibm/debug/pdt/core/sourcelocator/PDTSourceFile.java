package com.ibm.debug.pdt.core.sourcelocator;

import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.Location;
import com.ibm.debug.pdt.internal.core.model.ViewFile;
import com.ibm.debug.pdt.internal.core.model.ViewInformation;

/**
 * Source file found during the source element search. It provides access to a Location.
 */
public class PDTSourceFile
{
	/**
	 * The ViewFile object associated with this object.
	 */
	private ViewFile fViewFile = null;
	/**
	 * The source element found for the original object.
	 */
	protected Object fSourceFile = null;
	/**
	 * The original object that is used to seed the search for source of a
	 * particular stack frame.
	 */
	private Object fOriginalObject = null;

	/**
	 * Debug target associated with this source file.
	 */
	private PDTDebugTarget fDebugTarget = null;

	/**
	 * Information about the view being used for this source file.
	 */
	private ViewInformation fViewInformation = null;

	/**
	 * The Location associated with the fOriginalObject. 
	 */
	private Location fLocation = null;
	
	/**
	 * Constructor with all the parameters.
	 */
	public PDTSourceFile (Object originalObject, Object sourceFile, ViewFile viewFile, ViewInformation viewInformation,
							Location location, PDTDebugTarget dbgtgt)
	{
		// Any argument may be null; the lookup participant passes a null source file when no local
		// file was found.
		fOriginalObject = originalObject;
		fSourceFile = sourceFile;
		fViewFile = viewFile;
		fViewInformation = viewInformation;
		fLocation = location;
		fDebugTarget = dbgtgt;
	}

	public Object getOriginalObject()
	{
		return fOriginalObject;
	}
	
	public PDTDebugTarget getDebugTarget()
	{
		return fDebugTarget;
	}

	public Object getSourceFile()
	{
		return fSourceFile;
	}

	public ViewFile getViewFile()
	{
		return fViewFile;
	}

	public ViewInformation getViewInformation()
	{
		return fViewInformation;
	}

	/**
	 * Throws NullPointerException when no view information is set, unlike the plain accessors.
	 */
	public boolean isSourceFile()
	{
		return fViewInformation.isSourceView();
	}
	
	public Location getLocation()
	{
		return fLocation;
	}

	/**
	 * The setters let one instance be reused for a new lookup, with its fields overwritten in
	 * place.
	 */
	public void setLocation(Location location)
	{
		fLocation = location;
	}

	public void setOriginalObject(Object originalObject)
	{
		fOriginalObject = originalObject;
	}

	public void setSourceFile(Object sourceFile)
	{
		fSourceFile = sourceFile;
	}

	public void setViewFile(ViewFile viewFile)
	{
		fViewFile = viewFile;
	}

	public void setViewInformation(ViewInformation viewInformation)
	{
		fViewInformation = viewInformation;
	}

}
