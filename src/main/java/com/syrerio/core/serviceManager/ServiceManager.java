/*
 * Abstract base for service managers that shares helpers for naming the manager's scope, resolving
 * and serializing remote proxies, checking access rights, reading compatible versions and keeping
 * a bounded load counter. initialize must run before getRegionName, getDomainName or
 * getServiceManagerScope, because these read the orb and serviceManager preference shadows it
 * sets. Scope names are joined with no separator: the installation name from the ORB oid, then
 * regionName, then domainName. Authorization always uses one fixed static identity, and the load
 * counter writes each change into statistics, which must be non-null first.
 */
package com.syrerio.core.serviceManager;

import com.ibm.logging.ILogger;
import com.objectspace.voyager.Namespace;
import com.objectspace.voyager.NamespaceException;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.orb.ExportException;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.VersionHelper;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.IOrb;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.service.IServiceManagerConstants;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.impl.ShadowedPreferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;

public abstract class ServiceManager implements IServiceManagerConstants {

  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor\n\n" +
    "5698-TKS\n" +
    "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

  private static final String sClassRevision =
    "$Revision: @(#)26 1.6 sm/src/com/syrerio/core/serviceManager/ServiceManager.java, mm_sm, tks_1.1.0 01/05/16 13:17:36 $";

  public static ILogger message = LogManagerFactory.getMessageLogger("sm.msgLogger");
  public static ILogger trace = LogManagerFactory.getTraceLogger("sm.traceLogger");
  static { ((com.ibm.logging.ILoggerCfg) message).setMessageFile("com.syrerio.core.serviceManager.tms.fng_sm_msg"); }

  /**
   * Not final; initialize reads it when it builds the TES shadow.
   */
  public static String TES_PREFERENCE_ROOT = "/com/syrerio/tes/";
  public static final String MMCD_ROOT_COMPONENTS = "/com/syrerio/core/mmcd/inventory/components";
  /**
   * Rights a caller can pass to isAuthorized.
   */
  public static AccessRight RETRIEVE_RIGHT = new AccessRight("retrieve_service");
  public static AccessRight UPDATE_RIGHT = new AccessRight("update_service");
  public final int MAX_LOAD= 100;
  public final int MIN_LOAD=0;
  /**
   * Package-private counter kept within MIN_LOAD and MAX_LOAD, and copied into statistics after
   * every change.
   */
  int load=0;
  public Statistics statistics = null;
  public IOrb iOrb = null;
  public String domainName = null;
  /**
   * The identity isAuthorized checks for every right, whichever caller asks.
   */
  public static ISecurityIdentity secId = new SecurityIdentity (1, "system/services/serviceManager");
  /**
   * These shadows stay null until initialize runs.
   */
  ShadowedPreferences tesShadow = null;
  ShadowedPreferences orbShadow = null;
  ShadowedPreferences smShadow = null;

 /**
  * Returns the given version, then its part before the first dash, then each semicolon-separated
  * entry of the component's compatibleVersions setting. For "2.0-17" with "1.9;1.8" this gives
  * [2.0-17, 2.0, 1.9, 1.8], with no duplicates removed. The result is null when no configuration
  * node or no compatibleVersions entry exists.
  */
 public Vector getCompatibleVersions(String name, String version)
  {
		ShadowedPreferences sp = ShadowedPreferences.getCachedShadowedPreferences(".orbdefaults", MMCD_ROOT_COMPONENTS);
		Preferences p = VersionHelper.getConfigurationNode(sp,name,version,false);
		Vector res = new Vector();
		res.add(version);
		if(version.indexOf('-')!=-1)
			res.add(version.substring(0,version.indexOf('-')));
		if(p==null)
			return null;
		String compver = p.get("compatibleVersions",null);
		if(compver==null)
			return null;
		// StringTokenizer skips empty tokens, so "1.9;;1.8" adds only two entries.
		StringTokenizer st = new StringTokenizer(compver,";");
		while(st.hasMoreTokens())
		res.add(st.nextToken());
		return res;
  }

