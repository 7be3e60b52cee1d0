package com.syrerio.snmp;

import com.syrerio.snmp.data.OID;

/**
 * The columns polled in each row of a table, and who is told about the rows.
 */
public class TablePoller {

    /**
     * The column OIDs polled in each row; the array is kept as passed.
     */
    public OID[] oids;
    public TableListener tableRef;

    public TablePoller(OID[] oids, TableListener tableRef) {
        this.oids = oids;
        this.tableRef = tableRef;
    }
}
