/*
 * Resolves debug-location providers, such as stack frames, to source elements for the Eclipse
 * source lookup director, and wraps each hit in a PDTLookupResult that carries the debug target,
 * the view file and the original object. Every entry point first maps the provider's view file
 * onto its part's current view through getCurrentViewFile, which asks the debug engine to switch
 * views. findSourceElements returns early for terminated targets, undebuggable frames, view files
 * that need no source and lookup overrides. Otherwise it pushes the view file into every
 * ViewFileSourceContainer, including nested ones, before the superclass search runs through
 * findSource. When the containers change, sourceContainersChanged fires a content event on a
 * suspended top frame so that lookup runs again.
 */
package com.ibm.debug.pdt.core.sourcelocator;

import com.ibm.debug.pdt.internal.core.IDebugLocationProvider;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.EngineConnectionException;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.Location;
import com.ibm.debug.pdt.internal.core.model.StackFrame;
import com.ibm.debug.pdt.internal.core.model.View;
import com.ibm.debug.pdt.internal.core.model.ViewFile;
import com.ibm.debug.pdt.internal.core.sourcelocator.PDTLookupResult;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;

/**
 * A source lookup participant that locates the source elements for ViewFiles.
 */
public class PDTSourceLookupParticipant extends AbstractSourceLookupParticipant
{
    /**
     * Returns the base file name of the current-view file, or null when the object is not a
     * location provider or has no view file.
     */
    public String getSourceName(Object source) throws CoreException
    {
        // get the base file name of the ViewFile representing the source
        if (source instanceof IDebugLocationProvider)
        {
            ViewFile viewFile = ((IDebugLocationProvider)source).getViewFile();
            // Map to the current view first so the name matches what is displayed; the mapping
            // passes null through.
            viewFile = this.getCurrentViewFile(viewFile);            

            if (viewFile != null)
                return viewFile.getBaseFileName();
        }
        return null;
    }

    /**
     * Same mapping as getSourceName, but returns the full file name instead of the base name.
     */
    public String getQualifiedSourceName(Object source)
    {
        // get the fully-qualified file name of the ViewFile representing the source
        if (source instanceof IDebugLocationProvider)
        {
            ViewFile viewFile = ((IDebugLocationProvider)source).getViewFile();
            viewFile = this.getCurrentViewFile(viewFile);            

            if (viewFile != null)
                return viewFile.getFileName();
        }
        return null;
    }

    @Override
    public Object[] findSourceElements(Object source) throws CoreException
    {
        if (PDTCorePlugin.fModel)
            PDTCoreUtils.logString(this, ".findSourceElements(" + source.toString() + ")");
        
        // Default the target to null.  Set it for later use.        
        IDebugTarget target = null;
        ViewFile viewFile = null;

        if (source instanceof IDebugLocationProvider)
        {
            target = ((IDebugLocationProvider)source).getDebugTarget();
            
            // A missing or terminated target ends lookup before any engine request is made.
            if (target == null || target.isTerminated())
                return EMPTY;

            viewFile = ((IDebugLocationProvider)source).getViewFile();
            viewFile = this.getCurrentViewFile(viewFile);

            if (viewFile == null)
            {
            	// the stack frame could be undebuggable, in which case the result
            	// carries no view file and only the current location is shown
            	if (source instanceof StackFrame && !((StackFrame) source).isDebuggable())
            	{
            		// A null view file tells consumers to show only the current location, not a
            		// source file.
            		PDTLookupResult result = new PDTLookupResult(target, null, source);
            		return new Object[] {result};
            	}
            	
                PDTCoreUtils.logString(this, ".findSourceElements(" +
                                            source.toString() +
                                            "):  location could not be found for object type");
                return EMPTY;
            }

            // A view file that needs no source is shown from engine content, so it is checked
            // against the engine instead of the containers; a lost connection or a failed check
            // yields no result.
            if (!viewFile.isSourceRequired())
            {
                boolean verified;
            	try
                {
                	verified = viewFile.verify();
                }
                catch (EngineConnectionException e)
                {
                    return EMPTY;
                }

                if (verified)
                {
                    PDTLookupResult result = new PDTLookupResult(target, viewFile, source);
                    return new Object[] {result};
                }

            	return EMPTY;
            }
            
            // An override bypasses the containers and is returned as is, not wrapped in a
            // PDTLookupResult.
            if (viewFile.isLookupOverride())
            {
                return new Object[] {viewFile.getLookupOverride()};
            }

            // load the ViewFile into any source containers that need it
            initViewFileSourceContainers(getSourceContainers(), viewFile);

            // call super to find the source elements representing the source
            Object[] foundElements = findSource(source);
            // On a miss, the editor file is cleared and a result with a null element is still
            // returned, so the caller keeps the target and view file; a failure while clearing is
            // only logged at INFO.
            if (foundElements.length == 0)
            {
                try
                {
                    viewFile.setEditorFile(null);
                }
                catch (Exception exception)
                {
                    PDTCoreUtils.logString(this, "Error nullifying the editor content after failed source lookup.", Status.INFO, exception);
                }
                
                PDTLookupResult result = new PDTLookupResult(target, viewFile, source, null);
                return new Object[] {result};
            }

            // One result per found element, in the order the containers produced them.
            Object[] results = new Object[foundElements.length];
            for (int i = 0; i < foundElements.length; i++)
            {
                // keep track of the target, view file and source together with
                // each element found
                results[i] = new PDTLookupResult(target,  viewFile, source, foundElements[i]);
            }
            return results;
        }
        else
        {
            PDTCoreUtils.logString(this, ".findSourceElements(" +
                                        source.toString() +
                                        "):  object type is not supported");
            return EMPTY;
        }
    }

