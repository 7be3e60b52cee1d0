package com.syrerio.snmp;

import com.syrerio.snmp.data.OID;

/**
 * Told by a table walk which rows appeared and which went away.
 */
public interface TableListener {

    /**
     * @param cookie the poller's cookie
     * @param rowOID the OID of the new row's trusted-column instance
     * @return the row's cookie, given back in rowDeleted
     */
    Object rowAdded(Object cookie, OID rowOID);

    /**
     * Receives the cookie that rowAdded returned for that row, so listeners can keep per-row
     * state.
     */
    void rowDeleted(Object cookie, Object rowCookie);
}
