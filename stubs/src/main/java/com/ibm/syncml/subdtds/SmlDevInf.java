// Replacement for the SyncML toolkit's SmlDevInf (not served by any registry): the device
// information sub-DTD (syncml:devinf) with its version, device id, device type and data stores.
package com.ibm.syncml.subdtds;

import com.ibm.syncml.core.PCData;

import java.util.Vector;

public class SmlDevInf {

    private final PCData verDTD;
    private final PCData devID;
    private final PCData devTyp;
    private final Vector dataStores;

    public SmlDevInf(PCData verDTD, PCData devID, PCData devTyp, Vector dataStores) {
        this.verDTD = verDTD;
        this.devID = devID;
        this.devTyp = devTyp;
        this.dataStores = (dataStores == null) ? new Vector() : dataStores;
    }

    public PCData getVerDTD() {
        return verDTD;
    }

    public PCData getDevID() {
        return devID;
    }

    public PCData getDevTyp() {
        return devTyp;
    }

    /** The DataStore elements, as PCData. */
    public Vector getDataStoreList() {
        return dataStores;
    }
}
