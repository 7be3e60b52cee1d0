/*
 * Writes the inventory a device reports into the inventory tables of its device class. It builds
 * SQL text and runs it through one DBRequest per call. updateInventoryOfDevice first confirms the
 * device is known. It then loads the class's table and column definitions, caching them in the
 * servlet's shared map. In UPDATE mode each InventoryUpdate becomes INSERT, DELETE or UPDATE
 * statements, all run as one batch; in REPLACE mode each reported table is rewritten and run as
 * its own batch. The build methods turn a map of column name to string into SQL literals chosen by
 * each column's JDBC type, and use primary key columns for WHERE clauses; getDateFromString and
 * logMessage support them.
 */
package com.syrerio.dms.dmserver;

import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class is used to update the inventory tables with inventory information
 * from the devices.
 */

class DeviceInventory implements DBConstants, DMRASConstants
{
  public static final String copyright =
    "\n" +
    "\n" +
    "(C) Copyright IBM Corp 2000, 2002" +
    "\n" +
    "\n";

  /**
   * Passed as the second argument of every DeviceManagementException thrown here, together with
   * the message key.
   */
  private static final String NLS_PROPERTIES_FILE =
    "com.syrerio.dms.dmserver.DeviceManagementServlet";

  /**
   * No arg constructor
   */
  public DeviceInventory()
  {
  }

  /**
   * Table kinds, chosen per table by whether its definition has a DEVICE_ID column: REGULAR rows
   * carry the device id in inserts and WHERE clauses, AUXILLARY rows are matched by their primary
   * key columns alone.
   */
  private static final int REGULAR = 0;
  private static final int AUXILLARY = 1;

