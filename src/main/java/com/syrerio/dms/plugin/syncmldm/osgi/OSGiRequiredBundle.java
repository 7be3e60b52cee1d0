/*
 * Describes a requirement on a named bundle within a version range, with a flag marking it
 * optional. Finding matching bundles is handed to the bundle cache, which gets this requirement
 * and the device class name.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;

public class OSGiRequiredBundle 
extends BundleRequirement
implements java.lang.Cloneable {
    public static final String copyright = 
	"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n" ;

    public OSGiRequiredBundle(String bundleName, OSGiVersionRange versionRange, boolean optional) {
	super(bundleName, versionRange, optional);
    }
    public ArrayList getBundlesFulfillingRequirement
	(OSGiBundleCache osgiBundleCache, String fullyQualifiedJavaClassNameOfDeviceClass) {
	return osgiBundleCache.getOSGiBundlesInfos(this, 
		fullyQualifiedJavaClassNameOfDeviceClass);
    }
    public Object clone() {
	return new OSGiRequiredBundle(this.getName(), this.getVersionRange(), this.getOptional());
    }
    public String toString() {
	// A required bundle prints the superclass text followed by ";optional=false".
	return super.toString() + ";optional=" + this.getOptional();
    }
}