  /**
   * Appends the domainName preference to the region name. With installation "c", region "R" and
   * domain "D" the result is "cRD", and with no domain set the empty default gives the region name
   * alone.
   */
  public String getDomainName() {
    if (trace.isLogging()) trace.entry(0L,this,"getDomainName");
    String domainName = null;
    String fullDomainName = new String(this.getRegionName());
    domainName = smShadow.get("domainName","");
    if (trace.isLogging()) trace.exit(0L,this,"getDomainName",domainName);
    if (domainName != null)
      fullDomainName = fullDomainName + domainName;
    else
      return null;
    return fullDomainName;
  }

  public String getInstallationName() {
    if (trace.isLogging()) trace.entry(0L,this,"getInstallationName");
    String installationName = null;
    ORBOid oid = Orb.getOid();
    // Takes the text after the last dot of the ORB oid, so "a.b.c" gives "c". With no dot,
    // lastIndexOf gives -1, so the whole string is returned.
    installationName = oid.toString().substring(oid.toString().lastIndexOf(".")+1, oid.toString().length());
    if (trace.isLogging()) trace.exit(0L,this,"getInstallationName",installationName);
    return installationName;
  }

  /**
   * Resolves a remote component in three steps: the directory of the ORB at xurl, its
   * AccessManager, and the named component at the given version. An exception from any step
   * propagates to the caller.
   */
  public Proxy getProxyByOrbXURL(String xurl, String smName, String version) throws Exception {
    Proxy p = null;
    if (trace.isLogging()) trace.entry(0L,this,"getProxyByOrbXURL",xurl);
    // get directory proxy
    Context ctx = Directory.lookupDirectoryByOrbXURL(xurl);
    if (trace.isLogging()) trace.text(0L,this,"getProxyByOrbXURL","Directory.lookupDirectoryByOrbXURL "+ctx.toString());
    // get access manager proxy
    IAccessManager am = (IAccessManager)ctx.lookup("AccessManager");
    if (trace.isLogging()) trace.text(0L,this,"getProxyByOrbXURL","Access Manager proxy "+am.toString());
    // get lsm proxy
    p = (Proxy)am.getComponent(smName,version);
    if (trace.isLogging()) trace.text(0L,this,"getProxyByOrbXURL","Remote LSM proxy "+p.toString());
    if (trace.isLogging()) trace.exit(0L,this,"getProxyByOrbXURL");
    return p;
  }

  /**
   * Appends the regionName preference to the installation name with no separator, so installation
   * "c" with no region set gives "cDEFAULT_REGION".
   */
  public String getRegionName() {
    if (trace.isLogging()) trace.entry(0L,this,"getRegionName");
    String regionName = null;
    String fullRegionName = new String(this.getInstallationName());
    regionName = orbShadow.get("regionName","DEFAULT_REGION");
    if (trace.isLogging()) trace.exit(0L,this,"getRegionName",regionName);
    fullRegionName  = fullRegionName + regionName;
    return fullRegionName;
  }

  /**
   * Uses the domain-qualified name unless getDomainName returns null, and the region name
   * otherwise.
   */
  public String getServiceManagerScope() {

      // Prefer the domain scope, fall back to the region scope
      String scope = null;
      scope = this.getDomainName();
      if (scope == null) {
	     scope = this.getRegionName();
	     return scope;
      } else {
	     return scope;
      }
  }

  /**
   * Exports the proxy's local object first when the proxy is not yet exported, so its external
   * form can be resolved by newProxyFromStringForm. Because the method is synchronized, the check
   * and the export run as one step for callers sharing this manager.
   */
  public synchronized String getStringFormOfProxy(Proxy p) throws ExportException {
    if (trace.isLogging()) trace.entry(0L,this,"getStringFormOfProxy");
    if (!(p.isExported())) {
      Proxy.export(p.getLocal());
    }
    String external = p.toExternalForm();
    if (trace.isLogging()) trace.exit(0L,this,"getStringFormOfProxy");
    return external;
  }

