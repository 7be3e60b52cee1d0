package com.syrerio.util.logging;

import com.ibm.logging.SerialFileHandler;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A handler that keeps records in a file of serialized records and reads them back page
 * by page.
 */
public class SerialFileHandlerReader extends SerialFileHandler implements IReadLogRecords {

    public SerialFileHandlerReader() {
        super();
    }

    public SerialFileHandlerReader(String name, String description, String fileName) {
        super(name, description, fileName);
    }

    public Iterator readRecords(int fetchSize) throws Exception {
        // All records are read once, when the iterator is made; records written later are not
        // seen.
        final Vector records = readSerializedRecords();
        // A fetchSize of 0 or below counts as 1.
        final int pageSize = Math.max(1, fetchSize);
        return new Iterator() {
            int next = 0;

            public boolean hasNext() {
                return next < records.size();
            }

            public Object next() {
                if (!hasNext())
                    throw new NoSuchElementException();
                int end = Math.min(records.size(), next + pageSize);
                // e.g. 25 records with fetchSize 10 give pages of 10, 10 and 5. Each page is its
                // own Vector.
                Vector page = new Vector(records.subList(next, end));
                next = end;
                return page;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