    /**
     * A thin public hook onto the superclass search, which takes the name from getSourceName and
     * queries the director's containers.
     */
    public Object[] findSource(Object source) throws CoreException
    {
    	return super.findSourceElements(source); 
    }
    
    /**
     * Loads the view file into any view file source containers contained
     * within the given source containers.
     */
    private void initViewFileSourceContainers(ISourceContainer[] containers, ViewFile vf) throws CoreException
    {
        // Composites are walked depth-first before the container itself is checked, so nested view
        // file containers receive the file too; this must run before findSource, since those
        // containers answer from the file set here.
        for (int i = 0; i < containers.length; i++)
        {
            ISourceContainer container = containers[i];
            if (container.isComposite())
            {
                initViewFileSourceContainers(container.getSourceContainers(), vf);
            }
            
            if (container instanceof ViewFileSourceContainer)
            {
                ViewFileSourceContainer vfsc = (ViewFileSourceContainer)container;
                vfsc.setViewFile(vf);
            }
        }
    }

    /**
     * Returns a viewfile that is the current view.
     */
    private ViewFile getCurrentViewFile(ViewFile viewFile)
    {
        // Null passes through, which is how callers detect a provider without a view file.
        if (viewFile == null)
            return null;

        View currentView = viewFile.getPart().getCurrentView();
        // Already in the current view: nothing to translate.
        if (viewFile.getView() == currentView)
            return viewFile;

        DebugEngine dbgEngine = currentView.getDebugEngine();
        try
        {
            // The engine translates a location at the file's first line into the current view, and
            // the file of the translated location is returned; if the engine rejects the request,
            // the original file is kept.
            Location newLoc = dbgEngine.switchView(new Location(viewFile, viewFile.getFirstLineNumber()), currentView.getViewInformation());
            return newLoc.getViewFile();
        }
        catch (EngineRequestException e)
        {
            return viewFile;
        }
    }

    public void sourceContainersChanged(ISourceLookupDirector director)
    {
        IDebugTarget target = PDTCorePlugin.getDebugTarget(director);
        // A director not tied to any debug target has no frames to refresh.
        if (target == null)
        {
            return;
        }

        boolean targetHasSuspendedThread = false;
        try
        {
            IThread[] threads = target.getThreads();
            // Only the first suspended thread that has frames is refreshed; suspended threads
            // without frames are skipped.
            for (IThread thread : threads)
            {
                if (thread.isSuspended())
                {
                    targetHasSuspendedThread = true;
                    if (thread.hasStackFrames())
                    {
                        // Fire a content change event for the top stack frame so
                        // that the lookup is tried again based on the new settings.
                        ((DebugElement)thread.getTopStackFrame()).fireChangeEvent(DebugEvent.CONTENT);
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Failures are logged only after a suspended thread was seen; an error from getThreads
            // itself is dropped.
            if (targetHasSuspendedThread)
            {
                // something went wrong, log it
                PDTCoreUtils.logString(this, ".sourceContainersChanged(): failed to fire a change event for the top stack frame of the current thread", Status.WARNING, e);
            }
        }
    }
}
