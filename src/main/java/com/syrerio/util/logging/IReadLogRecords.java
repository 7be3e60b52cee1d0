package com.syrerio.util.logging;

import java.util.Iterator;

/**
 * A handler whose records can be read back.
 */
public interface IReadLogRecords {

    /**
     * @param fetchSize the number of records per page
     * @return an iterator whose next() returns a java.util.Vector of up to fetchSize
     *         com.ibm.logging.ILogRecord, oldest first
     */
    public Iterator readRecords(int fetchSize) throws Exception;
}
