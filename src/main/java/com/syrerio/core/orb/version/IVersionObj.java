package com.syrerio.core.orb.version;

import java.io.IOException;
import java.util.Properties;

/**
 * Contract for the Orb's version singleton, bound under BIND_NAME. validVersion returns one of the
 * VERSION_* codes: 0 invalid, 1 valid, 2 not found. The *_KEY names are the property keys read
 * from a product's version and history Properties. A missing REBOOT_KEY is treated as
 * DEFAULT_REBOOT_VALUE, and any value other than exactly "true" means no reboot. updateVersion
 * refuses work while a patch is in progress. Its PatchInProgressException is a subclass of
 * IllegalStateException, so a caller catching only IllegalStateException also catches it.
 * componentAdded and componentRemoved are reported one jar at a time, and a product's update
 * counts as complete only after every listed deploy, upgrade and removal has been reported.
 * validatePatch is the check run for VALIDATE_PATCH messages arriving from the patch topic.
 */
public interface IVersionObj {
  /**
   * "orb.versioning"
   */
  public static final java.lang.String TRACE_LOGGER = "orb.versioning";
  /**
   * "VersionObject" This is the binding name for the version singleton.
   */
  public static final java.lang.String BIND_NAME = "VersionObject";
  /**
   * VERSION_INVALID - The proper values are not all present
   */
  public static final int VERSION_INVALID = 0;
  /**
   * VERSION_VALID - The proper values are present
   */
  public static final int VERSION_VALID = 1;
  /**
   * VERSION_NOTFOUND indicates that the jar was not found at all
   */
  public static final int VERSION_NOTFOUND = 2;
  /**
   * "version" -- The current version
   */
  public static final java.lang.String VERSION_KEY = "version";
  /**
   * "jarlist" -- The jar list
   */
  public static final java.lang.String JARLIST_KEY = "jarlist";
  /**
   * "history" -- The History
   */
  public static final java.lang.String HISTORY_KEY = "history";
  /**
   * "needsreboot" -- True if needs reboot, else false
   */
  public static final java.lang.String REBOOT_KEY = "needsreboot";
  /**
   * "cumdeltas" -- The delta build numbers since the base
   */
  public static final java.lang.String DELTA_KEY = "cumdeltas";
  /**
   * "deploys" -- The components that need to be added
   */
  public static final java.lang.String DEPLOY_KEY = "deploys";
  /**
   * "removals" -- The components that need to be removed
   */
  public static final java.lang.String REMOVAL_KEY = "removals";
  /**
   * "upgrades" -- The components that need to be upgraded
   */
  public static final java.lang.String UPGRADE_KEY = "upgrades";
  /**
   * "product" -- The products that are being versioned
   */
  public static final java.lang.String PRODUCT_KEY = "product";
  /**
   * "true" -- The default value of REBOOT_KEY
   */
  public static final java.lang.String DEFAULT_REBOOT_VALUE = "true";
  /**
   * ".history" -- suffix of the version history file
   */
  public static final java.lang.String VER_HISTORY_FILE_SUFFIX = ".history";
  /**
   * ".ver" -- suffix of the version file
   */
  public static final java.lang.String VER_FILE_SUFFIX = ".ver";
  /**
   * Apply patch
   */
  public boolean applyChanges();
  /**
   * This method is called from a JMS message, the deploy/upgrade must be
   * committed.
   * @param product java.lang.String
   */
  public void commitVersion(String product);
  /**
   * Method called by the MainInstaller after each component is added as part of
   * updating the components as a result of a patch change.
   * @param jar java.lang.String
   */
  public void componentAdded(java.lang.String jar);
  /**
   * Method called by the MainInstaller after each component is removed as part
   * of updating the components as a result of a patch change.
   * @param jar java.lang.String
   */
  public void componentRemoved(java.lang.String jar);
  /**
   * This method returns a list of all installed jars and their version
   */
  public java.lang.String[][] getJarManifest();
  /**
   * Ask this Orb for its current version of the Orb jar file.
   */
  public java.lang.String getOrbVersion();
  /**
   * This method will remove the latest instance of version on the version list for
   * the product.
   * @param productName java.lang.String
   */
  public void removeLastPatch(String productName) throws java.lang.IllegalStateException;
  /**
   * Ask this Orb for its change file. This can and should be used for debugging
   * purposes to examine the continuity of version information.
   * 
   * @return java.lang.String
   */
  public java.lang.String showOrbHistory();
  /**
   * Give the version object a new version that will be validated and installed if valid.
   * @param product java.lang.String
   * @param newVersion java.lang.Properties
   * @exception java.lang.IllegalStateException Thrown if the call is made while a
   * patch update is in progress.
   */
  public java.util.Properties updateVersion(String product,java.util.Properties newVersion) throws java.lang.IllegalStateException,com.syrerio.core.orb.version.PatchInProgressException,java.io.IOException;
  /**
   * Ask this Orb to check the validity of a particular jarfile
   * 
   * @param jarfileName java.lang.String
   * @param jarfileVersion java.lang.String
   * @return 0 if invalid, 1 if valid, 2 if not found
   */
  public int validVersion(java.lang.String jarfileName,java.lang.String jarfileVersion);
  /**
   * Method called by the PatchEventListener to validate a version update.
   * @param product the product that is being patched
   * @param patch the patch file
   */
  boolean validatePatch(String product, Properties patch);
}
