/*
 * Fetches the DCM service by looking up the access manager registered under "AccessManager" in the
 * directory and asking it for "DCMService". It traces entry and exit around both the constructor
 * and the lookup. SecurityUtilInternal finds getIDCMService by reflection as a public no-argument
 * method and runs it under an authenticated security context. Its name, signature and public
 * no-argument constructor therefore have to stay as they are.
 */
package com.syrerio.core.console.dcm;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.ds.dcm.IDCMService;

/**
 * Instances hold no state, so each call repeats the directory lookup. The class must stay public
 * with a public no-argument constructor, because SecurityUtilInternal builds one and invokes
 * getIDCMService on it reflectively.
 */
public class SecurityUtil {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
                                            "5698-TKS\n\n" +
                                            "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    //  Class revision information.
    private static final String sClassRevision =
             "$Revision: @(#)54 1.1 mac/src/com/syrerio/core/console/dcm/SecurityUtil.java, mm_mac, tks_1.1.0 00/12/11 16:21:28 $";

    //  Class information for AbstractLogger
    private static final String  className = SecurityUtil.class.getName();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public SecurityUtil() {
        // The constructor does no work beyond tracing; constructors here trace with 18432L, while
        // methods use 16384L.
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        }
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public IDCMService getIDCMService() throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "getIDCMService");
        }
        // The null default is what the caller receives when the directory has no access manager.
        IDCMService svc = null;

        // A missing "AccessManager" entry leaves svc null, so the method returns null rather than
        // throwing.
        IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
        // The second argument to getService is passed as null.
        if (am != null) svc = (IDCMService) am.getService("DCMService", null);

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "getIDCMService");
        }
        // This result becomes the value that SecurityUtilInternal caches.
        return svc;
    }
}


////////////////////////////////////////////////////////////////////////////////////////////////
// End of class
////////////////////////////////////////////////////////////////////////////////////////////////
