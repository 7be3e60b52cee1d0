package com.syrerio.dms.common;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.api.QueryCondition;
import com.syrerio.dms.api.QueryItem;
import com.syrerio.dms.dmapi.DMAPIConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Convert a Query object into a different format and vice versa.
 *
 **/
public class QueryParser
     implements DMAPIConstants, BaseDBConstants
{
 public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
 private static final String CLASS_NAME = "com.syrerio.dms.common.QueryParser";
 private static final String exceptionMessages = "com.syrerio.dms.common.DMCommonExceptionMsgs";
 private static final String apiExceptionMessages  = "com.syrerio.dms.dmapi.DMAPIExceptionMsgs";
 private static final String forViewing = "VIEW";
 private static final String forProcessing = "PROCESS";


public static String convertToViewableString(AbstractQuery queryObj)  throws DMCommonException
{
     //Create query util passing in the device query.
     QueryParserUtil qUtil = new QueryParserUtil();
     String results = qUtil.convertToString(forViewing, queryObj);
     return(results);
}

/**
 * Index 0 holds the WHERE text, and index 1 the table list without the FROM keyword. The table
 * list is built after conversion on the same parser instance, so keep that order.
 */
public static String[] convertToExecutableString(AbstractQuery queryObj)  throws DMCommonException
{
     //Create query util passing in the device query.
     QueryParserUtil qUtil = new QueryParserUtil();

     //Convert to string representation.
     String where = qUtil.convertToString(forProcessing, queryObj);
     String from = qUtil.constructFromList();

     String[] results = new String[2];
     results[0] = where;
     results[1] = from;

     return(results);
}

/**
 * Runs the generated SQL with a constant select list and discards the rows. Only an exception from
 * the database matters.
 */
public static void testQuery(AbstractQuery queryObj)  throws DMCommonException
{
     //Create query util passing in the device query.
     QueryParserUtil qUtil = new QueryParserUtil();

     // Convert to string representation.
     String whereClause = qUtil.convertToString(forProcessing, queryObj);

     // Build the FROM clause.
     String fromList = "FROM " + qUtil.constructFromList();

     String sqlStatement = "SELECT DISTINCT 'abc' " + fromList + " " + whereClause;

     DBRequest dbRequest = new DBRequest();
     dbRequest.processSelect(sqlStatement,-1L);
}


/**
 * A QUERY_ID or QUERY_NAME item is replaced by the stored named query's criteria, and only "=" is
 * accepted for it. Other items are returned unchanged. A condition is transformed in place and the
 * same object is returned.
 */
public static AbstractQuery expandEmbeddedQueries(AbstractQuery queryObj)  throws DMCommonException
{
     // If this is as QueryItem, check to see if there is a nested query.  QueryItem only.
     if (queryObj instanceof QueryItem)
     {
          // Get the attribute from the QueryItem.
          String attribute = ((QueryItem)queryObj).getAttribute();

          // Check to see if the attribute is one that is used to specify nested queries.
	  if (attribute.equals("QUERY_ID") || attribute.equals("QUERY_NAME"))
          {
               // Currently only "=" operators are allowed in the queries
               String operator = ((QueryItem)queryObj).getOperator();

               if (!operator.equals("="))
               {
                    throw new DMCommonException ("InvalidOperatorForQuery",exceptionMessages,operator,null);
               }

               Object value = ((QueryItem)queryObj).getValue();
               return (getQueryCriteria(value));
	  }
          else
          {
               return(queryObj);
          }
     }
     else if (queryObj instanceof QueryCondition)
     {
          //If a QUERY_CONDITION, then we need to recursively strip off the nested query.

          //Create query util passing in the device query.
          QueryParserUtil qUtil = new QueryParserUtil();
          qUtil.transformQueryCondition((QueryCondition)queryObj);
          return(queryObj);
     }
     throw new DMCommonException("InvalidQueryObject",exceptionMessages,null);
}

/**
 * Expects a ByteArrayInputStream holding a serialized AbstractQuery. A value of another type
 * throws ClassCastException. Null input, read errors and unknown classes all give null.
 */
public static AbstractQuery restructureQuery(Object queryObj) throws DMCommonException
{
    if (queryObj == null)
    {
        return (null);
    }

    ByteArrayInputStream byteStream = null;
    InputStream inputStream = null;
    ObjectInputStream objectStream = null;

    try
    {
        byteStream  = (ByteArrayInputStream)queryObj;
        inputStream = byteStream;
       objectStream =  new ObjectInputStream(inputStream);

       AbstractQuery aq = (AbstractQuery) objectStream.readObject();
       return(aq);
    }
    catch(IOException ex)
    {
        ex.printStackTrace();
        return null;
    }
    catch(ClassNotFoundException ex)
    {
       ex.printStackTrace();
        return null;
    }
    finally
    {
        // The object stream wraps byteStream, and inputStream is the same object as byteStream, so
        // all three closes reach one underlying stream.
        try { if (objectStream != null) { objectStream.close(); }} catch (IOException x) { }
        try { if (byteStream != null) { byteStream.close(); }} catch (IOException x) { }
        try { if (inputStream != null) { inputStream.close(); }} catch (IOException x) { }
    }
}

/**
 * Loads the stored criteria from JOB_QUERY, then narrows it to one device and, if dcID is given,
 * one class. Returns true when any row matches; an unknown job query ID throws.
 */
public static boolean isDeviceInJobQuery(Long jobQueryID, Long deviceID, Long dcID) throws DMCommonException
{
        DBRequest dbRequest = new DBRequest();

        // Get the JobQuery
        String sqlStatement = "SELECT QUERY_CRITERIA FROM JOB_QUERY WHERE JOB_QUERY_ID="+jobQueryID;
        ArrayList results = dbRequest.processSelect(sqlStatement,-1L);

        if (results == null || results.size() <= 0)
        { throw new DMCommonException ("InvalidQueryID", apiExceptionMessages, jobQueryID, null); }

        HashMap hm = (HashMap)results.get(0);
        Object blobCriteria = hm.get("QUERY_CRITERIA");
        AbstractQuery query = restructureQuery(blobCriteria);

        //Create query util passing in the device query.
        QueryParserUtil qUtil = new QueryParserUtil();

        // Convert to string representation.
        String whereClause = qUtil.convertToString(forProcessing, query);
        whereClause += " AND DeviceView.DEVICE_ID="+deviceID;

       if (dcID != null) { whereClause += " AND DeviceView.DEVICE_CLASS_ID="+dcID; }

       // Build the FROM clause.
        String fromList = "FROM " + qUtil.constructFromList();

       String sqlStatement2 = "SELECT DeviceView.DEVICE_ID " + fromList + " " + whereClause;
       results = dbRequest.processSelect(sqlStatement2,-1L);

       if (results == null || results.size() == 0)
       { return(false); }
       else
       { return(true); }

}

/**
 * Unlike the other lookups, dcID is always appended here, so callers must supply it. Returns an
 * empty list, never null, when nothing matches.
 */
public static ArrayList getDeviceIDsFromJobQuery(Long jobQueryID, Long dcID) throws DMCommonException
{
        DBRequest dbRequest = new DBRequest();

        // Get the JobQuery
        String sqlStatement = "SELECT QUERY_CRITERIA FROM JOB_QUERY WHERE JOB_QUERY_ID="+jobQueryID;
        ArrayList results = dbRequest.processSelect(sqlStatement,-1L);

        if (results == null || results.size() <= 0)
        { throw new DMCommonException ("InvalidQueryID", apiExceptionMessages, jobQueryID, null); }

        HashMap hm = (HashMap)results.get(0);
        Object blobCriteria = hm.get("QUERY_CRITERIA");
        AbstractQuery query = restructureQuery(blobCriteria);

        //Create query util passing in the device query.
        QueryParserUtil qUtil = new QueryParserUtil();

        // Convert to string representation.
        String whereClause = qUtil.convertToString(forProcessing, query);
        whereClause += " AND DeviceView.DEVICE_CLASS_ID="+dcID;

       // Build the FROM clause.
        String fromList = "FROM " + qUtil.constructFromList();

       String sqlStatement2 = "SELECT DISTINCT DeviceView.DEVICE_ID " + fromList + " " + whereClause;
       results = dbRequest.processSelect(sqlStatement2,-1L);

       ArrayList deviceList = new ArrayList();

       if (results == null || results.size() == 0)
       { return( deviceList); }

       for (int x=0; x<results.size(); x++)
       {
            HashMap tempHM = (HashMap)results.get(x);
            Long deviceID = (Long)tempHM.get("DEVICE_ID");
            deviceList.add(deviceID);
       }
     return(deviceList);

}

public static ArrayList getDeviceIDsFromNamedQuery(Object query, Long dcID) throws DMCommonException
{
           return(xpandQueryToDeviceList(query, dcID));
}

public static ArrayList getDeviceIDsFromQueryCriteria(AbstractQuery query, Long dcID) throws DMCommonException
{
        //Create query util passing in the device query.
        QueryParserUtil qUtil = new QueryParserUtil();

        // Convert to string representation.
        String whereClause = qUtil.convertToString(forProcessing, query);
        if (dcID != null)
           { whereClause += " AND DeviceView.DEVICE_CLASS_ID="+dcID; }

        // Build the FROM clause.
        String fromList = "FROM " + qUtil.constructFromList();
        String sqlStatement = "SELECT DISTINCT DeviceView.DEVICE_ID " + fromList + " " + whereClause;
           DBRequest dbRequest = new DBRequest();
        ArrayList results = dbRequest.processSelect(sqlStatement,-1L);

        ArrayList deviceList = new ArrayList();
        if (results != null)
        {
            for (int x=0; x<results.size(); x++)
            {
                HashMap hm = (HashMap)results.get(x);
               deviceList.add((Long)hm.get("DEVICE_ID"));
            }
        }

     return(deviceList);
}


/**
 * A String that parses as a long is looked up by QUERY_ID; any other String by QUERY_NAME. Any
 * non-String value is used as an ID as is. For example, "42" gives QUERY_ID = 42, and "it's" gives
 * QUERY_NAME = 'it''s'. Only the first matching row is used.
 */
public static AbstractQuery getQueryCriteria(Object value) throws DMCommonException
{
        //Check the value for nulls
        if (value == null)
        { throw new DMCommonException ("NullInput", exceptionMessages, null); }

        String columnName = "";

        //Determine if the query is a name or an id and format accordingly.
        if (value instanceof String)
        {
            // Skip if the String does not represent a valid number.  This way the non-numeric
            // strings will be decoded as names.
            try
            {
                 Long v = new Long((String)value);
                 value = v;
                 columnName = "QUERY_ID";
            }
            catch (Exception e)
            {
                 // Double embedded quotes so the name stays a single SQL literal
                 value = "'" + ((String)value).replace("'", "''") +"'";
                 columnName = "QUERY_NAME";
            }
         }
         else
         { columnName = "QUERY_ID"; }

         // Retrieve the queries from the database
         String sqlCommand = "SELECT QUERY_CRITERIA FROM NAMED_QUERY WHERE " + columnName + " = " + value;
         DBRequest dbRequest = new DBRequest();
         ArrayList result = dbRequest.processSelect(sqlCommand,-1L);

         if (result  == null || result.size() == 0)
         {
            // value is now a Long for IDs and a quoted String for names, which picks the error
            // key.
            if (value instanceof String)
            { throw new DMCommonException ("InvalidQueryName", apiExceptionMessages, value, null); }
            else
            { throw new DMCommonException ("InvalidQueryID", apiExceptionMessages, value, null); }
           }

         HashMap hm = (HashMap)result.get(0);
         Object blobCriteria = hm.get("QUERY_CRITERIA");
         AbstractQuery query = restructureQuery(blobCriteria);

         return (query);

}

/**
 * Leaves evaluation to the database as a sub-select, whereas xpandQueryToDeviceInClause runs the
 * query first and lists the IDs.
 */
public static String xpandQueryToDeviceInnerSelect(String attribute,Object value) throws DMCommonException
{
         AbstractQuery query =  getQueryCriteria(value);

         //Create query util passing in the device query.
         QueryParserUtil qUtil = new QueryParserUtil();

         // Convert to string representation.
         String whereClause = qUtil.convertToString(forProcessing, query);

         // Build the FROM clause.
         String fromList = "FROM " + qUtil.constructFromList();

         String deviceInnerSelect = "DeviceView.DEVICE_ID IN ( SELECT DeviceView.DEVICE_ID " + fromList + " " + whereClause + ")";
         return(deviceInnerSelect);
}


/**
 * Returns null rather than an empty "IN ()" list when no device matches, so callers must handle
 * null. For example, IDs 3 and 7 give "DeviceView.DEVICE_ID IN (3,7)".
 */
public static String xpandQueryToDeviceInClause(String attribute,Object value) throws DMCommonException
{
         //Breakdown the query object and get the device ids.
         ArrayList deviceList = xpandQueryToDeviceList(value,null);
         String deviceInClause = null;

         if (deviceList.size() > 0)
         {
            //Construct the device "IN" clause.
             deviceInClause = "DeviceView.DEVICE_ID IN (";
             for (int x=0; x<deviceList.size(); x++)
             {
               if (x>0){ deviceInClause += ","; }
               deviceInClause += deviceList.get(x);
             }

             deviceInClause +=  ")";

         }


         return(deviceInClause);
}

/**
 * A null dcID means no device class filter. The result is empty, never null, when no row matches.
 */
public static ArrayList xpandQueryToDeviceList(Object value, Long dcID) throws DMCommonException
{
         //Breakdown the query object and get the device ids.
         AbstractQuery query = getQueryCriteria(value);

         //Create query util passing in the device query.
         QueryParserUtil qUtil = new QueryParserUtil();

         // Convert to string representation.
         String whereClause = qUtil.convertToString(forProcessing, query);

         // Build the FROM clause.
         String fromList = "FROM " + qUtil.constructFromList();

         if (dcID != null)
         { whereClause += " AND DeviceView.DEVICE_CLASS_ID="+dcID; }

         // Perform the listDevices
         DBRequest dbRequest = new DBRequest();

         String sqlCommand = "SELECT DISTINCT DeviceView.DEVICE_ID " + fromList + " " + whereClause;
         ArrayList result = dbRequest.processSelect(sqlCommand,-1L);

         ArrayList deviceList = new ArrayList();
         if (result != null)
         {
            for (int x=0; x<result.size(); x++)
            {
                HashMap hm = (HashMap)result.get(x);
                deviceList.add((Long)hm.get("DEVICE_ID"));
            }
         }

     return(deviceList);
}


private static String  xpandClassToDeviceList(String location, String attribute, String operator, Object value) throws DMCommonException
{
      String result = "not ready yet";
      return(result);
}


}
