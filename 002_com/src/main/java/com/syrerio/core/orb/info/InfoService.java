package com.syrerio.core.orb.info;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.directory.spi.DirEventsDisabledException;
import com.syrerio.core.oid.IActivator;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.logging.LogManagerFactory;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.event.EventContext;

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

    private HashSet infoListeners = new HashSet();

    private InfoDirectoryListener dirListener = null;

    private CurrentNamespaceDirectoryListener infoCacheListener = null;

    private static boolean useHostnames = true;

    private transient ILogger trace;

    private static final Long lock = new Long(1);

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

    private static String currentOrbId = null;

    private static String currentOrbName = null;

    private static IInfoService helper = null;

    private static SecureRandom secureRandom = new SecureRandom();

    private static final String DELIMITER = "/";

    private static final String ORBSET_ONLY = "Orbset" + DELIMITER;

    private static final int ORBSET_ONLY_LENGTH = ORBSET_ONLY.length();

    private static final String ORBSET_EMBED = DELIMITER + ORBSET_ONLY;

    private static final int ORBSET_EMBED_LENGTH = ORBSET_EMBED.length();

    private static final String ORB_ONLY = "Orb" + DELIMITER;

    private static final int ORB_ONLY_LENGTH = ORB_ONLY.length();

    private static final String ORB_EMBED = DELIMITER + ORB_ONLY;

    private static final int ORB_EMBED_LENGTH = ORB_EMBED.length();

    private ISecurityContext orbSecCtx = null;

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
                // create an Orb named after the local host and the orb's port.
                createOrb(oi, new StringBuffer(InetAddress.getByName(
                        InetAddress.getLocalHost().getHostAddress()).getHostName().toLowerCase())
                        .append("_").append(Orb.getSingleton().getPort()).toString(),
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
}
