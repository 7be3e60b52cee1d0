package com.syrerio.core.orb.info;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Iterator;

/**
 * Convience class to hold/wrap a NamespaceOid in an object
 * oriented way.  Method getName() will always return the most
 * current name.
 */
public class NamespaceInfo
implements INamespaceInfo {

/**
 * Shared by every instance and set only by the first constructor call, since each field is checked
 * for null first.
 */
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

private NamespaceOid oid = null;

/* Static Objects */

protected static IInfoService is = null;

/* Method declaration */

public NamespaceInfo(NamespaceOid oid)
throws InfoException {

	// These lazy static setups are unsynchronized, so two constructors running at once may both
	// create the loggers.
	if (log == null) {
		log = LogManagerFactory.getMessageLogger("orb.msgLogger");
	}
	if (trace == null) {
		trace = LogManagerFactory.getTraceLogger(TRACE);
	}
   this.oid = oid;
   // All instances share one service reference, taken from the first construction.
   if (is == null) {
      is = InfoService.getInfoService();
   }

}

/**
 * retrieve the name of the respective object
 */
public String getName() throws InfoException {

   // The name is not cached here; every call asks the service, so a rename shows up at once.
   return is.getInfoName(oid);

}

public NamespaceOid getOid() {

   return oid;

}

public Iterator getOrbs() throws InfoException {

   return is.getOrbsIterator(oid);

}

public Iterator getOrbsets() throws InfoException {

   return is.getOrbsetsIterator(oid);

}

/**
 * Set the name of the respective object.  If successful, will set the
 * name of this object to the provided name, allowing for a smooth access
 * by the getter method.
 * <p>
 * @param name - a non-null string name that the namespace is to be named
 */
public void setName(String name)
throws InfoException {

   // The name is not stored here; later getName calls read it from the service.
   is.setInfoName(oid, name);

}

public String toString() {

   return oid.toString();

}

}