  /**
   * Applies one device report. inventory must be an ArrayList of InventoryReplace objects when
   * inventory_type is "REPLACE" and of InventoryUpdate objects when it is "UPDATE". Database and
   * other failures are rethrown as DeviceManagementException. Per-record problems that the code
   * can absorb, such as zero-row results, duplicate keys, unparsable dates or over-long text, are
   * logged and processing continues.
   */
  public void updateInventoryOfDevice(PervasiveDeviceID pervasiveDeviceID,
                         Object inventory,
                         String inventory_type)
    throws DeviceManagementException
  {
    //Get the Device Class of the calling Device
    String deviceClassName =
        pervasiveDeviceID.getDeviceCommunicationManagerShortClassName();
    // The class id is used only when the definitions are not cached yet, to query which tables
    // belong to the class.
    long deviceClassID = pervasiveDeviceID.getDeviceClassID();

    // This one DBRequest serves every probe query, batch and single insert in the call, and also
    // the definition load.
    DBRequest dbReq = new DBRequest();
    // sqlCommands holds the statements of the pending batch. In update mode cmdIndex maps each
    // statement to the position of its InventoryUpdate. In replace mode invRecords and
    // whereClauses stay index-aligned with sqlCommands.
    ArrayList sqlCommands = new ArrayList();
    ArrayList invRecords = new ArrayList();
    ArrayList whereClauses = new ArrayList();
    ArrayList cmdIndex = new ArrayList();
    Map inventoryDefCache = null;
    InventoryDeviceClassDef inventoryDeviceClassDef;
    InventoryTableDef inventoryTableDef = null;
    String table_name;
    ArrayList inventoryDataUpdates = null;
    ArrayList inventoryDataReplace = null;
    HashMap inv_record;
    String sql;
    String sql2;
    int table_type = REGULAR;

    DMRASTraceLogger.entry(this,"updateInventoryOfDevice",0,
      "inventory type = " + inventory_type + " Device  = " + pervasiveDeviceID.toString());

    // A DeviceID of -1 means the numeric id is not resolved on this object, so the code first
    // checks that the device exists at all before writing anything for it.
    if(pervasiveDeviceID.getDeviceID() == -1)
    {
      DMRASTraceLogger.debug(this,"updateInventoryOfDevice",0,
        "PervasiveDeviceID DeviceID is not known");

      // Make sure the device is known
      if(! DeviceManagementServerServlet.
            getDeviceManagementAPIWrapper().
            pervasiveDeviceIDExists(pervasiveDeviceID))
      {
        DeviceManagementServerServlet.getMessageLogger().message(
          4L,
          this,
          "DeviceInventory",
          "UNKNOWN_DEVICEID",
          pervasiveDeviceID.toString());

        throw new DeviceManagementException(
          "UNKNOWN_DEVICEID",
          NLS_PROPERTIES_FILE,
          pervasiveDeviceID.toString(),
          null);
      }
    }

    // Parse the calling device inventory data
    if( inventory_type.equals("REPLACE"))
    {
      // Only one of the two lists is set: the UPDATE path reads inventoryDataUpdates and the
      // replace path reads inventoryDataReplace.
      inventoryDataReplace = (ArrayList) inventory;
    }
    else
    {
      inventoryDataUpdates = (ArrayList) inventory;
    }

    try
    {
      // The cache maps a device class name to its InventoryDeviceClassDef. Lookup, load and put
      // all run under the map's lock, so concurrent reports for an uncached class load its
      // definitions only once.
      inventoryDefCache = DeviceManagementServerServlet.getInventoryDefinitionCache();
      synchronized(inventoryDefCache)
      {
        inventoryDeviceClassDef = (InventoryDeviceClassDef)
                            inventoryDefCache.get(deviceClassName);
        if (inventoryDeviceClassDef == null)
        {
          DMRASTraceLogger.debug(this,"updateInventoryOfDevice",0,
            "Caching Inventory table info for Device Class = " + deviceClassName);
          // Load the inventory table definitions of the device class
          inventoryDeviceClassDef = getDeviceClassInventoryDefinition(
                                                     deviceClassName,deviceClassID,dbReq);
          // A class with no mapped tables is never cached, so every later report for it repeats
          // the query until tables are mapped.
          if (inventoryDeviceClassDef == null)
          {
            DeviceManagementServerServlet.getMessageLogger().message(
                       4L,
                       this,
                       "updateInventoryOfDevice",
                       "DMS_INVTABLES_NOT_FOUND",
                       deviceClassName);

            throw new DeviceManagementException(
                        "DMS_INVTABLES_NOT_FOUND",
                        NLS_PROPERTIES_FILE,
                        deviceClassName,
                        null);
          }

          // Only a successfully loaded definition is stored.
          inventoryDefCache.put(deviceClassName, inventoryDeviceClassDef);
        }
      }
    }
    catch(Exception e)
    {
      // Any exception from the lookup or the load, the not-found exception above included, reaches
      // the caller as DMS_SERVEREXCEPTION_PARM carrying the original message.
      DMRASTraceLogger.exception(this,"updateInventoryOfDevice",0,e);
      throw new DeviceManagementException(
              "DMS_SERVEREXCEPTION_PARM",
              NLS_PROPERTIES_FILE,
              e.getMessage(),
              null);
    }

    if(inventory_type.equals("UPDATE"))
    {
      try
      {
        // Counts entries that became plain SET updates. The count is compared with the number of
        // entries below to choose how the batch runs.
        ArrayList updateCommands = new ArrayList();
        for(int i=0; i < inventoryDataUpdates.size();i++)
        {
          InventoryUpdate inventoryUpdate = (InventoryUpdate)inventoryDataUpdates.get(i);
          // Update inventory for each table
          table_name = inventoryUpdate.getTableName();
          // A suffix after '#' is stripped, so "SW_PKG#2" becomes "SW_PKG". The shortened name is
          // also the table the SQL is written against. A '#' in the first position is kept,
          // because pos must be greater than 0.
          int pos = table_name.indexOf("#");
          if (pos > 0)
          {
            // Change the table name to get the inventory def
            table_name = table_name.substring(0,pos);
          }

          // The definition is looked up by the upper-cased name, so only a table definition stored
          // under that upper-case key matches.
          inventoryTableDef = (InventoryTableDef)inventoryDeviceClassDef.get(table_name.toUpperCase());
          if (inventoryTableDef == null)
          {
            DMRASTraceLogger.debug(262144L,this,"updateInventoryOfDevice",
              0,
              "Unknown inventory table name - " + table_name + "Dc = " + deviceClassName);
            DeviceManagementServerServlet.getMessageLogger().message(
               4L,
               this,
               "updateInventoryOfDevice",
               "DMS_UNKNOWN_INVENTORY_TABLE",
               deviceClassName,
               table_name);

            throw new DeviceManagementException(
              "DMS_UNKNOWN_INVENTORY_TABLE",
              NLS_PROPERTIES_FILE,
              deviceClassName,
              table_name,
              null);
          }

          // table_type is recomputed for every entry because entries in one report may target
          // different tables.
          table_type = REGULAR;
          if (inventoryTableDef.get("DEVICE_ID") == null)
          {
            table_type = AUXILLARY;
          }
          DMRASTraceLogger.debug(this,"updateInventoryOfDevice",0,
            "update records in table - " + table_name + " for device - " +
            pervasiveDeviceID.toString() + "  type = " + table_type);

          // An insert uses only the value clause. Its DEVICE_ID, for REGULAR tables, comes from
          // the device id rather than from the record.
          if (inventoryUpdate.getType().equals("INSERT"))
          {
            inv_record = inventoryUpdate.getValueClause();
            String sql3 = buildInsertString(table_name,table_type,pervasiveDeviceID,inv_record,
                                        inventoryTableDef);
            sqlCommands.add(sql3);
            cmdIndex.add(new Integer(i));
            continue;
          }

          // A delete removes the rows matched by the primary key columns of the where clause,
          // limited to this device for REGULAR tables.
          if (inventoryUpdate.getType().equals("DELETE"))
          {
            inv_record = inventoryUpdate.getWhereClause();
            String sql3 = buildDeleteString(table_name,table_type,pervasiveDeviceID,inv_record,
                                        inventoryTableDef);
            sqlCommands.add(sql3);
            cmdIndex.add(new Integer(i));
            continue;
          }

          // REPLACE queues a delete built from the where clause, followed by an insert of the
          // value clause. Both commands record the same index i, and the results loop tells them
          // apart by their leading keyword.
          if (inventoryUpdate.getType().equals("REPLACE"))
          {
            inv_record = inventoryUpdate.getWhereClause();
            String sql3 = buildDeleteString(table_name,table_type,pervasiveDeviceID,inv_record,
                                        inventoryTableDef);
            sqlCommands.add(sql3);
            cmdIndex.add(new Integer(i));

            inv_record = inventoryUpdate.getValueClause();
            sql3 = buildInsertString(table_name,table_type,pervasiveDeviceID,inv_record,
                                        inventoryTableDef);
            sqlCommands.add(sql3);
            cmdIndex.add(new Integer(i));
            continue;
          }


          if (inventoryUpdate.getType().equals("UPDATE"))
          {
            String sql3;
            inv_record = inventoryUpdate.getValueClause();
            sql3 = buildUpdateString(table_name,pervasiveDeviceID,inv_record,inventoryTableDef);
            // A null result means no non-primary column could be set, so there is no UPDATE to
            // run. The entry becomes an insert instead, unless a row with the same key already
            // exists.
            if (sql3 == null)
            {
              // .. empty change clause - ie empty update command. Try an insert
              sql3 = buildInsertString(table_name,table_type,pervasiveDeviceID,inv_record,
                                       inventoryTableDef);
              // See if the record already exists. If it does not,
              // change the update operation into an insert.
              sql2 = "select distinct 'AB' from " + table_name + " " +
               buildWhereClause(table_name,table_type,pervasiveDeviceID,inv_record,
                                inventoryTableDef);
              // The probe selects a constant, so the code treats any non-empty answer as proof
              // that a matching row exists.
              String ab = dbReq.processStringRequest(sql2);
              if (ab != null && ab.length() > 0)
              {
                // ..Record already exists, this is an empty update command. do nothing
                DMRASTraceLogger.debug(this,"updateInventoryOfDevice",0,
                  "empty update, try insert - record already exists, skip it");
                continue;
              }
              // ..Change update to insert
              inventoryUpdate.setType("INSERT");
              sqlCommands.add(sql3);
              cmdIndex.add(new Integer(i));
              continue;
            }
            else
            {
              updateCommands.add("UPDATE");
              // Only an update is allowed, build a where clause
              inv_record = inventoryUpdate.getValueClause();
              // The WHERE clause is built from the value clause's primary key columns, which
              // buildUpdateString leaves out of the SET list. On a REGULAR table for device 42 the
              // command could read "UPDATE T SET NAME='x' WHERE DEVICE_ID = 42 AND SLOT=3".
              sql3 = sql3 + " " +
              buildWhereClause(table_name,table_type,pervasiveDeviceID,inv_record,
                               inventoryTableDef);
              sqlCommands.add(sql3);
              cmdIndex.add(new Integer(i));
              continue;
            }
          }
        }

        // process the sql commands as a batch
        if (sqlCommands.size() > 0)
        {
          int results[];
          // The auto-commit form is chosen only when every entry reached the plain SET-update
          // branch, that is when no entry was inserted, deleted, replaced, converted or skipped.
          if (updateCommands.size() == inventoryDataUpdates.size())
          {
            //Set Autocommit to true
            DMRASTraceLogger.debug(this,"updateInventoryOfDevice",0,
              "setting auto commit to true for inventory batch processing");
            results = dbReq.processBatch(sqlCommands,true);
          }
          else
          {
            results = dbReq.processBatch(sqlCommands);
          }
          // if a command changed no rows - log the command and, for updates, try inserting
          for(int j=0;j < results.length;j++)
          {
            // results[j] is read against sqlCommands.get(j) and cmdIndex.get(j) by position. A
            // zero count on an insert or a delete is only logged, while a zero count on an UPDATE
            // leads to an insert attempt.
            if ( results[j] == 0 )
            {
              String cmd = (String) sqlCommands.get(j);
              int index = ((Integer) cmdIndex.get(j)).intValue();
              InventoryUpdate inventoryUpdate = (InventoryUpdate)inventoryDataUpdates.get(index);
              if (inventoryUpdate.getType().equals("INSERT"))
              {

                Object [] parms = new Object[3];
                parms[0] = pervasiveDeviceID.toString();
                parms[1] = inventoryUpdate.getTableName();
                parms[2] = cmd;
                
                DeviceManagementServerServlet.getMessageLogger().message(
                          4L,
                          this,
                          "updateInventoryOfDevice",
                          "DMS_INVENTORYINSERT_FAILED",
                          parms);

                continue;
              }
              else
                if (inventoryUpdate.getType().equals("DELETE"))
                {
                  Object [] parms = new Object[3];
                  parms[0] = pervasiveDeviceID.toString();
                  parms[1] = inventoryUpdate.getTableName();
                  parms[2] = cmd;

                  DeviceManagementServerServlet.getMessageLogger().message(
                            4L,
                            this,
                            "updateInventoryOfDevice",
                            "DMS_INVENTORYDELETE_FAILED",
                            parms);

                  continue;
                }
              else
                if (inventoryUpdate.getType().equals("REPLACE"))
                {
                  // For a REPLACE pair, only a zero count on the insert half is reported. A delete
                  // that matched nothing just means there was no old row to remove.
                  if (cmd.startsWith("INSERT"))
                  {
                    Object [] parms = new Object[3];
                    parms[0] = pervasiveDeviceID.toString();
                    parms[1] = inventoryUpdate.getTableName();
                    parms[2] = cmd;

                    DeviceManagementServerServlet.getMessageLogger().message(
                              4L,
                              this,
                              "updateInventoryOfDevice",
                              "DMS_INVENTORYREPLACE_FAILED",
                              parms);
                  }
                  continue;
                }
              else
              {
                // Any remaining type here is an UPDATE whose row did not exist, so the same values
                // are inserted as a new row.
                DMRASTraceLogger.debug(this,"updateInventoryOfDevice",0,
                                       "Update failed. Try inserting instead");
                inv_record = inventoryUpdate.getValueClause();
                // The table name and definition are worked out again because table_name and
                // inventoryTableDef still hold whatever the last entry of the build loop set.
                table_name = inventoryUpdate.getTableName().toUpperCase();
                int pos = table_name.indexOf("#");
                if (pos > 0)
                {
                  // Changhe the table name to get the inventory def
                  table_name = table_name.substring(0,pos);
                }
                inventoryTableDef = (InventoryTableDef)inventoryDeviceClassDef.get(table_name);
                // Update failed, see if we need to insert this recod
                table_type = REGULAR;
                if (inventoryTableDef.get("DEVICE_ID") == null)
                {
                  table_type = AUXILLARY;
                }
                sql2 = buildInsertString(table_name,table_type,pervasiveDeviceID,inv_record,
                                    inventoryTableDef);

                try
                {
                  // A failed fallback insert is logged together with the original UPDATE text, and
                  // the remaining results are still processed.
                  dbReq.processInsert(sql2);
                }
                catch (DMCommonException se)
                {
                  // log an error message - Could not insert or update inventory data
                  Object [] parms = new Object[3];
                  parms[0] = pervasiveDeviceID.toString();
                  parms[1] = table_name;
                  parms[2] = (String)sqlCommands.get(j);

                  DeviceManagementServerServlet.getMessageLogger().message(
                                4L,
                                this,
                                "updateInventoryOfDevice",
                                "DMS_INVENTORYUPDATE_FAILED",
                                parms);
                }
              }
            }
          }
        }
      }
      catch (DMCommonException de)
      {
        // SQL-layer failures map to DMS_SQLEXCEPTION_PARM. Anything else, including the
        // DeviceManagementException for an unknown table, maps to DMS_SERVEREXCEPTION_PARM.
        DMRASTraceLogger.exception(this,"updateInventoryOfDevice",0,de);
        throw new DeviceManagementException(
                       "DMS_SQLEXCEPTION_PARM",
                        NLS_PROPERTIES_FILE,
                        de.getMessage(),
                        null);
      }
      catch (Exception e)
      {
        DMRASTraceLogger.exception(this,"updateInventoryOfDevice",0,e);
        throw new DeviceManagementException(
                        "DMS_SERVEREXCEPTION_PARM",
                        NLS_PROPERTIES_FILE,
                        e.getMessage(),
                        null);
      }
      DMRASTraceLogger.exit(this,"updateInventoryOfDevice",0);
      // The update path ends here, so the replace code below runs only for types other than
      // "UPDATE".
      return;
    }


    // Replace processing
    try
    {
      //  .. For each Inventory table, insert into table
      for (int iii = 0; iii < inventoryDataReplace.size();iii++)
      {
        // Each InventoryReplace is handled as its own batch: old rows are removed where the table
        // allows it, new rows are queued, and the batch runs before the next table starts.
        InventoryReplace inventoryTableObj = (InventoryReplace)inventoryDataReplace.get(iii);
        table_name = inventoryTableObj.getTableName();
        // Unlike the update path, the name is looked up exactly as given, with no upper-casing and
        // no '#' stripping.
        inventoryTableDef = (InventoryTableDef)inventoryDeviceClassDef.get(table_name);
        if (inventoryTableDef == null)
        {

          DeviceManagementServerServlet.getMessageLogger().message(
             4L,
             this,
             "updateInventoryOfDevice",
             "DMS_UNKNOWN_INVENTORY_TABLE",
             deviceClassName,
             table_name);

          throw new DeviceManagementException(
            "DMS_UNKNOWN_INVENTORY_TABLE",
            NLS_PROPERTIES_FILE,
            deviceClassName,
            table_name,
            null);
        }

        table_type = REGULAR;
        if (inventoryTableDef.get("DEVICE_ID") == null)
        {
          table_type = AUXILLARY;
        }
        DMRASTraceLogger.debug(this,"updateInventoryOfDevice",0,
          "Replace records in table - " + table_name + " for device - " +
          pervasiveDeviceID.toString() + " type = " + table_type);

        // delete all records from the table
        if ( table_type == REGULAR)
        {
          // A REGULAR table first loses all rows of this device, so after the batch it holds
          // exactly the reported rows. AUXILLARY tables get no delete, and rows already present
          // are kept as they are below.
          sql = "delete from " + table_name + " WHERE DEVICE_ID = " +
                pervasiveDeviceID.getDeviceID();
          sqlCommands.add(sql);
          // The null entry keeps invRecords index-aligned with sqlCommands for the delete
          // statement.
          invRecords.add(null);
        }

        ArrayList inv_list = inventoryTableObj.getTableData();
        for ( int i = 0; i < inv_list.size();i++)
        {
          inv_record = (HashMap)inv_list.get(i);
          if ( table_type == REGULAR)
          {
            ;
          }
          else
          {
            // Make sure that multiple inserts via batch does not happen
            // with the same primary key. Only the first one should go through.
            if (i != inv_list.indexOf(inv_record))

            {
              continue;
            }
          }
          sql = buildInsertString(table_name,table_type,pervasiveDeviceID,
                                            inv_record,inventoryTableDef);

          // check for duplicate where clauses. The first duplicate wins
          String whereClause = buildWhereClause(table_name,table_type,pervasiveDeviceID,inv_record,
                       inventoryTableDef);
          if (whereClauses.contains(whereClause))
          {

            DMRASTraceLogger.debug(262144L,this,"updateInventoryOfDevice",
              0,
              "Inventory insert record ignored. Duplicate primary key in inv rec - " +
              whereClause);

            DeviceManagementServerServlet.getMessageLogger().message(
              1L,
              this,
              "updateInventoryOfDevice",
              "DMS_INVENTORYDUPLICATE_RECORD",
              table_name,
              whereClause);

            continue;
          }
          else
          {
            if (table_type == AUXILLARY)
            {
              // An identical insert text is already queued for this table, so the record is not
              // queued again.
              if (sqlCommands.contains(sql)) { continue; }

              // Also check the table to see if the record already exists
              sql2 = "select distinct 'AB' from " + table_name + whereClause;
              String ab = dbReq.processStringRequest(sql2);
              if (ab != null && ab.length() > 0)
              {
                // Record already exists, leave the record as is
                continue;
              }
            }

            // The three lists grow together, so index j refers to the same record in each of them.
            sqlCommands.add(sql);
            invRecords.add(inv_record);
            whereClauses.add(whereClause);
          }
        }
        //  .. process the sql commands as a batch
        if (sqlCommands.size() > 0)
        {
          try
          {
            // On success the lists are cleared, so the next table starts with an empty batch.
            dbReq.processBatch(sqlCommands);
            sqlCommands.clear();
            invRecords.clear();
            whereClauses.clear();
          }
          catch(DMCommonException de)
          {
            // For auxiliary tables a BatchUpdateException is retried record by record,
            // any other failure is logged
            if (table_type == AUXILLARY)
            {
              // Only a batch failure on an AUXILLARY table whose nested cause is a
              // BatchUpdateException is retried. Every other failure is logged, and processing
              // moves on to the next table.
              Exception e = de.getNestedException();
              if (e instanceof BatchUpdateException)
              {
                // if bad record then try each one
                DMRASTraceLogger.debug(this,"updateInventoryOfDevice",0,
                  "DeviceInventory BatchUpdate exception - " + de.getMessage());

                dbReq.getBadBatchRc();
                // sleep for a second and try again.
                Thread.currentThread().sleep(1000);
                // Retry the inserts whose record does not already exist
                for(int j=0;j < sqlCommands.size();j++)
                {
                  // Each queued insert is then run on its own. Delete statements are skipped, and
                  // so is any row that now exists. A DMCommonException from one of these single
                  // inserts ends the whole call through the outer catch.
                  sql = (String) sqlCommands.get(j);
                  if (sql.startsWith("DELETE") || sql.startsWith("delete"))
                  {
                    continue;
                  }

                  // Skip if record already exists
                  sql2 = "select distinct 'AB' from " + table_name + buildWhereClause(table_name,
            table_type,pervasiveDeviceID,(HashMap)invRecords.get(j),inventoryTableDef);
                  String ab = dbReq.processStringRequest(sql2);
                  if (ab != null && ab.length() > 0)
                  {
                   // Record already exists do nothing
                   continue;
                  }
                  dbReq.processInsert(sql);
                }
              }
              else
              {
                // log an error message
                Object [] msg_parms = new Object[3];
                msg_parms[0] = pervasiveDeviceID.toString();
                msg_parms[1] = table_name;
                msg_parms[2] = de.getMessage();

                DeviceManagementServerServlet.getMessageLogger().message(
                    4L,
                    this,
                    "updateInventoryOfDevice",
                    "DMS_INVENTORY_OPERATION_FAILED",
                    msg_parms);
                // The failure is recorded both in the server message log and in the log of the
                // device's job, if the device has one.
                logMessage(pervasiveDeviceID,"DMS_INVENTORY_OPERATION_FAILED",msg_parms);
              }
            }
            else
            {
              // log an error message
              Object [] msg_parms = new Object[3];
              msg_parms[0] = pervasiveDeviceID.toString();
              msg_parms[1] = table_name;
              msg_parms[2] = de.getMessage();

              DeviceManagementServerServlet.getMessageLogger().message(
                  4L,
                  this,
                  "updateInventoryOfDevice",
                  "DMS_INVENTORY_OPERATION_FAILED",
                  msg_parms);
              logMessage(pervasiveDeviceID,"DMS_INVENTORY_OPERATION_FAILED",msg_parms);
            }
            // The lists are cleared whether or not the retry ran, so a failed table never carries
            // statements into the next table's batch.
            sqlCommands.clear();
            invRecords.clear();
            whereClauses.clear();
          }
        }
      }
    }
    catch (DMCommonException de)
    {
      DMRASTraceLogger.exception(this,"updateInventoryOfDevice",0,de);
      // As in the update path, SQL-layer failures become DMS_SQLEXCEPTION_PARM and all other
      // failures become DMS_SERVEREXCEPTION_PARM.
      throw new DeviceManagementException(
                     "DMS_SQLEXCEPTION_PARM",
                      NLS_PROPERTIES_FILE,
                      de.getMessage(),
                      null);
    }
    catch (Exception e)
    {
      DMRASTraceLogger.exception(this,"updateInventoryOfDevice",0,e);
      throw new DeviceManagementException(
                      "DMS_SERVEREXCEPTION_PARM",
                      NLS_PROPERTIES_FILE,
                      e.getMessage(),
                      null);
    }
    DMRASTraceLogger.exit(this,"updateInventoryOfDevice",0);
  }


