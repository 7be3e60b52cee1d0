package com.syrerio.dms.plugin.syncmldm.win32;

import com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDM;
import com.syrerio.dms.plugin.syncmldm.util.UriNode;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.TreeMap;

/**
 *   OMA-DM plugin for Win32 devices, built on the OSGi SyncML DM plugin.
 */
public class Win32 extends OSGiSyncMLDM {
   public static final String copyright =
      "\n\n(C) Copyright Example Software 2000, 2002\n\n";

   public static final String VERSION = "1.8";

   public Win32() {
      super();

      DMRASTraceLogger.debug(this, "", 3, "ENTRY");
   }


   /**
    * Reports the plugin's own VERSION constant.
    */
   public String getVersion() {
      return VERSION;
   }


   /**
    *  Determines how well this plugin matches a device.
    *  We check the Man and Mod values of ./DevInfo/Man and ./DevInfo/Mod:
    *  one point for a manufacturer starting with "IBM", one for a model starting with "Win32".
    *  0 - is not responsible
    *  nonzero - the higher the value, the better the match
    *
    * @return the confidence value
    */
   public int claimDevice(TreeMap devInfoHash) {
      String man = null;
      String mod = null;
      // Score ranges 0 to 2, e.g. manufacturer "IBM Corp" and model "Win32 XP" give 2, a match on
      // one gives 1.
      int conf = 0;

      DMRASTraceLogger.debug(this, "claimDevice", 3, "Checking DevInfo in order to claimDevice");
      // A null map claims nothing and returns 0.
      if (devInfoHash != null) {
         // The key must map to a UriNode; a missing ./DevInfo/Man or ./DevInfo/Mod entry makes
         // getData fail, so only the null-data case scores zero.
         man = ((UriNode) devInfoHash.get("./DevInfo/Man")).getData();
         mod = ((UriNode) devInfoHash.get("./DevInfo/Mod")).getData();
         if (man != null && man.startsWith("IBM")) {
            conf = conf + 1;
         }
         if (mod != null && mod.startsWith("Win32")) {
            conf = conf + 1;
         }
      } 
      return conf;
   }

}
