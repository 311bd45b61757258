/*
 * Holds the outcome of a source lookup: the debug target, the view file, a context object and the
 * source file. All four are set once by a constructor and are only read back through getters.
 */
package com.ibm.debug.pdt.internal.core.sourcelocator;

import com.ibm.debug.pdt.internal.core.model.ViewFile;

import org.eclipse.debug.core.model.IDebugTarget;

public class PDTLookupResult 
{
    private IDebugTarget fDebugTarget;
	private ViewFile fViewFile;
    private Object fSourceFile;
    private Object fContext;

	public PDTLookupResult(IDebugTarget debugTarget, ViewFile viewFile, Object context)
	{
		// When no separate source file is given, the view file also serves as the source file.
		this(debugTarget, viewFile, context, viewFile);
	}    

	public PDTLookupResult(IDebugTarget debugTarget, ViewFile viewFile, Object context, Object sourceFile)
	{
		fDebugTarget = debugTarget;
		fViewFile = viewFile;
		fSourceFile = sourceFile;
		fContext = context;
	}

	public Object getContext()
	{
		return fContext;
	}

	public ViewFile getViewFile()
	{
		return fViewFile;
	}

	public Object getSourceFile()
	{
		return fSourceFile;
	}

	public IDebugTarget getDebugTarget()
	{
		return fDebugTarget;
	}
}
