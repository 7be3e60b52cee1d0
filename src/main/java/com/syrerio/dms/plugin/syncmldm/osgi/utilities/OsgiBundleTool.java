/*
 * Reads an OSGi bundle jar from a URL, turns its manifest headers and optional resource file into
 * an OSGiBundleInfo, and stores that as a software package. The command-line path runs main, then
 * performMainProcessing, which parses flags and calls fetchAndParse, then the inherited
 * createSoftwareForDeviceClassNames. fetchAndParse keeps the parsed bundle in the instance field
 * osgiBundleInfo and fills the inherited softwarePackageInfo map. Both createSoftware methods read
 * that state, so fetchAndParse must succeed first on the same instance. fetchBundleInfoFromURL
 * does the network and archive work, then hands the collected headers to the package, service and
 * manifest parsers.
 */
package com.syrerio.dms.plugin.syncmldm.osgi.utilities;

import com.syrerio.dms.dmapi.DM_Software_Validate;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.SoftwareTypePackageParser;
import com.syrerio.dms.plugin.base.URLKeywordParser;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleInfo;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiPackage;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiService;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiVersionRange;
import com.syrerio.dms.plugin.syncmldm.osgi.PrereqsCouldNotBeResolvedException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * A SoftwareTypePackageParser for OSGi bundles; every failure reaching a public entry point is
 * rethrown as a DeviceManagementException keyed by EX_ERROR_OSGIBUNDLETOOL.
 */
public class OsgiBundleTool extends SoftwareTypePackageParser
{
  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

   /**
    * Message bundle name passed with each key below when a DeviceManagementException is built.
    */
   public static final String MSG_FILE = "com.syrerio.dms.plugin.syncmldm.osgi.OSGiSyncMLDMMsgs";
   public static final String EX_ERROR_OSGIBUNDLETOOL = "EX_ERROR_OSGIBUNDLETOOL";
   public static final String EX_ERROR_MANIFEST = "EX_ERROR_MANIFEST";
   public static final String EX_ERROR_JARFILE = "EX_ERROR_JARFILE";
   public static final String EX_NOT_NATIVE_BUNDLE = "EX_NOT_NATIVE_BUNDLE";
   /**
    * Matched case-insensitively as a substring of the software type name to mark a package as
    * native software.
    */
   public static final String NATIVE_SOFTWARE_TYPE_INDICATOR = "native";
   /**
    * A native bundle passes validateNativeBundle only when its Bundle-Activator header starts with
    * this prefix.
    */
   public static final String NATIVE_BUNDLE_ACTIVATOR_PACKAGE_NAME = "com.ibm.osg.service.deviceagent.nativeinstall";
   public static final String BUNDLE_ACTIVACTOR_HEADER = "Bundle-Activator";
   /**
    * Copied from OSGiBundleInfo when the class loads; together with the next flag they decide
    * whether native bundles are validated and which headers are parsed.
    */
   public static final boolean SKIP_NATIVE_SW_VALIDATION = OSGiBundleInfo.SKIP_NATIVE_SW_VALIDATION;
   public static final boolean RFC_70_SUPPORTED = OSGiBundleInfo.RFC_70_SUPPORTED;


   /**
    * Used both in the usage text and as the software type when no -t flag is given.
    */
   protected String getExpectedTypeOfPackage()
   {
      return "OSGiBundle";
   }

  /**
   * Static, so one setting applies to every instance; when true, fetchBundleInfoFromURL skips the
   * checksum download and leaves the bundle checksum unset.
   */
  private static boolean disableOSGiChecksumsOnBundleRegistrationAndDownload=false;
  public static void setDisableOSGiChecksumsOnBundleRegistrationAndDownload(boolean disable)
  {
    disableOSGiChecksumsOnBundleRegistrationAndDownload = disable;
  }
  public static boolean getDisableOSGiChecksumsOnBundleRegistrationAndDownload()
  {
  return disableOSGiChecksumsOnBundleRegistrationAndDownload;
  }
  /**
   * Null until fetchAndParse succeeds; the createSoftware methods pass it on to the database layer
   * as it is.
   */
  private OSGiBundleInfo osgiBundleInfo = null;
   public static void main(String[] argv)
   {
      OsgiBundleTool osgiBundleTool  = new OsgiBundleTool();
      osgiBundleTool.performMainProcessing(argv);
   }

