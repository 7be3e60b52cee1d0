package com.syrerio.core.directory;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.Namespace;
import com.objectspace.voyager.NamespaceException;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.directory.spi.DirEventPublisher;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.service.IService;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.event.EventContext;

/**
 * The "dirservice" component: it keeps the persistent "/" and "//" contexts of this ORB under
 * <orb.baseDir>/dir (slash.dir and doubleslash.dir) and binds them in the ORB namespace as
 * "dirservice/slash" and "dirservice/doubleslash". An ORB's parents are the contexts of the first
 * reachable provider that its configuration names (DIRSERVICE.SLASH.PROVIDER and
 * DIRSERVICE.DOUBLESLASH.PROVIDER of /com/syrerio/core/directory/dirservice: lists of //host:port
 * separated by ";"); without a provider, this ORB's own contexts.
 */
public class DirService implements IDirService, IService
{
    /**
     * File names inside <orb.baseDir>/dir.
     */
    static final String SLASH_FILE = "slash.dir";
    static final String DOUBLESLASH_FILE = "doubleslash.dir";
    static final String PROVIDER_NODE = "/com/syrerio/core/directory/dirservice";
    /**
     * Names bound in the ORB namespace; a provider is asked for the same names below its
     * //host:port.
     */
    static final String SLASH_NAME = DIRSERVICE + "/slash";
    static final String DOUBLESLASH_NAME = DIRSERVICE + "/doubleslash";

    private static ILogger trace = LogManagerFactory.getTraceLogger("directory.dirservice");

    private Status status = new Status(1);
    private PersistentDirContext slashStore = null;
    private PersistentDirContext doubleSlashStore = null;
    private DirEventPublisher slashPublisher = null;
    private DirContext slash = null;
    private DirContext doubleSlash = null;
    private String slashTopic = null;

    public DirService()
    {
    }

    /**
     * Opens both stores and exports them; the directory is <orb.baseDir>/dir.
     */
    public synchronized void startup() throws Exception
    {
        String methodName = "startup";
        if (((IGate)trace).isLogging()) trace.entry(128L, this, methodName);
        // Set before any work; the catch replaces it on failure, and the finally logs whichever
        // status is final.
        status = new Status(3);
        try {
            // Without orb.baseDir the directory is ./dir under the working directory.
            File dir = new File(System.getProperty("orb.baseDir", "."), "dir");
            File slashFile = new File(dir, SLASH_FILE);
            slashStore = new PersistentDirContext(slashFile);
            doubleSlashStore = new PersistentDirContext(new File(dir, DOUBLESLASH_FILE));
            // The proxies, not the stores, are bound and handed out as parents.
            slash = (DirContext) Proxy.of(slashStore);
            doubleSlash = (DirContext) Proxy.of(doubleSlashStore);
            // a topic suffix may hold letters, digits, '.' and '_' only
            slashTopic = DIRSERVICE + "." + Integer.toHexString(slashFile.getCanonicalPath().hashCode());
            // The hash is shown as unsigned hex, so a hash of -1 gives "ffffffff" and 255 gives
            // "ff". Paths with equal hashes share a topic.
            slashPublisher = new DirEventPublisher(slashTopic);
            // Only the "/" store publishes events: every change anywhere in it goes to
            // slashPublisher.
            slashStore.addNamingListener("", EventContext.SUBTREE_SCOPE, slashPublisher);
            // Bound last, so the listener is in place before the store can be reached; a failed
            // bind is only logged, and startup still completes.
            bind(SLASH_NAME, slash);
            bind(DOUBLESLASH_NAME, doubleSlash);
            status = new Status(2);
        } catch (Exception e) {
            status = new Status(6);
            throw e;
        } finally {
            if (((IGate)trace).isLogging()) trace.exit(256L, this, methodName, status);
        }
    }

    public synchronized void shutdown()
    {
        // With the contexts null, both parent lookups throw until the next startup, and saveState
        // and restore return false.
        status = new Status(1);
        slash = null;
        doubleSlash = null;
        slashStore = null;
        doubleSlashStore = null;
    }

