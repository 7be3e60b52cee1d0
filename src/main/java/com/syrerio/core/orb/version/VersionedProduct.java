package com.syrerio.core.orb.version;

import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class handles the versioning of a product. At any state, this product will
 * have a final currentVersion and a list of components that will be applied as
 * deployments, removals or upgrades.  This class tracks the changes
 * as they are applied.<br>
 * <p>
 * The set up data for this class is maintained in the version Properties.
 */
final class VersionedProduct implements Comparable {
  /** The name of this product */
  final String productName;
  /** The current Version of this product */
  final String currentVersion;
  /** The version Properties for this product */
  private final Properties curVerProp;
  /** The historical Properties for this product */
  private final Properties historyProp;
  /** The History for this product */
  private String [] versionHistory;
  /** List of jars in currentVersion */
  private String [] jarNames;
  /** List of jars versions - order must match with jarNames */
  private String [] jarVersions; 
  /** boolean indicating if a reboot is required */
  private boolean needsReboot;
  /** List of components that have not yet been removed */
  private Vector componentsToRemove;
  /** List of components that have not yet been added */
  private Vector componentsToAdd;
  /**
   * This is the version stored for a jarlist entry with no '@'. Such a jar validates only when the
   * requested version equals this value.
   */
  private static final String EMPTY_STRING=new String();
  /** Copyright notice */
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
  private static final String sClassRevision="$Revision: @(#)03 1.1 orb/src/com/syrerio/core/orb/version/VersionedProduct.java, mm_orb, tks_1.1.0 00/12/11 18:17:00 $";
  
  /**
   * Constructor - for deployments.
   */
  VersionedProduct(VersionedProduct oldversion,Properties newVersion) {
    // The product name is taken from the old instance, which is already lower-cased. The history
    // is the old history with the new version appended. For example, {"1.0","1.1"} plus "1.2"
    // gives "1.0;1.1;1.2;", with a trailing ';' after every entry. Pending updates are always
    // tracked here.
    this.productName=oldversion.productName;
    this.curVerProp=newVersion;
    // This is null when the new Properties lack VERSION_KEY.
    this.currentVersion=newVersion.getProperty(IVersionObj.VERSION_KEY);
    String[] oldVersionHistory=oldversion.getVersionHistory();
    this.versionHistory= new String[oldVersionHistory.length+1];
    System.arraycopy(oldVersionHistory,0,versionHistory,0,oldVersionHistory.length);
    versionHistory[versionHistory.length-1]=currentVersion;
    this.historyProp=new Properties();
    StringBuffer historyProperty=new StringBuffer();
    for (int i=0;i<versionHistory.length;i++) {
      historyProperty.append(versionHistory[i]);
      historyProperty.append(';');
    }
    historyProp.setProperty(IVersionObj.HISTORY_KEY,historyProperty.toString());
    this.initJarList();
    calculatePendingUpdates();
  }
  /**
   * Constructor.
   */
  VersionedProduct(String productName,Properties curVerProp,Properties historyProp) {
    // There is no pending-update tracking, so both component lists stay null and isComplete is
    // true from the start.
    this(productName,curVerProp,historyProp,false);
  }
  
