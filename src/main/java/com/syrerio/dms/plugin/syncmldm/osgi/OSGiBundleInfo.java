/*
 * Holds the parsed description of one bundle from the management tree: general attributes such as
 * Bundle-Name and Bundle-Version, resource needs, imported and exported packages and services,
 * required bundles, fragment hosts, fragments and software info per device class. Callers fill it
 * through the add and set methods and read the live collections back through the getters.
 * getBundleName and getBundleVersion resolve lazily from the general attributes and cache the
 * result, so those attributes must be added before the first call. getFragments walks the shared
 * host-to-fragment map to pick fragments for this host, and the static flags are loaded once from
 * common configuration when the class loads.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * This class is used to represent <bundle> element in OSGi mgmt tree
 *
 */
public class OSGiBundleInfo extends Requirement implements Comparable

{


    public static final String copyright = "\n\n"
                                           + "(C) Copyright Example Vendor 2000, 2002"
                                           + "\n\n";

    /**
     * Maps resource name to amount; adding the same name again replaces the earlier amount.
     */
    private HashMap resourceRequirements = new HashMap();
    private ArrayList importPackages = new ArrayList();
    private ArrayList importServices = new ArrayList();
    private ArrayList exportPackages = new ArrayList();
    private ArrayList exportServices = new ArrayList();

    /**
     * Variables used to keep track of the defined set of general nodeNames
     * within <bundle> element
     */
    // values for general attributes like bundle name/version would be stored in this map with names of those as keys
    private HashMap generalAttributes = new HashMap();


    //	values for software infos for each device class will be stored in this map keyed on the corresponding device class
    private HashMap softwareInfosForDeviceClasses = new HashMap();

    /**
     * Not loaded in the static block below. When true, getFragments returns every version of each
     * fragment and OSGiFragmentHost splits multiple hosts; when false only the highest fragment
     * version is kept.
     */
    public static boolean MULT_VERSION_SUPPORTED_BY_AGENT = false;
    public static boolean RFC_70_SUPPORTED = false;
    public static boolean ALLOW_TO_GET_FRAGMENT_FROM_HOST = false;
    public static boolean SKIP_NATIVE_SW_VALIDATION = false;
    static {
        // Set RFC_70_SUPPORTED value from global property
        Boolean t = com.syrerio.dms.common.CommonConfig.getDMSRFC70Supported();
        // A null from the configuration leaves the default of false in place; the same holds for
        // the next two flags.
        if(t != null) RFC_70_SUPPORTED = t.booleanValue();

        t = com.syrerio.dms.common.CommonConfig.getDMSAllowToGetFragmentFromHost();
        if(t != null) ALLOW_TO_GET_FRAGMENT_FROM_HOST = t.booleanValue();

        t = com.syrerio.dms.common.CommonConfig.getDMSSkipNativeSwValidation();
        if(t != null) SKIP_NATIVE_SW_VALIDATION = t.booleanValue();

            // Logs the resolved flag values once, at class load.
            com.syrerio.dms.ras.DMRASTraceLogger.debug(
                    1048576L,
                    "com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleInfo",
                    "OSGiBundleInfo",
                    3,
                    "RFC_70_SUPPORTED="+RFC_70_SUPPORTED+" ALLOW_TO_GET_FRAGMENT_FROM_HOST="+ALLOW_TO_GET_FRAGMENT_FROM_HOST+
                    " SKIP_NATIVE_SW_VALIDATION="+SKIP_NATIVE_SW_VALIDATION);
    }

    /**
     * Only the value "never" is tested by isFragmentAttachable; any other string, including
     * "resolve-time", counts as attachable.
     */
    public static final String FRAGMENT_ATTACHMENT_ALWAYS = "always";
    public static final String FRAGMENT_ATTACHMENT_RESOLVE_TIME =
        "resolve-time";
    public static final String FRAGMENT_ATTACHMENT_NEVER = "never";
    /**
     * fields required for book-keeping of OSGi bundles dependencies
     *
     *
     */
    private ArrayList requireBundles = new ArrayList();