    public synchronized DirContext getSlashParent(ORBOid oid) throws NamingException
    {
        // Not started, or shut down.
        if (slash == null) {
            throw new DirNoSlashException();
        }
        String list = providers(oid, "DIRSERVICE.SLASH.PROVIDER");
        // No provider is configured, so this ORB is its own parent.
        if (list == null) {
            return slash;
        }
        for (StringTokenizer t = new StringTokenizer(list, ";"); t.hasMoreTokens();) {
            // Providers are tried in listed order and the first that answers wins; a blank entry,
            // such as the middle of "a; ;b", is skipped by lookup.
            String provider = t.nextToken().trim();
            DirContext parent = (DirContext) lookup(provider, SLASH_NAME);
            if (parent != null) {
                // the ORBs that share a provider name its events alike (a topic suffix may hold letters,
                // digits, '.' and '_' only); the provider's own store publishes under that name
                slashTopic = DIRSERVICE + "." + Integer.toHexString(provider.hashCode());
                // True when this ORB is the provider itself; its own publisher then moves to the
                // shared topic.
                if (parent.equals(slash)) {
                    slashPublisher.setTopic(slashTopic);
                }
                return parent;
            }
        }
        // Every provider failed; this ORB's own context is not used in that case.
        throw new DirNoSlashException();
    }

    public synchronized DirContext getDoubleSlashParent(ORBOid oid) throws NamingException
    {
        if (doubleSlash == null) {
            throw new DirNoDoubleSlashException();
        }
        // The same provider search as for "/", without any topic.
        String list = providers(oid, "DIRSERVICE.DOUBLESLASH.PROVIDER");
        if (list == null) {
            return doubleSlash;
        }
        for (StringTokenizer t = new StringTokenizer(list, ";"); t.hasMoreTokens();) {
            DirContext parent = (DirContext) lookup(t.nextToken().trim(), DOUBLESLASH_NAME);
            if (parent != null) {
                return parent;
            }
        }
        throw new DirNoDoubleSlashException();
    }

    /** @return the providers that key names in the configuration of oid; null when none is set */
    private String providers(ORBOid oid, String key)
    {
        // Read from oid's configuration, not this ORB's; "" when the key is unset.
        String list = ExtendedPreferences.forName(oid, PROVIDER_NODE).get(key, "");
        // A blank value or spaces only counts as unset.
        return list.trim().length() == 0 ? null : list;
    }

    /** @return the object that the ORB at provider (//host:port) binds under name; null if it does not answer */
    private Object lookup(String provider, String name)
    {
        try {
            // Asks for, e.g., "//h:900" + "/" + SLASH_NAME.
            return provider.length() == 0 ? null : Namespace.lookup(provider + "/" + name);
        } catch (Exception e) {
            // Any failure, including an unreachable ORB, gives null, so the next provider is
            // tried.
            if (((IGate)trace).isLogging()) trace.exception(512L, this, "lookup", e);
            return null;
        }
    }

    private void bind(String name, Object store)
    {
        try {
            // A failed bind leaves the name unbound but does not fail startup.
            Namespace.bind(name, store);
        } catch (NamespaceException e) {
            trace.exception(512L, this, "bind", e);
        }
    }

    /**
     * Events of the "/" context are published under this topic; it names the store file, so
     * listeners registered against another store are dropped when the store changes.
     */
    public synchronized String getSlashTopic() throws NamingException
    {
        if (slashTopic == null) {
            throw new DirNoSlashException();
        }
        return slashTopic;
    }

    /**
     * The stores hold the directory of every ORB that asks for its parents, so they are never
     * removed with the service.
     */
    public boolean remove()
    {
        return false;
    }

    /**
     * Writes both stores to their files; false when the service is not running or a write fails.
     */
    public synchronized boolean saveState()
    {
        if (slashStore == null) {
            return false;
        }
        try {
            // "/" first: when its save fails the "//" store is not written, and when the second
            // save fails the first is already on disk.
            slashStore.save();
            doubleSlashStore.save();
            return true;
        } catch (NamingException e) {
            trace.exception(512L, this, "saveState", e);
            return false;
        }
    }

    /**
     * Reads both stores back from their files; false when the service is not running or a file
     * cannot be read.
     */
    public synchronized boolean restore()
    {
        if (slashStore == null) {
            return false;
        }
        try {
            // Same order as saveState; when the "//" reload fails, "/" has already been reloaded.
            slashStore.reload();
            doubleSlashStore.reload();
            return true;
        } catch (NamingException e) {
            trace.exception(512L, this, "restore", e);
            return false;
        }
    }

    public String getName()
    {
        return DIRSERVICE;
    }

    public String getVersion()
    {
        return DirService_Version.getFullVersion();
    }

    public Status getStatus()
    {
        return status;
    }

    public Statistics getStats()
    {
        return new Statistics(status, 0);
    }

    public DisplayableText getDescription()
    {
        return new DisplayableText("com.syrerio.core.directory.spi.tms.FNG_dr_msg", "DIRSERVICE_DESCRIPTION",
                                   "Persistent directory service for the / and // contexts");
    }
}