  /**
   * Constructor.
   */
  VersionedProduct(String productName,Properties curVerProp,Properties historyProp,boolean beingInstalled) {
    // The name is lower-cased so that compareTo matches. Names passed to compareTo must therefore
    // already be lower-case.
    this.productName=productName.toLowerCase();
    this.curVerProp=curVerProp;
    this.historyProp=historyProp;
    this.currentVersion=curVerProp.getProperty(IVersionObj.VERSION_KEY);
    this.versionHistory=VersionObj.getHistory(historyProp);
    this.initJarList();
    if (beingInstalled) {
      calculatePendingUpdates();
    }
  }
  /**
   * A private method to parse out the information from the current
   * version property and set up the variables that track pending
   * updates.
   */
  private void calculatePendingUpdates() {
    // load the needsreboot value. If not found, it's probably
    // because this is an old-format version file.  Set it to 
    // true if this is the case.
    String reboot=curVerProp.getProperty(IVersionObj.REBOOT_KEY,IVersionObj.DEFAULT_REBOOT_VALUE); //assume a reboot if none is supplied
    // Only the exact, case-sensitive value "true" requests a reboot. A missing key also means a
    // reboot.
    needsReboot=reboot.equals(IVersionObj.DEFAULT_REBOOT_VALUE);
    String deploys[]  = VersionObj.getComponentsToDeploy(curVerProp);
    String upgrades[][] = VersionObj.getComponentsToUpgrade(curVerProp);
    String retracts[] = VersionObj.getComponentsToRetract(curVerProp);
    componentsToAdd=new Vector();
    componentsToRemove=new Vector();
    int i=0;
    for (i=0;i<deploys.length;i++) {
      componentsToAdd.add(deploys[i]);
    }
    // An upgrade pair puts [0] on the removal list and [1] on the add list, so each pair must be
    // reported in both directions.
    for (i=0;i<upgrades.length;i++) {
      componentsToRemove.add(upgrades[i][0]);
      componentsToAdd.add(upgrades[i][1]);
    }
    for (i=0;i<retracts.length;i++) {
      componentsToRemove.add(retracts[i]);
    }
    // Empty lists become null because isComplete and the component callbacks test for null, not
    // for size.
    if (componentsToAdd.size()==0) {
      componentsToAdd=null;
    }
    if (componentsToRemove.size()==0) {
      componentsToRemove=null;
    }
  }
  /**
   * Compares by product name; accepts either a product name or another VersionedProduct.
   */
  public int compareTo(Object o) {
    // A String argument allows lookup by product name. Any other type that is not a
    // VersionedProduct throws ClassCastException.
    String otherProductName;
    if (o instanceof String) {
      otherProductName=(String)o;
    } else {
      otherProductName=((VersionedProduct)o).productName;
    }
    return productName.compareTo(otherProductName);
  }
  /**
   * Method to allow the installers to notify the Orb that a component has been added.
   */
  synchronized void componentAdded(String component) {
    if (componentsToAdd != null) {
      // An unknown component is ignored. Vector.remove drops only the first occurrence, so a
      // component listed twice needs two notifications.
      componentsToAdd.remove(component);
      if (componentsToAdd.size()==0) {
        componentsToAdd=null;
      }
    }
  }
  /**
   * Method to allow the installers to notify the Orb that a component has been removed.
   */
  synchronized void componentRemoved(String component) {
    if (componentsToRemove != null) {
      // An unknown component is ignored. A duplicate entry needs one notification per occurrence.
      componentsToRemove.remove(component);
      if (componentsToRemove.size()==0) {
        componentsToRemove=null;
      }
    }
  }
  /**
   * Method to return the full accumulated History in a pretty-printed
   * format
   */
  String getHistory() {
    // The output lists the newest version first. For example, history {"1.0","1.1"} prints
    // "name:\n\t1.1\n\t1.0\n".
    StringBuffer retval = new StringBuffer();
    retval.append(productName + ":\n");
    // iterate through the array in reverse order so that the results are sorted in descending order.
    for (int i=versionHistory.length-1;i>=0;i--) {
      retval.append("\t");
      retval.append(versionHistory[i]);
      retval.append("\n");
    }
    return retval.toString();
  }
  /**
   * Method to allow access to the history properties.
   */
  Properties getHistoryProperties() {
    // This returns the live object held by this instance.
    return historyProp;
  }
  /**
   * Method to allow easy access to the history.
   * @return the version history
   */
  String[] getVersionHistory() {
    // This returns the internal array itself, and the deployment constructor reads it to build the
    // next history.
    return versionHistory;
  }
  /**
   * Method to allow access to the version properties.
   */
  Properties getVersionProperties() {
    // This returns the live object held by this instance.
    return curVerProp;
  }
  /**
   * Private method to initialize the jarlist
   */
  private void initJarList() {
    // The jarlist is ';'-separated, each entry is trimmed and has the form "name@version". For
    // example, "b@2;a@1" gives names {"a","b"} and versions {"@1","@2"}.
    String jarList=curVerProp.getProperty(IVersionObj.JARLIST_KEY);
    if (jarList!=null) {
      StringTokenizer tokens=new StringTokenizer(jarList,";");
      int numberOfJars=tokens.countTokens();
      jarNames = new String[numberOfJars];
      jarVersions = new String[numberOfJars];
      for (int i=0;i<numberOfJars;i++) {
        jarNames[i]=tokens.nextToken().trim();
      }
      // The sort lets validVersion binary search jarNames. The split into name and version happens
      // after the sort, so index i pairs each name with its version.
      Arrays.sort(jarNames);
      for (int i=0;i<numberOfJars;i++) {
        String aJar=jarNames[i];
        int loc=aJar.indexOf('@');
        if (loc==-1) {
          jarVersions[i]=EMPTY_STRING;
        } else {
          jarNames[i]=aJar.substring(0,loc);
          // The stored version starts at the '@' and includes it, so validVersion callers must
          // pass the version in that same form.
          jarVersions[i]=aJar.substring(loc,aJar.length());
        }
      }
    } else {
      // When there is no jarlist, validVersion reports VERSION_NOTFOUND for every jar.
      jarNames=new String[0];
      jarVersions=new String [0];
    }
  }
  /**
   * This method returns a boolean value indicating if all pending updates
   * have been received.
   *
   * @return boolean 
   */
  synchronized boolean isComplete() {
    // This is synchronized with componentAdded and componentRemoved, so it never observes a list
    // mid-update.
    if ((componentsToAdd==null)&&(componentsToRemove==null)) {
      return true;
    }
    return false;
  }
  /**
   * Method for determining if a reboot is required.
   * @return boolean 
   */
  boolean needsReboot() {
    return needsReboot;
  }
  /**
   * Method to allow outside apps to (un-)set the needsReboot flag.
   * @param avalue The new value for needsReboot
   */
  void setNeedsReboot(boolean avalue) {
    needsReboot=avalue;
  }
  /**
   * Method to print out the latest version of this product
   * 
   * @return java.lang.String
   */
  public String toString() {
    // The output is the product name, a tab, then the current version, which prints as "null" when
    // VERSION_KEY was absent.
    return productName + ":\t"+currentVersion;
  }
  /**
   * This method verifies that the supplied jarfile is at the desired level
   * @param jarFileName The jar file
   * @param jarFileVersion The version of the specified jar
   * @return 1 if that is how it is configured, 0 if not, 2 if jar is not found
   */
  int validVersion(String jarFileName, String jarFileVersion) {
    // binary search the jarNames to find the appropriate jar
    int loc=Arrays.binarySearch(jarNames,jarFileName);
    // now may ensure we are looking at the apropriate version
    if (loc >= 0) {
      // if this is the case, we have found the jar
      if (jarVersions[loc].equals(jarFileVersion)) {
        // this is the case where it is at the valid level
        return IVersionObj.VERSION_VALID;
      }
      // return invalid
      return IVersionObj.VERSION_INVALID;
    }
    // file not found
    return IVersionObj.VERSION_NOTFOUND;
  }
}
