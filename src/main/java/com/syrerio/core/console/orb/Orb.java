/*
 * A console data model for one ORB, built on its info record, that gathers the ORB's components
 * into a TreeMap sorted by "name|version" keys. Remote lookups of the ORB, access manager and log
 * manager run under a security context for the MAC principal. That context is logged in once and
 * swapped in around each call, and the caller's context is always put back afterwards. open clears
 * the map and logs in, and read then fills it, first from the configured usable components and
 * then from the live components reported by the access manager. The running, recycle and reboot
 * flags are fetched once on demand and cached. Transient fields are rebuilt after deserialization,
 * by readObject or lazily on the next lookup.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponent;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.VersionHelper;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.logging.IDistributedLogManager;
import com.syrerio.core.mmcd.DeployedVersionedComponentConfigWrapper;
import com.syrerio.core.mmcd.OrbConfigWrapper;
import com.syrerio.core.mmcd.OrbReadWriteConfigWrapper;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.NamingException;

/** Data model for an ORB and its components
 */


public class Orb extends OrbInfo implements IDataProvider, Serializable
{
    /**
     * Orders component keys so that different spellings of the same version of one component land
     * in a single TreeMap entry.
     */
    static class KeyComparator implements Comparator, Serializable
    {
        /**
         * Two keys with the same text before "|" compare their versions. If VersionHelper reports
         * a match in either order, or either version is empty, they compare equal, and a later put
         * replaces the earlier value. Otherwise the versions are ordered by string order, for
         * example "1.0" before "2.0". All other keys fall through to their natural ordering, which
         * throws ClassCastException for objects that are not Comparable.
         */
        public int compare(Object o1, Object o2)
        {
            if ( o1 instanceof String && o2 instanceof String )
            {
                String key1 = (String)o1;
                String key2 = (String)o2;

                int sep1 = key1.indexOf( KEY_SEPARATOR );
                int sep2 = key2.indexOf( KEY_SEPARATOR );

                // For versioned component keys of the same component, compare the
                // versions with VersionHelper.

                if ( sep1 != -1 && sep2 != -1 &&
                     (key1.substring(0, sep1)).equals(key2.substring(0, sep2)) )
                {
                    String version1 = key1.substring(sep1+1);
                    String version2 = key2.substring(sep2+1);

                    if ( !version1.equals("") && !version2.equals("") )
                    {

                        if (VersionHelper.compareVersions(version1, version2))
                            return 0;

                        if (VersionHelper.compareVersions(version2, version1))
                            return 0;

                        return version1.compareTo(version2);
                    }
                    else
                    {
                        return 0;
                    }
                }
            }

            // Otherwise treat the keys as comparable objects; they must be comparable

            return ((Comparable)o1).compareTo(o2);
        }

        /**
         * Equality is by identity, so no two comparator instances count as equal.
         */
        public boolean equals(Object obj)
        {
            return obj == this;
        }
    }


    /**
     * Maps keys of the form component name, "|", version, such as "Logger|1.0", to
     * ComponentWrapper values.
     */
    private TreeMap fComponents = new TreeMap(new KeyComparator());
    private String fName = null;
    /**
     * Directory context for this ORB, resolved on first lookup and then reused. Being transient,
     * it is null again after deserialization.
     */
    private transient Context fOrbContext = null;
    private boolean fIsInRecycleState = false;
    private boolean fMachineNeedsReboot = false;
    /**
     * Starts true, so isRunning reports running until checkIsRunning has actually asked the ORB.
     */
    private boolean fIsRunning = true;
    private boolean fIsRunningChecked = false;
    private String fDescription;
    /**
     * The MAC principal's login context. Being transient, it is null after deserialization, and
     * the next getMACContext logs in again.
     */
    private transient ISecurityContext fMACContext;
    private transient ResourceBundle fBundle;
    private Properties fAttributes;

