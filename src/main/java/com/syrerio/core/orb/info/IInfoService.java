package com.syrerio.core.orb.info;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.MultipleORBFoundException;
import com.syrerio.core.orb.ORBNotFoundException;

import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * The name server and inverted containment tree.
 */
public interface IInfoService {

  /**
   * NAME is the name of this service.
   */
  public static final String NAME = "InfoService";

  // Public attribute keys
  public static final String ATTR_CREATE_TIME = "createTime";
  /**
   * These keys name timestamp attributes in the property sets returned by getInfoProperties.
   */
  public static final String ATTR_MOD_TIME = "modTime";

  /**
   * Message file containing i18n message content.
   */
  public static final String MESSAGE_FILE = "com.syrerio.core.orb.info.tms.FNG_orb_msg";

  /**
   * Add an Orbset Listener to get namespace and Orbset notification
   */
  public void addListener(IInfoListener listener) throws InfoException;

  /**
   * Creates a new namespace for this Orb, should throw on invalid oid, or already exists.
   */
  public DirContext createNamespace(NamespaceOid  oid, String prefix, Properties props) throws InfoException;

  /**
   * Creates a new Orb in the namespace, should throw on invalid oid, or already exists.
   */
  public DirContext createOrb(ORBOid oid, String label, Properties props) throws InfoException;

  /**
   * Creates a new Orbset in the namespace, should throw on invalid oid, or already exists.
   */
  public DirContext createOrbset(OrbsetOid oid, String label, Properties props) throws InfoException;

  /**
   * Destroys all managed data under the given namespace.
   * @param namespace a valid namespaceOid
   */
  public void destroyNamespace(NamespaceOid namespace) throws InfoException;

  /**
   * Destroys all managed data associated with the given Orb.
   * Removes the orb from all parent nodes.
   * @param orb a valid orbOid
   */
  public void destroyOrb(ORBOid orb) throws InfoException;

  /**
   * Destroys all managed data associated with the given Orbset. Removes the
   * orbset from all parent nodes.<br><br>
   *
   * The following are essentially equivalent:<br><br>
   *
   *<pre> destroyOrbset(orbset);
   *
   * and<br><br>
   *
   * destroyOrbset(orbset, true);
   *</pre>
   *
   * @param orbset a valid orbsetOid
   */
  public void destroyOrbset(OrbsetOid orbset) throws InfoException;

  /**
   * Destroys an orbset; the force option allows the orbset object to be destroyed
   * without checking for and removing child references.<br><br>
   *
   * <dl>
   * <dt>force==false</dt>
   * <dd>Same as destroyOrbset(OrbsetOid)</dd>
   * <dt>force==true</dt>
   * <dd>Orbset data is destroyed before verification of orbset membership
   * is completed.  This can leave the cell in integrity rule violation if it
   * contains orbs that are not part of any other orbsets.</dd>
   * </dl>
   * @param force Set this to true to remove only the target orbset or to remove
   * all references to the orbset first before destroying the orbset.
   */
  public void destroyOrbset(OrbsetOid orbset, boolean force) throws InfoException;

  /**
   * Mount a rectangular (child) branch to a node in a inverted tree.
   * This will also create a member relationship between the leaves under
   * the source node and the target node.
   * @param source the node to relocate as a branch of the target node
   * @param target the parent node for a module or branch
   */
  public void dirCrossMount(DirContext source, DirContext target) throws InfoException;

  /**
   * Mount a rectangular (child) branch to a node in a partitioned tree.
   * @param source the branch to move underneath the parent node
   * @param parent the target node to become the parent of the source branch
   */
  public void dirMount(DirContext source, DirContext parent) throws InfoException;

  /**
   * Unmount a module or branch from an object space MIT.
   * @param source the node to move in the MIT
   * @param target the destination node as it is currently bound in the MIT and from which it will be unmounted
   */
  public void dirUnMount(DirContext source, DirContext target) throws InfoException;

