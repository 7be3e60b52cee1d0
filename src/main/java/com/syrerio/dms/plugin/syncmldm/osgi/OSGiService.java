/*
 * Names a service that a device needs; matching bundles come from the bundle cache, which receives
 * this requirement and the device class name. Two services are equal when their names match, and
 * the hash comes from the name, so the two agree.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;

public class OSGiService
extends Requirement {
    public static final String copyright = 
	"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n" ;

    private String name;
    private OSGiService() {}

    public OSGiService(String serviceName) {
	this.name = serviceName;
    }
    public String getName() {return this.name;}
    public ArrayList getBundlesFulfillingRequirement
	(OSGiBundleCache osgiBundleCache, String fullyQualifiedJavaClassNameOfDeviceClass) {
	return osgiBundleCache.getOSGiBundlesInfos(this, 
		fullyQualifiedJavaClassNameOfDeviceClass);
    }
    public boolean equals (Object object) {
	if (this.getClass().isInstance(object)) {
	    return this.name.equals(((OSGiService)object).name);
	} else {
	    return false;
	}
    }
    public final int hashCode() {return this.name.hashCode();}
    public String toString() {return this.name;}
}
