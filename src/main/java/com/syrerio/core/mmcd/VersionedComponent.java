package com.syrerio.core.mmcd;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A common interface that provides all of the shared methods for versioned components.
 * <p>
 * A general rule is that if a method returns a reference to one of the classes, it should not
 * make a copy but simply return the reference, as the client is not expected to make changes.
 * However, if the returned object is not only different but modifiable by the client
 * method, then it should be a copy.
 * <p>
 * There are methods for dealing with simple jar files in this interface, because there is
 * no way to distinguish them from other versioned components.  They will return
 * <ul>
 * <li> an empty collection
 * <li>null (for an output directory name)
 * <li>false
 * </ul>
 * if they're not used with jar file wrappers.
 * <p>
 * For hard coded java versioned components, these associations will have to
 * come from the user or from analysis of another component.
 */
public interface VersionedComponent {
  
  /**
   * Gets the name of this component - either base class name or simple jar file name
   *    without version number appended.
   */
  public String getName() ;


  /**
   * Short and long names have no shown contract here; implementations decide how they relate to
   * getName.
   */
  public String getShortName();
  public String getLongName();
  public String getDescription();
  public String getVendor();

  
  /**
   * Returns true if there is no actual data
   */
  public boolean isNull();
  /**
   * Returns true if the versioned component is installed.
   */
  public boolean isInstalled();
  /**
   * Gets the base class name for this piece of software with the version number
   *    appended to it where applicable.
   */
  public String getBaseClassName();
  
  /**
   * Returns a cloned copy of the identified component to avoid accidental changes
   *  
   * @return the full state of the component the versioned component represents
   */
  public Component getComponent();
  /**
   * Returns a cloned copy of the state information for this versioned component
   *  to avoid accidental changes
   */
  public ComponentVersion getVersion();
  /**
   * Gets a MESSAGE id to a string describing what this component is
   */
  public String getComponentName();


  /**
   * Tells whether the given component version is compatible with this versioned component.
   *   <p>
   *   Note that whether it's compatible has to be considered from <b>both</b> versions of the
   *   software as both may have to be duplicated on the target machine such as shared
   *   class files like the j2eeClient jars.
   * @param ver the version of candidate component that might be compatible with this one.
   * @return true if this versioned component is compatible with the given class version
   */
  public boolean isCompatibleWith(ComponentVersion ver); 


  /**
   * Tells whether the given component name is compatible with this versioned component.
   * @param someCompName
   * @return true if the base class names are the same.
   */
  public boolean isCompatibleWith(String someCompName);

  /**
   * Tells whether the given versioned component is compatible with this one.
   * @param c
   * @return true if this component is compatible with the given one
   */
  public boolean isCompatibleWith(VersionedComponent c);
  
  /**
   * Finds the most recent of the versioned components in the given collection that is
   *  compatible with this one
   * @param cand collection of other versioned components
   * @return the most recent compatible component in the list (including self) or null
   */
  public VersionedComponent getCompatibleMostRecentVersionFromList(Collection cand);
  /**
   * returns the latest compatible version of <i>this</i> that exists according to 
   *  the catalog in the workspace
   *  
   * @return reference to actual instance in the catalog
   */
  public VersionedComponent getLatestCompatibleVersion(); 
  
  /**
   * @return collection of versioned components that are compatible with this one
   */
  public Collection getCompatibleVersions();
  
  /**
   * returns a list of versioned components upon which this one depends that must be
   *  present on the target node before deployment of this component.  The list
   *  must not be modified by the client or the order will be lost.
   *   <p>
   *   <b>Every element in the list is a unique VC in the configuration tree.</b>
   *   
   * @return the VCs in the order they must be present on the target node, starting with
   *  deeper branches and the first to present.  Recursive and avoids duplicates.
   */
  public List getDeploymentTargets() ;

  /** 
   * Returns the minimum required java version spec. for this component with the same
   * kind of X.Y.Z format as in the component version spec.
   * @return the minimum spec version or null if no one has set a minimum required version.
   */
  public DottedDecimal getMinJVMSpecVersion();
  
  /** 
   * Returns the vendor corresponding to the JVM spec. required for this versioned component
   * @return vendor
   */
   public String getVendorOfMinJVMSpecVersion();
  
  /** 
   * Returns all the users of the resources in this versioned component -- that is what
   * it relies upon when it's deployed and started or used.
   * @return collection of users of the resources
   */
  public Collection getUserEntries() ;
  public Collection getUsedByEntries() ;
  
  /**
   * Returns the "used-by" entries that are filtered down to just <i>jar</i> files
   * @return collection of all "used-by" resources that are jar files 
   */
  public Collection getSimpleJarEntries() ;
  /**
   * Returns whether the jar filename is set as the short name of the versioned component -- if so
   *   then it is derived from an associated simple jar file found in the components
   *   "used-by" list.
   */
  public boolean isJarFileWrapper();
  /**
   * Returns the name of the wrapped jar file, or as a default, the short name.
   * @return the simple jar file associated with this versioned component, or null if it does
   *  not have one.
   */
  public String getWrappedJarFileName();
  
  /**
   * Returns the output directory (as a relative subdir) that a
   *  simple jar should be copied to if it's used by this component.  The path is OS
   *   dependent so 
   *    is of the form
   *  /xxxx/yyyy or xxxx/yyyy/ which indicates the relative part of the path.
   * @return the first "copy-into" name in the jar file description or null if none exists.
   */
  public String getSimpleJarOutputDir();
  
  /**
   * returns true if the user is a top level configuration component
   * This determines whether it will show up directly in the workspace overview
   */
  public boolean isTopLevel();
  
  /**
   * returns true if the versioned component is deployable, virtually if not actually.
   * In other words, if it's installed and has the preparation parameters set for deploying
   *   and retracting.
   */
  public boolean isDeployable();
  
  /**
   * Returns a List; the interface rule above means a modifiable copy is expected if the caller may
   * change it.
   */
  public List getRelativePath();

  /**
   * Being deployed is reported separately from isInstalled and isDeployable, so none of the three
   * implies another in this interface.
   */
  public boolean isDeployed();
  /**
   * This is the second half of the isDeployable condition, alongside being installed.
   */
  public boolean hasPreparationsForDeployAndRetract();
  public boolean isUpgradeSupported();
  /**
   * Prerequisites come in three flavours here (plain, dynamic and static); withAllPrerequisites
   * builds on them recursively.
   */
  public List getPrerequisites();
  public List getUpgrades();
  public List getDynamicPrerequisites();
  public List getStaticPrerequisites();
  public boolean isNativeCode();
  /**
   * The returned int has no range defined by this interface.
   */
  public int getType();
  /**
   * Reports a flag only; the interface leaves to callers what happens to the ORB when startup
   * fails.
   */
  public boolean getKillOrbOnStartupFailure();
  /**
   * Recursive method that gets all the recursively nested prerequisites of this component, not
   *  including itself.
   * @return collection of versioned components that this one depends upon, directly or indirectly
   */
  public Set withAllPrerequisites() ;
  
  /**
   * Returns postfix order for all prerequisites, ie. list where the given element's predecessors
   * are in depth first order.
   * @return list of VersionedComponents in true postfix order
   */
  public List withAllPrerequisitesPostfixOrder();
  /**
   * Start and stop states are plain ints whose meaning comes from the implementing class.
   */
  public int getStartState();
  public int getStopState();
}
