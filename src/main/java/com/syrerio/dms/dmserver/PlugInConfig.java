package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.api.QueryItem;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
*
* This program reads user input and then registers, deletes, modifies or lists device class info
* in the database.  
* This program accepts the following command line parameters:
*
* <br><br>
* <pre>
* PlugInConfig -register DeviceClassName -javaclass JavaClassName [-description Description]
*     [-enroll EnrollmentURL] [-autoname true|false] [-devicetable AttributeTable] [-devicetags AttributesXMLFileName]
*     [-type NotificationType | -file NotificationFileName]
*
* PlugInConfig -modify DeviceClassName [-name DeviceClassName] [-javaclass JavaClassName] [-description Description]
*     [-enroll EnrollmentURL] [-autoname true|false] [-devicetable AttributeTable] [-devicetags AttributesXMLFileName]
*     [-type NotificationType | -file NotificationFileName]
* 
* PlugInConfig -delete DeviceClassName
*
* PlugInConfig -list [DeviceClassName]
*
* </pre>
*/

public class PlugInConfig implements DMAPIConstants
{
   public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

   Hashtable parms_table;

   public static void main(String[] args)
   {
      PlugInConfig DC_config = new PlugInConfig();
      DC_config.Do_work(args);
      System.exit(0);
   }

   public PlugInConfig()
   {
      parms_table = new Hashtable();
   }   
   
   static MessageCatalog cat = null;
   private static final String MSG_BUNDLE  = "com.syrerio.dms.dmserver.PlugInConfigMsgs";
   private static final String MSG_BUNDLE2 = "com.syrerio.dms.dmserver.JobClassConfigMsgs";

   static final String ADD_KEY = "-register";
   
   static final String DEL_KEY = "-delete";

   static final String MOD_KEY = "-modify";

   static final String LIST_KEY = "-list";

   static final String CLASS_KEY = "-javaclass";

   static final String ENROLL_KEY = "-enroll";
   
   static final String NAME_KEY = "-name";

   static final String DESC_KEY = "-description";

   static final String AUTO_KEY = "-autoname";

   static final String ATTR_KEY = "-devicetags";

   static final String ATTR_TABLE_KEY = "-devicetable";
   
   static final String TYPE_KEY = "-type";
 
   static final String FILE_KEY = "-file";
      
   String [] key_list = {
      ADD_KEY,
      DEL_KEY,
      MOD_KEY,
      LIST_KEY,
      CLASS_KEY,
      ENROLL_KEY,
      NAME_KEY,
      DESC_KEY,
      AUTO_KEY,
      ATTR_KEY,
      ATTR_TABLE_KEY,
      TYPE_KEY,
      FILE_KEY};
      
   DeviceAttributeXMLParser parser = null;
   
    String error_message = null;

