package com.syrerio.dms.plugin.syncmldm.sampleOSGi;

import com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDM;
import com.syrerio.dms.plugin.syncmldm.util.UriNode;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.TreeMap;

/**
 * Sample OSGi plug-in that claims devices by their DevInfo manufacturer and
 * model. For comment of the following methods, please see documentation of
 * the OSGiSyncMLDM class.
 */
public class SampleOSGi extends OSGiSyncMLDM {

    // copyright String :)
    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    // plug-in version
    public static final String VERSION = "1.8";

    public String getVersion() {
        return VERSION;
    }

    /**
     * Returns one point for each DevInfo field (manufacturer, model) that
     * matches this sample plug-in.
     */
    public int claimDevice(TreeMap devInfoHash) {
        // Score range is 0 to 2: one point for a manufacturer starting with "IBM", one for a model
        // starting with "SampleOSGi"; matching is case-sensitive.
        int matchCount = 0;

        DMRASTraceLogger.debug(this, "claimDevice", 3, "Checking DevInfo in order to claimDevice");
        if (devInfoHash != null) {
            // A null devInfoHash scores 0, but a missing Man or Mod entry is not checked before
            // getData(), so both nodes must be present.
            String man = ((UriNode) devInfoHash.get("./DevInfo/Man")).getData();
            String mod = ((UriNode) devInfoHash.get("./DevInfo/Mod")).getData();
            //CHECKSTYLE:OFF
            if (man != null && man.startsWith("IBM")) {
                matchCount++;
            }

            // Checked independently of the manufacturer, so a model match alone still scores 1.
            if (mod != null && mod.startsWith("SampleOSGi")) {
                matchCount++;
            }
            //CHECKSTYLE:ON
        }

        return matchCount;
    }
}
