package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.connection.ConnectionInfo;

import java.net.InetAddress;
import java.util.Vector;

import org.eclipse.debug.core.model.IDebugTarget;

/**
 * Provides an abstraction of a remote server.
 */
public abstract class Host extends DebugModelObject {

	/**
	 * Stays null until the first add.
	 */
	private Vector<DebugEngine>	_debugEngines;
	private Object _address;
	
	Host()
	{
		super(null);
	}
	
	Host( Object address )
	{
		super(null);
		setAddress(address);
	}
	
    /**
     * Factory method for obtaining a new DebugEngine. 
     * This new object will be added to the DebugEngine list
     * @return A new DebugEngine object.
     */
    public DebugEngine getNewDebugEngine(IDebugTarget debugTarget)
    {
     	DebugEngine debugEngine = new DebugEngine(this, debugTarget);
     	// The engine is recorded on this host before it is returned; remove is the only way to
     	// drop it.
     	add(debugEngine);
    	return debugEngine;
    }

	/**
	 * Accessor for the host's address.
	 * @return Address the host's addess. Can be an InetAddress object 
	 * for TCP/IP hosts, String object for pipe hosts etc...
	 */	
	public Object getAddress(){return _address;}

	/**
	 * Used to set the address of the host.
	 * @param address of the host's address. Can be an InetAddress object 
	 * for TCP/IP hosts, String object for pipe hosts etc...
	 */
	void setAddress(Object address){
		// Any other type, including null, is silently ignored and the previous address kept; a new
		// host then has a null address.
		if(address instanceof InetAddress || address instanceof String )
			_address = address;
	}
	
	/**
	 * Loads an engine on this host.
	 * @param engine engine to load
	 * @param product Product information
	 * @param connInfo Connection information
	 * @param cmdLineArgs engine's command line arguments
	 * @return true if engine was loaded
	 */
	public abstract boolean loadEngine(EngineInfo engine, ProductInfo product,
										ConnectionInfo connInfo, EngineArgs cmdLineArgs);
	
	
    // Adds a DebugEngine to list of debug engines on this Host
    void add(DebugEngine debugEngine)
    {
    	if (_debugEngines == null)
    	{
    		_debugEngines = new Vector<DebugEngine>();
    	}
    	
    	_debugEngines.add(debugEngine);
    }
    
    // Removes debug engine from list of debug engines on this Host 
    void remove(DebugEngine debugEngine)
    {
    	// Removing before any engine was added, or an engine not in the list, does nothing.
    	if (_debugEngines != null)
    	{
    		_debugEngines.remove(debugEngine);
    	}
    }

}
