/*
 * Signals orb recycler failures as a localized exception. Every constructor hands its message to
 * LocalizedException together with the same resources name, so all instances share one resource
 * lookup.
 */
package com.syrerio.core.mmcd;

import com.syrerio.util.ex.LocalizedException;

/**
 * Localized exception of the orb recycler.
 */
 public class TKSOrbRecyclerException extends LocalizedException {
    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp\n"+
    "\n5698-TKS\n"+
    "\nCopyright Example Corp. 2001 All Rights Reserved\n"+
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)10 1.1 "+
    "orb/src/com/syrerio/core/mmcd/TKSOrbRecyclerException.java, mm_pnd, tks_1.1.0 "+
    "01/04/18 15:57:05 $";


    /**
     * Every constructor passes this name, so changing it changes where the resources of every
     * instance are resolved.
     */
    protected static final String RESOURCES_FILE = "com.syrerio.core.mmcd.TKSInstaller";


    /**
     * The three constructors differ only in the third argument: null, the class path string, or
     * the data array. The fourth argument is always null.
     */
    public TKSOrbRecyclerException(String theMessage) {
        super(theMessage, RESOURCES_FILE, null, null);
    } // constructor()

    public TKSOrbRecyclerException(String theMessage, String classPath) {
        super(theMessage, RESOURCES_FILE, classPath, null);
    } // constructor()

    public TKSOrbRecyclerException(String theMessage, Object[] data) {
        super(theMessage, RESOURCES_FILE, data, null);
    } // constructor()


} // TKSOrbRecyclerException
