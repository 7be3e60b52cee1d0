/*
 * Represents a requirement already met by one known bundle, named and versioned after it; lookup
 * skips the cache and returns a one-element list holding that bundle.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;

public class OSGiRequiredBundleFulfillment
extends BundleRequirement {
    public static final String copyright = 
	"\n\n(C) Copyright Sample Vendor 2000, 2002\n\n" ;

    OSGiBundleInfo bundle;

    public OSGiRequiredBundleFulfillment(OSGiBundleInfo bundle){
	super(bundle.getBundleName(), bundle.getBundleVersion());
	this.bundle = bundle;
    }
    public ArrayList getBundlesFulfillingRequirement
	(OSGiBundleCache osgiBundleCache, String fullyQualifiedJavaClassNameOfDeviceClass) {
	ArrayList bundles = new ArrayList();
	bundles.add(this.bundle);
	return bundles;
    }
}