  /**
   * Does the given namespace exist in our name space.
   */
  public boolean doesNamespaceExist(NamespaceOid nsOid) throws InfoException;

  /**
   * Does the given Orb exist in our name space.
   */
  public boolean doesOrbExist(ORBOid oid) throws InfoException;

  /**
   * Does the given Orbset exist in our name space.
   * @param orbset the orbset to look for
   */
  public boolean doesOrbsetExist(OrbsetOid orbset) throws InfoException;

  /**
   * Evaluates the target Orb for its Orbset membership. Membership, in some
   * cases could be the direct membership in an Orbset; otherwise, it could
   * mean the more complete set provided by the deep option.<br><br>
   *
   * <dl>
   * <dt>deep==false</dt>
   * <dd>membership is for Orb's immediate associates (or parents).</dd>
   * <dt>deep==true</dt>
   * <dd>membership is for Orb's full extent (hierarchy) of Orbsets.</dd>
   * </dl>
   * @param oid The <code>Orb</code> whose Orbset membership to evaluate.
   * @param deep System control value regarding result set. Parameter pertains
   * to Orb's immediate or full extent Orbsets.
   * @return An <code>ArrayList</code> describing the Orbsets to which this
   * <code>Orb</code> belongs. It can be 0-length.
   */
  public java.util.ArrayList evaluateOrb(ORBOid oid, boolean deep) throws InfoException;

  /**
   * Same as evaluateOrb(orb, deep), but it uses an iterator as container.
   */
  public java.util.Iterator evaluateOrbIterator(ORBOid orb, boolean deep) throws InfoException;

  /**
   * The orbset, if valid, exists in the INFO service.  The evaluation is that of
   * child members.
   */
  public java.util.ArrayList evaluateOrbset(OrbsetOid orbset, boolean deep) throws InfoException;

  /**
   * Evaluates the target Orbset for direct membership. This list could be
   * Orb children or Orbset children, depending on the original construction
   * of orbset.
   * <br>
   * <br>
   * <tt>deep==false</tt> membership is for the immediate target orbset.<br>
   * <tt>deep==true</tt> membership is for the children of this Orbset which may
   * or may not be other orbsets.<br>
   *
   * @param orbset
   * @param deep The depth of the evaluation graph.
   */
  public java.util.ArrayList evaluateOrbsetChildren(OrbsetOid orbset, boolean deep) throws InfoException;

  /**
   * Same as evaluateOrbsetChildren(orbset, deep), but uses an iterator.
   */
  public java.util.Iterator evaluateOrbsetChildrenIterator(OrbsetOid orbset, boolean deep) throws InfoException;

  /**
   * Same as evaluateOrbset(orbset, deep), but uses an iterator.
   */
  public java.util.Iterator evaluateOrbsetIterator(OrbsetOid orbset, boolean deep) throws InfoException;

  /**
   * Evaluates the parent Orbsets of the target Orbset.
   *
   * @param orbset
   * @param deep The depth of the evaluation graph.
   */
  public java.util.ArrayList evaluateOrbsetParents(OrbsetOid orbset, boolean deep) throws InfoException;

  /**
   * Same as evaluateOrbsetParents(orbset, deep), but uses an iterator.
   */
  public java.util.Iterator evaluateOrbsetParentsIterator(OrbsetOid orbset, boolean deep) throws InfoException;

  /**
   * A random number that is (virtually) guaranteed to be unique
   * @return an identity Oid-- guaranteed to be unique
   */
  public IdentityOid generateUniqueIdentity() throws InfoException;

  /**
   * The namespace for where I am running today
   */
  public NamespaceOid getCurrentNamespace() throws InfoException;

  /**
   * Returns the namespace url prefix (same as prefix of serverid) for the local orb, or null.
   */
  public String getCurrentNamespacePrefix() throws InfoException;

  /**
   * The orb that I am running on today.
   */
  public ORBOid getCurrentOrb() throws InfoException;

  /**
   * Returns the object location prefix value for the Orb hosting the specified
   * <code>Oid</code>.
   * @return <code>String</code>
   */

