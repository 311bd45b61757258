package com.ibm.debug.pdt.core.sourcelocator;

import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.model.EngineConnectionException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourceContainerType;
import org.eclipse.debug.core.sourcelookup.containers.DefaultSourceContainer;

/**
 * This is a marker source container that will resolve to a viewFile.
 * It is used to provide users the ability to debug in the debug
 * engine window.
 */
public class RemoteEngineContainer extends ViewFileSourceContainer
{
    // The unique id of this container type
    public static final String TYPE_ID = "com.ibm.debug.pdt.core.sourceContainer.RemoteEngine";

    public Object[] findSourceElements(String name) throws CoreException
    {
        // all we need to do is make sure engine is still running
        // by verifying the view file against the engine
        if (fViewFile != null)
        {
            try
            {
                // The verify result is not used. isEngineVerified below decides, and a lost
                // connection gives no elements.
                fViewFile.verify();
            }
            catch (EngineConnectionException e)
            {
                return EMPTY;
            }
            if (fViewFile.isEngineVerified())
            {
                // The result is the view file itself, not a file or storage object.
                Object retList[] = new Object[1];
                retList[0] = fViewFile;
                return retList;
            }
        }
        return EMPTY;
    }

    public String getName()
    {
        String name = PICLLabels.sourcelocation_debugEngine_label;
                
        // append the global engine path when one is known
        if (fViewFile != null)
        {
            String enginePath = fViewFile.getEngineSession().getGlobalEnginePath();
            
            // A null or empty path leaves the bare label. Otherwise the name becomes "label :
            // path".
            if (enginePath != null && enginePath.length() != 0)
            {
                name = name + " : " + enginePath;
            }
        }     
        
        return name;
    }

    public ISourceContainerType getType()
    {
        return getSourceContainerType(RemoteEngineContainer.TYPE_ID);
    }

    /**
     * Returns true if the given default source container contains a RemoteEngineContainer.
     */
    public boolean containsRemoteEngineContainer(DefaultSourceContainer defSrcContainer)
    {
        // A null container, null children or a CoreException all count as not containing one.
        try
        {
            if (defSrcContainer == null)
                return false;
            ISourceContainer[] containers = defSrcContainer.getSourceContainers();
            if (containers == null)
                return false;
            for (int ii=0; ii<containers.length; ii++)
            {
                if (containers[ii] instanceof RemoteEngineContainer)
                    return true;
            }
        }
        catch (CoreException ce)
        {
        }
        return false;
    }

    @Override
    public boolean equals(Object container)
    {
        // Any two RemoteEngineContainers are equal regardless of their view files. A default
        // container that holds one is also treated as equal.
        if (container instanceof RemoteEngineContainer)
            return true;
        if (container instanceof DefaultSourceContainer)
        {
            if (containsRemoteEngineContainer((DefaultSourceContainer) container))
            {
                return true;
            }
        }
        return false;
    }
}
