package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.plugin.base.SwdMetaPackageFile;
import com.syrerio.dms.plugin.base.SwdPackageFileException;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.URL;

/**
 * A <code>SyncMLDMApplication</code> describes an application read from a
 * metadata package file, to be downloaded in-band or out-of-band to the OMA DM client.
 * Each application has the following fields associated with it:
 * <ul>
 * <li>name
 * <li>version
 * <li>node
 * <li>action
 * <li>description
 * <li>metaFormat
 * <li>metaType
 * <li>URI
 * </ul>
 * <p>
 * For an in-band download, open() also opens the application file
 * to be downloaded.
 * @see SyncMLDMFile
 */
public class SyncMLDMApplication
{
  public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
  private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
  /** the name of this application */
  public String name;
  /** the version of this application */
  public String version;
  /** the node to install this appliction */
  public String node;
  /** actions associated with this appliction */
  public String action;
  /** optional description of this appliction */
  public String description;
  /** list of application files (needed for in-band only) */
  public SyncMLDMFile[] files;
  /** OMA DM devinfo meta format specification */
  public String metaFormat = "bin";
  /** OMA DM devinfo meta type specification */
  public String metaType = "application/*";
  /** Universal Resource Indicator location specification */
  public String uri = null;
  /** the URL of the package file that contains this appliction */
  private URL baseURL = null;
  /**
   * At most one of these flags is set by open; both stay false for DownloadNone. They are never
   * reset, so each open call should use a fresh instance.
   */
  public boolean downloadInBand = false;
  public boolean downloadOutOfBand = false;
  /**
   * Reads the application information from the package file.
   * For an in-band download the application file is opened as well.
   * @param metaPackageFile the Metadata Package File
   * @param app_num the number of the application in the package file
   * @exception SwdPackageFileException if an error occurs reading the package file
   * @exception BadParamException if a required field is missing or invalid
   */
  public void open(SwdMetaPackageFile metaPackageFile, int app_num)
   throws SwdPackageFileException, BadParamException {

    // get the data encoding for this package
    String encoding = metaPackageFile.getEncoding();
    // Saved so that in-band files can be resolved against the package file's location.
    baseURL = metaPackageFile.getUrl();

    // Get the name from the package file
    this.name = metaPackageFile.getValueFromKey("ApplicationName",app_num);
    DMRASTraceLogger.debug(this, "open", 3,"###### application name = "+name);
    // Each required field is checked right after it is read, so the first missing field stops open
    // and later fields keep their previous values.
    if (this.name == null || this.name.length() == 0)
      throw new BadParamException(NLSKeys.DYM6482E_PACKAGE_MISSING_FIELD,
                                  "ApplicationName",metaPackageFile.getUrl().toString());

    // Get the version from the package file
    this.version = metaPackageFile.getValueFromKey("ApplicationVersion",app_num);
    DMRASTraceLogger.debug(this, "open", 3,"###### version = "+version);
    if (this.version == null || this.version.length() == 0)
      throw new BadParamException(NLSKeys.DYM6482E_PACKAGE_MISSING_FIELD,
                                  "ApplicationVersion",metaPackageFile.getUrl().toString());

    // Get the OMA DM node from the package file
    this.node = metaPackageFile.getValueFromKey("ApplicationOMADMNode",app_num);
    DMRASTraceLogger.debug(this, "open", 3,"###### DM node = "+node);
    if (this.node == null || this.node.length() == 0)
      throw new BadParamException(NLSKeys.DYM6482E_PACKAGE_MISSING_FIELD,
                                  "ApplicationOMADMNode",metaPackageFile.getUrl().toString());

    // Get the OMA DM action from the package file
    this.action = metaPackageFile.getValueFromKey("ApplicationOMADMAction",app_num);
    DMRASTraceLogger.debug(this, "open", 3,"###### DM action = "+action);
    // Only these three exact, case sensitive action values are accepted; any other value is
    // reported as a missing field.
    if (this.action == null || this.action.length() == 0 ||
       (!this.action.equals("DownloadInBand") &&
        !this.action.equals("DownloadOutOfBand") &&
        !this.action.equals("DownloadNone"))) {
       throw new BadParamException(NLSKeys.DYM6482E_PACKAGE_MISSING_FIELD,
                                   "ApplicationOMADMAction",metaPackageFile.getUrl().toString());
    }

    if (this.action.equals("DownloadInBand")) {
       downloadInBand = true;
    } else if (this.action.equals("DownloadOutOfBand")) {
       downloadOutOfBand = true;
    }

    // Get the description from the package file
    this.description = metaPackageFile.getValueFromKey("ApplicationDescription",app_num);
    DMRASTraceLogger.debug(this, "open", 3,"##### description = "+description);

    // Get the URL
    String appUrl = metaPackageFile.getValueFromKey("ApplicationUrl",app_num);
    DMRASTraceLogger.debug(this, "open", 3,"###### appUrl = "+appUrl+" appNum = "+app_num);

    // Failure here names ApplicationUrl and the package URL in the message.
    if (appUrl == null || name.length() == 0)
      throw new BadParamException(NLSKeys.DYM6482E_PACKAGE_MISSING_FIELD,
                                  "ApplicationUrl",metaPackageFile.getUrl().toString());

    // Each application always has exactly one file slot. The slot is filled only for in-band
    // downloads and stays null otherwise.
    int numFiles = 1;
    files = new SyncMLDMFile[numFiles];
    if (downloadInBand) {
      for (int i = 0; i < numFiles; i++) {
         files[i] = new SyncMLDMFile(encoding);
         // The file path is resolved against the package URL and opened here, so read errors
         // surface while the package is being opened.
         files[i].open(baseURL, appUrl);
      }
    }

    //
    // Get the meta-formatting data
    //
    this.metaFormat = metaPackageFile.getValueFromKey("ApplicationOMADMMetaFormat",app_num);
    if (this.metaFormat == null || this.metaFormat.length() == 0)
      throw new BadParamException(NLSKeys.DYM6482E_PACKAGE_MISSING_FIELD,
                                  "ApplicationOMADMMetaFormat",name);

    this.metaType = metaPackageFile.getValueFromKey("ApplicationOMADMMetaType",app_num);
    if (this.metaType == null || this.metaType.length() == 0)
      throw new BadParamException(NLSKeys.DYM6482E_PACKAGE_MISSING_FIELD,
                                  "ApplicationOMADMMetaType",name);

    // The URI is the raw ApplicationUrl value as written in the package, not resolved against
    // baseURL.
    this.uri = appUrl;
    if (this.uri == null || this.uri.length() == 0)
      throw new BadParamException(NLSKeys.DYM6482E_PACKAGE_MISSING_FIELD,
                                  "ApplicationUrl",name);

  } // end of open()


  public String getAppName()
  { return this.name; }

  public String getAppVersion()
  { return this.version; }

  public String getMetaFormat()
  { return this.metaFormat; }

  public String getMetaType()
  { return this.metaType; }

  public String getURI()
  { return this.uri; }

  public String getNode()
  { return this.node; }

  /**
   * Both download getters return false until open has run successfully.
   */
  public boolean getDownloadInBand()
  { return downloadInBand; }

  public boolean getDownloadOutOfBand()
  { return downloadOutOfBand; }

} // end of SyncMLDMApplication class
