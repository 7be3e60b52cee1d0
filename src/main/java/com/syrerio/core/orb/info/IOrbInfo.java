package com.syrerio.core.orb.info;

/**
 * The representation of an orb and a manage node in text terms to the gui.
 */
public interface IOrbInfo extends IOidInfo
{

  /**
   * Returns the <code>Iterator</code> which iterates over all Orbset
   * members it contains. Whether a full transitive closure is generated
   * has to do with the <code>deep</code> flag.
   * @param deep full transitive extension of membership.
   * @return an iterator over the membership.
   */
  java.util.Iterator evaluate(boolean deep) throws InfoException;

  /**
   * Returns a major.minor.micro.patch string containing the version information
   * of the component.
   */
  public String getComponentFullVersion() throws InfoException;

  /**
   * Returns the host name on which this Orb is running.
   * @return the host name of this Orb
   */
  public String getHostName() throws InfoException;

  /**
   * Returns the host names on which this Orb is running.
   * @return a string of the host names of this Orb
   */
  public String getHostNames() throws InfoException;

  /**
   * Get the name of the owning namespace.
   * @return the name of the owning namespace as a string.
   */
  public String getNamespaceName() throws InfoException;

  /**
   * Get the Oid of the owning namespace
   */
  public NamespaceOid getNamespaceOid();

  /**
   * Return the Oid for this object
   */
  public ORBOid getOid();

  /**
   * Gets the Operating System architecture value of the server.
   * @return a string value of the architecture.
   */
  public String getOsArchitecture() throws InfoException;

  /**
   * Gets the Operating System name of the server.
   * @return the os name value.
   */
  public String getOsName() throws InfoException;

  /**
   * Gets the version of the Operating System for the server.
   * @return a string value of the version.
   */
  public String getOsVersion() throws InfoException;

  /**
   * Returns a string representation of the port on which this Orb is running.
   * @return a string of the port of this Orb
   */
  public String getPortNumber() throws InfoException;

}
