package com.syrerio.core.smartSets;

import com.ibm.logging.ILogger;
import com.syrerio.core.ds.dcm.DCMService;
import com.syrerio.core.service.AbstractService;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryFactory;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.ObjectMessage;
import javax.sql.DataSource;

/**
 * The smart set service of an ORB ("tcs"), configured below /com/syrerio/core/smartSets of the
 * ORB's configuration store:
 * <ul>
 * <li>locations: the names of the locations, comma-separated (the first is the default one);
 * tesServer: the TES server ("host:port") its changes are published on, else the local TES's;
 * <li>providers/&lt;name&gt;: dataSource (a data source of the DCM service) and table. The
 * table's columns of a string, integer, date, timestamp or long type are the provider's clauses
 * and columns; its first column is the key of a member; primary key columns are joinable;
 * <li>sets/&lt;location&gt;/&lt;smart set name&gt; (names URL-encoded): provider, key, pushMinutes,
 * base (of a subset), clause.0, clause.1, ... and column.0, column.1, ..., kept by the service.
 * </ul>
 * Adding and removing a smart set is published on the TES topic SSMessage.
 */
public class TCSServer extends AbstractService implements ITCSServer
{
    private static final String NODE = "/com/syrerio/core/smartSets";

    /**
     * Operators allowed in a clause, compared after normalization and after a leading "not " is
     * removed.
     */
    private static final List OPERATORS = Arrays.asList(new String[] { "=", "<", ">", "<=", ">=", "like" });

    private static ILogger logger = LogManagerFactory.getMessageLogger("smartSets.msgLogger");

    public TCSServer()
    {
        super("tcs", "5.1.2", "Smart set service");
    }

    /** A provider as described by its table: its data source, table, key and column types. */
    static class Provider
    {
        DataSource dataSource;
        String table;
        String key;
        Map types = new HashMap();
        ProviderMetaData metaData;
    }

    /** A smart set as kept in the configuration store. */
    static class SmartSet
    {
        String name;
        String location;
        String provider;
        String key;
        String base;
        int pushMinutes;
        Vector clauses;
        Vector columns;
    }

    public synchronized Vector listProviders()
    {
        Vector result = new Vector();
        Preferences[] nodes = root().node("providers").children();
        for (int i = 0; i < nodes.length; i++) {
            // "Active" only tells that the DCM service has a data source of that name; no
            // connection is tried.
            boolean active = new DCMService().getDataSource(nodes[i].get("dataSource", "")) != null;
            result.addElement(nodes[i].name() + (active ? ": active" : ": NOT active"));
        }
        return result;
    }

    public synchronized IProviderMetaData listProviderDetails(String providerName)
    {
        try {
            Provider p = describe(providerName);
            return p == null ? null : p.metaData;
        } catch (SQLException e) {
            logger.exception(4L, this, "listProviderDetails", e);
            return null;
        }
    }

    public synchronized Vector listLocations()
    {
        Vector result = new Vector();
        // Without a locations entry there is the single location "local".
        StringTokenizer st = new StringTokenizer(root().get("locations", "local"), ",");
        while (st.hasMoreTokens())
            result.addElement(st.nextToken().trim());
        return result;
    }

    public synchronized Vector listSmartsets(String providerName, boolean allLocations, String location)
    {
        Vector result = new Vector();
        Vector locations = listLocations();
        // With a single location, an unknown name gives an empty list.
        if (!allLocations) {
            String loc = location(location);
            locations = new Vector();
            if (loc != null)
                locations.addElement(loc);
        }
        for (int l = 0; l < locations.size(); l++) {
            String loc = (String) locations.elementAt(l);
            Preferences[] nodes = sets(loc).children();
            for (int i = 0; i < nodes.length; i++) {
                // Node names are URL-encoded; load() encodes the decoded name again.
                SmartSet s = load(loc, URLDecoder.decode(nodes[i].name(), StandardCharsets.UTF_8));
                // A null provider name lists the smart sets of every provider.
                if (providerName == null || providerName.equals(s.provider))
                    result.addElement(info(s));
            }
        }
        return result;
    }

