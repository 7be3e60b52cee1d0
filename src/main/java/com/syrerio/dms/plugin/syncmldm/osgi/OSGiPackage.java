/*
 * A package requirement made of a name and a parsed version. The text "name:version" is computed
 * once and is used for equality, hashing and toString, so two packages are equal when their name
 * and version text match. Resolution is left to the bundle cache.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;

/**
 *
 * OSGiPackage objects are intended to be immutable.
 *
 */
public class OSGiPackage  extends Requirement {

    public static final String copyright = "\n\n"
                                           + "(C) Copyright Example Vendor 2000, 2002"
                                           + "\n\n";
    private String name;
    private OSGiVersion version;
    // pre-computed
    private String asString;


    /**
     * The private no-argument constructor keeps callers from creating a package without a name and
     * version.
     */
    private OSGiPackage() {};

    public OSGiPackage(String packageName, String packageVersion) {
        this.name = packageName;
        this.version = new OSGiVersion(packageVersion);
        // The version part of the text comes from OSGiVersion's string form of the parsed value.
        asString = this.name + ":" + this.version;
    }

    public String getName() {
        return name;
    }

    public OSGiVersion getVersion() {
        return version;
    }

   public ArrayList getBundlesFulfillingRequirement(OSGiBundleCache osgiBundleCache,String fullyQualifiedJavaClassNameOfDeviceClass) {
     return osgiBundleCache.getOSGiBundlesInfos(this,fullyQualifiedJavaClassNameOfDeviceClass);
  }

    public int compareTo(OSGiPackage packageToCompareWith) {
        // Packages with different names give -1 in both directions, so comparing "a" with "b" and
        // "b" with "a" both return -1.
        int returnValue = -1;
        if (this.name.equals(packageToCompareWith.name)) {
            returnValue = this.version.compareTo(packageToCompareWith.version);
        }
        return returnValue;
    }

    public boolean equals(Object object) {
        // isInstance also accepts subclasses of this class; only the precomputed texts are
        // compared.
        if (this.getClass().isInstance(object)) {
            return this.asString.equals(((OSGiPackage)object).asString);
        }

        return false;
    }

    public final int hashCode() {
        return asString.hashCode();
    }


    public String toString() {
        return asString;
    }

  


}