   /**
    * Expects the bundle URL first, then flags of the form "-x" each followed by one or more
    * values; for example "url -u admin -d A B" gives userID "admin" and device classes [A, B]. Any
    * exception is printed and logged and the process exits with status 2.
    */
   protected void performMainProcessing(String[] argv)
   {
      try
      {
         // Two or fewer arguments, such as "url -t" with no value, print the usage and exit with
         // status 1.
         if (argv.length <= 2)
         {
            System.err.println(this.getClass().getName() + " <url of " + getExpectedTypeOfPackage() +" on application server> <-t softwareType> <-u userID> <-p password> <-d names of device classes to which package applies>");
            System.exit(1);
         }


	 urlOfSoftwarePackage = new java.net.URL(argv[0]);
	 String userID = null;
	 String password = null;
	 String softwareType = getExpectedTypeOfPackage();


	 // Values of repeated -d flags are appended, so "-d A -d B" gives [A, B].
	 ArrayList deviceClassNames = new ArrayList();

	 String argument = null;
	 char command;

 	 for (int argumentNumber = 1; argumentNumber < argv.length; argumentNumber++)
         {
            DMRASTraceLogger.debug(this,"performMainProcessing",3,"Argument number =" + argumentNumber);
            argument = argv[argumentNumber];
            DMRASTraceLogger.debug(this,"performMainProcessing",3,"Argument ="+argument);
            // A token that is not a dash plus one character, such as a value with no flag before
            // it or "--u", stops the run with an exception.
            if (argument.startsWith("-") == true && argument.length() == 2)
            {
               argument.toLowerCase();
               command = argument.charAt(1);

	       ArrayList commandArguments = new ArrayList();

	       // Consumes every following token up to the next one that starts with "-", moving
	       // argumentNumber to the last value taken so the outer loop resumes at the next flag; a
	       // value that itself starts with "-" cannot be passed.
	       for (int commandArgumentNumber = argumentNumber+1; commandArgumentNumber < argv.length; commandArgumentNumber++)
	       {
                  String commandArgument = argv[commandArgumentNumber];
                  if (commandArgument.startsWith("-"))
                  {
		     break;
		  }
		  commandArguments.add(commandArgument);
		  DMRASTraceLogger.debug(this,"performMainProcessing",3,"Adding commandArgument " + commandArgument);
                  argumentNumber = commandArgumentNumber;
	       }
  	       // A flag with no values, such as a trailing "-p", is rejected.
  	       if (commandArguments.isEmpty() == true)
	       {
  		  throw new Exception("AHH - ENTER COMMAND ARGUMENT for command " + command);
	       }

	       // For t, p and u only the first value is used and extra values are dropped; any other
	       // letter is accepted and its values are ignored, since there is no default case.
	       switch (command)
	       {
  		  case 't':
	          {
		     softwareType = (String)commandArguments.get(0);
		     break;
		  }
		  case 'p':
		  {
		     password = (String)commandArguments.get(0);
		     break;
		  }
		  case 'u':
		  {
		     userID = (String)commandArguments.get(0);
		     break;
 	          }
		  case 'd':
		  {
		     deviceClassNames.addAll(commandArguments);
		     break;
		  }
   	       }
            }
            else
            {
               throw new Exception("InvalidArgument "+argument);
            }
         }

	 StringBuffer sb = new StringBuffer();
         sb.append("\nSoftwareType = "+softwareType);
	 sb.append("\nURL =" +urlOfSoftwarePackage);
         sb.append("\nDeviceClassNames = "+deviceClassNames);
	 sb.append("\nUserID = "+userID);
         // The password is logged only as a mask, or as null when none was given.
         sb.append("\npassword = "+(password == null ? null : "********"));
	 DMRASTraceLogger.debug(this,"performMainProcessing",3,sb.toString());
         fetchAndParse(softwareType, urlOfSoftwarePackage, userID, password);
         HashMap updatedValues = new HashMap();
         // An empty map is passed here, so no changed values accompany the device class names.
         createSoftwareForDeviceClassNames(updatedValues, deviceClassNames);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         DMRASTraceLogger.exception( this, "performMainProcessing", 3, e);
         System.exit(2);
      }

   }

