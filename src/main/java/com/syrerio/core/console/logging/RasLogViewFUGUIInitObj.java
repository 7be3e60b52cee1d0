package com.syrerio.core.console.logging;

import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.Orbset;

/**
 *
 * A RasLogViewFUGUIInitObj holds the data used to initialize
 * the RasLogViewFUGUI.
 */
public final class RasLogViewFUGUIInitObj {
    
    /**
        COPYRIGHT holds the copyright text of this source file.
        sClassRevision is defined in a special format interpretable by the library
        system.
    */
    private static final String
        COPYRIGHT = "\nLicensed Materials - Property of Acme Software\n\n" +
                    "5698-TKS\n\n" +
                    "Copyright Acme Software 1999, 2001 All Rights Reserved\n\n" +
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                    "restricted by GSA ADP Schedule Contract with Acme Software.\n";

    /**
     * The revision string is never read within this class.
     */
    private static final String
        sClassRevision =
            "$Revision: @(#)57 1.1 mac/src/com/syrerio/core/console/logging/RasLogViewFUGUIInitObj.java, mm_mac, tks_1.1.0 00/12/11 16:00:55 $";
    
    /**
        CLASS_NAME is to be used in display/trace messages to identify the name of
        this class.
    */
    private static final String
        CLASS_NAME = (RasLogViewFUGUIInitObj.ownClass != null ? RasLogViewFUGUIInitObj.ownClass : (RasLogViewFUGUIInitObj.ownClass = classForName("com.syrerio.core.console.logging.RasLogViewFUGUIInitObj"))).getName();


    /**
     * These defaults are always overwritten by the only constructor. No setter exists, so the
     * values are fixed once the object is built.
     */
    private boolean NLS_only_ = false;
    private Orbset orbset_ = null;
    private Orb orb_ = null;
    private IOrbCollection orbCollection_ = null;


    /* Static Attributes */
    
    static Class ownClass;

    
    /**
     * RasLogViewFUGUIInitObj constructor.
     * Requires: nothing
     * Modifies: the NLS_only flag, orbset, orb and orbCollection are assigned
     * @param NLS_only indicates if just the externally defined NLS logs should be shown,
     *             or if all logs should be shown
     * @param orb ref to the ORB object
     * @param orbset ref to the orbset object
     * @param orbCollection ref to interface to collection of ORBs
     */
    public RasLogViewFUGUIInitObj(boolean NLS_only, Orb orb, Orbset orbset, IOrbCollection orbCollection) {
        // The arguments are stored as given, with no null checks. RasLogViewFUGUI.init passes the
        // orb, orbset and collection straight into RasLogViewGeneralData.
        NLS_only_ = NLS_only;
        orb_ = orb;
        orbset_ = orbset;
        orbCollection_ = orbCollection;
    } // end of method RasLogViewFUGUIInitObj (constructor)

    /*
        classForName delegates to the Class.forName method to retrieve a class.
        This method is required to allow static variables of enumerated classes to
        be initialized using this class name.
    */
    static Class classForName(String className) {
        Class returnCl = null;

        try {
            // A missing class surfaces as NoClassDefFoundError. That lets the CLASS_NAME
            // initializer call this method without handling a checked exception.
            returnCl = Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError(x.getMessage()));
        } /* end of the try-catch statement */

        return returnCl;
    } // end of method classForName

    
    /**
     * RasLogViewFUGUIInitObj getNLS_only method.
     * Requires: nothing
     * Modifies: nothing
     * @return the boolean indicating if just the externally defined NLS logs should be shown,
     *             or if all logs should be shown
     */
    public boolean getNLS_only() {
        // When true, RasLogViewFUGUI uses the "EXT_LOGS_GUI_SHORT_NAME" title key. When false, it
        // uses "ALL_LOGS_GUI_SHORT_NAME".
        return NLS_only_;
    } // end of getNLS_only method


    /**
     * RasLogViewFUGUIInitObj getOrb method.
     * Requires: nothing
     * Modifies: nothing
     * @return the Orb object
     */
    public Orb getOrb() {
        return orb_;
    } // end of getOrb method


    /**
     * RasLogViewFUGUIInitObj getOrbCollection method.
     * Requires: nothing
     * Modifies: nothing
     * @return the IOrbCollection object
     */
    public IOrbCollection getOrbCollection() {
        return orbCollection_;
    } // end of getOrbCollection method


    /**
     * RasLogViewFUGUIInitObj getOrbset method.
     * Requires: nothing
     * Modifies: nothing
     * @return the Orbset object
     */
    public Orbset getOrbset() {
        return orbset_;
    } // end of getOrbset method


}
