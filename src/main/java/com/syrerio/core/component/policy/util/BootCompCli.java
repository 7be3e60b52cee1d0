/*
 * Implements command-line handlers that download components from a depot into a directory, verify
 * them and build the boot list and java.policy files from them. Each public command first calls
 * isAuthorized and then turns its arguments into a Hashtable with parseArgs. It creates a
 * CacheComp on demand, downloads the listed components and verifies them through checkComponents,
 * which retries bad ones. genbootcomp writes temporary files, backs up the live
 * bootList.properties and java.policy, copies the temporaries over the live files and deletes the
 * temporaries in its finally block. downloadcomp and genbootcomp clear the shared cacheComp field
 * when they finish, so each call starts with a fresh CacheComp.
 */
package com.syrerio.core.component.policy.util;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnauthorizedRuntimeException;
import com.syrerio.util.GetOpt;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each public command takes a locale, the argument array, a reader and two writers, and returns a
 * status code. The codes used here are 0 for success, 1 for missing arguments, 2 for download or
 * verification failure and 4 for failure to replace a live file.
 */
public class BootCompCli implements ICliBundle {

  private final static String COPYRIGHT =
	  "\nLicensed Materials - Property of Example Vendor\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Vendor\n";
  
  private static final String sClassRevision =
	  "$Revision: @(#)54 1.1 orb/src/com/syrerio/core/component/policy/util/BootCompCli.java, mm_comp, tks_1.1.0 00/12/11 18:27:25 $";

	/**
	 * Usage text printed by list; each entry is followed by a newline in the output.
	 */
	static private String commands[] =          
	{ "list",		
	  "downloadcomp -f <complist-to-be-download> -o<outdir> -w[overwrite]\n" +
							"  ex: wcmd downloadcomp -f c:/temp/files.txt -o c:/temp",
	  "genbootcomp -l <comp-in-bootlist> -d <comp-in-bootdir> -p <policy-list> \n" +
							 "  ex: wcmd genbootcomp -l c:/temp/inbootlist.txt -d c:/temp/inbootdir.txt -p c:/temp/inpolicyfile.txt "
	};

  /**
   * Preferences node from which getCompDepot reads componentDepots, each depot's URL and the local
   * repositoryDir.
   */
  public final static String MMCD_ROOT = "/com/syrerio/core/mmcd/inventory";
  /**
   * genbootcomp first writes these temporary names and copies them over the live names only after
   * backupFile has saved the current files; deleteTempFiles then removes them.
   */
  private final static String TEMP_JAVA_POLICY = ".java.policy.temp";
  private final static String TEMP_BOOT_LIST = ".bootList.properties.temp";
  private final static String JAVA_POLICY = "java.policy";
  private final static String BOOT_LIST = "bootList.properties";
  /**
   * Keys of the Hashtable built by parseArgs. Each key is filled from one option letter: -p gives
   * IN_POLICYFILE, -l gives IN_BOOTLIST, -d gives IN_BOOTDIR, -f gives FILE_NAME, -o gives
   * OUT_DIR, -c gives COMP_NAME, -u gives DEPOT_URL, -w gives OVER_WRITE, -i gives IN_DIR and -a
   * gives APPEND.
   */
  private final static String IN_POLICYFILE = "IN_POLICYFILE";
  private final static String IN_BOOTLIST = "IN_BOOTLIST";
  private final static String IN_BOOTDIR = "IN_BOOTDIR";
  private final static String FILE_NAME = "FILE_NAME";
  private final static String OUT_DIR = "OUT_DIR";
  private final static String COMP_NAME = "COMP_NAME";
  private final static String DEPOT_URL = "DEPOT_URL";
  private final static String OVER_WRITE = "OVER_WRITE";
  private final static String	IN_DIR = "IN_DIR";
  /**
   * Subdirectory of the orb.baseDir system property; genbootcomp uses it as the output directory
   * when -o is not given.
   */
  private final static String BOOT_DIR = "boot";
  private final static String CACHE_DIR = "cache";
  private final static String APPEND = "APPEND";
  
  private GenJavaPolicyFile genJavaPolicyFile = null;
  /**
   * Created on demand by each command; downloadcomp and genbootcomp set it back to null in their
   * finally blocks.
   */
  private CacheComp cacheComp = null;
  /**
   * Both loggers stay null if the factory throws, so every trace call first checks for null and
   * then asks IGate.isLogging.
   */
  private transient ILogger trace = null;
  private transient ILogger logger = null;
  /**
   * Fixed identity and right checked by isAuthorized; the check does not depend on any argument
   * passed to a command.
   */
  private static ISecurityIdentity secID = new SecurityIdentity(1, "system/services/signOnTargets/KernelService");
  private static AccessRight install = new AccessRight("install");
    // access right