    private ArrayList fragmentHosts = new ArrayList();
    private ArrayList fragments = new ArrayList();
    private OSGiRequiredBundleFulfillment requiredBundleFulfillment;
    /**
     * Defaults to "always", so a bundle is attachable unless the option is set to "never".
     */
    private String fragmentAttachmentOption = FRAGMENT_ATTACHMENT_ALWAYS;

    private boolean isBundleSymbolicNamePresent = false;
    /**
     * Nesting, as read by getFragments: host name, then version-range string, then fragment name,
     * then version string, then an ArrayList of OSGiFragment.
     */
    private HashMap hostToFragmentMap = new HashMap();

    /**
     * bundleName and bundleVersion are caches; null means not yet resolved from the general
     * attributes.
     */
    private String bundleName = null;
    private String bundleVersion = null;
    private String checksum = null;


    /**
     * Used to retrieve the Bundle Symoblic Name
     */

    public String getBundleSymbolicName() {
        // Returns the raw field, not getBundleName, so the result is null until
        // setBundleSymbolicNamePresent has run, and also while no name has been set or resolved.
        String result = null;
        if (isBundleSymbolicNamePresent)
            result = this.bundleName;
        return result;
    }
    /**
     *
     * Following API's are used to return ArrayList of different elements
     *
     */
    public HashMap getResourceRequirements() {
        // The getters return the stored collections themselves, so changes made by a caller alter
        // this object.
        return resourceRequirements;
    }

    public ArrayList getImportPackages() {
        return importPackages;
    }

    public ArrayList getImportServices() {
        return importServices;
    }

    public ArrayList getExportPackages() {
        return exportPackages;
    }

    public ArrayList getExportServices() {
        return exportServices;
    }

    public HashMap getGeneralAttributes() {
        return generalAttributes;
    }
    public HashMap getSoftwareInfosForDeviceClasses() {
        com.syrerio.dms.ras.DMRASTraceLogger.debug(
                1048576L,
                this,
                "getSoftwareInfosForDeviceClasses",
                3,
                softwareInfosForDeviceClasses.toString());
        return softwareInfosForDeviceClasses;
    }


    public void setBundleChecksum(String theChecksum)
    {
        checksum = theChecksum;
    }
    public String getBundleChecksum()
    {
        return checksum;
    }

    // adding elements to different data structures

    public void addResourceRequirement(String resourceName,
                                       Long resourceAmount) {
        // A HashMap put, so a duplicate name overwrites.
        this.resourceRequirements.put(resourceName, resourceAmount);
    }

    public void addImportPackage(OSGiPackage osgiPackage) {
        importPackages.add(osgiPackage);
    }

    public void addImportPackage(String packageName, String packageVersion) {
        // The version string is parsed by the OSGiPackage constructor, which builds an OSGiVersion
        // from it.
        addImportPackage(new OSGiPackage(packageName, packageVersion));
    }


    public void addImportService(String serviceName) {
        importServices.add(new OSGiService(serviceName));
    }

    public void addExportPackage(OSGiPackage osgiPackage) {
        exportPackages.add(osgiPackage);
    }

    public void addExportPackage(String packageName, String packageVersion) {
        addExportPackage(new OSGiPackage(packageName, packageVersion));
    }

    public void addExportService(String serviceName) {
        addExportService(new OSGiService(serviceName));
    }

  public void addExportService(OSGiService service) {

	exportServices.add( service );

  }

    public void addGeneralAttribute(String attributeName,
                                    String attributeValue) {
        // A later value for the same name replaces the earlier one. Bundle-Name or Bundle-Version
        // added after getBundleName or getBundleVersion has run is not seen, because the first
        // result stays cached.
        generalAttributes.put(attributeName, attributeValue);
    }

