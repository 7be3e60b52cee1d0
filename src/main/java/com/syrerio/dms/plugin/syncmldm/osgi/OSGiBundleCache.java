/*
 * Keeps in-memory indexes of OSGi bundle descriptions, keyed by software database ID, by exported
 * package name and version, by exported service, and by symbolic name and version, plus a
 * host-to-fragment map that is handed to each bundle. load() clears every index and then runs the
 * subclass hook load_cacheSpecificImplementation; loadCache is the method here that fills the
 * indexes from a bundle list. Only one caller loads at a time, and later callers wait for that
 * load to finish. Lookups copy bundles out of the indexes and drop those with no software info for
 * the requested device class. needsUpdating compares the change flag recorded for the loaded
 * contents with the one the subclass reports now.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class OSGiBundleCache
{
  public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

  /**
   * Maps a Long software database ID to its OSGiBundleInfo. A bundle is entered once per
   * SoftwareInfo in its device-class map, and a later bundle with the same ID replaces an earlier
   * one.
   */
  private HashMap osgiBundlesBySoftwareID = new HashMap();
  /**
   * Maps a package name to a TreeMap from OSGiVersion to the list of bundles exporting that
   * version. The sorted order is what lets tailMap select every version at or above a requested
   * one.
   */
  private HashMap osgiBundlesByExportPackages = new HashMap();
  /**
   * Maps an OSGiService to the bundles exporting it, in load order, so lookups depend on
   * OSGiService's equals and hashCode.
   */
  private HashMap osgiBundlesByExportServices = new HashMap();
  /**
   * Maps a symbolic name to a TreeMap keyed by the version string, holding lists of bundles. The
   * keys sort as Strings; the range lookup checks each key, so it does not depend on that order.
   */
  private HashMap osgiBundlesByBundleSymbolicName = new HashMap();
  /**
   * Nested as host name, then the host version-range string, then fragment name, then fragment
   * version, then a list of OSGiFragment. The same instance is given to each bundle, so clearing
   * it here also empties it for those bundles.
   */
  private HashMap hostToFragmentMap = new HashMap();//for use with OSGiFragmentHost

  /**
   * needsUpdating reports true whenever this differs from getCurrentChangeFlag. Nothing in this
   * class assigns it after construction, so it keeps its starting value unless a subclass sets it.
   */
  protected Long changeFlagWhenCacheWasLoaded = new Long(-9999);
  
  /**
   * Returns null for an uncached ID and ignores device class.
   */
  public OSGiBundleInfo getOsgiBundleInfo(Long softwarePackageDBID)
  {
    return (OSGiBundleInfo)osgiBundlesBySoftwareID.get(softwarePackageDBID);
  }
  
  public OSGiBundleInfo getOsgiBundleInfo(Long softwarePackageDBID,
      String fullyQualifiedDeviceClasName)
  {
    OSGiBundleInfo bundle = (OSGiBundleInfo)osgiBundlesBySoftwareID.get(softwarePackageDBID);
    
    // A cached bundle with no software info for the device class is reported as null, the same
    // result as an uncached ID.
    if(bundle != null && ! bundle.hasSoftwareInfoForDeviceClass(fullyQualifiedDeviceClasName))
    {
      bundle = null;
    }
    
    return bundle;
  }
  
  public ArrayList getOsgiBundleInfos(ArrayList softwarePackageDBIDs,
                                        String fullyQualifiedDeviceClassName)
    throws Exception
  {
    // Throws before filtering if any ID is not a bundle. Filtering then removes from the new list
    // only, so the result can be shorter than the input, but the cache is untouched.
    ArrayList retList = getOsgiBundleInfos(softwarePackageDBIDs);
    removeBundlesNotApplicableToDeviceClass(retList,fullyQualifiedDeviceClassName);
    return retList;
  }
  
  /**
   * Output order follows the input, a repeated ID yields the same bundle twice, and an empty input
   * gives an empty list. The first unknown ID throws, and no partial list is returned.
   */
  public ArrayList getOsgiBundleInfos(ArrayList softwarePackageDBIDs)
    throws Exception
  {
    int numberOfPackages = softwarePackageDBIDs.size();
    ArrayList osgiBundleInfos = new ArrayList(numberOfPackages);
    
    for(int element = 0;element < numberOfPackages;element++)
    {
      OSGiBundleInfo osgiBundleInfo = (OSGiBundleInfo) osgiBundlesBySoftwareID.get(
                                  softwarePackageDBIDs.get(element));
      
      if(null == osgiBundleInfo)
      {
        throw new Exception("One or more packages are not bundles");
      }
      
      osgiBundleInfos.add(osgiBundleInfo);
    }
    
    return osgiBundleInfos;
  }
  
  public ArrayList getOSGiBundlesInfos(OSGiService osgiService,
                                       String fullyQualifiedJavaClassNameOfDeviceClass)
  {
    ArrayList exportingBundles = (ArrayList) osgiBundlesByExportServices.get(osgiService);
    // The clone is needed because removeBundlesNotApplicableToDeviceClass removes in place.
    // Filtering the cached list itself would delete bundles from the service index for every later
    // caller.
    ArrayList osgiBundles = (exportingBundles == null) ? null : (ArrayList) exportingBundles.clone();
    
    if(osgiBundles == null)
    {
      osgiBundles = new ArrayList();
    }
    
    removeBundlesNotApplicableToDeviceClass(osgiBundles,
                                          fullyQualifiedJavaClassNameOfDeviceClass);
    
    return osgiBundles;
  }
  
  public ArrayList getOSGiBundlesInfos(OSGiPackage osgiPackage,
                                       String fullyQualifiedJavaClassNameOfDeviceClass)
  {
    DMRASTraceLogger.debug(this, "getOSGiBundlesInfos", 3,"OSGiPackage = " + osgiPackage);
    
    
    ArrayList osgiBundles = new ArrayList();
    
    SortedMap sortedMapBundlesByPackageVersion;
    
    // An unknown package name leaves the map null, so an empty list is returned without filtering.
    sortedMapBundlesByPackageVersion = (SortedMap)osgiBundlesByExportPackages.get(osgiPackage.getName());
    
    if(sortedMapBundlesByPackageVersion != null)
    {
      DMRASTraceLogger.debug(1048576L, this, "getOSGiBundlesInfos", 3,
                                 "sortedMapBundlesByPackageVersion = " + sortedMapBundlesByPackageVersion);
      
      // every package version at or above the requested one
      Iterator packageVersions = sortedMapBundlesByPackageVersion.tailMap(osgiPackage.getVersion()).keySet().iterator();
      // Keys come in ascending order, so for stored versions 1.0, 1.2 and 2.0 and a request for
      // 1.2, the bundles for 1.2 come first, then those for 2.0.
      while(packageVersions.hasNext())
      {
        // addAll copies the references into the new list, so the filtering below cannot touch the
        // index lists.
        osgiBundles.addAll((ArrayList)sortedMapBundlesByPackageVersion.get(packageVersions.next()));
      }
    
      removeBundlesNotApplicableToDeviceClass(osgiBundles,
                                            fullyQualifiedJavaClassNameOfDeviceClass);
    }
    
    return osgiBundles;
  }

  /**
   * When a specific version is given, the result is a new list holding at most one bundle, and it
   * is empty if no bundle matches. In every other case the same list object is returned. Example:
   * bundles at 1.0, 1.1 and 1.1 with a specific 1.1 give just the first 1.1 bundle.
   */
  public ArrayList filterMoreForMultipleVersionSupport(ArrayList bundleInfos, OSGiVersionRange thisVersionRange)
  {
    /*
    1) if the agent does NOT support multiple versions, nothing more has to be done.
    2) if the version range names a specific (non-default) version, only the first
       bundle of the list whose version equals that version is kept.
    3) otherwise the bundleInfos list is left as is.
    */
    
    
    if ( OSGiBundleInfo.MULT_VERSION_SUPPORTED_BY_AGENT ) {
      //We need to remove the bundles that are not the exact version when
      //the version is "non range" type
      OSGiVersion thisVersion = thisVersionRange.versionValue();
      if ( ( thisVersion == null ) || (thisVersion.isDefault()) ) {
        ; //Do nothing.  No more processing is necessary.
      } else {
        ArrayList newList = new ArrayList();
        Iterator bundles = bundleInfos.iterator();
        // Only the first bundle with the exact version is kept, and an empty input gives an
        // empty result.
        while ( bundles.hasNext() ) {
          OSGiBundleInfo bundle = (OSGiBundleInfo)bundles.next();
          // Each bundle's version string is parsed into an OSGiVersion, so the match uses
          // OSGiVersion.equals and not string equality.
          if ( (new OSGiVersion(bundle.getBundleVersion())).equals(thisVersion)) {
            newList.add(bundle);           
            break;
          }
        }
        bundleInfos = (ArrayList)newList.clone(); 
      }
    }
    
    return bundleInfos;
  }
  
  
  /**
   * Checks every version key stored for the name and keeps the lists whose key makes
   * versionRange.compareTo return true. An unknown name gives an empty new list.
   */
  private ArrayList getBundleInfosByNameAndVersionRange(String name, 
                                                              OSGiVersionRange versionRange)
  {
    ArrayList osgiBundles = new ArrayList();
    
    Map mapBundlesByBundleVersion;
    
    mapBundlesByBundleVersion = (Map)osgiBundlesByBundleSymbolicName.get(name);
    
    if(mapBundlesByBundleVersion != null)
    {
      DMRASTraceLogger.debug(1048576L, this, "getOSGiBundlesInfosByNameAndVersionRange", 3,
                                 "mapBundlesByBundleVersion = " + mapBundlesByBundleVersion);
      
      
      
      Iterator bundleVersions = mapBundlesByBundleVersion.keySet().iterator();
      while(bundleVersions.hasNext())
      {
        String bundleVersion = (String) bundleVersions.next();
        // Each String key is parsed into an OSGiVersion before the range test.
        if(versionRange.compareTo( new OSGiVersion(bundleVersion) ) )
        {
          osgiBundles.addAll((ArrayList)mapBundlesByBundleVersion.get(bundleVersion));
        }
      }
    }
    
    return osgiBundles;
  }
  
  private ArrayList getBundleInfosByNameAndVersionRange(String name, 
                                                        OSGiVersionRange versionRange,
                                                        String dcName)
  {
    ArrayList osgiBundles = getBundleInfosByNameAndVersionRange(name,versionRange);
    removeBundlesNotApplicableToDeviceClass(osgiBundles, dcName);
    // Device-class filtering comes before the exact-version check, because the exact-version check
    // only keeps the first matching bundle that remains.
    osgiBundles = filterMoreForMultipleVersionSupport(osgiBundles, versionRange);
    return osgiBundles;
  }
  
  public ArrayList getOSGiBundlesInfos(OSGiRequiredBundle requester,
                                       String fullyQualifiedJavaClassNameOfDeviceClass)
  {
    DMRASTraceLogger.debug(this, "getOSGiBundlesInfos", 3,"OSGiBundle = " + requester);            
    // Handles a required-bundle dependency by symbolic name and version range, filtered by device
    // class and then by exact version.
    return getBundleInfosByNameAndVersionRange(requester.getName(),
                                               requester.getVersionRange(),
                                               fullyQualifiedJavaClassNameOfDeviceClass);
  }
  
  public ArrayList getOSGiBundlesInfos(OSGiFragmentHost requester,
                                       String fullyQualifiedJavaClassNameOfDeviceClass)
  {
    DMRASTraceLogger.debug(this, "getOSGiBundlesInfos", 3,"FragmentHost Requrester = " + requester);            
    ArrayList returnList = new ArrayList();
    ArrayList osgiBundles = getBundleInfosByNameAndVersionRange(requester.getName(),
                                                                requester.getVersionRange(),
                                                                fullyQualifiedJavaClassNameOfDeviceClass);
    Iterator hosts = osgiBundles.iterator();
    while( hosts.hasNext() )
    {
      OSGiBundleInfo host = (OSGiBundleInfo)hosts.next();
      // Of the hosts that passed the name, range, device-class and exact-version checks, only
      // those reporting isFragmentAttachable are returned.
      if(host.isFragmentAttachable())
      {
        returnList.add(host);
      }
    }
    return returnList;
  }

  /**
   * Removes in place through the iterator, which avoids ConcurrentModificationException. Callers
   * pass lists they built or cloned themselves, never an index list.
   */
  private void removeBundlesNotApplicableToDeviceClass(ArrayList osgiBundles,
                                                       String fullyQualifiedJavaClassNameOfDeviceClass)
  {
      Iterator bundles = osgiBundles.iterator();
      
      while( bundles.hasNext())
      {
        OSGiBundleInfo bundle = (OSGiBundleInfo)bundles.next();
        
        if(! bundle.hasSoftwareInfoForDeviceClass(fullyQualifiedJavaClassNameOfDeviceClass))
        {
          bundles.remove();
        }
      }
  }
  
  /** This method determines if the cache needs to be updated by comparing the
   *  current change flag with the one seen when the cache was loaded.
   */  
  public boolean needsUpdating()
  {
    boolean needsUpdating;
    Long currentChangeFlag = getCurrentChangeFlag();
    
    // A null flag means the subclass could not read it, and that case counts as stale so that a
    // reload happens.
    if(currentChangeFlag != null)
    {
      // Uses equals because two distinct Long objects holding the same value would compare unequal
      // with ==.
      needsUpdating = ! changeFlagWhenCacheWasLoaded.equals(
                                 currentChangeFlag);
    }
    else
    {
      needsUpdating = true; //since cant get info, assume it needs to be updated
    }
    
    DMRASTraceLogger.debug(this, "needsUpdating", 3,
                               "needsUpdating = " + needsUpdating);
    
    return needsUpdating;
  }
  
  /** This method returns the current value of the change flag, or null if
   *  it cannot be determined.
   */
  protected abstract Long getCurrentChangeFlag();
  
  /**
   * Guarded by this object's monitor. It is true from the first caller's clear until the notifyAll
   * in the finally block.
   */
  private boolean loadInProgress = false;
  
  /* Clears the cache and then calls load_cacheSpecificImplementation(), which
   * subclasses implement for their own source.  A caller arriving while a load
   * is in progress waits until that load has finished.
   */
  public void load()
  {
    
    
    DMRASTraceLogger.debug(1048576L, this, "load", 3, "pre - sync1");
    
    boolean doLoad;
    // The check, the flag set and the clear happen under the monitor, so two callers cannot both
    // start a load. The slow load runs outside it, so later callers can enter, see the flag and
    // wait.
    synchronized(this)
    {
      DMRASTraceLogger.debug(1048576L, this, "load", 3, "in - sync1");
     
      if(! loadInProgress)
      {
        loadInProgress = true;
        doLoad = true;
        // The maps are emptied before loading starts, and lookups made while the load runs see
        // them partly filled because the lookups take no lock.
        clearCurrentCache();
      }
      else
      {
        doLoad = false;
        
        try
        {
          DMRASTraceLogger.debug(1048576L, this, "load", 3, "waiting");
          // wait releases the monitor until notifyAll. An interrupt also ends the wait, and in
          // either case this caller returns without loading.
          wait();
          DMRASTraceLogger.debug(1048576L, this, "load", 3, "done waiting 12");
        }
        catch (InterruptedException e)
        {
          DMRASTraceLogger.debug(1048576L, this, "load", 3, e.toString());
          DMRASTraceLogger.debug(1048576L, this, "load", 3, "done waiting 2");
        }
      }
    }
    
    if(doLoad)
    {    
      DMRASTraceLogger.debug(1048576L, this, "load", 3,
                                 " Pre real loading");
      // If this throws, loadInProgress is still reset and the waiting callers are still woken.
      try
      {
      load_cacheSpecificImplementation();
      DMRASTraceLogger.debug(1048576L, this, "load", 3,
                                 " Post real loading");
      }
      finally
      {
      DMRASTraceLogger.debug(1048576L, this, "load", 3, "pre - sync2");
      // The monitor must be held again both to reset the flag and to call notifyAll.
      synchronized(this)
      {
        DMRASTraceLogger.debug(1048576L, this, "load", 3,
                                   "in - sync2 - pre notifyAll");
        loadInProgress = false;
        notifyAll();
        DMRASTraceLogger.debug(1048576L, this, "load", 3,
                                   "in - sync2 - post notifyAll");
      }
      }
    }
    else
    {
      DMRASTraceLogger.debug(1048576L, this, "load", 3,
                                 "do load was false so exit");
    }
  }

  /**
   * A subclass hook that load() runs after the maps are cleared and outside the monitor; loadCache
   * is the method here that fills the maps.
   */
  protected abstract void load_cacheSpecificImplementation();
  
  private void loadBundleSymbolicNameInfo(OSGiBundleInfo bundle)
  {
    // Runs for every bundle, including one without a symbolic name, which is then left out of the
    // name index.
    bundle.addRequiredBundleFulfillment(bundle);
    if(bundle.isBundleSymbolicNamePresent())
    {
      String bundleName = bundle.getBundleName();
      String bundleVersion = bundle.getBundleVersion();
      
      SortedMap mapByBundleVersion = null;
      
      if(osgiBundlesByBundleSymbolicName.containsKey(bundleName))
      {
        mapByBundleVersion = (SortedMap)osgiBundlesByBundleSymbolicName.get(bundleName);
      }
      else
      {
        mapByBundleVersion = new TreeMap();
      }
        
      ArrayList bundlesForBundleVersion = (ArrayList) mapByBundleVersion.get(bundleVersion);
      
      if(bundlesForBundleVersion == null)
      {
        bundlesForBundleVersion = new ArrayList();
      }
      
      bundlesForBundleVersion.add(bundle);
      // Putting the list and map back is a no-op when they already exist and is what stores them
      // when they were just created.
      mapByBundleVersion.put(bundleVersion,bundlesForBundleVersion);
      
      osgiBundlesByBundleSymbolicName.put(bundleName,mapByBundleVersion);
    }
  }
  
  private void saveHostToFragmentInfoInCache(OSGiBundleInfo bundle)
  {
    // When the flag is off, bundles are never given the shared map, and nothing is added to it.
    if(OSGiBundleInfo.ALLOW_TO_GET_FRAGMENT_FROM_HOST)
    {
      bundle.setHostToFragmentMap(hostToFragmentMap);
  
      ArrayList fragmentHostList = bundle.getFragmentHosts();
  
      // Every bundle receives the shared map, but only those with a symbolic name and at least one
      // fragment host are indexed as fragments.
      if(bundle.isBundleSymbolicNamePresent() && fragmentHostList.size() > 0)
      {
        String fragmentName = bundle.getBundleName();
        String fragmentVersion = bundle.getBundleVersion();
        OSGiVersionRange fragmentVersionRange = null;
        try
        {
          // If the version does not parse, the range stays null and the fragment is still recorded
          // with that null range.
          fragmentVersionRange = new OSGiVersionRange(fragmentVersion);
        }
        catch (Exception e)
        {
          //for now just ignore
        }
  
        OSGiFragment fragmentInfo = new OSGiFragment(fragmentName,fragmentVersionRange,bundle);
  
        Iterator fragmentHosts = fragmentHostList.iterator();
  
        while(fragmentHosts.hasNext())
        {
  
          OSGiFragmentHost fragmentHost = (OSGiFragmentHost)fragmentHosts.next();
          // Host ranges are keyed by their toString, so two hosts whose ranges print the same
          // share an entry.
          String fragmentHostVersionRange = fragmentHost.getVersionRange().toString();
          String fragmentHostName = fragmentHost.getName();
  
          SortedMap vMap;
          if(hostToFragmentMap.containsKey(fragmentHostName))
          {
            vMap = (SortedMap)hostToFragmentMap.get(fragmentHostName);
          }
          else
          {
            vMap = new TreeMap();
          }
  
          SortedMap fragmentMap;
          if(vMap.containsKey(fragmentHostVersionRange))
          {
            fragmentMap = (SortedMap)vMap.get(fragmentHostVersionRange);
          }
          else
          {
            fragmentMap = new TreeMap();
          }
  
          SortedMap fragmentVersionMap = (SortedMap)fragmentMap.get(fragmentName);
          if(fragmentVersionMap == null)
          {
            fragmentVersionMap = new TreeMap();
          }
  
          ArrayList fragmentList;         
     
          if(fragmentVersionMap.containsKey(fragmentVersion))
          {
            fragmentList = (ArrayList)fragmentVersionMap.get(fragmentVersion);
          }
          else
          {
            fragmentList = new ArrayList();
          }
  
          // Example: fragment f at version v declaring host h with range string r ends up in
          // hostToFragmentMap[h][r][f][v].
          fragmentList.add(fragmentInfo);
  
          // Each level is put back after get-or-create so that newly created inner maps are linked
          // into their parents.
          fragmentVersionMap.put(fragmentVersion,fragmentList);
  
          fragmentMap.put(fragmentName,fragmentVersionMap);
          
          vMap.put(fragmentHostVersionRange,fragmentMap);
  
          hostToFragmentMap.put(fragmentHostName,vMap);
        }
      }
    }
  }
    
  /**
   * Adds to whatever the maps already hold without clearing them, so passing the same bundle twice
   * adds it twice to each list index. load() clears the maps before the hook runs.
   */
  protected void loadCache(ArrayList osgiBundleInfos)
  {
    DMRASTraceLogger.debug(this, "load_cacheSpecificImplementation", 3, "ENTRY");
    
    Iterator bundles = osgiBundleInfos.iterator();
    while(bundles.hasNext())
    {
      OSGiBundleInfo bundle = (OSGiBundleInfo)bundles.next();
      
      loadBundleSymbolicNameInfo(bundle);
      
      saveHostToFragmentInfoInCache(bundle);
      
      ArrayList exportPackages = bundle.getExportPackages();
      ArrayList exportServices = bundle.getExportServices();
      HashMap softwareInfosForDeviceClasses = bundle.getSoftwareInfosForDeviceClasses();
      
      Iterator osgiPackages = exportPackages.iterator();
      while(osgiPackages.hasNext())
      {
        OSGiPackage osgiPackage = (OSGiPackage)osgiPackages.next();     
        String packageName = osgiPackage.getName();
        
        SortedMap sortedMapBundlesByPackageVersion= null;
        
        if(osgiBundlesByExportPackages.containsKey(packageName))
        {
          sortedMapBundlesByPackageVersion = (SortedMap)osgiBundlesByExportPackages.get(packageName);
        }
        else
        {
          sortedMapBundlesByPackageVersion = new TreeMap();
        }
        
        OSGiVersion packageVersion = osgiPackage.getVersion();
        
        // The lookup uses the TreeMap's ordering of OSGiVersion, so equal versions share one list.
        ArrayList bundlesForPackageVersion = (ArrayList)sortedMapBundlesByPackageVersion.get(packageVersion);
        
        if(bundlesForPackageVersion == null)
        {
          bundlesForPackageVersion = new ArrayList();
        }
        
        bundlesForPackageVersion.add(bundle);
        
        sortedMapBundlesByPackageVersion.put(packageVersion,bundlesForPackageVersion);
        
        osgiBundlesByExportPackages.put(packageName,sortedMapBundlesByPackageVersion);
      }
      
      Iterator osgiServices = exportServices.iterator();
      while(osgiServices.hasNext())
      {
        OSGiService osgiService = (OSGiService)osgiServices.next();
        ArrayList bundlesSupplyingService = null;
        if(osgiBundlesByExportServices.containsKey(osgiService))
        {
          bundlesSupplyingService = (ArrayList)osgiBundlesByExportServices.get(osgiService);
        }
        else
        {
          bundlesSupplyingService = new ArrayList();
        }
        
        bundlesSupplyingService.add(bundle);
        // Putting the list back is what stores a newly created list.
        osgiBundlesByExportServices.put(osgiService,bundlesSupplyingService);
      }
      
      Iterator softwareInfos = softwareInfosForDeviceClasses.values().iterator();
      while(softwareInfos.hasNext())
      {
        Long softwareID = ((SoftwareInfo)softwareInfos.next()).getDBIDOfSoftware();        
        // The bundle is indexed under every software ID found in its device-class infos.
        osgiBundlesBySoftwareID.put(softwareID,bundle);
      }
    }
    // Writes the whole toString dump of all five maps to the trace.
    DMRASTraceLogger.debug(1048576L, this, "loadCache", 3, "" + this);
    DMRASTraceLogger.debug(1048576L, this, "loadCache", 3, "EXIT");
  }

  /** This method clears all of the cache's maps.
   */
  
  protected void clearCurrentCache()
  {
    DMRASTraceLogger.debug(1048576L, this, "clearCurrentCache", 3, "Clearing Cache");
    osgiBundlesBySoftwareID.clear();
    osgiBundlesByExportPackages.clear();
    osgiBundlesByExportServices.clear();
    osgiBundlesByBundleSymbolicName.clear();
    // This empties the instance handed to bundles, not a copy of it.
    hostToFragmentMap.clear();
  }
  
  /**
   * Renders all five indexes between separator rules and is used by the loadCache trace.
   */
  public String toString()
  {
    String returnValue =
                         "\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\nosgiBundlesBySoftwareID =" +
                         osgiBundlesBySoftwareID +
                         "\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%" +
                         "\nosgiBundlesByExportPackages = " +
                         osgiBundlesByExportPackages +
                         "\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%" +
                         "\nosgiBundlesByExportServices = " +
                         osgiBundlesByExportServices +
                         "\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%" +
                         "\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%" +
                         "\nosgiBundlesByBundleName" + osgiBundlesByBundleSymbolicName +
                         "\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%" +
                         "\nhostToFragmentMap" + hostToFragmentMap +
                         "\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%" +
                         "\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%";
    return returnValue;
  }
  
}
