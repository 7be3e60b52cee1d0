/*
 * Builds and serves layered configuration data for a resource. Each OrbMetadataPreferences root
 * links to one CoalescedPreferences root, shared per resource through PreferencesCache. That
 * root's ordered layers are the system properties and, for each other listed resource, either the
 * file store itself or a SwitchedPreferences over the directory and file stores, chosen by the
 * file store's authority. Construction blocks until setEnvInitialized(true) and runs under
 * PreferencesLock, as do resource listing, resource removal and the coalesceWatcher rebuild that
 * follows edits to a resource's .coalescing node. The overridden accessors add entry and exit
 * tracing around the superclass call, and put, remove and removeChild first require write access.
 */
package com.syrerio.core.configuration;

import com.ibm.logging.ILogger;
import com.syrerio.core.component.Component;
import com.syrerio.core.component.ComponentNotFoundException;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.NodeChangeListener;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.BasePreferences;
import com.syrerio.util.configuration.impl.CoalescedPreferences;
import com.syrerio.util.configuration.impl.DataStore;
import com.syrerio.util.configuration.impl.FileDataStore;
import com.syrerio.util.configuration.impl.Logging;
import com.syrerio.util.configuration.impl.MetadataPreferences;
import com.syrerio.util.configuration.impl.PersistedPreferences;
import com.syrerio.util.configuration.impl.PreferencesCache;
import com.syrerio.util.configuration.impl.PreferencesLock;
import com.syrerio.util.configuration.impl.SystemPropertiesPreferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The ORB's implementation of the Preferences API/subsystem.
 * <p>
 * The configuration data for a resource is &quot;coalesced&quot; from several
 * base <code>Preferences</code> implementations: the Java system properties and,
 * per resource, persisted data that is switched between the on-disk file store
 * and the Directory store depending on the authority of the file store.
 * <p>
 * Instances of the layers are kept in <code>PreferencesCache</code> caches that
 * are segmented by the <em>function</em> of each <code>BasePreferences</code>
 * instance.
 */
