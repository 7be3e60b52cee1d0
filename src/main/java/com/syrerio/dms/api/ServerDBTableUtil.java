package com.syrerio.dms.api;

import java.util.Hashtable;

/**
 * Holds one ServerDBTable per API table name, built once on first lookup and shared by all
 * callers.
 */
public class ServerDBTableUtil
   implements ServerAPIConstants
{

   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   final static String s = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

   /**
    * Read and set only inside the synchronized init, so the tables are built exactly once.
    */
   private static boolean initDone = false;

   /**
    * Keys are the table name strings passed to ServerDBTable; getTableObject takes the same
    * strings.
    */
   protected static Hashtable tableStuff = new Hashtable();
   

   /**
    * Synchronized so two first callers cannot both build and put the tables; later calls return at
    * once.
    */
   private static synchronized void init() {

      if (initDone)
         return;

      //create SoftwareTable object
      ServerDBTable softwareObject = new ServerDBTable("SOFTWARE_API",
                                                        SoftwareObjectCOLUMN_LIST,
                                                        SoftwareObjectDATA_TYPE_LIST,
                                                        SoftwareObjectLABEL_LIST);

      //an easy way to retrieve the info if needed
      tableStuff.put("SOFTWARE_API", softwareObject);

      //build the Job Table and store the info
      ServerDBTable jobObject = new ServerDBTable("JOB_API",
                                                    JobObjectCOLUMN_LIST,
                                                    JobObjectDATA_TYPE_LIST,
                                                    JobObjectLABEL_LIST);
      tableStuff.put("JOB_API", jobObject);


      //build Device Job Table and store the info
      ServerDBTable deviceJobObject = new ServerDBTable("DEVICE_JOB_API",
                                                           DeviceJobObjectCOLUMN_LIST,
                                                           DeviceJobObjectDATA_TYPE_LIST,
                                                           DeviceJobObjectLABEL_LIST);
      tableStuff.put("DEVICE_JOB_API", deviceJobObject);

      //build Device Table and store table info
      ServerDBTable deviceObject = new ServerDBTable("DEVICE_API",
                                                  DeviceObjectCOLUMN_LIST,
                                                  DeviceObjectDATA_TYPE_LIST,
                                                  DeviceObjectLABEL_LIST);
      tableStuff.put("DEVICE_API", deviceObject);

      //build Named Query Table and store the info
      ServerDBTable namedQueryObject = new ServerDBTable("NAMED_QUERY_API",
                                                           NamedQueryObjectCOLUMN_LIST,
                                                           NamedQueryObjectDATA_TYPE_LIST,
                                                           NamedQueryObjectLABEL_LIST);
      tableStuff.put("NAMED_QUERY_API", namedQueryObject);

      // Set only after every table is stored, so a caller that sees it true finds all five
      // entries.
      initDone = true;
   }

   /*
    * utility to return a ServerDBTable obejct
    */
    public static ServerDBTable getTableObject(String objectName) {
			   
      //call to init static table info.
      init();

      //return the table object
      return (ServerDBTable)tableStuff.get(objectName);
   }

}
