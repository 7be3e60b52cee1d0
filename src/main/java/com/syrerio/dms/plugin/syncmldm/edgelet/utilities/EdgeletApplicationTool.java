/*
 * Reads an edgelet application descriptor, a properties file at a URL, and fetches the OSGi
 * bundles listed in each of its bundle combinations. It then stores those bundles and the
 * application itself in the database. fetchAndParse must run first: it fills the inherited
 * softwarePackageInfo map, the application info and the URL-to-bundle map. createSoftware then
 * reads all three to store every referenced bundle and finally the application. Credentials are
 * attached only to URLs with the same origin as the descriptor.
 */
package com.syrerio.dms.plugin.syncmldm.edgelet.utilities;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.plugin.syncmldm.edgelet.EdgeletApplicationInfo;
import com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleInfo;
import com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiBundleTool;
import com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiDatabaseAPI;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class EdgeletApplicationTool extends OsgiBundleTool {

  public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
  /**
   * Set by fetchAndParse and read by createSoftware, so it stays null until a fetch has succeeded.
   */
  private EdgeletApplicationInfo edgeletApplicationInfo = null;

  /**
   * Fixed package type name for this tool; the referenced bundles are stored under the separate
   * type OSGiBundle in createSoftware.
   */
  protected String getExpectedTypeOfPackage(){
    return "EdgeletApplication";
  }


  /**
   * Command-line entry; all argument handling is left to the inherited performMainProcessing.
   */
  public static void main(String[ ] argv) {
    EdgeletApplicationTool edgeletApplicationtool = new EdgeletApplicationTool();
    edgeletApplicationtool.performMainProcessing(argv);
  }

  // Bundles referenced by the application, keyed by their URL as given in the descriptor.
  private HashMap urlToReferencedBundle = new HashMap();

  /**
   * Loads the descriptor and its bundles, then fills softwarePackageInfo with the application's
   * name, version, description and type, with an empty error message.
   */
  public HashMap fetchAndParse(String softwareTypeName, URL theUrlOfSoftwarePackage,
                               String userID, String password) throws DeviceManagementException {

    // Keeps the URL as given, without credentials, so createSoftware records that form rather than
    // the authenticated one built below.
    urlOfSoftwarePackage = theUrlOfSoftwarePackage;

    try{
      // ensure that URL has the user/password information.
      URL urlToFetch =
          generateURLWithUserAuthenticationInformationAsNeeded(theUrlOfSoftwarePackage, userID, password);
      edgeletApplicationInfo = fetchEdgeletApplicationFromURL(urlToFetch, userID, password);

      softwarePackageInfo.put("SW_NAME", edgeletApplicationInfo.getApplicationName());
      softwarePackageInfo.put("SW_VERSION", edgeletApplicationInfo.getApplicationVersion());
      softwarePackageInfo.put("SW_DESCRIPTION", edgeletApplicationInfo.getApplicationDescription());
      softwarePackageInfo.put("ERROR_MESSAGE", "");
      softwarePackageInfo.put("ADDITIONAL_INFO", edgeletApplicationInfo.toString());
      softwarePackageInfo.put("SW_TYPE", softwareTypeName);
      DMRASTraceLogger.debug(this, "fetchAndParse", 3, "softwarePackageInfo = " + softwarePackageInfo);
    }catch(Exception e){
      DMRASTraceLogger.exception(this, "fetchAndParse", 3, e);
      // Any failure, including a malformed descriptor or an unreachable bundle, surfaces only as
      // its localized message; the full exception goes to the trace.
      throw new DeviceManagementException( e.getLocalizedMessage());
    }

    return softwarePackageInfo;
  }

  /**
   * Stores every bundle collected by the last fetch under type OSGiBundle, then the application
   * under SW_TYPE; returns one bundle's stored id, or null when no bundle was stored.
   */
  protected Long createSoftware(HashMap updatedValues, ArrayList deviceValues, String  deviceAttribute) throws DeviceManagementException{
    Long returnValue = null;
    // Changed values are applied through the parent before either store step runs.
    super.updateSoftwarePackageInfoWithChangedValues(updatedValues);
    try{
      // store the bundles associated with the application.
      Iterator bundleURLs = urlToReferencedBundle.keySet().iterator();
      // HashMap iteration order is unspecified, so which bundle's id ends up returned is not
      // defined by this loop.
      while(bundleURLs.hasNext()){
        try{
          String urlAsString = (String)bundleURLs.next();
          OSGiBundleInfo osgiBundleInfo = (OSGiBundleInfo) urlToReferencedBundle.get(urlAsString);
          // the value from the last stored bundle is returned
          returnValue = storeBundleInfoInDatabase(osgiBundleInfo, deviceValues,deviceAttribute,
                                 (String)osgiBundleInfo.getGeneralAttributes().get("Bundle-Name"),
                                 (String)osgiBundleInfo.getGeneralAttributes().get("Bundle-Version"),
                                 (String)osgiBundleInfo.getGeneralAttributes().get("Bundle-Description"),
                                 new URL(urlAsString),
                                 "OSGiBundle");
        }catch (Exception e){
          // a failing bundle is only traced; the remaining bundles are still stored
          DMRASTraceLogger.exception(this, "createSoftware", 3, e);
        }
      }
      // The application is stored after its bundles; unlike a bundle failure, a failure here is
      // rethrown as DeviceManagementException.
      storeEdgeletApplicationInfoInDatabase( edgeletApplicationInfo, deviceValues,deviceAttribute,
                              (String)softwarePackageInfo.get("SW_NAME"),
                              (String)softwarePackageInfo.get("SW_VERSION"),
                              (String)softwarePackageInfo.get("SW_DESCRIPTION"),
                              urlOfSoftwarePackage,
                              (String)softwarePackageInfo.get("SW_TYPE"));
    }catch (Exception e){
      DMRASTraceLogger.exception(this, "createSoftware", 3, e);
      throw new DeviceManagementException(e.getLocalizedMessage());
    }

    return returnValue;
  }


  /**
      Fetches the edgelet descriptor from the URL and the bundles of each bundle combination it lists.
  */
  private EdgeletApplicationInfo fetchEdgeletApplicationFromURL(URL urlOfEdgletApplication,
                                  String userID, String password) throws Exception  {
    DMRASTraceLogger.debug(this, "fetchEdgeletApplicationFromURL", 3, "Look at it go");
    EdgeletApplicationInfo edgeletApplicationInfo = null;
    ArrayList bundlesForCombination = null;
    Properties edgeletApplicationProperties = new Properties();
    String edgeletApplicationName;
    String edgeletApplicationVersionMajor;
    String edgeletApplicationVersionMinor;
    String edgeletApplicationVersionServiceLevel;
    String edgeletApplicationDescription;
    int numberOfBundleCombinations;

    try {
      //Open the descriptor at this URL.
      URLConnection edgeletApplicationURLConnection = urlOfEdgletApplication.openConnection();

      //Read the descriptor as properties
      edgeletApplicationProperties.load(edgeletApplicationURLConnection.getInputStream());

      DMRASTraceLogger.debug(this, "fetchEdgeletApplicationFromURL", 3, edgeletApplicationProperties.toString());

      // A missing key yields null, which is passed on unchecked to the EdgeletApplicationInfo
      // constructor.
      edgeletApplicationName = (String) edgeletApplicationProperties.get("AppName");
      edgeletApplicationVersionMajor = (String) edgeletApplicationProperties.get("AppVersion.major");
      edgeletApplicationVersionMinor = (String) edgeletApplicationProperties.get("AppVersion.minor");
      edgeletApplicationVersionServiceLevel = (String) edgeletApplicationProperties.get("AppVersion.serviceLevel");
      edgeletApplicationDescription = (String) edgeletApplicationProperties.get("AppDescription");

      // Create an EdgeletApplication as the return value that contains all the basic parts
      //    of the application and various combinations of these parts that comprise the application.
      edgeletApplicationInfo = new EdgeletApplicationInfo(edgeletApplicationName, edgeletApplicationDescription, edgeletApplicationVersionMajor,
                                                          edgeletApplicationVersionMinor, edgeletApplicationVersionServiceLevel);


      // A missing or non-numeric count makes parseInt throw, aborting the whole fetch; zero or a
      // negative count gives an application with no combinations.
      numberOfBundleCombinations = Integer.parseInt((String) edgeletApplicationProperties.get("NumberOfBundleCombinations"));

      int numberOfBundlesForCombination ;
      for (int bundleCombinationNumber = 1; bundleCombinationNumber <= numberOfBundleCombinations; bundleCombinationNumber++) {
        //The edgelet descriptor has bundle combinations
        bundlesForCombination = new ArrayList();

        // For combination 2 this prefix is "BundleCombination_2.", so its count key is
        // "BundleCombination_2.numberOfBundles".
        String startOfBundleCombinationKeys = "BundleCombination_" + String.valueOf(bundleCombinationNumber) + ".";
        numberOfBundlesForCombination = Integer.parseInt((String) edgeletApplicationProperties.get(startOfBundleCombinationKeys + "numberOfBundles"));

        //Walk the bundles of this combination
        int nunberOfBundle;
        // Bundles are numbered from 1; bundle 3 of combination 2 reads
        // "BundleCombination_2.Bundle_3.url".
        for (nunberOfBundle = 1; nunberOfBundle <= numberOfBundlesForCombination; nunberOfBundle++) {

          String startOfBundleSpecificationKeys = startOfBundleCombinationKeys + "Bundle_" + String.valueOf(nunberOfBundle) + ".";
          String bundleURLasString = (String) edgeletApplicationProperties.get(startOfBundleSpecificationKeys + "url");
          //  required property, currently unused
          String bundleRequired = (String) edgeletApplicationProperties.get(startOfBundleSpecificationKeys + "required");
          DMRASTraceLogger.debug(this, "fetchEdgeletApplicationFromURL", 3, "bundleURLasString" + bundleURLasString);
          //  the user/password information is added only for bundles on the server of the descriptor.
          URL bundleURL = new URL(bundleURLasString);
          // Credentials go only to a bundle whose protocol, host and port match the descriptor
          // URL; bundles on other servers are fetched without them.
          URL bundleURLToFetch = hasSameOrigin(bundleURL, urlOfEdgletApplication)
              ? generateURLWithUserAuthenticationInformationAsNeeded(bundleURL, userID, password)
              : bundleURL;

          OSGiBundleInfo osgiBundleInfo =  fetchBundleInfoFromURL(bundleURLToFetch);
          bundlesForCombination.add(osgiBundleInfo);
          // Keyed by the URL string exactly as written, so a bundle listed in two combinations is
          // stored once, with the info from its later fetch.
          urlToReferencedBundle.put(bundleURLasString, osgiBundleInfo);
        }
        // Each combination contributes its own list, even if it repeats bundles from another
        // combination.
        edgeletApplicationInfo.addCombinationOfBundleInfosComprisingApplication(bundlesForCombination);
      }
    }
    catch (Exception e) {
      throw e ;
    }
    DMRASTraceLogger.debug(this, "fetchEdgeletApplicationFromURL", 3, edgeletApplicationInfo.toString());

    return edgeletApplicationInfo;
  }

  private static boolean hasSameOrigin(URL first, URL second) {
    int firstPort = first.getPort() == -1 ? first.getDefaultPort() : first.getPort();
    int secondPort = second.getPort() == -1 ? second.getDefaultPort() : second.getPort();
    return first.getProtocol().equalsIgnoreCase(second.getProtocol())
        && first.getHost().equalsIgnoreCase(second.getHost())
        && firstPort == secondPort;
  }

  /**
   * Thin wrapper that hands the application and package fields to OsgiDatabaseAPI unchanged.
   */
  private void storeEdgeletApplicationInfoInDatabase(EdgeletApplicationInfo edgeletApplicationInfo,
                                                     ArrayList deviceValues,String  deviceAttribute,
                                                     String softwarePackageName, String softwarePackageVersion, String softwarePackageDescription,
                                                     URL urlOfEdgeletApplication, String softwareType)
      throws Exception{
    OsgiDatabaseAPI.storeEdgeletApplicationInfoInDatabase (edgeletApplicationInfo, deviceValues, deviceAttribute, softwarePackageName,
                                    softwarePackageVersion, softwarePackageDescription,
                                    urlOfEdgeletApplication, softwareType);
  }
}
