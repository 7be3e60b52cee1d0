/*
 * Declares a holder through which callers read and replace the OSGiBundleCache currently in use.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

public interface OSGiBundleCacheManager
{
  public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
  
  public OSGiBundleCache getOSGiBundleCache();
  
  public void setOSGiBundleCache(OSGiBundleCache newOSGiBundleCache);
}