   /**
    * This method performs command processing to add, delete, change or
    *  list information from the DeviceClass table.  
    *  <br>
    * Input is parsed and validated.  If input is valid a few edit checks
    *  are performed to insure that referenced items 
    * (table names, file names etc..) exist before any database update is done.
    * <br>
    * If a device tags XML file is specified, it is parsed for attribute data. 
    *  On the register or modify command the attribute data replaces the
    *  device attribute template of the device class.
    *
    * @param args  The input command line and parameters interpreted by the utility
    */
    public void Do_work(String[] args)
    {
      Vector parse_results = null;
      error_message=null;
      parms_table.clear();
      
      // The catalog is loaded on every call. When the bundle is missing, cat stays as it was
      // before, which is null on the first call, and printit then falls back to the English text
      // given in the code.
      try {
         ResourceBundle rsb = null;
         rsb = ResourceBundle.getBundle(PlugInConfig.MSG_BUNDLE);
         if (rsb != null) {
            cat = new MessageCatalog(rsb);
         } else {
            cat = new MessageCatalog(PlugInConfig.MSG_BUNDLE);
         }
      } catch (MissingResourceException e) {
         System.out.println("The RAS message file, com.syrerio.dms.dmserver.PlugInConfigMsgs, was not found.  Localized RAS messages cannot be displayed.\n");
      }
      
    //Take the arguments passed in and place inside a Hashtable named "parms_table".
    //Verify that the required parameters are present
    if (!ParseInput(args)) return;
      
    
    // The XML file is parsed before any command branch runs, so a bad file stops -register and
    // -modify before the database is touched.
    if (parms_table.containsKey(ATTR_KEY)) {
      // Parser messages come from the second bundle when it can be loaded, and from this tool's
      // own catalog otherwise.
      MessageCatalog cat2 = PlugInConfig.cat;
      try {
         ResourceBundle rsb = null;
         rsb = ResourceBundle.getBundle(PlugInConfig.MSG_BUNDLE2);
         if (rsb != null) {
            cat2 = new MessageCatalog(rsb);
         }
      } catch (MissingResourceException e) {
      }      
      
      //If device tags file specified then get list of attributes to add for
      // this device class
      parser = new DeviceAttributeXMLParser((String) parms_table.get(ATTR_KEY), cat2);
      if (!parser.parse()) {
         error_message = parser.getErrorMessage();
         return;
      }
         parse_results = parser.getParseData();
    }

      //If register command passed in command line  
      if (parms_table.containsKey(ADD_KEY)) {
         // Only -enroll is checked by CheckParms, and that check happens before any lookup in the
         // database.
         if (!CheckParms()) return;      
       
    //Check to see if device class already exists in database.
          String DC_name = (String) parms_table.get(ADD_KEY);
          try
          {
            long dcID = DM_API.getDeviceClassID(DC_name);
            // getDeviceClassID returns -1 when the name is not found, and any other value means
            // the name is already taken.
            if (dcID != -1) {
               printit("Device class " + DC_name + " already exists",
                       "DC_EXISTS", DC_name);
               return;
            }
          } catch (DMAPIException e) {
               printit("Error reading DeviceClass table - " + e.getMessage(),
                       "READ_EXCEPT1", e.getMessage());
             return;
          }

          if (parms_table.containsKey(ATTR_TABLE_KEY)) {
                //Check to make sure device attribute table is defined on system
                try {
                   // The count is used only to confirm that the table exists: a DMAPIException is
                   // taken to mean the table is missing.
                   DM_API.count((String) parms_table.get(ATTR_TABLE_KEY), null);
                } catch (DMAPIException se) {
                   printit(  "Device attribute table doesn't exist in database",
                                "ATTR_TABLE_NOT_EXIST",
                              (String) parms_table.get(ATTR_TABLE_KEY));
                   return;
                }
          }

      //Create the device class to insert into table
      HashMap DC_stuff = new HashMap();
      DC_stuff.put("DEVICE_CLASS_NAME", (String) parms_table.get(ADD_KEY));
      DC_stuff.put("DEVICE_JAVA_CLASS",(String) parms_table.get(CLASS_KEY));
      if (parms_table.containsKey(ENROLL_KEY))
         DC_stuff.put("ENROLLMENT_URL", (String) parms_table.get(ENROLL_KEY));
      if (parms_table.containsKey(DESC_KEY))
         DC_stuff.put("DC_DESCRIPTION", (String) parms_table.get(DESC_KEY));
      if (parms_table.containsKey(ATTR_TABLE_KEY))
         DC_stuff.put("DEVICE_ATTR_TABLE", (String) parms_table.get(ATTR_TABLE_KEY));
      if (parms_table.containsKey(AUTO_KEY)) {
         // ParseInput has already limited this value to true or false, so the stored column is
         // always "T" or "F".
         String s = ((String) parms_table.get(AUTO_KEY)).toUpperCase();
         DC_stuff.put("AUTO_DEVICE_NAME", s.substring(0, 1));
      }

      //Now create the new DeviceClass record in the table.
      long DC_id;
      try {
         HashMap DC_obj;
            DC_obj = DM_API.insert("Device_Class", DC_stuff);
            // The insert returns the new row, and its generated id is the key for the
            // notification, template and query rows that follow.
            DC_id = ((Long) DC_obj.get("DEVICE_CLASS_ID")).longValue();
      } catch (DMAPIException dme) {
               printit("Device Class create failed - " +
                       dme.getMessage(), "CREATE_FAILED", dme.getMessage());
            return;
      }

      //Insert notify type
      if (parms_table.containsKey(TYPE_KEY)) {
         String notifyType = (String) parms_table.get(TYPE_KEY);
         HashMap input = new HashMap();
         input.put("DEVICE_CLASS_ID", new java.lang.Long(DC_id));
         input.put("NOTIFICATION_TYPE", notifyType);
         try {
           //Notification type must be defined in the handler table
           long howMany = DM_API.count("NOTIFICATION_HANDLER", "WHERE NOTIFICATION_TYPE = '" + sqlQuote(notifyType) + "'");
           if (howMany == 0) {
             printit("Notification type " + notifyType + " doesn\'t exists",
                     "NOTTYPE_NOT_EXISTS", notifyType);
             // The device class inserted above is removed again, so no class is left half registered.
             DM_API.delete("Device_Class", "WHERE DEVICE_CLASS_ID=" + DC_id);
             return;
           }
           DM_API.insert("DEVICE_CLASS_NOTIFICATION", input);
        } catch (DMAPIException dme) {
           printit("Error updating Notification record - " + dme.getMessage(),
                   "UPDATE_NOTIFY_EXCEPT",dme.getMessage());
           return;
         }
       }

      else if (parms_table.containsKey(FILE_KEY)) {
         String notifyFile = (String) parms_table.get(FILE_KEY);
         ArrayList notifyList = new ArrayList();
         // read the file
         try {
            BufferedReader in = new BufferedReader(new FileReader(notifyFile));
            String str;
            // Each line holds one notification type. Lines that are blank after trimming are
            // skipped, and an empty file adds no rows.
            while ((str = in.readLine()) != null)
            {
               str = str.trim();
               if (str.equals(""))
                  continue;
               notifyList.add(str);
            }
            in.close();
         }  catch (Exception e) {
            printit("Exception reading file " + notifyFile + ". ",
                     "READ_FILE_ERR", notifyFile);
            return;
         }
         try {
             HashMap input = new HashMap();
             input.put("DEVICE_CLASS_ID", new java.lang.Long(DC_id));
             // Types are checked and inserted one at a time. An unknown type stops the loop, and the
             // types inserted before it and the device class are removed again. The same map is
             // reused, and only NOTIFICATION_TYPE changes on each pass.
             for (int x =0; x < notifyList.size(); x++) {
               //Notification type must be defined in the handler table
               long howMany = DM_API.count("NOTIFICATION_HANDLER", "WHERE NOTIFICATION_TYPE = '" + 
                                                                       sqlQuote(notifyList.get(x)) + "'");
               if (howMany == 0) {
                   printit("Notification type " + notifyList.get(x) + " doesn\'t exists",
                           "NOTTYPE_NOT_EXISTS", notifyList.get(x));
                 DM_API.delete("DEVICE_CLASS_NOTIFICATION", "WHERE DEVICE_CLASS_ID = " + DC_id);
                 DM_API.delete("Device_Class", "WHERE DEVICE_CLASS_ID=" + DC_id);
                 return;
               }
                input.put("NOTIFICATION_TYPE", notifyList.get(x));
               DM_API.insert("DEVICE_CLASS_NOTIFICATION", input);
            }
         } catch (DMAPIException dme) {
            printit("Error updating Notification record - " + dme.getMessage(),
                    "UPDATE_NOTIFY_EXCEPT",dme.getMessage());
            return;
          }
      }

      

             //Update the Device Attribute Template record
          if ((parse_results != null) && (parse_results.size() > 0)) {
            UpdateTemplate(parse_results, DC_id);
         }

         //Create a named query for the created device class
         DC_stuff.clear();
         // The query name uses fixed English words. The -delete branch removes the query by a name
         // built from the catalog "ALL" and "DEVICES" messages, so the two only match when those
         // messages produce the same text.
         DC_stuff.put("QUERY_NAME", "All " + DC_name + " Devices");
         java.lang.Long dcid = new java.lang.Long(DC_id);
         DC_stuff.put("DEVICE_CLASS_ID", dcid);
         QueryItem qItem = new QueryItem("DEVICE_TABLE_VIEW.DEVICE_CLASS",
                                                         "=", DC_name);
                 DC_stuff.put("QUERY_CRITERIA", qItem);
                 // A failure to create the named query is ignored, and the command still reports
                 // success.
                 try {
                  DM_API.insert("Named_Query", DC_stuff);
                 } catch (DMAPIException dme) {
                 }

      printit("Device Class " + ADD_KEY + "command completed successfully",
              "CMD_WORKED", ADD_KEY);
     }
      //Process requests got during deletion
      else if (parms_table.containsKey(DEL_KEY)) {
          String DC_name = (String) parms_table.get(DEL_KEY);
       long DC_id;
         try {
            DC_id = DM_API.getDeviceClassID(DC_name);
            if (DC_id == -1) {
               printit("Device class " + DC_name + " does not exist",
                       "DC_NOT_EXISTS", DC_name);
               return;
            }
         } catch (DMAPIException e) {
               printit("Error reading DeviceClass table - " + e.getMessage(),
                       "READ_EXCEPT1", e.getMessage());
             return;
         }

         try {
              // A device class that is still referenced by any Device row is never deleted.
              long howMany = DM_API.count("Device", "WHERE DEVICE_CLASS_ID = " + DC_id);
            if (howMany > 0) {
               printit("Devices of this device class exist. Device class cannot be deleted.",
                       "DEVICES_EXIST");
               return;
            }
         } catch (DMAPIException e) {
               printit("Error reading Device table - " + e.getMessage(),
                       "READ_EXCEPT2", e.getMessage());
             return;
         }

      try {
           String whereClause = "WHERE DEVICE_CLASS_ID=" + DC_id;
           DM_API.delete("Device_Class", whereClause);
         } catch (DMAPIException d) {
               printit("Error deleting DeviceClass record - " + d.getMessage(),
                        "DELETE_EXCEPT", d.getMessage());
            return;
         }


         // A failure here is ignored, because the device class row has already been deleted.
         try {
            // This needs cat to be non-null, meaning the message bundle was found.
            String whereClause = "WHERE QUERY_NAME='"+sqlQuote(cat.getMessage("ALL")+" " +
                          DC_name + " "+ cat.getMessage("DEVICES")) + "'";
            DM_API.delete("Named_Query", whereClause);
         } catch (DMAPIException d) {
         }

            printit("Device Class " + DEL_KEY + "command completed successfully",
                    "CMD_WORKED", DEL_KEY);
      }
      //Process requests got during modification
      else if (parms_table.containsKey(MOD_KEY))  {

          String DC_name = (String) parms_table.get(MOD_KEY);
          long DC_id;
          try {
            DC_id = DM_API.getDeviceClassID(DC_name);
            if (DC_id == -1) {
               printit("Device class " + DC_name + " does not exist",
                       "DC_NOT_EXISTS", DC_name);
               return;
            }
          } catch (DMAPIException e) {
               printit("Error reading DeviceClass table - " + e.getMessage(),
                       "READ_EXCEPT1", e.getMessage());
             return;
          }


          //Make sure device class name is unique if name changing
          if (parms_table.containsKey(NAME_KEY)) {
             // From this point DC_name holds the new name. DC_id still identifies the existing
             // row.
             DC_name = (String) parms_table.get(NAME_KEY);
             try {
               long howMany = DM_API.count("Device_Class",
                                     "WHERE DEVICE_CLASS_NAME = '" + sqlQuote(DC_name) + "'");
               if (howMany > 0) {
                  printit("Device class " + DC_name + " already exists",
                          "DC_EXISTS", DC_name);
                  return;
               }
             } catch (DMAPIException e) {
                  printit("Error reading DeviceClass table - " + e.getMessage(),
                          "READ_EXCEPT1", e.getMessage());
                return;
             }
          }


         // The new-name check runs before CheckParms, so a duplicate name is reported ahead of a
         // bad URL.
         if (!CheckParms()) return;

          if (parms_table.containsKey(ATTR_TABLE_KEY)) {
                    //Make sure device attribute table is defined on system
                       try {
                          DM_API.count((String) parms_table.get(ATTR_TABLE_KEY), null);
                       } catch (DMAPIException se) {
                          printit( "Device attribute table doesn't exist in database",
                                      "ATTR_TABLE_NOT_EXIST",
                                    (String) parms_table.get(ATTR_TABLE_KEY));
                          return;
                       }
          }

         //Now update the device class in the table.
       HashMap DC_stuff = new HashMap();
       if (parms_table.containsKey(NAME_KEY))
       DC_stuff.put("DEVICE_CLASS_NAME", (String) parms_table.get(NAME_KEY));
            if (parms_table.containsKey(CLASS_KEY))
                  DC_stuff.put("DEVICE_JAVA_CLASS", (String) parms_table.get(CLASS_KEY));
            if (parms_table.containsKey(ENROLL_KEY))
                     DC_stuff.put("ENROLLMENT_URL", (String) parms_table.get(ENROLL_KEY));
            if (parms_table.containsKey(DESC_KEY))
                     DC_stuff.put("DC_DESCRIPTION", (String) parms_table.get(DESC_KEY));
            if (parms_table.containsKey(AUTO_KEY)) {
                  String s = ((String) parms_table.get(AUTO_KEY)).toUpperCase();
               DC_stuff.put("AUTO_DEVICE_NAME", s.substring(0, 1));
            }
            if (parms_table.containsKey(ATTR_TABLE_KEY))
                     DC_stuff.put("DEVICE_ATTR_TABLE", (String) parms_table.get(ATTR_TABLE_KEY));

            //Update Device Class record
            try {
             // An update changes exactly one row, matched by its id. Any other count is reported
             // as an error.
             if (DC_stuff.size() > 0) {
                         int amt = DM_API.update("Device_Class",
                                             DC_stuff, "WHERE DEVICE_CLASS_ID = " + DC_id);
                     if (amt != 1) {
                             printit("Problem updating Device Class. Invalid number" +
                                             " of entries updated. Number = " + amt,
                                             "MODIFY_PROBLEM", new Integer(amt));
                       return;
                     }
             }
             } catch (DMAPIException dme) {
               printit("Error updating DeviceClass record - " + dme.getMessage(),
                       "UPDATE_EXCEPT", dme.getMessage());
               return;
             }
            //Insert notify type
      if (parms_table.containsKey(TYPE_KEY)) {
         String notifyType = (String) parms_table.get(TYPE_KEY);
         HashMap input = new HashMap();
         if (notifyType != null) {
            input.put("DEVICE_CLASS_ID", new java.lang.Long(DC_id));
           input.put("NOTIFICATION_TYPE", notifyType);
         }

       try {
           //Notification type must be defined in the handler table
           long howMany = DM_API.count("NOTIFICATION_HANDLER", "WHERE NOTIFICATION_TYPE = '" + sqlQuote(notifyType) + "'");
         if (howMany == 0) {
             printit("Notification type " + notifyType + " doesn\'t exists",
                     "NOTTYPE_NOT_EXISTS", notifyType);
           return;
         }

         //Delete the existing notification handler for this device class
         DM_API.delete("DEVICE_CLASS_NOTIFICATION", "WHERE DEVICE_CLASS_ID = " + DC_id);

         //Add the new handler
         if (input.size() > 0)
           DM_API.insert("DEVICE_CLASS_NOTIFICATION", input);
       } catch (DMAPIException dme) {
           printit("Error updating Notification record - " + dme.getMessage(),
                      "UPDATE_NOTIFY_EXCEPT",dme.getMessage());
           return;
       }
      }
      else if (parms_table.containsKey(FILE_KEY)) {
         String notifyFile = (String) parms_table.get(FILE_KEY);
         ArrayList notifyList = new ArrayList();
         // read the file
         try {
            BufferedReader in = new BufferedReader(new FileReader(notifyFile));
            String str;
            while ((str = in.readLine()) != null) {
               str = str.trim();
               if (str.equals(""))
                  continue;
               notifyList.add(str);
            }
            in.close();
         } catch (Exception e) {
            printit("Exception reading file " + notifyFile + ".",
                     "READ_FILE_ERR", notifyFile);
            return;
         }
         try {
             // Every type in the file is checked before anything is deleted, so one unknown type
             // leaves the existing rows untouched. An empty file removes all notifications for the
             // class.
             for (int x = 0; x < notifyList.size(); x++) {
               //Notification type must be defined in the handler table
               long howMany = DM_API.count("NOTIFICATION_HANDLER", "WHERE NOTIFICATION_TYPE = '" + 
                                                                       sqlQuote(notifyList.get(x)) + "'");
               if (howMany == 0) {
                  printit("Notification type " + notifyList.get(x) +
                          " doesn\'t exists", "NOTTYPE_NOT_EXISTS",
                          notifyList.get(x));
                  return;
               }
            }
            //Delete the existing notification handlers for this device class
            DM_API.delete("DEVICE_CLASS_NOTIFICATION", "WHERE DEVICE_CLASS_ID = " + DC_id);
            //Add the new handlers
            if (notifyList.size() > 0) {
               HashMap input = new HashMap();
               input.put("DEVICE_CLASS_ID", new java.lang.Long(DC_id));
               for (int x = 0; x < notifyList.size(); x++) {
                  input.put("NOTIFICATION_TYPE", notifyList.get(x));
                  DM_API.insert("DEVICE_CLASS_NOTIFICATION", input);
               }
            }
          } catch (DMAPIException dme) {
            printit("Error updating Notification record - " + dme.getMessage(),
                    "UPDATE_NOTIFY_EXCEPT",dme.getMessage());
            return;
          }
      }

      // Here the template is written after the notifications, while the -register branch writes it
      // before the named query. The order does not matter for these two, because each depends only
      // on DC_id.
      if ((parse_results != null) && (parse_results.size() > 0)) {
                 //Update the Device Attribute Template record
         UpdateTemplate(parse_results, DC_id);
      }
             printit("Device Class " + MOD_KEY + "command completed successfully",
                      "CMD_WORKED", MOD_KEY);

         } else {

            //Process requests got during list command
            //Print the named device class, or all device classes if none named


        if (parms_table.containsKey(LIST_KEY)) {
         String DC_name = (String) parms_table.get(LIST_KEY);
         ArrayList list = null;
         HashMap DC_obj = null;
         ArrayList notifyStuff = null;
         try {
            //read device class table rows
            list = DM_API.read("Device_Class",
                                           null, "WHERE DEVICE_CLASS_NAME = '"+sqlQuote(DC_name)+"'", null, 200);
          if ((list == null) || (list.size() == 0)) {
            printit("Device class " + DC_name + " does not exist",
                    "DC_NOT_EXISTS", DC_name);
            return;
          }
          // should only have one
            DC_obj = (HashMap) list.get(0);
            long DC_id = ((java.lang.Long) DC_obj.get("DEVICE_CLASS_ID")).longValue();
            notifyStuff = DM_API.read("DEVICE_CLASS_NOTIFICATION",
                                    null, "WHERE DEVICE_CLASS_ID="+DC_id, null, 200);
         } catch (DMAPIException e) {
            printit("Error reading DeviceClass table - " + e.getMessage(),
                    "READ_EXCEPT1", e.getMessage());
          return;
         }
         /////////////////<PRINT STUFF>
         printit("Device Class - " + DC_obj.get("DEVICE_CLASS_NAME"),
                 "LIST_LABEL1", DC_obj.get("DEVICE_CLASS_NAME"));
         System.out.println("---------------------------------------------");

         printit("Main Java class - " + DC_obj.get("DEVICE_JAVA_CLASS"),
                 "LIST_LABEL2", DC_obj.get("DEVICE_JAVA_CLASS"));

         //Print enrollment URL if defined
      if (DC_obj.get("ENROLLMENT_URL") != null) {
        printit("Enrollment URL - " + DC_obj.get("ENROLLMENT_URL"),
                "LIST_LABEL4", DC_obj.get("ENROLLMENT_URL"));
      } else {
        printit("Enrollment URL - ", "LIST_LABEL4", "");
      }

       //Print Device Class Version if defined
      if (DC_obj.get("DEVICE_CLASS_VER") != null) {
        printit("Version - " + DC_obj.get("DEVICE_CLASS_VER"),
                "LIST_LABEL6", DC_obj.get("DEVICE_CLASS_VER"));
      } else {
        printit("Version - ", "LIST_LABEL6", "");
      }


         //Print description if defined
         if (DC_obj.get("DC_DESCRIPTION") != null) {
            printit("Description - " + DC_obj.get("DC_DESCRIPTION"),
                    "LIST_LABEL5", DC_obj.get("DC_DESCRIPTION"));
      } else {
        printit("Description - ", "LIST_LABEL5", "");
      }

         //Print Auto_name setting
      if (DC_obj.get("AUTO_DEVICE_NAME") != null) {
        String s = "false";
        // The column holds "T" or "F". Any value other than "T" is shown as false.
        if (((String)DC_obj.get("AUTO_DEVICE_NAME")).equals("T"))
          s = "true";
        printit("Auto Device Naming - " + s,
                "LIST_LABEL7", s);
     }  else {
        printit("Auto Device Naming - ", "LIST_LABEL7", "");
     }

      //Print Device Attribute Table info if defined
      if (DC_obj.get("DEVICE_ATTR_TABLE") != null) {
        printit("Device Attribute Table - " + DC_obj.get("DEVICE_ATTR_TABLE"),
                "LIST_LABEL8", DC_obj.get("DEVICE_ATTR_TABLE"));
      } else {
        printit("Device Attribute Table - ", "LIST_LABEL8", "");
      }
       //Print notification handler if defined
      if ((notifyStuff != null) && (notifyStuff.size() > 0)) {
          for (int x =0; x < notifyStuff.size(); x++) {
             HashMap temp = (HashMap)notifyStuff.get(x);
             printit("Notification Type = " +
                      temp.get("NOTIFICATION_TYPE"),
                      "LIST_LABEL9",
                      temp.get("NOTIFICATION_TYPE"));
          }
      } else {
          printit("Notification Type - ", "LIST_LABEL9", "");
      }
      
         ////////////////////</PRINT STUFF>
        } else {

           //Print all device classes in the table
           try {
              // A limit of -1 is passed here, where the single-class read passes 200.
              ArrayList list = DM_API.read("Device_Class",
                                           null, null, null, -1);
              if ((list == null) || (list.size() == 0)) {
                 printit("No device classes exist in database", "NO_DCS_EXIST");
                 return;
              }
              ArrayList notifyStuff =  new ArrayList();
              // All notification rows are read once and matched to each class in memory, so each
              // class costs a scan of every notification row.
              notifyStuff = DM_API.read("DEVICE_CLASS_NOTIFICATION",
                                    null, null, "ORDER BY DEVICE_CLASS_ID", -1);
                                     
              for (int i = 0; i < list.size(); i++) {
                 HashMap DC_obj = (HashMap) list.get(i);
                 Long dcId = (Long)DC_obj.get("DEVICE_CLASS_ID");
                 ArrayList notifyFound = new ArrayList();
                 for (int z = 0; z < notifyStuff.size(); z++) {
                   HashMap hm = (HashMap)notifyStuff.get(z);
                   Long dc = (Long)hm.get("DEVICE_CLASS_ID");
                   // equals compares the Long values, whereas == would compare object identity.
                   if (dc.equals(dcId)) {
                       notifyFound.add(hm.get("NOTIFICATION_TYPE"));                   
                   }
                 }
                 /////////////////<PRINT STUFF>
     
                 printit("Device Class - " + DC_obj.get("DEVICE_CLASS_NAME"),
                         "LIST_LABEL1", DC_obj.get("DEVICE_CLASS_NAME"));
                 System.out.println("---------------------------------------------");
     
                 printit("Main Java class - " + DC_obj.get("DEVICE_JAVA_CLASS"),
                         "LIST_LABEL2", DC_obj.get("DEVICE_JAVA_CLASS"));
     
                 //Print enrollment URL if defined
             if (DC_obj.get("ENROLLMENT_URL") != null) {
               printit("Enrollment URL - " + DC_obj.get("ENROLLMENT_URL"),
                       "LIST_LABEL4", DC_obj.get("ENROLLMENT_URL"));
             } else {
               printit("Enrollment URL - ", "LIST_LABEL4", "");
             }
     
              //Print Device Class Version if defined
             if (DC_obj.get("DEVICE_CLASS_VER") != null) {
               printit("Version - " + DC_obj.get("DEVICE_CLASS_VER"),
                       "LIST_LABEL6", DC_obj.get("DEVICE_CLASS_VER"));
             } else {
               printit("Version - ", "LIST_LABEL6", "");
             }
     
     
            //Print description if defined
            if (DC_obj.get("DC_DESCRIPTION") != null) {
               printit("Description - " + DC_obj.get("DC_DESCRIPTION"),
                       "LIST_LABEL5", DC_obj.get("DC_DESCRIPTION"));
            } else {
              printit("Description - ", "LIST_LABEL5", "");
            }
     
                 //Print Auto_name setting
             if (DC_obj.get("AUTO_DEVICE_NAME") != null) {
               String s = "false";
               if (((String)DC_obj.get("AUTO_DEVICE_NAME")).equals("T"))
                 s = "true";
               printit("Auto Device Naming - " + s,
                       "LIST_LABEL7", s);
            }  else {
               printit("Auto Device Naming - ", "LIST_LABEL7", "");
            }
     
             //Print Device Attribute Table info if defined
             if (DC_obj.get("DEVICE_ATTR_TABLE") != null) {
               printit("Device Attribute Table - " + DC_obj.get("DEVICE_ATTR_TABLE"),
                       "LIST_LABEL8", DC_obj.get("DEVICE_ATTR_TABLE"));
             } else {
               printit("Device Attribute Table - ", "LIST_LABEL8", "");
             }
     
              //Print notification handler if defined
             if (notifyFound.size() > 0) {
                 for (int x =0; x < notifyFound.size(); x++) {
                   printit("Notification Type = " +
                            notifyFound.get(x), "LIST_LABEL9",
                            notifyFound.get(x));
                 }
              } else {
                 printit("Notification Type - ", "LIST_LABEL9", "");
              }
             System.out.println("\n");
                 ////////////////////</PRINT STUFF>
              } // end for
           } catch (DMAPIException e){
              printit("Error reading DeviceClass table - " + e.getMessage(),
                       "READ_EXCEPT1", e.getMessage());
              return;
           }

       }

        }
   }
   
   
  /**
   * Builds parms_table from the regrouped arguments and returns false after printing a message on
   * any error. Each keyword must be followed by a value, apart from a bare "-list". The command
   * word is stored under the extra key "key", so a "-list Name" run holds two entries and a
   * "-modify Name" run with no options also holds two.
   */
  boolean ParseInput(String[] inargs) {

    String key,
           parm;
    parm = null;
    
    // GetInput joins the words that follow a keyword into one string, so "-description My phone"
    // becomes the two entries "-description" and "My phone".
    String args[] = GetInput(inargs);
    if ((args.length == 0) || args[0].equals("/?") ||
        args[0].equals("-help") || args[0].equals("?") || args[0].equals("-?")) {
                  printit("\nDevice Class Configuration Utility\n", "HELP_MSG1");
                  printit("PlugInConfig -register DeviceClassName -javaclass JavaClass [-enroll Enrollment URL]" +
                                " [-description Description] [-autoname true|false] [-attributes DeviceAttributesFile] [-type NotificationType | -file NotificationFileName]\n", "HELP_MSG2");
                  printit("PlugInConfig -delete DeviceClassName\n ", "HELP_MSG3");
                  printit("PlugInConfig -modify DeviceClassName [-name NewDeviceClassName] [-javaclass JavaClass]" +
                                " [-enroll Enrollment URL] [-description Description] [-autoname true|false]" +
                                 " [-attributes DeviceAttributesFile]\n", "HELP_MSG4");
                  printit("PlugInConfig -list [DeviceClassName]", "HELP_MSG5");
      return false;
    }

    //check to see if we can handle special case where user issues -list command by
    // itself
   if ((args.length == 1) && (args[0].toLowerCase().equals("-list"))) {
      key = args[0].toLowerCase().trim();
      parms_table.put("key", key);
      return true;
   }

    //Walk thru args one at a time.
    int i = 0;
    //For each arg read, parse out the command parms
    while (i < args.length) {
         // Keywords are matched in lower case, but values keep their case. The value is the next
         // element, and a null value means the keyword came last.
         key = args[i].toLowerCase().trim();
       if (i + 1 < args.length)
         parm = args[i + 1].trim();
        else
          parm = null;

      //Validate that command keyword is one of the known keys
      boolean found = false;
       // When the value itself is a keyword, as in "-register -javaclass X", the earlier keyword
       // has lost its value and the command is rejected.
       for (int j = 0, ctr = 0; j < key_list.length; j++) {
         if (key_list[j].equals(key))
            found = true;
         if (key_list[j].equals(parm)) {
            printit("Missing " + key + " parameter", "MISSING_PARM", key);
            return false;
         }
      }

      if (!found) {
         printit("Invalid command: " + key, "INVALID_COMMAND", key);
         return false;
      }

      if (parms_table.containsKey(key)) {
         printit("Duplicate command: " + key, "DUPLICATE_COMMAND", key);
         return false;
      }


      //Validate that the command keyword is -register, -delete, -list or -modify.  Only one may be specified
         if (key.equals(ADD_KEY) || key.equals(DEL_KEY) || key.equals(MOD_KEY) ||
              key.equals(LIST_KEY)) {
         // Only one of -register, -delete, -modify or -list may appear, and the first one seen is
         // the one recorded under "key".
         if (parms_table.containsKey("key")) {
            printit("Command already specified", "COMMAND_EXISTS");
            return false;
         } else {
            parms_table.put("key", key);
         }
      }

      //Missing parameter
      if (parm == null) {
          // Reaching here with a null value means the keyword was the last argument. For "-list",
          // any other entries already stored make the list command malformed.
          if (key.equals("-list") && (parms_table.size() != 1)) {
             printit("Invalid format of list command", "LIST_BAD");
               return false;
          }
          printit("Missing " + key + "parameter ", "MISSING_PARM", key);
         return false;
      }

         parms_table.put(key, parm);
         // Arguments are taken as keyword/value pairs, which depends on GetInput having joined
         // each multi-word value into a single element.
         i = i + 2;
    }

    if (!parms_table.containsKey("key")) {
       printit("Missing Command keyword (" + ADD_KEY + ", " + DEL_KEY +"," +
                   LIST_KEY + "," + MOD_KEY + ")", "MISSING_KEYWORD");
      return false;
    }

    //The list command takes only the device class name
    if (parms_table.containsKey(LIST_KEY) && (parms_table.size() != 2)) {
       printit("Invalid format of list command", "LIST_BAD");
       return false;
    }

      //For insert command make sure DeviceClass java class is defined
      if (parms_table.containsKey(ADD_KEY) &&
        !parms_table.containsKey(CLASS_KEY)) {
       printit("Missing required parameters on " + ADD_KEY + " command", "MISSING_ADD_PARMS");
       return false;
      }

    //Only -modify is allowed to use the name parameter.  Its a user error to use it on other commands.
      if (parms_table.containsKey(NAME_KEY) &&
         !parms_table.containsKey(MOD_KEY)) {
         printit("-name parameter must be specified on the " +
                    MOD_KEY + " command",
                    "NAME_PARM_NOT_ALLOWED");
       return false;
    }

      //For modify make sure something is getting set
      if (parms_table.containsKey(MOD_KEY) && (parms_table.size() <= 2)) {
       printit("At least one configuration parameter must be specified on " +
                 MOD_KEY + " command", "MISSING_MOD_PARMS");
       return false;
      }

    //Verify autoname true or false
    if (parms_table.containsKey(AUTO_KEY)) {
            // The match ignores case, so "TRUE" passes here. Do_work later stores only the first
            // letter in upper case, "T" or "F".
            String s = (String)parms_table.get(AUTO_KEY);
       s = s.toLowerCase();
       if (!s.equals("true") && !s.equals("false")) {
          printit("-autoname parameter must be true or false", "BAD_AUTONAME_PARM");
          return false;
       }
    }
    return true;
  }
  //This method regroups the command line arguments into Strings.
  //Each keyword is followed by one string holding all of its parameters
  //joined by blanks.
  String[] GetInput(String[] inargs)
  {
         Vector v = new Vector();
         String[] attrs = null;
         String token = null;
         StringBuffer parms = new StringBuffer();
         boolean found = false;
         boolean got_key = false;
         int index = 0;
         /*
          * This loop goes thru the provided args and checks the arg to see
          * if its one of the keywords.  If it is then v saves the keyword
          * and all parameters associated with the keyword.
          *
          */
         while (index <= (inargs.length - 1))
         {
                  found = false;
                  token = inargs[index];
                  // This loop is not braced, so only the first if belongs to it. Any word starting
                  // with "-" is also treated as a keyword once words are pending in parms, and in
                  // that case ParseInput rejects it as an invalid command.
                  for (int j = 0; j < key_list.length; j++)
                  {
              if (key_list[j].equals(token))
                            found = true;
                            if ((parms.length() > 0) && (token.startsWith("-")))
                                     found = true;
                  }
                  if (found)
                  {
                    //If first keyword saved the info to the vector.
                            //Else add data to vector followed by keyword and reset
                            // parms for next keyword search
                            if (!got_key)
                            {
                            //First keyword found
                                     got_key = true;
                            } else if (parms.length() > 0)
                            {
                                     // Flushes the value gathered for the previous keyword before
                                     // the next keyword is stored. A keyword with no words after
                                     // it gets no value element at all.
                                     v.addElement(parms.toString());
                            }
                            v.addElement(token);
                            parms = new StringBuffer();
                            index++;
                  } else
                   {
                       //If first keyword not found saved to vector.
                                    // Else start appending parms to StringBuffer
                                    // adding blank between the parms to join them
                                    if (!got_key)
                                     v.addElement(token);
                                    else
                                    {
                                        if (parms.length() == 0)
                                          parms.append(token);
                                        else
                                          parms.append(" " + token);
                                    }
                                    index++;
                            }
                  }

          //If extra parms in the buffer save them on vector
          if (parms.length() > 0)
          {
                   // The value of the last keyword has no keyword after it to trigger a flush, so
                   // it is added here.
                   v.addElement(parms.toString());
          }

          attrs = new String[v.size()];
          v.copyInto(attrs);
          return attrs;
  }