  /**
   * Builds the definition for one device class from two sources. The DEV_CLASS_INVENTORY rows for
   * deviceClassID give the table names and types, and DBRequest.getTableColumns gives each table's
   * columns. Returns null when no table is mapped, and lets query failures propagate to the
   * caller.
   */
  public InventoryDeviceClassDef getDeviceClassInventoryDefinition(
                            String device_class,
                            long deviceClassID,
                            DBRequest dbReq)
    throws DMCommonException,
           SQLException
  {
    InventoryColumnDef col_def;
    HashMap rec;
    InventoryTableDef table_def;
    String sql;

    // device_class only names the result; the query itself selects by deviceClassID.
    InventoryDeviceClassDef inv_dc_def = new InventoryDeviceClassDef(device_class);
    ArrayList table_names = new ArrayList();
    ArrayList table_types = new ArrayList();

    DMRASTraceLogger.exit(this,"getDeviceClassInventoryDefinition",0);

    //Get the Inventory Table name for the Device Class
    sql = "select DISTINCT TABLE_NAME, TYPE from DEV_CLASS_INVENTORY " +
          "WHERE DEVICE_CLASS_ID = " + deviceClassID;
    ArrayList list = dbReq.processSelect(sql,-1);
    for(int i=0; i < list.size();i++)
    {
      // table_names and table_types are parallel lists, so index j below pairs each name with its
      // TYPE.
      rec = (HashMap) list.get(i);
      // Also store the type
      table_names.add((String)rec.get("TABLE_NAME"));
      table_types.add((String)rec.get("TYPE"));
      DMRASTraceLogger.debug(this,"getDeviceClassInventoryDefinition",0,
        "DeviceClass Inventory table name = " + (String)rec.get("TABLE_NAME"));
    }

    // If table mappings are not found for the device class, return null
    if (table_names.size() == 0)
    {
      DMRASTraceLogger.exit(this,"getDeviceClassInventoryDefinition",0,"null");
      return null;
    }

    // For each table, get the column names and types
    // Save the information
    for(int j=0; j < table_names.size();j++)
    {
      // Each metadata row is read through its COLUMN_NAME, DATA_TYPE, DATA_TYPE_NAME, MAX_SIZE and
      // PRIMARY_KEY keys.
      list = dbReq.getTableColumns((String)table_names.get(j));
      table_def = new InventoryTableDef((String)table_names.get(j),
                                        (String)table_types.get(j));
      for(int ii=0; ii < list.size();ii++)
      {
        rec = (HashMap) list.get(ii);
        col_def = new InventoryColumnDef();
        col_def.setColumnName((String)rec.get("COLUMN_NAME"));
        // DATA_TYPE holds the java.sql.Types code that the build methods switch on to choose the
        // form of each literal.
        col_def.setColumnDataType((Integer)rec.get("DATA_TYPE"));
        col_def.setColumnType((String)rec.get("DATA_TYPE_NAME"));
        // MAX_SIZE becomes the limit that text values are checked against, measured in UTF-8
        // bytes.
        col_def.setMaxLength(((Integer)rec.get("MAX_SIZE")).longValue());
        String isPrimary = (String)rec.get("PRIMARY_KEY");
        // setIsPrimary(true) is called only for the string "true" in any letter case. Primary
        // columns feed WHERE clauses and are kept out of SET lists.
        if ( isPrimary != null && isPrimary.toUpperCase().equals("TRUE"))
        {
          col_def.setIsPrimary(true);
        }
        // Columns are keyed by their metadata name, while the build methods look them up by the
        // upper-cased key from the device record.
        table_def.put(col_def.getColumnName(),col_def);
      }
      inv_dc_def.put((String)table_names.get(j),table_def);
    }
    DMRASTraceLogger.exit(this,"getDeviceClassInventoryDefinition",0);
    return inv_dc_def;
  }