    // Copyright notice
    private static final String COPYRIGHT =
     "\nLicensed Materials - Property of Example Vendor\n" +
     "\n" +
     "5698-TKS\n" +
     "\n" +
     "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
     "\n" +
     "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
     "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

    private static final String KEY_SEPARATOR = "|";
    private static final String MAC_PRINCIPAL = "system/services/principals/mac";

    private static final String sClassRevision =
        "$Revision: @(#)56 1.1 mac/src/com/syrerio/core/console/orb/Orb.java, mm_mac, tks_1.1.0 00/12/11 16:21:51 $";

    public Orb(ORBOid oid) throws InfoException
    {
        super(oid);
        fName = null;
        // Attributes are fetched once here, so the description and timestamps reflect the info
        // record as it was at construction.
        fAttributes = OrbInfo.is.getInfoProperties(getOid(), false);
        fDescription = fAttributes.getProperty("Description");

        fMACContext = null;

        fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
    }


    /**
     * Asks the ORB proxy for its shutdown, recycle and reboot flags. Any failure, including a
     * failed lookup, marks the ORB as stopped with both other flags cleared.
     */
    public void checkIsRunning() {


        try {

           IOrb orbProxy = (IOrb) lookup("ORB");
           fIsRunning = !orbProxy.isOrbInShutdownState();
           fIsInRecycleState = orbProxy.getRecycleState();
           fMachineNeedsReboot = orbProxy.getMachineNeedsReboot();

        } catch (Exception e) {

            fIsRunning = false;
            fIsInRecycleState = false;
            fMachineNeedsReboot = false;
        }


        // Set even after a failure, so the getters below never re-check automatically; only a
        // direct call to checkIsRunning refreshes the flags.
        fIsRunningChecked = true;
    }


    public void close(IReadEngine engine)
    {
    }


    public boolean doesMachineNeedReboot() {
        return fMachineNeedsReboot;
    }


    /**
     * Returns null when the ORB is not running or when the lookup fails. The error is printed, not
     * thrown.
     */
    public IAccessManager getAccessManager()
    {
        IAccessManager amProxy = null;

        try {

            if (!fIsRunningChecked) {
                checkIsRunning();
            }

            if (isRunning()) {
                amProxy = (IAccessManager)lookup("AccessManager");
            }

        } catch (Exception rre)
        {
            rre.printStackTrace();
        }

        return amProxy;
    }


    public IComponentManager getComponentManager()
    {
        IComponentManager cmProxy = null;
        try {

            if (!fIsRunningChecked) {
                checkIsRunning();
            }

            if (isRunning()) {

                IAccessManager am = getAccessManager();
                if (null != am) {
                    // The component manager is fetched through the access manager under the name
                    // "cm", so it is null whenever the access manager is.
                    cmProxy = (IComponentManager)am.getComponent("cm", null);
                }
            }

        } catch (Exception rre)
        {
            rre.printStackTrace();
        }

        return cmProxy;
    }

    
    /**
     * The createTime property holds epoch milliseconds, for example "1000" gives one second after
     * the epoch. A missing property gives null, and a non-numeric one throws
     * NumberFormatException.
     */
    public Date getCreationTimestamp()
    {
        String time = fAttributes.getProperty("createTime");

        if (time == null)
            return null;

        return new Date(Long.parseLong(time));
    }


    public String getDescription()
    {
        return fDescription;
    }


    public String getHostName()
    {
        String hostName;

        try {
            hostName = super.getHostName();
        } catch (InfoException ex) {
            ex.printStackTrace();
            hostName = fBundle.getString("unknown");
        }

        return hostName;
    }


    public IDistributedLogManager getLogManager()
    {
        IDistributedLogManager lmProxy = null;
        try {

            if (!fIsRunningChecked) {
                checkIsRunning();
            }

            if (isRunning()) {

                lmProxy = (IDistributedLogManager)lookup("LogMgr/DistributedLogMgr");
            }

        } catch (Exception rre)
        {
            rre.printStackTrace();
        }

        return lmProxy;
    }