   /**
    * This method updates the template attributes within the database for a device class
    *
    * @param parse_results  The data from the device tags file that defines template attributes
    * @param DC_id  The id of the device class being configured
    */
   void UpdateTemplate(Vector parse_results, long DC_id)
   {
      ArrayList template_table = new ArrayList();
      for (int i = 0; i < parse_results.size(); i++) {
         ItemAttributes item;
         HashMap template_obj = new HashMap();

         item = (ItemAttributes) parse_results.get(i);
         template_obj.put("DEVICE_CLASS_ID", new java.lang.Long(DC_id));

         KeyAttribute key_attr = item.get("TYPE");
         template_obj.put("TYPE", key_attr.getValue());

         key_attr = item.get("TAB_LABEL");
         template_obj.put("TAB_LABEL", key_attr.getValue());
         key_attr = item.get("TAB_INDEX");
         template_obj.put("TAB_INDEX", new java.lang.Long(key_attr.getValue()));
         // LABEL_KEY may be set from TAB_LABEL_KEY here and again from LABEL_KEY below. When both
         // are present, the later LABEL_KEY wins.
         key_attr = item.get("TAB_LABEL_KEY");
         if (key_attr != null)
            template_obj.put("LABEL_KEY", key_attr.getValue());
         key_attr = item.get("ATTRIBUTE_NAME");
         if (key_attr != null)
            template_obj.put("ATTRIBUTE_NAME", key_attr.getValue());
         key_attr = item.get("ATTRIBUTE_LOCATION");
         if (key_attr != null)
            template_obj.put("ATTRIBUTE_LOCATION", key_attr.getValue());
         key_attr = item.get("LABEL");
         if (key_attr != null)
            template_obj.put("LABEL", key_attr.getValue());
         key_attr = item.get("LABEL_KEY");
         if (key_attr != null)
            template_obj.put("LABEL_KEY", key_attr.getValue());
         key_attr = item.get("MAX_LENGTH");
         // MAX_LENGTH is trimmed before it is parsed, so " 40 " becomes 40. A non-numeric value
         // throws NumberFormatException.
         if (key_attr != null && !key_attr.getValue().equals(""))
            template_obj.put("MAX_LENGTH", new Long(key_attr.getValue().trim()));
         key_attr = item.get("CHOICES");
         if (key_attr != null)
            template_obj.put("CHOICES", key_attr.getValue());
         key_attr = item.get("RANGE");
         if (key_attr != null)
            template_obj.put("RANGE", key_attr.getValue());
         key_attr = item.get("CHOICES_CLASS");
         if (key_attr != null)
            template_obj.put("PARM_JAVA_CLASS", key_attr.getValue());
         key_attr = item.get("MASK");
         // Only the first letter is kept, in upper case, so "true" is stored as 'T'. A missing or
         // empty value defaults to 'F'. REQUIRED and MULTIPLE below follow the same rule.
         if (key_attr != null && !key_attr.getValue().equals(""))
            template_obj.put("MASK", new Character((key_attr.getValue().
                                toUpperCase()).charAt(0)));
         else
            template_obj.put("MASK", new java.lang.Character('F'));

         key_attr = item.get("REQUIRED");
         if (key_attr != null && !key_attr.getValue().equals(""))
            template_obj.put("REQUIRED", new Character((key_attr.getValue().
                                 toUpperCase()).charAt(0)));
         else
            template_obj.put("REQUIRED", new java.lang.Character('F'));

         key_attr = item.get("MULTIPLE");
         if (key_attr != null && !key_attr.getValue().equals(""))
            template_obj.put("MULTIPLES", new Character((key_attr.getValue().
                                   toUpperCase()).charAt(0)));
         else
            template_obj.put("MULTIPLES", new java.lang.Character('F'));
         key_attr = item.get("DEFAULT_VALUE");
         if (key_attr != null)
            template_obj.put("DEFAULT_VALUE", key_attr.getValue());
         //Create the parmrules here
         StringBuffer rules = new StringBuffer(10*6);
         key_attr = item.get("SHOWN_ON_CREATE");
         if (key_attr != null && !key_attr.getValue().equals("") &&
                 key_attr.getValue().toUpperCase().equals("TRUE"))
            rules.append("A");
         key_attr = item.get("MODIFIABLE_ON_CREATE");
         if (key_attr != null && !key_attr.getValue().equals("") &&
                 key_attr.getValue().toUpperCase().equals("TRUE"))
            rules.append("B");
         key_attr = item.get("DEFAULT_VALUE_ON_CREATE");
         if (key_attr != null && !key_attr.getValue().equals("") &&
                 key_attr.getValue().toUpperCase().equals("TRUE"))
            rules.append("C");
         key_attr = item.get("SHOWN_ON_EXISTING");
         if (key_attr != null && !key_attr.getValue().equals("") &&
                  key_attr.getValue().toUpperCase().equals("TRUE"))
            rules.append("D");
         key_attr = item.get("MODIFIABLE_ON_EXISTING");
         if (key_attr != null && !key_attr.getValue().equals("") &&
                  key_attr.getValue().toUpperCase().equals("TRUE"))
            rules.append("E");
         key_attr = item.get("SHOWN_ON_SEARCH");
         if (key_attr != null && !key_attr.getValue().equals("") &&
                  key_attr.getValue().toUpperCase().equals("TRUE"))
            rules.append("F");
         key_attr = item.get("WILDCARD");
         if (key_attr != null && !key_attr.getValue().equals("") &&
                  key_attr.getValue().toUpperCase().equals("TRUE"))
            rules.append("G");
         if (rules.length() > 0)
            template_obj.put("PARM_RULES", rules);
         //Done creating parm rules
         template_table.add(template_obj);
      } //End of for
      if (template_table.size() > 0) {
         try {
            String sql = "WHERE DEVICE_CLASS_ID = " + DC_id;
            // The call covers every row that matches this WHERE clause, so template rows of this
            // class that are absent from the file do not survive.
            DM_API.replace("Device_Attribute_Template", template_table, sql);            
         } catch (DMAPIException ume) {
               printit("Device Attribute Template creation failed - " + ume.getMessage(), "TEMPLATE_CREATE_FAILED", ume.getMessage());
            return;
         }
      }
   }