public class OrbMetadataPreferences
	extends MetadataPreferences {

	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Corp\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision =
    "$Revision: @(#)30 1.2 orb/src/com/syrerio/core/configuration/OrbMetadataPreferences.java, mm_config, tks_1.1.0 00/12/13 16:53:09 $";

    /**
     * Used as the trace source by the static methods, which have no instance to pass.
     */
    private static final String CLASS_NAME = "com.syrerio.core.configuration.OrbMetadataPreferences";
	static ILogger trcLogger;

	static {
		// All tracing in this class goes through this logger and is guarded by isLogging(), so
		// trace strings are only built when tracing is on.
		trcLogger = LogManagerFactory.getTraceLogger("cfg.omdprefs");
	}

	public OrbMetadataPreferences() {
		// Passing null makes the layered constructor fall back to the default handler's default
		// resource.
		this(null);
	}

	/**
	 * Used by child2 for child nodes; unlike the public constructor it neither waits for the
	 * environment nor builds layers or touches any cache.
	 */
	protected OrbMetadataPreferences(Preferences parent, String name, Object resource, String function) {
		super(parent, name, resource, function);
	}

	/**
	 * Manufactures an <code>OrbMetadataPreferences</code> instance representing the configuration data
	 * for <tt>resource</tt>.
	 * <p>
	 * Creating an instance of this class creates the layered structure of <code>Preferences</code>
	 * sources representing who contributes data to the eventual configuration user/reader.  I.e., this
	 * constructor reflects the chain of Preferences contributors to these configuration settings.
	 */
	public OrbMetadataPreferences(Object resource) {
		// The function "orbapi" is the cache segment this root is stored under, and the segment
		// removeResource clears.
		super(null, "", resource, "orbapi");

		if (trcLogger.isLogging())
			trcLogger.entry(2048L, this, "<init>", resource);

		// The whole build runs under the global preferences lock, which is released in the finally
		// block even if a layer fails to build.
		PreferencesLock.acquire();
		/* start wrap to release */try {
			// Check that the environment is fully installed and ready
			boolean interrupted = false;
			// Waiting is retried after each interrupt, so construction never gives up before the
			// environment is ready.
			while (true) {
				try {
					waitUntilEnvInitialized();
					break;
				} catch (InterruptedException ie) {
					interrupted = true;
				}
			}
			// The interrupt is swallowed while waiting, so the thread's interrupt status is
			// restored here for callers that check it.
			if (interrupted)
				Thread.currentThread().interrupt();

			// If no resource was given, use the default resource.
			if (this.resource == null) {
				// The local parameter is updated too, because later steps use it as the cache key
				// for the coalesced root.
				resource = ResourceHandler.getDefaultHandler().getDefaultResource();
				this.resource = resource;
			}

			// Second, check the second layer in this instance of
			// Preferences, which is the coalesced piece that
			// incorporates all data sources into a linearly-coalesced
			// model.
			BasePreferences	cp = (BasePreferences) PreferencesCache.getCache("coalres").get(resource, "/");
			// On a cache miss the layer list is computed from the resource's .coalescing settings;
			// on a hit, all constructions for the same resource share one coalesced root.
			if (cp == null) {
				List prefs = getCoalescedNexts(getCoalescing(resource));
				// getCoalescedNexts appends the writable index as a trailing Integer; it must be
				// removed so the list passed on holds only layers.
				int writeableIdx = ((Integer) prefs.remove(prefs.size() - 1)).intValue();

				// Create our CoalescedPreferences root
				cp = new CoalescedPreferences(null, "", resource, "coalres", prefs, writeableIdx);
				// created() is called before the put, matching the order used for every other
				// cached layer in this class.
				cp.created();

				PreferencesCache.getCache("coalres").put(cp);
			} else
				cp.createdFromCache();

			// Link this new instance with the single, coalesced root of
			// all data sources.
			setNext(cp);

			// Marked created only after the next link is set, so the node is complete when it is
			// registered.
			created();

			// Add ourselves to the cache for quick reuse.
			PreferencesCache.getCache("orbapi").put(this);

			// The temporary-master layers are built once per class, under the lock, on the first
			// construction; later instances reuse the static array.
			if (tempMaster == null) {
				// The static array is checked and filled while the lock is held, so only one
				// constructor builds it; each entry goes through getSwitchedPreferences and so is
				// shared through the same caches.
				Object[] tmResources = fileDS.listTemporaryMasterResources();
				tempMaster = new BasePreferences[tmResources.length];
				for (int i = 0; i < tmResources.length; i++)
					tempMaster[i] = getSwitchedPreferences(tmResources[i]);
			}
		} finally {
			PreferencesLock.release();
		}

		if (trcLogger.isLogging())
			trcLogger.exit(2048L, this, "<init>", resource);
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#addNodeChangeListener(NodeChangeListener)
	 */
	public void addNodeChangeListener(NodeChangeListener ncl) {
		// Listener registration and removal only trace and delegate; they add no authorization
		// check.
		if (trcLogger.isLogging())
			trcLogger.text(
				16400L,
				this,
				"addNodeChangeListener",
				toShortString() + " " + Logging.safeToString(ncl));
		super.addNodeChangeListener(ncl);
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#addPropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		if (trcLogger.isLogging())
			trcLogger.text(
				16400L,
				this,
				"addPropertyChangeListener",
				toShortString() + " " + Logging.safeToString(pcl));
		super.addPropertyChangeListener(pcl);
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#addPropertyChangeListener(String, PropertyChangeListener)
	 */
	public void addPropertyChangeListener(String key, PropertyChangeListener pcl) {
		if (trcLogger.isLogging())
			trcLogger.text(
				16400L,
				this,
				"addPropertyChangeListener",
				toShortString() + " " + key + " " + Logging.safeToString(pcl));
		super.addPropertyChangeListener(key, pcl);
	}

	/**
	 * Denial and a failing security service both become ConfigurationSecurityException with key
	 * UPDATE_NOT_AUTHORIZED; only the second case carries a cause. This is an unchecked path for
	 * callers of put and remove.
	 */
	protected static void checkWriteAuthorization() {
		try {
			if (!SecurityServiceManager.isAuthorized(configWriteAccess, 1, configResourcePath))
				throw new ConfigurationSecurityException("UPDATE_NOT_AUTHORIZED", null);
		} catch (TivoliSecurityException tse) {
			throw new ConfigurationSecurityException("UPDATE_NOT_AUTHORIZED", tse);
		}
	}

	protected BasePreferences child2(String name) {
		// Children share the parent's resource and function, so every node in the tree is keyed to
		// the same resource.
		return new OrbMetadataPreferences(this, name, resource, function);
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#children()
	 */
	public Preferences[] children() {
		if (trcLogger.isLogging())
			trcLogger.entry(
				16400L,
				this,
				"children",
				toShortString());

		// The sentinel stays in result if the superclass call throws, so the exit trace shows
		// "(exception)" while the exception propagates; the cast on return is only reached after a
		// normal return.
		Object[] result = EXCEPTION_OA;

		try {
			result = (Preferences[]) super.children();
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(
					16400L,
					this,
					"children",
					Arrays.asList(result));
		}

		return (Preferences[]) result;
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#clear()
	 */
	public void clear() {
		if (trcLogger.isLogging())
			trcLogger.text(
				16400L,
				this,
				"clear",
				toShortString());
		// Unlike put and remove, clear is traced and delegated without a write authorization check
		// here.
		super.clear();
	}

	protected static final String ORB_API = "orbapi";

	protected static final String COALESCE_RESOURCES = "coalres";

	protected static final String DIRECTORY_PERSIST = "dir";

	protected static final String FILE_PERSIST = "file";

	protected static final String SWITCH_PERSIST = "switch";

	protected static final String SYSTEM_PROPERTIES = "sysprops";

	/**
	 * Name of the child node, under each resource's switched preferences, that holds the
	 * coalescing settings watched by coalesceWatcher.
	 */
	public static final String CONFIG_NODE = ".coalescing";

	private static final long NOINFO_POLLING_INTERVAL = 10000;

	/**
	 * 10000 * 60 * 6 = 3,600,000 ms.
	 */
	private static final long INFO_POLLING_INTERVAL =
		10000 * 60 * 6; // one hour, in milliseconds

	protected static final String configResourcePath = "system/services/config";

	protected static final AccessRight configWriteAccess = new AccessRight("write");

	/**
	 * Created once at class initialization under the "file" function; its authority decides how
	 * every other store is reached.
	 */
	static FileDataStore fileDS = FileDataStore.getFileDataStore(FILE_PERSIST);

	/**
	 * Filled by the first public construction and reused by later ones.
	 */
	static BasePreferences[] tempMaster;

	/**
	 * Created lazily by getDirDS, so the directory store is only opened when authority requires
	 * it.
	 */
	static DataStore dirDS = null;

	/**
	 * Registered by getCoalescing on each resource's .coalescing node and removed by
	 * removeResource or when its coalesced root has left the cache.
	 */
	static PropertyChangeListener coalesceWatcher = new PropertyChangeListener() {

		public void propertyChange(final PropertyChangeEvent pce) {
			// The default handler must be an OrbResourceHandler, or the cast throws
			// ClassCastException before the lock is taken.
			OrbResourceHandler orh = (OrbResourceHandler) ResourceHandler.getDefaultHandler();

			final String key = pce.getPropertyName();
			final ExtendedPreferences ep = (ExtendedPreferences) pce.getSource();

			final Object res = ep.resource();

			// The return statements inside this try still run the finally block, so the lock is
			// always released.
			PreferencesLock.acquire();
			/* start wrap to release */try {
				if (key.equals("coalescing")) {
					// Nothing is rebuilt when either value is missing or the value did not change,
					// e.g. old "a,b" and new "a,b".
					if ((pce.getOldValue() == null) || (pce.getNewValue() == null) || pce.getNewValue()
						.equals(pce.getOldValue()))
						return;
					if (trcLogger.isLogging())
						trcLogger.text(
							1024L,
							this,
							"propertyChange",
							"coalescing for " + orh.resourceToString(res) + " updated");

					CoalescedPreferences root =
						(CoalescedPreferences) PreferencesCache.getCache(COALESCE_RESOURCES).get(
							res,
							"/");
					// With no cached root there is nothing to relink, so the coalescing state is
					// dropped and the watcher detaches itself; an IllegalArgumentException on
					// removal is ignored.
					if (root == null) {
						orh.uninitCoalescing(res);

						try {
							((Preferences) pce.getSource()).removePropertyChangeListener(this);
						} catch (IllegalArgumentException ignore) {
						}
						return;
					}

					// The resource list is read from the changed node itself, then turned into
					// layers exactly as in the constructor.
					final List resources = orh.getCoalescing(ep);
					if (trcLogger.isLogging())
						trcLogger.text(
							1024L,
							this,
							"propertyChange",
							"updating coalescing for " + orh.resourceToString(res) + " to " + resources);

					List prefs = OrbMetadataPreferences.getCoalescedNexts(resources);
					int writeableIdx = ((Integer) prefs.remove(prefs.size() - 1)).intValue();

					// The existing root is relinked in place, so instances already pointing at it
					// see the new order without being rebuilt.
					root.setNexts(prefs, writeableIdx);
				} else if (key.equals("orbsetPriority")) {
					if (trcLogger.isLogging())
						trcLogger.text(
							1024L,
							this,
							"propertyChange",
							"orbsetPriority for " + orh.resourceToString(res) + " updated, recomputing coalescing order");
					// A priority change does not relink the root directly; initCoalescing
					// recomputes the coalescing for the resource from this node.
					orh.initCoalescing(res, ep);
				}
			} finally {
				PreferencesLock.release();
			}
		}
	};

	/*
	 * Track whether the system is prepared to accept (and resolve) requests for
	 * configuration data.
	 */
	static boolean envInitialized = false;

	/**
	 * Monitor guarding envInitialized; setEnvInitialized notifies on it and
	 * waitUntilEnvInitialized waits on it.
	 */
	static Object eiLock = new Object();

	// Value reported in trace output when the traced call throws
	static final String EXCEPTION = "(exception)";

	/**
	 * Array form of the sentinel, used by wrappers whose results are arrays so Arrays.asList can
	 * still trace them.
	 */
	static final Object[] EXCEPTION_OA = { EXCEPTION };

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#get(String, String)
	 */
	public String get(String key, String def) {
		if (trcLogger.isLogging())
			trcLogger.entry(
				16400L,
				this,
				"get",
				new Object[] { toShortString(), key, def });
		String result = EXCEPTION;

		try {
			result = super.get(key, def);
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "get", result);
		}

		return result;
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#getCoalesced(String)
	 */
	public String getCoalesced(String key) {
		if (trcLogger.isLogging())
			trcLogger.entry(
				16400L,
				this,
				"getCoalesced",
				toShortString(),
				key);

		String result = EXCEPTION;

		try {
			result = super.getCoalesced(key);
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "getCoalesced", result);
		}

		return result;
	}

	/**
	 * Builds the list of layers for the given resources; the last element is an
	 * <code>Integer</code> holding the index of the writable layer.
	 */
	protected static List getCoalescedNexts(List resources) {
		// The writable index is the position of the first layer that is not the system properties.
		// For [".systemproperties", A, B] the result is [sysprops, layer(A), layer(B),
		// Integer(1)].
		int writeableIdx = -1;
		Iterator iter;
		List prefs = new ArrayList();

		BasePreferences bp;
		iter = resources.iterator();
		while (iter.hasNext()) {
			Object resource = iter.next();
			bp = null;
			// System-properties layers are shared through their own cache segment and are never
			// chosen as the writable layer.
			if (ResourceHandler.getDefaultHandler().resourceEquals(
				resource,
				".systemproperties")) {
				bp = (BasePreferences) PreferencesCache.getCache(SYSTEM_PROPERTIES).get(
					resource,
					"/");
				if (bp == null) {
					bp = new SystemPropertiesPreferences(null, "", resource, SYSTEM_PROPERTIES);
					bp.created();

					PreferencesCache.getCache(SYSTEM_PROPERTIES).put(bp);
				} else
					bp.createdFromCache();
			} else {
				bp = getSwitchedPreferences(resource);
				// Only the first persisted layer sets the index; later ones leave it unchanged.
				if (writeableIdx < 0)
					writeableIdx = prefs.size();
			}
			prefs.add(bp);
		}

		// With no persisted layer the index defaults to 0; an empty input gives the single-element
		// list [Integer(0)].
		if (writeableIdx < 0)
			writeableIdx = 0;

		prefs.add(new Integer(writeableIdx));
		return prefs;
	}

	static List getCoalescing(Object resource) {
		if (trcLogger.isLogging())
			trcLogger.entry(
				0L,
				CLASS_NAME,
				"getCoalescing",
				resource);

		OrbResourceHandler orh = (OrbResourceHandler) ResourceHandler.getDefaultHandler();
		// Any value the handler does not accept as a resource is rejected with
		// IllegalArgumentException carrying its text.
		if (!orh.isResource(resource))
			throw new IllegalArgumentException(resource.toString());

		Preferences p;

		p = getSwitchedPreferences(resource);
		// The coalescing settings live under the .coalescing child of the resource's switched
		// preferences.
		p = p.node(CONFIG_NODE);

		// The watcher is attached before the settings are read, so later edits to this node
		// rebuild the layers.
		p.addPropertyChangeListener(coalesceWatcher);
		List l = orh.initCoalescing(resource, p);

		if (trcLogger.isLogging())
			trcLogger.exit(0L, CLASS_NAME, "getCoalescing", l);
		return l;
	}

	static DataStore getDirDS() {
		// Built on first use under the "dir" function and kept for the rest of the run.
		if (dirDS == null)
			dirDS = DirectoryDataStore.getDirectoryDataStore(DIRECTORY_PERSIST);
		return dirDS;
	}

	protected static PersistedPreferences getPersistedPreferences(DataStore ds, Object resource) {
		// Each data store caches its roots under its own function, so file and directory roots for
		// one resource never collide.
		PersistedPreferences pp = (PersistedPreferences) PreferencesCache.getCache(ds.getFunction()).get(resource, "/");
		if (pp == null) {
			// On a miss the store builds the root itself; on a hit createdFromCache() is called
			// instead of created().
			pp = ds.root(resource);
			pp.created();
			PreferencesCache.getCache(ds.getFunction()).put(pp);
		} else
			pp.createdFromCache();
		return pp;
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#getRaw(String)
	 */
	public String getRaw(String key) {
		if (trcLogger.isLogging())
			trcLogger.entry(16400L, this, "getRaw", toShortString(), key);
		String result = EXCEPTION;

		try {
			result = super.getRaw(key);
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "getRaw", result);
		}

		return result;
	}

	protected static BasePreferences getSwitchedPreferences(Object resource) {
		PersistedPreferences fp = getPersistedPreferences(fileDS, resource);
		BasePreferences result = null;

		// Authority 1: the file store is primary and used directly
		if (fp.getAuthority() == 1)
			result = fp;
		else {
			result = (BasePreferences) PreferencesCache.getCache(SWITCH_PERSIST).get(
				resource,
				"/");
			if (result == null) {
				result =
					new SwitchedPreferences(
						null,
						"",
						resource,
						SWITCH_PERSIST,
						getPersistedPreferences(getDirDS(), resource),
						fp);
				result.created();

				PreferencesCache.getCache(SWITCH_PERSIST).put(result);
			} else
				result.createdFromCache();
		}

		return result;
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#inheritFromParents(int)
	 */
	public ExtendedPreferences inheritFromParents(int levels) {
		if (trcLogger.isLogging())
			trcLogger.entry(
				16400L,
				this,
				"inheritFromParents",
				toShortString(),
				new Integer(levels));
		Object result = EXCEPTION;

		try {
			result = super.inheritFromParents(levels);
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "inheritFromParents", result);
		}

		return (ExtendedPreferences) result;
	}

	protected VetoableChangeListener instantiateVCL(String key, String className) throws Exception {
		// The component manager is reached through the access manager under the fixed name "cm".
		IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
		IComponentManager cm = (IComponentManager) am.getComponent("cm", null);

		// Find the component record to load this VCL from
		String compNameVer = key.substring(key.indexOf('.') + 1);
		int at = compNameVer.indexOf('@');

		// Default the component to back on the ClassLoader from our class
		Component comp = null;
		String compName = null;
		String compVer = null;

		ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();

		try {
			// Lookup and install run under the configuration security context; the caller's
			// context is restored in the finally block whatever happens.
			SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
			// Name and version are assigned before the lookup so the not-found handler can install
			// the component with them.
			compName = compNameVer.substring(0, at);
			compVer = compNameVer.substring(at + 1);
			comp = cm.getComponentInfo(compName, compVer);
		} catch (ComponentNotFoundException cnfe) {
			// On ComponentNotFoundException, do our best to install
			// the component manually.
			try {
				// If install or the second lookup fails, comp stays null and the class is loaded
				// from this class's own loader.
				cm.install(compName, compVer, null);
				comp = cm.getComponentInfo(compName, compVer);
			} catch (Exception ignore) {
			}
		} catch (Exception ei) {
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saveSC);
		}
		ClassLoader cl = comp != null ? comp.loader : this.getClass().getClassLoader();

		// The listener class must have a public no-argument constructor.
		return (VetoableChangeListener) cl.loadClass(className).newInstance();
	}

	/**
	 * Invokes a component-specific vetoableChange listener with the thread's
	 * security context cleared.
	 */
	protected void invokeVCL(VetoableChangeListener vcl, final PropertyChangeEvent pce)
		throws Exception {
		if (trcLogger.isLogging()) {
			trcLogger.text(
				48L,
				this,
				"invokeVCL",
				toShortString()
					+ ": "
					+ vcl
					+ ".vetoableChange("
					+ pce.getPropertyName()
					+ ": "
					+ pce.getOldValue()
					+ "->"
					+ pce.getNewValue()
					+ ")");
		}

		ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();

		try {
			// The listener runs with no security context on the thread; the saved one is put back
			// even when the listener vetoes by throwing.
			SecurityContextUtils.clearThread();

			vcl.vetoableChange(pce);
		} finally {
			SecurityContextUtils.setCurrentSecurityContext(saveSC);
		}
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#keys()
	 */
	public String[] keys() {
		if (trcLogger.isLogging())
			trcLogger.entry(16400L, this, "keys", toShortString());
		Object[] result = EXCEPTION_OA;

		try {
			result = (String[]) super.keys();
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "keys", Arrays.asList(result));
		}

		return (String[]) result;
	}

	public static Object[] listResources() throws IOException {
		if (trcLogger.isLogging())
			trcLogger.entry(0L, CLASS_NAME, "listResources");

		PreferencesLock.acquire();
		/* start wrap to release */try {
			Object[] oa = null;

			// Authority 1 lists from the file store, 2 throws DirectoryNotAvailableException and 3
			// lists from the directory store; any other value returns null.
			switch (fileDS.getAuthority(null, null)) {
				case 1 :
					oa = fileDS.listResources();
					break;
				case 2 :
					throw new DirectoryNotAvailableException();
				case 3 :
					oa = getDirDS().listResources();
			}

			if (trcLogger.isLogging())
				trcLogger.exit(0L, CLASS_NAME, "listResources", oa);
			return oa;
		} finally {
			PreferencesLock.release();
		}
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#metadata(String)
	 */
	public ExtendedPreferences metadata(String key) {
		if (trcLogger.isLogging())
			trcLogger.entry(16400L, this, "metadata", toShortString(), key);
		Object result = EXCEPTION;

		try {
			result = super.metadata(key);
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "metadata", result);
		}

		return (ExtendedPreferences) result;
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#node(String)
	 */
	public Preferences node(String pathName) {
		if (trcLogger.isLogging())
			trcLogger.entry(16400L, this, "node", toShortString(), pathName);
		Object result = EXCEPTION;

		try {
			result = super.node(pathName);
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "node", result);
		}

		return (Preferences) result;
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#nodeExists(String)
	 */
	public boolean nodeExists(String pathName) {
		if (trcLogger.isLogging())
			trcLogger.entry(16400L, this, "nodeExists", toShortString(), pathName);
		Object result = EXCEPTION;

		try {
			// Boxed so the exception sentinel can share the result variable; the unboxing cast is
			// only reached on a normal return.
			result = new Boolean(super.nodeExists(pathName));
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "nodeExists", result);
		}

		return ((Boolean) result).booleanValue();
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#put(String, String)
	 */
	public String put(String key, String value) {
		if (trcLogger.isLogging())
			trcLogger.entry(
				16400L,
				this,
				"put",
				new Object[] { toShortString(), key, value });

		String result = EXCEPTION;

		try {
			// Checked inside the try so a denied write is still traced on exit with the sentinel
			// before the exception propagates.
			checkWriteAuthorization();
			result = super.put(key, value);
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "put", result);
		}

		return result;
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#remove(String)
	 */
	public String remove(String key) {
		if (trcLogger.isLogging())
			trcLogger.entry(16400L, this, "remove", toShortString(), key);
		String result = EXCEPTION;

		try {
			checkWriteAuthorization();
			result = super.remove(key);
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "remove", result);
		}

		return result;
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#removeChild(String)
	 */
	protected boolean removeChild(String name) {
		// Checked before the superclass removes the child.
		checkWriteAuthorization();
		return super.removeChild(name);
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#removeNode(String)
	 */
	public boolean removeNode(String pathName) {
		if (trcLogger.isLogging())
			trcLogger.entry(16400L, this, "removeNode", toShortString(), pathName);
		Object result = EXCEPTION;

		try {
			result = new Boolean(super.removeNode(pathName));
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "removeNode", result);
		}

		return ((Boolean) result).booleanValue();
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#removeNodeChangeListener(NodeChangeListener)
	 */
	public void removeNodeChangeListener(NodeChangeListener ncl) {
		if (trcLogger.isLogging())
			trcLogger.text(
				16400L,
				this,
				"removeNodeChangeListener",
				toShortString() + " " + Logging.safeToString(ncl));
		super.removeNodeChangeListener(ncl);
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#removePropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		if (trcLogger.isLogging())
			trcLogger.text(
				16400L,
				this,
				"removePropertyChangeListener",
				toShortString() + " " + Logging.safeToString(pcl));
		super.removePropertyChangeListener(pcl);
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#removePropertyChangeListener(String, PropertyChangeListener)
	 */
	public void removePropertyChangeListener(String key, PropertyChangeListener pcl) {
		if (trcLogger.isLogging())
			trcLogger.text(
				16400L,
				this,
				"removePropertyChangeListener",
				toShortString() + " " + key + " " + Logging.safeToString(pcl));
		super.removePropertyChangeListener(key, pcl);
	}

	public static void removeResource(Object resource) throws IOException {
		if (trcLogger.isLogging())
			trcLogger.entry(0L, CLASS_NAME, "removeResource", resource);

		// Checked before taking the lock, so a denied caller never blocks other preference users.
		checkWriteAuthorization();

		PreferencesLock.acquire();
		/* start wrap to release */try {
			Preferences p = ((OrbResourceHandler) ResourceHandler.getDefaultHandler()).uninitCoalescing(
				resource);
			// The watcher is detached so edits to the old .coalescing node no longer relink
			// anything.
			if (p != null)
				p.removePropertyChangeListener(coalesceWatcher);

			// Cached instances in these four segments are dropped so a later construction rebuilds
			// the resource from its stores.
			PreferencesCache.getCache(ORB_API).remove(resource);
			PreferencesCache.getCache(COALESCE_RESOURCES).remove(resource);
			PreferencesCache.getCache(SWITCH_PERSIST).remove(resource);
			PreferencesCache.getCache(SYSTEM_PROPERTIES).remove(resource);

			// The file store copy is removed first; with authority 2 it is already gone when
			// DirectoryNotAvailableException is thrown.
			fileDS.removeResource(resource);

			switch (fileDS.getAuthority(null, null)) {
				case 1 :
					break;
				case 2 :
					throw new DirectoryNotAvailableException();
				case 3 :
					// The directory copy is removed only when the file store reports authority 3.
					getDirDS().removeResource(resource);
			}
		} finally {
			PreferencesLock.release();
		}

		if (trcLogger.isLogging())
			trcLogger.exit(0L, CLASS_NAME, "removeResource");
	}

	public static void setEnvInitialized(boolean init) {
		// notifyAll wakes every blocked constructor; setting false makes later constructions block
		// again.
		synchronized (eiLock) {
			envInitialized = init;
			eiLock.notifyAll();
		}
	}

	static void waitUntilEnvInitialized() throws InterruptedException {
		synchronized (eiLock) {
			// The loop re-checks the flag after each wakeup, so a spurious wakeup or a notify
			// while the flag is still false keeps waiting.
			while (!envInitialized)
				eiLock.wait();
		}
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#whence(String)
	 */
	public Object whence(String key) {
		if (trcLogger.isLogging())
			trcLogger.entry(16400L, this, "whence", toShortString(), key);
		Object result = EXCEPTION;

		try {
			result = super.whence(key);
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "whence", result);
		}

		return result;
	}

	/**
	 * @see com.syrerio.util.configuration.impl.MetadataPreferences#whenceCoalesced(String)
	 */
	public Object whenceCoalesced(String key) {
		if (trcLogger.isLogging())
			trcLogger.entry(
				16400L,
				this,
				"whenceCoalesced",
				toShortString(),
				key);

		Object result = EXCEPTION;

		try {
			result = super.whenceCoalesced(key);
		} finally {
			if (trcLogger.isLogging())
				trcLogger.exit(16400L, this, "whenceCoalesced", result);
		}

		return result;
	}

}
