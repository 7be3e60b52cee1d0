/*
 * Provides the OMA DM plugin that loads three DDF descriptions once per process and scores devices
 * for claiming. The DDF parser is static and shared by every instance: the first constructor call
 * that finds a classes directory fills it under a shared lock, and later instances reuse it.
 * claimDevice reads the manufacturer from the DevInfo map and returns a score of either 0 or 50.
 */
package com.syrerio.dms.plugin.syncmldm.plus;

import com.syrerio.dms.common.CommonConfig;
import com.syrerio.dms.plugin.syncmldm.BaseOMADM;
import com.syrerio.dms.plugin.syncmldm.util.DDFParser;
import com.syrerio.dms.plugin.syncmldm.util.UriNode;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.File;
import java.util.TreeMap;

public class PlusSyncMLDM extends BaseOMADM {

    // ----------------- static attributes and methods ---------------------

    public static final String copyright =
        "\n\n(C) Copyright Example Company 2000, 2002\n\n";

    public static final String VERSION = "1.8";

    /**
     * Stays null until a classes directory is available, so a later constructor call retries the
     * load.
     */
    private static DDFParser ddf = null;
    private static Object Sychronizer = new Object();

    // ------------------constructors and initializers --------------------------

    /**
     * Loads the DDFs from the DMS classes directory if not already loaded.
     */
    public PlusSyncMLDM() {

        loadDDFsIfRequired();
    }

    protected void loadDDFsIfRequired() {

        // The lock makes the null check and the load one step, so two constructors running at once
        // cannot both build a parser.
        synchronized (Sychronizer) {
            if (ddf != null)
                return;

            String pathname = CommonConfig.getDMSClassesDir();
            if (pathname == null)
                return;
            pathname = pathname + File.separator;
            ddf = new DDFParser();
            ddf.loadDDF(pathname + "SyncMLDM_DevInfo.xml");
            ddf.loadDDF(pathname + "SyncMLDM_DevDetail.xml");
            ddf.loadDDF(pathname + "SyncMLDM_DMAcc.xml");
        }
    }

     public String getVersion() {
        return VERSION;
    }

    public int claimDevice(TreeMap devInfoHash) {

        // Stays 0 for a null map, a missing Man node, or any other manufacturer.
        int matchCount = 0;
        DMRASTraceLogger.debug(this, "claimDevice", 3,
            "Checking DevInfo in order to claimDevice");

        // Either DevInfo node may be missing; a missing node reads as null data.
        if (devInfoHash != null) {
            UriNode manNode =
                (UriNode) devInfoHash.get("./DevInfo/Man");
            UriNode modNode =
                (UriNode) devInfoHash.get("./DevInfo/Mod");

            String mfr = manNode != null ? manNode.getData() : null;
            String model = modNode != null ? modNode.getData() : null;

            // A manufacturer string that starts with the checked prefix adds 50, which is the only
            // score above 0.
            if (mfr != null && mfr.startsWith("IBM")) {
                matchCount += 50;
            }
        }
        return matchCount;
    }

}
