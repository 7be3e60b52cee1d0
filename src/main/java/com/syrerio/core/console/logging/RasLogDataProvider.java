package com.syrerio.core.console.logging;

import com.ibm.logging.IHandler;
import com.ibm.logging.LogRecord;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.console.meta.DefaultMetaObjectDescriptor;
import com.syrerio.core.console.meta.IMetaDataProvider;
import com.syrerio.core.console.meta.IMetaObjectDescriptor;
import com.syrerio.util.logging.IReadLogRecords;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Data model for a RAS log.  Processes a source of either message log entries or trace log entries.
 */
public class RasLogDataProvider implements IMetaDataProvider {

    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n\n"
            + "5698-TKS\n\n"
            + "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)09 1.1 mac/src/com/syrerio/core/console/logging/RasLogDataProvider.java, mm_mac, tks_1.1.0 00/12/11 16:12:28 $";

    public static final int DEFAULT_PG_SIZE = 100;

    public static final IMetaObjectDescriptor NO_META_OBJ_DESC =
        new DefaultMetaObjectDescriptor("");

    private IReadLogRecords sfReader = null;
    private boolean isDBReader = false;
    private FilterTree filter = null;
    private boolean needPostFiltering_ = false;

    private boolean msgEventData = true; // indicates if column names for msg/trace data
    protected int pageSize = -1;

    private boolean nlsData = false;
    private Iterator recordIterator = null;
    private Vector currRecordPage = null;

    /**
     * Constructor.
     * 
     * @param rdr The engine for reading log records.
     * @param filt The filter to apply to each log record.
     * @param isDB <B>true</B> if the reader reads from a database and the filter is passed to it as a query.
     * @param isMsg <B>true</B> if the reader is processing message log records.
     * @param pgSize The log records will be returned in batches with this maximum count.
     * @param nlsOnly <B>true</B> if non-translated text only is to be shown.
     */
    public RasLogDataProvider(
        IReadLogRecords rdr,
        FilterTree filt,
        boolean isDB,
        boolean isMsg,
        int pgSize,
        boolean nlsOnly) {
        sfReader = rdr;
        filter = filt;
        msgEventData = isMsg;
        isDBReader = isDB;
        pageSize = pgSize;
        nlsData = nlsOnly;

        // A filter is applied in only one place: a database reader gets it as a query and returns
        // only matching records, so post-filtering stays off; any other reader returns everything,
        // so each formatted record is checked against the filter in read.
        if (filter != null) {
            if (isDBReader) {
                RasFilterSQLQuery rfsq = new RasFilterSQLQuery();
                // The reader is cast to IHandler here, so a database reader must implement both
                // interfaces. The filter becomes the "query" property of its config, and the
                // config is written back so the reader sees it.
                Properties rdrProps = ((IHandler) rdr).getConfig();
                rdrProps.put("query", rfsq.getQuery(filter));
                ((IHandler) rdr).setConfig(rdrProps);
                needPostFiltering_ = false;
            }
            else
                needPostFiltering_ = true;
        }
    }

    public void close(IReadEngine engine) throws Throwable {
        if (sfReader != null)
            ((IHandler) sfReader).closeDevice();
    }

    /**
     * Access the next set of log records.
     * @return The next set of log records.  <B>null</B> if read is past the end of the log.
     * @exception java.lang.Exception There was a problem reading log records.
     */
    protected Vector getCurrRecordPage() throws Exception {
        // Keeps handing out the same page until read has removed every record from it, and only
        // then pulls the next page from the iterator.
        if ((currRecordPage == null) || (currRecordPage.isEmpty())) {
            currRecordPage = null;

            Iterator iter = getRecordIterator();
            // Empty or null pages from the iterator are skipped, so a non-null result always holds
            // at least one record. The result is null once the iterator is exhausted.
            while ((iter.hasNext()) && (currRecordPage == null)) {
                currRecordPage = (Vector) iter.next();
                if ((currRecordPage != null) && (currRecordPage.isEmpty()))
                    currRecordPage = null;
            }

        }

        return currRecordPage;
    }