   /**
    * Strips substitution keys from the URL, lets the inherited helper add the user ID and password
    * as needed, parses the bundle and then publishes its name, version, description, all headers
    * and the type into softwarePackageInfo, which is returned.
    */
   public HashMap fetchAndParse(String softwareTypeName, java.net.URL theUrlOfSoftwarePackage, String userID, String password)
   throws DeviceManagementException
   {
      DMRASTraceLogger.entry(this,"fetchAndParse",3);

      urlOfSoftwarePackage = theUrlOfSoftwarePackage;
      try
      {
         URL urlToFetch = generateURLWithUserAuthenticationInformationAsNeeded(new URL(URLKeywordParser.removeSubstitutionKeys(theUrlOfSoftwarePackage.toString())),userID,password);
         osgiBundleInfo = fetchBundleInfoFromURL(urlToFetch,softwareTypeName);
         softwarePackageInfo.put("SW_NAME", osgiBundleInfo.getBundleName());
         // Null when the manifest has no Bundle-Version, unless the URL fallback in
         // fetchBundleInfoFromURL forced "0.0.0".
         softwarePackageInfo.put("SW_VERSION", osgiBundleInfo.getGeneralAttributes().get("Bundle-Version"));
         softwarePackageInfo.put("SW_DESCRIPTION", osgiBundleInfo.getGeneralAttributes().get("Bundle-Description"));
         softwarePackageInfo.put("ERROR_MESSAGE", "");
         softwarePackageInfo.put("ADDITIONAL_INFO", osgiBundleInfo.getGeneralAttributes().toString());
         softwarePackageInfo.put("SW_TYPE", softwareTypeName);
	 DMRASTraceLogger.debug(this,"fetchAndParse",3,"softwarePackageInfo = " + softwarePackageInfo);
      }
      catch(Exception e)
      {
         DMRASTraceLogger.exception( this, "fetchAndParse", 3, e);
         // Any failure, including a non-native bundle under a native type, reaches the caller only
         // in this wrapped form.
         throw new DeviceManagementException( EX_ERROR_OSGIBUNDLETOOL, MSG_FILE, "fetchAndParse", e);
      }
       return softwarePackageInfo;
   }


   /**
    * Merges caller changes into softwarePackageInfo, takes a changed SW_URL if present, validates
    * inputValues for a SOFTWARE insert and stores the bundle against the given job class IDs; it
    * needs a prior fetchAndParse on this instance.
    */
   public Long createSoftware(HashMap inputValues, ArrayList jobClassIDs)
   throws DeviceManagementException
   {
      DMRASTraceLogger.entry(this,"createSoftware",3);
      Long returnValue = null;

      // Get user changed values
      super.updateSoftwarePackageInfoWithChangedValues(inputValues);

      // Retrieve the URL from the user, if it's been changed
      try
      {
	 // A malformed SW_URL string falls to the empty catch below, which keeps the URL from
	 // fetchAndParse.
	 if (softwarePackageInfo.get("SW_URL") != null &&
	     softwarePackageInfo.get("SW_URL") instanceof String )
         {
            urlOfSoftwarePackage = new URL((String)softwarePackageInfo.get("SW_URL"));
         }
      }
      catch (Exception e) {}

      try
      {
         // call into validator which will throw a DeviceManagementException if invalid,
    	 // otherwise returns
	 DM_Software_Validate swVal = new DM_Software_Validate();
	 // Validation looks at inputValues as passed in, not at the merged softwarePackageInfo.
	 swVal.validateInsert("SOFTWARE", inputValues);

         returnValue = storeBundleInfoInDatabase(osgiBundleInfo, jobClassIDs, (String)softwarePackageInfo.get("SW_NAME"),
         (String)softwarePackageInfo.get("SW_VERSION"), (String)softwarePackageInfo.get("SW_DESCRIPTION"), urlOfSoftwarePackage, (String)softwarePackageInfo.get("SW_TYPE"));
      }
      catch(Exception e)
      {
         DMRASTraceLogger.exception( this, "createSoftware", 3, e);
         throw new DeviceManagementException( EX_ERROR_OSGIBUNDLETOOL, MSG_FILE, "storeBundleInfoInDatabase", e);
      }
      return returnValue;
   }

