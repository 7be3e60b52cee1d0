/*
 * Works out, for each configuration resource (an ORB oid, an orbset oid or one of a few named
 * special resources), the ordered list of resources its preferences node inherits from, and stores
 * that list in the node under the coalescing key. initCoalescing is the main path: a system
 * property can override the list; otherwise getInfoCoalescing asks the info service for the
 * parents, turns them into canonical oids and orders them with three selection sorts, then adds
 * the all-orbs and defaults resources. Each node passed to initCoalescing is kept in resPrefs, so
 * the listener registered in setInfoStarted can rebuild lists when orbset membership or nesting
 * changes. resPrefs, the cached service and its retry time are guarded by PreferencesLock. Service
 * calls run under the configuration security context, and the caller's context is restored in
 * finally blocks.
 */
package com.syrerio.core.configuration;

import com.ibm.logging.ILogger;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.oid.OidRuntimeException;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoListenerAdapter;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.OddJobs;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.BasePreferences;
import com.syrerio.util.configuration.impl.IllegalConfigurationArgumentException;
import com.syrerio.util.configuration.impl.PreferencesLock;
import com.syrerio.util.j2sdk13.TimerTask;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;

public class OrbResourceHandler extends ResourceHandler {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)26 1.1 orb/src/com/syrerio/core/configuration/OrbResourceHandler.java, mm_config, tks_1.1.0 00/12/11 19:22:28 $";

    private static final String CLASS_NAME = "com.syrerio.core.configuration.OrbResourceHandler";

    /**
     * Trace logger; every entry, exit and text call below checks isLogging first so that argument
     * lists are not built when tracing is off.
     */
    static ILogger trcLogger = LogManagerFactory.getTraceLogger("cfg.orbres");

    /**
     * Special resource that every coalescing list ends with; its own list holds only itself.
     */
    public final static String ORBDEFAULTS_RESOURCE = ".orbdefaults";

    /**
     * Special resource placed just before the defaults resource in every ORB and orbset list.
     */
    public final static String ALLORBS_RESOURCE = ".allorbs";

    /**
     * Accepted as a resource by isSpecialResource and stringToResource, but getInfoCoalescing has
     * no case for it.
     */
    public final static String SYSTEMPROPERTIES_RESOURCE = ".systemproperties";

    /**
     * The prefix for a system property that specifies the hierarchy for a
     * resource. The remainder of the property name is the
     * resourceToString(OBJECT) This overrules everything.
     */
    private static final String COALESCE_PROPERTY_PREFIX = "com.syrerio.util.configuration.coalesce.";

    /**
     * Key under which initCoalescing stores the comma-separated list built by resourcesToString;
     * getCoalescing reads it back.
     */
    protected final static String COALESCING_KEY = "coalescing";

    /**
     * the Preferences key that, if set, holds a list of orbset oids giving
     * the orbsets' priorities when the parents are sorted.
     */
    public final static String PRIORITY_KEY = "orbsetPriority";

    /**
     * A comparison function to sort a given list of orbsets lexicographically.
     */
    static Comparator byOrbset = new Comparator() {

        // Orders by namespace id, then by orbset id, using comparisons instead of subtraction so
        // that long ids cannot overflow an int result; e.g. namespace 1 vs 2 gives -1 whatever the
        // orbset ids are.
        public int compare(Object o1, Object o2) {
            OrbsetOid do1 = (OrbsetOid) o1;
            OrbsetOid do2 = (OrbsetOid) o2;
            int result = 0;
            long ns1 = do1.getNamespaceId();
            long ns2 = do2.getNamespaceId();
            if (ns1 != ns2) {
                result = ((ns1 > ns2) ? 1 : -1);
            } else {
                long d1 = do1.getOrbsetId();
                long d2 = do2.getOrbsetId();
                if (d1 != d2) {
                    result = ((d1 > d2) ? 1 : -1);
                }
            }
            return result;
        }
    };

    /**
     * the stored Pref sets
     */
    Map resPrefs = Collections.synchronizedMap(new HashMap(23));

    /** set by Configuration to facilitate coalescing. */
    static boolean infoStarted = false;

    /**
     * cached IIS instance. This field is set to <code>null</code> when an
     * Infoservice error is detected. Subsequent calls to getIIS() will cause
     * retries
     */
    IInfoService saveIIS;

    /**
     * last time saveIIS was tried. This value is used so that we don't retry
     * to obtain an IIS too often.
     */
    long lastIISAttempt = 0;

    /**
     * maximum time to wait before retrying to obtain an IIS
     */
    final static long IIS_RETRY_INTERVAL = 300000;

    /**
     * The default resource is returned unchanged by getCanonicalResource and decides which ORB
     * nodes get flushed in initCoalescing.
     */
    public OrbResourceHandler(Object defaultResource) {
        setDefaultResource(defaultResource);
    }

    /**
     * utility function for standard comparison functions
     */
    private static char compareChar(int i) {
        // Maps the sign of a comparison result to '<', '>' or '='; e.g. -5 gives '<' and 0 gives
        // '='.
        return (i < 0 ? '<' : (i > 0 ? '>' : '='));
    }

    /**
     * Rebuilds the oid from only its orb id and namespace id, both in hex, with the other fields
     * fixed; e.g. orb id 255 in namespace 16 gives "3.ff.1.10", so oids that agree on those two
     * ids become equal and can be used as map and list keys.
     */
    public ORBOid getCanonicalORBOid(ORBOid ooid) {
        return (ORBOid) Oid.fromString("3." + Long.toHexString(ooid.getOrbId())
                + "." + 1 + "." + Long.toHexString(ooid.getNamespaceId()));
    }

    /**
     * Same normalisation for orbsets, keeping only the orbset id and namespace id; e.g. orbset 10
     * in namespace 1 gives "2.a.1.1".
     */
    public OrbsetOid getCanonicalOrbsetOid(OrbsetOid ooid) {
        return (OrbsetOid) Oid.fromString("2."
                + Long.toHexString(ooid.getOrbsetId()) + "." + 1 + "."
                + Long.toHexString(ooid.getNamespaceId()));
    }

    public Object getCanonicalResource(Object resource) {
        // The default resource skips parsing and checks, even if it would not count as a resource.
        if (resource.equals(getDefaultResource())) { return resource; }
        if (resource instanceof String) {
            // Strings go through the full parse in stringToResource, which may query the info
            // service and already returns canonical oids.
            resource = stringToResource((String) resource);
        }
        if (!isResource(resource)) {
        	throw new IllegalConfigurationArgumentException(
                    "NOT_A_RESOURCE",
                    "com.syrerio.core.configuration.tms.FNG_cf_msg", resource,
                    null);
        }
        // Oids passed in directly are canonicalised here so that callers always get the normalised
        // form.
        if (resource instanceof ORBOid) { return getCanonicalORBOid((ORBOid) resource); }
        if (resource instanceof OrbsetOid) { return getCanonicalOrbsetOid((OrbsetOid) resource); }
        return resource;
    }

    /**
     * Return the Objects of this coalescing algorithm.
     * <p>
     * The Objects are what provides this algorithms coalescing roots.
     * <p>
     * 
     * @param p
     *            the coalescing node, retained from initCoalescing().
     * 
     * @return List the List of Objects
     */
    public List getCoalescing(Preferences p) {
        // A missing key yields "" and so an empty list; tokens that no longer parse, such as a
        // deleted orb's name, are dropped.
        return stringToResources(p.get(COALESCING_KEY, ""));
    }

    public Object getDefaultImportResource() {
        return ORBDEFAULTS_RESOURCE;
    }

    /**
     * get the IIS. If the IIS failed earlier, this method tries again to return
     * a fresh IIS instance.
     * 
     * @return the IIS instance, or <code>null</code> if the IIS isn't (yet)
     *         running
     */
    IInfoService getIIS() {
    	// The lock keeps the check-and-refresh of saveIIS and lastIISAttempt atomic with iisFailed
    	// and setInfoStarted.
    	PreferencesLock.acquire();
    	try { if(infoStarted && saveIIS == null) {
	            // try to refresh the saved IIS if enough time elapsed
	            long now=System.currentTimeMillis();
	            // Retries at most once per IIS_RETRY_INTERVAL (300000 ms); e.g. after a failed
	            // attempt at t=0, a call at t=200000 returns null at once and a call at t=300000
	            // tries again.
	            if(now-lastIISAttempt >= IIS_RETRY_INTERVAL) {
	                // Stamped before the lookup, so a lookup that throws also counts as an attempt
	                // and waits out the interval.
	                lastIISAttempt = now;
	                ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
                    try {
	                    // Any exception is printed and leaves saveIIS null, so the caller sees a
	                    // service that is not running.
	                    SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
	                    this.saveIIS = InfoService.getInfoService();
                    } catch (Exception e) { e.printStackTrace();
                    } finally {
	                    SecurityContextUtils.setCurrentSecurityContext(saveSC);
                    }
	            }
	        }
	   } finally {
	       PreferencesLock.release();
	   }
	   return saveIIS;
    }

    /**
     * Get the current coalescing for the resource, by querying the IIS
     * 
     * @param resource
     *            resource for which the parents shall be retrieved.
     * @param constraints
     *            the orbset priority list used to order the parents.
     * @return the resource followed by its parents and the default
     *         resources, or <code>null</code> if the IIS could not supply
     *         the parents.
     */
    protected List getInfoCoalescing(Object resource, List constraints) {
        // Returns null only on the ORB or orbset path, when the service is missing, fails, or does
        // not know the resource; initCoalescing then falls back to the stored or default list.
        if ((trcLogger).isLogging()) { trcLogger.entry(0L, this,
                "getInfoCoalescing", resource); }
        List l = null;
        // Special resources need no service: metadata and defaults inherit only from themselves,
        // and all-orbs from itself and then defaults.
        if (resource.equals(BasePreferences.METADATA_RESOURCE)
                || resource.equals(ORBDEFAULTS_RESOURCE)) {
            l = new ArrayList(1);
            l.add(resource);
        } else if (resource.equals(ALLORBS_RESOURCE)) {
            l = new ArrayList(2);
            l.add(ALLORBS_RESOURCE);
            l.add(ORBDEFAULTS_RESOURCE);
        } else {
            List parents = null;
            IInfoService iis = getIIS();
            try {
                // A missing service is turned into the internal exception so that it shares the
                // null result with the catch below.
                if(iis==null) { throw new InfoServiceDiedException(); }
                if (resource instanceof ORBOid) {
                    ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
                    try {
	                    SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
                        // Only existing orbs or orbsets are evaluated; an unknown oid leaves
                        // parents null and the method returns null.
                        if(iis.doesOrbExist((ORBOid) resource)) { 
	                        parents = iis.evaluateOrb((ORBOid) resource, true); 
                        }
                    } finally {
	                    SecurityContextUtils.setCurrentSecurityContext(saveSC);
                    }
                } else if (resource instanceof OrbsetOid) {
                    ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
                    try {
	                    SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
                        if(iis.doesOrbsetExist((OrbsetOid) resource)) {
	                        parents = iis.evaluateOrbsetParents((OrbsetOid) resource, false); 
                        }
                    } finally {
	                    SecurityContextUtils.setCurrentSecurityContext(saveSC);
                    }
                }
                if (parents != null) {
                    // Parents are made canonical so they match the canonical oids in the priority
                    // list and the ones stringToResource produces; the cast expects every parent
                    // to be an OrbsetOid.
                    for (ListIterator li = parents.listIterator(); li.hasNext();)
                    { li.set(getCanonicalOrbsetOid((OrbsetOid) li.next())); }
                    if ((trcLogger).isLogging()) { trcLogger.text(
                            1024L, this, "getInfoCoalescing",
                            "parents before sorting: " + parents); }
                    // Each later sort keeps the earlier order wherever its comparator returns 0,
                    // because selectNext takes the earliest candidate and sort keeps the others in
                    // place. The result is priority order first, then child orbsets before their
                    // ancestors, then oid order.
                    sort(parents, byOrbset);
                    // ByParents throws the internal exception if no service is cached; the catch
                    // below turns that into a null result.
                    sort(parents, new ByParents());
                    sort(parents, new ByPriority(constraints));
                    if ((trcLogger).isLogging()) { trcLogger.text(
                            1024L, this, "getInfoCoalescing",
                            "parents after sorting: " + parents); }
                }
            } catch (InfoException ie) {
                // Drops the cached service so that a later getIIS can retry.
                iisFailed(iis,ie);
                parents = null;
            } catch (InfoServiceDiedException e) { parents = null; }
            if (parents != null) {
                // E.g. ORB O in orbsets A and B, where B is a parent of A, gives [O, A, B,
                // .allorbs, .orbdefaults].
                l = new ArrayList();
                l.add(resource); // always include the resource itself
                l.addAll(parents);
                l.add(ALLORBS_RESOURCE);
                l.add(ORBDEFAULTS_RESOURCE);
            }
        }
        if ((trcLogger).isLogging()) { trcLogger.exit(
                0L, this, "getInfoCoalescing", l); }
        return l;
    }

    /**
     * are we able to fiddle with the InfoService?
     */
    boolean getInfoStarted() {
        return infoStarted;
    }

    /**
     * called when an InfoException is detected
     */
    void iisFailed(IInfoService deadIIS,InfoException ie) {
    	// Under the lock so that clearing saveIIS cannot race with getIIS storing a new instance.
    	PreferencesLock.acquire();
    	try {
	        if((trcLogger).isLogging()) {
	            trcLogger.entry(0L,this,"iisFailed");
	            trcLogger.exception(512L,this,"iisFailed",ie);
	        }
	        new Exception("iisfailed "+deadIIS).printStackTrace();
	        // Clears the cache only if the failed instance is still the cached one, so a newer
	        // instance fetched in the meantime is kept.
	        if(deadIIS == saveIIS) saveIIS = null;
	        if((trcLogger).isLogging()) { trcLogger.exit(0L,
	                this,"iisFailed"); }
    	} finally {
    	    PreferencesLock.release();
    	}
    }

    /**
     * notify the ResourceHandler for all known preferences nodes.
     */
    protected void initAllResources() {
        if ((trcLogger).isLogging()) { trcLogger.entry(0L, this,
                "initAllResources"); }
        // The lock keeps resPrefs stable while iterating; initCoalescing puts the same key again,
        // which replaces the value without a structural change, so the iterator stays valid.
        PreferencesLock.acquire();
        try {
	        for (Iterator i = resPrefs.entrySet().iterator(); i.hasNext();) {
	            Map.Entry me = (Map.Entry) i.next();
	            initCoalescing(me.getKey(), (Preferences) me.getValue());
	        }
        } finally {
            PreferencesLock.release();
        }
        if ((trcLogger).isLogging()) { trcLogger.exit(0L, this,
                "initAllResources"); }
    }

    /**
     * store the sorted and normalized parents in the preferences node as string
     */
    protected List initCoalescing(Object resource, Preferences p) {
        if ((trcLogger).isLogging()) { trcLogger.entry(0L, this,
                "initCoalescing", resource, p); }
        // A system property named by the prefix plus the resource string overrides everything;
        // e.g. the all-orbs resource is looked up as the prefix followed by ".allorbs". On this
        // path the node is neither registered nor written.
        String s = System.getProperty(COALESCE_PROPERTY_PREFIX
                + resourceToString(resource));
        if (s != null) {
            List l = stringToResources(s);
            if ((trcLogger).isLogging()) { trcLogger.exit(0L, this,
                    "initCoalescing", l); }
            return l;
        } else {
            	PreferencesLock.acquire();
            	List l;
            	try {
		            String oldCoalesce = null;
		            String priority = "";
		            if (p != null) {
		                 // Registering the node lets the listener and initAllResources rebuild its
		                 // list later.
		                 resPrefs.put(resource, p);
		                 // Read before the recomputation so the last stored list can serve as a
		                 // fallback.
		                 oldCoalesce = p.get(COALESCING_KEY, null);
		                priority = p.get(PRIORITY_KEY, "");
		            }
		            // Priority entries that no longer parse are dropped, so they simply take no
		            // part in ordering.
		            l = getInfoCoalescing(resource, stringToResources(priority));
		            // The stored list is used only if it still contains the resource itself;
		            // otherwise the default three-entry list below is used.
		            if (l == null && oldCoalesce != null) {
		                 l = stringToResources(oldCoalesce);
		                 if (!l.contains(resource)) l = null;
		            }
		            if (l == null) {
		                l = new ArrayList(3);
		                l.add(resource);
		                l.add(ALLORBS_RESOURCE);
		                l.add(ORBDEFAULTS_RESOURCE);
		            }
		            try {
		                if (p != null) {
		                    String newCoalescing = resourcesToString(l);
		                    // Writes only when the string differs, so an unchanged list causes no
		                    // put and no flush.
		                    if (!newCoalescing.equals(p.get(COALESCING_KEY, null))) {
		                        p.put(COALESCING_KEY, resourcesToString(l));
		                        // orb nodes are only flushed here if they are
		                        // the default resource
		                        if(!(resource instanceof ORBOid) || resourceEquals(getDefaultResource(),resource)) p.flush();
		                    }
		                }
		            } catch (Exception e) {
		                // Store failures are retried after 10000 ms through ReinitCoalescing; the
		                // computed list is still returned to the caller. Directory unavailability
		                // is expected and not printed.
		                if (!(e instanceof DirectoryNotAvailableException)) e.printStackTrace();
		                // try again later
		                OddJobs.schedule(new ReinitCoalescing(this, resource, p), 10000L);// 10
		                                                                                                                                // sec
		            }
            } finally {
            	PreferencesLock.release();
            }
            if ((trcLogger).isLogging()) { trcLogger.exit(0L,this, "initCoalescing", l); }
            return l;
        }
    }

    /**
     * Orders by position in the orbset priority list; e.g. with priority [B, A], compare(A, B) is
     * 1 - 0 = 1, so B sorts first.
     */
    static class ByPriority implements Comparator {

        List prio;

        ByPriority(List prio) {
            this.prio = prio;
        }

        public int compare(Object o1, Object o2) {
            // Returns 0 when the list is null or either element is not in it, so unlisted orbsets
            // keep their previous order.
            int result = 0;
            if (prio != null) {
                int prio1 = prio.indexOf(o1);
                if (prio1 >= 0) {
                    int prio2 = prio.indexOf(o2);
                    if (prio2 >= 0) {
                        result = prio1 - prio2;
                    }
                }
            }
            return result;
        }
    }

    /**
     * sort by shortest path to orb first.
     */
    class ByParents implements Comparator {

        /**
         * Fetched once per comparator so that a single sort does not go through getIIS for every
         * comparison.
         */
        IInfoService iis = getIIS(); // cache the IIS to avoid lots of refreshs

        ByParents() {
            // Failing here aborts the sort before any comparison; getInfoCoalescing catches this
            // exception.
            if(iis==null) { throw new InfoServiceDiedException(); }
        }

        /**
         * Caches parent lists per orbset for the life of this comparator, that is, for one sort.
         */
        Map parents = new HashMap(29); // cache parent lists

        /**
         * Returns -1 if o2 is among o1's parents and 1 if o1 is among o2's, so orbsets nearer the
         * orb come first; unrelated orbsets compare as 0.
         */
        public int compare(Object o1, Object o2) {
            try {
                int result = 0;
                List par1 = (List) parents.get(o1);
                if (par1 == null) {
                    ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
                    try {
	                    SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
                        par1 = iis.evaluateOrbsetParents((OrbsetOid) o1, false);
                    } finally {
	                    SecurityContextUtils.setCurrentSecurityContext(saveSC);
                    }
                    parents.put(o1, par1);
                }
                if (par1.contains(o2)) {
                    result = -1;
                } else {
                    List par2 = (List) parents.get(o2);
                    if (par2 == null) {
                        ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
                        try {
	                        SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
                            par2 = iis.evaluateOrbsetParents((OrbsetOid) o2, false);
                        } finally {
	                        SecurityContextUtils.setCurrentSecurityContext(saveSC);
                        }
                        parents.put(o2, par2);
                    }
                    if (par2.contains(o1)) {
                        result = 1;
                    }
                }
                return result;
            } catch(InfoException ie) {
                ie.printStackTrace();
                // Comparators cannot throw the checked InfoException, so the failure clears the
                // cache and is rethrown unchecked to stop the sort.
                iisFailed(iis,ie);
                throw new InfoServiceDiedException();
            }
        }
    }

    /** run initCoalescing() again at a later point in time */
    // called by OddJobs.schedule() above
    static class ReinitCoalescing extends TimerTask {

        OrbResourceHandler orh;

        Object resource;

        Preferences p;

        ReinitCoalescing(OrbResourceHandler orh, Object resource, Preferences p) {
            this.orh = orh;
            this.resource = resource;
            this.p = p;
        }

        /**
         * If the store fails again, initCoalescing schedules another ReinitCoalescing, so retries
         * repeat every 10 seconds until one succeeds.
         */
        public void run() {
            orh.initCoalescing(resource, p);
        }
    }

    /**
     * @return true iff the given object is an ORBOid, OrbsetOid, the special
     *         resources, or the String representation of any of the former
     */
    public boolean isResource(Object o) {
        // Oids are accepted without a lookup; strings are accepted only if stringToResource parses
        // them, which may query the info service.
        if ((o instanceof ORBOid) || (o instanceof OrbsetOid)) { return true; }
        boolean b = false;
        if (o instanceof String) {
            try {
                stringToResource((String) o);
                b = true;
            } catch (IllegalArgumentException e) {
                b = false;
            }
        }
        return b | isSpecialResource(o);
    }

    private boolean isSpecialResource(Object o) {
        // Constants come first in the equals calls, so a null argument yields false.
        return BasePreferences.METADATA_RESOURCE.equals(o)
                || ORBDEFAULTS_RESOURCE.equals(o) || ALLORBS_RESOURCE.equals(o)
                || SYSTEMPROPERTIES_RESOURCE.equals(o);
    }

    /**
     * Oids use their own toString and strings are returned as they stand; a string resource is
     * therefore kept in its original form, such as "orb.name", and is parsed again when read back.
     */
    public String resourceToString(Object resource) {
        if (isResource(resource)) {
            if (resource instanceof ORBOid) { return resource.toString(); }
            if (resource instanceof OrbsetOid) { return resource.toString(); }
            if (resource instanceof String) { return (String) resource; }
            throw new IllegalConfigurationArgumentException(
                    "NOT_A_RESOURCE",
                    "com.syrerio.core.configuration.tms.FNG_cf_msg", resource,
                    null);
        } else {
            throw new IllegalConfigurationArgumentException(
                    "NOT_A_RESOURCE",
                    "com.syrerio.core.configuration.tms.FNG_cf_msg", resource,
                    null);
        }
    }

    /**
     * Joins with commas and no trailing comma, the form stringToResources splits; e.g. [O,
     * .allorbs] gives O's string, a comma, then ".allorbs", and an empty list gives "".
     */
    private String resourcesToString(List l) {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = l.iterator(); i.hasNext();) {
            sb.append(resourceToString(i.next()));
            if (i.hasNext()) sb.append(',');
        }
        return sb.toString();
    }

    /**
     * Select the index of the next entry in a list, using the comparator c. The
     * selected element (l.get(result)) has no successor and no predecessor.
     * Other elements may select it as their successor.
     * 
     * @throws IllegalArgumentException
     *             if no selection can be made.
     */
    static int selectNext(List l, int start, Comparator c) {
        // Picks the first index i >= start whose element compares <= 0 against every other
        // remaining element; e.g. natural order on [3, 1, 2] rejects 3 (3 > 1) and returns index
        // 1.
        for (int i = start; i < l.size(); i++) {
            Object o = l.get(i);
            int j;
            // check for preceders
            for (j = start; j < l.size()
                    && (i == j || c.compare(o, l.get(j)) <= 0); j++);
            // Reaching the end means no remaining element must precede o.
            if (!(j < l.size())) { //  no preceders
                return i;
            }
        }
        // Reached only when every remaining element must follow some other one, as in a parent
        // cycle.
        throw new IllegalArgumentException("circular ordering");
    }

    /**
     * set the InfoService flag.
     */
    void setInfoStarted(boolean is) {
        // infoStarted is static, so this flag is shared by all handler instances.
        if ((trcLogger).isLogging()) { trcLogger.entry(0L, this,
                "setInfoStarted", new Boolean(is)); }
        infoStarted = is;
        if(infoStarted) {
            // The first lookup is not blocked by the retry interval, because stopping resets
            // lastIISAttempt to 0 and it starts at 0.
            IInfoService iis = getIIS();
            if(iis != null) try {
	            ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
	            try {
	                SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
	                // Join and leave affect only that orb's own list, so only its node is rebuilt
	                // if registered; nesting changes can reorder any list, so every node is
	                // rebuilt.
	                iis.addListener(new InfoListenerAdapter() {

	                    public void orbsetJoin(OrbsetOid orbset, ORBOid orb) {
	                    	PreferencesLock.acquire();
	                    	try { if (resPrefs.containsKey(orb)) {
		                            initCoalescing(orb, (Preferences) resPrefs.get(orb));
		                        }
	                    	} finally {
	                    		PreferencesLock.release();
	                    	}
	                    }
	
	                    public void orbsetLeave(OrbsetOid orbset, ORBOid orb) {
	                    	PreferencesLock.acquire();
	                    	try { if (resPrefs.containsKey(orb)) {
		                            initCoalescing(orb, (Preferences) resPrefs .get(orb));
		                        }
	                    	} finally {
	                    		PreferencesLock.release();
	                    	}
	                    }
	
	                    public void orbsetNest(OrbsetOid parent, OrbsetOid child) {
	                        initAllResources();
	                    }
	
	                    public void orbsetUnnest(OrbsetOid parent, OrbsetOid child) {
	                        initAllResources();
	                    }
	                });
	            } finally {
	                SecurityContextUtils.setCurrentSecurityContext(saveSC);
	            }
	            // Rebuilds every registered node so that lists made with fallbacks before the
	            // service was up get their real parents.
	            initAllResources();
            } catch(InfoException ie) {
                iisFailed(iis,ie);
            }
        } else {
            // Without clearing, getIIS would keep handing out the old instance after the service
            // is marked stopped.
            saveIIS = null; //clear so that we don't think it is running
            lastIISAttempt = 0; // allow an immediate lookup when started again
        }
        if ((trcLogger).isLogging()) { trcLogger.exit(0L, this,
                "setInfoStarted"); }
    }

    /**
     * selection sort, using the comparator c
     */
    static void sort(List l, Comparator c) {
        // In-place selection sort: the chosen element moves to position i and the elements it
        // passes keep their relative order, which the chained sorts in getInfoCoalescing rely on.
        for (int i = 0; i < l.size(); i++) {
            l.add(i, l.remove(selectNext(l, i, c)));
        }
    }

    public Object stringToResource(String resString) throws IllegalArgumentException {
        // Special names are checked first, so they never reach the oid parsers or the service.
        if(isSpecialResource(resString)) return resString;
        Oid result = null;
        IInfoService iis = null;
        if(resString.length() == 0)
            throw new IllegalConfigurationArgumentException(
                    "NOT_A_RESOURCE",
                    "com.syrerio.core.configuration.tms.FNG_cf_msg", resString, null);
        //maybe it is an orb name?
        if(resString.startsWith("orb.")) {
            // Strips the four-character "orb." prefix; "orbset.x" does not match here because its
            // fourth character is 's'.
            String name = resString.substring(4);
            // A bare "orb." is rejected before any service call.
            if(name.length() <= 0) { throw new IllegalConfigurationArgumentException("NOT_A_RESOURCE","com.syrerio.core.configuration.tms.FNG_cf_msg",resString,null); }
            try {
                iis = getIIS();
                if(iis != null) {
	                ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
	                try {
	                    SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
	                    result = iis.getOrbByName(name, null);
	                } finally {
	                    SecurityContextUtils.setCurrentSecurityContext(saveSC);
	                }
                }
            } catch(InfoException ie) {
                iisFailed(iis,ie);
            }
            // A name lookup that fails, or no service at all, is an error; the other parsers are
            // not tried for prefixed strings.
            if(result != null)
            	result = getCanonicalORBOid((ORBOid) result);
            else { throw new IllegalConfigurationArgumentException(
                    "NOT_A_RESOURCE",
                    "com.syrerio.core.configuration.tms.FNG_cf_msg", resString, null); }
        } else if(resString.startsWith("orbset.")) {
            // Strips the seven-character "orbset." prefix and resolves the rest as an orbset name.
            String name = resString.substring(7);
            if(name.length() <= 0) { throw new IllegalConfigurationArgumentException("NOT_A_RESOURCE","com.syrerio.core.configuration.tms.FNG_cf_msg",resString,null); }
            try {
                iis = getIIS();
                if(iis != null) {
	                ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
	                try {
	                    SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
	                    result = iis.getOrbsetByName(name, null);
	                } finally {
	                    SecurityContextUtils.setCurrentSecurityContext(saveSC);
	                }
                }
            } catch(InfoException ie) {
                iisFailed(iis,ie);
            }
            if(result != null)
            	result = getCanonicalOrbsetOid((OrbsetOid) result);
            else { throw new IllegalConfigurationArgumentException(
                    "NOT_A_RESOURCE",
                    "com.syrerio.core.configuration.tms.FNG_cf_msg", resString, null); }
        }
        if(result == null) {
            try {
                // Parse failures are swallowed so that the service's own parsers get a chance
                // below.
                result = Oid.fromString(resString);
                // normalize the numbers:
                if (result instanceof ORBOid) {
                    result = getCanonicalORBOid((ORBOid) result);
                } else if (result instanceof OrbsetOid) {
                    result = getCanonicalOrbsetOid((OrbsetOid) result);
                } else { throw new IllegalConfigurationArgumentException(
                        "NOT_A_RESOURCE",
                        "com.syrerio.core.configuration.tms.FNG_cf_msg",
                        resString, null); }
            } catch (NumberFormatException e) {
                // we ignore parse errors here
            } catch (OidRuntimeException e) {
                // we ignore parse errors here
            }
        }
        // we want to support strings formatted by IIS
        if(result == null) {
            // Tried only when the plain oid parse gave nothing, and only while a service is
            // cached.
            try {
                iis = getIIS();
                if(iis != null) {
                    ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
                    try {
	                    SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
                        result = iis.parseOrbOid(resString);
                    } finally {
	                    SecurityContextUtils.setCurrentSecurityContext(saveSC);
                    }
                }
            } catch(InfoException ie) {
                iisFailed(iis,ie);
            }
        }
        // The orbset parser runs only if the ORB parser returned null.
        if(result == null) {
            try {
                iis = getIIS();
                if(iis != null) {
                    ISecurityContext saveSC = SecurityContextUtils.getCurrentSecurityContext();
                    try {
	                    SecurityContextUtils.setCurrentSecurityContext(ConfigSecurity.configSC);
                        result = iis.parseOrbsetOid(resString);
                    } finally {
	                    SecurityContextUtils.setCurrentSecurityContext(saveSC);
                    }
                }
            } catch(InfoException ie) {
                iisFailed(iis,ie);
            }
        }
        // Every attempt failed or the service was unavailable, so the string is not a resource.
        if(result == null) { throw new IllegalConfigurationArgumentException("NOT_A_RESOURCE","com.syrerio.core.configuration.tms.FNG_cf_msg",resString,null); }
        return result;
    }

    private List stringToResources(String s) {
        List l = new ArrayList();
        // StringTokenizer skips empty tokens, so "a,,b" gives two tokens and "" gives an empty
        // list.
        StringTokenizer st = new StringTokenizer(s, ",");
        while (st.hasMoreTokens()) {
            try {
                l.add(stringToResource(st.nextToken()));
            } catch (IllegalArgumentException e) {
                // skip values that are not resources
            }
        }
        return l;
    }

    /**
     * Remove the Pref reference. Called by ResourceHandler when a Preference
     * set is discarded.
     */
    protected Preferences uninitCoalescing(Object resource) {
        // Unregisters the node so the listener and initAllResources stop rebuilding it; returns
        // the removed node, or null if it was not registered.
        if ((trcLogger).isLogging()) { trcLogger.entry(0L, this,
                "uninitCoalescing", resource); }
        Preferences p;
        PreferencesLock.acquire();
        try {
    		p=(Preferences) resPrefs.remove(resource);
    	} finally {
    	    PreferencesLock.release();
    	}
        if ((trcLogger).isLogging()) { trcLogger.exit(0L, this,
                "uninitCoalescing"); }
        return p;
    }
    
    /**
     * unchecked exception which is thrown in places where an InfoException was
     * caught, and where the InfoService is the source of failure. This exception
     * is only used internally.
     */
    private static class InfoServiceDiedException extends RuntimeException {
        /**
         * Unchecked so that it can escape Comparator.compare and the sort inside
         * getInfoCoalescing, which catches it.
         */
        InfoServiceDiedException() { super(); }
    };

}
