package com.syrerio.dms.dmapi;

import com.syrerio.dms.ras.DMRASConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is part of the API implementation.
 *
 */
public class DM_DeviceClass extends DM_Object implements Serializable, DMRASConstants
{
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightNotice = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String CLASS_NAME = "com.syrerio.dms.dmapi.DM_DeviceClass";
    /**
     * This class name is stored as the RESULTS_HANDLER value when a new job class entry omits one.
     */
    private static final String DefaultResultsHandler = "com.syrerio.dms.dmserver.DefaultResultsHandler";
    /**
     * Shared by all instances; set once by the first constructor that finds it null.
     */
    private static ValidateInterface validationClass = null;

    /**
     *  DM_DeviceClass Constructor
     */
    protected DM_DeviceClass()
    {
        // The validation object is cached in a static field shared by every instance. The first
        // construction reads it from the superclass. Later constructions hand the cached one to
        // each new instance. While the cached value is null, every construction takes the setup
        // path again.
        if (validationClass != null)
        {
            super.setValidationClass(validationClass);
        }
        else
        {
            setupValidationClass();
        }
    }

    /**
     *  setup Validation Class
     */
    private synchronized void setupValidationClass()
    {
        // The synchronized lock is this instance's monitor, not the class. Concurrent first
        // constructions may each fetch the validation object and store it.
        validationClass = super.getValidationClass();
    }

