package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PICLMessages;

/**
 * This exception is thrown when a request on the engine is not supported
 * because of engine capabilities.  
 */
public class EngineRequestUnsupportedException extends EngineRequestException {

	private static final long serialVersionUID = 20090619L;

	/**
	 * Carries only the fixed feature-not-supported message; no engine reply is attached.
	 */
	EngineRequestUnsupportedException() {
		super(PICLMessages.FeatureNotSupported);
	}
}
