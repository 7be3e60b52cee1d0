package com.syrerio.dms.plugin.syncmldm.edgelet;

import com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleCache;
import com.syrerio.dms.plugin.syncmldm.osgi.SoftwareInfo;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Extends the bundle cache with a lookup from software id to the edgelet application that packages
 * that software for some device class.
 */
public abstract class EdgeletApplicationCache extends OSGiBundleCache {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private HashMap edgeletApplicationsBySoftwareID = new HashMap();

    /**
    Gets the EdgeletApplicationInfo, if any, associated with the specified software.
    @param softwarePackageIDOfEdgeletApplicationToBeLoaded the software package id of an edgelet application.
    @return the EdgeletApplicationInfo instance associated with the specified software, or null if the cache does not know about it.
    */
    public EdgeletApplicationInfo getEdgeletApplicationInfo(Long softwarePackageIDOfEdgeletApplicationToBeLoaded) {
        DMRASTraceLogger.debug(this, "getEdgeletApplicationInfo", 3, "");
        // Returns null for an unknown id or for a null id, since HashMap accepts null keys.
        return (EdgeletApplicationInfo) edgeletApplicationsBySoftwareID.get(softwarePackageIDOfEdgeletApplicationToBeLoaded);
    }

    /**
    @param edgeletApplicationInfos ArrayList of EdgeletApplicationInfo instances.
    */
    protected void loadEdgeletCache(ArrayList edgeletApplicationInfos) {
        DMRASTraceLogger.debug(this, "loadEdgeletCache", 3, "");

        // load the application info objects into the cache

        Iterator edgeletInfos = edgeletApplicationInfos.iterator();
        while (edgeletInfos.hasNext()) {
            EdgeletApplicationInfo edgeletApplicationInfo = (EdgeletApplicationInfo) edgeletInfos.next();
            // add association to enable convenient lookup of edgelet application(s) by
            // the software id(s) of any software supported by the edgelet application
            HashMap softwareInfosForDeviceClasses = edgeletApplicationInfo.getSoftwareInfosForDeviceClasses();
            Iterator softwareInfos = softwareInfosForDeviceClasses.values().iterator();
            while (softwareInfos.hasNext()) {
                SoftwareInfo softwareInfo = (SoftwareInfo) softwareInfos.next();
                Long softwareID = softwareInfo.getDBIDOfSoftware();
                edgeletApplicationsBySoftwareID.put(softwareID, edgeletApplicationInfo);
            }
        }
    }

    protected void clearCurrentCache() {
        DMRASTraceLogger.debug(1048576L, this, "clearCurrentCache", 3, "Clearing Cache");
        // The superclass clears first, and then the edgelet map is emptied, so neither view
        // outlives the other across a reload.
        super.clearCurrentCache();
        // clear our application stuff too
        edgeletApplicationsBySoftwareID.clear();
    }

    public String toString() {
        String returnValue = "\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\nedgeletApplicationsBySoftwareID ="
                             + edgeletApplicationsBySoftwareID;
        returnValue = returnValue + super.toString();
        return returnValue;
    }

}
