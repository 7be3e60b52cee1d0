package com.syrerio.dms.plugin.syncmldm.linux;

import com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDM;
import com.syrerio.dms.plugin.syncmldm.util.UriNode;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.TreeMap;

/**
 * Implements linux specific configuration. 
 */
public class Linux extends OSGiSyncMLDM {
// ----------------------------------
// Class variables
// ----------------------------------

  public static final String copyright =
	"\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
  
  public static final String VERSION = "1.8";

// ----------------------------------
// Class methods
// ----------------------------------

  /**
   * Constructor for the Linux class.
   */
  public Linux() {
    super();
    DMRASTraceLogger.debug(this, "", 3, "ENTRY");
  }

  /**
   * Returns the version of this module.
   */  
  public String getVersion() {
    return VERSION;
  } 

  /**
   * Claim this device based on the values found in DevInfo.
   *
   * @param   devInfoHash - the DevInfo values
   * @return an integer quality value for claiming the device
   *		the integer is a quality value
   *		the plugin decides on the range, and what the different
   *		values mean in terms of quality of claim.
   */
  public int claimDevice(TreeMap devInfoHash) {
    int retval = 0;
    DMRASTraceLogger.debug(this, "claimDevice", 3, "Checking DevInfo in order to claimDevice");

    // A null map claims nothing and returns 0.
    if (devInfoHash  != null)
    {
      // Score is 0 to 2, one point for a manufacturer starting with "IBM" and one for a model
      // starting with "Linux". The casts assume both keys map to UriNode, and a missing Man or Mod
      // entry fails here before any check.
      String devInfoMan = ((UriNode) devInfoHash.get("./DevInfo/Man")).getData();
      String devInfoMod = ((UriNode) devInfoHash.get("./DevInfo/Mod")).getData();

      // Both tests are case sensitive prefix matches, and a null value just adds no point.
      if (devInfoMan != null && devInfoMan.startsWith("IBM"))
        retval++;
      if (devInfoMod != null && devInfoMod.startsWith("Linux"))
        retval++;
    }
    return retval;
  }
}
