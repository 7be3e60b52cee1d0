package com.syrerio.core.orb.info;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.IActivator;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.math.BigInteger;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

public final class InfoService implements IInfoService, IActivator, IOrbConstants, StateEventListener 
{
	private transient ILogger trace;
	private static directoryCache dirCache = null;         // Cached ORB data.
	
	/** Security context of the ORB service, used for the directory
	    operations of this class. */
	private ISecurityContext orbSecCtx = null;         
	
	/** Authentication context to authenticate ORB service 
	 * for access to the local namespace and its artifacts. */
	private AuthenticationContext anAuthenticationContext;
	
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

}