    public void setBundleName(String name) {
        // A name set here takes precedence, because getBundleName only reads the Bundle-Name
        // attribute while this field is null.
        this.bundleName = name;
    }


    /**
     * Used to check if Bundle Symoblic Name is present
     */

    public boolean isBundleSymbolicNamePresent() {
        return isBundleSymbolicNamePresent;
    }

    /**
     * Used to set Bundle Symoblic Name to be present
     */

    public void setBundleSymbolicNamePresent() {
        isBundleSymbolicNamePresent = true;
    }


    public ArrayList getRequireBundles() {
        return requireBundles;
    }

    /**
     * Used to retrieve the Bundle Fulfilled
     */

    public ArrayList getRequiredBundleFulfillment()
    {
        // Wraps the single stored fulfillment in a new one-element list. The element is null if
        // addRequiredBundleFulfillment was never called.
        ArrayList requiredBundleFulfillment = new ArrayList();
        requiredBundleFulfillment.add(this.requiredBundleFulfillment);
        return requiredBundleFulfillment;
    }


    public ArrayList getFragmentHosts() {
        return fragmentHosts;
    }

    // fullyQualifiedJavaClassNameOfDeviceClass is passed since the bundle may supply software info for multiple device classes.
    public ArrayList getFragments(
        String fullyQualifiedJavaClassNameOfDeviceClass) {
        com.syrerio.dms.ras.DMRASTraceLogger.entry(this, "getFragment",
            3,
            fullyQualifiedJavaClassNameOfDeviceClass);

        ArrayList retList = new ArrayList();

        // The lookup key is this bundle's resolved name, which is the empty string when neither
        // setBundleName nor a Bundle-Name attribute supplied one.
        String fragmentHostName = this.getBundleName();

        Map map = (Map)this.hostToFragmentMap.get(fragmentHostName);

        // With the option "never" nothing is collected, and the method returns an empty list.
        if (isFragmentAttachable())
        {
            if (map != null)
            {
                Iterator it = map.keySet().iterator();
                while (it.hasNext())
                {
                    OSGiVersionRange range = null;
                    String rangeInString = null;
                    try
                    {
                        rangeInString = (String)it.next();
                        range = new OSGiVersionRange(rangeInString);
                    }
                    catch (Exception e)
                    {
                    }

                    // Only ranges whose compareTo accepts this bundle's version are used. Without
                    // a Bundle-Version attribute that version is "0.0.0".
                    if (range.compareTo(new OSGiVersion(this.getBundleVersion())) ) {
                        Map fragmentMap =  (Map)map.get(rangeInString);
                        Set fragmentSet = fragmentMap.keySet();
                        Iterator fragments = fragmentSet.iterator();
                        while (fragments.hasNext()) {
                            String fragmentName = (String)fragments.next();
                            Map fragmentVersionMap = (Map)fragmentMap.get(fragmentName);
                            // In multi-version mode, every list stored under every version of the
                            // fragment is added.
                            if(MULT_VERSION_SUPPORTED_BY_AGENT)
                            {
                                Iterator fragmentit = fragmentVersionMap.values().iterator();
                                while(fragmentit.hasNext())
                                {
                                    retList.addAll((ArrayList)fragmentit.next());
                                }
                            }
                            else
                            {
				                // The first version seen is always taken, so a fragment versioned
				                // exactly 0.0.0 can still be picked.
				                OSGiVersion maxVersion = new OSGiVersion("0.0.0");
                                ArrayList maxFragmentList = null;
                                Iterator versions = fragmentVersionMap.keySet().iterator();
                                while (versions.hasNext()) {
                                    String versionInString = (String)versions.next();
                                    OSGiVersion version = new OSGiVersion(versionInString);

                                    // Keeps the strictly highest version, so a tie does not
                                    // replace the first one seen in map order. For example, the
                                    // versions "1.0.0", "2.1.0" and "1.5.0" leave the list stored
                                    // under "2.1.0".
                                    if (maxFragmentList == null || version.compareTo(maxVersion) > 0) {
                                        maxVersion = version;
                                        maxFragmentList = (ArrayList)fragmentVersionMap.get(versionInString);
                                    }
                                }
                                if (maxFragmentList != null)
                                {
                                    retList.addAll(maxFragmentList);
                                }
                            }
                        }
                    }
                }
            }
        }

        //
        // Need to further eliminate bundles which don't supply software info for the given device class.
        //
        java.util.Iterator bundles = retList.iterator();
        // The filtering runs after collection. Iterator.remove is used so that entries can be
        // dropped while the list is being walked. For example, a fragment whose bundle has
        // software info only for device class A is removed when class B is asked for.
        while (bundles.hasNext())
        {
            OSGiBundleInfo bundle = ((OSGiFragment)bundles.next()).getBundleInfo();
            if(bundle.hasSoftwareInfoForDeviceClass(fullyQualifiedJavaClassNameOfDeviceClass)!=true){
                bundles.remove();
            }
        }

        com.syrerio.dms.ras.DMRASTraceLogger.exit(this, "getFragment",
            3,
            ""+retList);
        return retList;
    }


