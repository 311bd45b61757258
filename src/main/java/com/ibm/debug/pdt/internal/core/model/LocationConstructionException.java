/*
 * Checked exception that carries the Location being built when construction failed, so a catcher
 * can still inspect it.
 */
package com.ibm.debug.pdt.internal.core.model;

class LocationConstructionException extends Exception {
    private static final long serialVersionUID = 20060411L;

    private Location fErrorLocation;

    public LocationConstructionException(Location partiallyCreatedLocation) {
        fErrorLocation = partiallyCreatedLocation;
    }

    public Location getErrorLocation() {
        return fErrorLocation;
    }
}
