/*
 * Extends the wipe job so that, after the base buildJobContent runs, the device API also gets the
 * preference security.hardresetdevice=NOW. doJob builds content once per job, so this preference
 * is set only on the first run.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Hashtable;

public class RdmiWipeHardResetJob
        extends RdmiWipeJob {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    protected void buildJobContent(RdmiDeviceApi api) {
        super.buildJobContent(api);
        DMRASTraceLogger.debug(this, "buildJobContent", 3, "buildJobContent");
        Hashtable wipeHash = new Hashtable();
        wipeHash.put("security.hardresetdevice", "NOW");
        api.setPreferences(wipeHash);
    }

}
