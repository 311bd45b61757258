package com.ibm.debug.pdt.core.sourcelocator;

/**
 * 
 * This interface is implemented by Source Containers that belong to a Remote
 * Engine ViewFileSourceContainer.
 * <p>
 * The path returned by this container is used to locate files that belong to
 * the Remote Engine path.
 * <p>
 * <strong>NOTE</strong>: The path returned by this interface must be local
 * for the same engine which contributes to the source container.
 */
public interface IRemoteEnginePathContainer {
    /**
     * Returns the path to be used to locate files.
     * 
     * @return local path located at the engine
     */
    public String getPath();
}
