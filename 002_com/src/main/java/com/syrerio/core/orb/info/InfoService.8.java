package com.syrerio.core.orb.info;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.oid.IActivator;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.MultipleORBFoundException;
import com.syrerio.core.orb.ORBNotFoundException;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.math.BigInteger;
import java.util.StringTokenizer;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

/**
 * Directory-backed lookup of ORB and orbset data: resolves ORB oids or labels to xurls and removes
 * orbset nesting links. Every directory access runs under orbSecCtx, and the caller's security
 * context is put back in a finally block, so the thread's own context is restored on both success
 * and failure.
 */
public final class InfoService
  implements IInfoService, IActivator, IOrbConstants, StateEventListener
{

    /**
     * Shared by all instances. When true, xurls are built from the "hostNames" attribute,
     * otherwise from "ipAddrs"; each lookup reads it once at its start.
     */
    private static boolean useHostnames = true;

    private transient ILogger trace;

    /**
     * Optional shared cache. While null, every xurl lookup goes to the directory; a cache that
     * throws InfoCacheUnavailableException also sends the lookup to the directory.
     */
    private static directoryCache dirCache = null;

    private ISecurityContext orbSecCtx = null;


    /**
     * Signals that the cache cannot answer, so the caller falls back to the directory instead of
     * failing. The enclosing service is kept in owner.
     */
    private static class InfoCacheUnavailableException extends Exception {

        private final InfoService owner;

        InfoCacheUnavailableException(InfoService service) {
            owner = service;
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

 }
