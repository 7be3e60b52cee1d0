package com.syrerio.dms.api;

import com.syrerio.dms.common.DBOperation;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Access to the stored (named) queries of the NAMED_QUERY table and to the query views of the
 * QUERY_VIEW table.
 */
public class NamedQueryManager extends API_Manager implements ServerAPIConstants
{
  private static final String CLASS_NAME = "com.syrerio.dms.api.NamedQueryManager";
  private static final String API_MSG_FILE = "com.syrerio.dms.api.APIExceptionMsgs";
  private static final String DMAPI_MSG_FILE = "com.syrerio.dms.dmapi.DMAPIExceptionMsgs";

  protected NamedQueryManager () throws APIException
  {
    super ();
  }

  public static String[] getNamedQueries () throws APIException
  {
    String mName = "getNamedQueries";
    DMRASTraceLogger.entry (CLASS_NAME, mName, COMP_API);
    String[] result = API_Manager.getNamedQueries ();
    DMRASTraceLogger.exit (CLASS_NAME, mName, COMP_API);
    return result;
  }

  /**
   * The views of QUERY_VIEW, each once, sorted by name.
   */
  public static String[] getQueryViews () throws APIException
  {
    return selectViewNames ("SELECT DISTINCT VIEW_NAME FROM QUERY_VIEW ORDER BY VIEW_NAME", null);
  }

  /**
   * The views of QUERY_VIEW that a connection query of the device class may use.
   */
  public static String[] getConnectionQueryViews (String deviceClassName) throws APIException
  {
    // An empty DeviceClassByName is taken as not yet loaded, so initCache runs before the name
    // lookup.
    if ( DeviceClassByName.isEmpty() )
      initCache();
    Long dcID = (Long) DeviceClassByName.get (deviceClassName);
    // An unknown device class name is an error, not an empty result.
    if (dcID == null)
      throw new APIException ("DeviceClassDoesNotExist", DMAPI_MSG_FILE, deviceClassName, null);
    // dcID is passed as a Long so that select binds it with setLong.
    return selectViewNames ("SELECT VIEW_NAME FROM QUERY_VIEW WHERE CONNECTION_QUERY_CAPABLE='T' AND DEVICE_CLASS_ID=? ORDER BY VIEW_NAME", dcID);
  }

  public static void deleteNamedQuery (long queryID) throws APIException
  {
    String mName = "deleteNamedQuery";
    DMRASTraceLogger.entry (CLASS_NAME, mName, COMP_API);
    try {
      DBRequest request = new DBRequest ();
      PreparedStatement ps = request.getPreparedStatement ("DELETE FROM NAMED_QUERY WHERE QUERY_ID=?");
      ps.setLong (1, queryID);
      // No deleted row means no such id, reported as InvalidQueryID rather than ignored.
      if (request.executeUpdate (ps) == 0)
        throw new APIException ("InvalidQueryID", API_MSG_FILE, new Long (queryID), null);
    }
    catch (SQLException ex) {
      throw new APIException ("INTERNAL_ERROR", API_MSG_FILE, "", ex);
    }
    catch (DMCommonException ex) {
      throw new APIException (ex);
    }
    DMRASTraceLogger.exit (CLASS_NAME, mName, COMP_API);
  }

  public static NamedQuery getNamedQuery (long queryID) throws APIException
  {
    String mName = "getNamedQuery";
    DMRASTraceLogger.entry (CLASS_NAME, mName, COMP_API);
    ArrayList rows = select ("SELECT QUERY_ID, QUERY_NAME, DESCRIPTION, VIEWABLE_CRITERIA FROM NAMED_QUERY WHERE QUERY_ID=?", new Long (queryID));
    if (rows.size () == 0)
      throw new APIException ("InvalidQueryID", API_MSG_FILE, new Long (queryID), null);
    DMRASTraceLogger.exit (CLASS_NAME, mName, COMP_API);
    // Only the first row is used if several match.
    return createNamedQueryObj ((HashMap) rows.get (0));
  }

  /**
   * Returns null when no query has that name.
   */
  public static NamedQuery getNamedQueryFromName (String queryName) throws APIException
  {
    String mName = "getNamedQueryFromName";
    DMRASTraceLogger.entry (CLASS_NAME, mName, COMP_API);
    ArrayList rows = select ("SELECT QUERY_ID FROM NAMED_QUERY WHERE QUERY_NAME=?", queryName);
    if (rows.size () == 0) {
      DMRASTraceLogger.exit (CLASS_NAME, mName, COMP_API);
      return null;
    }
    // Cast to Number, not Long, so any numeric type the row holds for QUERY_ID works; the full
    // query is then fetched by that id in a second select.
    Object id = ((HashMap) rows.get (0)).get ("QUERY_ID");
    return getNamedQuery (((Number) id).longValue ());
  }