    public synchronized IQueryInfo listSmartsetDetails(String smartsetName, String location)
    {
        SmartSet s = load(location(location), smartsetName);
        return s == null ? null : info(s);
    }

    public synchronized int createSmartset(String smartsetName, String providerName, Vector clauseVector,
                                           Vector columnVector, int pushMinutes, String location)
    {
        SmartSet s = new SmartSet();
        s.name = smartsetName;
        s.location = location(location);
        s.provider = providerName;
        s.pushMinutes = pushMinutes;
        s.clauses = clauseVector;
        s.columns = columnVector;
        return create(s);
    }

    public synchronized int createSmartSubSet(String smartsetName, String baseSmartsetName, Vector clauseVector,
                                              String location)
    {
        // Checked before loading the base, so an unknown location gives -11 rather than -6.
        if (location(location) == null)
            return -11;
        SmartSet s = load(location(location), baseSmartsetName);
        if (s == null)
            return -6;
        s.name = smartsetName;
        s.base = baseSmartsetName;
        s.pushMinutes = 0;
        // The subset keeps the base's provider, key and columns. Its clauses are the base's
        // followed by the new ones, all joined with AND, and it never pushes.
        s.clauses = new Vector(s.clauses);
        s.clauses.addAll(clauseVector);
        return create(s);
    }

    public synchronized boolean deleteSmartset(String smartsetName, String location)
    {
        SmartSet s = load(location(location), smartsetName);
        if (s == null)
            return false;
        try {
            Preferences sets = sets(s.location);
            sets.removeNode(URLEncoder.encode(smartsetName, StandardCharsets.UTF_8));
            sets.flush();
        } catch (Exception e) {
            logger.exception(4L, this, "deleteSmartset", e);
            return false;
        }
        // Published only when the node was removed and flushed. Subsets that name this set as
        // their base are left as they are.
        publish(SSMessage.TYPE_REMOVE_SMARTSET, s);
        return true;
    }

