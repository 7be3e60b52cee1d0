/*
 * Acts both as a factory for caches of the model's class and as the holder of one current cache.
 * The constructor builds that cache and starts an AutoRefreshOfOSGiBundleCache, passing it the
 * static refresh interval and this object as its manager. Requests for an immediate update, and
 * the check that they were met, are passed through to that refresher.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.ras.DMRASTraceLogger;

public class OSGiBundleCacheManager_n_Factory extends OSGiBundleCacheFactory
                                         implements OSGiBundleCacheManager
{
  public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
  
  private OSGiBundleCache osgiBundleCache = null;
  
  private AutoRefreshOfOSGiBundleCache autoRefreshOfOSGiBundleCache = null;
  
  /**
   * The interval is read only in the constructor, so a change affects only managers built
   * afterwards.
   */
  private static String timeBetweenRefreshesInMilliseconds = "60000";
  public static void setTimeBetweenRefreshesInMilliseconds(String
    theTimeBetweenRefreshesInMilliseconds)
  {
    timeBetweenRefreshesInMilliseconds = theTimeBetweenRefreshesInMilliseconds;
  }
  
  public static String getTimeBetweenRefreshesInMilliseconds()
  {
    return timeBetweenRefreshesInMilliseconds;
  }
  
  
  
  public OSGiBundleCacheManager_n_Factory(OSGiBundleCache modelOfCacheToCreate)
  {
    super(modelOfCacheToCreate);
    
    // createOSGiBundleCache returns null if the model class cannot be instantiated, so
    // getOSGiBundleCache can return null.
    osgiBundleCache = createOSGiBundleCache();
    
    autoRefreshOfOSGiBundleCache = new
      AutoRefreshOfOSGiBundleCache(timeBetweenRefreshesInMilliseconds,this);
  }
  
  public OSGiBundleCache getOSGiBundleCache()
  {
    return osgiBundleCache;
  }
  
  public void setOSGiBundleCache(OSGiBundleCache newOSGiBundleCache)
  {
    osgiBundleCache = newOSGiBundleCache;
  }
  
  public void requestImmediateCacheUpdate()
  {
    autoRefreshOfOSGiBundleCache.requestImmediateUpdate();
  }
  
  public boolean immediateUpdateRequestsFulfilled()
  {
    return autoRefreshOfOSGiBundleCache.immediateUpdateRequestsFulfilled();
  }
  
  
  protected void finalize()
    throws Throwable
  {
    DMRASTraceLogger.debug(this, "", 3, "ENTRY");
    // Stops the refresher once and clears the reference, so a repeated call does nothing. It then
    // replaces the held cache with a newly created one.
    if(autoRefreshOfOSGiBundleCache != null)
    {
      autoRefreshOfOSGiBundleCache.stop();
      autoRefreshOfOSGiBundleCache = null; 
      osgiBundleCache = createOSGiBundleCache();
    }
    DMRASTraceLogger.debug(this, "", 3, "EXIT");
  }
}