  public String getFormattedOid(Oid oid) throws InfoException;

  /**
   * Returns the name of the specified <code>IInfo</code> object (Orbset or
   * Orb).
   * @return <code>String</code>
   */

  public String getInfoName(IInfo info) throws InfoException;

  /**
   * Retrieve info about an orb or Orbset.
   * @param info - An Orb or Orbset to query about.
   * @return the properties of the info.
   */
  public Properties getInfoProperties(IInfo info, boolean forceReload) throws InfoException;

  /**
   * Find the namespace by name
   * @param name the namespace to return
   * @return the namespace oid or null if not found
   */
  public NamespaceOid getNamespaceByName(String name) throws InfoException;
  /**
   * Find the namespace that contains the given oid.
   * @param o the oid to query for a namespace value
   * @return the namespace value
   */
  public NamespaceOid getNamespaceOf(Oid o) throws InfoException;

  /**
   * This is a merely a function of string processing of the supplied string.
   * @return null or the oid prefix
  */
  public String getNamespacePrefix(NamespaceOid nsoid);

  /**
   * The set of all namespaces in the current ObjectSpace.
   * @return list of namespaces
   */
  public java.util.ArrayList getNamespaces() throws InfoException;

  /**
   * The set of all namespaces in the current ObjectSpace as an Iterator.
   * @return iterator over the namespaces
   */
  public java.util.Iterator getNamespacesIterator() throws InfoException;

  /**
   * Locate a specific Orb beneath the provided namespace.
   * @param name the name of the Orb
   * @param ns the scope of the parent used to establish the Orb
   * @return the Orb matching the supplied arguments or null.
   */
  public ORBOid getOrbByName(String name, NamespaceOid ns) throws InfoException;
  /**
   * Return the Orb that has registered the Oid provided.
   * @param o the oid to consider
   * @return the Orb for the oid supplied
   */
  public ORBOid getOrbOf(Oid o) throws InfoException;

  /**
   * Get a list of Orbs in a namespace.
   * Orbs are participants in Orbset associations.
   */
  public java.util.ArrayList getOrbs(NamespaceOid namespace) throws InfoException;

  /**
   * Get a list of Orbs in a namespace that meet a specific criterion.
   * Orbs are participants in Orbset associations.
   */
  public java.util.ArrayList getOrbs(NamespaceOid namespace, Properties properties) throws InfoException;

  /**
   * Same as getOrbs(namespace), but returned as an Iterator
   */
  public java.util.Iterator getOrbsIterator(NamespaceOid namespace) throws InfoException;

  /**
   * Same as getOrbs(namespace, properties), but returned as an Iterator
   */
  public java.util.Iterator getOrbsIterator(NamespaceOid namespace, Properties properties) throws InfoException;

  /**
   * Get an orbset by name.
   * If the orbset does not exist a null is returned.
   */
  public OrbsetOid getOrbsetByName(String orbsetName, NamespaceOid nsOid) throws InfoException;

  /**
   * Get the membership of an Orbset.
   */
  public java.util.ArrayList getOrbsetMembership(OrbsetOid orbset) throws InfoException;

  /**
   * Same as getOrbsetMembership(orbset), but works with an iterator
   */
  public java.util.Iterator getOrbsetMembershipIterator(OrbsetOid orbset) throws InfoException;

  /**
   * Return the Orbset oid that has registered the Oid provided.
   * @param o the oid to consider
   * @return the Orbset for the oid supplied
   */
  public OrbsetOid getOrbsetOf(Oid o) throws InfoException;

  /**
   * Get a list of Orbsets in a namespace.
   * Orbsets are participants in Orbset associations.
   */
  public java.util.ArrayList getOrbsets(NamespaceOid namespace) throws InfoException;

  /**
   * Get a list of Orbsets in a namespace.
   * A filtered Orbset/namespace listing, filtered by evaluating the key/value
   * pairs in the properties set.
   */
  public java.util.ArrayList getOrbsets(NamespaceOid namespace, Properties constraints) throws InfoException;