    /**
     * With no reader there are no columns to describe, so an empty descriptor is returned.
     * Otherwise the message or trace layout is chosen by the constructor flag.
     */
    public IMetaObjectDescriptor getDescriptor() {
        if (sfReader == null)
            return NO_META_OBJ_DESC;
        else
            return (msgEventData)
                ? MsgFieldPropertyDescriptor.getMetaObjectDescriptor()
                : TraceFieldPropertyDescriptor.getMetaObjectDescriptor();
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Access the iterator presenting the log records.
     * @return An iterator such that each next() returns a page of log data.
     * @exception java.lang.Exception Reading log records.
     */
    protected Iterator getRecordIterator() throws Exception {
        // The iterator is created once, on first use, and reused after that. Without a reader this
        // returns null, so callers that dereference it fail.
        if ((sfReader != null) && (recordIterator == null))
            recordIterator = sfReader.readRecords(pageSize);
        return recordIterator;
    }

    /**
     * Get an indication of the type of log being read.
     * @return <B>true</B> if message log entries are being read.
     *  Otherwise, <B>false</B> if trace entries.
     */
    public boolean isMessageEventData() {
        return msgEventData;
    }

    /**
     * Indicates whether messages are only to include non-translated text.
     * @return <B>true</B> if only to include non-translated text.
     */
    public boolean isNLSDataOnly() {
        return nlsData;
    }

    public void open(IReadEngine engine) throws Throwable {
        if (sfReader != null)
            ((IHandler) sfReader).openDevice();
    }

    /**
     * Read this data source.  Returns as many log records as currently available up to
     * the given maximum count.
     * 
     * @param engine The reading engine directing the reads.
     * @param collection A buffer for this read.
     *      Holds the formatted log records returned from this read as arrays of field values.
     * @param size The maximum number of log records.
     * @return The status of this read.
     * @throws Throwable If the read fails.
     */
    public ReadStatus read(IReadEngine engine, Collection collection, int size)
        throws Throwable {
        return (msgEventData)
            ? readMsg(engine, collection, size)
            : readTrace(engine, collection, size);
    }

    //
    // Private methods
    // 
    private ReadStatus readMsg(IReadEngine engine, Collection collection, int size)
        throws Throwable {
        // Without a reader there is nothing to read, so this reports zero records and end of file
        // at once.
        if (sfReader == null)
            return new ReadStatus(0, true);

        int i = 0;
        LogRecord nextRecord = null;
        Object msgFields[] = null;
        boolean hitEOF = false;

        // The loop counts attempts, not accepted records. A record rejected by the filter still
        // uses up a slot, so the returned count can exceed the number added to collection.
        for (i = 0; (i < size) && (!hitEOF); i++) {
            if (engine.interruptRequested())
                break;
            // Reaching the end of the log is found by failure: a null page makes remove(0) throw,
            // and any failure while formatting or filtering is also treated as end of file and
            // ends the loop.
            try {
                nextRecord = (LogRecord) getCurrRecordPage().remove(0);
                msgFields = MsgFieldPropertyDescriptor.formatMsgData(nextRecord, nlsData);
                if (needPostFiltering_)
                    msgFields = RasLogFilterAcceptor.accept(msgFields, true, filter);
                if (msgFields != null)
                    collection.add(msgFields);
            } catch (Throwable t) {
                // i is not incremented when the loop ends here, so the count excludes the failed
                // attempt. For example, with size 10 and the log running out after 3 records, the
                // status reports 3 and end of file.
                hitEOF = true;
                break;
            }
        }
        return new ReadStatus(i, hitEOF);
    }

    private ReadStatus readTrace(IReadEngine engine, Collection collection, int size)
        throws Throwable {
        // Unlike readMsg, there is no early return for a missing reader; the failed page fetch
        // ends the loop and is reported as end of file.
        int i = 0;
        LogRecord nextRecord = null;
        Object trcFields[] = null;
        boolean hitEOF = false;

        for (i = 0; (i < size) && (!hitEOF); i++) {
            if (engine.interruptRequested())
                break;
            try {
                nextRecord = (LogRecord) getCurrRecordPage().remove(0);
                trcFields = TraceFieldPropertyDescriptor.formatTraceData(nextRecord);
                if (needPostFiltering_)
                    trcFields = RasLogFilterAcceptor.accept(trcFields, false, filter);
                if (trcFields != null)
                    collection.add(trcFields);
            } catch (Throwable t) {
                hitEOF = true;
                break;
            }
        }

        return new ReadStatus(i, hitEOF);
    }
}
