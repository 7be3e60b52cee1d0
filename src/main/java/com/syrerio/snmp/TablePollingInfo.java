package com.syrerio.snmp;

import java.util.Vector;

/**
 * A poller's per-row state in a table walker: row cookies and old and new column values.
 */
public class TablePollingInfo {

    /** A TablePoller. */
    public Object poller;
    public Object cookie;
    public boolean anyChanges;
    /**
     * Row cookies returned by TableListener.rowAdded and handed back in rowDeleted.
     */
    public Vector rowCookie = new Vector();
    public Vector newValues = new Vector();
    public Vector oldValues = new Vector();

    public TablePollingInfo(TablePoller poller, Object cookie) {
        this.poller = poller;
        this.cookie = cookie;
    }
}
