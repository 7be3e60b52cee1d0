package com.syrerio.core.logging;

import com.ibm.logging.ILogRecord;
import com.ibm.logging.LogRecord;
import com.ibm.logging.NestedException;
import com.syrerio.util.logging.IReadLogRecords;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class DatabaseReader
    extends DatabaseHandler implements IReadLogRecords {

    //************
    // Variables *
    //************

    // Header
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp"
        + "\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved"
        + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision =
        "$Revision: @(#)42 1.1 orb/src/com/syrerio/core/logging/DatabaseReader.java, mm_log, tks_1.1.0 00/12/11 18:43:04 $";

    private String loggingClass = this.getClass().getName();

    /**
     * The current fetch size
     */
    protected int fetchSize = 100;

    /**
     * The default query string
     */
    protected String query = "SELECT * FROM fng_logdata";

    //************
    // Methods   *
    //************

    public DatabaseReader() {
        this(null);
    }

    public DatabaseReader(String id) {
        this(id, null);
    }

    /**
     * A reader has nothing to back up, so backup is turned off for every constructor.
     */
    public DatabaseReader(String id, String configFile) {
        super(id, configFile);
        // Do not backup a read handler
        super.setBackupEnabled(false);
    }

    public Properties getConfig() {
        if (tlogger.isLogging()) {
            tlogger.entry(128L, loggingClass, "getConfig");
        }

        // Get my current configuration from parent
        Properties props = super.getConfig();

        // Now set the Database Reader parameters
        props.put("fetchSize", new Integer(getFetchSize()).toString());
        props.put("query", getQuery());

        if (tlogger.isLogging()) {
            tlogger.exit(256L, loggingClass, "getConfig");
        }

        return props;
    }

    /**
     * Return the current fetch size
     */
    public int getFetchSize() {
        return fetchSize;
    }

    /**
     * Return the current select query
     */
    public String getQuery() {
        return query;
    }

    public static void main(String[] args) {

        int count = 0;
        Vector records;
        ILogRecord record = null;

        // Get the specified handler
        DatabaseReader dbr = (DatabaseReader) LogManagerFactory.getHandler("log.dbReader");

        // If args provided then over-ride the specified configuration.
        try {
            // Each extra argument overrides one more setting, in the order url, username,
            // password, query, fetch size.
            switch (args.length) {
                case 0:
                    // Just use configured values
                    break;
                case 1 : dbr.setURL(args[0]);
                    break;
                case 2 : dbr.setURL(args[0]);
                    dbr.setUsername(args[1]);
                    break;
                case 3 : dbr.setURL(args[0]);
                    dbr.setUsername(args[1]);
                    dbr.setPassword(args[2]);
                    break;
                case 4 : dbr.setURL(args[0]);
                    dbr.setUsername(args[1]);
                    dbr.setPassword(args[2]);
                    dbr.setQuery(args[3]);
                    break;
                case 5 : dbr.setURL(args[0]);
                    dbr.setUsername(args[1]);
                    dbr.setPassword(args[2]);
                    dbr.setQuery(args[3]);
                    // A non-numeric fifth argument throws here; the error is printed and the run
                    // continues with the settings applied so far.
                    int fetch = Integer.valueOf(args[4]).intValue();
                    if (fetch > 0 && fetch <= Integer.MAX_VALUE) {
                        dbr.setFetchSize(Integer.parseInt(args[4]));
                    }
                    break;
                default :
                    System.out.println(
                        "usage: java com.syrerio.util.logging.DatabaseReader [args]");
                    System.out.println("where [args] is:");
                    System.out.println(
                        "\t [url] [username] [password] [\"sql query\"]");
                    break;
            }
        } catch (Exception ex) {
            System.out.println("Error: " + ex);
            ex.printStackTrace();
        }

        // read records from the database
        try {
            // Every record read is sent to the message logger, and the total is printed at the
            // end.
            Iterator records2 = dbr.readRecords(dbr.getFetchSize());
            while (records2.hasNext()) {
                records = (Vector) records2.next();
                for (int i = 0; i < records.size(); i++) {
                    record = (ILogRecord) records.elementAt(i);
                    // send it to the message logger
                    mlogger.log(record);
                    count++;
                }
            }
            System.out.println("\n\nTotal Records: " + count);
        } catch (Exception ex) {
            System.out.println("Read failed: " + ex);
        }

    }

    /**
     * Not implemented; always returns null.
     *
     * @return Vector always null
     * @exception Exception if problem reading records
     *
     * @see com.syrerio.util.logging.IReadLogRecords#readRecords
     */
    public Vector readRecords() throws Exception {
        if (tlogger.isLogging()) {
            tlogger.entry(128L, loggingClass, "readRecords-vector");
        }

        // Not implemented
        Vector recs = null;

        if (tlogger.isLogging()) {
            tlogger.exit(256L, loggingClass, "readRecords-vector");
        }

        return recs;
    }

    /**
     * Read records specified by the query format and return the
     * records in fetchSize increments.
     *
     * @param int fetchSize the return/fetch size
     * @return Iterator an Iterator for all records specified by the current query
     * @exception Exception if problem reading records
     */
    public Iterator readRecords(int fetchSize) throws Exception {
        if (tlogger.isLogging()) {
            tlogger.entry(128L, loggingClass, "readRecords");
        }

        Vector rows = null;
        ResultSetIterator iterator = null;
        ResultSet rs = null;
        ResultSetMetaData metadata = null;
        Statement statement = null;

        // Setup the fetch size
        setFetchSize(fetchSize);

        try {

            // Open the device.
            if (!deviceOpen)
                super.openDevice();

            if (deviceOpen) {

                // The statement and result set are left open, because the returned iterator reads
                // from them lazily; the iterator closes them when the rows run out or a read fails.
                statement = super.connection.createStatement();
                rs = statement.executeQuery(query);
                metadata = rs.getMetaData();

                iterator = new ResultSetIterator(rs, metadata, this.fetchSize);

            }
        } catch (SQLException sqlex) {
            // So we can log it in the main
            throw new SQLException(sqlex.getMessage());
        } catch (NestedException nex) {
            throw new NestedException("openDevice failed", nex);
        }

        if (tlogger.isLogging()) {
            tlogger.exit(256L, loggingClass, "readRecords");
        }

        // Returns null when the device could not be opened.
        return iterator;
    }

    /**
     * Run the query passed. Returns the number of rows changed
     * if the statement is a SQL Update|Insert|Delete. Return 0
     * otherwise in all cases.
     *
     * @param String query The SQL query
     * @return num rows changed
     * @exception Exception if problem occurs
     */
    public int runQuery(String query) throws Exception {
        if (tlogger.isLogging()) {
            tlogger.entry(128L, loggingClass, "runQuery");
        }

        // Setup
        int numRows = 0;
        Statement statement = null;

        // A null query does nothing and returns 0.
        if (query != null) {
            try {

                // Open the device.
                if (!deviceOpen)
                    super.openDevice();

                if (deviceOpen) {

                    statement = super.connection.createStatement();
                    // executeUpdate returns the row count for DML statements and 0 for statements
                    // that return nothing.
                    numRows = statement.executeUpdate(query);
                    statement.close();

                }
            } catch (SQLException sqlex) {
                numRows = 0;
                throw new SQLException(sqlex.getMessage());
            } catch (NestedException nex) {
                numRows = 0;
                throw new NestedException("openDevice failed", nex);
            }
        }

        if (tlogger.isLogging()) {
            tlogger.exit(256L, loggingClass, "runQuery");
        }

        return numRows;
    }

    /**
     * Set the properties on this logger from the properties passed
     *
     * @param Properties props configuration parameters
     */
    public void setConfig(Properties props) {
        if (tlogger.isLogging()) {
            tlogger.entry(128L, loggingClass, "setConfig");
        }

        // Set configuration for my parent then myself
        super.setConfig(props);

        String prop;

        if ((prop = props.getProperty("fetchSize")) != null) {
            // A non-numeric fetchSize throws NumberFormatException out of setConfig, after the
            // parent settings are already applied.
            setFetchSize(new Integer(prop).intValue());
        }

        if ((prop = props.getProperty("query")) != null) {
            setQuery(prop);
        }

        if (tlogger.isLogging()) {
            tlogger.exit(256L, loggingClass, "setConfig");
        }

    }

    /**
     * Set the current fetch size
     */
    public void setFetchSize(int fetchSize) {
        // Non-positive sizes are ignored, so fetchSize is always at least 1.
        if (fetchSize > 0)
            this.fetchSize = fetchSize;
    }

    /**
     * Input a SQL query.
     */
    public void setQuery(String query) {
        // A null query is ignored, so the previous query stays in effect.
        if (query != null)
            this.query = query;
    }

    //*******************
    //* Inner class
    //*******************
    /**
     * Use this class for iterating over the records in a result set
     */
    final class ResultSetIterator implements Iterator {

        private ResultSet rs = null;
        private ResultSetMetaData metadata = null;
        private int columnCount = 0;
        private ILogRecord record = null;
        private Vector records = null;
        private int fetchSize = 10;
        private int numFetched = 0;
        private boolean moreRecords = false;
        private boolean okToContinue = true;
        private Calendar calendar = Calendar.getInstance();
        private TimeZone timezone = TimeZone.getTimeZone("GMT");

        ResultSetIterator(
            ResultSet rs,
            ResultSetMetaData metadata,
            int fetchSize) {

            this.rs = rs;
            this.metadata = metadata;
            this.fetchSize = fetchSize;

            // We always read from the database in GMT
            calendar.setTimeZone(timezone);

            // Determine number of columns
            try {
                columnCount = metadata.getColumnCount();
                // There are more records if query was successfull
                moreRecords = true;

            } catch (SQLException e) {
                // If the metadata can't be read, hasNext() is false from the start and no rows are
                // fetched.
                moreRecords = false;
                closeResultSet();
            }

        }

        public boolean hasNext() {
            return moreRecords;
        }

        public Object next() {

            // Each call returns a new Vector of at most fetchSize records, so callers may keep
            // earlier batches.
            numFetched = 0;
            records = new Vector();

            // Loop till we: read "fetchSize" number of records
            //               there are no more records to read
            //               we cannot read records
            String messageFile, key, text;
            try {

                // okToContinue stays false once the result set is exhausted, so later calls return
                // an empty Vector without touching rs again.
                while (okToContinue && numFetched < fetchSize) {
                    if (rs.next()) {
                        readCount++;
                        record = new LogRecord();

                        // Set each column in the record
                        messageFile = null;
                        key = null;
                        text = null;
                        for (int i = 1; i <= columnCount; i++) {
                            // Column names are mapped to field codes through the inherited schema
                            // table. A column whose name is not in schema gives null, and
                            // col.intValue() then throws NullPointerException, which escapes
                            // next() because only SQLException is caught.
                            Integer col =
                                (Integer) schema.get(
                                    metadata.getColumnName(i));
                            switch (col.intValue()) {
                                case 1 :
                                    // The timestamp is read with a GMT calendar, so stored values
                                    // are taken as GMT rather than the JVM's default zone. A SQL
                                    // NULL here gives a NullPointerException on getTime().
                                    record.setTimeStamp(
                                        rs
                                            .getTimestamp(i, calendar)
                                            .getTime());
                                    break;
                                case 2 :
                                    messageFile = rs.getString(i);
                                    record.setMessageFile(messageFile);
                                    break;
                                case 3 :
                                    key = rs.getString(i);
                                    break;
                                case 4 :
                                    text = rs.getString(i);
                                    break;
                                case 5 : {
                                        // Parameters are stored as one '|' separated string. Empty
                                        // tokens are dropped, so "a||b" gives {"a","b"}, and a
                                        // parameter that itself contains '|' comes back split. A
                                        // NULL column gives no parameters.
                                        String params = rs.getString(i);
                                        StringTokenizer tokens = new StringTokenizer(params == null ? "" : params,"|",false);
                                        String[] messageParams = new String[tokens.countTokens()];
                                        int j = 0;
                                        while (tokens.hasMoreTokens()) {
                                            messageParams[j] = tokens.nextToken();
                                            j++;
                                        }
                                        record.setParameters(messageParams);
                                    }
                                    break;
                                case 6 :
                                    record.setType(rs.getLong(i));
                                    break;
                                case 7 :
                                    record.setAttribute(
                                        "loggingClass",
                                        rs.getString(i));
                                    break;
                                case 8 :
                                    record.setAttribute(
                                        "loggingMethod",
                                        rs.getString(i));
                                    break;
                                case 9 :
                                    record.setAttribute(
                                        "organization",
                                        rs.getString(i));
                                    break;
                                case 10 :
                                    record.setAttribute(
                                        "product",
                                        rs.getString(i));
                                    break;
                                case 11 :
                                    record.setAttribute(
                                        "component",
                                        rs.getString(i));
                                    break;
                                case 12 :
                                    record.setAttribute(
                                        "server",
                                        rs.getString(i));
                                    break;
                                case 13 :
                                    record.setAttribute(
                                        "client",
                                        rs.getString(i));
                                    break;
                                case 14 :
                                    record.setAttribute(
                                        "principal",
                                        rs.getString(i));
                                    break;
                            case 15:
                                Blob blob = rs.getBlob(i);
                                if (blob != null) {
                                    try{
                                        // Any failure here (bad stream, wrong class, cast error)
                                        // is swallowed, so the record is still returned, just
                                        // without the throwableTrace attribute. A null BLOB is
                                        // skipped the same way.
                                        ObjectInputStream in = openTraceStream(blob.getBinaryStream());
                                        String trace = (String) in.readObject();
                                        record.setAttribute("throwableTrace",trace);
                                    }catch(Exception e) {}
                                }
                                break;

                                default :
                                    break;
                            }
                        }

                        // set the message text:
                        if (messageFile != null) {
                            record.setText(key);
                        } else {
                            record.setText(text);
                        }

                        // Now add it to the record vector
                        records.addElement(record);
                        numFetched++;
                    } else {
                        // There are no more records to fetch
                        okToContinue = false;
                        closeResultSet();
                    }
                }

                // Done, now return Vector of numFetched records
                if (records.size() > 0)
                    moreRecords = true;
                else
                    moreRecords = false;

            } catch (SQLException e) {
                // There were some problems reading records from
                // the result set, so just return.
                moreRecords = false;
                okToContinue = false;
                closeResultSet();
            }

            return records;

        }

        /**
         * Removal is not supported; this does nothing.
         */
        public void remove() {
        }

        /**
         * Closes the result set and the statement that produced it.
         */
        private void closeResultSet() {
            try {
                Statement st = rs.getStatement();
                rs.close();
                if (st != null)
                    st.close();
            } catch (SQLException e) {
            }
        }

        /**
         * Wraps the BLOB stream so deserialization resolves only java.lang.String, and proxy
         * classes are always rejected. Any other class in the stream fails with
         * InvalidClassException before it is loaded, and case 15 then drops the attribute
         * silently.
         */
        private ObjectInputStream openTraceStream(InputStream stream) throws IOException {
            return new ObjectInputStream(stream) {
                protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                    // The check is against the class name in the stream descriptor, so this must
                    // run before super.resolveClass loads anything. Widening it to other types
                    // lets the BLOB pick which classes get deserialized.
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in trace data");
                    }
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces)
                    throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "unexpected class in trace data");
                }
            };
        }
    }

}
