package com.syrerio.core.orb.info;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.IActivator;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

public final class InfoService
implements IInfoService, IActivator, IOrbConstants, StateEventListener {

	private HashSet infoListeners = new HashSet();

	private transient ILogger trace;
  private static ORBOid currentOrb = null;
  private static NamespaceOid currentNamespace = null;
  private static String currentOrbId = null;
  private static String currentOrbName = null;
  private static IInfoService helper = null;
  private ISecurityContext orbSecCtx = null;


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
      throw new InfoException("OID_GET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", (Throwable)null);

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
      throw new InfoException("OID_GET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", (Throwable)null);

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
			throw new InfoException("OID_GET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", (Throwable)null);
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
      throw new InfoException("ORB_BY_NAME_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", (Throwable)null);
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
      throw new InfoException("OID_GET_PASSED_NULL", "com.syrerio.core.orb.info.tms.FNG_orb_msg", (Throwable)null);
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

}
