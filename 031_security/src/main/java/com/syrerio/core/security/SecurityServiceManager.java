package com.syrerio.core.security;

import com.syrerio.core.orb.security.ISecurityChecker;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.TivoliOrbSecurityException;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityConfig;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;

/**
 * Authorization of the current thread's principal. The rights a principal holds on a resource
 * are those SecurityConfig grants to the principal and to its roles; a caller without a
 * security context holds none.
 */
public final class SecurityServiceManager
{
    /** Resources registered through addResource, by path: their attributes. */
    private static final Hashtable resources = new Hashtable();

    private SecurityServiceManager()
    {
    }

    public static boolean isAuthorized(AccessRight right, ISecurityIdentity secId)
        throws UnresolvedResourceException, NoSuchResourceException
    {
        return isAuthorized(SecurityContextUtils.getCurrentSecurityContext(), right, secId);
    }

    public static boolean isAuthorized(AccessRight right, int idType, Object identity)
        throws UnresolvedResourceException, NoSuchResourceException
    {
        return isAuthorized(right, new SecurityIdentity(idType, identity));
    }

    public static boolean isAuthorized(AccessRight right, int idType, Object identity, boolean cacheFlag)
        throws UnresolvedResourceException, NoSuchResourceException
    {
        return isAuthorized(right, new SecurityIdentity(idType, identity));
    }

    /** Bulk form: the identities (of type idType) on which the caller holds right. */
    public static Collection isAuthorized(AccessRight right, int idType, Collection identities, boolean cacheFlag)
    {
        return getAuthorizedResources(right, idType, identities, cacheFlag);
    }

    public static Collection getAuthorizedResources(AccessRight right, int idType, Collection identities, boolean cacheFlag)
    {
        Vector result = new Vector();
        if (identities == null)
            return result;
        for (Iterator i = identities.iterator(); i.hasNext();) {
            Object id = i.next();
            try {
                if (isAuthorized(right, idType, id))
                    result.addElement(id);
            } catch (TivoliSecurityException e) {
                // an unknown resource is not authorized
            }
        }
        return result;
    }

    /** The rights among the given ones that the caller holds on the resource. */
    public static Collection getAllowedAccessRights(Collection rights, int idType, Object identity, boolean cacheFlag)
    {
        Vector result = new Vector();
        if (rights == null)
            return result;
        Set held = heldRights(SecurityContextUtils.getCurrentSecurityContext(), new SecurityIdentity(idType, identity));
        for (Iterator i = rights.iterator(); i.hasNext();) {
            Object r = i.next();
            AccessRight ar = r instanceof AccessRight ? (AccessRight) r : new AccessRight(String.valueOf(r));
            if (ar.isSatisfiedBy(held))
                result.addElement(r);
        }
        return result;
    }

    /**
     * Registers a resource with its type and attributes and returns its identity.
     * @exception UnauthorizedException without the right "write" on the resource
     */
    public static ISecurityIdentity addResource(String path, String resType, Attributes attrs, boolean overwrite)
        throws UnauthorizedException, ResourceUpdateException
    {
        ISecurityIdentity id = new SecurityIdentity(1, path);
        checkWrite(id);
        synchronized (resources) {
            if (!overwrite && resources.containsKey(key(id)))
                throw new ResourceUpdateException("resourceExists", path, null);
            Attributes a = attrs == null ? new javax.naming.directory.BasicAttributes() : (Attributes) attrs.clone();
            a.put(new BasicAttribute("resourceType", resType));
            resources.put(key(id), a);
        }
        return id;
    }

    /**
     * The attributes of a registered resource.
     * @exception NoSuchResourceException if it was not registered
     * @exception UnauthorizedException without the right "read" on it
     */
    public static Attributes getResAttributes(int idType, Object identity)
        throws NoSuchResourceException, UnresolvedResourceException, UnauthorizedException
    {
        ISecurityIdentity id = new SecurityIdentity(idType, identity);
        Attributes a = (Attributes) resources.get(key(id));
        if (a == null)
            throw new NoSuchResourceException("noSuchResource", identity);
        if (!isAuthorized(new AccessRight("read"), id))
            throw new UnauthorizedException(new AccessRight("read"), id);
        return (Attributes) a.clone();
    }