    public synchronized int countMembers(String smartsetName, String location)
    {
        // Return codes: -8 no such smart set, -1 provider unavailable, -2 database error, -3 any
        // other runtime failure.
        SmartSet s = load(location(location), smartsetName);
        if (s == null)
            return -8;
        try {
            Provider p = describe(s.provider);
            if (p == null)
                return -1;
            Connection c = p.dataSource.getConnection();
            try {
                ResultSet rs = prepare(c, p, s, true).executeQuery();
                // COUNT(*) yields exactly one row.
                rs.next();
                return rs.getInt(1);
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            logger.exception(4L, this, "countMembers", e);
            return -2;
        } catch (RuntimeException e) {
            logger.exception(4L, this, "countMembers", e);
            return -3;
        }
    }

    public synchronized Object[] listMembers(String smartsetName, int start, int count, boolean refresh,
                                             String location)
    {
        SmartSet s = load(location(location), smartsetName);
        try {
            Provider p = s == null ? null : describe(s.provider);
            if (p == null)
                return null;
            Connection c = p.dataSource.getConnection();
            try {
                PreparedStatement ps = prepare(c, p, s, false);
                // Paging is done here: at most start + count rows are fetched and the first start
                // rows are skipped. So start 20 and count 10 fetch up to 30 rows and return rows
                // 20 to 29. The ORDER BY on the key in sql() keeps the pages stable.
                ps.setMaxRows(start + count);
                ResultSet rs = ps.executeQuery();
                Vector members = new Vector();
                for (int row = 0; rs.next(); row++) {
                    if (row < start)
                        continue;
                    // One slot for the key plus one per column, matching the select list sql()
                    // builds; every value is read as a string.
                    Object[] member = new Object[s.columns.size() + 1];
                    for (int i = 0; i < member.length; i++)
                        member[i] = rs.getString(i + 1);
                    members.addElement(member);
                }
                return members.toArray();
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logger.exception(4L, this, "listMembers", e);
            return null;
        }
    }

    // ---------------------------------------------------------------- smart sets

    /** Checks the smart set against its location and provider, keeps it and publishes it. */
    private int create(SmartSet s)
    {
        // Return codes: -11 no such location, -9 negative pushMinutes, -1 provider not configured
        // or its data source or key missing, -4 a bad clause, -5 an unknown column, -2 a database
        // error, -3 any other failure, 0 stored and published.
        if (s.location == null)
            return -11;
        if (s.pushMinutes < 0)
            return -9;
        try {
            Provider p = describe(s.provider);
            if (p == null)
                return -1;
            if (s.clauses.size() % 3 != 0)
                return -4;
            for (int i = 0; i < s.clauses.size(); i += 3) {
                Integer type = (Integer) p.types.get(s.clauses.elementAt(i));
                String op = operator((String) s.clauses.elementAt(i + 1));
                // The operator is normalized first, so "NOT  LIKE" becomes "not like". A leading
                // "not " is stripped before the lookup, and a bare "not" is refused.
                if (type == null || !OPERATORS.contains(op.startsWith("not ") ? op.substring(4).trim() : op))
                    return -4;
                // Parsed only to check the text. A bad number, date or timestamp throws
                // IllegalArgumentException (NumberFormatException included), which becomes -4.
                value(type.intValue(), (String) s.clauses.elementAt(i + 2));
            }
            for (int i = 0; i < s.columns.size(); i++) {
                if (!p.types.containsKey(s.columns.elementAt(i)))
                    return -5;
            }
            // The key is taken from the table when the smart set is created and stored with it.
            s.key = p.key;
            store(s);
        } catch (IllegalArgumentException e) {
            return -4;
        } catch (SQLException e) {
            logger.exception(4L, this, "create", e);
            return -2;
        } catch (Exception e) {
            logger.exception(4L, this, "create", e);
            return -3;
        }
        // Published only after the store succeeded.
        publish(SSMessage.TYPE_ADD_SMARTSET, s);
        return 0;
    }

    private void store(SmartSet s) throws Exception
    {
        Preferences sets = sets(s.location);
        String node = URLEncoder.encode(s.name, StandardCharsets.UTF_8);
        // Removing the old node first matters because list() reads clause.N and column.N until the
        // first gap. Without it, entries left by a longer earlier definition would be read back as
        // part of the new one. An existing smart set of the same name is replaced.
        sets.removeNode(node);
        Preferences n = sets.node(node);
        n.put("provider", s.provider);
        n.put("key", s.key);
        n.putInt("pushMinutes", s.pushMinutes);
        if (s.base != null)
            n.put("base", s.base);
        for (int i = 0; i < s.clauses.size(); i++)
            n.put("clause." + i, (String) s.clauses.elementAt(i));
        for (int i = 0; i < s.columns.size(); i++)
            n.put("column." + i, (String) s.columns.elementAt(i));
        sets.flush();
    }

    /** The smart set of the name at the location, or null. */
    private SmartSet load(String location, String name)
    {
        String node = URLEncoder.encode(name, StandardCharsets.UTF_8);
        if (location == null || !sets(location).nodeExists(node))
            return null;
        Preferences n = sets(location).node(node);
        SmartSet s = new SmartSet();
        s.name = name;
        s.location = location;
        s.provider = n.get("provider", null);
        s.key = n.get("key", null);
        s.base = n.get("base", null);
        s.pushMinutes = n.getInt("pushMinutes", 0);
        s.clauses = list(n, "clause.");
        s.columns = list(n, "column.");
        return s;
    }

    private static Vector list(Preferences n, String prefix)
    {
        Vector v = new Vector();
        // Reads prefix0, prefix1, ... and stops at the first missing index.
        for (String value; (value = n.get(prefix + v.size(), null)) != null;)
            v.addElement(value);
        return v;
    }

    private IQueryInfo info(SmartSet s)
    {
        Vector columns = new Vector(s.columns);
        // The key goes first, matching the row layout of listMembers.
        columns.insertElementAt(s.key, 0);
        // A subset gets a null clause. The query string is the member query with parameters, not
        // the count query.
        return new QueryInfo(s.name, s.provider, s.location, s.pushMinutes, columns, s.clauses,
                             s.base == null ? where(s) : null, sql(root().node("providers/" + s.provider).get("table", ""), s, false));
    }

    /** The location of the name (null: the default one), or null when there is no such location. */
    private String location(String location)
    {
        Vector locations = listLocations();
        if (location == null)
            return locations.isEmpty() ? null : (String) locations.elementAt(0);
        return locations.contains(location) ? location : null;
    }

    // ---------------------------------------------------------------- queries

    /** The provider of the name as its table describes it, or null when it is not configured. */
    private Provider describe(String providerName) throws SQLException
    {
        if (providerName == null || !root().nodeExists("providers/" + providerName))
            return null;
        Preferences node = root().node("providers/" + providerName);
        Provider p = new Provider();
        p.dataSource = new DCMService().getDataSource(node.get("dataSource", ""));
        p.table = node.get("table", "");
        if (p.dataSource == null)
            return null;
        Vector clauses = new Vector();
        Vector columns = new Vector();
        // A new connection is opened on every call, so the description follows the table as it is
        // now.
        Connection c = p.dataSource.getConnection();
        try {
            DatabaseMetaData md = c.getMetaData();
            Set keys = new HashSet();
            ResultSet rs = md.getPrimaryKeys(null, null, p.table);
            while (rs.next())
                keys.add(rs.getString("COLUMN_NAME"));
            rs = md.getColumns(null, null, p.table, null);
            while (rs.next()) {
                String name = rs.getString("COLUMN_NAME");
                int type = valueType(rs.getInt("DATA_TYPE"));
                if (type == 0)
                    continue;
                // The key is the first column of a supported type, in the order the metadata lists
                // them. Columns of other types are skipped entirely.
                if (p.key == null)
                    p.key = name;
                p.types.put(name, Integer.valueOf(type));
                clauses.addElement(new ProviderClause(name, type));
                columns.addElement(new ProviderColumn(name, type, keys.contains(name), true));
            }
        } finally {
            c.close();
        }
        // A table without any supported column gives no provider.
        if (p.key == null)
            return null;
        p.metaData = new ProviderMetaData(providerName, clauses, columns);
        return p;
    }

    /** The query of the smart set with its values set: its members, or their count. */
    private PreparedStatement prepare(Connection c, Provider p, SmartSet s, boolean count) throws SQLException
    {
        PreparedStatement ps = c.prepareStatement(sql(p.table, s, count));
        for (int i = 0; i < s.clauses.size(); i += 3) {
            Integer type = (Integer) p.types.get(s.clauses.elementAt(i));
            // The parameter index follows the clause triples in the order where() writes the
            // question marks: the clause at i = 0 is parameter 1, the one at i = 3 is parameter 2.
            ps.setObject(i / 3 + 1, value(type.intValue(), (String) s.clauses.elementAt(i + 2)));
        }
        return ps;
    }

    private static String sql(String table, SmartSet s, boolean count)
    {
        StringBuffer sb = new StringBuffer("SELECT ");
        if (count) {
            sb.append("COUNT(*)");
        } else {
            sb.append(quote(s.key));
            for (int i = 0; i < s.columns.size(); i++)
                sb.append(", ").append(quote((String) s.columns.elementAt(i)));
        }
        sb.append(" FROM ").append(quote(table));
        if (s.clauses.size() > 0)
            sb.append(" WHERE ").append(where(s));
        if (!count)
            sb.append(" ORDER BY ").append(quote(s.key));
        return sb.toString();
    }

    /** The condition of the clauses, a parameter for each value ("" for no clause). */
    private static String where(SmartSet s)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.clauses.size(); i += 3) {
            String op = operator((String) s.clauses.elementAt(i + 1));
            boolean not = op.startsWith("not ");
            // Example: clauses ("age", ">=", "18", "name", "not like", "A%") give "age" >= ? AND
            // NOT ("name" like ?).
            String test = quote((String) s.clauses.elementAt(i)) + " " + (not ? op.substring(4).trim() : op) + " ?";
            sb.append(i == 0 ? "" : " AND ").append(not ? "NOT (" + test + ")" : test);
        }
        return sb.toString();
    }

