package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.common.CommonConfig;
import com.syrerio.dms.plugin.syncmldm.util.DDFParser;
import com.syrerio.dms.plugin.syncmldm.util.UriTableMap;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.File;
import java.util.TreeMap;

/**
 * Base OMA DM plugin.
 *
 * <ul>
 * <li> The constructor resolves the DMS classes directory once and loads the DevInfo, DevDetail and DMAcc DDF
 * files from it. The DDF is read only once and is kept in memory, shared by all instances.
 * </ul>
 *
 * The getVersion() method returns the version of the plugin.
 */

public class BaseOMADM
  extends SyncMLDMDeviceCommunicationManager
{
  public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
  public static final String VERSION = "1.8";

  private static DDFParser ddf = null;

  private static String classesDirPath = null;

  private UriTableMap uriTableMap = null;

  private static final Object Sychronizer = new Object();

  /**
   * Constructor
   */
  public BaseOMADM()
  {

    DMRASTraceLogger.entry(this, "ctor", 3);

    // The directory is resolved once and then kept for every later instance; this check is outside
    // the lock, so two threads starting together may both resolve it to the same value.
    if (classesDirPath == null)
    {
      classesDirPath = CommonConfig.getDMSClassesDir();

      // If no classes directory is configured, the path stays null and the DDF files below are
      // not loaded, so a later instance tries again.
      if (classesDirPath != null)
        classesDirPath = classesDirPath + File.separator;
    }

    // Read ddf files but only if ddf variable is null -- just once
    synchronized(Sychronizer)
    {
      // The check and the load both happen under the lock, so only one thread loads the DDF files
      // and no other thread sees a half-loaded parser.
      if (ddf == null && classesDirPath != null)
      {
        ddf = new DDFParser();
        ddf.loadDDF(classesDirPath + "SyncMLDM_DevInfo.xml");
        ddf.loadDDF(classesDirPath + "SyncMLDM_DevDetail.xml");
        ddf.loadDDF(classesDirPath + "SyncMLDM_DMAcc.xml");
      }
    }

    DMRASTraceLogger.exit(this, "ctor", 3);
  }

  /**
   * The getVersion returns the plugin's version in the format <M.m>.
   *
   * @return String - This plugin version.
   */

  public String getVersion()
  {
    return VERSION;
  }

  /**
   * Invoked when a real device needs to be identified. The returned match count is used to
   * determine which plugin will be associated with the device.
   *
   * @param devInfoHash The device's DevInfo properties.
   * @return int The match count; this base plugin always returns 0.
   */
  public int claimDevice(TreeMap devInfoHash)
  {
    int matchCount = 0;

    DMRASTraceLogger.debug(this, "claimDevice", 3, "Checking DevInfo in order to claimDevice");

    // No DevInfo property is checked here, so the base plugin never claims a device by itself.

    return matchCount;
  }

  /**
   * gets the DDF object for these systems
   * this is a static object read in once by the first constructor
   * @return DDF
   */
  public DDFParser getDDF() {
      return ddf;
  }

  /**
   * A method to get the UriTableMap.  It is built on first use by
   * reading the UriTableMap properties of the package of this class
   * and of each superclass, then the one at the root.
   *
   * @return UriTableMap
   */
  public UriTableMap getUriTableMap() {
      Class currClass = this.getClass();

      // Built lazily on first use and kept per instance, without synchronization.
      if (null == uriTableMap) {
          uriTableMap  = new UriTableMap();

      		// walk through the class's supertree getting the properties files
            while ( null != currClass ) {
                // The package nearest to this class is read first and the root file last, so the
                // order in which readProperties merges them decides which entry wins on a clash.
                uriTableMap.readProperties(currClass.getPackage().getName() + "." + "UriTableMap");
                currClass = currClass.getSuperclass();
            }

            // finally read the UriTableMap off the root
            uriTableMap.readProperties("/UriTableMap");
       }

       return uriTableMap;
  }


}
