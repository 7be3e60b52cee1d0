package com.syrerio.core.orb.info;

/**
 * The representation of an Orbset in text terms to the GUI.
 */
public interface IOrbsetInfo extends IOidInfo
{
  /**
   * Returns the <code>Iterator</code> which iterates over all Orbset
   * members it contains. Whether a full transitive closure is generated
   * has to do with the <code>deep</code> flag.<br><br>
   * 
   * @param deep full transitive extension of membership.
   * @return an iterator over the membership.
   */  
  public java.util.Iterator evaluate(boolean deep) throws InfoException;
  
  /**
   * Gives the name of the owning namespace, which may require a lookup, hence the exception.
   */
  public String getNamespaceName() throws InfoException;

  /**
   * Return the namespace of this object
   * @return NamespaceOid wrapper for the namespace name value
   */
  public NamespaceOid getNamespaceOid();
  
  /**
   * Return the oid for this object
   * @return OrbsetOid wrapper for this object
   */
  public OrbsetOid getOid();
   
  /**
   * Each membership change takes a commit flag that controls whether the change is applied
   * straight away. Join and leave take orbs; nest and unnest take child orbsets.
   */
  public void join(ORBOid target, boolean commit) throws InfoException;
 
  public void leave(ORBOid target, boolean commit) throws InfoException;

  public void nest(OrbsetOid target, boolean commit) throws InfoException;

  public void unnest(OrbsetOid target, boolean commit) throws InfoException;
}