  /**
   * Builds "INSERT INTO t (cols) VALUES(vals)" from the record's non-null entries, one literal per
   * known column, in HashMap iteration order. For a REGULAR table DEVICE_ID leads both lists:
   * device 42 with {SLOT:"3" INTEGER, NAME:"ab" VARCHAR} gives "INSERT INTO T
   * (DEVICE_ID,SLOT,NAME) VALUES(42,3,'ab')", with column order possibly differing. Unknown
   * columns are logged and left out.
   */
  private String buildInsertString(String table_name,
                                   int table_type,
                                   PervasiveDeviceID pervasiveDeviceID,
                                   HashMap inv_record,
                                   InventoryTableDef inventoryTableDef)
  {
    String column_name;
    String column_value;
    StringBuffer column_buffer = new StringBuffer(100);
    StringBuffer values_buffer = new StringBuffer(100);
    InventoryColumnDef inventoryColumnDef;
    int max;
    if ( table_type == REGULAR)
    {
      // Regular tables have device id
      column_buffer.append("INSERT INTO ").append(table_name).append(" (DEVICE_ID,");
      values_buffer.append(" VALUES(").append(new Long(pervasiveDeviceID.getDeviceID()).toString()).append(",");
    }
    else
    {
      column_buffer.append("INSERT INTO ").append(table_name).append(" (");
      values_buffer.append(" VALUES(");
    }
    Iterator column_itr = inv_record.entrySet().iterator();
    while(column_itr.hasNext())
    {
      Map.Entry entry = (Map.Entry) column_itr.next();
      column_name = (String) entry.getKey();
      column_value = (String) entry.getValue();
      // A null value drops the column entirely. For numeric and binary types, an empty string
      // drops it as well.
      if (column_value == null) continue;
      inventoryColumnDef = (InventoryColumnDef)inventoryTableDef.get(column_name.toUpperCase());
      if( inventoryColumnDef != null)
      {
        int columnDataType = inventoryColumnDef.getColumnDataType();
        // The JDBC type code picks the literal. Numeric and binary values go in unquoted, exactly
        // as given. Dates become JDBC escape literals, and all other types become quoted strings.
        switch(columnDataType)
        {
          case Types.BIT:
          case Types.DECIMAL:
          case Types.DOUBLE:
          case Types.FLOAT:
          case Types.INTEGER:
          case Types.NUMERIC:
          case Types.REAL:
          case Types.SMALLINT:
          case Types.TINYINT:
          case Types.BIGINT:
          case Types.BINARY:
          case Types.VARBINARY:
          case Types.LONGVARBINARY:
               if (column_value.equals("")) { continue; }
               column_buffer.append(column_name);
               values_buffer.append(column_value);
               break;
          case Types.DATE:
          case Types.TIME:
          case Types.TIMESTAMP:
               try
               {
                 // A value that matches none of the date patterns drops just this column; the row
                 // is still inserted.
                 String formatted_date = getDateFromString(column_value, columnDataType);
                 column_buffer.append(column_name);
                 values_buffer.append(formatted_date);
               }
               catch(java.text.ParseException p)
               {
                 // the value could not be parsed as a date, skip the column
                 DMRASTraceLogger.debug(262144L,this,"buildInsertString",0,
            "ParseException - DATE could not be parsed as date, ignoring - " +
            "column_name = " + column_name +
            " column_value = " + column_value + " " + p);
                 continue;
               }
               break;
          case Types.CHAR:
          case Types.VARCHAR:
          case Types.LONGVARCHAR:
          default:
               column_buffer.append(column_name);
               max = (int)inventoryColumnDef.getMaxLength();

               // Convert to UTF-8 to do check
               int number_of_bytes;
               try
               {
                 // The limit is checked in UTF-8 bytes rather than characters, so multi-byte text
                 // reaches it sooner. UTF-8 is a charset every Java platform must support, so the
                 // fallback to the default charset is not normally taken.
                 number_of_bytes = column_value.getBytes("UTF-8").length;
               }
               catch (java.io.UnsupportedEncodingException uec)
               {
                 number_of_bytes = column_value.getBytes().length;
               }
               if (number_of_bytes > max)
               {
                 StringBuffer stb = new StringBuffer();
                 stb.append(table_name).append("/").append(column_name).append(" exceeds max length of ").append(max).append(".");
                 stb.append(" Size of data passed is ").append(number_of_bytes).append(" bytes").append(".");
                 stb.append(" It is truncated.");
                 DMRASTraceLogger.debug(262144L,this,"buildInsertString",0,stb.toString());
                 Object [] msg_parms = new Object[3];
                 msg_parms[0] = table_name + ":" + column_name;
                 msg_parms[1] = new Integer(number_of_bytes);
                 msg_parms[2] = new Integer(max);
                 DeviceManagementServerServlet.getMessageLogger().message(
                   4L, this, "buildInsertString", "INVALID_INVENTORY_COLUMN_LENGTH",msg_parms);
                  // Besides the server log, the truncation is also recorded in the log of the
                  // device's job when one is found.
                  logMessage(pervasiveDeviceID,"INVALID_INVENTORY_COLUMN_LENGTH",msg_parms);
                 // Do not want to throw an exception.. truncate and insert
                 int len = column_value.length() - 1;
                 while(number_of_bytes > max)
                 {
                   column_value = column_value.substring(0,len);
                   len--;
                   try
                   {
                     number_of_bytes = column_value.getBytes("UTF-8").length;
                   }
                   catch (java.io.UnsupportedEncodingException uec)
                   {
                     number_of_bytes = column_value.getBytes().length;
                   }
                 }
               }
               // adjustSingleQuote is applied only to values that end up inside single quotes,
               // never to numeric or date literals.
               column_value = DeviceManagementServerServlet.adjustSingleQuote(column_value);
               values_buffer.append("'").append(column_value).append("'");
               break;
        }
        // A separator is added only when another entry follows. When all following entries are
        // skipped, a trailing comma remains, and it is trimmed below.
        if (column_itr.hasNext())
        {
          column_buffer.append(",");
          values_buffer.append(",");
        }
      }
      else
      {
        // The unknown column is skipped, and no separator is written for it.
        DMRASTraceLogger.debug(262144L,this,"buildInsertString",0,
          "Unknown column name passed by plug-in = " + column_name);
        DeviceManagementServerServlet.getMessageLogger().message(
               4L,
               this,
               "buildUpdateString",
               "DMS_UNKNOWN_COLUMN_NAME",
               table_name,
               column_name);
      }
    }

    String column_str = column_buffer.toString();
    // The same trim covers a record that added no columns at all: a REGULAR insert for device 42
    // then reads "INSERT INTO T (DEVICE_ID) VALUES(42)".
    if (column_str.endsWith(","))
    {
      column_str = column_str.substring(0, column_str.length() - 1);
    }
    column_str = column_str + ") ";
    String values_str = values_buffer.toString();
    if (values_str.endsWith(","))
    {

      values_str = values_str.substring(0, values_str.length() - 1);
    }
    values_str = values_str + ")";

    DMRASTraceLogger.debug(1048576L,this,"buildInsertString",0,
      column_str + values_str);

    return (column_str + values_str);
  }
  /**
   * Produces "DELETE FROM t" followed by the primary-key WHERE clause. For a REGULAR table with an
   * empty or null record, the statement removes every row of the device.
   */
  public String buildDeleteString(String table_name,
                                  int table_type,
                                  PervasiveDeviceID pervasiveDeviceID,
                                  HashMap inv_record,
                                  InventoryTableDef inventoryTableDef)
  {
    StringBuffer column_buffer = new StringBuffer(100);
    column_buffer.append("DELETE FROM ").append(table_name).append(
      buildWhereClause(table_name,table_type,pervasiveDeviceID,inv_record,inventoryTableDef));

    DMRASTraceLogger.debug(1048576L,this,"buildDeleteString",0,
      column_buffer.toString());

    return column_buffer.toString();
  }
  /**
   * Builds only the "UPDATE t SET col=value,..." part; the caller appends the WHERE clause.
   * Primary key columns are never set, and unknown columns are logged. Null comes back when no
   * column was added, which the caller treats as an empty update.
   */
  public String buildUpdateString(String table_name,
                                  PervasiveDeviceID pervasiveDeviceID,
                                  HashMap inv_record,
                                  InventoryTableDef inventoryTableDef)
  {
    String column_name;
    String column_value;
    StringBuffer column_buffer = new StringBuffer(100);
    column_buffer.append("UPDATE ").append(table_name).append(" SET ");
    String initial_str = column_buffer.toString();
    Iterator column_itr = inv_record.entrySet().iterator();
    InventoryColumnDef inventoryColumnDef;
    while(column_itr.hasNext())
    {
      Map.Entry entry = (Map.Entry) column_itr.next();
      column_name = (String) entry.getKey();
      column_value = (String) entry.getValue();
      if (column_value == null) continue;
      inventoryColumnDef = (InventoryColumnDef)inventoryTableDef.get(column_name.toUpperCase());

      // Primary key columns are left out without any log entry, because they identify the row in
      // the WHERE clause instead.
      if((inventoryColumnDef != null) &&
         (! inventoryColumnDef.getIsPrimary()))
      {
        int max;
        int columnDataType = inventoryColumnDef.getColumnDataType();
        switch(columnDataType)
        {
          case Types.BIT:
          case Types.DECIMAL:
          case Types.DOUBLE:
          case Types.FLOAT:
          case Types.INTEGER:
          case Types.NUMERIC:
          case Types.REAL:
          case Types.SMALLINT:
          case Types.TINYINT:
          case Types.BIGINT:
          case Types.BINARY:
          case Types.VARBINARY:
          case Types.LONGVARBINARY:
               if (column_value.equals("")) { continue; }
               column_buffer.append(column_name).append("=");
               column_buffer.append(column_value);
               break;
          case Types.DATE:
          case Types.TIME:
          case Types.TIMESTAMP:
               try
               {
                 String formatted_date = getDateFromString(column_value, columnDataType);
                 column_buffer.append(column_name).append("=");
                 column_buffer.append(formatted_date);
               }
               catch(java.text.ParseException p)
               {
                 DMRASTraceLogger.debug(262144L,this,"buildUpdateString",0,
            "ParseException - DATE could not be parsed as date, ignoring - " +
            "column_name = " + column_name +
            " column_value = " + column_value);
                 continue;
               }
               break;
          case Types.CHAR:
          case Types.VARCHAR:
          case Types.LONGVARCHAR:
          default:
               column_buffer.append(column_name).append("=");
               max = (int)inventoryColumnDef.getMaxLength();
               // Convert to UTF-8 to do check
               int number_of_bytes;
               try
               {
                 number_of_bytes = column_value.getBytes("UTF-8").length;
               }
               catch (java.io.UnsupportedEncodingException uec)
               {
                 number_of_bytes = column_value.getBytes().length;
               }
               // The same byte-count check and end-first truncation as in buildInsertString: the
               // value is cut until its UTF-8 size is at most max, and the update goes ahead.
               if (number_of_bytes > max)
               {
                 StringBuffer stb = new StringBuffer();
                 stb.append(table_name).append("/").append(column_name).append(" exceeds max length of ").append(max).append(".");
                 stb.append(" Size of data passed is ").append(number_of_bytes).append("bytes").append(".");
                 stb.append(" It is truncated.");
                 DMRASTraceLogger.debug(262144L,this,"buildUpdateString",0,stb.toString());
                 Object [] msg_parms = new Object[3];
                 msg_parms[0] = table_name + ":" + column_name;
                 msg_parms[1] = new Integer(number_of_bytes);
                 msg_parms[2] = new Integer(max);
                 DeviceManagementServerServlet.getMessageLogger().message(
                   4L, this, "buildUpdateString", "INVALID_INVENTORY_COLUMN_LENGTH",msg_parms);
                 logMessage(pervasiveDeviceID,"INVALID_INVENTORY_COLUMN_LENGTH",msg_parms);
                 // Do not want to throw an exception.. truncate and update
                 int len = column_value.length() - 1;
                 while(number_of_bytes > max)
                 {
                   column_value = column_value.substring(0,len);
                   len--;
                   try
                   {
                     number_of_bytes = column_value.getBytes("UTF-8").length;
                   }
                   catch (java.io.UnsupportedEncodingException uec)
                   {
                     number_of_bytes = column_value.getBytes().length;
                   }
                 }
               }
               column_value = DeviceManagementServerServlet.adjustSingleQuote(column_value);
               column_buffer.append("'").append(column_value).append("'");
               break;
        }
        // As in the insert builder, a comma left after skipped trailing entries is removed below.
        if (column_itr.hasNext())
        {
          column_buffer.append(",");
        }
      }
      else if (inventoryColumnDef == null)
      {
        DMRASTraceLogger.debug(262144L,this,"buildUpdateString",0,
          "Unknown column name passed by plug-in = " + column_name);
        DeviceManagementServerServlet.getMessageLogger().message(
           4L,this,"buildUpdateString","DMS_UNKNOWN_COLUMN_NAME",
           table_name,column_name);
      }
    }
    String s = column_buffer.toString();
    // If the text still equals the bare "UPDATE t SET " prefix, no column was added.
    if (s.equals(initial_str))
    {
      DMRASTraceLogger.debug(1048576L,this,
                             "buildUpdateString",0,"null");
      return null;
    }
    if (s.endsWith(","))
    {
      // Remove the comma, a where clause will be added later
      s = s.substring(0, s.length() - 1);
    }

    DMRASTraceLogger.debug(1048576L,this,
                           "buildUpdateString",0,s);

    return (s);
  }
  /**
   * Builds a WHERE clause from the record's primary key columns only, joined with AND, preceded by
   * DEVICE_ID = id for REGULAR tables. The result starts with a space and " WHERE", so callers
   * append it directly after a table name or a SET list.
   */
  public String buildWhereClause(String table_name,
                                 int table_type,
                                 PervasiveDeviceID pervasiveDeviceID,
                                 HashMap inv_record,
                                 InventoryTableDef inventoryTableDef)
  {
    String column_name;
    String column_value;
    StringBuffer column_buffer = new StringBuffer(100);
    InventoryColumnDef inventoryColumnDef;
    if ( table_type == REGULAR)
    {
      column_buffer.append(" WHERE DEVICE_ID = ").append(pervasiveDeviceID.getDeviceID());
    }
    else
    {
      column_buffer.append(" WHERE ");
    }

    // With no record, only the device filter remains, for example " WHERE DEVICE_ID = 42" for a
    // REGULAR table.
    if (inv_record == null || inv_record.size() == 0)
    {
      DMRASTraceLogger.debug(1048576L,this,"buildWhereClause",
                             0,column_buffer.toString());
      return column_buffer.toString();
    }


    if ( table_type == REGULAR)
    {
      column_buffer.append(" AND ");
    }

    Iterator column_itr = inv_record.entrySet().iterator();
    while(column_itr.hasNext())
    {
      Map.Entry entry = (Map.Entry) column_itr.next();
      column_name = (String) entry.getKey();
      column_value = (String) entry.getValue();
      if (column_value == null) continue;
      inventoryColumnDef = (InventoryColumnDef)inventoryTableDef.get(column_name.toUpperCase());
      // Known non-primary columns are skipped without a log entry. Only unknown names are logged.
      if( (inventoryColumnDef != null) &&
          (inventoryColumnDef.getIsPrimary()) )
      {
        int columnDataType = inventoryColumnDef.getColumnDataType();
        switch(columnDataType)
        {
          case Types.BIT:
          case Types.DECIMAL:
          case Types.DOUBLE:
          case Types.FLOAT:
          case Types.INTEGER:
          case Types.NUMERIC:
          case Types.REAL:
          case Types.SMALLINT:
          case Types.TINYINT:
          case Types.BIGINT:
          case Types.BINARY:
          case Types.VARBINARY:
          case Types.LONGVARBINARY:
               // An empty numeric key value is left out, so the clause then matches on fewer
               // columns.
               if (column_value.equals("")) { continue; }
               column_buffer.append(column_name).append("=");
               column_buffer.append(column_value);
               break;
          case Types.DATE:
          case Types.TIME:
          case Types.TIMESTAMP:
               try
               {
                 String formatted_date = getDateFromString(column_value, columnDataType);
                 column_buffer.append(column_name).append("=");
                 column_buffer.append(formatted_date);
               }
               catch(java.text.ParseException p)
               {
                 DMRASTraceLogger.debug(262144L,this,"buildWhereClause",0,
            "ParseException - DATE could not be parsed as date, ignoring - " +
            "column_name = " + column_name +
            " column_value = " + column_value + " " + p);
                 continue;
               }
               break;
          case Types.CHAR:
          case Types.VARCHAR:
          case Types.LONGVARCHAR:
          default:
               column_buffer.append(column_name).append("=");
               column_value = DeviceManagementServerServlet.adjustSingleQuote(column_value);
               column_buffer.append("'").append(column_value).append("'");
               break;
        }
        // " AND " is written whenever another entry follows, even when that entry is then skipped.
        // The clause may therefore end in "AND ", which is cut off below.
        if (column_itr.hasNext())
        {
          column_buffer.append(" AND ");
        }
        continue;
      }
      else if (inventoryColumnDef == null)
      {
        DMRASTraceLogger.debug(262144L,this,"buildWhereClause",0,
          "Unknown column name passed by plug-in = " + column_name);
        DeviceManagementServerServlet.getMessageLogger().message(
               4L,
               this,
               "buildWhereClause",
               "DMS_UNKNOWN_COLUMN_NAME",
               table_name,
               column_name);
      }
    }
    String s = column_buffer.toString();
    // Cutting four characters removes "AND " and keeps the space before it. " WHERE DEVICE_ID = 42
    // AND SLOT=3 AND " becomes " WHERE DEVICE_ID = 42 AND SLOT=3 ".
    if (s.endsWith("AND "))
    {
      s = s.substring(0, s.length() - 4);
    }
    DMRASTraceLogger.debug(1048576L,this,"buildWhereClause",
                           0,s);
    return s;
  }
  /**
   * Parses device date text against a fixed list of patterns and rewrites it as a JDBC escape
   * literal in GMT. TIME columns get "{t 'HH:mm:ss'}", and DATE and TIMESTAMP columns get "{ts
   * 'yyyy-MM-dd HH:mm:ss'}". Throws ParseException when no pattern fits.
   */
  public String getDateFromString(String column_value, int columnDataType)
          throws java.text.ParseException
  {
    String temp_value;
    String [] formats = {"yyyy-MM-dd-HH.mm.ss.S",      // 2002-05-18-09.00.21.000375
                         "yyyy-MM-dd'T'HH:mm:ssz",     // 2002-07-18T18:17:00GMT-05:00
                         "yyyy-MM-dd'T'HH:mm:ss",      // 2002-07-18T18:17:00
                         "EEE MMM dd hh:mm:ss z yyyy", // Wed Jun 5 13:36:25 EDT 2002
                         "EEE MMM dd hh:mm:ss yyyy",   // Wed Jun 5 13:36:25 2002
                         "MMM dd hh:mm:ss z yyyy",     // Jun 5 13:36:25 EST 2002
                         "yyyy/MM/dd hh:mm:ss",        // 2002/06/27 16:03:00
                         "yyyy-MM-dd'T'HH:mmz"         // 2002-07-18T09:36GMT
                        };

    Date d2 = null;
    boolean worked = false;
    DMRASTraceLogger.debug(this,"getDateFromString",0,
            "column value = " + column_value + " columnDataType = " + columnDataType );

    //  Normalize the time zone suffix:
    //  "Z" becomes "-0000", "-05:00" becomes "-0500", "-05" becomes "-0500"
    if (column_value.endsWith("Z"))
    {
      column_value = column_value.substring(0, column_value.length() - 1);
      column_value = column_value.concat("-0000");
    }
    else if (column_value.length() > 4 &&
             ((column_value.charAt(column_value.length() - 3)) == ':') )
    {
      temp_value = column_value.substring(0, column_value.length() - 3);
      temp_value = temp_value.concat(column_value.substring(column_value.length() - 2));
      column_value = temp_value;
    }
    else if (column_value.length() > 4 &&
        (((column_value.charAt(column_value.length() - 3)) == '-') ||
        ((column_value.charAt(column_value.length() - 3)) == '+'))
       )
    {
      column_value = column_value.concat("00");
    }

    ParseException pexcp = null;
    // Patterns are tried in order, and the first one that parses wins.
    // SimpleDateFormat.parse(String) may stop before the end of the text, so an earlier pattern
    // can match a prefix of a longer value. The default lenient mode also accepts out-of-range
    // fields.
    for( int i = 0; i < formats.length; i++)
    {
      try
      {
        // A new formatter is made for each attempt. Patterns without a zone letter read the time
        // in the JVM's default time zone.
        SimpleDateFormat df = new SimpleDateFormat(formats[i]);
        d2 = df.parse(column_value);
        worked = true;
        break;
      }
      catch(java.text.ParseException p)
      {
        pexcp = p;
      }
    }
    if (!worked)
    {
      // pexcp holds the failure of the last pattern tried. Because the pattern list is not empty,
      // pexcp is always set whenever nothing parsed.
      throw new java.text.ParseException(pexcp.getMessage(), pexcp.getErrorOffset());
    }
    long millis = d2.getTime();

    // Both outputs are formatted in GMT, so a value parsed as 13:36:25 EDT is written as 17:36:25.
    if( columnDataType == Types.TIME)
    {
      SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
      df.setTimeZone(TimeZone.getTimeZone("GMT"));
      // Wrapping the value in java.sql.Time keeps the same instant; only the GMT formatter decides
      // the text.
      java.sql.Time sqlTime = new java.sql.Time(millis);
      return ("{t '" + df.format(sqlTime) + "'}");
    }
    else
    {
      // DATE and TIMESTAMP columns get a timestamp literal
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      df.setTimeZone(TimeZone.getTimeZone("GMT"));
      // A DATE column also gets a full timestamp literal, with the time of day included.
      return ("{ts '" + df.format(d2) + "'}");
    }
  }

  /**
   * Adds message_key and its parameters to the log of the job that the job API wrapper returns for
   * the device. When no job is found, it writes only a trace entry and returns.
   */
  void logMessage(PervasiveDeviceID pervasiveDeviceID,String message_key,Object [] msg_parms)
  {
    JobAPIWrapper jobAPIWrapper = null;
    DeviceJob deviceJob = null;
    jobAPIWrapper = DeviceManagementServerServlet.getJobAPIWrapper();
    deviceJob = jobAPIWrapper.getJobForDevice(pervasiveDeviceID,-1);

    if (deviceJob == null)
    {
      DMRASTraceLogger.debug(1048576L,this,"logMessage",
        0,
        "deviceJob not found for " + pervasiveDeviceID +
        " Could not log message - " + message_key);
      return;
    }

    jobAPIWrapper.logMessage(pervasiveDeviceID,deviceJob,6,message_key,msg_parms);
  }

}
