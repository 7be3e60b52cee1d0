/*
 * Prints a version report for the product root given as the first argument: version and build
 * level, configured directories, environment settings, installed components and patch readme
 * names. main checks the argument, calls loadEnvSettings to fill the shared static string fields
 * from etc/envSettings.properties under that root, then prints each section in turn.
 * showComponents and showPatches print the last two sections. The process always ends through
 * System.exit, with 1 on a missing or non-directory argument and 0 otherwise.
 */
package com.syrerio.dms.common;

import com.syrerio.dms.dmapi.DM_API;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 * Used to display the version of the product.
 * 
 */

public class VersionInfo {
  
	public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";


	public static final String VERSION = "1.8";
	public static final String BUILD_LEVEL = "20050921D";
	
	//file system separator
	private final static String fs = System.getProperty("file.separator");

	//this class not written with multithreading in mind so this is OK to share
	private static Properties envSettings = new Properties();

	
	//class variables
	public static String sOsName = "";
 	public static String sProdRoot = ""; 
 	public static String sWasRoot = "";
 	public static String sHttpRoot = "";
 	public static String sHttpDocRoot = "";
	public static String sJdbcDriver = "";
	public static String sDbName = "";
	public static String sDbType = "";
	public static String sDbAdmin = "";
	public static String sNode = "";
	public static String sFullHost = "";
	public static String sLcfDatDir = "";
	public static String sLcfLibDir = "";
	
  
public static void main(String[] args) {
  
  long startTime = System.currentTimeMillis();
  
  // Without an argument there is no root to read from, so usage is printed and the process exits
  // with status 1.
  if (args.length < 1){
    printUsage();
    System.exit(1);
  }
  
  //validate input dir
  String arg = args[0];
  // One trailing separator or double quote is cut so that later paths such as arg + fs + "etc" do
  // not get a doubled separator; for example "/opt/prod/" becomes "/opt/prod".
  if (arg.endsWith(fs)) {
    arg = arg.substring(0,arg.lastIndexOf(fs));
   } else {
    if(arg.endsWith("\"")) {
     arg = arg.substring(0,arg.lastIndexOf("\""));
    } 
   }
   
   // A path that does not exist or is a plain file also ends with usage and status 1.
   File tivdmsDir = new File(arg);
   if(!tivdmsDir.isDirectory()) {
     printUsage();
     System.exit(1);   
   }
   
   // This must run before the EnvSettings section is printed. On failure it only prints the
   // exception, so fields not yet assigned print as empty strings, and keys absent from the file
   // print as null.
   loadEnvSettings(arg); 

   System.out.println("--------------------------");
   System.out.println("-       VersionInfo      -");
   System.out.println("--------------------------");
   System.out.println(new Date(startTime) + "\n");
   
   System.out.println("Version : " + VersionInfo.VERSION);
   // A build level containing the marker text LEVEL_NAME is shown as "local"; any other value is
   // printed unchanged.
   System.out.println("Level : " + (VersionInfo.BUILD_LEVEL.indexOf("LEVEL_NAME") >= 0 ? "local" : VersionInfo.BUILD_LEVEL));
   System.out.println("Classpath Dir : " + CommonConfig.getDMSClassesDir());
   System.out.println("Log File Dir : " + CommonConfig.getLogFileDir());
   System.out.println("\n\n");



   System.out.println("--------------------------");
   System.out.println("-       EnvSettings      -");
   System.out.println("--------------------------");
   System.out.println("Hostname : " + sFullHost);
   System.out.println("Node : " + sNode);
   System.out.println("WasRoot : " + sWasRoot);
   System.out.println("HttpRoot : " + sHttpRoot);
   System.out.println("HttpDocRoot : " + sHttpDocRoot);
   System.out.println("JdbcDriver : " + sJdbcDriver);
   System.out.println("DbName : " + sDbName);
   System.out.println("DbType : " + sDbType);
   System.out.println("DbAdmin : " + sDbAdmin);
   System.out.println("OsName : " + sOsName);
   System.out.println("\n\n");
   
   System.out.println("--------------------------");
   System.out.println("-       Components       -");
   System.out.println("--------------------------");
   
   showComponents();
   
   System.out.println("\n\n");
   
   System.out.println("--------------------------");
   System.out.println("-        Patches         -");
   System.out.println("--------------------------");
   
   // Patch readme files are looked for only in the support directory directly under the product
   // root.
   File patchDir = new File(arg + fs + "support");
   showPatches(patchDir);
   
   System.exit(0);  
}

private static void printUsage(){
  System.out.println("==========================================================");
  System.out.println("Usage: dmsjava com.syrerio.dms.common.VersionInfo \"<product_root>\"" );
  System.out.println();
  System.out.println("       product_root - root directory of the patch product");
  System.out.println("==========================================================");
 }

private static void showComponents() {
  try {
    // Each row is read as a HashMap keyed by COMPONENT_NAME and COMPONENT_VERS. A null or empty
    // result prints nothing, and any exception is written to standard error without stopping the
    // report.
    ArrayList list = DM_API.read("INSTALLED_COMPONENTS",null,null,null,-1L);
    if (list != null && list.size() > 0) {
      HashMap DC_obj;
      String compName = null;
      String compVersion = null;
      for (int i = 0; i < list.size(); i++) {
        DC_obj = (HashMap) list.get(i);
        compName = (String) DC_obj.get("COMPONENT_NAME");
        compVersion = (String) DC_obj.get("COMPONENT_VERS");
        
        System.out.println("Component Name : " + compName);
        System.out.println("       Version : " + compVersion + "\n");
      }
    }              
  } catch (Exception x) {
    System.err.println("Exception" + x.toString());    
  }
}

/**
 * Only plain files whose names end in ".README.txt" are listed. A missing directory or a null
 * listing prints nothing, and the order follows File.list, which is not sorted.
 */
private static void showPatches(File f) {
  if(f != null && f.isDirectory()) {
    String[] list = f.list();
    if (list != null) {
      File fp = null;
      for (int i=0; i < list.length; i++) {
        fp = new File(f,list[i]);
        if (!fp.isDirectory()) {
         if (fp.getName().endsWith(".README.txt")) {
              System.out.println("Patch : " + fp.getName()+"\n");
         }
        }
      }
     } 
  }
}

/**
 * Get the required environment settings from envSettings.properties.
 */
private static void loadEnvSettings(String argProdRoot) {

  try {
       File propertiesFile = new File(argProdRoot + fs + "etc" + fs + "envSettings.properties");
       BufferedInputStream fis = new BufferedInputStream(new FileInputStream(propertiesFile));
       envSettings.load(fis);
       fis.close();

       // now set the class variables
       sOsName = (String) envSettings.get("OSNAME");
       // Only the path-like values and the driver setting pass through convertDoubleBackslash; the
       // name, type, admin, node and host values are used exactly as read.
       sWasRoot = convertDoubleBackslash((String) envSettings.get("WAS_ROOT"));
       sHttpRoot = convertDoubleBackslash((String) envSettings.get("HTTPSERVER_ROOT"));
       sHttpDocRoot = convertDoubleBackslash((String) envSettings.get("HTTPSERVER_DOC_ROOT"));
       sJdbcDriver = convertDoubleBackslash((String) envSettings.get("JDBCDRIVER"));
       sDbName = (String) envSettings.get("DBNAME");
       sDbType = (String) envSettings.get("DBTYPE");
       sDbAdmin = (String) envSettings.get("DBADMIN");
       sNode = (String) envSettings.get("NODE");
       sFullHost = (String) envSettings.get("FULLHOSTNAME");
     } catch (Exception e) {
        System.out.println("Exception caught loading input data:");
        System.out.println(e);
     }
  }

/**
 * If the input string contains a double backslash, replace it with a
 * single backslash.  For any other part of the string, just use the
 * initial character at the current string positon.
 *
 */
 private static String convertDoubleBackslash(String s) {

   // Null and strings shorter than two characters are returned unchanged, so the index arithmetic
   // below always has at least two characters to work with.
   if (s == null || s.length() < 2)
 	 return s;

   int length = s.length();

   StringBuffer sb = new StringBuffer();
   // The loop stops before the last character. When a pair of backslashes is found, one is kept
   // and i is advanced past the second. For example, "C:" followed by two backslashes and "WAS"
   // becomes "C:" followed by one backslash and "WAS".
   for (int i = 0; i < length - 1; i++) {
     if (s.charAt(i) == '\\' && s.charAt(i+1) == '\\') {
       sb.append(s.charAt(i));
       i++;
     } else
       sb.append(s.charAt(i));
   }

   // Need to look at last character in string if it is not a trailing back slash.
   if (s.charAt(length-1) != '\\' || s.charAt(length-2) != '\\')
   	sb.append(s.charAt(length-1));

   return sb.toString();
}
 
 
}
