/*
 * A fragment's host requirement: a host name, a version range and a multiple-host flag.
 * getBundlesFulfillingRequirement asks the bundle cache for matching hosts. In multiple-host mode
 * it returns only the first host and keeps the others in hostList, flagging that more remain.
 * getMore then turns each remaining host into a child requirement pinned to that host's version,
 * so it must be called after a resolution that left hosts behind.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OSGiFragmentHost extends BundleRequirement implements Cloneable  {

        public static final String copyright = "\n\n"
                                                    + "(C) Copyright Example Vendor 2000, 2002"
                                                    + "\n\n";
    private boolean multipleHost;
    /**
     * Counts the child requirements made by getMore; clone copies the count.
     */
    private int children = 0;
    private ArrayList hostList = new ArrayList();
    public OSGiFragmentHost(String bundleName, OSGiVersionRange versionRange,boolean multipleHost) {
        super(bundleName,versionRange,true);
        this.multipleHost = multipleHost;
    }

    public boolean isMultipleHost() {
        return multipleHost;
    }

    public ArrayList getBundlesFulfillingRequirement(OSGiBundleCache osgiBundleCache,String fullyQualifiedJavaClassNameOfDeviceClass){

        ArrayList returnList = new ArrayList();
        // Each call replaces hostList with the cache's current answer.
        this.hostList = osgiBundleCache.getOSGiBundlesInfos(this,fullyQualifiedJavaClassNameOfDeviceClass);
        if(!hostList.isEmpty()){
            if(multipleHost && com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleInfo.MULT_VERSION_SUPPORTED_BY_AGENT){
                // multiple bundle fragment host support:
                // set req st we can get the next one (first one in list is replied by itself)
                returnList.add(hostList.get(0));
                // For example, if the cache returns [h1, h2, h3], the method returns [h1], leaves
                // [h2, h3] in hostList and calls setMore(true).
                hostList.remove(0);
                if (!hostList.isEmpty()) {
                    this.setMore(true);
                }
            }else
            {
                returnList.addAll(hostList);
            }
            }

        return returnList;

    }

    // for multiple bundle fragment host support
    public HashMap getMore() {
        HashMap returnList = new HashMap();

        Iterator hosts = hostList.iterator();
        OSGiBundleInfo host;
        OSGiFragmentHost childRequirement ;
        ArrayList newFulfillments;
        while (hosts.hasNext()) {
            host = (OSGiBundleInfo)hosts.next();
            try{
                // Each child is built with multipleHost false, so it is not split again, and its
                // range is made from the host's version string.
                childRequirement =
                        new OSGiFragmentHost(this.getName(),
                                             new OSGiVersionRange(host.getBundleVersion()),
                                             false) ;
                newFulfillments = new ArrayList();
                newFulfillments.add(host);
                returnList.put(childRequirement,newFulfillments );
                children++;
            }
            catch(Exception e){/* should never be here */}
        }
        // The remaining hosts are consumed here, so hostList becomes null.
        hostList = null;
        return returnList;
    }
    public Object clone() {
        OSGiFragmentHost newO = new OSGiFragmentHost(this.getName(), this.getVersionRange(),multipleHost) ;
        newO.children = children;
        // A shallow copy: the new list holds the same OSGiBundleInfo objects.
        newO.hostList = (ArrayList)hostList.clone();
        return newO;
    }
    public String toString() {
        return super.toString() +";"+"multipleHost=" + multipleHost;
    }
}
