/*
 * Command-line utility that lists, cancels or deletes submitted jobs, lists or deletes devices,
 * and purges expired jobs. main loads the message catalog, prints help when asked, then reads
 * command tokens in order. Each filter-taking command hands the remaining tokens to parseAttrs,
 * which turns name=value pairs into a map. The command then checks the names against its own
 * allowed set, builds WhereList entries, and lets DM_API build the where clause before reading,
 * cancelling or deleting. All messages go through printit, which prefers localized catalog text
 * and falls back to the built-in English.
 */
package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmapi.DM_SubmittedJob;
import com.syrerio.dms.dmapi.WhereList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public class DMSUtil implements DMAPIConstants {

  public static final String copyright = com.syrerio.dms.common.Copyright.COPYRIGHT;
  private static final String s = com.syrerio.dms.common.Copyright.COPYRIGHT;
  /**
   * Stays null until main loads the bundle, and stays null if the bundle is missing; printit tests
   * it to choose between catalog text and the English fallback.
   */
  private static MessageCatalog cat = null;
  private static final String MSG_BUNDLE = "com.syrerio.dms.dmserver.DMSUtilnls";
  /**
   * Matches the keys listJobs accepts; used only in the help text.
   */
  private static String listJobAttrs = "DEVICE_CLASS_NAME, JOB_TYPE, JOB_STATUS, JOB_PRIORITY";
  /**
   * Matches the keys listDevices and deleteDevices accept; used only in the help text.
   */
  private static String listDeviceAttrs = "DEVICE_CLASS_NAME, MODEL";

  public static void main(String[] sargs) throws IOException, DMAPIException {
    // create the messagecatalog for printing messages
    try {
      ResourceBundle rsb = null;
      // ResourceBundle.getBundle throws MissingResourceException when the bundle is absent. The
      // catch below is then taken and cat is left null.
      rsb = ResourceBundle.getBundle(MSG_BUNDLE);

      if(rsb != null) {
        cat = new MessageCatalog(rsb);
      }
      else {
        cat = new MessageCatalog(MSG_BUNDLE);
      }
    }
    catch(MissingResourceException e) {
      System.out.println("The RAS message file, " + MSG_BUNDLE +
                         ", was not found.  Localized RAS messages " +
                         "cannot be displayed.\n");
    }
    // With no arguments, or with any of the four help spellings, the help text is printed and the
    // program exits before touching the database.
    if (sargs.length == 0 || sargs[0].equals("/?") ||
        sargs[0].equals("-help") || sargs[0].equals("?") ||
        sargs[0].equals("-?")) {
      printit("Device Management Utility", "HELP_MSG1");
      printit("\nUsage:", "HELP_MSG2");
      printit("DMSUtil -listjobs [filter]", "HELP_MSG3");
      printit("DMSUtil -canceljobs [filter]", "HELP_MSG4");
      printit("DMSUtil -deletejobs [filter]", "HELP_MSG5");
      printit("DMSUtil -listdevices [filter]", "HELP_MSG6");
      printit("DMSUtil -deletedevices [filter]", "HELP_MSG7");
      printit("DMSUtil -cleanupexpiredjobs", "HELP_MSG8");
      printit("\nNotes:", "HELP_MSG10");
      printit(
          "The format of the filter is the following:  <attribute_name1>=<value1> <attribute_name2>=<value2>...",
          "HELP_MSG11");
      printit("Use quotation marks around attribute values that have embedded blanks", "HELP_MSG12");
      printit("The format of date attribute is mm/dd/yyyy.", "HELP_MSG13");
      printit("The valid job attribute names are the following:  " + listJobAttrs, "HELP_MSG14",
             listJobAttrs);
      printit("The valid device attribute names are the following:  " + listDeviceAttrs,
             "HELP_MSG15", listDeviceAttrs);
      System.exit(0);
    }

    try {
      Args args = new CommandLineArgs(sargs);
      String arg;

      // Each filter-taking command consumes every remaining token through parseAttrs, so only
      // -cleanupexpiredjobs can be followed by another command. For example, "-cleanupexpiredjobs
      // -listjobs JOB_TYPE=X" runs both. In contrast, "-listjobs -deletejobs" stops with the
      // filter format error, because "-deletejobs" has no '='.
      while ( (arg = args.nextArg()) != null) {
        if (arg.equalsIgnoreCase("-cleanupexpiredjobs")) {
          int count = DM_SubmittedJob.processExpiredJobs();
          printit("There were " + count +
                  " expired jobs removed from the pool of submitted jobs.", "EXPIRED_JOB_COUNT_MSG",
                  new Integer(count));
        }
        else if (arg.equalsIgnoreCase("-listjobs")) {
          listJobs(args);
        }
        else if (arg.equalsIgnoreCase("-canceljobs")) {
          cancelJobs(args);
        }
        else if (arg.equalsIgnoreCase("-deletejobs")) {
          deleteJobs(args);
        }
        else if (arg.equalsIgnoreCase("-listdevices")) {
          listDevices(args);
        }
        else if (arg.equalsIgnoreCase("-deletedevices")) {
          deleteDevices(args);
        }
        else {
          // An unknown token is reported and the loop moves on to the next token.
          printit("An invalid command line parameter was specified.  Type \"DMSUtil -?\" for help.",
                  "INVALID_CLI_PARM");
        }
      }
    }
    catch (Exception e) {
      // Any exception from a command, including a DMAPIException from the database layer, ends the
      // loop here. The program still exits with status 0.
      printit("A general error occurred.  See exception for detail.", "GENERAL_ERROR");
      e.printStackTrace();
    }

    System.exit(0);
  }

  /**
   * Prints the catalog message for key, with p1 substituted, when the catalog is loaded; otherwise
   * it prints the English text s. If the catalog lacks the key, it prints s followed by a line
   * naming the key.
   */
  private static void printit(String s, String key, Object p1) {
    try {
      if (cat != null)
        System.out.println(cat.getMessage(key, p1));
      else
        System.out.println(s);
    }
    catch (MissingResourceException m) {
      System.out.println(s);
      System.out.println("Can't find Message key - " + key);
    }
  }

  /**
   * Same fallback rules as the one-parameter version, for messages that take no parameter.
   */
  private static void printit(String s, String key) {
    try {
      if (cat != null)
        System.out.println(cat.getMessage(key));
      else
        System.out.println(s);
    }
    catch (MissingResourceException m) {
      System.out.println(s);
      System.out.println("Can't find Message key - " + key);
    }
  }

  /**
   * Consumes every remaining token as name=value and returns the pairs in a map. A token without
   * '=' prints the format error and exits the program. Names are not checked here, and a repeated
   * name keeps its last value.
   */
  private static HashMap parseAttrs(Args args) {
    HashMap filter = new HashMap();
    String arg;

    while ( (arg = args.nextArg()) != null) {
      int equals = arg.indexOf('=');
      String attr = null;
      String value = null;
      if (equals > -1) {
        // Splits at the first '=', so "MODEL=A=B" gives name "MODEL" and value "A=B", and "MODEL="
        // gives an empty value.
        attr = arg.substring(0, equals);
        value = arg.substring(++equals);
      }
      else {
        printit("The format of the filter is invalid.  The correct format is <attribute_name1>=<value1> <attribute_name2>=<value2>...",
                "FILTER_ERROR");
        System.exit(0);
      }

      filter.put(attr, value);
    }
    return filter;
  }

  /**
   * Builds an optional filter from the four job attributes and queries JobHistoryPlusView, sorted
   * by device class and then job type. It prints the match count, then each row's known columns.
   * Names match case-sensitively, so "job_type=X" is rejected and ends the program.
   */
  private static void listJobs(Args args) throws DMAPIException {
    String whereClause = null;
    HashMap attrs = parseAttrs(args);
    // An empty string rather than null, so the unfiltered query reads "SELECT * FROM
    // JobHistoryPlusView  ORDER BY ...".
    whereClause = "";

    if (attrs.size() > 0) {
      ArrayList arrayl = new ArrayList();
      Set s = attrs.keySet();
      Iterator i = s.iterator();
      while (i.hasNext()) {
        String key = (String) i.next();
        if (key.equals("JOB_TYPE") || key.equals("JOB_PRIORITY")
            || key.equals("JOB_STATUS")
            || key.equals("DEVICE_CLASS_NAME")) {
          WhereList wl = new WhereList(key, attrs.get(key));
          arrayl.add(wl);
        }
        else {
          printit("An invalid attribute was specified.  Type \"DMSUtil -?\" for help.",
                  "ILLEGAL_ATTR");
          System.exit(0);
        }
      }
      // Entries are added in HashMap iteration order, which need not be the order the filters were
      // typed.
      whereClause = DM_API.createWhereClause("Submitted_Job", arrayl);
    }



    String sort = "ORDER BY DEVICE_CLASS_NAME, JOB_TYPE";
    String sqlSelect =
        "SELECT * FROM JobHistoryPlusView " + whereClause + " " + sort;
    ArrayList al;
    try {
      DBRequest dbRequest = new DBRequest();
      al = dbRequest.processSelect(sqlSelect, -1L);
    }
    catch (DMCommonException ex) {
      // Database errors are rethrown as DMAPIException, matching the exception type this method
      // declares.
      throw new DMAPIException(ex);
    }

    int count = al.size();
    printit("There were " + count +
            " submitted jobs matching the filter criteria.", "JOB_COUNT_MSG", new Integer(count));

    // Each row is a map from column name to value. Only columns present in the row are printed,
    // with JOB_ID flush left and the rest indented beneath it.
    for (int x = 0; x < al.size(); x++) {
      HashMap data = (HashMap) al.get(x);
      if (data.containsKey("JOB_ID"))
        System.out.println("JOB_ID = " + data.get("JOB_ID"));
      if (data.containsKey("JOB_TYPE"))
        System.out.println("    JOB_TYPE = " + data.get("JOB_TYPE"));
      if (data.containsKey("JOB_QUERY_ID"))
        System.out.println("    JOB_QUERY_ID = " + data.get("JOB_QUERY_ID"));
      if (data.containsKey("GROUP_NAME"))
        System.out.println("    GROUP_NAME = " + data.get("GROUP_NAME"));
      if (data.containsKey("TARGET_DEVCLASS_ID"))
        System.out.println("    TARGET_DEVCLASS_ID = " +
                           data.get("TARGET_DEVCLASS_ID"));
      if (data.containsKey("DEVICE_CLASS_NAME"))
          System.out.println("    DEVICE_CLASS_NAME = " +
                             data.get("DEVICE_CLASS_NAME"));
      if (data.containsKey("SUBMITTED_TIME"))
        System.out.println("    SUBMITTED_TIME = " + data.get("SUBMITTED_TIME"));
      if (data.containsKey("ACTIVATION_TIME"))
        System.out.println("    ACTIVATION_TIME = " +
                           data.get("ACTIVATION_TIME"));
      if (data.containsKey("EXPIRATION_TIME"))
        System.out.println("    EXPIRATION_TIME = " +
                           data.get("EXPIRATION_TIME"));
      if (data.containsKey("JOB_STATUS"))
        System.out.println("    JOB_STATUS = " + data.get("JOB_STATUS"));
      if (data.containsKey("JOB_PRIORITY"))
        System.out.println("    JOB_PRIORITY = " + data.get("JOB_PRIORITY"));
      if (data.containsKey("JOB_DESCRIPTION"))
        System.out.println("    JOB_DESCRIPTION = " +
                           data.get("JOB_DESCRIPTION"));
      if (data.containsKey("INTERVAL"))
        System.out.println("    INTERVAL = " + data.get("INTERVAL"));
      if (data.containsKey("INTERVAL_UNIT"))
        System.out.println("    INTERVAL_UNIT = " + data.get("INTERVAL_UNIT"));
      if (data.containsKey("LAST_MODIFIED"))
        System.out.println("    LAST_MODIFIED = " + data.get("LAST_MODIFIED"));
    }

  }

  /**
   * Cancels the submitted jobs matching the given job attributes and prints the count returned by
   * DM_API.cancel. The device class is typed by name, but the filter needs its ID, so the name is
   * looked up first.
   */
  private static void cancelJobs(Args args) throws DMAPIException {
    String whereClause = null;
    HashMap attrs = parseAttrs(args);
    // At least one of the four names is required, so a bare -canceljobs cannot cancel every job.
    // Unknown names given alongside a required one still reach the key check below and end the
    // program.
    if (!attrs.containsKey("JOB_TYPE") &&
        !attrs.containsKey("JOB_STATUS") && !attrs.containsKey("JOB_PRIORITY") &&
        !attrs.containsKey("DEVICE_CLASS_NAME")) {
      printit("A required attribute is missing.  Type \"DMSUtil -?\" for help.",
              "REQUIRED_ATTR_MISSING");
      System.exit(0);
    }

    // The name is swapped for TARGET_DEVCLASS_ID before validation, which is why the allowed list
    // below names the ID. A TARGET_DEVCLASS_ID typed directly is also accepted, as long as one
    // required name is present.
    if (attrs.containsKey("DEVICE_CLASS_NAME")) {
      long dcId = DM_API.getDeviceClassID( (String) attrs.get("DEVICE_CLASS_NAME"));
      attrs.remove("DEVICE_CLASS_NAME");
      attrs.put("TARGET_DEVCLASS_ID", new Long(dcId));
    }


    if (attrs.size() > 0) {
      ArrayList arrayl = new ArrayList();
      Set s = attrs.keySet();
      Iterator i = s.iterator();
      while (i.hasNext()) {
        String key = (String) i.next();
        if (key.equals("JOB_PRIORITY")
            || key.equals("JOB_STATUS")
            || key.equals("JOB_TYPE") || key.equals("TARGET_DEVCLASS_ID")) {
          WhereList wl = new WhereList(key, attrs.get(key));
          arrayl.add(wl);
        }
        else {
          printit("An invalid attribute was specified.  Type \"DMSUtil -?\" for help.",
                  "ILLEGAL_ATTR");
          System.exit(0);
        }
      }
      whereClause = DM_API.createWhereClause("Submitted_Job", arrayl);
    }

    int numCanceled = DM_API.cancel("Submitted_Job", whereClause);
    printit(numCanceled +
          " submitted jobs were canceled successfully.", "JOB_CANCEL_MSG", new Integer(numCanceled));

  }

  /**
   * Deletes submitted jobs using the same required-attribute check and class-name lookup as
   * cancelJobs, then prints the count from DM_API.delete.
   */
  private static void deleteJobs(Args args) throws DMAPIException {
    String whereClause = null;
    HashMap attrs = parseAttrs(args);
    if (!attrs.containsKey("JOB_TYPE") &&
        !attrs.containsKey("JOB_STATUS") && !attrs.containsKey("JOB_PRIORITY") &&
        !attrs.containsKey("DEVICE_CLASS_NAME")) {
      printit("A required attribute is missing.  Type \"DMSUtil -?\" for help.",
              "REQUIRED_ATTR_MISSING");
      System.exit(0);
    }

    if (attrs.containsKey("DEVICE_CLASS_NAME")) {
      long dcId = DM_API.getDeviceClassID( (String) attrs.get("DEVICE_CLASS_NAME"));
      attrs.remove("DEVICE_CLASS_NAME");
      attrs.put("TARGET_DEVCLASS_ID", new Long(dcId));
    }


    ArrayList arrayl = new ArrayList();
    Set s = attrs.keySet();
    Iterator i = s.iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      if (key.equals("TARGET_DEVCLASS_ID")
          || key.equals("JOB_STATUS") ||
          key.equals("JOB_PRIORITY") || key.equals("JOB_TYPE")) {
        WhereList wl = new WhereList(key, attrs.get(key));
        arrayl.add(wl);
      }
      else {
        printit("An invalid attribute was specified.  Type \"DMSUtil -?\" for help.",
                "ILLEGAL_ATTR");
        System.exit(0);
      }
      // The clause is rebuilt after every added entry, and the last build covers all filters. The
      // required-attribute check guarantees the map is not empty, so the loop runs at least once
      // before DM_API.delete.
      whereClause = DM_API.createWhereClause("Submitted_Job", arrayl);
    }

    int numDeleted = DM_API.delete("Submitted_Job", whereClause);
    printit(numDeleted +
            " submitted jobs were deleted successfully.", "JOB_DELETE_MSG", new Integer(numDeleted));
  }

  /**
   * Lists devices filtered by DEVICE_CLASS_NAME and MODEL, sorted by class and then device name,
   * and prints the count followed by each row's known columns. With no filter, whereClause stays
   * null rather than empty.
   */
  private static void listDevices(Args args) throws DMAPIException {
    String whereClause = null;
    HashMap attrs = parseAttrs(args);

    if (attrs.size() > 0) {
      ArrayList arrayl = new ArrayList();
      Set s = attrs.keySet();
      Iterator i = s.iterator();
      while (i.hasNext()) {
        String key = (String) i.next();
        if (key.equals("DEVICE_CLASS_NAME")
            || key.equals("MODEL")) {
          WhereList wl = new WhereList(key, attrs.get(key));
          arrayl.add(wl);
        }
        else {
          printit("An invalid attribute was specified.  Type \"DMSUtil -?\" for help.",
                  "ILLEGAL_ATTR");
          System.exit(0);
        }
      }
      whereClause = DM_API.createWhereClause("Device", arrayl);
    }

    String sort = "ORDER BY DEVICE_CLASS_NAME, DEVICE_NAME";

    ArrayList al = DM_API.read("Device", null, whereClause, sort, -1L);

    int count = al.size();
    printit("There were " + count +
            " devices matching the filter criteria.", "DEVICE_COUNT_MSG", new Integer(count));
    // As in listJobs, absent columns are skipped and DEVICE_ID heads each entry.
    for (int x = 0; x < al.size(); x++) {
      HashMap data = (HashMap) al.get(x);
      if (data.containsKey("DEVICE_ID"))
        System.out.println("DEVICE_ID = " + data.get("DEVICE_ID"));
      if (data.containsKey("DEVICE_CLASS_NAME"))
        System.out.println("    DEVICE_CLASS_NAME = " +
                           data.get("DEVICE_CLASS_NAME"));
      if (data.containsKey("DEVICE_CLASS_ID"))
        System.out.println("    DEVICE_CLASS_ID = " +
                           data.get("DEVICE_CLASS_ID"));
      if (data.containsKey("DEVICE_NAME"))
        System.out.println("    DEVICE_NAME = " + data.get("DEVICE_NAME"));
      if (data.containsKey("FRIENDLY_NAME"))
        System.out.println("    FRIENDLY_NAME = " + data.get("FRIENDLY_NAME"));
      if (data.containsKey("USER_NAME"))
        System.out.println("    USER_NAME = " + data.get("USER_NAME"));
      if (data.containsKey("SERIAL_NUMBER"))
        System.out.println("    SERIAL_NUMBER = " + data.get("SERIAL_NUMBER"));
      if (data.containsKey("MODEL"))
        System.out.println("    MODEL = " + data.get("MODEL"));
      if (data.containsKey("DEV_DESCRIPTION"))
        System.out.println("    DEV_DESCRIPTION = " +
                           data.get("DEV_DESCRIPTION"));
      if (data.containsKey("LAST_MODIFIED"))
        System.out.println("    LAST_MODIFIED = " + data.get("LAST_MODIFIED"));
    }
  }

  /**
   * Deletes the devices matching DEVICE_CLASS_NAME, MODEL or both. The class name is resolved to
   * DEVICE_CLASS_ID through DM_API.getDeviceClassID, while MODEL is used as typed. At least one of
   * the two is required, so a where clause exists whenever DM_API.delete is reached.
   */
  private static void deleteDevices(Args args) throws DMAPIException {
    String whereClause = null;
    HashMap attrs = parseAttrs(args);
    if (!attrs.containsKey("DEVICE_CLASS_NAME") &&
          !attrs.containsKey("MODEL")) {
        printit("A required attribute is missing.  Type \"DMSUtil -?\" for help.",
                "REQUIRED_ATTR_MISSING");
        System.exit(0);
      }

    ArrayList arrayl = new ArrayList();
    Set s = attrs.keySet();
    Iterator i = s.iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      if (key.equals("DEVICE_CLASS_NAME")
          || key.equals("MODEL")) {
        // Unlike cancelJobs and deleteJobs, the class lookup happens inside the loop. The map
        // still holds the name, so DEVICE_CLASS_NAME passes the key check above.
        if(key.equals("DEVICE_CLASS_NAME")) {
          long dcId = DM_API.getDeviceClassID( (String) attrs.get("DEVICE_CLASS_NAME"));
          arrayl.add(new WhereList("DEVICE_CLASS_ID", new Long(dcId)));
        }
        else {
          WhereList wl = new WhereList(key, attrs.get(key));
          arrayl.add(wl);
        }
        // Rebuilt after each entry, so the final build includes every filter.
        whereClause = DM_API.createWhereClause("Device", arrayl);
      }
      else {
        printit("An invalid attribute was specified.  Type \"DMSUtil -?\" for help.",
                "ILLEGAL_ATTR");
        System.exit(0);
      }
    }

    int numDeleted = DM_API.delete("Device", whereClause);
    printit(numDeleted +
            " devices were deleted successfully.", "DEVICE_DELETE_MSG", new Integer(numDeleted));
  }
}