  /**
   * Stores the query under its name and returns the new query id. The client Query is stored
   * in its internal form; the name must be new.
   */
  public static long createNamedQuery (NamedQuery namedQuery) throws APIException
  {
    String mName = "createNamedQuery";
    DMRASTraceLogger.entry (CLASS_NAME, mName, COMP_API, namedQuery);
    // A null query or a null or empty name is rejected before any database access.
    if (namedQuery == null || namedQuery.getQueryName () == null || namedQuery.getQueryName ().length () == 0)
      throw new APIException ("INVALID_QUERY", API_MSG_FILE, null);
    // An existing name is reported as NamedQueryExists before the query is converted or inserted.
    if (getNamedQueryFromName (namedQuery.getQueryName ()) != null)
      throw new APIException ("NamedQueryExists", API_MSG_FILE, namedQuery.getQueryName (), null);
    // The stored QUERY_CRITERIA is this internal form, not the client Query.
    AbstractQuery criteria = QueryUtils.convertQueryParmToQuery (namedQuery.getQuery ());
    HashMap entry = new HashMap ();
    entry.put ("QUERY_NAME", namedQuery.getQueryName ());
    // A null description is left out of the entry rather than put in as null.
    if (namedQuery.getDescription () != null)
      entry.put ("DESCRIPTION", namedQuery.getDescription ());
    entry.put ("QUERY_CRITERIA", criteria);
    try {
      HashMap created = DM_API.insert ("Named_Query", entry);
      // The new id is read from the row that insert returns.
      long id = ((Number) created.get ("QUERY_ID")).longValue ();
      DMRASTraceLogger.exit (CLASS_NAME, mName, COMP_API, new Long (id));
      return id;
    }
    catch (DMAPIException ex) {
      throw new APIException (ex);
    }
  }

  /**
   * Runs a SELECT statement and returns its rows as
   * &lt;QUERY_RESULTS&gt;&lt;Record&gt;&lt;COLUMN&gt;value&lt;/COLUMN&gt;...&lt;/Record&gt;...&lt;/QUERY_RESULTS&gt;.
   */
  public static Element processSQLSelect (String sqlStatement, long maxRecords) throws APIException
  {
    String mName = "processSQLSelect";
    DMRASTraceLogger.entry (CLASS_NAME, mName, COMP_API, sqlStatement);
    // Only text starting with SELECT after trimming, in any letter case, is run; null is rejected
    // too.
    if (sqlStatement == null || !sqlStatement.trim ().toUpperCase ().startsWith ("SELECT"))
      throw new APIException ("INVALID_QUERY", API_MSG_FILE, null);
    ArrayList rows;
    try {
      rows = new DBRequest ().processSelect (sqlStatement, maxRecords);
    }
    catch (DMCommonException ex) {
      throw new APIException (ex);
    }
    Document doc = new DocumentImpl ();
    Element root = doc.createElement ("QUERY_RESULTS");
    doc.appendChild (root);
    // A null row list yields a QUERY_RESULTS element with no Record children.
    for (int i = 0; rows != null && i < rows.size (); i++) {
      Element record = doc.createElement ("Record");
      root.appendChild (record);
      // Column order follows HashMap iteration, not the order of the select list.
      Iterator it = ((HashMap) rows.get (i)).entrySet ().iterator ();
      while (it.hasNext ()) {
        Map.Entry col = (Map.Entry) it.next ();
        // Each column name becomes an element name; one that is not a valid XML name makes
        // createElement throw a DOMException.
        Element element = doc.createElement ((String) col.getKey ());
        // A null value still yields the column element, left empty.
        if (col.getValue () != null)
          element.appendChild (doc.createTextNode (col.getValue ().toString ()));
        record.appendChild (element);
      }
    }
    DMRASTraceLogger.exit (CLASS_NAME, mName, COMP_API);
    return root;
  }

  private static NamedQuery createNamedQueryObj (HashMap row)
  {
    NamedQuery nq = new NamedQuery ();
    nq.setQueryID (((Number) row.get ("QUERY_ID")).longValue ());
    nq.setQueryName ((String) row.get ("QUERY_NAME"));
    nq.setDescription ((String) row.get ("DESCRIPTION"));
    // Only VIEWABLE_CRITERIA is read back; QUERY_CRITERIA is not loaded here.
    nq.setQueryString ((String) row.get ("VIEWABLE_CRITERIA"));
    return nq;
  }

  private static String[] selectViewNames (String sql, Long dcID) throws APIException
  {
    ArrayList rows = select (sql, dcID);
    String[] names = new String[rows.size ()];
    for (int i = 0; i < names.length; i++)
      names[i] = (String) ((HashMap) rows.get (i)).get ("VIEW_NAME");
    return names;
  }

  /**
   * Runs a select with at most one parameter (a String or a Long, or none when null).
   */
  private static ArrayList select (String sql, Object parm) throws APIException
  {
    DBOperation dbOp = null;
    try {
      dbOp = new DBOperation ();
      PreparedStatement ps = dbOp.getPreparedStatement (sql);
      // A Long is bound with setLong; any other non-null parm is cast to String, so another type
      // throws ClassCastException.
      if (parm instanceof Long)
        ps.setLong (1, ((Long) parm).longValue ());
      else if (parm != null)
        ps.setString (1, (String) parm);
      dbOp.executeQuery (ps);
      ArrayList rows = new DBRequest ().processResultSet (dbOp.getRs (), -1L);
      // A null result becomes an empty list so callers can call size() without a check.
      return rows == null ? new ArrayList () : rows;
    }
    catch (SQLException ex) {
      throw new APIException ("INTERNAL_ERROR", API_MSG_FILE, "", ex);
    }
    catch (DMCommonException ex) {
      throw new APIException (ex);
    }
    finally {
      // dbOp is null only if its constructor failed; otherwise it is closed on every path,
      // including errors.
      if (dbOp != null)
        dbOp.close ();
    }
  }
}