  public BootCompCli()
  {
	// A logger lookup failure is only printed, so construction still succeeds and tracing is
	// simply skipped later.
	try
	{
	  logger = LogManagerFactory.getMessageLogger("orb.BootCompCli");
	  trace = LogManagerFactory.getTraceLogger("orb.BootCompCli");
	}
	catch (Exception e)
	{
	  e.printStackTrace();
	}
  }

  /**
   * Copies dir/srcfile to dir/backup/srcfile.<14-digit timestamp> and creates the backup folder if
   * needed. For example, java.policy becomes backup/java.policy.yyyyMMddHHmmss. The destination
   * path is returned even when the source does not exist and nothing was copied, so callers only
   * learn the intended backup name.
   */
  private String backupFile(String dir, String srcfile) throws Exception
  {
	String backupDir = dir + "/backup";
	File backup = new File(backupDir);

	if ( ! backup.exists() )
	  backup.mkdirs();

	java.util.Date date = new java.util.Date();
	String format = "yyyyMMddHHmmss";
	java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(format);
	String fileDateName = df.format(date);

	String absPath = dir + "/" + srcfile;
	File file = new File(absPath);
	String dest = backupDir + "/" + srcfile + "." + fileDateName;

	if ( file.exists() )
	  CacheComp.copyFile(absPath, dest);

	return dest;
  }

  /*
    return: vector of bad components
  */  
  private Vector checkComponents(String compDir, Vector comps, String depotURL, boolean explode) throws Exception
  {
	// First asks CacheComp which of comps are bad in compDir. Then it runs up to three rounds that
	// download only the bad ones again with overwrite on and check them again. For example, if 2
	// are bad and the first round fixes 1, the next rounds work on just the remaining 1. Whatever
	// is still bad after three rounds is returned, and an empty vector means all passed.
	Vector badCompList = cacheComp.checkComponents(compDir, comps, explode);

	if ( badCompList.size() > 0)  // possible bad components
	{
	  if ( trace != null && ((IGate)trace).isLogging() )
	  {
		trace.text(1L, this, "getbootcomps",
		  "Got some bad components. Trying to download these again (3 times): \n");
		for (int i = 0; i < badCompList.size(); i++)
		  trace.text(1L, this, "getbootcomps",
			"\n " + (String) badCompList.elementAt(i));
	  }
	  int counter = 0;
	  while ( badCompList.size() > 0 && counter < 3)
	  {
		cacheComp.downLoadComp(badCompList, depotURL, compDir, true, explode);
		badCompList = cacheComp.checkComponents(compDir, badCompList, explode);
		counter++;
	  }
	}

	return badCompList;
  }
  