    private static String operator(String op)
    {
        return op.trim().toLowerCase().replaceAll("\\s+", " ");
    }

    private static String quote(String identifier)
    {
        // Inner double quotes are doubled, so any name stays one quoted identifier. Quoted names
        // are matched case-sensitively by the database.
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    /** The value type of a JDBC type, 0 for none. */
    private static int valueType(int sqlType)
    {
        switch (sqlType) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            return ProviderClause.STRING;
        case Types.SMALLINT:
        case Types.INTEGER:
            return ProviderClause.INTEGER;
        case Types.DATE:
            return ProviderClause.DATE;
        case Types.TIMESTAMP:
            return ProviderClause.TIMESTAMP;
        case Types.BIGINT:
            return ProviderClause.LONG;
        default:
            // Columns of any other JDBC type are offered neither as clauses nor as columns.
            return 0;
        }
    }

    /**
     * The value of a clause's text; a timestamp as the console writes it (yyyy-mm-dd-hh.mm.ss.f)
     * or as JDBC does.
     * @exception IllegalArgumentException if the text is no value of the type
     */
    private static Object value(int type, String text)
    {
        switch (type) {
        case ProviderClause.INTEGER:
            return Integer.valueOf(text.trim());
        case ProviderClause.LONG:
            return Long.valueOf(text.trim());
        case ProviderClause.DATE:
            return Date.valueOf(text.trim());
        case ProviderClause.TIMESTAMP:
            String t = text.trim();
            // Shorter than a date plus separator, so there is no time part.
            if (t.length() < 11)
                throw new IllegalArgumentException(t);
            // The time part starts after the date and its separator. A console value
            // yyyy-mm-dd-hh.mm.ss.f has no colon, so its first two dots become colons, giving
            // yyyy-mm-dd hh:mm:ss.f for Timestamp.valueOf. A JDBC value already has colons and is
            // kept.
            String time = t.substring(11);
            if (time.indexOf(':') < 0)
                time = time.replaceFirst("\\.", ":").replaceFirst("\\.", ":");
            return Timestamp.valueOf(t.substring(0, 10) + " " + time);
        default:
            return text;
        }
    }