   /**
    * Only the enrollment URL is checked. Every other option is accepted as written.
    */
   boolean CheckParms() {

            if (parms_table.containsKey("-enroll"))
               if (!CheckURL("-enroll", (String) parms_table.get("-enroll")))
                  return false;
      return true;
        }

   /**
    * The value is accepted either as a full URL or as host or host:port, which is then tried as a
    * file URL. For example, "srv:8080" becomes host "srv" and port 8080, while "srv:abc" fails on
    * the port and is rejected.
    */
   boolean CheckURL(String cmd, String url_parm) {
      String host = "";
      String protocol = "file";
      int index,
          port = -1;

      //Verify that the url is a valid one
      try {
         new URL(url_parm);
      } catch (Exception e) {

         //If not then try to build one from host[:port] with the file protocol
         try {
            index = url_parm.indexOf(":");
            if (index != -1) {
               host = url_parm.substring(0, index);
               port = Integer.parseInt(url_parm.substring(index + 1));
            } else {
               host = url_parm;
            }
            new URL(protocol, host, port, "");
         } catch (Exception ee) {
            printit("Invalid URL format for " + cmd,  "BAD_URL", cmd);
            return false;
         }
      }
      return true;
   }

   // Doubles single quotes so a value can be placed inside a quoted SQL literal
   static String sqlQuote(Object value) {
      // A null value stays null, and when it is concatenated into the SQL it appears as the text
      // "null".
      if (value == null)
         return null;
      return value.toString().replace("'", "''");
   }

   /**
    * Prints the catalog message when the catalog is loaded, and the given English text otherwise.
    * Every message except CMD_WORKED is also stored as error_message, so after a successful
    * command getMessage returns null, because Do_work clears it at the start.
    */
   void printit(String s, String key, Object p1) {
      try {
         if (cat != null) {
            System.out.println(cat.getMessage(key, p1));
         } else {
            System.out.println(s);
         }
            if (!key.equals("CMD_WORKED"))
                 error_message = (cat != null) ? cat.getMessage(key, (Object)p1) : s;
      } catch (MissingResourceException m) {
         System.out.println(s);
         System.out.println("Can't find Message key - " + key);
      }
   }
   void printit(String s, String key) {
      try {
         if (cat != null) {
            System.out.println(cat.getMessage(key));
         } else {
            System.out.println(s);
         }
            if (!key.equals("CMD_WORKED"))
                  error_message = (cat != null) ? cat.getMessage(key) : s;
      } catch (MissingResourceException m) {
         System.out.println(s);
         System.out.println("Can't find Message key - " + key);
      }
   }

   /**
    * Returns the last error message stored by printit, or null when the most recent Do_work call
    * reported none.
    */
   public String getMessage() {
      return error_message;
   }
}
