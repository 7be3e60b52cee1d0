package com.syrerio.snmp;

import com.syrerio.snmp.data.OID;

import java.util.Vector;

/**
 * A table whose rows are found by walking one column (the trusted column) with a WalkThread;
 * the rows found are kept in order and the pollers told of the changes.
 */
public class TableWalker {

    public SnmpSession session;
    public OID trustedColumn;
    /** The index part under the column that the walk stays within (often empty). */
    public OID index;
    /** Milliseconds to wait before walking again after a timeout. */
    public long interval;
    public Vector rows = new Vector();
    public Vector pollers = new Vector();
    /** True while a poll runs; the walk waits on this object for it. */
    public boolean polling;
    /** Set to stop the walk. */
    public boolean removed;

    /**
     * Only stores its arguments; nothing starts walking here, and interval is used only after a
     * timeout.
     */
    public TableWalker(SnmpSession session, OID trustedColumn, OID index, long interval) {
        this.session = session;
        this.trustedColumn = trustedColumn;
        this.index = index;
        this.interval = interval;
    }
}