    private void getMACContext() throws AuthenticationException
    {
        // Logs in as the MAC principal only once; the login makes the MAC context current, so the
        // caller's context is put back afterwards.
        if (fMACContext == null)
        {
            ISecurityContext usersContext = SecurityContextUtils.getCurrentSecurityContext();
            AuthenticationContext acxt = new AuthenticationContext();
            try
            {
                AccessController.doPrivileged(
                    new AcnInitializeAction(acxt, MAC_PRINCIPAL));
            }
            catch (java.security.PrivilegedActionException e)
            {
                // The wrapped exception is cast to AuthenticationException; any other exception
                // type from the action surfaces as ClassCastException.
                Exception x = e.getException();
                throw (AuthenticationException)x;
            }

           acxt.login();
            // keep the MAC principal's security context
            fMACContext = acxt.getSecurityContext();
            SecurityContextUtils.setCurrentSecurityContext(usersContext);
        }
    }

    public Date getModifiedTimestamp()
    {
        String time = fAttributes.getProperty("modTime");

        if (time == null)
            return null;

        return new Date(Long.parseLong(time));
    }

    /**
     * The first result is cached, whether it is the info name, the numeric ORB id used when no
     * name is set, or the "unknown" text after a failure. setLocalName replaces this cache without
     * writing to the info service.
     */
    public String getName()
    {
        if (fName == null)
        {
            try {
                String name = super.getName();

                if (name == null)
                    name = Long.toString(((Oid) getOid()).getOrbId());

                fName = name;
            } catch (InfoException ex) {
                ex.printStackTrace();
                fName = fBundle.getString("unknown");
            }
        }

        return fName;
    }

    /**
     * Not cached: each call asks the info service again and falls back to the namespace id, or to
     * "unknown" on failure.
     */
    public String getNamespaceName()
    {
        String namespaceName;

        try {
            namespaceName = super.getNamespaceName();

            if (namespaceName == null)
                namespaceName = Long.toString(((Oid)getNamespaceOid()).getNamespaceId());
        } catch (InfoException ex) {
            ex.printStackTrace();
            namespaceName = fBundle.getString("unknown");
        }

        return namespaceName;
    }

    public String getOsArchitecture()
    {
        String osarch;

        try {
            osarch = super.getOsArchitecture();
        } catch (InfoException ex) {
            ex.printStackTrace();
            osarch = fBundle.getString("unknown");
        }

        return osarch;
    }


    public String getOsName()
    {
        String osname;

        try {
            osname = super.getOsName();
        } catch (InfoException ex) {
            ex.printStackTrace();
            osname = fBundle.getString("unknown");
        }

        return osname;
    }


    public String getOsVersion()
    {
        String osver;

        try {
            osver = super.getOsVersion();
        } catch (InfoException ex) {
            ex.printStackTrace();
            osver = fBundle.getString("unknown");
        }

        return osver;
    }

    public String getPortNumber()
    {
        String port;

        try {
            port = super.getPortNumber();
        } catch (InfoException ex) {
            ex.printStackTrace();
            port = fBundle.getString("unknown");
        }

        return port;
    }

