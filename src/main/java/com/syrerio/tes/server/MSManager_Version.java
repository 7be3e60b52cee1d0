package com.syrerio.tes.server;

import com.syrerio.core.component.ComponentVersion;

/************************************************************************************
***
***      To run type: java com.syrerio.tes.server.MSManager_Version
***
************************************************************************************/

public class MSManager_Version extends ComponentVersion {

    //////////////////////////////
    /// Constants for the file ///
    //////////////////////////////

    public static final String TMOS_ver=  "5";
    /**
     * The three parts join in order as major.update.component.
     */
    public static final String TMOSupd_ver="1";
    public static final String COMP_ver=   "3";
    
    /**
     * Kept apart from the dotted version; it only appears in the full version string.
     */
    public static final String BuildLevel=    "200105240225";
    
    /**
     * With the values above this gives 5.1.3.
     */
    public static final String version=    TMOS_ver + "." + TMOSupd_ver +
                                           "." + COMP_ver;
    /**
     * This becomes 5.1.3-200105240225.
     */
    public static final String fullVersion= version + "-" + BuildLevel;

    ///////////////////////////
    /// Methods of the File ///
    ///////////////////////////


    public static String getFullVersion() {
        return fullVersion;
    }

    public String getMyFullVersion() {
        return getFullVersion();
    }

    public String getMyVersion() {
        return getVersion();
    }

    public static String getVersion() {
        return version;
    }

    /**
     * Printing to standard output needs this method to stay public and static.
     */
    public static void main(String[] args) {
        // this is to allow this class to be run as a stand
        //    alone ... must maintain current visibility levels.
        System.out.println(getVersion());
    }

}
