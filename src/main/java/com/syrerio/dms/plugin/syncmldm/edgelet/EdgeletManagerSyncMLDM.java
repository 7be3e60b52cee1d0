package com.syrerio.dms.plugin.syncmldm.edgelet;

import com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDM;
import com.syrerio.dms.plugin.syncmldm.util.DDFParser;
import com.syrerio.dms.plugin.syncmldm.util.UriNode;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;
import java.util.TreeMap;

// **********************************************************************
//
// Purpose: This class is the Edgelet manager client specific extension for the OSGi
//          SyncML device management.
//
// **********************************************************************
public class EdgeletManagerSyncMLDM extends OSGiSyncMLDM {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	public static final String VERSION = "1.8";
	private static DDFParser ddf = null;
	private HashMap alertCommandProcessorHash = null;

	/**
	 * Registers the edgelet alert command on top of the OSGi ones.
	 */
	public EdgeletManagerSyncMLDM()
	{
	  DMRASTraceLogger.debug(this,"ctor",3,"ENTRY");

      // Get the hashtable containing the list of supported Alert Commands
      HashMap alertCommandProcessorHash = getAlertCommandProcessorHash();

		 // Add to the list of alert commands this client specific alert command name and
		 // the corresponding command processor.
		 alertCommandProcessorHash.put("RequestEdgeletApplicationList", new RequestEdgeletApplicationListAlertCommandProcessor());
	}


	/**
	* Method getVersion
	*
	* Returns the version of the Edgelet manager DM Implementation
	*
	*/
	public String getVersion()
	{
		return VERSION;
	}

	/**
	* Scores how well the device info matches this plugin: an IBM manufacturer
	* adds 50 and an Edgelet model adds 25.
	*/
	public  int claimDevice(java.util.TreeMap devInfoHash)
	{
        int matchCount = 0;

        DMRASTraceLogger.debug(this, "claimDevice", 3, "Checking DevInfo in order to claimDevice");

        if (devInfoHash != null) {
            // Manufacturer and model ---------------------------------------------------
            UriNode manNode = (UriNode) devInfoHash.get("./DevInfo/Man");
            UriNode modNode = (UriNode) devInfoHash.get("./DevInfo/Mod");

            final String man = manNode.getData();
            final String mod = modNode.getData();

            if (man != null) {
                if (man.startsWith("IBM")) {
                    matchCount += 50;
                }
            }

            if (mod != null) {
                if (mod.startsWith("Edgelet")) {
                    matchCount += 25;
                }
            }
        }

        return matchCount;
	}
}