    // ---------------------------------------------------------------- configuration, TES

    private static Preferences root()
    {
        return Preferences.root().node(NODE);
    }

    private static Preferences sets(String location)
    {
        // The location is URL-encoded so a name containing "/" stays one node.
        return root().node("sets/" + URLEncoder.encode(location, StandardCharsets.UTF_8));
    }

    /** Publishes a change of the smart set on SSMessage; a TES that cannot be reached is logged. */
    private void publish(int type, SmartSet s)
    {
        try {
            String server = root().get("tesServer", "");
            // An empty tesServer becomes null, the local TES. A new factory is made for each
            // change and closed afterwards.
            Factory factory = FactoryFactory.createFactory(FactoryFactory.MQSERIES, server.length() == 0 ? null : server);
            try {
                ObjectMessage m = ((BaseFactory) factory).createMessage(new SSMessage());
                m.setIntProperty("messageType", type);
                m.setStringProperty("providerName", s.provider);
                m.setStringProperty("locationURL", s.location);
                m.setStringProperty("smartSetName", s.name);
                factory.createPublisher(SSMessage.class.getName(), null).publish(m);
            } finally {
                ((BaseFactory) factory).close();
            }
        } catch (Exception e) {
            // A failed publish is only logged; the stored change stays.
            logger.exception(4L, this, "publish", e);
        }
    }
}
