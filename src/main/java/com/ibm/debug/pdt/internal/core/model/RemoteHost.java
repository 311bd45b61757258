/*
 * A Host for remote addresses whose engine loading reports failure without doing any work, and
 * whose cleanup has nothing to release.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.connection.ConnectionInfo;

public class RemoteHost extends Host {

	RemoteHost(Object address) {
		super( address );
	}

	/**
	 * Ignores every argument and returns false, so callers see the engine as not loaded.
	 */
	public boolean loadEngine( EngineInfo debugEngineInfo, ProductInfo productInfo,
								ConnectionInfo connectionInfo, EngineArgs   engineArgs ) {
		return false;
	}
	
	//	**********************************************************************
	//	*
	//	* DebugModelObject methods
	//	*
	//	**********************************************************************
	
	protected void doCleanupDetails() {
		//	Nothing
	}

}
