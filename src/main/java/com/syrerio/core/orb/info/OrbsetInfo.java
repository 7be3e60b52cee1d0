package com.syrerio.core.orb.info;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Iterator;

/**
 * Wrapper class for an orbset.  Contains the respective <code>OrbsetOid</code>
 * for the orbset.
 */
public class OrbsetInfo
implements IOrbsetInfo {

private static ILogger trace, log;

/**
 * Disclaimer.
 */
private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

/**
 * History.
 */
private static final String sClassRevision = "$Revision: 1.1$";

/**
 * Message file for this class.
 */
private static final String MESSAGE_FILE = "com.syrerio.core.orb.info.tms.FNG_orb_msg";

private static final String TRACE = "orb.InfoService";

/* Objects */

private OrbsetOid oid = null;
/**
 * Fixed at construction, like OrbInfo's namespace.
 */
private NamespaceOid nsoid = null;

/* Static Objects */

protected static IInfoService is = null;

/* Method declaration */

public OrbsetInfo(OrbsetOid oid)
throws InfoException {

	if (log == null) {
		log = LogManagerFactory.getMessageLogger("orb.msgLogger");
	}
	if (trace == null) {
		trace = LogManagerFactory.getTraceLogger(TRACE);
	}
   this.oid = oid;
   if (is == null) {
      is = InfoService.getInfoService();
   }
   // This call resolves the namespace of the orbset itself, so the orbset has to exist when the
   // wrapper is built.
   nsoid = is.getNamespaceOf(oid);

}

/**
 * Lists this orbset's members; this is the opposite direction from OrbInfo.evaluate, which lists
 * the orbsets an orb belongs to.
 */
public Iterator evaluate(boolean validation)
throws InfoException {

   return is.evaluateOrbsetIterator(oid, validation);

}

/**
 * retrieve the name of the respective object
 */
public String getName() throws InfoException {

   return is.getInfoName(oid);

}

public String getNamespaceName()
throws InfoException {

	return is.getInfoName(nsoid);

}

public NamespaceOid getNamespaceOid() {
	return nsoid;
}

public OrbsetOid getOid() {

   return oid;

}

/**
 * Join an orb to the orbset.
 * <p>
 * @param addr - orb Oid that may already exist as a member of the orbset
 * @param onNotExpireOrPartial - boolean value indicating whether the method should continue
 *        when a member Oid does not exist or not all members could be added.
 */
public void join(ORBOid addr, boolean onNotExpireOrPartial)
throws InfoException {

   // Sends the call straight to the service; the wrapper keeps no member list that could go stale.
   is.joinOrbset(oid, addr, onNotExpireOrPartial);

}

/**
 * Remove an orb from the orbset.
 * <p>
 * @param addr - orb Oid may or may not exist as a member of the orbset
 * @param onExpireOrPartial - boolean value indicating whether the method should continue
 *        when a member Oid does not exist or not all members can be removed.
 */
public void leave(ORBOid addr, boolean onExpireOrPartial)
throws InfoException {

   // In InfoTest the flag is true, so leaving an orb that is not a member goes on without failing.
   is.leaveOrbset(oid, addr, onExpireOrPartial);

}

/**
 * Add an orbset to the orbset.
 * <p>
 * @param addr - orbset Oid that may already exist as a member of the orbset
 * @param onNotExpireOrPartial - boolean value indicating whether the method should continue
 *        when a member Oid does not exist or not all members could be added.
 */
public void nest(OrbsetOid addr, boolean onNotExpireOrPartial)
throws InfoException {

   // Nesting adds a whole orbset as a member, not a single orb; InfoTest checks the result with
   // isMemberOfOrbset.
   is.nestOrbset(oid, addr, onNotExpireOrPartial);

}

/**
 * Set the name of the respective object.  If successful, will set the
 * name of this object to the provided name, allowing for a smooth access
 * by the getter method.
 * <p>
 * @param name - a non-null string name that the orbset is to be named
 */
public void setName(String name)
throws InfoException {

   is.setInfoName(oid, name);

}

public String toString() {

   return oid.toString();

}

/**
 * Remove an orbset from the orbset.
 * <p>
 * @param addr - orbset Oid may or may not exist as a member of the orbset
 * @param onExpireOrPartial - boolean value indicating whether the method should continue
 *        when a member Oid does not exist or not all members can be removed.
 */
public void unnest(OrbsetOid addr, boolean onExpireOrPartial)
throws InfoException {

   // Undoes nest by sending the call straight to the service.
   is.unnestOrbset(oid, addr, onExpireOrPartial);

}

}