   /**
    * Stores against device values and a device attribute; unlike the public variant it neither
    * rereads SW_URL nor runs the insert validator.
    */
   protected Long createSoftware(HashMap updatedValues, ArrayList deviceValues, String deviceAttribute)
   throws DeviceManagementException
   {
      DMRASTraceLogger.debug(this,"createSoftware",3,"");
      Long returnValue = null;

      // Update the package information with values the user may have changed
      super.updateSoftwarePackageInfoWithChangedValues(updatedValues);

      // Store the bundle information in the database
      try
      {
         returnValue = storeBundleInfoInDatabase(osgiBundleInfo, deviceValues, deviceAttribute, (String)softwarePackageInfo.get("SW_NAME"),
         (String)softwarePackageInfo.get("SW_VERSION"), (String)softwarePackageInfo.get("SW_DESCRIPTION"), urlOfSoftwarePackage, (String)softwarePackageInfo.get("SW_TYPE"));
      }
      catch(Exception e)
      {
         DMRASTraceLogger.exception( this, "createSoftware", 3, e);
         throw new DeviceManagementException( EX_ERROR_OSGIBUNDLETOOL, MSG_FILE, "storeBundleInfoInDatabase", e);
      }
      return returnValue;
   }

   private static final char[] hexdigits =
   {
   '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'
   };

   /**
    * Writes two uppercase hex digits per byte, high nibble first: byte 0xA7 (-89 as a Java byte)
    * gives (b >> 4) & 15 = 10, so 'A', and b & 15 = 7, so "A7". The mask drops the sign bits a
    * negative byte keeps after the shift. An empty array gives an empty string.
    */
   public static String toHexString(byte[] data)
   {
   char[] value = new char[data.length * 2];
   for (int i = 0; i < data.length; i++)
   {
   byte b = data[i];
   value[i*2]       = hexdigits[(b >> 0x4) & 15];
   value[(i*2) + 1] = hexdigits[(b & 15)];
   }
   return new String(value);
   }
/**
 * Returns normally only for the native activator prefix; otherwise it throws EX_NOT_NATIVE_BUNDLE
 * naming the activator found, or "null" when the header is absent.
 */
private void validateNativeBundle(OSGiBundleInfo bundleInfo) throws Exception
{
String bundleActivactor = (String)(bundleInfo.getGeneralAttributes()).get(BUNDLE_ACTIVACTOR_HEADER);
if (bundleActivactor != null && bundleActivactor.trim().startsWith(NATIVE_BUNDLE_ACTIVATOR_PACKAGE_NAME))
{
  return;
}
throw new DeviceManagementException( EX_NOT_NATIVE_BUNDLE, MSG_FILE, ""+bundleActivactor,NATIVE_BUNDLE_ACTIVATOR_PACKAGE_NAME,null);
}

