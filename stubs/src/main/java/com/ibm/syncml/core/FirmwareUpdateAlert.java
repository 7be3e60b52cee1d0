// Replacement for the SyncML toolkit's FirmwareUpdateAlert (not served by any registry): reads a
// generic alert (1226) as the result report of an OMA firmware update (FUMO): the item's Meta
// Type starts with org.openmobilealliance.dm.firmwareupdate, its Data is the result code (2xx is
// success) and the Correlator names the job that started the update.
package com.ibm.syncml.core;

import com.ibm.syncml.subdtds.SmlMetInf;

public class FirmwareUpdateAlert {

    private final SmlAlert alert;

    public FirmwareUpdateAlert(SmlAlert alert) {
        this.alert = alert;
    }

    private SmlItem item() {
        return (alert.itemCount() > 0) ? (SmlItem) alert.getItemList().firstElement() : null;
    }

    public boolean isFUMOAlert() {
        if (alert.getData() == null || !"1226".equals(trim(alert.getData().getContentAsString()))) {
            return false;
        }
        SmlItem it = item();
        if (it == null || it.getMeta() == null || !(it.getMeta().getContentAsSubDTD() instanceof SmlMetInf)) {
            return false;
        }
        PCData type = ((SmlMetInf) it.getMeta().getContentAsSubDTD()).getType();
        String t = (type == null) ? null : trim(type.getContentAsString());
        return t != null && t.startsWith("org.openmobilealliance.dm.firmwareupdate");
    }

    /** The correlator as a number, or -1 when it is missing or not a number. */
    public long getCorrelator() {
        try {
            return Long.parseLong(trim(alert.correlator.getContentAsString()));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The result code in the item's Data, or null. */
    public String getData() {
        SmlItem it = item();
        return (it == null || it.getData() == null) ? null : trim(it.getData().getContentAsString());
    }

    public boolean isSuccess() {
        try {
            int code = Integer.parseInt(getData());
            return code >= 200 && code < 300;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String trim(String s) {
        return (s == null) ? null : s.trim();
    }
}