  /**
   * Same as getOrbsets(namespace), but works with an iterator
   */
  public java.util.Iterator getOrbsetsIterator(NamespaceOid namespace) throws InfoException;
  /**
   * Same as getOrbsets(namespace, props), but works with an iterator
   */
  public java.util.Iterator getOrbsetsIterator(NamespaceOid namespace, Properties constraints) throws InfoException;

  /**
   * Is the Orb or Orbset found in orbset --a query on membership for the Orbset.
   * Searches through direct and nested associations.
   * @return boolean <code>true</code> if transitive membership exists.
   */
  public boolean isMemberOfOrbset(OrbsetOid orbset, ORBOid oid) throws InfoException;

  /**
   * The orbset counterpart of the orb overload. It tests whether the second orbset argument is
   * contained in the first one named, directly or through nesting.
   */
  public boolean isMemberOfOrbset(OrbsetOid orbset2, OrbsetOid orbset) throws InfoException;

  /**
   * Join an Orb to an Orbset, creating an association between them.
   */
  public void joinOrbset(OrbsetOid containerOrbset, ORBOid joinOrb, boolean trigger) throws InfoException;

  /**
   * Remove the association between an Orb and an Orbset.
   * @param trigger set false if this comes from the notification bus
   */
  public void leaveOrbset(OrbsetOid containerOrbset, ORBOid joinOrb, boolean trigger) throws InfoException;

  /**
   * Nests containerOrbset into parentOrbset; both objects
   * must already exist in the current namespace.
   * @param trigger set false if this comes from the notification bus.
   */
  public void nestOrbset(OrbsetOid parentOrbset, OrbsetOid containerOrbset, boolean trigger) throws InfoException;

  /**
   * Parse an ASCII string back into a namespace oid
   * @param text the string to convert into a namespace
   * @return a namespace oid
   */
  public NamespaceOid parseNamespaceOid(String text) throws InfoException;

  /**
   * Parse an ASCII string back into an Oid
   * @param text the string to convert into an Oid
   * @return an Oid
   */
  public Oid parseOid(String text) throws InfoException;

  /**
   * Parse an ASCII string back into an Orb oid
   * @param text the string to convert into an Orb oid
   * @return an Orb oid
   */
  public ORBOid parseOrbOid(String text) throws InfoException;

  /**
   * Parse an ASCII string back into an Orbset oid
   * @param text the string to convert into an Orbset oid
   * @return an Orbset oid
   */
  public OrbsetOid parseOrbsetOid(String text) throws InfoException;

  /**
   * Remove listener registration
   */
  public void removeListener(IInfoListener listener) throws InfoException;

  /**
   * Set info name -- this requires a uniqueness test
   */
  public void setInfoName(IInfo info, String newName) throws InfoException;

  /**
   * Replaces the stored properties of an orb or orbset. Pair it with getInfoProperties(info, true)
   * to read back values that are not cached.
   */
  public void setInfoProperties(IInfo info, Properties props) throws InfoException;

  /**
   * Un-nest a orbset from an orbset.
   */
  public void unnestOrbset(OrbsetOid orbset, OrbsetOid otherOrbset, boolean trigger) throws InfoException;

  /**
   * Converts an object identity into a populated set of XIDs.
   */
  public String[] xurlFromId(String id) throws NamingException;

  /**
   * Converts an object label into an populated set of XIDs.
   * Uses the current Orb as the scope for the search.
   */
  public String[] xurlFromLabel(String label) throws NamingException, ORBNotFoundException, MultipleORBFoundException;

  /**
   * Return a populated set of XIDs for the Orb based on its ID.
   * If the input is not a valid Orb entry, then this method will
   * return null.
   */
  public String[] xurlOfOrb(long idInput) throws InfoException;

  /**
   * These overloads look up the same XIDs by orb id or by label instead of by numeric id.
   */
  public String[] xurlOfOrb(ORBOid orb) throws InfoException;

  public String[] xurlOfOrb(String label) throws InfoException;
}
