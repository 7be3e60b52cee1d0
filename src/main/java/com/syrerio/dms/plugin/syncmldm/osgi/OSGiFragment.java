/*
 * Represents a fragment bundle as a requirement, pairing its name and version range with the
 * OSGiBundleInfo that describes it. Resolution goes to the bundle cache as an equivalent optional
 * OSGiRequiredBundle.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;

public class OSGiFragment extends BundleRequirement {

    public static final String copyright = "\n\n"
                                           + "(C) Copyright Example Vendor 2000, 2002"
                                           + "\n\n";
    OSGiBundleInfo bundleInfo;


    public OSGiFragment(String fragmentName, OSGiVersionRange versionRange,
                        OSGiBundleInfo bundleInfo) {
        super(fragmentName, versionRange,true);
        this.bundleInfo = bundleInfo;
    }

    public ArrayList getBundlesFulfillingRequirement(OSGiBundleCache osgiBundleCache,String fullyQualifiedJavaClassNameOfDeviceClass){
        OSGiRequiredBundle bundle = new OSGiRequiredBundle(this.getName(),this.getVersionRange(),true);
        return osgiBundleCache.getOSGiBundlesInfos(bundle,fullyQualifiedJavaClassNameOfDeviceClass);
        }

    public OSGiBundleInfo getBundleInfo() {
        return bundleInfo;
    }

    public String toString() {
        return super.toString();
    }
    public Object clone() {

        // The copy shares the same version range and bundle info objects with the original.
        OSGiFragment newObj = new OSGiFragment(this.getName(), this.getVersionRange(), this.getBundleInfo()) ;
        return newObj;
    }


}