 protected OSGiBundleInfo fetchBundleInfoFromURL(URL urlOfBundle)
    throws Exception
    {
    // An empty type name never contains the native indicator, so this overload always treats the
    // bundle as non-native.
    return fetchBundleInfoFromURL(urlOfBundle, "");
    }
   protected OSGiBundleInfo fetchBundleInfoFromURL(URL urlOfBundle, String softwareTypeName)
      throws Exception
   {
      DMRASTraceLogger.debug(this,"fetchBundleInfoFromURL",3,"Look at it go");
      OSGiBundleInfo osgiBundleInfo = new OSGiBundleInfo();
      // The "jar:<url>!/" form makes the connection expose the whole archive rather than one
      // entry.
      URL u = new URL("jar", "", urlOfBundle+"!/");
      JarURLConnection uc = (JarURLConnection)u.openConnection();
      uc.setAllowUserInteraction(true);
      // Turning caches off makes getJarFile fetch the archive again instead of reusing an earlier
      // copy.
      uc.setUseCaches(false);

      JarFile jarFile  = null;

  try
  {

      if (!disableOSGiChecksumsOnBundleRegistrationAndDownload)
       {
      // The checksum is read through a separate plain connection, so with checksums on the bundle
      // is downloaded twice.
      URLConnection urlConnection = urlOfBundle.openConnection();
    {
      DigestInputStream digestInputStream =null;
    // Any failure in this block is printed and swallowed, leaving the checksum unset while parsing
    // goes on.
    try
     {

            // The buffer size only sets the read chunk; the digest covers every byte read either
            // way.
            int sizeOfBufferCache = 100000;
            byte[] buffer = new byte[sizeOfBufferCache];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(urlConnection.getInputStream(), messageDigest);
            digestInputStream.on(true);
            while (digestInputStream.read(buffer,0,sizeOfBufferCache) > -1) {};
            byte[] digest = messageDigest.digest();
            String hash = toHexString(digest);
            osgiBundleInfo.setBundleChecksum(hash);
    }
      catch (Exception e) {e.printStackTrace();}
    finally
    {
      if (digestInputStream !=null) {digestInputStream.close();}
    }
    }
       }

      // The archive opened here is closed by the outer finally whatever happens below.
      jarFile = uc.getJarFile();
      if (jarFile == null)
      {
	 DMRASTraceLogger.debug(1048576L,this,"fetchBundleInfoFromURL",3,"jarFile is null");
         throw new DeviceManagementException( EX_ERROR_JARFILE, MSG_FILE, "", null);
      }

      Manifest manifest = jarFile.getManifest();
      if (manifest == null)
      {
         DMRASTraceLogger.debug(1048576L,this,"fetchBundleInfoFromURL",3,"manifest File is null");
         throw new DeviceManagementException( EX_ERROR_MANIFEST, MSG_FILE, "", null);
      }

      java.util.jar.Attributes mainAttributes = manifest.getMainAttributes();
      java.util.Set keySet = mainAttributes.keySet();
     // Every main manifest attribute is copied as a string name/value pair.
     Iterator ik = keySet.iterator(); while (ik.hasNext())
      {
	 Object key = ik.next();
         osgiBundleInfo.addGeneralAttribute(key.toString(),mainAttributes.get(key).toString());
      }

     InputStream systembundleInputStream  =null;
      // The SYSTEMBUNDLE.MF entry is consulted only when the main manifest has neither Bundle-Name
      // nor Bundle-SymbolicName; when the entry is missing getJarEntry returns null, the toString
      // call throws, and the catch below only logs it.
      if (mainAttributes.get("Bundle-Name") == null &&
	  mainAttributes.get("Bundle-SymbolicName") == null)
      {
      try
      {
         String SYSTEMBUNDLE_MF_FileName = "META-INF/SYSTEMBUNDLE.MF";
         JarEntry SYSTEMBUNDLE_MF_JarEntry   = jarFile.getJarEntry(SYSTEMBUNDLE_MF_FileName);
         DMRASTraceLogger.debug(this,"fetchBundleInfoFromURL",3,"Entry = "+SYSTEMBUNDLE_MF_JarEntry.toString());
         DMRASTraceLogger.debug(this,"fetchBundleInfoFromURL",3,"JarFile = "+ jarFile);
	 systembundleInputStream = jarFile.getInputStream(SYSTEMBUNDLE_MF_JarEntry);
         Manifest mf = new Manifest(systembundleInputStream);
         java.util.jar.Attributes systembundleAttributes = mf.getMainAttributes();
         java.util.Set systembundleKeySet = systembundleAttributes.keySet();

         Iterator i = systembundleKeySet.iterator(); while (i.hasNext())
         {
	    Object key = i.next();
	    DMRASTraceLogger.debug(this,"fetchBundleInfoFromURL",3,"key = "+key);
	    osgiBundleInfo.addGeneralAttribute( key.toString(), systembundleAttributes.get(key).toString());
         }

      }
      catch (Exception e)
         {
	    DMRASTraceLogger.debug(this,"fetchBundleInfoFromURL",3,"Exception getting SYSTEMBUNDLE.MF file: "+e);
         }

      finally
          {
      if (systembundleInputStream != null) {systembundleInputStream.close();}
          }


      }


      // IVERES.XML is optional; any failure, including a missing entry or a number Long.decode
      // rejects, is logged and leaves resources as an empty map, though requirements added before
      // the failure stay on the bundle info.
      InputStream requiredResourcesInputStream = null;
      HashMap resources = null;

      try
      {
         String IVERES_XML_FileName = "META-INF/IVERES.XML";
         JarEntry IVERES_XML_JarEntry   = jarFile.getJarEntry(IVERES_XML_FileName);
         DMRASTraceLogger.debug(this,"fetchBundleInfoFromURL",3,"Entry = "+IVERES_XML_JarEntry.toString());
         DMRASTraceLogger.debug(this,"fetchBundleInfoFromURL",3,"JarFile = "+ jarFile);
         requiredResourcesInputStream = jarFile.getInputStream(IVERES_XML_JarEntry);

         ResourceParser resourceParser = new ResourceParser(requiredResourcesInputStream);
         resources = resourceParser.GetResources();

         java.util.Set resourceNamesSet = resources.keySet();

         Iterator i = resourceNamesSet.iterator(); while (i.hasNext())
         {
	    Object key = i.next();
	    // Long.decode accepts decimal, "0x" or "#" hex and leading-zero octal, so "0x10" is
	    // recorded as 16.
	    osgiBundleInfo.addResourceRequirement( key.toString(), Long.decode(resources.get(key).toString()));
         }

      }
      catch (Exception e)
      {
	 DMRASTraceLogger.debug(this,"fetchBundleInfoFromURL",3,"No IVERES.XML file");
         resources = new HashMap();
      }
      finally
      {
	 if (requiredResourcesInputStream != null) {requiredResourcesInputStream.close();}
      }

      DMRASTraceLogger.debug(this,"fetchBundleInfoFromURL",3,"****Resources = " +resources);

    }
  finally {if (jarFile != null) jarFile.close();}

      // All reads from the archive are finished here; everything below works only on the collected
      // attributes.
      DMRASTraceLogger.debug(1048576L,this,"fetchBundleInfoFromURL",3,"*****DONE WITH NTWRK******");


      BundleManifestParser parser = new BundleManifestParser(osgiBundleInfo);
      String bundleName = null;
      if (RFC_70_SUPPORTED)
      {
      // validate bundle symbolic name if applicable which will set bundle name on osgiBundleInfo
      parser.parse("Bundle-SymbolicName");
      // When this is null the Bundle-Name header, and then the URL, supply the name below.
      bundleName=osgiBundleInfo.getBundleSymbolicName();
      }

      if (bundleName == null )
      {
      bundleName = (String)(osgiBundleInfo.getGeneralAttributes()).get("Bundle-Name");
      // fall back to the bundle URL when no bundle name is supplied
      if (bundleName == null)
        {
        // With no name at all, the URL text without its user information becomes the name and the
        // version is forced to "0.0.0", so later steps that look for Bundle-Name and Bundle-Version find values.
        bundleName = urlWithoutUserInfo(urlOfBundle);
        osgiBundleInfo.addGeneralAttribute("Bundle-Name",bundleName);
        osgiBundleInfo.addGeneralAttribute("Bundle-Version","0.0.0");
        }
         // Update bundle name
      osgiBundleInfo.setBundleName(bundleName);
     }



      // Any of these headers may be null, and the parse methods then add nothing.
      String unparsedImportPackages = (String)(osgiBundleInfo.getGeneralAttributes()).get("Import-Package");
      String unparsedExportPackages = (String)(osgiBundleInfo.getGeneralAttributes()).get("Export-Package");

      String unparsedImportServices = (String)(osgiBundleInfo.getGeneralAttributes()).get("Import-Service");
      String unparsedExportServices = (String)(osgiBundleInfo.getGeneralAttributes()).get("Export-Service");

     StringBuffer sb = new StringBuffer();
     sb.append("\n************************************unparsedExportPackages = " + unparsedExportPackages);
     sb.append("\n************************************unparsedImportPackages = " +unparsedImportPackages);
     sb.append("\n************************************unparsedImportServices = " +unparsedImportServices);
     sb.append("\n************************************unparsedExportServices = " +unparsedExportServices);
     // Results are appended to the lists held by osgiBundleInfo, not to copies returned here.
     parsePackages(unparsedImportPackages, osgiBundleInfo.getImportPackages());
     parsePackages(unparsedExportPackages, osgiBundleInfo.getExportPackages());
     parseServices(unparsedImportServices, osgiBundleInfo.getImportServices());
     parseServices(unparsedExportServices, osgiBundleInfo.getExportServices());

     String unparsedFragmentHost = (String)(osgiBundleInfo.getGeneralAttributes()).get("Fragment-Host");
     String unparsedRequireBundle = (String)(osgiBundleInfo.getGeneralAttributes()).get("Require-Bundle");

     sb.append("\n************************************unparsedRequireBundle= "+unparsedRequireBundle);
     sb.append("\n************************************unparsedFragmentHost = " + unparsedFragmentHost);
     DMRASTraceLogger.debug(1048576L,this,"fetchBundleInfoFromURL",3,sb.toString());

     boolean nativesoftware=false;
     // A type name containing "native" in any case marks native software, so "Native-Linux" gives
     // true and "OSGiBundle" false.
     if (softwareTypeName.trim().toLowerCase()
                        .indexOf(NATIVE_SOFTWARE_TYPE_INDICATOR.toLowerCase()) != -1) nativesoftware=true;
     DMRASTraceLogger.debug(1048576L,this,"fetchBundleInfoFromURL",3,"nativesoftware="+nativesoftware);


	// With RFC_70_SUPPORTED both headers are parsed for every software type.
	if(RFC_70_SUPPORTED)
	{
	parser.parse("Require-Bundle");
	parser.parse("Fragment-Host");
	}
     else
     {
     // Require-Bundle and Fragment-Host are not parsed for native software
     if (!nativesoftware)
	{
	parser.parse("Require-Bundle");
	parser.parse("Fragment-Host");
	}
       }

     // Runs after all parsing, so a rejected native bundle still throws before anything is
     // returned or stored.
     if (nativesoftware && !SKIP_NATIVE_SW_VALIDATION)
     {
     validateNativeBundle(osgiBundleInfo);
     }

      return osgiBundleInfo;
   }

