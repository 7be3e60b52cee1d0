package com.syrerio.core.orb.info;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.directory.spi.DirEventsDisabledException;
import com.syrerio.core.oid.IActivator;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.oid.OidRuntimeException;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.MultipleORBFoundException;
import com.syrerio.core.orb.ORBNotFoundException;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.StateEvent;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;
import javax.naming.event.EventContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.ObjectChangeListener;

/**
 * Answers membership questions over the ORB repository directory. ORBs and OrbSets are directory
 * contexts, and each membership is stored on both ends, under "Orbs"/"Orbsets" and
 * "Children"/"Parents". Most queries run under orbSecCtx and restore the caller's security context
 * before returning or throwing.
 *
 * Publishes ORB, orbset and namespace names and properties to the directory, and keeps them in
 * step with what this ORB finds locally. Names are unique within their scope, and name changes are
 * serialized by the static lock.
 *
 * Directory-backed lookup of ORB and orbset data: resolves ORB oids or labels to xurls and removes
 * orbset nesting links. Every directory access runs under orbSecCtx, and the caller's security
 * context is put back in a finally block, so the thread's own context is restored on both success
 * and failure.
 */
public final class InfoService implements IInfoService, IActivator, IOrbConstants,
    StateEventListener {

    private boolean alreadyRegisteredForDirectoryEvents = false;

    private static final String DIR_DELIM = "/";

    private static final String DIR_NAMESPACE_CONST = "Namespace";

    private static final String DIR_ORB_CONST = "Orb";

    private static final String DIR_ORBSET_CONST = "Orbset";

    private static final String DIR_ORBS = "Orbs";

    private static final String DIR_ORBSETS = "Orbsets";

    private static final String DIR_CHILDREN = "Children";

    private static final String DIR_PARENTS = "Parents";

    private static final String DEFAULT_DEV_NAMESPACE_NAME = "deadbeef";

    private static final String DEFAULT_NAMESPACE_NAME = "UnsetName_";

    private static final int NAMESPACE_MAX_TRIES = 25;

    private static final String NAMESPACE_CFG_DIR_NAME = "cfg";

    private static final String ATTR_NAME = "name";

    private static final String ATTR_OID = "oid";

    private static final String ATTR_IP = "ip";

    // registered info listeners
    private HashSet infoListeners = new HashSet();

    private InfoDirectoryListener dirListener = null;

    private CurrentNamespaceDirectoryListener infoCacheListener = null;

    /**
     * Static and rewritten on every sync from the objectspace.use_ip_addressing system property.
     * The last sync in the JVM decides its value.
     * Shared by all instances. When true, xurls are built from the "hostNames" attribute,
     * otherwise from "ipAddrs"; each lookup reads it once at its start.
     */
    private static boolean useHostnames = true;

    private transient ILogger trace;

    // used to lock when we need to set name information
    /**
     * Shared monitor for the check-then-create step in createOrbset; because it is static, one
     * lock covers every instance in the same class loader.
     */
    private static final Long lock = new Long(1);

    // shared directory cache
    /**
     * This field is static, so every instance shares the cache that the last initializeInfoCache
     * call created.
     * Optional shared cache. While null, every xurl lookup goes to the directory; a cache that
     * throws InfoCacheUnavailableException also sends the lookup to the directory.
     * Shared by all instances, so the listener and the lookups act on one cache.
     */
    private static directoryCache dirCache = null;

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Corp\n\n5698-TKS\n\nCopyright Acme Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n";

    private static final String sClassRevision =
        "$Revision: @(#)71 1.2 orb/src/com/syrerio/core/orb/info/InfoService.java, mm_orb, tks_1.1.0 01/01/03 15:02:19 $";

    // OID stringified type codes.

    private static final String OID_TYPE_NAMESPACE_STRING = Short.toString((short) 1);

    private static final String OID_TYPE_ORBSET_STRING = Short.toString((short) 2);

    private static final String OID_TYPE_ORB_STRING = Short.toString((short) 3);

    protected static final String TRACE = "orb.InfoService";

    protected static final String CLASS_NAME = "com.syrerio.core.orb.info.InfoService";

    private static ORBOid currentOrb = null;

    private static NamespaceOid currentNamespace = null;

    // orb id in string format
    private static String currentOrbId = null;

    private static String currentOrbName = null;

    private static IInfoService helper = null;

    private static SecureRandom secureRandom = new SecureRandom();

    private static final String DELIMITER = "/";

    private static final String ORBSET_ONLY = "Orbset" + DELIMITER;

    // use previously computed string lengths.
    /**
     * These prefix lengths are used in parseOid: "Orbset/" = 7, "/Orbset/" = 8, "Orb/" = 4, "/Orb/"
     * = 5.
     */
    private static final int ORBSET_ONLY_LENGTH = ORBSET_ONLY.length();

    private static final String ORBSET_EMBED = DELIMITER + ORBSET_ONLY;

    private static final int ORBSET_EMBED_LENGTH = ORBSET_EMBED.length();

    private static final String ORB_ONLY = "Orb" + DELIMITER;

    private static final int ORB_ONLY_LENGTH = ORB_ONLY.length();

    private static final String ORB_EMBED = DELIMITER + ORB_ONLY;

    private static final int ORB_EMBED_LENGTH = ORB_EMBED.length();

    // security context used for directory updates
    /** Security context of the ORB service, used for the directory
        operations of this class. */
    /**
     * Security context that directory lookups run under. It is swapped onto the current thread
     * only for the duration of a query.
     */
    private ISecurityContext orbSecCtx = null;

    /** Authentication context to authenticate ORB service
     * for access to the local namespace and its artifacts. */
    private AuthenticationContext anAuthenticationContext;

    /**
     * Create the service and its trace logger.
     *
     */

    public InfoService() {
        initApplSec();
        if (trace == null) {
            trace = LogManagerFactory.getTraceLogger(TRACE);
        }
    }

    /**
     * No-op - method interface.
     */

    public Object activate(Oid oid) {
        return oid;
    }

    /**
     * Add a IInfoListener.
     */

    public void addListener(IInfoListener ic) {
        if (ic == null)
            return;

        // The check-and-set of alreadyRegisteredForDirectoryEvents runs under the instance lock,
        // so concurrent callers register the directory listener at most once.
        synchronized (this) {

            // register our directory listener only once

            if (!alreadyRegisteredForDirectoryEvents) {
                // The flag is set before registration is tried, so a later call never retries,
                // even after a failure. Retrying after a NamingException is left to the background
                // thread.
                alreadyRegisteredForDirectoryEvents = true;

                if (((IGate) trace).isLogging()) {
                    trace.text(16384L, this, "addListener", "Start the directory listener");
                }

                // Register with Directory (Naming Events use the "/" ctx).

                try {
                    EventContext edc = (EventContext) Directory.lookup("/");
                    dirListener = new InfoDirectoryListener();
                    edc.addNamingListener("", EventContext.SUBTREE_SCOPE, dirListener);
                } catch (DirEventsDisabledException e1) {
                    // Directory events are disabled, so the method returns without adding ic to
                    // infoListeners.
                    return;
                } catch (NamingException e1) {
                    if (((IGate) trace).isLogging()) {
                        trace.exception(4L, this, "addListener", e1);
                    }

                    // keep retrying the registration in the background
                    new Thread(new Runnable() {

                        // Every 15 seconds this retries until registration works or events are
                        // reported as disabled. Interrupts are ignored, so the thread only ends
                        // through one of those two returns.
                        public void run() {
                            while (true) {
                                try {
                                    Thread.sleep(15000);
                                } catch (InterruptedException ie) {
                                }

                                try {
                                    EventContext edc = (EventContext) Directory.lookup("/");
                                    edc.addNamingListener("", EventContext.SUBTREE_SCOPE,
                                            dirListener);
                                    return;
                                } catch (DirEventsDisabledException e1) {
                                    return;
                                } catch (NamingException ne) {
                                    if (((IGate) trace).isLogging()) {
                                        trace.exception(4L, this, "addListener",
                                                ne);
                                    }
                                }
                            }
                        }
                    }).start();
                }
            }

            // This is reached after a successful registration, after a NamingException (the retry
            // keeps going in the background), and on every later call. The HashSet ignores a
            // listener that is already present.
            infoListeners.add(ic);
        }
    }

    /**
     * Allocate an namespace id.
     */

    public static NamespaceOid allocNamespaceId() {

        // All three allocators share the static lock around the one SecureRandom, so id generation
        // is serialized across instances.
        synchronized (lock) {
            // The id is a random 64-bit value, not checked for uniqueness against existing
            // namespaces.
            return new NamespaceOid(secureRandom.nextLong());
        }
    }

    /**
     * Allocate an orb id for the namespace passed.
     */

    public static ORBOid allocOrbId(NamespaceOid nsi) {

        synchronized (lock) {
            return new ORBOid(secureRandom.nextLong(), nsi);
        }
    }

    /**
     * Allocate an orbset id for the namespace passed.
     */

    public static OrbsetOid allocOrbsetId(NamespaceOid nsi) {

        synchronized (lock) {
            return new OrbsetOid(secureRandom.nextLong(), nsi);
        }
    }

    /**
     * Bootstrap the orb into the namespace.
     */

    private void bootstrap() throws InfoException {

        String METHOD_NAME = "bootstrap";

        if (((IGate) trace).isLogging()) {
            trace.entry(16384L, CLASS_NAME, METHOD_NAME);
        }

        NamespaceOid nsi = null;

        InfoException abortEx = null;

        // Save current thread's context, and replace with our security context.
        // All operations from this point forward operate under Appl's
        // permissions.

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        try {
            SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
            ORBOid oi = getCurrentOrb();
            nsi = getCurrentNamespace();
            if (((IGate) trace).isLogging()) {
                trace.text(
                        16384L,
                        CLASS_NAME,
                        METHOD_NAME,
                        new StringBuffer("Current Orb: ").append(oi).append(" Current Namespace: ")
                                .append(nsi).toString());
            }

            // Check for existence of namespace

            if (!doesNamespaceExist(nsi)) {
                if (((IGate) trace).isLogging()) {
                    trace.text(16384L, CLASS_NAME, METHOD_NAME,
                            "Namespace doesn't exist, creating...");
                }

                // Namespace id 1 is the dev namespace, which takes the name
                // deadbeef. Any other namespace gets a random name.
                if (nsi.getNamespaceId() != 1) {
                    boolean done = false;
                    String namespaceName = null;
                    Random r = new Random();
                    // Up to NAMESPACE_MAX_TRIES (25) random names are tried; any failure from
                    // createNamespace, not only a name clash, just moves on to the next name. The
                    // loop stops at the first success, so done is only true after a create
                    // returned normally.
                    for (int tries = 0; !done && tries < NAMESPACE_MAX_TRIES; tries++) {
                        // The name is "UnsetName_" plus 0..1023: r.nextInt() % 1024 lies in
                        // -1023..1023 and Math.abs folds it into 0..1023, e.g. -517 gives
                        // "UnsetName_517". Only 1024 names exist, so collisions are possible and
                        // the retry loop is what absorbs them.
                        namespaceName = new StringBuffer(DEFAULT_NAMESPACE_NAME).append(
                                Math.abs(r.nextInt() % 1024)).toString();
                        // In the unlikely case that the namespace name already
                        // exists, generate a different name.
                        try {
                            createNamespace(nsi, namespaceName, null);
                            done = true;
                        } catch (InfoException ie) {
                            // Ignore failed creates.
                        }
                    }

                    // After 25 failed tries the error carries the last name tried. It is not
                    // thrown here; it is kept so the namespace oid can still be written below
                    // before the orb is shut down.
                    if (!done) {
                        abortEx = new InfoException("NAMESPACE_NAME_IN_USE",
                                "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] { nsi,
                                        namespaceName, namespaceName }, null);
                    }
                }
                else {
                    // The dev namespace tries to grab the name "deadbeef".
                    try {
                        createNamespace(nsi, DEFAULT_DEV_NAMESPACE_NAME, null);
                    } catch (InfoException ie) {
                        // the dev namespace cannot have its default name.
                        abortEx = new InfoException("NAMESPACE_NAME_IN_USE",
                                "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] { nsi,
                                        DEFAULT_DEV_NAMESPACE_NAME, DEFAULT_DEV_NAMESPACE_NAME },
                                null);
                    }
                }
            }

            // Check for name of namespace
            Properties p = getInfoProperties(nsi, true);
            // This runs even when the namespace was just created, so a namespace that exists but
            // has no name attribute, for example one created elsewhere without a name, also gets
            // one. The properties are read once, so a name set here does not change p.
            if (p.get(ATTR_NAME) == null) {
                if (nsi.getNamespaceId() != 1) {
                    boolean done = false;
                    String namespaceName = null;
                    Random r = new Random();
                    // This uses the same 25-try random naming as the create branch, but through
                    // setInfoName, because the namespace context already exists.
                    for (int tries = 0; !done && tries < NAMESPACE_MAX_TRIES; tries++) {
                        namespaceName = new StringBuffer(DEFAULT_NAMESPACE_NAME).append(
                                Math.abs(r.nextInt() % 1024)).toString();
                        if (((IGate) trace).isLogging()) {
                            trace.text(16384L, CLASS_NAME, METHOD_NAME,
                                    new StringBuffer("Namespace doesn't have a name, try ").append(
                                            namespaceName).toString());
                        }
                        // In the unlikely case that the namespace name already
                        // exists, generate a different name.
                        try {
                            setInfoName(nsi, namespaceName);
                            done = true;
                        } catch (InfoException ie) {
                            // Ignore failed attempts to set the name for now.
                        }
                    }

                    if (!done) {
                        abortEx = new InfoException("NAMESPACE_NAME_IN_USE",
                                "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] { nsi,
                                        namespaceName, namespaceName }, null);
                    }
                }
                else {
                    // The dev namespace tries to grab the name "deadbeef".
                    try {
                        setInfoName(nsi, DEFAULT_DEV_NAMESPACE_NAME);
                    } catch (InfoException ie) {
                        // the dev namespace cannot have its default name.
                        abortEx = new InfoException("NAMESPACE_NAME_IN_USE",
                                "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] { nsi,
                                        DEFAULT_DEV_NAMESPACE_NAME, DEFAULT_DEV_NAMESPACE_NAME },
                                null);
                    }
                }
            }

            // The oid attribute is written whether or not a naming error was recorded above. The
            // abort check comes after it, so even an orb that will shut down leaves the namespace
            // with its oid.
            if (p.get(ATTR_OID) == null) {
                if (((IGate) trace).isLogging()) {
                    trace.text(16384L, CLASS_NAME, METHOD_NAME,
                            new StringBuffer("Namespace doesn't have oid, set to ").append(
                                    nsi.toString()).toString());
                }
                Properties update = new Properties();
                update.put(ATTR_OID, nsi.toString());
                setInfoProperties(nsi, update);
            }

            // Namespace has been intialized, it is now safe to check and
            // handle collision for deadbeef. If there's a name collision
            // the Orb must fail. There is nothing else sensible for
            // it to do.

            if (abortEx != null) {
                if (((IGate) trace).isLogging()) {
                    trace.exception(16384L, CLASS_NAME, METHOD_NAME, abortEx);
                    trace.exit(16384L, CLASS_NAME, METHOD_NAME);
                }
                IOrb control = (IOrb) Directory.lookup("ORB");
                control.shutdown(abortEx);
                return;
            }

            // The namespace exists. Check for existence of the current Orb.

            if (!doesOrbExist(oi)) {
                if (((IGate) trace).isLogging()) {
                    trace.text(16384L, CLASS_NAME, METHOD_NAME,
                            "Orb doesn't exist, create");
                }
                // create an Orb named as Orb.runOrb configured it (system property "name"),
                // else after the local host and the orb's port.
                createOrb(oi, System.getProperty("name", new StringBuffer(InetAddress.getByName(
                        InetAddress.getLocalHost().getHostAddress()).getHostName().toLowerCase())
                        .append("_").append(Orb.getSingleton().getPort()).toString()),
                        null);
            }

            if (((IGate) trace).isLogging()) {
                trace.text(8192L, CLASS_NAME, METHOD_NAME,
                        "Start the directory listener");
            }
        } catch (Exception e) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L, CLASS_NAME, METHOD_NAME, e);
                trace.exit(16384L, CLASS_NAME, METHOD_NAME);
            }
            throw new InfoException("BOOTSTRAP_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                    e);
        } finally {
            // restore caller's context
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }

        // This call is not guarded by isLogging, unlike the other trace calls in this method.
        trace.exit(16384L, CLASS_NAME, METHOD_NAME);
    }

    private void checkAuthorization(AccessRight rights) throws InfoException {
        try {
            Orb.checkAuthorization(rights, secId);
        } catch (TivoliSecurityException tse) {
            throw new InfoException("SEC_AUTH_EXCEPTION",
                    "com.syrerio.core.orb.info.tms.FNG_orb_msg", tse);
        }
    }

    /**
     * Check whether leaf is listed under the given relation of branch.
     */

    private boolean checkMembership(DirContext slashCtx, IInfo branch, IInfo leaf, String relation)
            throws InfoException {

        // Only orbset and orb oids have membership lists. Any other branch type is rejected
        // instead of being looked up.
        String base;
        if (branch instanceof OrbsetOid) {
            base = getOrbsetTarget((OrbsetOid) branch);
        }
        else {
            if (branch instanceof ORBOid) {
                base = getOrbTarget((ORBOid) branch);
            }
            else {
                throw new InfoException("ORBSET_DIRECT_MEMBER_NOT_ORB_OR_ORBSET",
                        "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] { branch }, null);
            }
        }

        // The path is <branch target>/<relation>/<leaf>, e.g. base + "/Children/" + leaf.
        // Membership means that context exists, that is getCtx returned non-null.
        StringBuffer buf = new StringBuffer(base);
        buf.append(DIR_DELIM);
        buf.append(relation);
        buf.append(DIR_DELIM);
        buf.append(leaf.toString());

        return (getCtx(slashCtx, buf.toString()) != null);
    }

    private DirContext createCtx(DirContext baseCtx, String target, String name, String oidString,
            Properties properties) throws InfoException {

        String METHOD_NAME = "createCtx";

        if (((IGate) trace).isLogging()) {
            trace.entry(8192L, CLASS_NAME, METHOD_NAME, new Object[] { baseCtx, target,
                    name, oidString, properties });
        }

        DirContext currentCtx = null;

        try {
            BasicAttributes basiclist;
            // With a null name the context gets no name attribute. bootstrap later finds such a
            // namespace and assigns it one.
            if (name == null) {
                basiclist = new BasicAttributes(true);
            }
            else {
                basiclist = new BasicAttributes(ATTR_NAME, name, true);
            }

            if (properties != null) {
                Enumeration propertyNames = properties.propertyNames();
                while (propertyNames.hasMoreElements()) {
                    String key = (String) propertyNames.nextElement();
                    // createTime & modTime are always set below.
                    if (!(key.equals("createTime") || key.equals("modTime"))) {
                        basiclist.put(key, properties.getProperty(key));
                    }
                }
            }

            // A non-null oidString overrides any oid that came in through properties, because it
            // is put after them.
            if (oidString != null) {
                basiclist.put(ATTR_OID, oidString);
            }

            // createTime and modTime start equal, as milliseconds since the epoch in decimal.
            long now = new Date().getTime();
            basiclist.put("createTime", new Long(now).toString());
            basiclist.put("modTime", new Long(now).toString());

            // create the context, adding missing intermediate contexts
            currentCtx = baseCtx;
            StringTokenizer st = new StringTokenizer(target, DIR_DELIM);
            String token = null;
            // Every token but the last is an intermediate context: it is looked up, and created
            // without attributes if the lookup fails. Only the last token gets the attributes. An
            // empty target makes nextToken below throw NoSuchElementException, which is not a
            // NamingException and is not wrapped here.
            while (st.countTokens() > 1) {
                try {
                    token = st.nextToken();
                    currentCtx = (DirContext) currentCtx.lookup(token);
                } catch (NamingException nex) {
                    // Any NamingException from the lookup is taken to mean the context is missing,
                    // so a failed create here escapes to the outer catch.
                    currentCtx = (DirContext) currentCtx.createSubcontext(token);
                }
            }

            token = st.nextToken();
            currentCtx = currentCtx.createSubcontext(token, basiclist);
        } catch (NamingException ne) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L, CLASS_NAME, METHOD_NAME, ne);
                trace.exit(8192L, CLASS_NAME, METHOD_NAME);
            }
            throw new InfoException("CONTEXT_CREATE_ERROR",
                    "com.syrerio.core.orb.info.tms.FNG_orb_msg", ne);
        }
        trace.exit(8192L, CLASS_NAME, METHOD_NAME);
        return currentCtx;
    }

    /**
     * Create a namespace.
     */

    public DirContext createNamespace(NamespaceOid nsi, String name, Properties attributes)
            throws InfoException {

        String METHOD_NAME = "createNamespace";

        // Creating a namespace requires the control right.

        checkAuthorization(controlRight);

        // This is checked before the context switch, so a rejected call never touches the thread's
        // security context.
        if (nsi == null || name == null) {
            if (((IGate) trace).isLogging()) {
                trace.text(16384L, CLASS_NAME, METHOD_NAME,
                        "NamespaceOid and Name cannot be null");
                trace.exit(16384L, CLASS_NAME, METHOD_NAME);
            }

            throw new InfoException("NAMESPACE_PASSED_NULL",
                    "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        // save current thread's context, and replace with our context. All
        // operations from this point forward operate under the ORB's
        // permissions.

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        try {
            SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

            if (((IGate) trace).isLogging()) {
                trace.entry(16384L, CLASS_NAME, METHOD_NAME, new Object[] { nsi, name,
                        attributes });
            }

            DirContext ctx = null;

            try {
                // A namespace name must not already be in use.

                NamespaceOid cNSOid = getNamespaceByName(name);
                if (cNSOid != null) {
                    throw new InfoNameExistsException("NAMESPACE_NAME_EXISTS",
                            "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] { cNSOid,
                                    name }, null);
                }

                DirContext slashCtx = (DirContext) Directory.lookup("/");
                ctx = createCtx(slashCtx, getNamespaceTarget(nsi), name, nsi.toString(), attributes);

            } catch (InfoException ie) {
                if (((IGate) trace).isLogging()) {
                    trace.exception(16384L, CLASS_NAME, METHOD_NAME, ie);
                    trace.exit(16384L, CLASS_NAME, METHOD_NAME);
                }
                throw ie;
            } catch (Exception e) {
                if (((IGate) trace).isLogging()) {
                    trace.exception(16384L, CLASS_NAME, METHOD_NAME, e);
                    trace.exit(16384L, CLASS_NAME, METHOD_NAME);
                }
                throw new InfoException("NAMESPACE_CREATE_ERROR",
                        "com.syrerio.core.orb.info.tms.FNG_orb_msg", e);
            }

            if (((IGate) trace).isLogging()) {
                trace.exit(16384L, CLASS_NAME, METHOD_NAME);
            }
            return ctx;
        } finally {
            // restore caller's context
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }

	/**
	 * Create an ORB in the directory.
	 *
	 * @param oi The ORBOid to create the ORB for
	 * @param name The name of the ORB
	 * @param attrs The attributes of the ORB
	 * @return The ORB created
	 * @exception com.syrerio.core.orb.info.InfoException Raised if an error occurs
	 */
	public DirContext createOrb(ORBOid oi, String name, Properties attrs)
		throws InfoException {
		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"createOrb",
				new Object[] { oi, name, attrs });
		}

		// Authorization is checked before the null check, so an unauthorized caller fails even
		// when the arguments are null.
		checkAuthorization(controlRight);

		// Both the oid and the name must be non-null; if either is null, nothing is looked up and
		// ORB_PASSED_NULL is thrown.
		if (oi != null && name != null) {
			DirContext dc = null;
			ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
			try {
				// Directory work runs under the ORB's own security context rather than the
				// caller's; the caller's context is saved first and put back in the finally block,
				// even when an exception is thrown.
				SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
				NamespaceOid nsi = new NamespaceOid(oi.getNamespaceId());
				ORBOid temp = getOrbByName(name, nsi);
				// A name is unique within its namespace; a match under any ORBOid is rejected and
				// the message carries both the existing ORB and the name.
				if (temp != null) { //there is a ORB with same name
					throw new InfoNameExistsException(
						"ORB_NAME_EXISTS",
						"com.syrerio.core.orb.info.tms.FNG_orb_msg",
						new Object[] { temp, name },
						null);
				}

				DirContext root = (DirContext) Directory.lookup("/");
				String loc = getOrbTarget(oi);
				// The entry is created at the location derived from the oid, under the given name,
				// with the oid's string form and the supplied attributes.
				dc = createCtx(root, loc, name, oi.toString(), attrs);
			} catch (InfoException e) {
				if (((IGate) trace).isLogging()) {
					trace.exception(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrb",
						e);
					trace.exit(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrb");
				}
				throw e;
			} catch (Exception e) {
				if (((IGate) trace).isLogging()) {
					trace.exception(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrb",
						e);
					trace.exit(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrb");
				}
				throw new InfoException(
					"ORB_CREATE_ERROR",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg",
					e);
			} finally {
				// Restores the caller's context on every path, including the rethrow of
				// InfoException, so later calls on this thread do not keep the ORB context.
				SecurityContextUtils.setCurrentSecurityContext(oldCtx);
			}

			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrb");
			}
			return dc;
		} else {
			if (((IGate) trace).isLogging()) {
				trace.text(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrb",
					"ORBOid and Name cannot be null");
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrb");
			}
			throw new InfoException(
				"ORB_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}
	}

	/**
	 * Create an orbset in the directory.
	 *
	 * @param osi The OrbsetOid to create the Orbset for
	 * @param name The name of the Orbset
	 * @param attrs The attributes of the Orbset
	 * @return The Orbset created
	 * @exception com.syrerio.core.orb.info.InfoException Raised if an error occurs
	 */
	public DirContext createOrbset(OrbsetOid osi, String name, Properties attrs)
		throws InfoException {
		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"createOrbset",
				new Object[] { osi, name, attrs });
		}

		checkAuthorization(controlRight);

		if (osi != null && name != null) {
			DirContext dc = null;
			ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
			try {
				SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
				// The namespace comes from the Orbset's own oid, so the duplicate check only looks
				// inside that namespace.
				NamespaceOid nsi = new NamespaceOid(osi.getNamespaceId());
				//Lock so that the name check and the creation happen together
				synchronized (lock) {
					OrbsetOid temp = getOrbsetByName(name, nsi);
					if (temp != null) { //there is an Orbset with same name
						throw new InfoNameExistsException(
							"ORBSET_NAME_EXISTS",
							"com.syrerio.core.orb.info.tms.FNG_orb_msg",
							new Object[] { temp, name },
							null);
					}

					DirContext root = (DirContext) Directory.lookup("/");
					String loc = getOrbsetTarget(osi);
					dc = createCtx(root, loc, name, osi.toString(), attrs);
				}
			} catch (InfoException e) {
				if (((IGate) trace).isLogging()) {
					trace.exception(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrbset",
						e);
					trace.exit(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrbset");
				}
				throw e;
			} catch (Exception e) {
				if (((IGate) trace).isLogging()) {
					trace.exception(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrbset",
						e);
					trace.exit(
						16384L,
						"com.syrerio.core.orb.info.InfoService",
						"createOrbset");
				}
				throw new InfoException(
					"ORBSET_CREATE_ERROR",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg",
					e);
			} finally {
				SecurityContextUtils.setCurrentSecurityContext(oldCtx);
			}

			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrbset");
			}
			return dc;
		} else {
			if (((IGate) trace).isLogging()) {
				trace.text(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrbset",
					"OrbsetOid and Name cannot be null");
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"createOrbset");
			}
			throw new InfoException(
				"ORBSET_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}
	}

	/**
	 * Destroy an ORB namespace
	 *
	 * @param nsi The ORB namespace to destroy
	 * @exception InfoException if there is an error
	 *
	 */
	public void destroyNamespace(NamespaceOid nsi) throws InfoException {
		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"destroyNamespace",
				new Object[] { nsi });
		}

		checkAuthorization(controlRight);

		if (nsi == null) {
			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace");
			}
			throw new InfoException(
				"NAMESPACE_METHOD_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}

		ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
			DirContext root = (DirContext) Directory.lookup("/");
			String namespace = getNamespaceTarget(nsi);

			//Check for empty orb list
			ArrayList temp = getOrbs(nsi);
			if (!temp.isEmpty()) {
				Object[] temp1 = getOrbs(nsi).toArray();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < temp1.length; i++) {
					sb.append(
						"\n" + getFormattedOid((ORBOid) temp1[i]));
				}
				throw new InfoException(
					"NAMESPACE_CONTAINS_ORBS",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg",
					sb.toString(),
					null);
			}

			//Check for empty orbset list
			temp = getOrbsets(nsi);
			if (!temp.isEmpty()) {
				Object[] temp1 = getOrbsets(nsi).toArray();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < temp1.length; i++) {
					sb.append(
						"\n"
							+ getFormattedOid(
								(OrbsetOid) temp1[i]));
				}
				throw new InfoException(
					"NAMESPACE_CONTAINS_ORBSETS",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg",
					sb.toString(),
					null);
			}

			//list the entries of the namespace to see what it holds
			NamingEnumeration nc = root.list(namespace);
			while (nc.hasMore()) {
				NameClassPair ncp = (NameClassPair) nc.next();
				// If the directory objects found in the namespace are not empty
				// throw an exception
				if (!ncp.getName().equals("Orb")
					&& !ncp.getName().equals("Orbset")
					&& !ncp.getName().equals("cfg")) {
					throw new InfoException(
						"NAMESPACE_NOT_EMPTY",
						"com.syrerio.core.orb.info.tms.FNG_orb_msg",
						null);
				}
			}
			// Reached only when every check above passed, so a failed check never leaves a partly
			// removed namespace.
			root.destroySubcontext(namespace);
		} catch (NamingException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace");
			}
			throw new InfoException(
				"NAMESPACE_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} catch (InfoException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace");
			}
			throw e;
		} catch (Exception e) {
			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace");
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyNamespace",
					e);
			}
			throw new InfoException(
				"NAMESPACE_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(oldCtx);
		}

		if (((IGate) trace).isLogging()) {
			trace.exit(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"destroyNamespace");
		}
	}

	/**
	 * Destroy an ORB.
	 *
	 * To destroy an ORB, ORB can not be a member of any other Orbsets.
	 * If any of these checks fail InfoException is thrown.
	 *
	 * @param oi The ORB to destroy
	 * @exception InfoException if there is an error
	 *
	 */
	public void destroyOrb(ORBOid oi) throws InfoException {

		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"destroyOrb",
				new Object[] { oi });
		}

		checkAuthorization(controlRight);

		if (oi == null) {
			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb");
			}
			throw new InfoException(
				"ORB_METHOD_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}

		ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
			DirContext root = (DirContext) Directory.lookup("/");
			String orbName = getOrbTarget(oi);
			//Now check if this ORB is member of any Orbsets
			if (!evaluateOrb(oi, false).isEmpty()) {
				Object[] temp1 = evaluateOrb(oi, false).toArray();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < temp1.length; i++) {
					sb.append(
						"\n" + getFormattedOid((OrbsetOid) temp1[i]));
				}
				throw new InfoException(
					"ORB_IS_MEMBER",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg",
					sb.toString(),
					null);
			}
			// The ORB's directory entry is removed only after the membership check finds no
			// Orbsets.
			root.destroySubcontext(orbName);
		} catch (NamingException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb");
			}
			throw new InfoException(
				"ORB_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} catch (InfoException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb");
			}
			throw e;
		} catch (Exception e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrb");
			}
			throw new InfoException(
				"ORB_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(oldCtx);
		}

		trace.exit(
			16384L,
			"com.syrerio.core.orb.info.InfoService",
			"destroyOrb");
	}

	/**
	 * Destroy an Orbset from the directory.  Orbset can not be a member of
	 * any other Orbsets and must not have any members of it's own.
	 *
	 * @param orbset The Orbset to destroy
	 * @exception InfoException if there is an error
	 */
	public void destroyOrbset(OrbsetOid orbset) throws InfoException {
		//Default force to false.
		destroyOrbset(orbset, false);
	}

	/**
	 * Destroy an Orbset from the directory.
	 *
	 * @param orbset The Orbset to destroy
	 * @param force If true, the Orbset is first removed from ALL parent
	 *              Orbsets and then ALL its members are removed from it.
	 * @exception InfoException if there is an error
	 */
	public void destroyOrbset(OrbsetOid orbset, boolean force)
		throws InfoException {

		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"destroyOrbset",
				new Object[] { orbset, new Boolean(force)});
		}

		checkAuthorization(controlRight);

		if (orbset == null) {
			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset");
			}
			throw new InfoException(
				"ORBSET_METHOD_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}

		ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
			DirContext root = (DirContext) Directory.lookup("/");
			//Next check that nothing points to this Orbset, i.e. this Orbset
			//is not a member of any Orbsets.
			String orbsetName = getOrbsetTarget(orbset);
			// Parents are handled before members. Without force, the first non-empty list stops
			// the call, so nothing has been changed yet.
			ArrayList array = getOrbsetMembershipOf(orbset);
			if (!array.isEmpty()) {
				//check if force is true in order to remove this memeber from
				//all parent Orbsets.
				if (!force) {
					//Evaluate to generate collection of parents to throw in exception
					ArrayList result = evaluateOrbsetParents(orbset, false);
					Object[] temp1 = result.toArray();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < temp1.length; i++) {
						sb.append("\n" + getFormattedOid((OrbsetOid) temp1[i]));
					}
					throw new InfoException(
						"ORBSET_HAS_PARENTS",
						"com.syrerio.core.orb.info.tms.FNG_orb_msg",
						sb.toString(),
						null);
				} else {
					//Remove this Orbset from allparent Orbsets.
					for (int i = 0; i < array.size(); i++) {
						OrbsetOid parentOid = (OrbsetOid) array.get(i);
						if (((IGate) trace).isLogging()) {
							trace.text(
								16384L,
								"com.syrerio.core.orb.info.InfoService",
								"destroyOrbset",
								"Attempt to remove from " + parentOid);
						}
						try {
							unnestOrbset(parentOid, orbset, true);
						} catch (InfoException e) {
							throw new InfoException(
								"ORBSET_DESTROY_FORCE_FAILED",
								"com.syrerio.core.orb.info.tms.FNG_orb_msg",
								e);
						}
					}
				}
			}

			//Now check that there are no members.
			ArrayList members = getOrbsetMembership(orbset);
			if (!members.isEmpty()) {
				//Check the force attribute in order to remove ALL members.
				if (!force) {
					// The exception text casts every evaluated member to ORBOid, so the list from
					// evaluateOrbset(orbset, false) must hold only ORB oids.
					Object[] temp1 = evaluateOrbset(orbset, false).toArray();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < temp1.length; i++) {
						sb.append(
							"\n" + getFormattedOid((ORBOid) temp1[i]));
					}
					throw new InfoException(
						"ORBSET_HAS_MEMBERS",
						"com.syrerio.core.orb.info.tms.FNG_orb_msg",
						sb.toString(),
						null);
				} else {
					//First remove all members from this Orbset.
					for (int i = 0; i < members.size(); i++) {
						Oid temp = (Oid) members.get(i);
						if (((IGate) trace).isLogging()) {
							trace.text(
								16384L,
								"com.syrerio.core.orb.info.InfoService",
								"destroyOrbset",
								"Forcing member " + temp + " to leave");
						}
						try {
							// Members can be ORBs or nested Orbsets. ORBs leave through
							// leaveOrbset; anything else is treated as an OrbsetOid and unnested.
							if (temp instanceof ORBOid) {
								leaveOrbset(orbset, (ORBOid) temp, true);
							} else {
								unnestOrbset(orbset, (OrbsetOid) temp, true);
							}
						} catch (InfoException e) {
							throw new InfoException(
								"ORBSET_DESTROY_FORCE_FAILED",
								"com.syrerio.core.orb.info.tms.FNG_orb_msg",
								e);
						}
					}
				}
			}
			// The Orbset entry itself is removed only once it has no parents and no members, or
			// after force has removed them.
			root.destroySubcontext(orbsetName);
		} catch (NamingException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset");
			}
			throw new InfoException(
				"ORBSET_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} catch (InfoException e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset");
			}
			throw e;
		} catch (Exception e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"destroyOrbset");
			}
			throw new InfoException(
				"ORBSET_DESTROY_ERROR",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(oldCtx);
		}

		trace.exit(
			16384L,
			"com.syrerio.core.orb.info.InfoService",
			"destroyOrbset");
	}

	/**
	 * Cross mounting two directories is not implemented; always throws
	 * an InfoException.
	 *
	 * @param peer1 The first directory
	 * @param peer2 The second directory
	 */
	public void dirCrossMount(DirContext peer1, DirContext peer2)
		throws InfoException {
		throw new InfoException(
			"METHOD_NOT_IMPLEMENTED",
			"com.syrerio.core.orb.info.tms.FNG_orb_msg",
			null);
	}

	/**
	 * Mounting one context on another is not implemented; always throws
	 * an InfoException.
	 *
	 * @param target The target to mount to
	 * @param candidate The candadate to mount
	 */
	public void dirMount(DirContext target, DirContext candidate)
		throws InfoException {
		throw new InfoException(
			"METHOD_NOT_IMPLEMENTED",
			"com.syrerio.core.orb.info.tms.FNG_orb_msg",
			null);
	}

	/**
	 * Removing a mount between two contexts is not implemented; always
	 * throws an InfoException.
	 *
	 * @param target The target to mount to
	 * @param candidate The candadate to mount
	 */
	public void dirUnMount(DirContext target, DirContext candidate)
		throws InfoException {
		throw new InfoException(
			"METHOD_NOT_IMPLEMENTED",
			"com.syrerio.core.orb.info.tms.FNG_orb_msg",
			null);
	}

	/**
	  *Check if a specified Namepsce exists in the directory.
	  *
	  * @param nsi Namespace ID that is being trying to be verified
	  * @return true if it exists false if not
	  */
	public boolean doesNamespaceExist(NamespaceOid nsi)
		throws InfoException {
		boolean result = false;
		if (((IGate) trace).isLogging()) {
			trace.entry(
				16384L,
				"com.syrerio.core.orb.info.InfoService",
				"doesNamespaceExist",
				new Object[] { nsi });
		}

		// Existence checks need only the query right, whereas the create and destroy methods above
		// need the control right.
		checkAuthorization(queryRight);

		if (nsi == null) {
			if (((IGate) trace).isLogging()) {
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"doesNamespaceExist");
			}
			throw new InfoException(
				"NAMESPACE_METHOD_PASSED_NULL",
				"com.syrerio.core.orb.info.tms.FNG_orb_msg",
				null);
		}

		ISecurityContext oldCtx = SecurityContextUtils.getCurrentSecurityContext();
		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
			DirContext root = (DirContext) Directory.lookup("/");
			String name = getNamespaceTarget(nsi);
			// The namespace exists when getCtx returns a context for its target. Any exception,
			// including a failed root lookup, becomes NAMESPACE_CHECK_EXISTS_ERROR rather than
			// false.
			DirContext dc = getCtx(root, name);
			result = dc != null;
		} catch (Exception e) {
			if (((IGate) trace).isLogging()) {
				trace.exception(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"doesNamespaceExist",
					e);
				trace.exit(
					16384L,
					"com.syrerio.core.orb.info.InfoService",
					"doesNamespaceExist");
			}
			throw new InfoException("NAMESPACE_CHECK_EXISTS_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", e);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(oldCtx);
		}

		trace.exit(
			16384L,
			"com.syrerio.core.orb.info.InfoService",
			"doesNamespaceExist");
		return result;
	}



    /**
    * Determines whether or not an ORB exists in the ORB Repository
    *
    * @param oi  ORBOid of the ORB to find
    * @return <code>true</code> if the ORB is found
    */
    public boolean doesOrbExist(ORBOid oi) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbExist", new Object[]{oi});
        }

        // The right is checked before the null test, so a caller without query rights gets the
        // authorization failure even when passing null.
        checkAuthorization(IOrbConstants.queryRight);

        if( oi == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbExist");
            }
            throw new InfoException("ORB_METHOD_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        // Save the caller's context so the finally block can put it back whether the lookup
        // succeeds or throws.
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        boolean found = false;

        try
        {
            SecurityContextUtils.setCurrentSecurityContext( orbSecCtx );

            DirContext slashCtx = (DirContext) Directory.lookup("/");

            String target = getOrbTarget(oi);

            // getCtx turns any NamingException into null, so "not found" and a lookup failure both
            // read as absent here.
            DirContext ctx = getCtx(slashCtx,target);

            found = (ctx != null);
        }
        catch (Exception e)
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbExist", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbExist");
            }
            throw new InfoException("ORB_CHECK_EXISTS_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", e);
        }
        finally
        {
            // Restoring in finally keeps orbSecCtx from leaking into the caller's later work on
            // this thread.
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbExist");
        return found;
    }


    /**
    * Returns a boolean determining whether or not the named OrbSet exists
    *
    * @param   osi    A OrbsetOid that represents the OrbSet to examine
    * @return
    *         true  : orbset exists
    *         false : orbset does not exist
    */
    public boolean doesOrbsetExist(OrbsetOid osi) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbsetExist", new Object[]{osi});
        }

        checkAuthorization(IOrbConstants.queryRight);

        if( osi == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbsetExist");
            }
            throw new InfoException("ORBSET_METHOD_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        boolean found = false;

        try
        {

            SecurityContextUtils.setCurrentSecurityContext( orbSecCtx );

            DirContext slashCtx = (DirContext) Directory.lookup("/");   // Get Slash Context

            // A null result from getCtx means the OrbSet context is absent; it is not an error.
            DirContext ctx = getCtx(slashCtx, getOrbsetTarget(osi));

            found = (ctx != null);
        }
        catch (Exception e)
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbsetExist", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbsetExist");
            }
            throw new InfoException("", "com.syrerio.core.orb.info.tms.FNG_orb_msg", e);
        }
        finally
        {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "doesOrbsetExist");
        return found;
    }


    /**
    * Given an ORB identified by ORBOid, this method enumerates all of the OrbSets to which it belongs.
    *
    * @param   oi    A ORBOid that represents the ORB to enumerate
    * @param verify  if true, will force a directory query to confirm the requested orbset and all of its parents
    * @return java.util.ArrayList  -  of OrbsetOid
    */
    public ArrayList evaluateOrb(ORBOid oi, boolean verify) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb", new Object[]{oi, Boolean.valueOf(verify)});
        }

        checkAuthorization(IOrbConstants.queryRight);

        if( oi == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.text(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb", "ORBOid cannot be null");
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb");
            }
            throw new InfoException("ORB_EVALUATE_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        ArrayList list = new ArrayList();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext( orbSecCtx );

            DirContext slashCtx = (DirContext) Directory.lookup("/");   // Get Slash Context

            String target = getOrbTarget(oi);
            // An ORB's memberships live in its "Orbsets" subcontext; each entry name is an
            // OrbsetOid string.
            target = target + "/" + "Orbsets";

            NamingEnumeration ne = null;

            // A missing "Orbsets" context yields an empty direct list rather than a
            // NamingException from list().
            if( getCtx(slashCtx,target) != null )
            {
                ne = slashCtx.list(target);
                OrbsetOid osiResult;

                while (ne.hasMore())
                {
                    NameClassPair pair = (NameClassPair) ne.next();
                    // Entry names are parsed as Oids and cast. An entry of another Oid kind fails
                    // the cast, and that failure becomes an ORB_EVALUATE_ERROR in the catch below.
                    osiResult = (OrbsetOid) Oid.fromString(pair.getName());

                    // With verify set, an entry counts only if the OrbSet's own "Orbs" context
                    // lists this ORB back. One-sided links are skipped.
                    if( verify && !checkMembership(slashCtx,osiResult,oi,"Orbs") ) continue;
                    // contains() compares with equals, so an OrbSet listed twice is kept once.
                    if( !list.contains(osiResult) ) list.add(osiResult);
                }
            }

            // Collect the parents of each orbset found as part of the result too:
            ArrayList collectionlist = new ArrayList();

            // Parents are gathered into a separate list first, so list is not grown while this
            // loop walks it. Direct memberships therefore come before inherited ones in the
            // result.
            for(int x = 0; x < list.size(); x++) {

                OrbsetOid osi = (OrbsetOid)list.get(x);
                // Each call walks the whole ancestor chain of osi. Ancestors shared by several
                // OrbSets come back several times and are deduplicated in the next loop.
                ArrayList resultlist = this.evaluateOrbsetParents(osi,verify);
                collectionlist.add(resultlist);
            }

            for(int y = 0; y < collectionlist.size(); y++) {

                ArrayList set = (ArrayList)collectionlist.get(y);

                for(int z = 0; z < set.size(); z++) {

                    OrbsetOid osi = (OrbsetOid)set.get(z);
                    // For example, if the ORB is in A and B and both have parent P, P is added
                    // only once, after A and B.
                    if (!list.contains(osi)) {
                        list.add(osi);
                    }
                }
            }
        }
        catch( NamingException ne )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb", ne);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb");
            }
            throw new InfoException("ORB_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{oi}, ne);
        }
        catch( InfoException ie )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb", ie);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb");
            }
            throw ie;
        }
        catch( Exception e )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb");
            }
            throw new InfoException("ORB_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{oi}, e);
        }
        finally
        {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }

        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrb");

        return list;
    }


    /**
    * Given an ORB identified by ORBOid, this method enumerates all of the OrbSets to which it belongs.
    *
    * @param   oi    A ORBOid that represents the ORB to enumerate
    * @param verify  if true, will force a directory query to confirm the requested orbset and all of its parents
    * @return java.util.Iterator  of OrbsetOid
    */
    public Iterator evaluateOrbIterator(ORBOid oi, boolean verify) throws InfoException
    {
        return evaluateOrb(oi,verify).iterator();
    }


    /**
    * Use this method to enumerate all of the ORBs which comprise a specific  OrbSet, including
    * those that belong to OrbSets defined as children of the requested OrbSet.
    *
    * @param osi     the OrbSet to enumerate
    * @param verify  if true, will force a directory query to confirm the requested orbset and all of its children
    * @return java.util.ArrayList - of ORBOid objects contained by the current orb set and all sub-orbsets
    */
    public ArrayList evaluateOrbset(OrbsetOid osi, boolean verify) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset", new Object[]{osi, Boolean.valueOf(verify)});
        }

        checkAuthorization(IOrbConstants.queryRight);

        if( osi == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.text(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset", "OrbsetOid cannot be null");
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset");
            }
            throw new InfoException("ORBSET_EVALUATE_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        // The result holds ORBOids from this OrbSet and from every descendant OrbSet, each once.
        ArrayList list = new ArrayList();

        try
        {
            DirContext slashCtx = (DirContext) Directory.lookup("/");   // Get Slash Context

            String target = getOrbsetTarget(osi);
            // Direct members live in the OrbSet's "Orbs" subcontext.
            target = target + "/" + "Orbs";

            NamingEnumeration ne = null;

            if( getCtx(slashCtx,target) != null )
            {
                ne = slashCtx.list(target);
                ORBOid oi;

                while (ne.hasMore())
                {
                    NameClassPair pair = (NameClassPair) ne.next();
                    oi = (ORBOid) Oid.fromString(pair.getName());

                    // With verify set, the ORB must list this OrbSet in its own "Orbsets" context,
                    // or it is skipped.
                    if( verify && !checkMembership(slashCtx,oi,osi,"Orbsets") ) continue;
                    if( !list.contains(oi) ) list.add(oi);
                }
            }

            target = getOrbsetTarget(osi);
            // Child OrbSets are found through "Children" and expanded recursively, so ORBs of
            // grandchildren are included as well.
            target = target + "/" + "Children";

            if( getCtx(slashCtx,target) != null )
            {
                ne = slashCtx.list(target);
                OrbsetOid osiChild;

                while (ne.hasMore())
                {
                    NameClassPair pair = (NameClassPair) ne.next();
                    osiChild = (OrbsetOid) Oid.fromString(pair.getName());

                    // A child counts only if it names this OrbSet in its "Parents" context. This
                    // keeps one-sided links out of the result when verifying.
                    if( verify && !checkMembership(slashCtx,osiChild,osi,"Parents") ) continue;

                    // The recursion depth follows the depth of the child hierarchy. Each level
                    // does its own authorization check.
                    ArrayList sublist = evaluateOrbset(osiChild,verify);

                    int size = sublist.size();
                    ORBOid oi;

                    for (int x=0;x<size;x++)
                    {
                        oi = (ORBOid) sublist.get(x);
                        // Direct members are added first, then descendants' members in directory
                        // order, with duplicates dropped.
                        if( !list.contains(oi) ) list.add(oi);
                    }
                }
            }
        }
        catch( NamingException ne )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset", ne);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osi}, ne);
        }
        catch( InfoException ie )
        {
            // Recursive calls already throw InfoException, and this rethrow keeps their message
            // key and arguments intact.
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset", ie);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset");
            }
            throw ie;
        }
        catch( Exception e )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osi}, e);
        }
        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbset");

        return list;
    }


    /**
     * Use this method to enumerate all children of a specific OrbSet, including the children of its children.
     *
     * @param osiParent  the OrbSet whose children are enumerated
     * @param verify  if true, will force a directory query to confirm the requested orbset and all of its children
     * @return java.util.ArrayList - of all children of the specified OrbSet
     */
    public ArrayList evaluateOrbsetChildren(OrbsetOid osiParent, boolean verify) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren", new Object[]{osiParent, Boolean.valueOf(verify)});
        }

        checkAuthorization(IOrbConstants.queryRight);

        if( osiParent == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.text(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren", "OrbsetOid cannot be null");
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren");
            }
            throw new InfoException("ORBSET_EVALUATE_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        ArrayList list = new ArrayList();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext( orbSecCtx );

            DirContext slashCtx = (DirContext) Directory.lookup("/");   // Get Slash Context


            String target = getOrbsetTarget(osiParent);
            // Children are read from the parent's "Children" subcontext. A missing context gives
            // an empty result.
            target = target + "/" + "Children";


            if( getCtx(slashCtx,target) != null )
            {
                for( NamingEnumeration ne = slashCtx.list(target); ne.hasMore(); )
                {
                    NameClassPair pair = (NameClassPair) ne.next();

                    OrbsetOid osiChild = (OrbsetOid) Oid.fromString(pair.getName());


                    // With verify set, the child must list osiParent under "Parents" before it and
                    // its subtree are included.
                    if( verify && !checkMembership(slashCtx,osiChild,osiParent,"Parents") ) continue;

                    // The direct child is added before its own descendants, so the result is
                    // ordered depth-first, pre-order.
                    list.add(osiChild);

                    // Descendants of this child are fetched recursively and merged without
                    // duplicates.
                    ArrayList sublist = evaluateOrbsetChildren(osiChild,verify);

                    int size = sublist.size();

                    for (int x=0;x<size;x++)
                    {
                        OrbsetOid osiResult = (OrbsetOid) sublist.get(x);
                        // Only the merged descendants are checked with contains, which costs time
                        // linear in the list size for each entry.
                        if( !list.contains(osiResult) ) list.add(osiResult);
                    }
                }
            }

        }
        catch( NamingException ne )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren", ne);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osiParent}, ne);
        }
        catch( InfoException ie )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren", ie);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren");
            }
            throw ie;
        }
        catch( Exception e )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osiParent}, e);
        }
        finally
        {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }

        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetChildren");

        return list;
    }


        /**
     * Use this method to enumerate all children of a specific OrbSet, including the children of its children.
     *
     * @param osiParent  the OrbSet whose children are enumerated
     * @param verify  if true, will force a directory query to confirm the requested orbset and all of its children
     * @return java.util.Iterator - of all children of the specified OrbSet
     */
    public Iterator evaluateOrbsetChildrenIterator(OrbsetOid osiParent, boolean verify) throws InfoException
    {
        return evaluateOrbsetChildren(osiParent,verify).iterator();
    }



    /**
    * Use this method to enumerate all of the ORBs which comprise a specific OrbSet, including
    * those that belong to OrbSets defined as children of the requested OrbSet.
    *
    * @param osi     the OrbSet to enumerate
    * @param verify  if true, will force a directory query to confirm the requested orbset and all of its children
    * @return java.util.Iterator - of ORBOid objects contained by the current orb set and all sub-orbsets
    */
    public Iterator evaluateOrbsetIterator(OrbsetOid osi, boolean verify) throws InfoException
    {
        return evaluateOrbset(osi,verify).iterator();
    }

    /**
     * Given an OrbSet identified by an OrbsetOid, this method enumerates all of its parents,
     * including the parents of its parents.
     *
     * @param osiChild  OrbsetOid of the child
     * @param verify  if true, will force a directory query to confirm the requested orbset and all of its parents
     *
     * @return java.util.ArrayList  -  of OrbsetOid objects which are parents of the current OrbSet
     */
    public ArrayList evaluateOrbsetParents(OrbsetOid osiChild,boolean verify) throws InfoException
    {
        if (((IGate) trace).isLogging())
        {
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents", new Object[]{osiChild, Boolean.valueOf(verify)});
        }

        checkAuthorization(IOrbConstants.queryRight);

        if( osiChild == null )
        {
            if (((IGate) trace).isLogging())
            {
                trace.text(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents", "OrbsetOid cannot be null");
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents");
            }
            throw new InfoException("ORBSET_EVALUATE_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        ArrayList list = new ArrayList();

        try
        {
            SecurityContextUtils.setCurrentSecurityContext( orbSecCtx );

            DirContext slashCtx = (DirContext) Directory.lookup("/");   // Get Slash Context


            String target = getOrbsetTarget(osiChild);
            // Parents are read from the child's "Parents" subcontext, the mirror of "Children" on
            // the parent side.
            target = target + "/" + "Parents";

            if( getCtx(slashCtx,target) != null )
            {
                for( NamingEnumeration ne = slashCtx.list(target); ne.hasMore(); )
                {
                    NameClassPair pair = (NameClassPair) ne.next();

                    OrbsetOid osiParent = (OrbsetOid) Oid.fromString(pair.getName());

                    // With verify set, the parent must list osiChild under "Children", or that
                    // branch of ancestors is not followed.
                    if( verify && !checkMembership(slashCtx,osiParent,osiChild,"Children") ) continue;

                    // We found a candidate match
                    list.add(osiParent);

                    // Now call ourself using this new object
                    ArrayList sublist = evaluateOrbsetParents(osiParent,verify);

                    int size = sublist.size();

                    for (int x=0;x<size;x++)
                    {

                        OrbsetOid osiResult = (OrbsetOid) sublist.get(x);
                        // Ancestors reached through more than one path, such as a common
                        // grandparent, are kept once, at their first position.
                        if( !list.contains(osiResult) ) list.add(osiResult);
                    }
                }
            }
        }
        catch( NamingException ne )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents", ne);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osiChild}, ne);
        }
        catch( InfoException ie )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents", ie);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents");
            }
            throw ie;
        }
        catch( Exception e )
        {
            if (((IGate) trace).isLogging())
            {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents", e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents");
            }
            throw new InfoException("ORBSET_EVALUATE_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{osiChild}, e);
        }
        finally
        {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }

        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "evaluateOrbsetParents");

        return list;
    }


        /**
     * Given an OrbSet identified by an OrbsetOid, this method enumerates all of its parents,
     * including the parents of its parents.
     *
     * @param osiChild  OrbsetOid of the child
     * @param verify  if true, will force a directory query to confirm the requested orbset and all of its parents
     *
     * @return java.util.Iterator - of OrbsetOid objects which are parents of the current OrbSet
     */
    public Iterator evaluateOrbsetParentsIterator(OrbsetOid osiChild,boolean verify) throws InfoException
    {
        // The iterator runs over a newly built list, so it does not reflect directory changes made
        // after the call.
        return evaluateOrbsetParents(osiChild,verify).iterator();
    }

     /**
    * Returns a unique identity oid from this namespace.
    * @return the unique identity oid
    * @exception com.syrerio.core.orb.info.InfoException
    */
    public IdentityOid generateUniqueIdentity() throws InfoException
    {
        // Each call creates a new IdentityOid in the current namespace; no directory lookup or
        // authorization check is made here.
        return new IdentityOid(getCurrentNamespace());
    }


	/**
	 * Looks up target relative to baseCtx and returns null when the lookup throws NamingException.
	 * Callers use this as their existence test before calling list(), which would otherwise throw
	 * on a missing name.
	 */
	private DirContext getCtx(DirContext baseCtx, String target)
	{
		if (((IGate) trace).isLogging())
		{
			trace.entry(8192L, "com.syrerio.core.orb.info.InfoService", "getCtx", new Object[]{baseCtx, target});
		}

		DirContext dCtx = null;

		try
		{
			// The cast assumes the named entry is a context. A non-context binding raises
			// ClassCastException, which is not caught here.
			dCtx = (DirContext) baseCtx.lookup(target);
		}
		catch (NamingException e)
		{
			// not found: null is returned
		}
		if (((IGate) trace).isLogging())
		{
			trace.exit(8192L, "com.syrerio.core.orb.info.InfoService", "getCtx");
		}

		return dCtx;
	}





  /**
   * Cached after the first call; later changes to the ORB's namespace id are not seen.
   */
  public synchronized NamespaceOid getCurrentNamespace() throws InfoException {
    if (currentNamespace == null) {
      currentNamespace = new NamespaceOid(getCurrentOrb().getNamespaceId());
    }
    return currentNamespace;
  }

  public String getCurrentNamespacePrefix() throws InfoException {
		long nsid = getCurrentOrb().getNamespaceId();

		// Prefix has the form "/<nsHex>/", e.g. namespace id 255 gives "/ff/".
		StringBuffer buf = new StringBuffer("/");
		buf.append(Long.toHexString(nsid));
		buf.append("/");
		return buf.toString();
  }

  /**
   * Cached from Orb.getOid on first use; the field is static, so all instances share it.
   */
  public synchronized ORBOid getCurrentOrb() throws InfoException {
    if (currentOrb == null) {
      currentOrb = Orb.getOid();
    }
    return currentOrb;
  }

  public static String getCurrentOrbId() {
    return currentOrbId;
  }

  public static String getCurrentOrbName() {
    return currentOrbName;
  }

	public String getFormattedOid(Oid oid) throws InfoException {
		if (oid == null) {
			return null;
		}

		// Namespaces format as their bare name; orbsets and orbs are prefixed with their namespace
		// name and a type segment, e.g. "ns/Orb/name".
		if (oid instanceof NamespaceOid) {
			return getInfoName((IInfo)oid);
		}

		if (oid instanceof OrbsetOid) {
			return new StringBuffer()
				.append(getInfoName(getNamespaceOf(oid)))
				.append("/Orbset/")
				.append(getInfoName((IInfo)oid))
				.toString();
		}

		if (oid instanceof ORBOid) {
			return new StringBuffer()
				.append(getInfoName(getNamespaceOf(oid)))
				.append("/Orb/")
				.append(getInfoName((IInfo)oid))
				.toString();
		}

		return oid.toString();
	}

  /**
   * Each address is resolved to a host name, then re-resolved by its numeric address so the name
   * comes from a reverse lookup, then lowercased; the names are joined with commas.
   */
  private String getHostNames()
      throws InfoException {

      String hostslist = "";

      InetAddress[] hosts;

      try {
          hosts = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
          for (int i = 0; i < hosts.length; i++) {
              if (i > 0) {
                  hostslist += ",";
              }
              InetAddress iAddr = InetAddress.getByName(hosts[i].getHostName());
              InetAddress addr  = InetAddress.getByName(iAddr.getHostAddress());
              hostslist += addr.getHostName().toLowerCase();
          }
      }
      catch (UnknownHostException e) {
          // Both a lookup failure for the local host and one for any of its addresses end the
          // whole list with GET_HOSTNAME_ERROR; no partial list is returned.
          if (((IGate)trace).isLogging())
              trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "getHostNames", e);
          throw new InfoException("GET_HOSTNAME_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", e);
      }

      if (((IGate)trace).isLogging())
          trace.text(8192L, "com.syrerio.core.orb.info.InfoService", "getHostNames", "Value of hostslist is", hostslist);

      return hostslist;

  }

  private String getIPAddresses()
      throws InfoException {

      String ipList = "";

      InetAddress[] hosts;

      try {
          // The addresses are joined with commas in the order the resolver returns them.
          hosts = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
          for (int i = 0; i < hosts.length; i++) {
              if (i > 0) {
                  ipList += ",";
              }
              ipList += hosts[i].getHostAddress();
          }
      }
      catch (UnknownHostException e) {
          if (((IGate)trace).isLogging())
              trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "getIPAddresses", e);
          throw new InfoException("GET_HOSTNAME_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", e);
      }

      if (((IGate)trace).isLogging())
          trace.text(8192L, "com.syrerio.core.orb.info.InfoService", "getIPAddresses", "Value of ipList is", ipList);

      return ipList;

  }

	public String getInfoName(IInfo object) throws InfoException {

    if (object == null)
      throw new InfoException("OID_GET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", (Exception)null);

    // The directory lookup runs under the ORB's own security context, not the caller's; the
    // caller's context is saved here and restored in the finally block on every path, including
    // early returns and exceptions.
    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

    try {
      SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

      BasicAttributes attrlist  = null;
      BasicAttribute  attr      = null;
      String          homeName  = null;
      String          target    = null;

      DirContext      slashCtx  = (DirContext)Directory.lookup("/");

      if (object instanceof NamespaceOid) {
        NamespaceOid objinfo = (NamespaceOid)object;
        target = getNamespaceTarget(objinfo);
      } else {
        if (object instanceof OrbsetOid) {
          OrbsetOid objinfo = (OrbsetOid)object;
          target = getOrbsetTarget(objinfo);
        } else {
          if (object instanceof ORBOid) {
            ORBOid objinfo = (ORBOid)object;
            target = getOrbTarget(objinfo);
          } else {
            // Oid types other than NamespaceOid, OrbsetOid and ORBOid have no directory entry
            // here, so null is returned instead of an error.
            return null;
          }
        }
      }

      // Only the "name" attribute is requested; a missing attribute yields null rather than an
      // exception.
      attrlist = (BasicAttributes)slashCtx.getAttributes(target, new String[] {"name"});
      attr     = (BasicAttribute)attrlist.get("name");
      if (attr != null)
        homeName = (String)attr.get();
      return homeName;
    } catch (NamingException ne) {
      if (((IGate)trace).isLogging())
        trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "getInfoName", ne);
      throw new InfoException("IINFO_GET_NAME_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{object}, ne);
    } finally {
      // Restoring in finally matters because the early return for an unknown IInfo type and any
      // NamingException both leave through this block; skipping it would leave the thread running
      // with the ORB context.
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
	}


  public Properties getInfoProperties(IInfo object, boolean includeName) throws InfoException {
    // Authorization is checked before the null test, so an unauthorized caller fails the check
    // even when passing null.
    checkAuthorization(IOrbConstants.queryRight);

    if (object == null)
      throw new InfoException("OID_GET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", (Exception)null);

    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

    try {
      SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

      BasicAttributes attrlist  = null;
      BasicAttribute  attr      = null;
      String          target    = null;

      DirContext      slashCtx  = (DirContext)Directory.lookup("/");

      if (object instanceof NamespaceOid) {
        NamespaceOid objinfo = (NamespaceOid)object;
        target = getNamespaceTarget(objinfo);
      } else {
        if (object instanceof OrbsetOid) {
          OrbsetOid objinfo = (OrbsetOid)object;
          target = getOrbsetTarget(objinfo);
        } else {
          if (object instanceof ORBOid) {
            ORBOid objinfo = (ORBOid)object;
            target = getOrbTarget(objinfo);
          } else {
            return null;
          }
        }
      }

      attrlist = (BasicAttributes)slashCtx.getAttributes(target);
      NamingEnumeration ne = attrlist.getAll();
      Properties list = new Properties();
      while (ne.hasMore()) {
        attr = (BasicAttribute)ne.next();
        String name = attr.getID();
        // The "name" attribute is dropped unless includeName is true; every other attribute is
        // copied as-is, so values keep their directory types rather than being Strings.
        if ((name.equals("name")) && (!includeName))
          continue;
        Object value = attr.get();
        list.put(name, value);
      }
      return list;
    } catch (NamingException ne) {
      if (((IGate)trace).isLogging())
        trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "getInfoProperties", ne);
      // The NamingException is logged but not attached as the cause of the thrown InfoException.
      throw new InfoException("IINFO_GET_PROPERTIES_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{object}, null);
    } finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }
  }

	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls get the same
	 * object.
	 */
	public static synchronized IInfoService getInfoService() {
		if (helper == null) {
			helper = new InfoService();
		}
		return helper;
	}

	/**
	 * Returns the listeners' toString forms in HashSet iteration order, which is not defined.
	 */
	String[] getListeners() {
		String[] listeners = new String[infoListeners.size()];
		int pos = 0;
		Iterator i = infoListeners.iterator();
		while (i.hasNext()) {
			listeners[pos++] = i.next().toString();
		}
		return listeners;
	}


	/**
	 * Gets the unique oid of a given Namespace(NamespaceOid).  If namespaceName is
   * null, then it returns the NamespaceOid of the current
   * Namespace.
	 *
	 * @param namespaceName The name of the namespace to be found.
	 *
	 * @exception InfoException
   *
   * @return NamespaceOid   Unique id of a given Namespace or returns
   *                        the current Namespace.
	 */
	public NamespaceOid getNamespaceByName(String namespaceName) throws InfoException {
    checkAuthorization(IOrbConstants.queryRight);
		NamespaceOid oid = null;

    // A null or empty name returns the current namespace without any directory search.
    if ((namespaceName == null) || (namespaceName.length() == 0)) {
      return getCurrentNamespace();
    }

    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

		try {
      SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

			BasicAttribute   attr     = new BasicAttribute("name", namespaceName);
			BasicAttributes  list     = new BasicAttributes();

			list.put(attr);

			String[] attrsToReturn    = new String[2];
			attrsToReturn[0]          = "name";
			attrsToReturn[1]          = "oid";

			DirContext dctx           = (DirContext)Directory.lookup("/");
			NamingEnumeration searchList = dctx.search("", list, attrsToReturn);

			if (searchList.hasMore()) {
				SearchResult     sr         = (SearchResult)searchList.next();

				// A second match means the namespace name is not unique; this is reported as an
				// error rather than picking the first hit.
				if (searchList.hasMore())
					throw new InfoException("NAMESPACE_HAS_DUP_NAME", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{namespaceName}, null);
				BasicAttributes returned = (BasicAttributes)sr.getAttributes();
				BasicAttribute returnedattr = (BasicAttribute)returned.get("oid");
				if (returnedattr != null) {
					String form = (String)returnedattr.get();
					oid = (NamespaceOid)Oid.fromString(form);
				}
			}
		}
		catch (NamingException e) {} //already null
		catch (InfoException ie) {
			if (((IGate)trace).isLogging())
				trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "getNamespaceByName", ie);
			throw ie;
		}
		catch (Exception e) {
			if (((IGate)trace).isLogging())
				trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "getNamespaceByName", e);
			throw new InfoException("NAMESPACE_GET_BY_NAME_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{namespaceName}, e);
		}
		finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
		}

		return oid;
	}


  public NamespaceOid getNamespaceOf(Oid oid) throws InfoException {
		if (oid == null) {
			throw new InfoException("OID_GET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", (Exception)null);
		}
		if (!oid.isValid()) {
			throw new InfoException("INVALID_OID", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{oid}, null);
		}
		return new NamespaceOid(oid.getNamespaceId());
  }

	public String getNamespacePrefix(NamespaceOid nsi) {
		if (nsi == null) {
			try {
				nsi = getCurrentNamespace();
			}
			catch (InfoException e) {}
		}
		// If nsi is null and the current namespace cannot be resolved, the InfoException is
		// swallowed and this line throws NullPointerException.
		long nsid = nsi.getNamespaceId();

		StringBuffer buf = new StringBuffer("/");
		buf.append(Long.toHexString(nsid));
		buf.append("/");
		return buf.toString();
	}

  private String getNamespaceTarget(NamespaceOid nmi) {

    String nsid = Long.toHexString(nmi.getNamespaceId());
    return nsid;
  }

	public ArrayList getNamespaces() throws InfoException {
		if (((IGate)trace).isLogging())
			trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "getNamespaces", null);

    checkAuthorization(IOrbConstants.queryRight);

    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

		ArrayList list = new ArrayList();
		try {
      SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
			DirContext slashCtx = (DirContext)Directory.lookup("/");
			NamingEnumeration ne = slashCtx.list("");
			while (ne.hasMore()) {
				NameClassPair pair = (NameClassPair)ne.next();
				String name = pair.getName();
        try {
          // Directory entries under "/" are namespace ids in hex, e.g. "1f" becomes id 31; entries
          // whose names are not hex are skipped silently. BigInteger is used so a 16-digit value
          // above Long.MAX_VALUE still parses, and longValue keeps its low 64 bits.
          NamespaceOid oi = new NamespaceOid((new BigInteger(name, 16)).longValue());
          list.add(oi);
        } catch (NumberFormatException nfe) {
        }
			}
		} catch (NamingException ne) {
			if (((IGate)trace).isLogging()) {
				trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "getNamespaces", ne);
				trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "getNamespaces");
			}

			throw new InfoException("NAMESPACE_LIST", "com.syrerio.core.orb.info.tms.FNG_orb_msg", ne);
    } finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
		}
		// On the success path exit is traced without the isLogging guard used elsewhere.
		trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "getNamespaces");
		return list;
	}

	public Iterator getNamespacesIterator() throws InfoException {
    return getNamespaces().iterator();
	}

	/**
	 * Gets the orbid of a given Orb(ORBOid).  If orbName is
   * null or empty, an InfoException is thrown.
	 *
	 * @param orbName The name of the Orb to be found.
	 *
   * @param nsi The NamespaceOid from which the orbName is to be found
   *            from; the current Namespace if null.
   *
	 * @exception InfoException
   *
   * @return ORBOid   Unique id of a given Orb, or null if it is not found.
	 */
	public ORBOid getOrbByName(String orbName, NamespaceOid nsi) throws InfoException {
		if (((IGate)trace).isLogging())
			trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", "getOrbByName", new Object[]{orbName, nsi});

    checkAuthorization(IOrbConstants.queryRight);

    ORBOid oid = null;

    // Unlike getNamespaceByName, an empty orb name is an error, not a request for the current orb.
    if ((orbName == null) || (orbName.length() == 0)) {
      if (((IGate)trace).isLogging()) {
        trace.text(16384L, "com.syrerio.core.orb.info.InfoService", "getOrbByName", "orbName cannot be null");
        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "getOrbByName");
      }
      throw new InfoException("ORB_BY_NAME_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", (Exception)null);
    }

    ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

		try {
      SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

      // Resolving the current namespace happens inside the ORB security context and under the same
      // catch blocks, so a failure here is wrapped as ORB_GET_BY_NAME_ERROR.
      if (nsi == null)
        nsi = getCurrentNamespace();

      // The search is scoped to the namespace's Orb subtree, e.g. namespace id 31 gives "1f/Orb".
      String target = getNamespaceTarget(nsi) + "/" + "Orb";
			BasicAttribute   attr     = new BasicAttribute("name", orbName);
			BasicAttributes  list     = new BasicAttributes();

			list.put(attr);

			String[] attrsToReturn    = new String[2];
			attrsToReturn[0]          = "name";
			attrsToReturn[1]          = "oid";

			DirContext dctx           = (DirContext)Directory.lookup("/");
			NamingEnumeration searchList = dctx.search(target, list, attrsToReturn);

			if (searchList.hasMore()) {
				SearchResult     sr         = (SearchResult)searchList.next();

				if (searchList.hasMore())
					throw new InfoException("NAMESPACE_HAS_DUP_ORB_NAMES", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{nsi, orbName}, null);

				BasicAttributes returned = (BasicAttributes)sr.getAttributes();
				BasicAttribute returnedattr = (BasicAttribute)returned.get("oid");
				if (returnedattr != null) {
					String form = (String)returnedattr.get();
					oid = (ORBOid)Oid.fromString(form);
				}
			}
		}
		catch (NamingException e) {} //ok, it was not found, so just leave oid as null
		catch (InfoException ie) {
			if (((IGate)trace).isLogging()) {
				trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "getOrbByName", ie);
				trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "getOrbByName");
			}
			throw ie;
		}
		catch (Exception e) {
			if (((IGate)trace).isLogging()) {
				trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "getOrbByName", e);
				trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "getOrbByName");
			}
			throw new InfoException("ORB_GET_BY_NAME_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{orbName, nsi}, e);
		}
		finally {
      SecurityContextUtils.setCurrentSecurityContext(saved);
    }

		trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", "getOrbByName");
		return  oid;
	}

  /**
   * Return the oid of the Orb that contains the oid passed as argument.
   *
   * @param oid The Oid from which the ORBOid is returned.
   *
   * @return ORBOid
   *
   * @exception InfoException
   */
  public ORBOid getOrbOf(Oid oid) throws InfoException {
    if (oid == null) {
      throw new InfoException("OID_GET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", (Exception)null);
    } else {
      long id = oid.getOrbId();
      // An orb id of 0 is rejected as invalid even when the oid itself reports valid.
      if (!oid.isValid() || id == 0L) {
        throw new InfoException("INVALID_OID", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[]{oid}, null);
      }
      return new ORBOid(id, getNamespaceOf(oid));
    }
  }

  /**
   * Builds "<nsHex>/Orb/<orbHex>", e.g. namespace 31 and orb 10 give "1f/Orb/a".
   */
  private String getOrbTarget(ORBOid loi) {
    String nsid = Long.toHexString(loi.getNamespaceId());
    String oid  = Long.toHexString(loi.getOrbId());
    StringBuffer buf = new StringBuffer(nsid);
    buf.append("/").append("Orb").append("/").append(oid);
    return buf.toString();
  }

	/**
	 * Gets all the Orbs of a given Namespace(NamespaceOid).
	 *
	 * @param nsi            Namespace info object.
   *
   * @return ArrayList      A list of all the Orbs
   *
	 * @exception InfoException
	 */
	public ArrayList getOrbs(NamespaceOid nsi) throws InfoException {
    return getOrbs(nsi, null);
  }

	
	//a mechanism for signaling that we don't have a local cache
	/**
	 * Signals that the cache cannot answer, so the caller falls back to the directory instead of
	 * failing.
	 */
	private class InfoCacheUnavailableException extends Exception {}

	
	
	/**
	 * This method returns the ORBs contained in the passed NamespaceOid.
	 * @param nsi is the NamespaceOid to look in.
	 * @param attributes is a Properties class specifying which ORBs
	 * will be returned.
	 * @return ArrayList is the ArrayList of ORBs within the given NamespaceOid.
	 * @throws InfoException if an error occurs.
	 */
	public ArrayList getOrbs(NamespaceOid nsi, Properties attributes) throws InfoException {
		if (((IGate) trace).isLogging()) 
			trace.entry(16384L, this.getClass().getName(), "getOrbs",
						new Object[] { nsi, attributes });
		checkAuthorization(queryRight);

		if (nsi == null) {
			if (((IGate) trace).isLogging()) {
				trace.text(16384L, this.getClass().getName(), "getOrbs",
						"NamespaceOid cannot be null");
				trace.exit(16384L, this.getClass().getName(), "getOrbs");
			}

			throw new InfoException("NAMESPACE_GET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
		}

		//Establish the call-local ORB service security context identity 
		// so that it prevails over any caller identity
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
		ArrayList list = new ArrayList();

		try {
			// Directory calls below run as the ORB service, not as the caller; the finally block
			// puts the saved context back on every exit path.
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

            // Never true here, since a null nsi was rejected above.
            if (nsi == null) {
                nsi = getCurrentNamespace();
            }            
            ArrayList returnList = null;
            try {
                // A cache hit returns at once, skipping the directory read and the trace exit
                // below; the finally block still restores the caller's context.
                if (dirCache != null) {
                    returnList = dirCache.getOrbsFromCache(nsi, attributes);
                    return returnList;
                }
            } catch (InfoCacheUnavailableException ex) {
				// cache not usable, read from the directory instead
			}
			DirContext dctx = (DirContext) Directory.lookup("/");
			NamingEnumeration ne = null;

			// The path is "<namespace target>/Orb"; each child name read below is a hexadecimal
			// ORB id.
			String target = getNamespaceTarget(nsi) + "/" + "Orb";

			// A missing Orb context yields an empty list rather than an error.
			if (getCtx(dctx, target) != null) {
				if (attributes == null) {
					ne = dctx.list(target);
				} else {
					// The true argument makes attribute ids case-insensitive in the search filter.
					BasicAttributes basicList = new BasicAttributes(true);
					Enumeration e = attributes.propertyNames();

					while (e.hasMoreElements()) {
						String key = (String) e.nextElement();

						basicList.put(key, attributes.getProperty(key));
					}
	                ne = dctx.search(target, basicList);                
				}

	            while (ne.hasMore()) {
					// Next result
	                NameClassPair pair = (NameClassPair) ne.next();
	                String name = pair.getName();

	                // cut IDs from relative paths
	                if (!pair.isRelative()) {
	                    // Absolute names carry the full path; only the text after the last slash
	                    // is the id. With no slash, lastIndexOf gives -1 and the whole name is
	                    // kept.
	                    int idx = name.lastIndexOf("/");
	                    name = name.substring(idx + 1);
	                }
					// The child name is parsed as unsigned hex through BigInteger so ids with the
					// top bit set still parse; longValue keeps the low 64 bits. A name that is not
					// hex throws NumberFormatException, which the NamingException handler does not
					// catch.
					ORBOid oi = new ORBOid(new BigInteger(name, 16).longValue(), nsi);

					list.add(oi);
				}
			}
		} catch (NamingException ne) {
			if (((IGate) trace).isLogging()) {
				trace.exception(16384L, this.getClass().getName(),"getOrbs", ne);
				trace.exit(16384L, this.getClass().getName(), "getOrbs");
			}

			throw new InfoException("NAMESPACE_LIST_ORBS", "com.syrerio.core.orb.info.tms.FNG_orb_msg",
						new Object[] { nsi }, ne);
		} finally { 
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
		// Unlike the calls above, this exit trace is not guarded by isLogging.
		trace.exit(16384L, this.getClass().getName(), "getOrbs");
		return list;
	}

	public Iterator getOrbsIterator(NamespaceOid nsi) throws InfoException {
		return getOrbs(nsi, null).iterator();
	}
	
	public Iterator getOrbsIterator(NamespaceOid nsi, Properties attributes) throws InfoException {
		return getOrbs(nsi, attributes).iterator();
	}

    /**
     * Builds "<namespace id in hex>/Orb", e.g. namespace id 26 gives "1a/Orb".
     */
    private String getOrbsTarget(NamespaceOid nsi) {
        String nsid = Long.toHexString(nsi.getNamespaceId());
        StringBuffer buf = new StringBuffer(nsid);
        
        buf.append("/");
        buf.append("Orb");
        return(buf.toString());
	}	

	/**
	 * This method returns the ORBSet with the passed name.
	 * @param orbsetName is the name of the ORBSet.
	 * @param nsi is the NamespaceOid containing the ORBSet.
	 * @return OrbsetOid the ORBSetOid of the ORBSet.
	 * @throws InfoException if an error occurs.
	 */
	public OrbsetOid getOrbsetByName(String orbsetName, NamespaceOid nsi) throws InfoException {
		checkAuthorization(queryRight);

		OrbsetOid oid = null;
		
		// Both null and empty names are rejected before any directory access.
		if (null == orbsetName || (0 == orbsetName.length()) ) {
			throw new InfoException("ORBSET_BY_NAME_PASSED_NULL",
					"com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
		}
		
		ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

            if (nsi == null) {
                nsi = getCurrentNamespace();
            }
            String target = getNamespaceTarget(nsi) + "/" + "Orbset";			

			BasicAttribute attr = new BasicAttribute("name", orbsetName);
			BasicAttributes list = new BasicAttributes();
			
			list.put(attr);
			
			String[] attrsToReturn = new String[2];
			attrsToReturn[0] = "name";
			attrsToReturn[1] = "oid";
			
			DirContext dctx = (DirContext) Directory.lookup("/");
			// Only the "name" and "oid" attributes are requested; the match is on name alone.
			NamingEnumeration searchList = dctx.search(target, list, attrsToReturn);			
						
			if (searchList.hasMore()) {
				SearchResult sr = (SearchResult) searchList.next();								
	
                // A second match means the name is not unique in the namespace; this is reported
                // as an error instead of picking one.
                if (searchList.hasMore()) {
                    throw new InfoException("NAMESPACE_HAS_DUP_ORBSET_NAMES",
                        "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] { nsi, orbsetName }, null);
                }

	            BasicAttributes returned = (BasicAttributes) sr.getAttributes();			
				BasicAttribute returnedattr = 
					(BasicAttribute) returned.get("oid");
	
				// A match without an "oid" attribute leaves the result null.
				if (returnedattr != null) {
					String form = (String) returnedattr.get();
					oid = (OrbsetOid) Oid.fromString(form);
				}
			
			}

		} catch (NamingException ne) {
			// Just return null
       	} catch (InfoException ie) {
			if (((IGate) trace).isLogging()) { 
				trace.exception(16384L, this.getClass().getName(), 
												"getOrbsetByName", ie);
			}
			// Rethrown as is so the duplicate-name error is not wrapped by the generic handler
			// below.
			throw ie;
		} catch (Exception e) {
			if (((IGate) trace).isLogging()) { 
				trace.exception(16384L, this.getClass().getName(), 
												"getOrbsetByName", e);
			}
			throw new InfoException("ORBSET_GET_BY_NAME_ERROR", 
				"com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] { orbsetName, nsi }, e);
						
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);						
		}
		return (oid);
	}

	/**
	 * This method returns the membership of an OrbsetOid.
	 * @param container is the OrbsetOid of the Orbset.
	 * @return ArrayList is the list of members of the given OrbsetOid.
	 * @throws InfoException if an error occurs.
	 */
	public ArrayList getOrbsetMembership(OrbsetOid container )
   												throws InfoException {
        if (((IGate) trace).isLogging())
        	trace.entry(16384L, this.getClass().getName(), 
        				"getOrbsetMembership", new Object[] { container });

		checkAuthorization(queryRight);

		if (container == null) {
			if (((IGate) trace).isLogging()) {
				trace.text(16384L, this.getClass().getName(), 
						   "getOrbsetMembership", "container cannot be null");
				trace.exit(16384L, this.getClass().getName(), 
						   "getOrbsetMembership");
			}
			throw new InfoException("ORBSET_MEMBERSHIP_PASSED_NULL", 
						"com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
		}
		
		ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

		ArrayList list = new ArrayList();

		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

			DirContext slashCtx = (DirContext) Directory.lookup("/");

			// Members come from two sibling contexts: "Orbs" for ORBs and "Children" for nested
			// ORBSets. Both lists are merged into one result, ORBs first.
			String orbs = getOrbsetTarget(container) + "/" + "Orbs";
			String children = getOrbsetTarget(container) + "/" +
												"Children";
			if (getCtx(slashCtx, orbs) != null) {
				NamingEnumeration ne = slashCtx.list(orbs);

				while (ne.hasMore()) {
					NameClassPair pair = (NameClassPair) ne.next();
					String stringform = pair.getName();
					// Here the child names are full oid strings, not hex ids as in getOrbs.
					Oid oid = Oid.fromString(stringform);

					list.add(oid);
				}
			}

			// Either context may be missing; a missing one simply adds nothing.
			if (getCtx(slashCtx, children) != null) {
				NamingEnumeration ne = slashCtx.list(children);

				while (ne.hasMore()) {
					NameClassPair pair = (NameClassPair) ne.next();
					String stringform = pair.getName();
					Oid oid = Oid.fromString(stringform);

					list.add(oid);
				}
			}
		} catch (NamingException ne) {
			if (((IGate) trace).isLogging()) { 
				trace.exception(16384L, this.getClass().getName(), 
												"getOrbsetMembership", ne);
				trace.exit(16384L, this.getClass().getName(), 
						   "getOrbsetMembership");
			}
			throw new InfoException("ORBSET_GET_EVALUATE_ERROR", 
				"com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] { container }, ne);
						
		} finally {
		    // replace the call local ORB service identity with the original one
			SecurityContextUtils.setCurrentSecurityContext(saved);						
		}
          // Not guarded by isLogging, unlike the entry trace.
          trace.exit(16384L, this.getClass().getName(), 
                                            "getOrbsetMembership");
		return list;
	}

	public Iterator getOrbsetMembershipIterator(OrbsetOid container)
	  	       										throws InfoException {
		return getOrbsetMembership(container).iterator();
	}	
	/**
	 * This method returns the ORBSets this OrbsetOid is a member of.
	 * @param container is the OrbsetOid of the Orbset to evaluate.
	 * @return ArrayList is the list of ORBSet parents of the given OrbsetOid.
	 * @throws InfoException if an error occurs.
	 */
	private ArrayList getOrbsetMembershipOf(OrbsetOid container)
   												throws InfoException {
        if (((IGate) trace).isLogging())
        	trace.entry(16384L, this.getClass().getName(), 
        				"getOrbsetMembershipOf", new Object[] { container });

		checkAuthorization(queryRight);

		if (container == null) {
			if (((IGate) trace).isLogging()) {
				trace.text(16384L, this.getClass().getName(), 
						   "getOrbsetMembershipOf", "container cannot be null");
				trace.exit(16384L, this.getClass().getName(), 
						   "getOrbsetMembershipOf");
			}
			throw new InfoException("ORBSET_MEMBERSHIP_PASSED_NULL", 
						"com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
		}
		
		ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

		ArrayList list = new ArrayList();

		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

			DirContext slashCtx = (DirContext) Directory.lookup("/");
			// The "Parents" context lists the ORBSets that contain this one; each name is an oid
			// string cast to OrbsetOid, so any other oid type throws ClassCastException.
			String parents = getOrbsetTarget(container) + "/" + "Parents";
			if (getCtx(slashCtx, parents) != null) {
				NamingEnumeration ne = slashCtx.list(parents);

				while (ne.hasMore()) {
					NameClassPair pair = (NameClassPair) ne.next();
					String stringform = pair.getName();
					OrbsetOid oid = (OrbsetOid) Oid.fromString(stringform);
					
					list.add(oid);
				}
			}

		} catch (NamingException ne) {
			if (((IGate) trace).isLogging()) { 
				trace.exception(16384L, this.getClass().getName(), 
												"getOrbsetMembershipOf", ne);
				trace.exit(16384L, this.getClass().getName(), 
						   "getOrbsetMembershipOf");
			}
			throw new InfoException("ORBSET_GET_EVALUATE_ERROR", 
				"com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] { container }, ne);
						
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saved);						
		}
          trace.exit(16384L, this.getClass().getName(), 
                                            "getOrbsetMembershipOf");
		return list;
	}

	/**
	 * This method returns the ORBSet which the supplied oid is a
	 * direct member of.
	 * @param oid is the oid to evaluate.
	 * @return OrbsetOid is the ORBSet containing the supplied oid.
	 * @throws InfoException if the oid is null, invalid or has no ORBSet id.
	 */
	public OrbsetOid getOrbsetOf(Oid oid) throws InfoException {
		if (oid == null) {
			throw new InfoException("OID_GET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
		}

		long id = oid.getOrbsetId();

		// An orbset id of 0 is treated as "no ORBSet", so it is rejected along with invalid oids.
		if (oid.isValid() && id != 0L)
			return new OrbsetOid(id, getNamespaceOf(oid));
		else
			throw new InfoException("INVALID_OID", "com.syrerio.core.orb.info.tms.FNG_orb_msg",
											new Object[] { oid }, null);
	}

    /**
     * Builds "<namespace hex>/Orbset/<orbset hex>", e.g. namespace 26 and orbset 255 give
     * "1a/Orbset/ff".
     */
    private String getOrbsetTarget(OrbsetOid osi) {
        String nsid = Long.toHexString(osi.getNamespaceId());
        String osid = Long.toHexString(osi.getOrbsetId());
        StringBuffer buf = new StringBuffer(nsid);

        buf.append("/");
        buf.append("Orbset");
        buf.append("/");
        buf.append(osid);
        return(buf.toString());
    }

	/**
	 * This method returns the ORBSets contained in the NamespaceOid.
	 * @param nsi is the NamespaceOid to look in.
	 * @return ArrayList is the ArrayList of ORBSets within the given NamespaceOid.
	 * @throws InfoException if an error occurs.
	 */
	public ArrayList getOrbsets(NamespaceOid nsi) throws InfoException {
		return getOrbsets(nsi, null);
	}

	/**
	 * This method returns the ORBSets contained in the passed NamespaceOid.
	 * @param nsi is the NamespaceOid to look in.
	 * @param attributes is a Properties class specifying which ORBSets
	 * will be returned.
	 * @return ArrayList is the ArrayList of ORBSets within the given NamespaceOid.
	 * @throws InfoException if an error occurs.
	 */
	public ArrayList getOrbsets(NamespaceOid nsi, Properties attributes)
									throws InfoException {
		if (((IGate) trace).isLogging()) 
			trace.entry(16384L, this.getClass().getName(), 
						"getOrbsets", new Object[] { nsi, attributes });
		
		checkAuthorization(queryRight);

		if (nsi == null) {
			if (((IGate) trace).isLogging()) {
				trace.text(16384L, this.getClass().getName(), 
							"getOrbsets", "NamespaceOid cannot be null");
				trace.exit(16384L, this.getClass().getName(), 
							"getOrbsets");
			}
			throw new InfoException("NAMESPACE_GET_PASSED_NULL", 
					"com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
		}

		ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

		ArrayList list = new ArrayList();
		
		try {
			SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
			DirContext slashCtx = (DirContext) Directory.lookup("/");

			// Never true here, since a null nsi was rejected above.
			if (nsi == null)
				nsi = getCurrentNamespace();

			String target = getNamespaceTarget(nsi) + "/" + "Orbset";

			if (getCtx(slashCtx, target) != null) {
				NamingEnumeration ne = null;

				// With attributes, only ORBSets whose attributes match every property are
				// returned; otherwise all children are listed.
				if (attributes != null) {
					BasicAttributes basicList = new BasicAttributes(true);
					Enumeration e = attributes.propertyNames();

					while (e.hasMoreElements()) {
						String key = (String) e.nextElement();

						basicList.put(key, attributes.getProperty(key));
					}
					ne = slashCtx.search(target, basicList);
				} else
					ne = slashCtx.list(target);

				while (ne.hasMore()) {
					// Next result
					NameClassPair pair = (NameClassPair) ne.next();
					String name = pair.getName();

					// cut IDs from relative paths
					if (!pair.isRelative()) {
						int idx = name.lastIndexOf("/");

						name = name.substring(idx + 1);
					}
					// Same hex parsing as in getOrbs: unsigned hex, low 64 bits kept, and a
					// non-hex name throws NumberFormatException.
					OrbsetOid osi = new OrbsetOid(new BigInteger(name, 16).longValue(), nsi);

					list.add(osi);
				}
			}
		} catch (NamingException ne) {
			if (((IGate) trace).isLogging()) {
				trace.exception(16384L, this.getClass().getName(), 
								"getOrbsets", ne);
				trace.exit(16384L, this.getClass().getName(), 
								"getOrbsets");
			}
			throw new InfoException("NAMESPACE_LIST_ORBSETS", "com.syrerio.core.orb.info.tms.FNG_orb_msg", 
						new Object[] { nsi }, ne);
		} finally { 
			SecurityContextUtils.setCurrentSecurityContext(saved);
		}
		// Not guarded by isLogging.
		trace.exit(16384L, this.getClass().getName(), "getOrbsets");
		return list;
	}

	public Iterator getOrbsetsIterator(NamespaceOid nsi) throws InfoException {
		return getOrbsets(nsi, null).iterator();
	}
	
	public Iterator getOrbsetsIterator(NamespaceOid nsi, Properties attributes) throws InfoException {
		return getOrbsets(nsi, attributes).iterator();
	}

    /**
	 *	Initialize the local ORB service's security context and set a reference 
	 *	to it for later reuse. Failures are ignored.
    */
   private void initApplSec() {
	   // Any failure leaves orbSecCtx as it was, possibly null, and later directory calls then run
	   // with that context.
	   try {
	       anAuthenticationContext = new AuthenticationContext();
	       // Initialization runs in a privileged block for the "system/services/principals/orb"
	       // principal before the login that produces the ORB service context.
	       AccessController.doPrivileged(new AcnInitializeAction(
	    		   		anAuthenticationContext, "system/services/principals/orb"));
	       orbSecCtx = anAuthenticationContext.login();
		} catch (Exception x) {
		    // The wrapped exception is read but not used or rethrown.
		    if (x instanceof PrivilegedActionException) {
		        PrivilegedActionException pae= (PrivilegedActionException)x;
		        pae.getException();
		    }
		}
   }


   /**
    * Sets up the directory cache and listens for changes under the current namespace's Orb
    * subtree. If directory events are disabled, caching is switched off for good. Any other lookup
    * or listener failure leaves caching unset and hands off to the register thread.
    */
   private void initializeInfoCache() {
      String module = "initializeInfoCache";
      dirCache = new directoryCache();

      final String cName = "com.syrerio.core.orb.info.InfoService";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module);
      }
      if (((IGate) trace).isLogging()) {
         trace.text(16384L, this, module,
                    "Start the InfoCache listener");
      }

      EventContext edc = null;
      try {
         // The context is cast to EventContext, so the directory must support naming events for
         // the listener below to attach.
         edc = (EventContext) Directory.lookup("/"
                  + getNamespaceTarget(getCurrentNamespace()) + "/"
                  + "Orb");

         infoCacheListener = new CurrentNamespaceDirectoryListener();

         edc.addNamingListener("", EventContext.SUBTREE_SCOPE,
                  infoCacheListener);

         // Caching is enabled only after the listener is registered, so cached entries can always
         // be invalidated by change events.
         dirCache.enableCaching();
      } catch (DirEventsDisabledException dede) {
         dirCache.disableCaching();
      } catch (NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(4L, this, module, ne);
         }
         startInfoCacheRegisterThread();
      } catch (InfoException ie) {
         if (((IGate) trace).isLogging()) {
            trace.exception(4L, this, module, ie);
         }
         startInfoCacheRegisterThread();
      } finally {
         if (((IGate) trace).isLogging()) {
            trace.exit(16384L, cName, module);
         }
      }
   }

   /**
    * This is a direct membership test only. It checks whether the orbset's Orbs entry names the
    * ORB, and does not look through nested orbsets.
    */
   public boolean isMemberOfOrbset(OrbsetOid container, ORBOid member)
            throws InfoException {
      boolean rval = false;
      final String cName = "com.syrerio.core.orb.info.InfoService";
      final String module = "isMemberOfOrbset";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module, new Object[] {
                  container, member });
      }

      // Authorization is checked before arguments are validated, so an unauthorized caller fails
      // even with null arguments.
      checkAuthorization(queryRight);

      if (container == null || member == null) {
         if (((IGate) trace).isLogging()) {
            trace.text(16384L, cName, module,
                       "container and member cannot be null");
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_IS_MEMBER_PASSED_NULL",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
      }

      // The caller's security context is saved here and restored in finally, so directory work
      // runs under the ORB's own context. The caller's context comes back even when an exception
      // is thrown.
      ISecurityContext currentSecurityContext = SecurityContextUtils
               .getCurrentSecurityContext();

      try {
         SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

         DirContext rootDirCtx = (DirContext) Directory.lookup("/");
         String target = getOrbsetTarget(container) + "/" + "Orbs"
                  + "/" + member.toString();

         if (getCtx(rootDirCtx, target) != null) rval = true;
      } catch (javax.naming.NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, ne);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_DIRECT_MEMEBER_CHECK_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           member, container }, ne);
      } finally {
         SecurityContextUtils.setCurrentSecurityContext(currentSecurityContext);
      }
      trace.exit(16384L, cName, module);
      return rval;
   }

   /**
    * This is a direct nesting test. It looks only at the container's Children entry, not at deeper
    * descendants.
    */
   public boolean isMemberOfOrbset(OrbsetOid container, OrbsetOid member)
            throws InfoException {
      boolean rval = false;
      final String cName = "com.syrerio.core.orb.info.InfoService";
      final String module = "isMemberOfOrbset";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module, new Object[] {
                  container, member });
      }

      checkAuthorization(queryRight);

      if (container == null || member == null) {
         if (((IGate) trace).isLogging()) {
            trace.text(16384L, cName, module,
                       "container and member cannot be null");
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_IS_MEMBER_PASSED_NULL",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
      }

      ISecurityContext currentSecurityContext = SecurityContextUtils
               .getCurrentSecurityContext();

      try {
         SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

         DirContext rootDirCtx = (DirContext) Directory.lookup("/");
         String target = getOrbsetTarget(container) + "/"
                  + "Children" + "/" + member.toString();

         if (getCtx(rootDirCtx, target) != null) rval = true;
      } catch (javax.naming.NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, ne);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException(
                  "ORBSET_DIRECT_MEMEBER_NEST_CHECK_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           member, container }, ne);
      } finally {
         SecurityContextUtils.setCurrentSecurityContext(currentSecurityContext);
      }
      trace.exit(16384L, cName, module);
      return rval;
   }

   /**
    * Membership is recorded on both sides: under the orbset's Orbs and under the ORB's Orbsets.
    * Each link is created only if absent, so joining twice has no further effect.
    */
   public void joinOrbset(OrbsetOid osi, ORBOid oi, boolean allowPartial)
            throws InfoException {
      final String cName = "com.syrerio.core.orb.info.InfoService";
      final String module = "joinOrbset";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module, new Object[] { osi,
                  oi, new Boolean(allowPartial) });
      }

      checkAuthorization(controlRight);

      if (osi == null || oi == null) {
         if (((IGate) trace).isLogging()) {
            trace.text(16384L, cName, module,
                       "OrbsetOid and ORBOid cannot be null");
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_JOIN_PASSED_NULL",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
      }

      ISecurityContext currentSecurityContext = SecurityContextUtils
               .getCurrentSecurityContext();

      try {
         SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

         DirContext rootDirCtx = (DirContext) Directory.lookup("/");

         DirContext orbsetCtx = getCtx(rootDirCtx, getOrbsetTarget(osi));
         DirContext orbCtx = getCtx(rootDirCtx, getOrbTarget(oi));

         // Both ends must already exist; this call never creates the orbset or ORB context itself.
         if (orbsetCtx == null) {
            throw new InfoException("ORBSET_NOT_FOUND",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { osi }, null);
         }
         if (orbCtx == null) {
            throw new InfoException("ORB_NOT_FOUND",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { oi }, null);
         }

         String target = "Orbs" + "/" + oi.toString();
         if (getCtx(orbsetCtx, target) == null)
                  createCtx(orbsetCtx, target, null, null, null);

         target = "Orbsets" + "/" + osi.toString();
         if (getCtx(orbCtx, target) == null)
                  createCtx(orbCtx, target, null, null, null);

         // force an ORBSET update
         setInfoProperties(osi, null);
      } catch (javax.naming.NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, ne);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_JOIN_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           oi, osi }, ne);
      } catch (InfoException e) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, e);
            trace.exit(16384L, cName, module);
         }
         throw e;
      } catch (Exception e) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, e);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_JOIN_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           oi, osi }, e);
      } finally {
         SecurityContextUtils.setCurrentSecurityContext(currentSecurityContext);
      }
      trace.exit(16384L, cName, module);
   }

   /**
    * This removes both sides of the link that joinOrbset creates. Either side that is already
    * missing is skipped, so leaving a set the ORB is not in only triggers the update.
    */
   public void leaveOrbset(OrbsetOid osi, ORBOid oi, boolean allowPartial)
            throws InfoException {
      final String cName = "com.syrerio.core.orb.info.InfoService";
      final String module = "leaveOrbset";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module, new Object[] { osi,
                  oi, new Boolean(allowPartial) });
      }

      checkAuthorization(controlRight);

      if (osi == null || oi == null) {
         if (((IGate) trace).isLogging()) {
            trace.text(16384L, cName, module,
                       "OrbsetOid and ORBOid cannot be null");
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_JOIN_PASSED_NULL",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
      }

      ISecurityContext currentSecurityContext = SecurityContextUtils
               .getCurrentSecurityContext();

      try {
         SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

         DirContext rootDirCtx = (DirContext) Directory.lookup("/");

         String target1 = getOrbsetTarget(osi) + "/" + "Orbs"
                  + "/" + oi.toString();
         String target2 = getOrbTarget(oi) + "/" + "Orbsets"
                  + "/" + osi.toString();

         // The entry is checked before destroySubcontext, so a missing link is not turned into a
         // NamingException.
         if (getCtx(rootDirCtx, target1) != null)
                  rootDirCtx.destroySubcontext(target1);

         if (getCtx(rootDirCtx, target2) != null)
                  rootDirCtx.destroySubcontext(target2);

         // force an ORBSET update
         setInfoProperties(osi, null);

      } catch (javax.naming.NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, ne);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_LEAVE_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           oi, osi }, ne);
      } catch (Exception e) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, e);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_LEAVE_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           oi, osi }, e);
      } finally {
         SecurityContextUtils.setCurrentSecurityContext(currentSecurityContext);
      }
      trace.exit(16384L, cName, module);
   }

   /**
    * Nesting stores a Parents link on the child and a Children link on the parent. Both checks
    * that prevent a cycle run before any directory change is made.
    */
   public void nestOrbset(OrbsetOid parent, OrbsetOid child,
            boolean allowPartial) throws InfoException {
      final String cName = "com.syrerio.core.orb.info.InfoService";
      final String module = "nestOrbset";
      if (((IGate) trace).isLogging()) {
         trace.entry(16384L, cName, module, new Object[] { parent,
                  child, new Boolean(allowPartial) });
      }

      checkAuthorization(controlRight);

      if (parent == null || child == null) {
         if (((IGate) trace).isLogging()) {
            trace.text(16384L, cName, module,
                       "parent OrbsetOid and child OrbsetOid cannot be null");
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_NEST_PASSED_NULL",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
      }

      ISecurityContext currentSecurityContext = SecurityContextUtils
               .getCurrentSecurityContext();

      try {
         SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

         // check for self-nesting
         if (child.equals(parent)) {
            throw new InfoException("ORBSET_SELF_NEST",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { parent }, null);
         }

         // check to see if the parent is a child of the child.
         // nesting in that direction would be circular-nesting

         ArrayList topside = evaluateOrbsetParents(parent, false);

         if (topside.contains(child)) {
            throw new InfoException("ORBSET_CIRCULAR_NEST",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { parent, child }, null);
         }

         DirContext rootDirCtx = (DirContext) Directory.lookup("/");

         DirContext parentCtx = getCtx(rootDirCtx, getOrbsetTarget(parent));
         DirContext childCtx = getCtx(rootDirCtx, getOrbsetTarget(child));

         if (parentCtx == null) {
            throw new InfoException("ORBSET_NOT_FOUND",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { parent }, null);
         }
         if (childCtx == null) {
            throw new InfoException("ORBSET_NOT_FOUND",
                     "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                     new Object[] { child }, null);
         }

         // As with joinOrbset, links are added only when absent, so nesting the same pair again
         // creates nothing new.
         String target = "Parents" + "/"
                  + parent.toString();
         if (getCtx(childCtx, target) == null)
                  createCtx(childCtx, target, null, null, null);

         target = "Children" + "/" + child.toString();
         if (getCtx(parentCtx, target) == null)
                  createCtx(parentCtx, target, null, null, null);

         // force an ORBSET update
         setInfoProperties(parent, null);

      } catch (javax.naming.NamingException ne) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, ne);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_NEST_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           child, parent }, ne);
      } catch (InfoException e) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, e);
            trace.exit(16384L, cName, module);
         }
         throw e;
      } catch (Exception e) {
         if (((IGate) trace).isLogging()) {
            trace.exception(16384L, cName, module, e);
            trace.exit(16384L, cName, module);
         }
         throw new InfoException("ORBSET_NEST_ERROR",
                  "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {
                           child, parent }, e);
      } finally {
         SecurityContextUtils.setCurrentSecurityContext(currentSecurityContext);
      }
      trace.exit(16384L, cName, module);
   }

   /**
    * A null input returns null without any lookup.
    */
   public NamespaceOid parseNamespaceOid(String namespaceString)
            throws InfoException {
      if (namespaceString == null) return null;
      try {
         // A string that does not parse as an OID, or parses to an OID that is not a NamespaceOid,
         // is not an error; it falls through and is looked up as a namespace name instead.
         Oid oid = Oid.fromString(namespaceString);
         if (oid != null && oid instanceof NamespaceOid)
                  return (NamespaceOid) oid;
      } catch (Exception e) {
         // not an OID
      }

      NamespaceOid nsoid = null;
      nsoid = getNamespaceByName(namespaceString);

      return nsoid;
   }

   public Oid parseOid(String oidString) throws InfoException {
      if (oidString == null) return null;
      try {
         // Any OID form wins first; only strings that fail to parse as an OID are read as path
         // names such as "Orb/x", "ns/Orb/x", "Orbset/y" or "ns/Orbset/y".
         Oid oid = Oid.fromString(oidString);
         if (oid != null) return oid;
      } catch (Exception e) {
         // not an OID
      }

      Oid oid = null;
      NamespaceOid nsoid = null;

      int i;
      // Anything shorter than "Orb/" (4 chars) cannot carry a prefix, and the substring below
      // would throw, so it can only be a namespace name.
      if (oidString.length() < ORB_ONLY_LENGTH) return getNamespaceByName(oidString);

      // The Orb forms are tested before the Orbset forms. "Orbset/" does not start with "Orb/" and
      // "/Orbset/" does not contain "/Orb/", so the two families never shadow each other.
      if (oidString.substring(0, ORB_ONLY_LENGTH).equals("Orb/")) {
         oidString = oidString.substring(ORB_ONLY_LENGTH);
         nsoid = getCurrentNamespace();
         return getOrbByName(oidString, nsoid);
      } else if ((i = oidString.indexOf("/Orb/")) > -1) {
         nsoid = getNamespaceByName(oidString.substring(0, i));
         // An unknown namespace yields null rather than an exception.
         if (nsoid == null) return null;
         oidString = oidString.substring(i + ORB_EMBED_LENGTH);
         return getOrbByName(oidString, nsoid);
      }

      // Same guard as above for the 7-char "Orbset/" prefix; a 4- to 6-char string with no Orb
      // form can only be a namespace name.
      if (oidString.length() < ORBSET_ONLY_LENGTH)
               return getNamespaceByName(oidString);

      if (oidString.substring(0, ORBSET_ONLY_LENGTH).equals("Orbset/")) {
         oidString = oidString.substring(ORBSET_ONLY_LENGTH);
         nsoid = getCurrentNamespace();
         return getOrbsetByName(oidString, nsoid);
      } else if ((i = oidString.indexOf("/Orbset/")) > -1) {
         nsoid = getNamespaceByName(oidString.substring(0, i));
         if (nsoid == null) return null;
         oidString = oidString.substring(i + ORBSET_EMBED_LENGTH);
         return getOrbsetByName(oidString, nsoid);
      }

      // No known prefix or infix, so the whole string is treated as a namespace name.
      return getNamespaceByName(oidString);
   }

    /**
     * Get a singleton ORBOid associated with an orb name.
     * @param orbString the orb name in printable form 
     * @return the OrbOid associated with the name, if it is defined
     * @throws InfoException
     */
    public ORBOid parseOrbOid(String orbString) throws InfoException {
        if (orbString == null)
            return null;

        // first check if the string is a printed orbOid
        try {
            // A string in printed Oid form returns at once. Any parse failure, or an Oid of
            // another type, falls through to name parsing.
            Oid oid = Oid.fromString(orbString);
            if ((oid != null) && (oid instanceof ORBOid))
                return (ORBOid) oid;
        } catch (Exception e) {
            // ignore, just treat as a string
        }

        // parse the string
        ORBOid osoid = null;
        NamespaceOid  nsoid = null;

        // String is too short to have an associated NamespaceOid.
        if (orbString.length() < ORB_ONLY_LENGTH) {
            nsoid = getCurrentNamespace();
        }

        else if (orbString.substring(0, ORB_ONLY_LENGTH).equals("Orb/")) {
            orbString = orbString.substring(ORB_ONLY_LENGTH);
            nsoid = getCurrentNamespace();
        } else {
            // Check if we should split a namespace off the front
            // of the string
            int i;
            // Only the first "/Orb/" splits. For example, "ns/Orb/a/Orb/b" uses namespace "ns" and
            // ORB name "a/Orb/b".
            if ( (i = orbString.indexOf("/Orb/")) > -1) {
                nsoid = getNamespaceByName(orbString.substring(0,i));
                // An unknown namespace returns null rather than throwing, which is the same result
                // as an unknown name.
                if (nsoid == null) return null;
                orbString = orbString.substring(ORB_EMBED_LENGTH + i); // "/Orb/".length()=5
            }
            else {
                nsoid = getCurrentNamespace();
            }
        }
        osoid = getOrbByName(orbString, nsoid);
        return osoid;
    }

    /**
     * Parse the current or input OrbsetOid.
     * @param orbsetString the string representing the ORB Set
     * @return the OrbsetOid for the orbset, null if the namespace is unknown
     */
    public OrbsetOid parseOrbsetOid(String orbsetString) throws InfoException {

        if (orbsetString == null)
            return null;

        // first check if the string is a printed orbsetOid
        try {
            Oid oid = Oid.fromString(orbsetString);
            if ((oid != null) && (oid instanceof OrbsetOid))
                return (OrbsetOid) oid;
        } catch (Exception e) {
            // ignore, just treat as a string
        }

        // parse the string
        OrbsetOid osoid = null;
        NamespaceOid  nsoid = null;

        // String is too short to have an associated NamespaceOid.
        if (orbsetString.length() < ORBSET_ONLY_LENGTH) {
            // Just an orbset name
            nsoid = getCurrentNamespace();
        }

        // String starts with "Orbset/"
        // Just an orbset name
        else if (orbsetString.substring(0,ORBSET_ONLY_LENGTH).equals("Orbset/")){
            // Remove "Orbset/"
            orbsetString = orbsetString.substring(ORBSET_ONLY_LENGTH);
            // Get orbset from current namespace
            nsoid = getCurrentNamespace();
        }
        // Check if we should split a namespace off the front of the string
        else {
            int i;
            if ( (i = orbsetString.indexOf("/Orbset/")) > -1) {
                nsoid = getNamespaceByName(orbsetString.substring(0,i));
                if (nsoid == null) return null;
                // Remove "/Orbset/", plus the preceding namespace
                orbsetString =orbsetString.substring(ORBSET_EMBED_LENGTH + i); // "/Orbset/".length()=8
            }
            else {
                nsoid = getCurrentNamespace();
            }
        }

        osoid = getOrbsetByName(orbsetString, nsoid);
        return osoid;
    }

    /**
       * Remove a listener from the infoListener list.
       */
    public void removeListener(IInfoListener ic) {
		if (ic == null) return;

		// The directory listener is removed only when the last info listener goes. A
		// NamingException is traced, and the set is still updated.
		synchronized(this) {
            infoListeners.remove(ic);
            if (infoListeners.size() == 0) {
                if (((IGate) trace).isLogging()) {
                    trace.text(16384L,
                               this, "removeListener",
                               "Remove the directory listener");
                }

				try {
					EventContext edc = (EventContext) Directory.lookup("/");
					if (dirListener != null) {
						edc.removeNamingListener(dirListener);
						dirListener = null;
						alreadyRegisteredForDirectoryEvents = false;
					}
				} catch (NamingException e) {
					if (((IGate) trace).isLogging()) {
						trace.exception(4L,
										this, "removeListener", e);
					}
				}
			}
		}
    }

    /**
       * Set the current info name.
    */
    public void setInfoName(IInfo oid, String name) throws InfoException {

        checkAuthorization(controlRight);
        
        if (oid == null || name == null)
            throw new InfoException("OID_SET_PASSED_NULL",
                                    "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);	

        // Directory writes run under the ORB's own security context. The caller's context is put
        // back in finally on every path, including the authorization and null checks above.
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        try {
            SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
            String target = null;

            // Lock on lock so that 2 clients can't simultaneously set the name 
            synchronized(lock) {
                if (oid instanceof NamespaceOid) {
                    NamespaceOid nsi    = (NamespaceOid)oid;
                    NamespaceOid duplicate = getNamespaceByName(name);  // in use?
                    // For a namespace, a match on its own current name is allowed, so renaming it
                    // to the same name succeeds. For orbsets and ORBs, any existing holder of the
                    // name is rejected, including the object itself.
                    if (duplicate != null) {
                        if (((IGate) trace).isLogging()) {
                            trace.text(16384L,
                                   this, "setInfoName",
                                   "Namespace OID comparison returns {0}",
                                   new Boolean(nsi.equals(duplicate)));
                        }
                        if (!nsi.equals(duplicate)) {
                            throw new InfoException("NAMESPACE_NAME_IN_USE",
                                                    "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                                    new Object[] {oid,name,duplicate},
                                                    null);	                            
                        }
                    }
                    target = getNamespaceTarget(nsi);                    
                }
                else if (oid instanceof OrbsetOid) {                  
                    OrbsetOid osi       = (OrbsetOid)oid;                
                    NamespaceOid nsi    = new NamespaceOid(osi.getNamespaceId());
                    OrbsetOid duplicate = getOrbsetByName(name, nsi);   // in use?
                    if (duplicate != null)
                        throw new InfoException("ORBSET_NAME_IN_USE",
                                                "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                                new Object[] {oid,name,duplicate},
                                                null);	

                    target = getOrbsetTarget(osi);                    
                }
                else if (oid instanceof ORBOid) {                   
                    ORBOid osi       	= (ORBOid)oid;                
                    NamespaceOid nsi    = new NamespaceOid(osi.getNamespaceId());
                    ORBOid duplicate = getOrbByName(name, nsi);   // in use?
                    if (duplicate != null)
                        throw new InfoException("ORB_NAME_IN_USE",
                                                "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                                new Object[] {oid,name,duplicate},
                                                null);	
                    target = getOrbTarget(osi);                    

                }
                else {
                    throw new InfoException("IINFO_BAD_TYPE",
                                            "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                            new Object[] {oid},
                                            null);                    
                }

                // REPLACE_ATTRIBUTE overwrites name and modTime on the target entry. modTime is
                // stored as epoch milliseconds in string form.
                BasicAttributes attrlist = new BasicAttributes("name", name);
                attrlist.put("modTime", new Long((new Date()).getTime()).toString());
                DirContext slashCtx = ((DirContext) Directory.lookup("/"));
                slashCtx.modifyAttributes(target,
                                          DirContext.REPLACE_ATTRIBUTE,
                                          attrlist);
            }
            
        } catch (NamingException ne) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L,
                                "com.syrerio.core.orb.info.InfoService", "setInfoName", ne);
            }
            throw new InfoException("IINFO_SET_NAME_ERROR",
                                    "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                    new Object[] {oid},
                                    ne);

        } catch (InfoException ie){
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L,
                                "com.syrerio.core.orb.info.InfoService", "setInfoName", ie);
            }
            throw ie;

        } catch (Exception e) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L,
                                "com.syrerio.core.orb.info.InfoService", "setInfoName", e);
            }
            throw new InfoException("IINFO_SET_NAME_ERROR",
                                    "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                    new Object[] {oid},
                                    e);
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }


    /**
     * Sets the properties of the object referenced by the input oid.
     * If a property named "name" is contained in the input properties, an
     * exception is thrown.  The name is set using the setInfoName method.
     * A null properties argument is not considered an error.  However,
     * passing an oid of an unsupported type is an error.
     */
    @SuppressWarnings("unchecked")
    public void setInfoProperties(IInfo oid, Properties properties) throws InfoException {

    	checkAuthorization(controlRight);
    	
        if (oid == null) {
            throw new InfoException("OID_SET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);	
        }
        String target = null;

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        try {
            SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);

            if (oid instanceof NamespaceOid) {
                target = getNamespaceTarget((NamespaceOid)oid);
            }
            else if (oid instanceof OrbsetOid) {
                target = getOrbsetTarget((OrbsetOid)oid);
            }
            else if (oid instanceof ORBOid){           
                target = getOrbTarget((ORBOid)oid);
            }
            else {
                throw new InfoException("IINFO_BAD_TYPE",
                                           "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                           new Object[]{oid},
                                           null);
            }
            // Keys are case insensitive, so two property keys that differ only in case become one
            // attribute, and the last one put wins. The "name" check below is case sensitive, so
            // "Name" passes through as a plain attribute.
            BasicAttributes attrlist = new BasicAttributes(true);  // case insensitive

            // A null properties argument still updates modTime. modTime is always set from the
            // clock here, and any createTime or modTime in the input is dropped.
            if (properties != null) {
                Enumeration<String> e = (Enumeration<String>) properties.propertyNames();
                while (e.hasMoreElements()) {
                    String key = e.nextElement();
                    // only the name is restricted, the rest are free form
                    if (key.equals("name"))
                        throw new InfoException("INVALID_PROPERTIES_KEY",
                                                "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                                new Object[]{oid,"name"},
                                                null);
                    // Don't take createTime or modTime from the input
                    if (!(key.equals("createTime")) &&
                        !(key.equals("modTime")) )
                        attrlist.put(key, properties.getProperty(key));
                }
            }
            
            attrlist.put("modTime", new Long((new Date()).getTime()).toString());

            DirContext slashCtx = ((DirContext) Directory.lookup("/"));
            slashCtx.modifyAttributes(target, DirContext.REPLACE_ATTRIBUTE, attrlist);

        } catch (NamingException ne) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L,
                                "com.syrerio.core.orb.info.InfoService",
                                "setInfoProperties", ne);
            }
            throw new InfoException("IINFO_SET_PROPERTIES_ERROR",
                                       "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                       new Object[]{oid},
                                       ne);

        } catch (InfoException ie) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L,
                                "com.syrerio.core.orb.info.InfoService",
                                "setInfoProperties", ie);
            }
            throw ie;
        } catch (Exception e) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L,
                                "com.syrerio.core.orb.info.InfoService",
                                "setInfoProperties", e);
            }
            throw new InfoException("IINFO_SET_PROPERTIES_ERROR",
                                       "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                       new Object[]{oid},
                                       e);
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    } 
    
    /**
	 * Start the info cache registration thread.
	 */
	private void startInfoCacheRegisterThread() {
        // This thread registers the info cache listener on the
		// current namespace's "Orb" context, retrying every 15 seconds
		// until it succeeds, then enables caching.
		(new Thread(new Runnable() {
            
            public void run() {    
                    // Try to register listener every 15 seconds until
                    //doing the lookup no longer throws a NamingException.                    
                    while(true) {                        
                        try {
                            // The sleep comes before the first attempt, so caching starts no
                            // sooner than 15 seconds after startup. An interrupt only shortens the
                            // wait and does not end the loop.
                            Thread.sleep(15000);
                        } catch (InterruptedException e) {} 

                        try {
                            EventContext edc = (EventContext) Directory.lookup(
                                "/"+getNamespaceTarget(getCurrentNamespace()) + "/" + "Orb"); 
                            edc.addNamingListener("",EventContext.SUBTREE_SCOPE,infoCacheListener);                            
                            dirCache.enableCaching();
                            break;
                        } catch (DirEventsDisabledException eede) {
                            // Directory events are disabled; abort the registration attempt.
                            break;
                        }
                        catch (NamingException ne) {
                            if (((IGate) trace).isLogging()) {
                                trace.exception(4L,
                                this, "namingExceptionThrown retry", ne);
                            }
                        }
                        catch (InfoException ie) {
                            if (((IGate) trace).isLogging()) {
                                trace.exception(4L,
                                this, "namingExceptionThrown retry", ie);
                            }
                        }
                    }
            }
        })).start();
	}

    /**
     * On the transition from state 2 to state 3, bootstraps the info
     * service, syncs this ORB's directory data and initializes the info cache.
     */
    public void stateChange(StateEvent e) {
        if (((IGate) trace).isLogging()) {
            trace.entry(16384L,
                        "com.syrerio.core.orb.info.InfoService",
                        "stateChange", null);
        }
        // Only the exact 2 to 3 transition runs the bootstrap, so the setup happens once per entry
        // into that state.
        if (e.getOldState() == 2 &&
            e.getNewState() == 3) {

            if (((IGate) trace).isLogging()) {
                trace.text(16384L,
                           "com.syrerio.core.orb.info.InfoService",
                           "stateChange",
                           "Bootstrap state hit");
            }

            // If bootstrap throws, syncOrbData and initializeInfoCache are skipped. syncOrbData
            // handles its own errors and never throws here.
            try {
                bootstrap();
                syncOrbData();

                // Initialize the info cache.
                initializeInfoCache();
            } catch (InfoException ie) {
                // state change listeners cannot throw, so the exception is ignored
            }

        }
        // Unlike entry, exit is logged without checking isLogging.
        trace.exit(16384L,
                   "com.syrerio.core.orb.info.InfoService",
                   "stateChange");
    }

    /**
     * Records the current ORB's id, name and properties in the directory.
     */
    private void syncOrbData() {
        try {
            if (((IGate) trace).isLogging()) {
                trace.entry(16384L,
                            "com.syrerio.core.orb.info.InfoService",
                            "syncOrbData");
            }

            // grab the orb id for searches
            currentOrbId = String.valueOf(Orb.getOid().getOrbId());

            // set up current orb properties and name

            // get the oid
            ORBOid oi = getCurrentOrb();

            String port = Integer.toString(Orb.getSingleton().getPort());

            if (((IGate) trace).isLogging()) {
                trace.text(16384L,
                           "com.syrerio.core.orb.info.InfoService",
                           "syncOrbData",
                           "Current Orb: " + oi + " Port: " + port);
            }
            
            // read the ORB preferences; region, type and namespaceName
            // are removed from them at the end
            Preferences pref = ExtendedPreferences.forName("/com/syrerio/core/orb");

            if(Boolean.getBoolean("objectspace.use_ip_addressing")){
                if (((IGate) trace).isLogging()) {
                    trace.text(16384L,
                               "com.syrerio.core.orb.info.InfoService",
                               "syncOrbData",
                               "Using IP Addresses for XURLS/Proxies");
                }
                useHostnames = false;
            } else {
                if (((IGate) trace).isLogging()) {
                    trace.text(16384L,
                               "com.syrerio.core.orb.info.InfoService",
                               "syncOrbData",
                               "Using Hostnames for XURLS/Proxies");
                }
                useHostnames = true;
            }

            // set up the orb name
            // get old props to compare against new ones
            Properties currentProps = getInfoProperties(oi, false);

            // get the name and check it (set default if not there at all)
            String orbName = getInfoName(oi);
            if (orbName == null || orbName.equals("")) {
                if (((IGate) trace).isLogging()) {
                    trace.text(16384L,
                               "com.syrerio.core.orb.info.InfoService",
                               "syncOrbData",
                               "Orb doesn't have a name yet, set up a default");
                }
                // The default name is the lowercased host name of the local address, followed by
                // "_" and the port. For example, a host named "Build7" on port 9001 gives
                // "build7_9001". A name lookup or resolution failure throws here and goes to the
                // outer catch, so the ORB is left unnamed and the sync stops quietly.
                orbName = InetAddress.getByName(InetAddress.getLocalHost().
                                                getHostAddress()).getHostName().toLowerCase() +
                    "_" + port;
            }

            /*
             * Call getOrbByName to see if this orbName is in use.
             * If the name is in use by another ORB then shut down, else continue.
             */
            InfoException abortEx = null; // Just hang on to exception.
            ORBOid holder = null;
            try {
                // A null namespace is passed, so whatever namespace handling getOrbByName applies
                // to null decides where the name is looked up.
                holder = getOrbByName(orbName, null);
            } catch (InfoException ie) {
                if (((IGate) trace).isLogging()) {
                        trace.exception(16384L,
                                    "com.syrerio.core.orb.info.InfoService",
                                    "syncOrbData", ie);
                }
                abortEx =
                    new InfoException("ORB_NAME_ACQUISITION_ERROR",
                                      "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                      new Object[] {oi, orbName},
                                      ie);
            }
            // Even if the lookup succeeded, check that the name is not held by another ORB
            if ((holder != null) && !(holder.equals(oi))) {
                abortEx = new InfoException("ORB_NAME_IN_USE",
                                                "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                                                new Object[] {oi,orbName,holder},
                                                null);
            }
            if (abortEx != null) {
                if (((IGate) trace).isLogging()) {
                    trace.exception(16384L,
                                    "com.syrerio.core.orb.info.InfoService",
                                    "syncOrbData", abortEx);
                    trace.exit(16384L,
                               "com.syrerio.core.orb.info.InfoService",
                               "syncOrbData");
                }
                // A failed lookup and a name held by another ORB are handled the same way: the ORB
                // is shut down with the saved exception, and nothing else is written to the
                // directory.
                IOrb control = (IOrb)Directory.lookup("ORB");
                control.shutdown(abortEx);
                return;
            }
            // Add the orb name
            if ( holder == null ) {
                setInfoName(oi, orbName);
            }
            currentOrbName = orbName;

            // Set up host name information
            String hostsList = pref.get("hostNames", "unknown");
            if (hostsList.equals("unknown")) {
                hostsList = getHostNames();
            }
            String ipList = pref.get("ipAddresses", "unknown");
            if (ipList.equals("unknown")) {
                ipList = getIPAddresses();
            }

            String primaryHost = pref.get("primaryHostName", "unknown");
            // indexOf does a substring match on the comma separated list. A configured primary
            // that is only part of a listed name still counts as present. When it is missing, the
            // first list entry is used, or the whole string if there is no comma.
            if (primaryHost.equals("unknown") || (hostsList.indexOf(primaryHost) < 0)) {
                int commaIndex = hostsList.indexOf(',');
                if (commaIndex < 0) {
                    primaryHost = hostsList;
                }
                else {
                    primaryHost = hostsList.substring(0, commaIndex);
                }
            }
            String primaryIPAddress = pref.get("primaryIPAddress", "unknown");
            if (primaryIPAddress.equals("unknown") || (ipList.indexOf(primaryIPAddress) < 0)) {
                int commaIndex = ipList.indexOf(',');
                if (commaIndex < 0) {
                    primaryIPAddress = ipList;
                }
                else {
                    primaryIPAddress = ipList.substring(0, commaIndex);
                }
            }

            // Determine OS and JVM information
            String        osVer = System.getProperty("os.version");
            String       osName = System.getProperty("os.name");
            String       osArch = System.getProperty("os.arch");
            String       jvmInfo = System.getProperty("java.vm.info");
            String        fVersion= Orb.getSingleton().getComponentFullVersion();
            if(fVersion==null) fVersion="";
            
            Properties newProps = new Properties();
            String region = pref.get("region", "");
            String type     = pref.get("type", "");
            String nsname  = pref.get("namespaceName", "");

            // Blank region and type values are left out of the property set rather than written as
            // empty strings.
            if (region.trim().length() != 0)
                newProps.setProperty("region", region);
            if (type.trim().length() != 0)
                newProps.setProperty("type", type);

            newProps.setProperty("oid", oi.toString());
            newProps.setProperty("port",port);
            newProps.setProperty("hostNames",hostsList);
            newProps.setProperty("ipAddrs",ipList);

            newProps.setProperty("osname", osName);
            newProps.setProperty("osver",osVer);
            newProps.setProperty("osarch",osArch);
            newProps.setProperty("jvmInfo",jvmInfo);
            newProps.setProperty("priHostName",primaryHost);
            newProps.setProperty("priIPAddr",primaryIPAddress);
            newProps.setProperty("componentFullVersion", fVersion);

            // Write the properties
            if (!currentProps.equals(newProps)) {
                this.setInfoProperties(oi, newProps);
            }

            // Apply a configured namespace name, then remove the one-time preference values
            if (nsname.trim().length() != 0) {
                setInfoName(getCurrentNamespace(), nsname);
            }
            pref.remove("region");
            pref.remove("type");
            pref.remove("namespaceName");
              pref.flush();
         }
        catch (Exception e) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L,
                                "com.syrerio.core.orb.info.InfoService",
                                "syncOrbData", e);
            }
        }
        if (((IGate) trace).isLogging()) {
            trace.exit(16384L,
                       "com.syrerio.core.orb.info.InfoService",
                       "syncOrbData");
        }
    }

 
    
    /**
     * Removes the nesting link between two orbsets: the parent's "Children/<child>" entry and the
     * child's "Parents/<parent>" entry. Each entry is destroyed only if getCtx finds it, so
     * unnesting a pair that is not nested, or only half nested, does not fail. Any failure is
     * rethrown as InfoException with arguments {child, parent}.
     */
    public void unnestOrbset(OrbsetOid parent, OrbsetOid child, boolean propagate)
            throws InfoException {
    
        final String METHOD = "unnestOrbset";
    
        if (((IGate) trace).isLogging())
            trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", METHOD, new Object[] {parent, child, new Boolean(propagate)});

        // The authorization check runs before argument validation, so an unauthorized caller gets
        // the authorization failure even when passing nulls.
        checkAuthorization(controlRight);

        // --- Make sure that the parent and child arguments are valid
        if (parent == null || child == null) {
            if (((IGate) trace).isLogging()) {
                trace.text(16384L, "com.syrerio.core.orb.info.InfoService", METHOD, "parent OrbsetOid and child OrbsetOid cannot be null");
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", METHOD);
            }
            throw new InfoException("ORBSET_NEST_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }
        // The caller's context is captured before the switch so the finally block can restore it.
        ISecurityContext saved =
        SecurityContextUtils.getCurrentSecurityContext();
        try {
            // --- Set current security context 
            SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
            
            DirContext ctx = (DirContext) Directory.lookup("/");
        
            // Both paths start relative; each is prefixed with its own orbset's target below. The
            // parent path names the child and the child path names the parent.
            String parentPath = "/" + "Children" + "/" + child.toString();
            String childPath = "/" + "Parents" + "/" + parent.toString();
        
            String target = getOrbsetTarget(parent);
            parentPath = target + parentPath;
            target = getOrbsetTarget(child);
            childPath = target + childPath;
        
            DirContext pctx = getCtx(ctx, parentPath);
            if (pctx != null) {
                ctx.destroySubcontext(parentPath);
            }
        
            DirContext cctx = getCtx(ctx, childPath);
            if (cctx != null) {
                ctx.destroySubcontext(childPath);
            }
        
            // --- Update the info properties of the parent orbset
            setInfoProperties(parent,null);
            
        } catch (NamingException ne) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", METHOD, ne);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", METHOD);
            }
            throw new InfoException("ORBSET_UNNEST_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {child, parent}, ne);
        } catch (Exception e) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", METHOD, e);
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", METHOD);
            }
            throw new InfoException("ORBSET_UNNEST_ERROR", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {child, parent}, e);
        } finally {
            // --- Reset the original security context
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
        // On a successful run the exit trace is written whatever the logging gate says; the error
        // paths check isLogging first.
        trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", METHOD);
    }
    
    
    /**
     * Retrieves the xurls given an orb's hex ID or its oid string.
     */
    public String[] xurlFromId(String id) throws NamingException {

        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        String xurls[] = null;
    
        try {
        
            SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
            // --- Check "use hostnames" preference
            String CONST = useHostnames ? "hostNames" : "ipAddrs";
        
            DirContext ctx = (DirContext) Directory.lookup("/");
        
            ORBOid oid = null;
        
            if (id.indexOf('.') > 0) {
                oid = (ORBOid) Oid.fromString(id);
            } else {
                oid = new ORBOid((new BigInteger(id, 16)).longValue(), getCurrentNamespace());
            }

            String target = getOrbTarget(oid);
        
            BasicAttributes attrs = (BasicAttributes) ctx.getAttributes(target);
        
            BasicAttribute portattr = (BasicAttribute) attrs.get("port");
            BasicAttribute hostsattr = (BasicAttribute) attrs.get(CONST);
        
            // When either attribute is missing the method returns null, not an empty array.
            if (portattr != null && hostsattr != null) {
                String port = (String) portattr.get();
                String hostslist = (String) hostsattr.get();
        
                // Each comma-separated host becomes one xurl of the form "//host:port/". For
                // example, hosts "a,b" with port "9000" give "//a:9000/" and "//b:9000/".
                // StringTokenizer skips empty tokens, so "a,,b" still yields two xurls.
                StringTokenizer st = new StringTokenizer(hostslist, ",");
        
                xurls = new String[st.countTokens()];
        
                int i = 0;
                while (st.hasMoreTokens()) {
                    xurls[i++] =
                    new StringBuffer("//").append(st.
                    nextToken()).append(
                            ":").append(
                            port).append(
                            "/").toString();
                }
            }
        
        } catch (InfoException ie) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "xurlFromId", ie);
            }
            throw new InfoRuntimeException("ORB_ID_TO_XURL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", ie);
        } finally {
            // --- Reset the original security context
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    
        return xurls;
    }

    /**
     * Returns the ORB xurls that are specified by the label parameter.
     */
    public String[] xurlFromLabel(String orbName) throws NamingException, ORBNotFoundException, MultipleORBFoundException {
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        String xurls[] = null;

        try {
     
            SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
            // --- Check "use hostnames" preference
    		// --- Construct the search filter attributes
            String CONST = useHostnames ? "hostNames" : "ipAddrs";
            BasicAttribute ba1 = new BasicAttribute("name", orbName);
            BasicAttributes bas = new BasicAttributes();
            bas.put(ba1);
    		
            // Only port and the chosen host attribute are fetched from each search result.
            String[] attrsToReturn = new String[2];
            attrsToReturn[0] = "port";
            attrsToReturn[1] = CONST;
            
            // --- Get a reference to the orbs container for this namespace 
            // --- and search for the specified name
            DirContext ctx = (DirContext) Directory.lookup("/");
            String target = getOrbsTarget(getCurrentNamespace());
            NamingEnumeration searchList =
            ctx.search(target, bas, attrsToReturn);
     
            if (!searchList.hasMore()) {
                throw new ORBNotFoundException(orbName);
            }

            SearchResult sr = (SearchResult) searchList.next();

            // Checking for a second result is what enforces label uniqueness, so the first hit is
            // not taken blindly.
            if (searchList.hasMore()) {
                throw new MultipleORBFoundException(orbName);
            }

            BasicAttributes b = (BasicAttributes) sr.getAttributes();

            BasicAttribute portattr = (BasicAttribute) b.get("port");
            BasicAttribute hostsattr = (BasicAttribute) b.get(CONST);

            if (portattr != null && hostsattr != null) {
                String port = (String) portattr.get();
                String hostslist = (String) hostsattr.get();

                StringTokenizer st = new StringTokenizer(hostslist, ",");

                xurls = new String[st.countTokens()];

                int i = 0;
                while (st.hasMoreTokens()) {
                    xurls[i++] =
                    new StringBuffer("//").append(st.
                    nextToken()).append(
                            ":").append(
                            port).append(
                            "/").toString();
                }
            }

        } catch (InfoException ie) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "xurlFromLabel", ie);
            }
            throw new InfoRuntimeException("ORB_NAME_TO_XURL_NOARGS", "com.syrerio.core.orb.info.tms.FNG_orb_msg", ie);
        } finally {
            // --- Reset the original security context
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }

        return xurls;
    }

    /**
     * Retrieves the xurls of passed Orb identification.
     * @param OrbId - The id of the Orb within the current namespace <br>
     * @see #xurlOfOrb(String)
     * @see #xurlOfOrb(ORBOid)
     */
    public String[] xurlOfOrb(long OrbId) throws InfoException {
        ORBOid oid = new ORBOid(OrbId, getCurrentNamespace());
        return xurlOfOrb(oid);
    }


    /**
     * Retrieves the xurls of the ORB identified by the given oid.
     * @param oid - The oid of Orb for which the xurls are to be retrieved.<br>
     * @see #xurlOfOrb(long)
     * @see #xurlOfOrb(String)
     * @throws InfoException if the passed oid is null or the lookup fails
     */
    public String[] xurlOfOrb(ORBOid oid) throws InfoException {
        
        if (oid == null) {
            throw new InfoException("XURL_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }
        ISecurityContext saved =
        SecurityContextUtils.getCurrentSecurityContext();
        String[] xurls = null;

        try {
            // --- Set current security context 
            SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
            // --- Check "use hostnames" preference
            String CONST = useHostnames ? "hostNames" : "ipAddrs";
        
            // A cache that is present returns its answer directly, even null. Only
            // InfoCacheUnavailableException drops through to the directory lookup.
            try {
                if (dirCache != null) {
                    xurls = dirCache.xurlOfOrbFromCache(oid, CONST);
                    return xurls;
                }
            } catch (InfoCacheUnavailableException icue) {
                // --- cache unavailable: fall back to the directory lookup below
            }
        
            // --- No usable cache -- so query the directory
            DirContext ctx = (DirContext) Directory.lookup("/");
            String target = getOrbTarget(oid);
            BasicAttributes attrs = (BasicAttributes) ctx.getAttributes(target);
        
            BasicAttribute portattr = (BasicAttribute) attrs.get("port");
            BasicAttribute hostsattr = (BasicAttribute) attrs.get(CONST);
        
            if (portattr != null && hostsattr != null) {
                String port = (String) portattr.get();
                String hostslist = (String) hostsattr.get();
        
                StringTokenizer st = new StringTokenizer(hostslist, ",");
        
                xurls = new String[st.countTokens()];
        
                int i = 0;
                while (st.hasMoreTokens()) {
                    xurls[i++] =
                    new StringBuffer("//").append(st.nextToken()).append(
                                                                         ":").append(
                                                                                     port).append(
                                                                                                  "/").toString();
                }
            }
            return xurls;
        } catch (java.lang.Exception e) {
            if (((IGate) trace).isLogging()) {
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "xurlOfOrb", e);
            }
            throw new InfoException("ORB_OID_TO_XURL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {oid}, e);
        } finally {
            // --- Reset the original security context
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }
    
    
    /**
     * Retrieves the xurls of the ORB with the given label.
     * @param orbName - The label of the Orb. <br>
     * @see #xurlOfOrb(long)
     * @see #xurlOfOrb(ORBOid)
     * @throws InfoException if the label passed is null or the lookup fails.
     */
    public String[] xurlOfOrb(String orbName) throws InfoException {
    
        if (orbName == null) {
            throw new InfoException("XURL_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", null);
        }
        String[] xurls = null;
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();

        try {
              // --- Set current security context 
            SecurityContextUtils.setCurrentSecurityContext(orbSecCtx);
            // --- Check "use hostnames" preference
            String CONST = useHostnames ? "hostNames" : "ipAddrs";

             // --- Construct the search filter attributes
            BasicAttribute ba1 = new BasicAttribute("name", orbName);
            BasicAttributes bas = new BasicAttributes();
             bas.put(ba1);

             String[] attrsToReturn = new String[2];
             attrsToReturn[0] = "port";
            attrsToReturn[1] = CONST;

             // The cache is given the same name filter that the directory search would use.
             try {
                if (dirCache != null) {
                     xurls = dirCache.xurlOfOrbFromCache(orbName, bas, CONST);
                      return xurls;
                 }
             } catch (InfoCacheUnavailableException icue) {
                 // --- cache unavailable: fall back to the directory search below
             }

             // --- No usable cache -- so query the directory
             DirContext ctx = (DirContext) Directory.lookup("/");
             String target = getOrbsTarget(getCurrentNamespace());
             NamingEnumeration searchList =
             ctx.search(target, bas, attrsToReturn);
             // These not-found and multiple-match exceptions carry no label and are caught by the
             // handler below, which rewraps them as InfoException with the label as argument.
             if (!searchList.hasMore()) {
                 throw new ORBNotFoundException();
             }
             SearchResult sr = (SearchResult) searchList.next();
             if (searchList.hasMore()) {
                 throw new MultipleORBFoundException();
             }
             BasicAttributes b = (BasicAttributes) sr.getAttributes();
             BasicAttribute portattr = (BasicAttribute) b.get("port");
             BasicAttribute hostsattr = (BasicAttribute) b.get(CONST);
             if (portattr != null && hostsattr != null) {
                 String port = (String) portattr.get();
                 String hostslist = (String) hostsattr.get();
                 StringTokenizer st = new StringTokenizer(hostslist, ",");
                 xurls = new String[st.countTokens()];
                 int i = 0;
                 while (st.hasMoreTokens()) {
                     xurls[i++] =
                    new StringBuffer("//").append(st.nextToken()).append(":").append(port).append("/").toString();
                }
             }
            return xurls;
        }
        catch (java.lang.Exception e) {
             if (((IGate) trace).isLogging()) {
                 trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", "xurlOfOrb", e);
             }
             throw new InfoException("ORB_NAME_TO_XURL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", new Object[] {orbName}, e);
        } finally {
            // --- Reset the original security context
            SecurityContextUtils.setCurrentSecurityContext(saved);       
        }
    }


   class InfoDirectoryListener implements NamespaceChangeListener,
                                          ObjectChangeListener{

      public void namingExceptionThrown(NamingExceptionEvent evt){
         if (((IGate) trace).isLogging())
            trace.exception(16384L,
                            "com.syrerio.core.orb.info.InfoService",
                            "namingExceptionThrown",
                            evt.getException());

         final InfoDirectoryListener idl = this;

         // Re-registration runs on its own thread so the event thread is not blocked. It retries
         // every 15 seconds until registration succeeds, and stops for good if directory events
         // are disabled. Each naming exception starts another such thread.
         Thread retry = new Thread(new Runnable(){
            public void run(){
               while(true){
                  //wait a little while..
                  try{Thread.sleep(15000);}catch(InterruptedException ite){}

                  try{
                     EventContext edc = (EventContext)Directory.lookup("/");
                     // The same listener instance is registered again on the whole subtree from
                     // the root.
                     edc.addNamingListener("", EventContext.SUBTREE_SCOPE, idl);
                     break;
                  }catch(DirEventsDisabledException deed){
                     break;
                  }catch(NamingException ne){
                     if (((IGate) trace).isLogging())
                        trace.exception(4L,
                                        this,
                                        "namingExceptionThrown retry",
                                        ne);
                  }
               }
            }});
         retry.start();

      }

      public void objectAdded(NamingEvent evt){
         IInfo[] oids = parseEvent(evt.getNewBinding().getName());

         if(oids == null) return;

         // The listener set is copied under the lock, so listeners may add or remove themselves
         // during dispatch without disturbing this iteration. The size check before the copy is
         // done without the lock.
         if(infoListeners.size() > 0){
            IInfo oid = oids[0];
            HashSet tempSet;
            synchronized(this){
               tempSet = (HashSet)infoListeners.clone();
            }

            Iterator i = tempSet.iterator();
            if(oid instanceof ORBOid){
               while(i.hasNext()) ((IInfoListener)i.next()).newOrb((ORBOid)oid);
               return;
            }
            // With two oids the first is the parent orbset and the second the joining child; a
            // single orbset oid means a top-level orbset was created.
            if(oid instanceof OrbsetOid){
               //Process OrbsetOids and nested OrbsetOids
               if(oids.length > 1){
                  //Process nested OrbsetOids
                  if(oids[1] instanceof ORBOid){
                     //ORB being added to an Orbset
                     while(i.hasNext()) ((IInfoListener)i.next()).orbsetJoin((OrbsetOid)oid, (ORBOid)oids[1]);
                     return;
                  }else if(oids[1] instanceof OrbsetOid){
                     //Orbset being added to an Orbset
                     while(i.hasNext()) ((IInfoListener)i.next()).orbsetNest((OrbsetOid)oid, (OrbsetOid)oids[1]);
                     return;
                  }
               }else{
                  //Process serial OrbsetOids
                  while(i.hasNext()) ((IInfoListener)i.next()).newOrbset((OrbsetOid)oid);
                  return;
               }
            }else if(oid instanceof NamespaceOid){
               while(i.hasNext()) ((IInfoListener)i.next()).newNamespace((NamespaceOid)oid);
               return;
            }
         }
      }

      public void objectChanged(NamingEvent evt){
         String[] attrs = (String[])evt.getChangeInfo();

         if(attrs == null)
            return;

         boolean nameChange = false;
         boolean typeChange = false;
         boolean regionChange = false;

         final String name_key = "name";
         final String type_key = "type";
         final String region_key = "region";

         StringBuffer s = new StringBuffer();
         String name = null;

         for(int i = 0; i < attrs.length; i++){

            if(((IGate) trace).isLogging())
               s.append((i == 0 ? "" : ", ") + attrs[i]);

            if(attrs[i].equals(name_key))
               nameChange = true;
            else if(attrs[i].equals(type_key))
               typeChange = true;
            else if(attrs[i].equals(region_key))
               regionChange = true;
         }

         if (((IGate) trace).isLogging()) {
            trace.text(16384L,
                       "com.syrerio.core.orb.info.InfoService", "objectChanged",
                       "Attrs Changed: " + s + " NameChange: "
                       + (nameChange ? "TRUE" : "FALSE"));
         }

         if(!nameChange && !typeChange && !regionChange)
            return;
         IInfo[] oids = parseEvent(evt.getNewBinding().getName());

         // Only plain one-oid names are handled here; changes reported on nested orbset membership
         // entries produce no listener call.
         if(oids == null || oids.length != 1)
            return;

         IInfo oid = oids[0];

         // keep the cached name of our own ORB up to date
         try {
            // getCurrentOrb or getInfoName may throw before the local ORB exists; the cached name
            // is then simply left unchanged.
            if (oid.equals(getCurrentOrb())
                && !getInfoName(oid).equals(currentOrbName)) {
               currentOrbName = getInfoName(oid);
            }
         } catch (Exception e) {
            // silently fail - in case our ORB is not up yet, etc.
         }

         try {
            // If the name cannot be read, listeners still get the change notification, but with a
            // null name.
            name = getInfoName(oid);
         } catch (InfoException ie) {
         }

         if(infoListeners.size() > 0){
            Iterator i;
            HashSet tempSet;
            synchronized(this){
               tempSet = (HashSet)infoListeners.clone();
            }

            i = tempSet.iterator();

            if(oid instanceof ORBOid){
               while(i.hasNext()){
                  IInfoListener listener = (IInfoListener)i.next();
                  if(nameChange)
                     listener.orbNameChange((ORBOid)oid, name);
                  // Type and region changes are only delivered to listeners that also implement
                  // IInfoChangeListener; plain IInfoListeners see only name changes.
                  if(typeChange && (listener instanceof IInfoChangeListener)){
                     IInfoChangeListener l = (IInfoChangeListener)listener;
                     l.orbTypeChange((ORBOid)oid);
                  }
                  if(regionChange && (listener instanceof IInfoChangeListener)){
                     IInfoChangeListener l = (IInfoChangeListener)listener;
                     l.orbRegionChange((ORBOid)oid);
                  }
               }
               return;
            }

            if(oid instanceof OrbsetOid){
               while(i.hasNext())
                  ((IInfoListener)i.next()).orbsetNameChange((OrbsetOid)oid, name);
               return;
            }

            if(oid instanceof NamespaceOid){
               while(i.hasNext())
                  ((IInfoListener)i.next()).namespaceNameChange((NamespaceOid)oid, name);
               return;
            }
         }
      }

      public void objectRemoved(NamingEvent evt){
         // Uses getNewBinding for a removal event; the shown code relies on it carrying the
         // removed name.
         IInfo[] oids = parseEvent(evt.getNewBinding().getName());

         if(oids == null || infoListeners.size() <= 0)
            return;

         IInfo oid = oids[0];

         HashSet tempSet;
         synchronized(this){
            tempSet = (HashSet)infoListeners.clone();
         }
         Iterator i = tempSet.iterator();

         if(oid instanceof ORBOid){
            while(i.hasNext()) ((IInfoListener)i.next()).destroyedOrb((ORBOid)oid);
            return;
         }

         if(oid instanceof OrbsetOid){
            //Process OrbsetOids and nested OrbsetOids
            if(oids.length > 1){
               //Process nested OrbsetOids
               if(oids[1] instanceof ORBOid){
                  //ORB being removed from Orbset
                  while(i.hasNext()) ((IInfoListener)i.next()).orbsetLeave((OrbsetOid)oid, (ORBOid)oids[1]);
                  return;
               }else if(oids[1] instanceof OrbsetOid){
                  //Orbset being removed from Orbset
                  while(i.hasNext()) ((IInfoListener)i.next()).orbsetUnnest((OrbsetOid)oid, (OrbsetOid)oids[1]);
                  return;
               }
            }else{
               //Process serial OrbsetOids
               while(i.hasNext()) ((IInfoListener)i.next()).destroyedOrbset((OrbsetOid)oid);
               return;
            }
         }

         else if(oid instanceof NamespaceOid){
            while(i.hasNext()) ((IInfoListener)i.next()).destroyedNamespace((NamespaceOid)oid);
            return;
         }
      }

      /**
       * Renames are ignored; only add, change and remove are reported.
       */
      public void objectRenamed(NamingEvent evt){ }

      private IInfo[] parseEvent(String name){
         StringTokenizer st = new StringTokenizer(name, "/");
         IInfo[] oids;
         IInfo retNamespace = null;

         // Only 1, 3 or 5 slash-separated tokens are accepted: namespace, namespace/Type/id, or
         // namespace/Orbset/parent/(Orbs|Children)/child. Any other depth yields null, and every
         // caller treats null as "not an event we report".
         if(st.countTokens() != 1 && st.countTokens() != 3 && st.countTokens() != 5)
            return null;

         String namespace = st.nextToken();

         // One token has already been consumed, so 4 remaining means the five-part nested form; a
         // five-part name whose type is not "Orbset" is rejected rather than read as the
         // three-part form.
         if(st.countTokens() == 4){
            // we're either being invoked on addition of one orbset to another or the
            // removal of one orbset from another.
            // for these cases, our name looks like the following:
            // namespace/Orbset/parent_orbset/(Children|Orbs)/orb_or_orbset_id
            // grab the type, and fix the namespace oid to look like one of the
            // two others we're expecting:
            //    namespace/Orbset/orbset_id
            //    namespace
            String type = st.nextToken();
            if (type.equals("Orbset")) {
               String parentOrbsetId = st.nextToken();
               String childType = st.nextToken();
               if ( (! childType.equals("Orbs")) 
                    && (! childType.equals("Children"))
                  ) {
                  // this is not an add or remove case we are interested in
                  return null;
               }
               // The parent orbset oid is rebuilt from the orbset type, parent id and namespace,
               // while the child is parsed directly from the last path component, so that
               // component must itself be a full oid string.
               oids = new IInfo[2];
               oids[0]= (IInfo)Oid.fromString(
                  OID_TYPE_ORBSET_STRING + "." + parentOrbsetId + "."
                  + OID_TYPE_NAMESPACE_STRING + "." + namespace);
               oids[1]= (IInfo)Oid.fromString(st.nextToken());
               return oids;
            } else {
               return null;
            }
         }

         if(st.hasMoreTokens()){
            String type = st.nextToken();
            if(type.equals("Orb")){
               oids = new IInfo[1];
               // The oid string is built as type.id.namespaceType.namespace; for example orb id 7
               // in namespace ns gives OID_TYPE_ORB_STRING + ".7." + OID_TYPE_NAMESPACE_STRING +
               // ".ns".
               oids[0] = (IInfo)Oid.fromString(OID_TYPE_ORB_STRING + "." + st.nextToken() + "." + OID_TYPE_NAMESPACE_STRING + "." + namespace);
               return oids;
            }
            if(type.equals("Orbset")){
               oids = new IInfo[1];
               oids[0] = (IInfo)Oid.fromString(OID_TYPE_ORBSET_STRING + "." + st.nextToken() + "." + OID_TYPE_NAMESPACE_STRING + "." + namespace);
               return oids;
            }
            return null;
         }

         //If none of the above cases are met, then this is a register namespace from Muster
         try{
            // If the namespace oid cannot be parsed, the exception is only traced, and the
            // returned array still holds one null element. Listeners then get no call, because
            // null matches none of the instanceof checks.
            retNamespace =
               (IInfo)Oid.fromString(OID_TYPE_NAMESPACE_STRING + "." + namespace);
         }catch(OidRuntimeException ore){
            if(((IGate) trace).isLogging())
               trace.text(8192L, "com.syrerio.core.orb.info.InfoService", "parseEvent", name + " parsed, the only thing in the root of slash should be Namespace Oids!");
         }

         oids = new IInfo[1];
         oids[0] = retNamespace;

         return oids;
      }
   }

   //Local cache of the ORB entries of the current namespace, keyed by ORB
   //name. Caching can be switched on and off; access to the cache state is
   //guarded by a readers/writer lock.
    /**
     * directoryCache - cache structure for directory data.
     *
     * <p>The cache maps hex ORB ids to their directory attributes.</p>
     *
     * <p>Access to localDirData and cachingAvailable is guarded by
     * beforeRead()/afterRead() for reading and beforeWrite()/afterWrite()
     * for changes.</p>
     */
   private class directoryCache {
      /**
       * Starts false, so no lookup uses the cache until it is enabled.
       */
      private boolean cachingAvailable = false;
      /**
       * Null means not loaded; lookups try to fill it when caching is available.
       */
      private Hashtable localDirData = null;

      //readers/writer lock: many readers or a single writer, waiting
      //writers are let in before new readers
       private int activeReaders_ = 0;
       private int activeWriters_ = 0;
       private int waitingReaders_ = 0;
       private int waitingWriters_ = 0;

      directoryCache() {}

      //startRead aquire()
      private synchronized void beforeRead() {
        ++waitingReaders_;
        // Interrupts are swallowed and the wait resumes, so a reader cannot give up before it is
        // admitted.
        while (!allowReader()){
          try { wait(); }
          catch (InterruptedException ex) {}
        }
        --waitingReaders_;
        ++activeReaders_;
      }

      //endRead release()
      private synchronized void afterRead() {
        --activeReaders_;
        notifyAll();
      }

      //startWrite aquire()
      private synchronized void beforeWrite() {
        ++waitingWriters_;
        while (!allowWriter()){
          try { wait(); }
          catch (InterruptedException ex) {}
        }
        --waitingWriters_;
        ++activeWriters_;
      }

      //endWrite release()
      private synchronized void afterWrite() {
        --activeWriters_;
        notifyAll();
      }

      //canRead?
      private boolean allowReader(){
        // Readers are held back while any writer is waiting, so a stream of readers cannot starve
        // a writer.
        return waitingWriters_ == 0 && activeWriters_ == 0;
      }

      //canWrite?
      private boolean allowWriter(){
        // A writer needs no active readers and no active writer; waiting readers do not block it.
        return activeReaders_ == 0 && activeWriters_ == 0;
      }

      /**
       * The flag is read under the read lock, but the answer may be stale by the time the caller
       * uses it.
       */
      boolean cachingIsAvailable(){
         beforeRead();
         boolean val = cachingAvailable;
       afterRead();
         return val;
      }

      /**
       * disableCaching - marks the cache as unavailable.
       *
       */
      void disableCaching(){
         beforeWrite();
         cachingAvailable = false;
       afterWrite();
      }

      void enableCaching(){
         beforeWrite();
         cachingAvailable = true;
       afterWrite();
      }

      // Compares cached attributes with attributes passed in. This
      // determines whether or not and Orb matches the attributes.
      // An Orb matches the attributes when every attribute passed in
      // is also part of the cached attributes and that matching attribute
      // has the same value.
      //
      // Example:
      // attributes to match
      //   <attribute name='foo'
      //    ..<value/MN>.. </attribute>
      //   <attribute name='bar'
      //    ..<value/PI>..</attribute>
      // cached attributes for OrbA
      // <attribute name='foo'
      //  ..<value/pr>..</attribute>
      // <attribute name='bar'
      //  ..<value/PI>..</attribute>
      //
      //In this case, attributes foo and bar have correspondingly matching names
      //so we will then compare their corresponding values. foo's value, MN,
      //did not match, so false is returned.
      private boolean attrsContained(Attributes cachedAttrs,
         Attributes attrsToMatch) throws NamingException {
         String methodName = "attrsContained";
           try{
              if (((IGate) trace).isLogging())
                  trace.entry(16384L,
                              "com.syrerio.core.orb.info.InfoService",
                              methodName,
                              new Object[] {cachedAttrs, attrsToMatch});
              // cached Orb must contain every one of the attributes to match
              for (NamingEnumeration nenum = attrsToMatch.getIDs() ; nenum.hasMore() ;) {
                  // currently serched for attribute name
                  String nextID = (String)nenum.next();

                  // grab to be matching attribute and the cached Orb's attribute of same name
                  Attribute matchThisAttr = attrsToMatch.get(nextID);
                  // Attribute IDs are looked up by name in the cached set; a match needs every
                  // requested ID to be present.
                  Attribute cachedAttr = cachedAttrs.get(nextID);

                  if(cachedAttr == null) {
                     return false; // the ORB doesn't have this attribute. no match.
                  }

                  // so far so good, the Orb did contain the attribute with matching
                  // name to the attribute passed in. Now look to see if it has
                  // a matching value
                  // only String values are compared
                  String toMatchStr = (String) matchThisAttr.get();
                  String cachedStr = (String) cachedAttr.get();
                  if (! toMatchStr.equals(cachedStr) ) {
                      return false;
                  }
              }
              return true;
        } finally {
              if (((IGate) trace).isLogging())
                  trace.exit(16384L,
                             "com.syrerio.core.orb.info.InfoService",
                             methodName);
          }
      }

      private void fillDirCache(){
         String methodName = "fillDirCache";
              if (((IGate) trace).isLogging())
                  trace.entry(16384L,
                              "com.syrerio.core.orb.info.InfoService",
                              methodName);
          // The whole refill runs under the write lock so readers never see a partly built table.
          beforeWrite();
           try{
          try{
             DirContext slashCtx = (DirContext)Directory.lookup("/");
             String target = getNamespaceTarget(getCurrentNamespace()) + "/" + "Orb";
                DirContext targetCtx = getCtx(slashCtx, target);
             if(targetCtx != null){

               NamingEnumeration ne = null;
                       ne = targetCtx.search("", null);

                 // An empty search leaves localDirData null rather than an empty table, so readers
                 // must handle null.
                 localDirData = null;
                 if(ne.hasMore())
                    localDirData = new Hashtable();

               while(ne.hasMore()){

                  SearchResult sr = (SearchResult)ne.next();
                  String name = sr.getName();
                  //a name that is not relative carries the full path,
                  //keep only its last component
                  if (! sr.isRelative()) {
                     // For example "a/b/orb1" becomes "orb1". A name with no slash is kept whole,
                     // because lastIndexOf returns -1.
                     name = name.substring(name.lastIndexOf("/")+1);
                  }

                  Attributes attrs  = sr.getAttributes();

                  // Entries are keyed by ORB name; a duplicate name overwrites the earlier
                  // attributes.
                  localDirData.put(name, attrs);
               }
               }else{ // targetCtx == null
                 // A missing target context, or any lookup failure below, turns caching off and
                 // drops the table. Reads then have no local data to use.
                 cachingAvailable = false;
                 localDirData = null;
               }



          }catch(NamingException ne){
             cachingAvailable = false;
             localDirData = null;
         }catch(InfoException ne){
            cachingAvailable = false;
             localDirData = null;
         } finally {
          // Released in finally so a failed search cannot leave the lock held and block every
          // reader.
          afterWrite();
        }
         } finally {
           if (((IGate) trace).isLogging())
                   trace.exit(16384L,
                              "com.syrerio.core.orb.info.InfoService",
                              methodName);
         }
      }

        /**
         * invalidateCache - drops the cached directory data.
         * 
         */  
        void invalidateCache() {
            // Write lock guards the cache against concurrent readers while it is cleared.
            beforeWrite();
            localDirData = null;
            afterWrite();
        }
        
      
        /**
         * matchCacheAttrs - finds the cached entries containing the given attributes.
         * 
         * @param	attrsToMatch  a BasicAttributes
         * 
         * @return a java.util.ArrayList of the matching keys
         * 
         * @throws NamingException
         */        
        private ArrayList matchCacheAttrs(BasicAttributes attrsToMatch) throws NamingException {

            String methodName =  "matchCacheAttrs";
            if ( ((IGate) trace).isLogging() )
                trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", methodName, attrsToMatch);

            ArrayList theNames = new ArrayList();
            // Callers must hold the read lock and have checked that localDirData is not null,
            // since this walks the cache directly.
            Enumeration e = localDirData.keys();
            while (e.hasMoreElements()) {
                String nextName = (String) e.nextElement();
                // An entry matches when it contains every attribute in attrsToMatch, as decided by
                // attrsContained.
                if (attrsContained(((Attributes) localDirData.get(nextName)), attrsToMatch)) {
                    theNames.add( nextName );
                }
            }
            if ( ((IGate) trace).isLogging() )
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", methodName);
            return theNames;
        }
        
        /**
         * getOrbsFromCache - looks up the ORBs of a namespace in the cache.
         * 
         * @param	nsi         a NamespaceOid
         * @param	attributes  a java.util.Properties
         * 
         * @return a java.util.ArrayList of ORBOid
         * 
         * @throws InfoCacheUnavailableException
         */        
        ArrayList getOrbsFromCache(NamespaceOid nsi, Properties attributes) throws InfoCacheUnavailableException
        {
            String methodName =  "getOrbsFromCache";
            if ( ((IGate) trace).isLogging() )
                trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", methodName, new Object[] {nsi, attributes});

            try {
                try {
                    // The cache only holds ORBs of the current namespace, so a request for any
                    // other namespace is reported as cache unavailable.
                    if (!(nsi.equals( getCurrentNamespace() )))
                        throw new InfoCacheUnavailableException();
                }
                catch (InfoException ie) {
                    trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, ie);
                    throw new InfoCacheUnavailableException();
                }
                
                // The read lock is released before fillDirCache and taken again after it, since
                // the fill changes the cache and needs the write side; holding the read lock
                // across it could block the fill. The state is checked again afterwards because
                // another thread may have changed it in between.
                beforeRead();
                // see if we have a cache and if so use it, if not, try to fill it
                if (cachingAvailable && (localDirData == null)) {
                    afterRead();
                    fillDirCache();
                    beforeRead();
                }
                // if we don't have a directory cache, just bail 
                if (!cachingAvailable || (localDirData == null)) {
                    afterRead();
                    throw new InfoCacheUnavailableException();
                }

                try {  
                    ArrayList returnList = new ArrayList();
                    ArrayList tmpList = new ArrayList();
                    // A null or empty attribute set matches every cached ORB of the namespace.
                    if ((attributes == null) || (attributes.size() == 0)) {
                        Enumeration enumeration = localDirData.keys();
                        while (enumeration.hasMoreElements()) {
                            tmpList.add(enumeration.nextElement());
                        }
                    } else {
                        // The attribute set is built ignoring case, so property names match
                        // regardless of case.
                        BasicAttributes basicList = new BasicAttributes(true);
                        Enumeration names = attributes.propertyNames();
                        while (names.hasMoreElements()) {
                            String key = (String)names.nextElement();
                            basicList.put(key, attributes.getProperty(key));
                        }                 
                        tmpList = matchCacheAttrs(basicList);                             
                    }
                    
                    for (int x=0; x<tmpList.size(); x++) {
                        String name = (String)tmpList.get(x);
                        // Cache keys are hex ORB ids, so each is parsed in base 16 and narrowed to
                        // a long; for example "1f" becomes ORB id 31. A key that is not valid hex
                        // throws NumberFormatException, which is not caught here.
                        ORBOid oi = new ORBOid((new BigInteger(name, 16)).longValue(), nsi);
                        returnList.add(oi);
                    }
                    return returnList;
                }
                catch (NamingException ne) {
                    trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, ne);
                    throw new InfoCacheUnavailableException();
                }
                finally {
                    afterRead();
                }
            }
            finally {
                if ( ((IGate) trace).isLogging() )
                    trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", methodName);
            }
        }
            
        /**
         * xurlOfOrbFromCache - builds the xurls of an ORB from the cache.
         * 
         * @param	oid         an ORBOid
         * @param	addrType    a java.lang.String
         * 
         * @return a java.lang.String array, or null if the ORB is not cached
         * 
         * @throws InfoException
         * @throws InfoCacheUnavailableException
         */        
        // get xurl from passed ORBOid
        String[] xurlOfOrbFromCache(ORBOid oid, String addrType)
                        throws InfoException, InfoCacheUnavailableException {

            String methodName = "xurlOfOrbFromCache( ORBOid, String )";
            String xurls[] = null;
            if ( ((IGate) trace).isLogging() )
                trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", methodName,new Object[] {oid, addrType});

            try {
                try {
                    NamespaceOid nsi = new NamespaceOid(oid.getNamespaceId());
                    if (!(nsi.equals( getCurrentNamespace() )))
                        throw new InfoCacheUnavailableException();
                }
                catch (InfoException ie) {
                    trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, ie);
                    throw new InfoCacheUnavailableException();
                }
                
                beforeRead();
                // see if we have a cache and if so use it, if not, try to fill it
                if (cachingAvailable && (localDirData == null)) {
                    afterRead();
                    fillDirCache();
                    beforeRead();
                }
                // if we don't have a directory cache, just bail 
                if (!cachingAvailable || (localDirData == null)) {
                    afterRead();
                    throw new InfoCacheUnavailableException();
                }

                // find the orbId
                String orbKey = Long.toHexString(oid.getOrbId());

                try { 
                    BasicAttributes b = (BasicAttributes) localDirData.get(orbKey);
                    if (b == null) {
                        // An ORB missing from the cache returns null instead of throwing, so
                        // callers must check for null.
                        trace.text(16384L, "com.syrerio.core.orb.info.InfoService", methodName, "Orb "
                                        + oid + " not found");
                        return null;
                    }

                    BasicAttribute portattr = (BasicAttribute) b.get("port");                    
                    BasicAttribute hostsattr = (BasicAttribute) b.get(addrType);
                    // If the entry lacks either a port or the requested address type, null is
                    // returned, not an empty array.
                    if ((portattr != null) && (hostsattr != null)) {
                        String port = (String) portattr.get();
                        String hostslist = (String) hostsattr.get();
                          
                        // The address attribute is a comma separated host list; each host gives
                        // one xurl with the same port. For example "a,b" with port 94 gives
                        // "//a:94/" and "//b:94/". Empty tokens are skipped by StringTokenizer.
                        StringTokenizer st = new StringTokenizer(hostslist, ",");
                        xurls = new String[st.countTokens()];

                        int i = 0;
                        while (st.hasMoreTokens())
                            xurls[i++] = "//" + st.nextToken() + ":" + port + "/";

                        return xurls;
                    }
                    return xurls;
                }
                catch (NamingException ne) {
                    trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, ne);
                    throw new InfoCacheUnavailableException();
                }
                finally {
                    afterRead();
                }
            }
            finally {
                if ( ((IGate) trace).isLogging() )
                    trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", methodName);
            }
        }
 
        
        /**
         * xurlOfOrbFromCache - builds the xurls of the single ORB matching the given attributes.
         * 
         * @param	orbName      a java.lang.String
         * @param	attrsToMatch a BasicAttributes
         * @param	addrType     a java.lang.String
         * 
         * @return a java.lang.String array
         * 
         * @throws InfoException
         * @throws InfoCacheUnavailableException
         */     
        // get xurl from provided orb name and attributes
        String[] xurlOfOrbFromCache(String orbName, BasicAttributes attrsToMatch, String addrType)
                        throws InfoException, InfoCacheUnavailableException
        {
            String methodName = "xurlOfOrbFromCache( String, BasicAttributes, String )";
            String xurls[] = null;
            if ( ((IGate) trace).isLogging() )
                trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", methodName,
                        new Object[] {orbName, attrsToMatch, addrType});

            // Unlike the ORBOid form, this lookup does not check the current namespace before
            // using the cache.
            try {
                beforeRead();
                // see if we have a cache and if so use it, if not, try to fill it
                if (cachingAvailable && (localDirData == null)) {
                    afterRead();
                    fillDirCache();
                    beforeRead();
                }
                // if we don't have a directory cache, just bail 
                if (!cachingAvailable || (localDirData == null)) {
                    afterRead();
                    throw new InfoCacheUnavailableException();
                }

                try {
                    ArrayList tmpList = matchCacheAttrs(attrsToMatch);
                    if (tmpList.size() == 0)
                        throw new ORBNotFoundException();
    
                    // find the orbId
                    String orbKey = (String) tmpList.get(0);
                    if (tmpList.size() > 1)
                        throw new MultipleORBFoundException();
                    
                    // The key comes from the cache under the same read lock, so its entry is
                    // present here.
                    BasicAttributes b = (BasicAttributes) localDirData.get(orbKey);
                    BasicAttribute portattr = (BasicAttribute) b.get("port");                    
                    BasicAttribute hostsattr = (BasicAttribute) b.get(addrType);
                    if ((portattr != null) && (hostsattr != null)) {
                        String port = (String) portattr.get();
                        String hostslist = (String) hostsattr.get();
                          
                        StringTokenizer st = new StringTokenizer(hostslist, ",");
                        xurls = new String[st.countTokens()];
    
                        int i = 0;
                        while (st.hasMoreTokens())
                            xurls[i++] = "//" + st.nextToken() + ":" + port + "/";
    
                        return xurls;
                    }
                    return xurls;
                }
                catch (NamingException ne) {
                    trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, ne);
                    throw new InfoCacheUnavailableException();
                }
                catch (ORBNotFoundException onfe) {
                    if( ((IGate) trace).isLogging() )  
                        trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, onfe);
                    throw new InfoException("ORB_NAME_TO_XURL", "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                            new Object[] {orbName}, onfe);
                }
                catch (MultipleORBFoundException monfe) {
                    if( ((IGate) trace).isLogging() )  
                        trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, monfe);
                    throw new InfoException("ORB_NAME_TO_XURL", "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                            new Object[] {orbName}, monfe);
                }
                finally {
                    afterRead();
                }
            }
            finally {
                if ( ((IGate) trace).isLogging() )
                    trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", methodName);
            }
        }
   }

    

    /**
     * CurrentNamespaceDirectoryListener - Class description.
     * 
     * This is the listener class for the directory notifications.
     */
     class CurrentNamespaceDirectoryListener implements NamespaceChangeListener,
              ObjectChangeListener
    {
        /**
         * Any add, change, remove or rename in the directory drops the whole cache; the next
         * lookup refills it.
         */
        public void objectAdded(NamingEvent evt) {
            dirCache.invalidateCache();
        }
        public void objectChanged(NamingEvent evt) {
            dirCache.invalidateCache();
        }

        public void objectRemoved(NamingEvent evt) {
            dirCache.invalidateCache();
        }

        public void objectRenamed(NamingEvent evt) {
            dirCache.invalidateCache();
        }

        public void namingExceptionThrown(NamingExceptionEvent evt) {
            final String methodName = "namingExceptionThrown";
            if( ((IGate) trace).isLogging() )
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", 
                        methodName, evt.getException());

            // invalidate and disable the cache
            dirCache.invalidateCache();
            // After a directory error the cache is both dropped and disabled, so lookups report it
            // unavailable until re-registration enables it again.
            dirCache.disableCaching();
            
            // spawn a re-register thread
            startInfoCacheRegisterThread();
        }
    }
}
