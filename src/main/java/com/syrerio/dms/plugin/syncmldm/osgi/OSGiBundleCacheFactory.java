package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Creates new caches of the same concrete class as a model instance, through reflection.
 */
public class OSGiBundleCacheFactory
{
  public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
  
  /** The Class that the factory will use to produce some more caches from
   */
  private Class osgiBundleCacheModelClass = null;
  
  public OSGiBundleCacheFactory(OSGiBundleCache modelOfCacheToCreate)
  {
    osgiBundleCacheModelClass = modelOfCacheToCreate.getClass();
  }
  
  private OSGiBundleCacheFactory()
  {
    // To disallow factory to be created without model
  }
  
  public OSGiBundleCache createOSGiBundleCache()
  {
    OSGiBundleCache newCache = null;
    
    try
    {
      // Needs an accessible no-argument constructor. Any failure is logged and gives null, not an
      // exception.
      newCache = (OSGiBundleCache) osgiBundleCacheModelClass.newInstance();
    }
    catch (Exception e)
    {
      DMRASTraceLogger.exception(this, "createOSGiBundleCache", 3, e);
      newCache = null;
    }
    
    return newCache;
  }
}