    /**
     *  Creates a Device Class entry
     */
    public static HashMap createDeviceClass(HashMap deviceClassEntry)
                                             throws DMAPIException
    {
        if ((deviceClassEntry != null) && (deviceClassEntry.size() != 0))
        {
            DM_DeviceClass dc = new DM_DeviceClass();
            dc.validateInsert("DEVICE_CLASS", deviceClassEntry);
            // DEVICE_CLASS_ID_seq names the sequence that supplies the new row's key.
            return dc.createDataBaseEntries("DEVICE_CLASS", deviceClassEntry,
                                            "DEVICE_CLASS_ID_seq");
        }
        else
        {
            throw new DMAPIException("MissingResourceForInsert",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  Deletes a Device Class entry
     */
    public static int deleteDeviceClass(String whereClause)
                                         throws DMAPIException
    {
        // An empty or null where clause is refused, so one call cannot delete every row in the
        // table.
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            DM_DeviceClass dc = new DM_DeviceClass();
            return dc.deleteDataBaseEntries("DEVICE_CLASS", whereClause);
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForDelete",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  Reads a Device Class entry
     */
    public static ArrayList readDeviceClass(ArrayList selection,
                                            String whereClause,
                                            String sort,
                                            long maxSize)
                                             throws DMAPIException
    {
        // No argument checks happen here; null or empty selection, where and sort values go
        // straight to readDataBaseEntries.
        DM_DeviceClass dc = new DM_DeviceClass();
        return dc.readDataBaseEntries("DEVICE_CLASS", selection, whereClause,
                                      sort, maxSize);
    }

    /**
     *  Updates a Device Class entry
     */
    public static int updateDeviceClass(HashMap setList,
                                        String whereClause)
                                         throws DMAPIException
    {
        // The where clause is checked before the set list, so a call missing both reports
        // MissingWhereClauseForUpdate.
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            if ((setList != null) && (setList.size() != 0))
            {
                DM_DeviceClass dc = new DM_DeviceClass();
                dc.validateUpdate("DEVICE_CLASS", setList);
                return dc.updateDataBaseEntries("DEVICE_CLASS", setList,
                                                whereClause);
            }
            else
            {
                throw new DMAPIException("MissingInputForUpdate",
                                      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                      null);
            }
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForUpdate",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  Reads entries from the JOB_PARM_TEMPLATE table
     */
    public static ArrayList readJobParmTemplate(ArrayList selection,
                                                String whereClause,
                                                String sort,
                                                long maxSize)
                                                 throws DMAPIException
    {
        DM_DeviceClass dc = new DM_DeviceClass();
        return dc.readDataBaseEntries("JOB_PARM_TEMPLATE", selection,
                                      whereClause, sort, maxSize);
    }

    /**
     *  Adds entries to the JOB_PARM_TEMPLATE table
     */
    public static ArrayList addJobParmTemplate(ArrayList templateParms)
                                                throws DMAPIException
    {
        // Every entry is validated before the single insert call, so one bad entry throws before
        // any row is written.
        if ((templateParms != null) && (templateParms.size() != 0))
        {
            ArrayList insertEntries = new ArrayList();
            DM_DeviceClass dc = new DM_DeviceClass();
            for (int k = 0; k < templateParms.size(); k++)
            {
                // Each element must be a HashMap; any other type fails the cast.
                HashMap templateEntry = (HashMap)templateParms.get(k);
                dc.validateInsert("JOB_PARM_TEMPLATE", templateEntry);
                insertEntries.add(templateEntry);
            }
            // No sequence name is passed, so no generated key is requested. The caller's list
            // contents are returned, not the insert's result.
            dc.createDataBaseEntries("JOB_PARM_TEMPLATE", insertEntries, null);
            return insertEntries;
        }
        else
        {
            throw new DMAPIException("MissingInputForInsert",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  Deletes entries from the JOB_PARM_TEMPLATE table
     */
    public static int removeJobParmTemplate(String whereClause)
                                             throws DMAPIException
    {
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            DM_DeviceClass dc = new DM_DeviceClass();
            return dc.deleteDataBaseEntries("JOB_PARM_TEMPLATE", whereClause);
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForDelete",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  This method implements a multi-statement replace function -
     *  it deletes the old set, and inserts the new one
     */
    public static void replaceJobParmTemplate(ArrayList templateParms,
                                              String whereClause)
                                               throws DMAPIException
    {
        // The where clause is concatenated directly after the table name, so it must start with
        // the WHERE keyword. replaceDisplayViewJobType adds WHERE itself; this method does not.
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            // Create the SQL statement list
            ArrayList SQLstatements = new ArrayList();
            
            // First add the delete statement
            String deleteStatement = "DELETE FROM JOB_PARM_TEMPLATE "+whereClause;
            // The delete goes first in the batch so the rows inserted after it are not removed by
            // it. With null or empty templateParms the batch holds only the delete, which clears
            // the matched set.
            SQLstatements.add(deleteStatement);
            
            // Now add the insert statements
            ArrayList insertEntries = new ArrayList();
            DM_DeviceClass dc = new DM_DeviceClass();
            if (templateParms != null) 
            {
                if (templateParms.size() > 0)
                {
                    // Every entry is validated before any statement runs, so a validation failure
                    // throws before processBatch and nothing is deleted.
                    for (int k = 0; k < templateParms.size(); k++)
                    {
                        HashMap templateEntry = (HashMap)templateParms.get(k);
                        dc.validateInsert("JOB_PARM_TEMPLATE", templateEntry);
                        insertEntries.add(templateEntry);
                    }
                    // Insert statements are only built here, not executed. This lets the delete
                    // and the inserts be handed to processBatch as one list.
                    ArrayList insertStatements = dc.createInsertStatements("JOB_PARM_TEMPLATE", insertEntries, null);
                    for(int x=0; x < insertStatements.size(); x++)
                    {
                        SQLstatements.add((String)insertStatements.get(x));
                    }
                }
            }

            // Process these statements
            dc.processBatch(SQLstatements);
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForReplace",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  Reads entries from the DISPLAY_VIEW_JOB_TYPE_ASSOC table
     */
    public static ArrayList readDisplayViewJobType(ArrayList selection,
                                                String whereClause,
                                                String sort,
                                                long maxSize)
                                                 throws DMAPIException
    {
        DM_DeviceClass dc = new DM_DeviceClass();
        return dc.readDataBaseEntries("DISPLAY_VIEW_JOB_TYPE_ASSOC", selection,
                                      whereClause, sort, maxSize);
    }

    /**
     *  Adds entries to the DISPLAY_VIEW_JOB_TYPE_ASSOC table
     */
    public static HashMap addDisplayViewJobType(HashMap insertEntry)
                                                throws DMAPIException
    {

        // Unlike the list overload, this passes the map through without the emptiness check or
        // validateInsert.
        DM_DeviceClass dc = new DM_DeviceClass();
        return dc.createDataBaseEntries("DISPLAY_VIEW_JOB_TYPE_ASSOC", 
            insertEntry, null);

    }

    /**
     *  Adds entries to the DISPLAY_VIEW_JOB_TYPE_ASSOC table
     */
    public static ArrayList addDisplayViewJobType(ArrayList jobTypeParms)
                                                throws DMAPIException
    {
        if ((jobTypeParms != null) && (jobTypeParms.size() != 0))
        {
            ArrayList insertEntries = new ArrayList();
            DM_DeviceClass dc = new DM_DeviceClass();
            for (int k = 0; k < jobTypeParms.size(); k++)
            {
                HashMap jobTypeEntry = (HashMap)jobTypeParms.get(k);
                dc.validateInsert("DISPLAY_VIEW_JOB_TYPE_ASSOC", jobTypeEntry);
                insertEntries.add(jobTypeEntry);
            }
            // Same shape as addJobParmTemplate: validate every entry first, insert once, return
            // the caller's maps.
            dc.createDataBaseEntries("DISPLAY_VIEW_JOB_TYPE_ASSOC", insertEntries, null);
            return insertEntries;
        }
        else
        {
            throw new DMAPIException("MissingInputForInsert",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  Deletes entries from the DISPLAY_VIEW_JOB_TYPE_ASSOC table
     */
    public static int removeDisplayViewJobType(String whereClause)
                                             throws DMAPIException
    {
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            DM_DeviceClass dc = new DM_DeviceClass();
            return dc.deleteDataBaseEntries("DISPLAY_VIEW_JOB_TYPE_ASSOC", whereClause);
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForDelete",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  This method implements a multi-statement replace function -
     *  it deletes the old set, and inserts the new one
     */
    public static void replaceDisplayViewJobType(ArrayList jobTypeParms,
                                                String whereClause)
                                               throws DMAPIException
    {
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            // Create the SQL statement list
            ArrayList SQLstatements = new ArrayList();
            
            // First add the delete statement
            String upperWhere = whereClause.toUpperCase(); // check if starts with Where
            // The prefix test is case-insensitive, so "where X=1" is kept as given. A bare
            // condition such as "JOB_TYPE='A'" becomes "DELETE FROM DISPLAY_VIEW_JOB_TYPE_ASSOC
            // WHERE JOB_TYPE='A'". Leading spaces are not trimmed before the test.
            if (!(upperWhere.startsWith("WHERE")))
            {
                whereClause = "WHERE "+whereClause;
            }
            String deleteStatement = "DELETE FROM DISPLAY_VIEW_JOB_TYPE_ASSOC "+whereClause;
            SQLstatements.add(deleteStatement);
            
            // Now add the insert statements
            ArrayList insertEntries = new ArrayList();
            DM_DeviceClass dc = new DM_DeviceClass();
            if (jobTypeParms != null) 
            {
                if (jobTypeParms.size() > 0)
                {
                    for (int k = 0; k < jobTypeParms.size(); k++)
                    {
                        HashMap jobTypeEntry = (HashMap)jobTypeParms.get(k);
                        dc.validateInsert("DISPLAY_VIEW_JOB_TYPE_ASSOC", jobTypeEntry);
                        insertEntries.add(jobTypeEntry);
                    }
                    ArrayList insertStatements = dc.createInsertStatements("DISPLAY_VIEW_JOB_TYPE_ASSOC", insertEntries, null);
                    for(int x=0; x < insertStatements.size(); x++)
                    {
                        SQLstatements.add((String)insertStatements.get(x));
                    }
                }
            }

            // Process these statements
            dc.processBatch(SQLstatements);
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForReplace",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }
    
    /**
     *  This method will read data from the DISPLAY_VIEW view and return it in a HashMap.
     *  The keys will be table names and the values will be an ArrayList containing the rows
     *  for that table.
     *  @param selection - a list of column to select
     *  @param whereClause - the where clause (not including the word "where")
     *  @param multipleSelection - a list of tables desired (null = all)
     *  @return a HashMap keyed by table name containing the rows for that table
     */
    public static HashMap readDisplayViewData(ArrayList selection, String whereClause, 
                                              ArrayList multipleSelection, String sort, long maxSize)
                                               throws DMAPIException
    {
        // Setup the return object that maps a table name to an
        // ArrayList which contains the rows from that table
        HashMap returnData = new HashMap();
        
        // Get an instantiation for the db utilities
        DM_DeviceClass dc = new DM_DeviceClass();
        
        // First optimize for the case of a single table in the multipleSelection
        if ((multipleSelection != null) && (multipleSelection.size() == 1))
        {
            // A single requested table skips the DISTINCT lookup and answers with one read. The
            // caller's where clause gets " AND TABLE_NAME='…'" appended, so it must be a bare
            // condition without the WHERE keyword. For example, "VIEW_ID=3" with table O'Brien
            // becomes "VIEW_ID=3 AND TABLE_NAME='O''Brien'". The sort and maxSize arguments are
            // ignored on this path: rows are always ordered by COLUMN_NAME and read with -1.
            whereClause = whereClause+" AND TABLE_NAME='"+quoteLiteral((String)multipleSelection.get(0))+"'";
            String orderBy = "ORDER BY COLUMN_NAME";
            ArrayList retValue = dc.readDataBaseEntries("DISPLAY_VIEW", selection, 
                                                        whereClause, orderBy, -1);
            returnData.put(multipleSelection.get(0), retValue);
            return returnData;
        }
    
        // Create a list of tables for which data will be found
        ArrayList tableList = null;

        // Then, if a list of tables was not passed in, we'll have to get the list
        if ((multipleSelection == null) || (multipleSelection.size() == 0))
        {
            String where = whereClause;
            ArrayList selection2 = new ArrayList();
            selection2.add("DISTINCT TABLE_NAME");
            String orderBy = "ORDER BY TABLE_NAME";
            tableList = dc.readDataBaseEntries("DISPLAY_VIEW", selection2, 
                                               where, orderBy, -1);
        }
        else
        {
            tableList = multipleSelection;
        }
        
        // Now, for each table desired, get the rows associated with it
        for (int x=0; x < tableList.size(); x++)
        {
            // Rows read from the database are HashMaps, caller-supplied entries are table names
            Object tableItem = tableList.get(x);
            String oneTableName;
            // Entries are HashMap rows carrying TABLE_NAME when the list came from the DISTINCT
            // read above, and plain Strings when the caller supplied it. Any other element type
            // fails the String cast.
            if (tableItem instanceof HashMap)
            {
                oneTableName = (String)((HashMap)tableItem).get("TABLE_NAME");
            }
            else
            {
                oneTableName = (String)tableItem;
            }

            // associate the where clause with the desired table
            String whereClause2 = whereClause+" AND TABLE_NAME='"+ quoteLiteral(oneTableName)+"'";

            // Then read the data and put it in our return data table
            String orderBy = "ORDER BY COLUMN_NAME";
            ArrayList oneTable = dc.readDataBaseEntries("DISPLAY_VIEW",
                                                        selection, whereClause2,
                                                        orderBy, -1);
            // If the caller's list repeats a table name, the later read replaces the earlier entry
            // under the same key.
            returnData.put(oneTableName, oneTable);
        }
        
        // An empty table list from the DISTINCT read yields an empty map, not an exception.
        return returnData;
    }

    /**
     *  Doubles single quotes so the value can be placed inside an SQL string literal
     */
    private static String quoteLiteral(String value)
    {
        // A null name comes back as null. String concatenation then renders it as the text null,
        // giving TABLE_NAME='null'.
        if (value == null)
        {
            return null;
        }
        // Eight extra characters cover a few doubled quotes before the buffer has to grow. For
        // example, "a'b" (3 chars) becomes "a''b" (4 chars).
        StringBuffer buf = new StringBuffer(value.length() + 8);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            buf.append(c);
            // Each quote is appended once and then once more, which is the SQL escape for a quote
            // inside a single-quoted literal.
            if (c == '\'')
            {
                buf.append('\'');
            }
        }
        return buf.toString();
    }
    
    /**
     *  This method will add a row to the DISPLAY_VIEW for a specific table
     *  @param insertEntry - a HashMap contain the row to add
     *  @return the created entry
     */
    public static HashMap addDisplayViewData(HashMap insertEntry)
                                               throws DMAPIException
    {
        // No validateInsert call is made here; replaceDisplayViewData validates each row before
        // building inserts.
        DM_DeviceClass dc = new DM_DeviceClass();
        return dc.createDataBaseEntries("DISPLAY_VIEW", insertEntry, null);
    }
    
    /**
     *  This method will add rows to the DISPLAY_VIEW for a specific table
     *  @param insertEntries - an ArrayList contain the rows to add
     *  @return the created entries
     */
    public static ArrayList addDisplayViewData(ArrayList insertEntries)
                                               throws DMAPIException
    {
        DM_DeviceClass dc = new DM_DeviceClass();
        return dc.createDataBaseEntries("DISPLAY_VIEW", insertEntries, null);
    }
    
    /**
     *  This method will delete rows from the DISPLAY_VIEW
     *  @param whereClause - the where clause for the delete
     *  @return int rows deleted
     */
    public static int deleteDisplayViewData(String whereClause)
                                         throws DMAPIException
    {
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            DM_DeviceClass dc = new DM_DeviceClass();
            return dc.deleteDataBaseEntries("DISPLAY_VIEW", whereClause);
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForDelete",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }
    
    /**
     *  This method implements a multi-statement replace function -
     *  it deletes the old set, and inserts the new one
     *  (intended for use with displayView)
     */
    public static void replaceDisplayViewData(ArrayList tableEntries,
                                              String whereClause)
                                               throws DMAPIException
    {
        // As in replaceJobParmTemplate, no WHERE is added, so the caller's clause must carry the
        // keyword.
        if ((whereClause == null) || (whereClause.length() == 0))
        {
            throw new DMAPIException("MissingWhereClauseForReplace",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
        // Create the SQL statement list
        ArrayList SQLstatements = new ArrayList();
        
        // First add the delete statement
        String deleteStatement = "DELETE FROM DISPLAY_VIEW "+whereClause;
        // The delete is queued ahead of the inserts so the fresh rows survive it. Null or empty
        // tableEntries leaves a delete-only batch.
        SQLstatements.add(deleteStatement);
        
        // Now add the insert statements
        ArrayList insertEntries = new ArrayList();
        DM_DeviceClass dc = new DM_DeviceClass();
        if (tableEntries != null)
        {
            if (tableEntries.size() > 0)
            {
                for (int k = 0; k < tableEntries.size(); k++)
                {
                    HashMap tableEntry = (HashMap)tableEntries.get(k);
                    dc.validateInsert("DISPLAY_VIEW", tableEntry);
                    insertEntries.add(tableEntry);
                }
                ArrayList insertStatements = dc.createInsertStatements("DISPLAY_VIEW",
                                                                       insertEntries, null);
                for(int x=0; x < insertStatements.size(); x++)
                {
                    SQLstatements.add((String)insertStatements.get(x));
                }
            }
        }

        // Process these statements
        dc.processBatch(SQLstatements);
    }
    
    /**
     *  Adds entry to the DEV_CLASS_INVENTORY table
     *  @param tableEntry a HashMap of column names and values (one row)
     *  @return the same HashMap
     */
    public static HashMap createInventoryTable(HashMap tableEntry) throws DMAPIException
    {
        if ((tableEntry != null) && (tableEntry.size() != 0))
        {
            // first, we need to get the unique id for the device class
            Long deviceClassID = (Long)tableEntry.get("DEVICE_CLASS_ID");
            // DEVICE_CLASS_ID must be a Long if present; any other type fails the cast. The name
            // lookup runs only when the ID is absent or null.
            if (deviceClassID == null)
            {
                String deviceClassName = (String)tableEntry.get("DEVICE_CLASS_NAME");
                if (deviceClassName == null)
                {
                    // This is the case where they did not pass in the name or ID
                    throw new DMAPIException("DeviceClassNameRequiredForInsert",
                                          "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                          "DEV_CLASS_INVENTORY",
                                          null);
                }
                else
                {
                    long dcID = DM_Object.getDeviceClassID(deviceClassName);
                    // getDeviceClassID signals an unknown name with -1, which is turned into
                    // DeviceClassDoesNotExist.
                    if (dcID == -1)
                    {
                        // This is the case where they passed in an invalid device class name
                        throw new DMAPIException("DeviceClassDoesNotExist",
                                              "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                              deviceClassName,
                                              null);
                    }
                    else
                    {
                        // this is the case where we need to get the device class id and
                        // put it into the tableEntry
                        tableEntry.put("DEVICE_CLASS_ID", new Long(dcID));
                    }
                }
            }
            
            // now, do the insert
            DM_DeviceClass dc = new DM_DeviceClass();
            dc.validateInsert("DEV_CLASS_INVENTORY", tableEntry);
            ArrayList insertEntries = new ArrayList();
            insertEntries.add(tableEntry);
            // The single row is wrapped in a list for the list form of createDataBaseEntries. Its
            // result is discarded, and the caller's own map, now holding the ID, is returned.
            dc.createDataBaseEntries("DEV_CLASS_INVENTORY", insertEntries, null);
            return tableEntry;
        }
        else
        {
            throw new DMAPIException("MissingInputForInsert",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  Deletes entry from the DEV_CLASS_INVENTORY table
     */
    public static int deleteInventoryTable(String whereClause)
                                         throws DMAPIException
    {
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            DM_DeviceClass dc = new DM_DeviceClass();
            return dc.deleteDataBaseEntries("DEV_CLASS_INVENTORY", whereClause);
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForDelete",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }
    
    /**
     *  Reads entrys from the DEV_CLASS_INVENTORY table
     */
    public static ArrayList readInventoryTable(ArrayList selection,
                                            String whereClause,
                                            String sort,
                                            long maxSize)
                                             throws DMAPIException
    {
        DM_DeviceClass dc = new DM_DeviceClass();
        return dc.readDataBaseEntries("DEV_CLASS_INVENTORY", selection, whereClause,
                                      sort, maxSize);
    }
    
    /**
     *  Updates entrys to the DEV_CLASS_INVENTORY table
     */
    public static int updateInventoryTable(HashMap setList,
                                        String whereClause)
                                         throws DMAPIException
    {
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            if ((setList != null) && (setList.size() != 0))
            {
                DM_DeviceClass dc = new DM_DeviceClass();
                dc.validateUpdate("DEV_CLASS_INVENTORY", setList);
                return dc.updateDataBaseEntries("DEV_CLASS_INVENTORY", setList,
                                                whereClause);
            }
            else
            {
                throw new DMAPIException("MissingInputForUpdate",
                                      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                      null);
            }
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForUpdate",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  This returns the count of the job class entries
     */
    public static long countJobClass(String whereClause) throws DMAPIException
    {
        DM_DeviceClass dc = new DM_DeviceClass();
        // Counts are taken from JobClassView, not from the JOB_CLASS table that the writes target.
        return dc.countDataBaseEntries("JobClassView", whereClause);
    }

    /**
     *  Creates a Job Class entry
     */
    public static HashMap createJobClass(HashMap jobClassEntry)
                                             throws DMAPIException
    {
        if ((jobClassEntry != null) && (jobClassEntry.size() > 0))
        {
            // containsKey is tested, not the value. A DEVICE_CLASS_ID key mapped to null still
            // skips the name lookup.
            if (!(jobClassEntry.containsKey("DEVICE_CLASS_ID")))
            {
                String deviceClassName = (String)jobClassEntry.get("DEVICE_CLASS_NAME");
                if (deviceClassName == null)
                {
                    // This is the case where they did not pass in a device class
                    throw new DMAPIException("DeviceClassRequiredForInsert",
                                          "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                          "JOB_CLASS", null);
                }
                else
                {
                    // This is the case where they passed in the device class name
                    long dcID = getDeviceClassID(deviceClassName);
                    if (dcID == -1)
                    {
                        // This is the case where they passed in an invalid device class name
                        throw new DMAPIException("DeviceClassDoesNotExist",
                                              "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                              deviceClassName, null);
                    }
                    else
                    {
                        // need to replace the device class name with the device class id
                        jobClassEntry.put("DEVICE_CLASS_ID", new Long(dcID));
                        // The name is removed once resolved, so only DEVICE_CLASS_ID is passed to
                        // validation and the insert.
                        jobClassEntry.remove("DEVICE_CLASS_NAME");
                    }
                }
            }
            
            // Check for a RESULTS HANDLER
            
            if (!(jobClassEntry.containsKey("RESULTS_HANDLER")))
            {
                // The default handler is used only when the key is absent; an explicit null value
                // is kept.
                jobClassEntry.put("RESULTS_HANDLER", DefaultResultsHandler);
            }
            
            // Do the insert
            DM_DeviceClass dc = new DM_DeviceClass();
            dc.validateInsert("JOB_CLASS", jobClassEntry);
            // JOB_CLASS_ID_seq is the sequence used to generate the new row's key. The returned
            // map is whatever createDataBaseEntries produces.
            return dc.createDataBaseEntries("JOB_CLASS", jobClassEntry,
                                            "JOB_CLASS_ID_seq");
        }
        else
        {
            throw new DMAPIException("MissingInputForInsert",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
     *  Deletes a Job Class entry
     */
    public static int deleteJobClass(String whereClause)
                                     throws DMAPIException
    {
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            DM_DeviceClass dc = new DM_DeviceClass();
            return dc.deleteDataBaseEntries("JOB_CLASS", whereClause);
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForDelete",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }
    
    /**
     *  Reads a Job Class entry
     */
    public static ArrayList readJobClass(ArrayList selection,
                                            String whereClause,
                                            String sort,
                                            long maxSize)
                                     throws DMAPIException
    {
        DM_DeviceClass dc = new DM_DeviceClass();
        // Reads use JobClassView; create, update and delete act on JOB_CLASS.
        return dc.readDataBaseEntries("JobClassView", selection, whereClause,
                                      sort, maxSize);
    }

    /**
     *  Updates a Job Class entry
     */
    public static int updateJobClass(HashMap setList,
                                        String whereClause)
                                 throws DMAPIException
    {
        if ((whereClause != null) && (whereClause.length() != 0))
        {
            if ((setList != null) && (setList.size() != 0))
            {
                DM_DeviceClass dc = new DM_DeviceClass();
                dc.validateUpdate("JOB_CLASS", setList);
                return dc.updateDataBaseEntries("JOB_CLASS", setList, whereClause);
            }
            else
            {
                throw new DMAPIException("MissingInputForUpdate",
                                      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                      null);
            }
        }
        else
        {
            throw new DMAPIException("MissingWhereClauseForUpdate",
                                  "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                  null);
        }
    }

    /**
      *  This is the implementation of the createDeviceClassNotification
      */
     public static HashMap createDeviceClassNotification(HashMap dcNotificationEntry)
                                              throws DMAPIException
     {
         if ((dcNotificationEntry != null) && (dcNotificationEntry.size() > 0))
         {
             // NOTIFICATION_TYPE is checked before the device class is resolved. An entry missing
             // both reports the notification type error first.
             if (!(dcNotificationEntry.containsKey("NOTIFICATION_TYPE")))
             {
                 throw new DMAPIException("NotificationTypeRequiredForInsert",
                                          "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                          "DEVICE_CLASS_NOTIFICATION", null);
             }
             if (!(dcNotificationEntry.containsKey("DEVICE_CLASS_ID")))
             {
                 String deviceClassName = (String)dcNotificationEntry.get("DEVICE_CLASS_NAME");
                 if (deviceClassName == null)
                 {
                     // This is the case where they did not pass in a device class
                     throw new DMAPIException("DeviceClassRequiredForInsert",
                                           "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                           "DEVICE_CLASS_NOTIFICATION", null);
                 }
                 else
                 {
                     // This is the case where they passed in the device class name
                     long dcID = getDeviceClassID(deviceClassName);
                     if (dcID == -1)
                     {
                         // This is the case where they passed in an invalid device class name
                         throw new DMAPIException("DeviceClassDoesNotExist",
                                               "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                               deviceClassName, null);
                     }
                     else
                     {
                         // need to replace the device class name with the device class id
                         dcNotificationEntry.put("DEVICE_CLASS_ID", new Long(dcID));
                         // The name is dropped after resolution, so the insert carries only the
                         // numeric ID.
                         dcNotificationEntry.remove("DEVICE_CLASS_NAME");
                     }
                 } 
             }


             // Do the insert
             DM_DeviceClass dc = new DM_DeviceClass();
             dc.validateInsert("DEVICE_CLASS_NOTIFICATION", dcNotificationEntry);
             return dc.createDataBaseEntries("DEVICE_CLASS_NOTIFICATION",
                                             dcNotificationEntry, null);
         }
         else
         {
             throw new DMAPIException("MissingInputForInsert",
                                        "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                        null);
         }
     }
         
     /**
      *  This is the implementation of the deleteDeviceClassNotification method
      */
     public static int deleteDeviceClassNotification(String whereClause)
                                               throws DMAPIException
     {
         if ((whereClause != null) && (whereClause.length() != 0))
         {
             DM_DeviceClass dc = new DM_DeviceClass();
             return dc.deleteDataBaseEntries("DEVICE_CLASS_NOTIFICATION", whereClause);
         }
         else
         {
             throw new DMAPIException("MissingWhereClauseForDelete",
                                      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                      null);
         }
     }
     
     /**
      *  This is the implementation of the readDeviceClassNotification method
      */
     public static ArrayList readDeviceClassNotification(ArrayList selection,
                                                             String whereClause,
                                                             String sort,
                                                             long maxSize)
                                               throws DMAPIException
     {
         DM_DeviceClass dc = new DM_DeviceClass();
         // Reads come from DeviceClassNotificationHandler, while create, update and delete act on
         // DEVICE_CLASS_NOTIFICATION.
         return dc.readDataBaseEntries("DeviceClassNotificationHandler", selection, whereClause,
                                       sort, maxSize);
     }
     
     /**
      *  This is the implementation of updateDeviceClassNotification method
      */
     public static int updateDeviceClassNotification(HashMap setList,
                                                  String whereClause)
                                               throws DMAPIException
     {
         if ((whereClause != null) && (whereClause.length() != 0))
         {
             if ((setList != null) && (setList.size() != 0))
             {
                 DM_DeviceClass dc = new DM_DeviceClass();
                 dc.validateUpdate("DEVICE_CLASS_NOTIFICATION", setList);
                 return dc.updateDataBaseEntries("DEVICE_CLASS_NOTIFICATION",
                                                 setList, whereClause);
             }
             else
             {
                 throw new DMAPIException("MissingInputForUpdate",
                                          "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                          null);
             }
         }
         else
         {
             throw new DMAPIException("MissingWhereClauseForUpdate",
                                      "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                      null);
         }
     }
}
