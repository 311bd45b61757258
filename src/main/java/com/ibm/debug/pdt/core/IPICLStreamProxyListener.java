/*
 * Listener that receives a string together with an associated object.
 */
package com.ibm.debug.pdt.core;

public interface IPICLStreamProxyListener {
	
	public void write(java.lang.String string, java.lang.Object object);

}
