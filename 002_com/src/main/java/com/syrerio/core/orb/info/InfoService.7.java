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
import com.syrerio.core.orb.StateEvent;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.event.EventContext;

/**
 * Publishes ORB, orbset and namespace names and properties to the directory, and keeps them in
 * step with what this ORB finds locally. Names are unique within their scope, and name changes are
 * serialized by the static lock.
 */
public final class InfoService
        implements IInfoService, IActivator, IOrbConstants,StateEventListener {

    // registered info listeners
    private HashSet infoListeners = new HashSet();

    private InfoDirectoryListener dirListener = null;

    private CurrentNamespaceDirectoryListener infoCacheListener = null;

    /**
     * Static and rewritten on every sync from the objectspace.use_ip_addressing system property.
     * The last sync in the JVM decides its value.
     */
    private static boolean useHostnames = true;

	private transient ILogger trace;

    // used to lock when we need to set name information
    private static final Long lock								= new Long(1);
    
    // shared directory cache
    private static directoryCache dirCache						= null;

    // orb id in string format
    private static String currentOrbId							= null;

    private static String currentOrbName						= null;

    // use previously computed string lengths.
    private static final int ORBSET_ONLY_LENGTH = "Orbset/".length();
    private static final int ORBSET_EMBED_LENGTH = "/Orbset/".length();
    private static final int ORB_ONLY_LENGTH = "Orb/".length();
    private static final int ORB_EMBED_LENGTH = "/Orb/".length();

    // security context used for directory updates
    private ISecurityContext orbSecCtx = null;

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

 
}