    /**
     * Reads only while the map is empty, with no engine and no collection. Read errors are printed
     * and an iterator over whatever the map holds is still returned.
     */
    public Iterator getServices()
    {
        try
        {
            if (fComponents.size() == 0)
                read(null, null, 0);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return fComponents.values().iterator();
    }




    public boolean isInRecycleState()
    {
        return fIsInRecycleState;
    }


    public boolean isRunning() {
        return fIsRunning;
    }


    /**
     * The caller's context is captured before switching to the MAC context, and the finally block
     * restores it even when the login or lookup throws.
     */
    private Object lookup(String path) throws AuthenticationException, NamingException
    {
        Object returnValue = null;
        ISecurityContext usersContext = SecurityContextUtils.getCurrentSecurityContext();
        try
        {
            getMACContext();
            SecurityContextUtils.setCurrentSecurityContext(fMACContext);
            if (fOrbContext == null)
                fOrbContext = (Context)Directory.lookupDirectoryByOrbOid(getOid());
            returnValue = fOrbContext.lookup(path);
        } finally
        {
            SecurityContextUtils.setCurrentSecurityContext(usersContext);
        }

        return returnValue;
    }

    /**
     * The map is cleared before logging in, so the read that follows starts from an empty
     * component list.
     */
    public void open(IReadEngine engine) throws Throwable
    {
        close(engine);
        fComponents.clear();

        getMACContext();
    }


    /**
     * Runs under the MAC context. It first records the configured usable components, with each
     * name cut at "@", so "Logger@host" at version "1.0" becomes "Logger|1.0". It then records the
     * live components from the access manager. A live entry whose key matches replaces the
     * configured one. The map is not cleared here, so entries from earlier reads remain.
     */
    public ReadStatus read(IReadEngine engine, Collection coll, int size) throws Exception
    {
        ISecurityContext usersContext = SecurityContextUtils.getCurrentSecurityContext();
        try
        {
            SecurityContextUtils.setCurrentSecurityContext(fMACContext);
            // use the OrbConfigWrapper to get the usable components of this ORB
            OrbConfigWrapper ocw = new OrbConfigWrapper(getOid());
            Collection usables = ((OrbReadWriteConfigWrapper)ocw).getUsableComponents();

            Iterator usableComponents = usables.iterator();

            while (usableComponents.hasNext())
            {
                DeployedVersionedComponentConfigWrapper vc = (DeployedVersionedComponentConfigWrapper)usableComponents.next();

                String name = vc.getName();

                // strip off everything from the '@' on

                int atSign = name.indexOf("@");
                if (atSign != -1) {
                    name = name.substring(0, atSign);
                }


                String version = vc.getVersion().toString();

                ComponentWrapper wrapper = new ComponentWrapper(name, version);
                fComponents.put(name + KEY_SEPARATOR + version, wrapper);
            }
            IAccessManager am = getAccessManager();
            if (am != null)
            {
                try
                {
                    Enumeration components = am.getComponents();

                    // Stops early only when an engine is given and asks for an interrupt; a null
                    // engine reads every component.
                    while (components.hasMoreElements() && (engine == null || !engine.interruptRequested()))
                    {
                        try
                        {
                            Object obj = components.nextElement();
                            IComponent component = (IComponent)obj;
                            // register each item ..
                            ComponentWrapper wrapper = new ComponentWrapper(component);

                            String name = component.getName();
                            // Components that report the placeholder name are keyed by their class
                            // name instead.
                            if ( name.equals("No Name Set") )
                                name = component.getClass().getName();

                            fComponents.put(name + KEY_SEPARATOR + component.getVersion(), wrapper);
                        }
                        catch (Throwable ex)
                        {}
                    }
                }
                catch (Exception ex)
                {}
            }
        } finally
        {
            SecurityContextUtils.setCurrentSecurityContext(usersContext);
        }

        // Copies every value in the map, including entries left from earlier reads, and the
        // returned count is the total size of the map.
        if (coll != null)
            coll.addAll(fComponents.values());

        return new ReadStatus(fComponents.size(), true);
    }

    /**
     * Only the bundle is rebuilt here; the MAC and ORB contexts stay null until the next lookup
     * rebuilds them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        fBundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");
    }

    /**
     * Updates the cached description and writes only that one property to the info service.
     * fAttributes still holds the old value.
     */
    public void setDescription(String desc) throws InfoException
    {
        fDescription = desc;
        Properties props = new Properties();
        props.setProperty("Description", fDescription);
        OrbInfo.is.setInfoProperties(getOid(), props);
    }

    public void setLocalName(String newName) {
        fName = newName;
    }
}
