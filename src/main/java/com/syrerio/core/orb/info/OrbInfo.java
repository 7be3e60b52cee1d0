package com.syrerio.core.orb.info;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;

/**
 * Much like <code>OrbsetInfo</code>, this class is a wrapper for <code>Orb</code>
 * objects.  Due to the constantly changing nature of orbs in the system, much
 * care was taken to not cache any information about the orb. As such,
 * <b>VERY LITTLE is initialized in the constructor</b> (the information
 * that is initialized should never be updated).
 */
public class OrbInfo
implements IOrbInfo, Serializable {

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

private ORBOid oid = null;
/**
 * Looked up once in the constructor; an orb's namespace never changes, so caching it is consistent
 * with the no-cache rule.
 */
private NamespaceOid nsoid = null;

/* Static Objects */

protected static IInfoService is = null;

/* Method declaration */

public OrbInfo(ORBOid oid)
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
   // The only remote lookup made at construction; an InfoException here means no OrbInfo is built.
   nsoid = is.getNamespaceOf(oid);

}

/**
 * Return the orbsets that <b>this orb</b> is a part of.
 *
 * @param validation - boolean value indicating if method should verify that
 *        results are accurate.
 * @return Iterator containing <code>OrbsetOid</code>s.
 */
public Iterator evaluate(boolean validation)
throws InfoException {

   return is.evaluateOrbIterator(oid, validation);

}

/**
 * Fetches the orb's full property set from the service on every call, then returns one key; it
 * returns null when the key is missing.
 */
private String getAttr(String key)
throws InfoException {

	// Passing false differs from the true that InfoTest passes when it lists properties.
	Properties p = is.getInfoProperties(oid, false);
	// Throws ClassCastException if a stored value is not a String.
	return (String) p.get(key);

}

public String getComponentFullVersion()
throws InfoException {

	return getAttr("componentFullVersion");

}

public String getHostName()
throws InfoException {

	return getAttr("priHostName");

}

public String getHostNames()
throws InfoException {

	return getAttr("hostNames");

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

/**
 * Returns the namespace cached at construction with no service call.
 */
public NamespaceOid getNamespaceOid() {
	return nsoid;
}

public ORBOid getOid() {

   return oid;

}

public String getOsArchitecture()
throws InfoException {

	return getAttr("osarch");

}

public String getOsName() throws InfoException {

	return getAttr("osname");

}

public String getOsVersion() throws InfoException {

	return getAttr("osver");

}

public String getPortNumber()
throws InfoException {

	return getAttr("port");

}

public String getRegion()
throws InfoException {

	return getAttr("region");

}

public String getType()
throws InfoException {

	return getAttr("type");

}

/**
 * Set the name of the respective object.  If successful, will set the
 * name of this object to the provided name, allowing for a smooth access
 * by the getter method.
 * <p>
 * @param name - a non-null string name that the orb is to be named
 */
public void setName(String name)
throws InfoException {

   is.setInfoName(oid, name);

}

public String toString() {

   return oid.toString();

}

}
