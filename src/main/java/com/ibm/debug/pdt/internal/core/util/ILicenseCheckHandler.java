package com.ibm.debug.pdt.internal.core.util;

/*
 * Responsible for checking if a product has a valid license
 */
public interface ILicenseCheckHandler {
	/*
	 * @return true if the product is licensed
	 */
	public boolean isLicenseValid();
}