    /**
     * Stores the caller's map itself, so later changes to that map are seen by getFragments.
     */
    public void setHostToFragmentMap(HashMap map) {
        this.hostToFragmentMap = map;
    }

    public HashMap getHostToFragmentMap() {
        return hostToFragmentMap;
    }

    public boolean isFragmentAttachable() {

        // The comparison is exact and case-sensitive, so only the string "never" disables
        // attachment.
        return !fragmentAttachmentOption.equals(FRAGMENT_ATTACHMENT_NEVER);
         
    }

    public void setFragmentAttachmentOption(String attachmentOption) {
        this.fragmentAttachmentOption = attachmentOption;
    }

    public String getFragmentAttachmentOptoin() {
        return fragmentAttachmentOption;

    }

    public void addRequireBundle(String symbolicName,
                                 OSGiVersionRange rangeString, boolean optional) {

        // The third argument is stored in the new OSGiRequiredBundle as its optional flag.
        addRequireBundle(new OSGiRequiredBundle(symbolicName, rangeString,
                optional));

    }

    private void addRequireBundle(OSGiRequiredBundle reqBundle) {
        requireBundles.add(reqBundle);
    }

    public void addRequiredBundleFulfillment(OSGiBundleInfo bundle) {
        // Only one fulfillment is kept, so each call replaces the previous one.
        this.requiredBundleFulfillment =
                new OSGiRequiredBundleFulfillment(bundle);

    }

    public void addFragmentHost(String hostName,
                                OSGiVersionRange versionRange,
                                boolean isMultipleHost) {
        addFragmentHost(new OSGiFragmentHost(hostName, versionRange,
                isMultipleHost));
    }


    public void addFragmentHost(OSGiFragmentHost host) {
        fragmentHosts.add(host);
    }

    public void addFragment(String fragmentName,
                            OSGiVersionRange versionRange,
                            OSGiBundleInfo bundleInfo) {
        fragments.add(new OSGiFragment(fragmentName, versionRange, bundleInfo));
    }

    public void addFragment(OSGiFragment fragment) {
        fragments.add(fragment);
    }

    /* add software info for a device class
       applicableDeviceClass is in format of fully qualified java class name of the original device class (version, modelSerialNumber) or the temporary device class (for "supported device classes"),
       or an element of \"exclustive device classes\".
     */
    public void addSoftwareInfoForDeviceClass(String applicableDeviceClass, SoftwareInfo softwareInfo){
        com.syrerio.dms.ras.DMRASTraceLogger.debug(
                1048576L,
                this,
                "addSoftwareInfoForDeviceClass",
                3,
                "applicableDeviceClass=" + applicableDeviceClass);
        // A second call for the same device class replaces the earlier SoftwareInfo.
        softwareInfosForDeviceClasses.put(applicableDeviceClass, softwareInfo);
    }



