package com.syrerio.dms.plugin.syncmldm.edgelet;

import com.syrerio.dms.plugin.syncmldm.osgi.SoftwareInfo;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describes one edgelet application: its name and version, one SoftwareInfo per supported device
 * class, and the alternative bundle sets that can make up the application.
 */
public class EdgeletApplicationInfo {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private HashMap softwareInfosForDeviceClasses = new HashMap();
    private String applicationName;
    private String applicationDescription;
    private String applicationVersion_major;
    private String applicationVersion_minor;
    private String applicationVersion_serviceLevel;
    private ArrayList arraysOfBundleInfosComprisingApplication = new ArrayList();

    /**
    Returns a map in which each key is a fully qualified java class name (String) of a supported device class
    and each value is the SoftwareInfo instance that is <I>one way</I> this application is packaged
    for software distribution to devices of that type.
    @return a map in which each key is a fully qualified java class name of a supported device class
       and each value is the SoftwareInfo instance associated with that device class.
       NOTE: DO NOT CHANGE THE CONTENTS OF THE MAP OBTAINED VIA THIS METHOD -- UNDEFINED RESULTS!!!
    */
    public HashMap getSoftwareInfosForDeviceClasses() {
        if (DMRASTraceLogger.isLoggable(1048576L)) {
            DMRASTraceLogger.debug(this, "getSoftwareInfosForDeviceClasses", 3, softwareInfosForDeviceClasses.toString());
        }

        // Returns the live internal map and not a copy. EdgeletApplicationCache iterates it
        // directly to build its index.
        return softwareInfosForDeviceClasses;
    }

public EdgeletApplicationInfo(String appName,
                              String appDescription,
                              String  appVersion_major,
                              String appVersion_minor,
                              String appVersion_serviceLevel) {
    applicationName = appName;
    applicationDescription = appDescription;
    applicationVersion_major = appVersion_major;
    applicationVersion_minor = appVersion_minor;
    applicationVersion_serviceLevel = appVersion_serviceLevel;
}

/**
    Adds a copy of a single combination of bundle info objects comprising the application.
    @param bundleInfosComprisingApp ArrayList of bundle info instances, each representing a bundle that must be sent together
        with all other bundles in the list.
    */
    public void addCombinationOfBundleInfosComprisingApplication(ArrayList bundleInfosComprisingApp) {
        // Stores a shallow clone, so later changes to the caller's list do not affect this
        // application. The bundle info objects themselves are still shared.
        arraysOfBundleInfosComprisingApplication.add( bundleInfosComprisingApp.clone() );
    }

    /**
    @return name of this application
    */
    public String getApplicationName() {return applicationName;}

    /**
    @return description of this application
    */
    public String getApplicationDescription() {return applicationDescription;}

    /**
    @return major version of this application
    */
    public String getApplicationVersion_major() {return applicationVersion_major;}

    /**
    @return minor version of this application
    */
    public String getApplicationVersion_minor() {return applicationVersion_minor;}

    /**
    @return service level of this application
    */
    public String getApplicationVersion_serviceLevel() {return applicationVersion_serviceLevel;}

    /**
    Gets the collection of arrays of bundle info objects that describe the various bundles that comprise 1 way to package this application
    for distribution, where the elements of each array constitute a
    set of bundles that must be installed as a package in order to provide
    proper functionality.
    @return a copy of the list of arrays (as ArrayList) of bundle info objects, each array of which is an ArrayList describing a set of bundles
        groupable in a proper sendable package.
        NOTE: DO NOT CHANGE THE CONTENTS OF THIS STRUCTURE -- UNDEFINED RESULTS!!!
    */
    public ArrayList getArraysOfBundleInfosComprisingApplication() {
        // The outer list is a shallow copy. The inner combination lists are the stored ones, so
        // changing them alters this application.
        return (ArrayList) arraysOfBundleInfosComprisingApplication.clone();
    }

    /**
    @return a String representation of this application's version, composed as follows:  major.minor.serviceLevel
    */
    public String getApplicationVersion() {
        // Null parts show up as the text "null". For example, major 2, minor 1 and service level 0
        // give "2.1.0".
        return applicationVersion_major + "." + applicationVersion_minor + "." + applicationVersion_serviceLevel;
    }

    /**
        Associates the specified SoftwareInfo with the specified device class.
        If a previous mapping exists, it is replaced by this mapping.
        @param applicableDeviceClass fully qualified java class name of an edgelet application-supported
            device class for which the specified SoftwareInfo applies
        @param softwareInfo SoftwareInfo instance applicable for the specified device class
    */
    public void addSoftwareInfoForDeviceClass(String applicableDeviceClass, SoftwareInfo softwareInfo) {
        DMRASTraceLogger.debug(this, "addSoftwareInfoForDeviceClass", 3, "applicableDeviceClass=" + applicableDeviceClass);
        // A second put for the same device class replaces the earlier SoftwareInfo. The old one
        // remains indexed in any cache that was already loaded.
        softwareInfosForDeviceClasses.put(applicableDeviceClass, softwareInfo);
    }

    public void addSoftwareInfoForDeviceClass(String applicableDeviceClass, Long dbidOfSoftware, String urlOfSoftware) {
        addSoftwareInfoForDeviceClass(applicableDeviceClass, new SoftwareInfo(dbidOfSoftware, urlOfSoftware));
    }

    /**
    @param fullyQualifiedJavaClassNameOfDeviceClass fully qualified java class name of the device class of
        the device for which software is needed, as returned by Class.getName
    @return the SoftwareInfo instance (if any) for specified device class, or null if there is no entry for that device class
    */
    public SoftwareInfo getSoftwareInfoForDeviceClass(String fullyQualifiedJavaClassNameOfDeviceClass) {
        // Keys are matched exactly by class name string, so a subclass of a device class does not
        // match its parent's entry.
        return (SoftwareInfo) softwareInfosForDeviceClasses.get(fullyQualifiedJavaClassNameOfDeviceClass);
    }

    /**
    @param fullyQualifiedJavaClassNameOfDeviceClass fully qualified java class name of the device class of
        the device for which software is needed, as returned by Class.getName
    @return true if there is an entry for specified device class, false if there isn't.
    */
    public boolean hasSoftwareInfoForDeviceClass(String fullyQualifiedJavaClassNameOfDeviceClass) {
        return softwareInfosForDeviceClasses.containsKey(fullyQualifiedJavaClassNameOfDeviceClass);
    }

    public String toString() {
        String returnValue = getApplicationName() + " version " + getApplicationVersion() + " description = " + getApplicationDescription() +
            "\nsoftwareInfosForDeviceClasses = " + softwareInfosForDeviceClasses +
            "\narraysOfBundleInfosComprisingApplication = " + arraysOfBundleInfosComprisingApplication;
        return returnValue;
    }
}