    /**
     * For each of the three preference roots, a cached shadow is reused when one exists, and a new
     * one is built on that node otherwise.
     */
    void initialize() {
	 tesShadow = ShadowedPreferences.getCachedShadowedPreferences(null, ServiceManager.TES_PREFERENCE_ROOT);
	if(tesShadow==null)
		tesShadow = new ShadowedPreferences(ExtendedPreferences.forName(ServiceManager.TES_PREFERENCE_ROOT));
	orbShadow = ShadowedPreferences.getCachedShadowedPreferences(null, "/com/syrerio/core/orb/");
	if(orbShadow == null)
		orbShadow = new ShadowedPreferences(ExtendedPreferences.forName("/com/syrerio/core/orb/"));
	smShadow = ShadowedPreferences.getCachedShadowedPreferences(null, "/com/syrerio/core/serviceManager/");
	if(smShadow == null)
		smShadow = new ShadowedPreferences(ExtendedPreferences.forName("/com/syrerio/core/serviceManager/"));
    }

  /**
   * Returns normally only when the security manager grants the right to secId. A denial and a
   * failed check both throw NOT_AUTHORIZED with this package's message file, and only the failed
   * check carries the underlying exception as its cause.
   */
  public static void isAuthorized(AccessRight ar) throws InvalidServiceRequestException {
    if (trace.isLogging()) trace.entry(0L,"ServiceManager","isAuthorized",ar);
    try {
      if (!SecurityServiceManager.isAuthorized(ar,secId))
        throw new InvalidServiceRequestException("NOT_AUTHORIZED","com.syrerio.core.serviceManager.tms.fng_sm_msg",null);
    } catch (TivoliSecurityException tse) {
      throw new InvalidServiceRequestException("NOT_AUTHORIZED","com.syrerio.core.serviceManager.tms.fng_sm_msg",tse);
    }
    if (trace.isLogging()) trace.exit(0L,"ServiceManager","isAuthorized",ar);
  }

  /**
   * Matches whole space-separated tokens exactly and case-sensitively, so for the list "east
   * west", "west" matches and "wes" does not. A null list gives false.
   */
  public boolean isPartOfDomainList(String list, String domain) {
    if (trace.isLogging()) trace.entry(0L,this,"isPartOfDomainList");
    if(list!=null) {
      StringTokenizer st = new StringTokenizer(list," ");
      while(st.hasMoreTokens()) {
        if(st.nextToken().equals(domain))
        return true;
      }
    }
    if (trace.isLogging()) trace.exit(0L,this,"isPartOfDomainList");
    return false;
  }

  /**
   * Only the exact value "true" counts, so "TRUE" gives false. A missing key, or a shadow that
   * initialize has not yet set, counts as available.
   */
  public boolean isTesAvailable() {
    String val = null;

     if(tesShadow != null)
	  val = tesShadow.get("TESAvailable","true");
	else
   val = "true";

    if(val.equals("true"))
      return true;
     else
      return false;
  }

 /**
  * Raises the load by one and caps it at MAX_LOAD, so a count of 100 stays 100. Callers pair it
  * with unloadStatCounter.
  */
 public void loadStatCounter()
 {
		load++;
		if(load > MAX_LOAD)
			load = MAX_LOAD;
		statistics.setLoad(load);
 }

  /**
   * Inverse of getStringFormOfProxy: it resolves the external form through a Namespace lookup.
   */
  public Proxy newProxyFromStringForm(String external) throws NamespaceException {
    if (trace.isLogging()) trace.entry(0L,this,"newProxyFromStringForm",external);
    Proxy p = (Proxy)Namespace.lookup(external);
    if (trace.isLogging()) trace.exit(0L,this,"newProxyFromStringForm", p.toString());
    return p;
  }

  /**
   * Lowers the load by one with a floor of MIN_LOAD, so a count of 0 stays 0.
   */
  public void unloadStatCounter()
 {
		load--;
		if(load < MIN_LOAD)
			load = MIN_LOAD;
		statistics.setLoad(load);
 }

}