    public void addSoftwareInfoForDeviceClass(String applicableDeviceClass, Long dbidOfSoftware, String urlOfSoftware){
        addSoftwareInfoForDeviceClass(applicableDeviceClass, new SoftwareInfo(dbidOfSoftware, urlOfSoftware));
    }

    public SoftwareInfo getSoftwareInfoForDeviceClass(String fullyQualifiedJavaClassNameOfDeviceClass){
        return (SoftwareInfo)softwareInfosForDeviceClasses.get(fullyQualifiedJavaClassNameOfDeviceClass);
    }

    public boolean hasSoftwareInfoForDeviceClass(String fullyQualifiedJavaClassNameOfDeviceClass){
        // Tests for the key, so a class mapped to a null SoftwareInfo still counts as present.
        return softwareInfosForDeviceClasses.containsKey(fullyQualifiedJavaClassNameOfDeviceClass);
    }

    public String getBundleName() {
        // The first call resolves the name from the Bundle-Name attribute and caches it. Even the
        // empty-string default is cached, so later attribute changes are ignored.
        if(this.bundleName==null){
            this.bundleName = (String)generalAttributes.get("Bundle-Name");
            if(this.bundleName==null){this.bundleName="";}
        }

       return bundleName;

    }

    public String getBundleVersion() {
       if(this.bundleVersion==null){
            this.bundleVersion = (String)generalAttributes.get("Bundle-Version");
            // With no Bundle-Version attribute the version defaults to "0.0.0" and is cached.
            if(this.bundleVersion==null){this.bundleVersion="0.0.0";}
        }
        return bundleVersion;
    }


    public int compareTo(Object osgiBundleInfoToCompareWith_o) {
        OSGiBundleInfo osgiBundleInfoToCompareWith = (OSGiBundleInfo)osgiBundleInfoToCompareWith_o;
        // compare name, version and checksum together
        String lhs = getBundleName() +":"+ getBundleVersion() +":"+ getBundleChecksum();
        String rhs = osgiBundleInfoToCompareWith.getBundleName() +":"+ osgiBundleInfoToCompareWith.getBundleVersion() +":"+ osgiBundleInfoToCompareWith.getBundleChecksum();
        return lhs.compareTo(rhs);
    }

    public String toString(boolean detailed) {
        String returnValue = getBundleName() + ":" + getBundleVersion();
        // The full dump is built only when detailed is true and trace level 1048576 is loggable;
        // otherwise only name:version is returned.
        if (com.syrerio.dms.ras.DMRASTraceLogger.isLoggable(
                1048576L) &&
                detailed) {
            returnValue =
                    returnValue + "\n checksum=" + this.checksum +
                    "\n resourceReq=" + resourceRequirements +
                    "\n importPackages=" + importPackages +
                    "\n importServices=" + importServices +
                    "\n exportPackages=" + exportPackages +
                    "\n exportServices=" + exportServices +
                    "\n requireBundles=" + requireBundles +
                    "\n fragmentHost=" + fragmentHosts +
                    "\n generalAttrbutes=" + generalAttributes +
                    "\n softwareInfosForDeviceClasses =" + softwareInfosForDeviceClasses;

        }
        return returnValue;
    }

    public String toString() {
        return toString(false);
    }

    /**
     * for Requirement class
     */

    public ArrayList getBundlesFulfillingRequirement(OSGiBundleCache osgiBundleCache,String fullyQualifiedJavaClassNameOfDeviceClass){
        // A bundle fulfills its own requirement, so the cache and the device class are not
        // consulted.
        ArrayList returnValue = new ArrayList();
        returnValue.add(this);
        return returnValue;

    }


}