   private static String urlWithoutUserInfo(URL url) throws java.net.MalformedURLException
   {
      if (url.getUserInfo() == null)
      {
         return url.toString();
      }
      return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile()).toString();
   }

   /**
    * Protected, so a subclass can replace the store step; this version hands its arguments to the
    * static OsgiDatabaseAPI method.
    */
   protected Long storeBundleInfoInDatabase(OSGiBundleInfo osgiBundleInfo, ArrayList deviceValues, String deviceAttribute,
   String softwarePackageName, String softwarePackageVersion, String softwarePackageDescription, URL urlOfBundle, String softwareType)
   throws Exception
   {
      return OsgiDatabaseAPI.storeBundleInfoInDatabase(osgiBundleInfo, deviceValues, deviceAttribute, softwarePackageName,
      softwarePackageVersion, softwarePackageDescription, urlOfSoftwarePackage, softwareType);
   }

   protected Long storeBundleInfoInDatabase(OSGiBundleInfo osgiBundleInfo, ArrayList jobClassIDs,
   String softwarePackageName, String softwarePackageVersion, String softwarePackageDescription, URL urlOfBundle, String softwareType)
   throws Exception
   {
      // Used by the public createSoftware, which passes job class IDs in place of device values
      // and a device attribute.
      return OsgiDatabaseAPI.storeBundleInfoInDatabase(osgiBundleInfo, jobClassIDs, softwarePackageName,
      softwarePackageVersion, softwarePackageDescription, urlOfBundle, softwareType);
   }

   // unparsedServices: "com.syrerio.dms.bundle.something, com.syrerio.dms.bundle.else"
   private void parseServices(String unparsedServices, ArrayList results_osgiServices)
   {
   DMRASTraceLogger.debug(this,"parseServices",3,"");
      if (unparsedServices != null)
      {
         // StringTokenizer skips empty fields between adjacent commas, but a field of only spaces
         // trims to an empty service name that is still added.
         StringTokenizer servicesTokenizer = new StringTokenizer(unparsedServices,",");
         while (servicesTokenizer.hasMoreTokens() == true)
         {
            String service = servicesTokenizer.nextToken().trim();
	    DMRASTraceLogger.debug(this,"parseServices",3,service);
            results_osgiServices.add(new OSGiService(service));
         }
      }
   }

   // unparsedPackages: "com.syrerio.dms.dmapi.serializable; specification-version=2.0.0000, com.ibm.framework; specification-version=1.2.0"
   private void parsePackages(String unparsedPackages, ArrayList results_osgiPackages) throws PrereqsCouldNotBeResolvedException
   {
      // Appends one OSGiPackage per package name found; a null header leaves the list unchanged.
      DMRASTraceLogger.debug(this,"parsePackages",3,"unparsedPackages = " + unparsedPackages);
      if (unparsedPackages != null)
      {
         StringTokenizer packagesTokenizer = new StringTokenizer(unparsedPackages,",");

         while (packagesTokenizer.hasMoreTokens() == true)
         {
	    String unparsedPackage = packagesTokenizer.nextToken();
	    // A comma inside quotes, as in version="[1.0,2.0)" or uses:="a,b", belongs to the clause, so
	    // the tokens are joined again while a quote is open.
	    while ((unparsedPackage.length() - unparsedPackage.replace("\"", "").length()) % 2 == 1 && packagesTokenizer.hasMoreTokens())
	    {
	       unparsedPackage += "," + packagesTokenizer.nextToken();
	    }
	    unparsedPackage = unparsedPackage.trim();
            DMRASTraceLogger.debug(this,"parsePackages",3,"Unparsed Package = "+unparsedPackage);
            // Each package clause is split on ";". A segment without "=" is a package name, and the
            // specification-version or version attribute gives the version of every name in the
            // clause, so "a; b; specification-version=1.0" gives packages "a" and "b" with version
            // "1.0". Other attributes and directives are skipped.
            StringTokenizer packageTokenizer = new StringTokenizer(unparsedPackage, ";");
            ArrayList packageNames = new ArrayList();
	    // Reset for each clause, so a version never carries into the next clause; names in a
	    // clause without a version get the empty string.
	    String packageVersion="";
            while (packageTokenizer.hasMoreTokens() == true)
            {
               String segment = packageTokenizer.nextToken().trim();
               if (segment.indexOf('=') < 0)
               {
                  DMRASTraceLogger.debug(this,"parsePackages",3,"Package Name = "+segment);
                  packageNames.add(segment);
                  continue;
               }

	    // get the specification version, if there is one
	       try
	       {
	         String unparsedPackageVersion= segment;
                 DMRASTraceLogger.debug(this,"parsePackages",3,unparsedPackageVersion);

                 // Splits on "=", so "version=1.0" gives indicator "version" and value "1.0"; a
                 // directive such as `uses:="a"` yields the indicator "uses:", which is only
                 // logged.
                 StringTokenizer packageVersionTokenizer = new StringTokenizer(unparsedPackageVersion, "=");
                 while (packageVersionTokenizer.hasMoreTokens() == true)
                 {
		   String versionIndicator = packageVersionTokenizer.nextToken().trim();
		   // An attribute with nothing after "=" ends the loop through the catch.
		   String attributeValue = packageVersionTokenizer.nextToken().trim();
                   // If a clause carries several version attributes, the last one wins.
                   if (versionIndicator.equalsIgnoreCase("specification-version") || versionIndicator.equalsIgnoreCase("version"))
		   {
		     // A range such as "[1.0,2.0)" gives its floor, the lowest version that meets it.
		     packageVersion = new OSGiVersionRange(attributeValue).getFloor().toString();
                     DMRASTraceLogger.debug(this,"parsePackages",3,"Found spec version =" + packageVersion);
		    }
                   else
                   {
	            DMRASTraceLogger.debug(this,"parsePackages",3,"******************************************************Something hosed - spec version =" + attributeValue);
		   }
		 }
                }
	        catch (NoSuchElementException e) {}
            }
            // Every name of the clause is recorded, with the clause's version or without one.
            for (Iterator names = packageNames.iterator(); names.hasNext();)
            {
                // The clause version applies to every name in it, including names listed before
                // the version attribute.
                results_osgiPackages.add(new OSGiPackage((String) names.next(),packageVersion));
            }
         }
      }
   }

}
