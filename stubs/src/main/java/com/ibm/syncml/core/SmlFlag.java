// Replacement for the SyncML toolkit's SmlFlag (not served by any registry): an empty element
// such as Final (14), MoreData (48), NoResp (25) or NoResults (26).
package com.ibm.syncml.core;

public class SmlFlag extends SmlCmd {

    public SmlFlag(short elementID) {
        super(elementID, null, null);
    }
}
