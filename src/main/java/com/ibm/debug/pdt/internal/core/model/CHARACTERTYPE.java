/*
 * Type-safe set of character categories in which each constant is a distinct instance, so values
 * are told apart by reference identity.
 */
package com.ibm.debug.pdt.internal.core.model;

public class CHARACTERTYPE
{
    /**
     * Instances carry no data; only their identity distinguishes them.
     */
    public static final CHARACTERTYPE INVALIDCHAR = new CHARACTERTYPE();
    public static final CHARACTERTYPE ALPHA       = new CHARACTERTYPE();
    public static final CHARACTERTYPE NUMERIC     = new CHARACTERTYPE();
    public static final CHARACTERTYPE DASH        = new CHARACTERTYPE();
    public static final CHARACTERTYPE AMPERSAND   = new CHARACTERTYPE();
    public static final CHARACTERTYPE UNDERSCORE  = new CHARACTERTYPE();
}