  /**
   * Returns text naming each temporary file it deleted, or an empty string if neither existed. Any
   * exception is replaced by one whose message names both temporary paths.
   */
  private String deleteTempFiles(String outDir) throws Exception
  {
	try 
	{
	  String msg = "";
	  File tempPolicy = new File(outDir + "/" + TEMP_JAVA_POLICY);
	  if ( tempPolicy.exists() )
	  {
		tempPolicy.delete();
		msg += "\nDeleted " + outDir + "/" + TEMP_JAVA_POLICY + "\n";
	  }
	  File tempBootList = new File( outDir + "/" + TEMP_BOOT_LIST);
	  if ( tempBootList.exists() )
	  {
		tempBootList.delete();
		msg += "\nDeleted " + outDir + "/" + TEMP_BOOT_LIST + "\n";
	  }
	  return msg;
	}
	catch (Exception e)
	{
	  throw new Exception("Exception occurred while deleting temp files "
		+ outDir + "/" + TEMP_JAVA_POLICY + " and "
		+ outDir + "/" + TEMP_BOOT_LIST);
	}
  }
  /**
   * Downloads the components listed in the -f file into -o, or into the cache directory by
   * default, and verifies them. -w true allows existing files to be overwritten. The result is
   * written to out in the finally block, so it is printed on every path, including the early
   * return.
   */
  public int downloadcomp(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception
  {
	// Authorization is checked before the try, so an unauthorized caller gets the exception and no
	// output is written.
	isAuthorized();
	Vector compNames = null;
	int rv = 0;
	String msg = "\n";
    String usage = "wcmd downloadcomp -f <complistfile>-o [outdir] -w [over-write]\n" +
		"ex: wcmd downloadcomp -f c:/temp/complist.txt -o c:/temp -w true\n" +
		"ex: wcmd downloadcomp -f c:/temp/complist.txt -w true\n";
    try
    {

	  if ( trace != null && ((IGate)trace).isLogging() )
		trace.entry(0L, this, "downloadcomp");

	  // With no arguments only the usage text is printed and 1 is returned.
	  if (args.length == 0)
	  {
		msg = usage;
		rv = 1;
	  } else
      {
		// parseArgs throws on an unknown or repeated option; the exception propagates, but the
		// finally block still writes msg.
		Hashtable inputs = parseArgs(args, out, usage);
		String compFileName = (String) inputs.get(FILE_NAME);
		String outDir = (String) inputs.get(OUT_DIR);
		String depotURL = (String) inputs.get(DEPOT_URL);
		String overWrite = (String) inputs.get(OVER_WRITE);

		if ( cacheComp == null ) 
		  cacheComp = new CacheComp();

		if ( outDir == null )
		  outDir = CacheComp.getCacheDir();

		if ( trace != null && ((IGate)trace).isLogging() )
		  trace.text(1L, this, "downloadcomp",
			"\nBootCompCli.downloadcomp() input values: \n"
			+ "File: " + compFileName + "\n" 
			+ "OutDir: " + outDir + "\n"
			+ "DepotURL: " + depotURL + "\n"
			+ "OverWrite: " + overWrite);

		// Without -f the result is 1 and the usage text.
		if ( compFileName == null)
		{
		  rv = 1;
		  msg += "No component list is specified";
		  msg += usage;
		} else
		{
		  if ( cacheComp == null) cacheComp = new CacheComp();

		  // compFileName is non-null here, so only a blank name reaches the invalid-name branch,
		  // which returns 2.
		  if (compFileName == null || compFileName.trim().equals("")) 
		  {
			msg += "Invalid component name or file name.";
			rv = 2;
		  } else
		  {
			compNames = CacheComp.readFile(compFileName);
		  }

		  if ( trace != null && ((IGate)trace).isLogging() ) 
		  {
			if ( compNames != null && compNames.size() > 0)
			{
			  int size = compNames.size();
			  trace.text(1L, this, "downloadcomp",
			"There are " + size + " components in list: \n");

			for (int i = 0; i < compNames.size(); i++)
			  trace.text(1L, this, "downloadcomp",
			(String)compNames.elementAt(i));
			} else
			{
			  trace.text(1L, this, "downloadcomp",
				"BootCompCli.downloadcomp(): No component in list");
			}
		  }

		  // If the list file is empty, nothing is downloaded and no "Done" is added, but the
		  // result stays 0.
		  if ( compNames != null && compNames.size() > 0)
		  {
			boolean ov = false;
			// Only the value "true", in any case, turns overwrite on; any other value or a missing
			// -w leaves it off.
			if ( overWrite != null && overWrite.toLowerCase().equals("true"))
			  ov = true;
			cacheComp.downLoadComp(compNames, depotURL, outDir, ov, true);
			Vector badCompList = checkComponents(outDir, compNames, depotURL, true);

			if ( badCompList != null && badCompList.size() > 0)
			{
			  msg += "Can not download the following components:\n"; 
			  Enumeration e = badCompList.elements();
			  while ( e.hasMoreElements() )
				msg +=  " " + (String) e.nextElement() + "\n";
			  rv = 2;
			  // The return still passes through finally, which prints the list of failed
			  // components together with result 2.
			  return rv;
			} else
			  msg += "Done";
		  }
		}
	  }
	} // end try
    finally
    {
	  if (trace != null && ((IGate)trace).isLogging() )
		trace.exit(0L, this, "downloadcomp");

  	  // Clearing cacheComp here means a later command on the same instance builds a new CacheComp.
  	  cacheComp = null;
	  System.gc();
	  out.write(msg);
      out.flush();
    }
    return rv;
  }
  
  /**
   * Normalizes both directories to forward slashes with a trailing slash so the plain
   * concatenations below form valid paths; for example, c:\orb\boot becomes c:/orb/boot/.
   */
  private void genTempBootList(Vector comps, Vector relPaths, String inDir, String outDir) throws Exception 
  {
	String oDir = outDir;
	oDir = oDir.replace('\\', '/');
	if ( ! oDir.endsWith("/"))
	  oDir += "/";

	String absBootListFile = oDir + TEMP_BOOT_LIST;

	String iDir = inDir;
	iDir = iDir.replace('\\', '/');
	if ( ! iDir.endsWith("/"))
	  iDir += "/";

	// Removes any earlier temporary boot list so that a failure below cannot leave a stale one
	// behind.
	File tempFile = new File(absBootListFile);
	if ( tempFile.exists())
	  tempFile.delete();

	if ( trace != null && ((IGate)trace).isLogging() )
	  trace.text(1L, this, "genTemBootList",
		"outDir = " + oDir + "\nTempBootList = " + absBootListFile);

	if (cacheComp == null) cacheComp = new CacheComp();

	/*
	  copy files of relPaths from bootdir to oDir
	*/
	Enumeration e = relPaths.elements();
	String relPath = null;
	String sourceFile = null;
	String destFile = null;
	// Copies each relative path from inDir to the same relative path under outDir.
	while ( e.hasMoreElements() )
	{
	  relPath = (String) e.nextElement();
	  sourceFile = iDir + relPath;
	  destFile = oDir + relPath;
	  if ( trace != null && ((IGate)trace).isLogging() )
		trace.text(1L, this, "genTemBootList",
		  "source = " + sourceFile + "\ndest = " + destFile);
	  CacheComp.copyFile(sourceFile, destFile);
	}

	Vector badCompList = cacheComp.checkComponents(oDir, comps, true);

	if ( badCompList  != null && badCompList.size() > 0 )  // possible bad components
	{
	  if ( trace != null && ((IGate)trace).isLogging() )
	  {
		trace.text(1L, this, "genTemBootList",
		  "Got some bad components while copying from " + iDir + " to " + oDir);
		for (int i = 0; i < badCompList.size(); i++)
		  trace.text(1L, this, "genTemBootList",
			"\n " + (String) badCompList.elementAt(i));
	  }
	}

	// The temporary boot list, containing the relative paths, is written only if every component
	// checks out in the output directory; otherwise an exception lists each bad path and no file
	// is written.
	if ( badCompList.size() == 0) // no bad component
	{
	  CacheComp.writeToFile(relPaths, oDir, TEMP_BOOT_LIST);
	} else
	{
	  String msg = "These components could be bad:";
	  for ( int i = 0; i < badCompList.size(); i++)
		msg += "\n" + oDir  + (String) badCompList.elementAt(i);

	  msg +=  "\nFailed to generate " + absBootListFile;
	  throw new Exception(msg);
	}
  }

  /**
   * Downloads the -l boot components and the -d other components, verifies both, and then, if -l
   * or -p was given, creates the boot list and policy files. It backs up the live files and
   * replaces them. The finally block always deletes the temporary files, appends "Done" and writes
   * the whole message.
   */
  public int genbootcomp(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception
  {
	int rv = 0;
	String outDir = null;
	String msg = "\n";
    String usage = "\ngenbootcomp -l <file-contains-bootlist-comp> -d <file-contains-comp-in-bootdir> -p <file-contains-comp-in-java.policy>\n"
	  + "  ex: wcmd genbootcom -l c:/temp/inbootlist.txt -d c:/temp/inbootdir.txt -p c:/temp/inpolicyfile.txt \n";
    isAuthorized();
	try {
	  if ( trace != null && ((IGate)trace).isLogging() )
		trace.entry(0L, this, "genbootcomp");

	  // With no arguments only the usage text and "Done" are printed; outDir is still null, so no
	  // temporary files are deleted.
	  if ( args.length == 0)
	  {
		rv = 1;
		msg = usage;
		return rv;
	  }
    
	  // Requires the orb.baseDir system property; its boot subdirectory is the default output
	  // directory.
	  String orbDir = System.getProperty("orb.baseDir");
	  orbDir = orbDir.replace('\\', '/');

	  Hashtable inputs = parseArgs(args, out, usage);

	  String inBootList = (String) inputs.get(IN_BOOTLIST);
	  String inBootDir = (String) inputs.get(IN_BOOTDIR);
	  outDir = (String) inputs.get(OUT_DIR);
	  String depotURL = (String) inputs.get(DEPOT_URL);
	  String overWrite = (String) inputs.get(OVER_WRITE);
	  String inPolicyFile = (String) inputs.get(IN_POLICYFILE);

	  String bootDir = null;

    // inBootList is the input component list which contains list of file in boot list

	  boolean ov = false;
	  if ((overWrite != null) && (overWrite.toLowerCase().equals("true")))
     	ov = true;

	  if ( trace != null && ((IGate)trace).isLogging() )
		trace.text(1L, this, "genbootcomp",
		  "BootCompCli.genbootcomp(): Input values:\n"
		  + "inbootlist: " + inBootList + "\n"
		  + "inbootdir: " + inBootDir + "\n"
		  + "OutDir: " + outDir + "\n"
		  + "DepotURL: " + depotURL);

	  bootDir = orbDir + "/" + BOOT_DIR;
	  if (outDir == null)
		outDir = bootDir;

	  if ( cacheComp == null ) cacheComp = new CacheComp();

	  Vector relPaths = null;
	  Vector compsInBootList = null;
	  Vector badCompBootList = null;	  // should include bad components only

	  Vector compsInBootDir = null;
	  Vector badCompBootDir = null;	  // should include bad components only
      
	  // Boot-list components are downloaded exploded, and the relative paths returned by
	  // downloadLomp are kept for the boot list. A 10-second pause comes before checkComponents
	  // retries any bad components.
	  if ( inBootList != null ) // download boot component to boot dir
	  {
		compsInBootList = CacheComp.readFile(inBootList);
		out.write("Downloading boot components...\n");
		out.flush();
		relPaths = cacheComp.downLoadComp(compsInBootList, depotURL, outDir, ov, true);
		out.write("Checking downloaded components...\n");
		out.flush();
		Thread.sleep(10000);
		badCompBootList = checkComponents(outDir, compsInBootList, depotURL, true);
	  }
      
	  // The -d components are downloaded and checked with explode false, and their paths are not
	  // recorded, so they never appear in the boot list.
	  if ( inBootDir != null )
	  {
		out.write("Downloading other components...\n");
		out.flush();
		compsInBootDir = CacheComp.readFile(inBootDir);
		cacheComp.downLoadComp(compsInBootDir, depotURL, outDir, ov, false);
		out.write("Checking downloaded components...\n");
		out.flush();
		Thread.sleep(10000);
		badCompBootDir = checkComponents(outDir, compsInBootDir, depotURL, false);
	  }

	  // If either group still has bad components after the retries, they are listed and the method
	  // returns before any file is generated or replaced.
	  if ( (badCompBootList != null && badCompBootList.size() > 0) // possible bad components
		|| (badCompBootDir  != null && badCompBootDir.size() > 0)
	  )
	  {
		Enumeration names = null;
		String compName = null;

		msg += "Unable to get the following components after 3 tries. Please check the cache and depot.\n";

		if (badCompBootList != null)
		{
		  names = badCompBootList.elements();
		  compName = null;
		  while ( names.hasMoreElements() )
		  {
			compName = (String) names.nextElement();
			msg +=  compName + "\n";
		  }
		}

		if (badCompBootDir != null)
		{
		  names = badCompBootDir.elements();
		  compName = null;
		  while ( names.hasMoreElements() )
		  {
			compName = (String) names.nextElement();
			msg +=  compName + "\n";
		  }
		}

		return rv;
	  }

	  if ( inPolicyFile != null || inBootList != null )
	  {
		try
		{
		  String bootListBak = null;
		  String policyBak = null;

		  // generate bootlist
		  if ( inBootList != null && badCompBootList != null && badCompBootList.size() == 0) 
		  {
			CacheComp.writeToFile(relPaths, outDir, TEMP_BOOT_LIST);
			out.write("Created " + outDir + "/" + TEMP_BOOT_LIST + "\n");
			out.flush();
			bootListBak = backupFile(outDir, BOOT_LIST);
			Thread.sleep(10000);
			out.write("Created " + bootListBak + "\n");
			out.flush();

		  }

		  // generate policy file
	      if (genJavaPolicyFile != null) genJavaPolicyFile = new GenJavaPolicyFile();

		  // Builds the temporary policy from the -p list against outDir. The third argument is the
		  // one genjavapolicy fills from -a, and it is false here. The live java.policy is backed
		  // up afterwards.
		  if ( inPolicyFile != null )
		  {
			String outPolicyFile = outDir + "/" + TEMP_JAVA_POLICY;
			GenJavaPolicyFile.generatePolicyFile(inPolicyFile, outDir + "/", false, outPolicyFile, null);
			out.write("Created " + outDir + "/" + TEMP_JAVA_POLICY + "\n");
			out.flush();
			policyBak = backupFile(outDir, JAVA_POLICY);
			Thread.sleep(10000);
			out.write("Created " + policyBak + "\n");
			out.flush();
		  }

		  // The live boot list is replaced only after a backup was attempted. If the replacement
		  // fails, the result is 4 and the message points to the backup to rename by hand, because
		  // makeBootListAvailable deletes the live file before copying.
		  try
		  {
			if (inBootList != null && badCompBootList != null 
				&& badCompBootList.size() == 0 && bootListBak != null)
			{
			  msg = makeBootListAvailable(outDir);
			  out.write(msg);
			  out.flush();
			  msg = "";
			}
		  } catch (Exception ex)
		  {
				msg += ex.getMessage();
				msg += "\nNeed to rename the file " + bootListBak + "to " 
				  + outDir + "/" + BOOT_LIST + "\n";
				rv = 4;
				return rv;
		  }

		  // Same replacement step for java.policy; a failure gives 4 and names the policy backup.
		  try
		  {
			if ( inPolicyFile != null && policyBak != null) 
			{
			  msg = makePolicyFileAvailable(outDir);
			  out.write(msg);
			  out.flush();
			}
		  } catch (Exception ex)
		  {
				msg += ex.getMessage();
				msg += "\nNeed to rename the file " + policyBak + "to " 
				  + outDir + "/" + JAVA_POLICY + "\n";
				rv = 4;
	return rv;
		  }
		} catch (Exception ex)
		{
		  msg += ex.getMessage();
		  rv = 4;
	  return rv;
		}
	  }
	} // end try
	
   finally
   {
	 // Runs on every path, including the early returns, so the temporary files are removed
	 // whenever an output directory was determined.
	 if ( outDir != null)
	   msg += deleteTempFiles(outDir);

	 if (trace != null && ((IGate)trace).isLogging() )
	   trace.exit(0L, this, "downloadcomp");

	 msg += "Done";
	 cacheComp = null;
	 System.gc();
	 out.write(msg);
     out.flush();
   }
   return rv;
  }

  /**
   * Downloads the components listed in -f from the -u depot into the cache directory with
   * overwrite and explode on, then generates a policy file from that list against the cache. Here
   * -o is the full path of the output policy file, not a directory.
   */
  public int genjavapolicy(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception
  {
	int rv = 0;
	String msg = "\n";
    String usage = "\ngenjavapolicy -f<file-list> -u <depot-url> -o<out-policy-file> -a <append>\n"
	  + "  ex: wcmd genjavapolicy -f c:/complist.txt -u file://depothost.example/Repository -o c:/temp/java.policy -a true \n";
    isAuthorized();

	if ( args.length == 0)
	{
	  rv = 1;
	  msg = usage;
	} else
	{
	  Hashtable inputs = parseArgs(args, out, usage);

	  String fileName = (String) inputs.get(FILE_NAME);
	  String depotURL = (String) inputs.get(DEPOT_URL);
	  String javaPolicyFile = (String) inputs.get(OUT_DIR);
	
	  // Appending is the default; only -a false, ignoring case and surrounding spaces, turns it
	  // off.
	  boolean append = true;	  
	  String app = (String) inputs.get(APPEND);
	  if ( app != null && app.trim().toLowerCase().equals("false"))
		append = false;

	  // -f, -u and -o are all required, and they are checked in that order, so only the first
	  // missing one is reported.
	  if (fileName == null)
		msg += "Components files is not specifed";
	  else if (depotURL == null)
		msg += "Component depot is not specified";
	  else if (javaPolicyFile == null)
		msg += "The absolute path of output java.policy file is not specified";
	  else
	  {
		if (cacheComp == null) cacheComp = new CacheComp();
		Vector comps = CacheComp.readFile(fileName);
		String cacheDir = CacheComp.getCacheDir();
		cacheComp.downLoadComp(comps, depotURL, cacheDir, true, true);

		if (genJavaPolicyFile == null) genJavaPolicyFile = new GenJavaPolicyFile();

		GenJavaPolicyFile.generatePolicyFile(fileName, cacheDir, append, javaPolicyFile, null);
	  }
	}
    return rv;
  }

  /**
   * Looks up the access manager under the name AccessManager. It returns null and writes a
   * not-found message both when the lookup returns nothing and when it throws.
   */
  protected IAccessManager getAccessManager(Writer out) throws Exception {

	  String msg = "";
	  IAccessManager accMgr = null;
	  try {
		  accMgr = (IAccessManager) Directory.lookup("AccessManager");
		  if (accMgr == null)
		  {
	        msg += "AccessManager not found.\n";
			out.write(msg);
		  }
	  } catch (Exception e) {
		  msg += "AccessManager not found\n";
		  out.write(msg);
	  }
	  return accMgr;
  }

  /**
   * Uses only the first entry of the semicolon-separated componentDepots value and reads that
   * depot's URL from the node named by the entry under MMCD_ROOT. If the entry equals this ORB's
   * own oid, the local repositoryDir is used instead, prefixed with file: when needed. For
   * example, with componentDepots "orbA;orbB" on ORB orbA and repositoryDir /repo, the result is
   * file:/repo.
   */
  protected String getCompDepot() throws Exception
  {
	  Preferences pref  = ExtendedPreferences.forName(MMCD_ROOT);
	  String compDepots = pref.get("componentDepots", null);
	  if (compDepots == null)
		throw new Exception ("Can not find any component depot from config");
	  
	  String sd = null;
	  String cdURL = null;
	  StringTokenizer cds = new StringTokenizer(compDepots,";");
	  Preferences cdURLPref = null;
	  ORBOid currentOrbOid = null;

	  if ( cds.hasMoreElements() )
	  {
		sd = cds.nextToken();
		cdURLPref = ExtendedPreferences.forName(sd, MMCD_ROOT);
		cdURL = cdURLPref.get("URL", null);
		currentOrbOid = Orb.getOid();
		if (currentOrbOid.toString().trim().equals(sd))
		{
		  cdURLPref = ExtendedPreferences.forName(MMCD_ROOT);
		  cdURL = cdURLPref.get("repositoryDir", null);
		  if ( ! cdURL.startsWith("file:") )
			cdURL = "file:" + cdURL;
		}
		return cdURL;
	  } else
		throw new Exception ("Can not find any component depot from config");
	  
  }

  /**
   * All failures are swallowed, including a null access manager, which makes the call throw inside
   * the try. Any case that leaves comp null writes a not-found message and returns null.
   */
  protected IComponent getComponent(String name, String version,
	  Writer out) throws Exception {
	  
	  IComponent comp = null;
	  String msg = "";
	  try {
		  IAccessManager accMgr = getAccessManager(out);
	      comp = (IComponent) accMgr.getComponent(name, version);

	   }
	   catch (Exception e)
	   {}
	   if (comp == null)
	   {
		   msg += "Component " + name + " version " + version + " not found\n";
		   out.write(msg);
	   }

	   return comp;
  }

  /**
    Test the caller is authorized the install authority.
	@exception UnauthorizedRuntimeException If authority fails.
  **/
  public static void isAuthorized() throws Exception {
	// The check uses the static identity secID and the install right; a refusal throws
	// UnauthorizedRuntimeException with key Common_Unauthorized.
	if (!SecurityServiceManager.isAuthorized(install, secID))
	  throw new UnauthorizedRuntimeException(
		"Common_Unauthorized", secID, install, null);
  }

  /**
   * Prints every usage entry from commands, each followed by a newline, and always returns 0.
   */
  public int list(Locale locale, String args[], Reader in, Writer out, Writer err) throws Exception {
	int rv = 0;
	String msg = "";
	try { 
	  for ( int i = 0; i < commands.length; i++)
		msg += commands[i].concat("\n");
	} catch (Exception e)
	{ 
	  msg += e.getMessage();
	}
	out.write(msg);
	out.flush();
    return rv;
  }

  /**
   * Deletes the live bootList.properties before copying the temporary file over it. If the
   * temporary file is missing, the live file is gone and an empty message is returned, leaving the
   * backup as the only copy. Any failure is rethrown with the source and target paths.
   */
  private String makeBootListAvailable(String outDir) throws Exception
  {

	try
	{
	  String msg = "";
	  File currentBootList = new File(outDir + "/" + BOOT_LIST);
	  if ( currentBootList.exists() )
		currentBootList.delete();

	  File temp = new File( outDir + "/" + TEMP_BOOT_LIST);
	  if ( temp.exists() )
	  {
		CacheComp.copyFile(outDir + "/" + TEMP_BOOT_LIST, outDir + "/" + BOOT_LIST);
		msg = "Created " + outDir + "/" + BOOT_LIST + "\n";
	  }
	  return msg;
	} catch (Exception e)
	{
	  throw new Exception("Exception occurred while copying file from "
		+ outDir + "/" + TEMP_BOOT_LIST + " to " + 
		outDir + "/" + BOOT_LIST);
	}
  }

  /**
   * Same delete-then-copy step for java.policy and its temporary file, with the same result when
   * the temporary file is missing and the same rethrow on failure.
   */
  private String makePolicyFileAvailable(String outDir) throws Exception
  {

	try
	{
	  String msg = "";
	  File currentPolicyFile = new File(outDir + "/" + JAVA_POLICY);
	  if ( currentPolicyFile.exists() )
		currentPolicyFile.delete();

	  File temp = new File( outDir + "/" + TEMP_JAVA_POLICY);

	  if ( temp.exists() )
	  {
		CacheComp.copyFile(outDir + "/" + TEMP_JAVA_POLICY, outDir + "/" + JAVA_POLICY);
		msg = "Created " + outDir + "/" + JAVA_POLICY + "\n";
	  }
	  return msg;
	} catch (Exception e) 
	{
	  throw new Exception("Exception occurred while copying file from "
		+ outDir + "/" + TEMP_JAVA_POLICY + " to " + 
		outDir + "/" + JAVA_POLICY);
	}
  }

  /**
   * Maps each option letter to its key. Each option may appear once; a repeat or an unknown letter
   * marks the input bad, stops parsing, prints the message and throws. Options not given are
   * simply absent, so callers read them as null.
   */
  private Hashtable parseArgs(String args[], Writer out, String usage) throws Exception
  {
	Hashtable inputValues = new Hashtable(10);
	String msg = "\n";
	boolean badValue = false;

	try { 
	  if (args.length == 0)
	  {
		badValue = true;
		msg += usage;
	  } else{
	          // Letters followed by a colon are the ones whose value is read with optArgGet. z has
	          // no colon and no case, so it falls to default and is rejected.
	          GetOpt options = new GetOpt( args,"a:c:f:i:o:p:u:w:l:d:z");
              int opt;
              // Parsing stops at the first bad option, so later options are never read.
              while (((opt = options.getopt()) != -1) && (!badValue))
              {
                  switch(opt)
                  {
					case 'a': { 
					    if ( ! inputValues.containsKey(APPEND) )
							inputValues.put(APPEND, options.optArgGet());
				      	else  badValue = true;
					    break;
					  }
					case 'c': {
						if ( ! inputValues.containsKey(COMP_NAME) )
						  inputValues.put(COMP_NAME, options.optArgGet());
						else  badValue = true;
						break;
					  }
					case 'd': { 
					    if ( ! inputValues.containsKey(IN_BOOTDIR) )
							inputValues.put(IN_BOOTDIR, options.optArgGet());
				      	else  badValue = true;
					    break;
					  }
					case 'f': { 
					    if ( ! inputValues.containsKey(FILE_NAME) )
							inputValues.put(FILE_NAME, options.optArgGet());
				      	else  badValue = true;
					    break;
					  }
					case 'i': { 
					    if ( ! inputValues.containsKey(IN_DIR) )
							inputValues.put(IN_DIR, options.optArgGet());
					    else  badValue = true;
					    break;
					  }
					case 'l': { 
					    if ( ! inputValues.containsKey(IN_BOOTLIST) )
							inputValues.put(IN_BOOTLIST, options.optArgGet());
				      	else  badValue = true;
					    break;
					  }
					case 'o': { 
					    if ( ! inputValues.containsKey(OUT_DIR) )
							inputValues.put(OUT_DIR, options.optArgGet());
				      	else   badValue = true;
					    break;
					  }
					case 'p': { 
					    if ( ! inputValues.containsKey(IN_POLICYFILE) )
							inputValues.put(IN_POLICYFILE, options.optArgGet());
				      	else  badValue = true;
					    break;
					  }
					case 'u': { 
					    if ( ! inputValues.containsKey(DEPOT_URL) )
							inputValues.put(DEPOT_URL, options.optArgGet());
					    else  badValue = true;
					    break;
					  }
					case 'w': { 
					    if ( ! inputValues.containsKey(OVER_WRITE) )
							inputValues.put(OVER_WRITE, options.optArgGet());
				      	else  badValue = true;
					    break;
					  }
					default: { 
						badValue = true;
						break;
					  }
                  }
				  // opt is an int, so the message shows the character code; for example, giving -f
				  // twice prints "Invalid option: 102".
				  if ( badValue )
					msg += "Invalid option: " + opt;
              }
	  }
	} catch (Throwable e)
	{
	  // errors while reading the options are ignored; the values read so far are used
	}

	// msg still equal to its initial newline means no error text was added, so nothing is printed.
	if ( ! msg.equals("\n"))
	{
	  out.write(msg);
	  out.flush();
	}

	if (badValue)
	  throw new Exception("invalid input arguments");

	return inputValues;
  }
}