    public static void removeResource(int idType, Object identity)
        throws NoSuchResourceException, UnauthorizedException, ResourceUpdateException
    {
        ISecurityIdentity id = new SecurityIdentity(idType, identity);
        checkWrite(id);
        if (resources.remove(key(id)) == null)
            throw new NoSuchResourceException("noSuchResource", identity);
    }

    private static void checkWrite(ISecurityIdentity id) throws UnauthorizedException
    {
        AccessRight write = new AccessRight("write");
        try {
            if (isAuthorized(write, id))
                return;
        } catch (TivoliSecurityException e) {
            throw new UnauthorizedException("unauthorized", id, e);
        }
        throw new UnauthorizedException(write, id);
    }

    private static String key(ISecurityIdentity id)
    {
        return id.getIdType() + ":" + id.getIdentity();
    }

    static boolean isAuthorized(ISecurityContext sc, AccessRight right, ISecurityIdentity secId)
        throws NoSuchResourceException
    {
        if (secId == null || secId.getIdentity() == null)
            throw new NoSuchResourceException("nullSecurityIdentity");
        if (right == null || sc == null)
            return false;
        return right.isSatisfiedBy(heldRights(sc, secId));
    }

    /**
     * Rights of the context's principal and of its configured roles on the resource (the roles a
     * context carries are not trusted: it may come from a remote caller); none for an invalid context.
     */
    private static Set heldRights(ISecurityContext sc, ISecurityIdentity secId)
    {
        String[] subjects = new String[0];
        if (sc != null && isValid(sc)) {
            String[] roles = SecurityConfig.getRoles(sc.getPrincipalName());
            subjects = new String[roles.length + 1];
            subjects[0] = sc.getPrincipalName();
            System.arraycopy(roles, 0, subjects, 1, roles.length);
        }
        return SecurityConfig.getRights(String.valueOf(secId.getIdentity()), subjects);
    }

    private static boolean isValid(ISecurityContext sc)
    {
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        try {
            SecurityContextUtils.setCurrentSecurityContext(sc);
            return SecurityContextUtils.validate();
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }

    /**
     * The ORB's checker of calls to secured objects: the method needs the right expression that
     * SecurityConfig configures for it ("needs.&lt;class&gt;.&lt;method&gt;", else
     * "needs.&lt;class&gt;.*"), held by the caller's context on the object's resource
     * (IMBASecured/IOBASecured identity, else the object's class name). A method without a
     * configured need is refused.
     */
    public static class SecurityChecker implements ISecurityChecker
    {
        public SecurityChecker()
        {
        }

        public boolean isAuthorized(ISecurityInfo secInfo, Method method, Object[] arguments, Object resource)
            throws TivoliOrbSecurityException
        {
            if (!(secInfo instanceof ISecurityContext) || method == null || resource == null)
                return false;
            String cls = resource.getClass().getName();
            String needs = SecurityConfig.getNeeds(cls, method.getName());
            if (needs == null)
                needs = SecurityConfig.getNeeds(cls, "*");
            if (needs == null)
                return false;
            ISecurityIdentity id;
            if (resource instanceof IMBASecured)
                id = ((IMBASecured) resource).getSecurityIdentity();
            else if (resource instanceof IOBASecured)
                id = ((IOBASecured) resource).getSecurityIdentity();
            else
                id = new SecurityIdentity(1, cls);
            try {
                return SecurityServiceManager.isAuthorized((ISecurityContext) secInfo, new AccessRight(needs), id);
            } catch (NoSuchResourceException e) {
                throw new TivoliOrbSecurityException("noSuchResource", TivoliSecurityException.MSG_FILE, e);
            }
        }
    }
}
