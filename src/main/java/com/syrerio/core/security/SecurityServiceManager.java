package com.syrerio.core.security;

import com.syrerio.core.mmcd.InstallException;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.core.orb.security.ISecurityChecker;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.TivoliOrbSecurityException;
import com.syrerio.core.security.azn.AZNEngine;
import com.syrerio.core.security.azn.AZNUtils;
import com.syrerio.core.security.common.ISecurityContext;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.naming.directory.Attributes;

import org.xml.sax.InputSource;

/**
 * The security service of this process: authorization of the current security context and the
 * security data, answered by the authorization engine (AZNEngine) over the security directory.
 * The engine is made at the first question or sign-on; on its first start it installs the
 * security definitions of the components in ${orb.baseDir}/cd. It is started as a component
 * when the authentication service starts, and then uses the SecurityCacheService. A question
 * asked by the engine itself while it is being made is refused.
 */
public final class SecurityServiceManager
{
    /**
     * engine, building and started are read and written only under the class lock.
     */
    private static AZNEngine engine;
    private static Thread building;
    private static boolean started;

    private SecurityServiceManager()
    {
    }

    /** The engine; null while the calling thread is making it. */
    private static AZNEngine getEngine()
    {
        synchronized (SecurityServiceManager.class) {
            // Waits while another thread is making the engine; notifyAll below wakes the waiters.
            while (engine == null && building != null) {
                // Code run by the engine's own constructor lands here. Waiting would hang on
                // itself, so it gets null.
                if (building == Thread.currentThread())
                    return null;
                try {
                    SecurityServiceManager.class.wait();
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set. The caller sees null, as if there were no
                    // engine.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            if (engine != null)
                return engine;
            // Claims the build under the lock. The engine is made outside the lock while other
            // callers wait in the loop above.
            building = Thread.currentThread();
        }
        AZNEngine made = null;
        // The engine is made before the SecurityCacheService can run (and in processes that have
        // none): it looks for the service only once it is started.
        int tries = AZNUtils.max_retry;
        // max_retry is a shared static. It is restored in the finally block even if construction
        // throws.
        AZNUtils.max_retry = 0;
        try {
            made = new AZNEngine();
        } catch (RuntimeException e) {
            // logged by the engine; the next question tries again
        } finally {
            AZNUtils.max_retry = tries;
            synchronized (SecurityServiceManager.class) {
                // After a failure, engine stays null and building is cleared. Each waiting thread
                // then leaves the loop and makes its own attempt.
                engine = made;
                building = null;
                SecurityServiceManager.class.notifyAll();
            }
        }
        return made;
    }

    /** Makes the engine if there is none yet (the authentication service asks at the first sign-on). */
    public static void start()
    {
        getEngine();
    }

    /**
     * Starts the engine as a component, once (the authentication service calls it as it starts,
     * after the SecurityCacheService): the engine takes up that service, and listens for its
     * later starts.
     */
    public static void startup()
    {
        AZNEngine e = getEngine();
        synchronized (SecurityServiceManager.class) {
            // started is set only once an engine exists. An early call with no engine does
            // nothing, and a later call can still start it.
            if (e == null || started)
                return;
            // Set before e.startup(), so a startup that fails is not tried again.
            started = true;
        }
        try {
            e.startup();
        } catch (Exception ex) {
            // the engine logs its start failures; it answers with the directory's data meanwhile
        }
    }

    /**
     * what only names the resource in the message.
     */
    private static AZNEngine engine(Object what) throws UnresolvedResourceException
    {
        AZNEngine e = getEngine();
        // No engine yet, or the caller is making it: the question is reported as unresolved.
        if (e == null)
            throw new UnresolvedResourceException("unresolvedResource", String.valueOf(what), null);
        return e;
    }

    public static boolean isAuthorized(AccessRight right, ISecurityIdentity secId)
        throws UnresolvedResourceException, NoSuchResourceException
    {
        AZNEngine e = getEngine();
        // Without an engine the answer is false rather than an exception.
        return e != null && e.isAuthorized(right, secId);
    }

    public static boolean isAuthorized(AccessRight right, int idType, Object identity)
        throws UnresolvedResourceException, NoSuchResourceException
    {
        return isAuthorized(right, idType, identity, true);
    }

    public static boolean isAuthorized(AccessRight right, int idType, Object identity, boolean cacheFlag)
        throws UnresolvedResourceException, NoSuchResourceException
    {
        AZNEngine e = getEngine();
        return e != null && e.isAuthorized(right, idType, identity, cacheFlag);
    }

    /** Bulk form: for each identity (of type idType) ISecurityConstants.GRANTED, DENIED, UNKNOWN or UNRESOLVED. */
    public static Collection isAuthorized(AccessRight right, int idType, Collection identities, boolean cacheFlag)
    {
        AZNEngine e = getEngine();
        if (e == null) {
            Vector v = new Vector();
            for (int i = 0; identities != null && i < identities.size(); i++)
                v.add(ISecurityConstants.UNRESOLVED);
            return v;
        }
        return e.isAuthorized(right, idType, identities, cacheFlag);
    }

    /** The identities (of type idType) on which the caller holds the right. */
    public static Collection getAuthorizedResources(AccessRight right, int idType, Collection identities, boolean cacheFlag)
        throws PartiallyAuthorizedResourcesException, PartiallyUnresolvedResourcesException
    {
        AZNEngine e = getEngine();
        if (e == null)
            throw new PartiallyUnresolvedResourcesException(new Vector(), identities);
        return e.getAuthorizedResources(right, idType, identities, cacheFlag);
    }

    /** The rights among the given ones that the caller holds on the resource. */
    public static Collection getAllowedAccessRights(Collection rights, int idType, Object identity, boolean cacheFlag)
        throws UnresolvedResourceException, NoSuchResourceException
    {
        return engine(identity).getAllowedAccessRights(rights, idType, identity, cacheFlag);
    }

    /** Registers a resource of the type with the attributes; returns its directory id if asked. */
    public static ISecurityIdentity addResource(String path, String resType, Attributes attrs, boolean secDirIdFlag)
        throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException
    {
        return engine(path).addResource(path, resType, attrs, secDirIdFlag);
    }

    /**
     * The attributes of a resource.
     * @exception UnauthorizedException if the resource does not exist or the caller may not read it
     */
    public static Attributes getResAttributes(int idType, Object identity)
        throws UnresolvedResourceException, UnauthorizedException
    {
        try {
            return engine(identity).getResAttributes(idType, identity);
        } catch (NoSuchResourceException e) {
            // A missing resource is reported as unauthorized, so a caller cannot tell absence from
            // denial.
            throw new UnauthorizedException("noSuchResource", identity, e);
        }
    }

    public static void removeResource(int idType, Object identity)
        throws ResourceUpdateException, UnresolvedResourceException, UnauthorizedException
    {
        engine(identity).removeResource(idType, identity);
    }

    public static void importXML(String jarFileName, String inFile)
        throws InvalidInputDataException, ResourceUpdateException, UnresolvedResourceException, UnauthorizedException
    {
        engine(inFile).importXML(jarFileName, inFile);
    }

    public static void importXML(InputSource inSrc)
        throws InvalidInputDataException, ResourceUpdateException, UnresolvedResourceException, UnauthorizedException
    {
        engine(inSrc).importXML(inSrc);
    }

    /** Installs the security definitions of a component (TIVOLI/&lt;component&gt;.xml in its jar). */
    public static boolean install(VersionedComponent comp, JarFile jarFile) throws InstallException
    {
        try {
            return engine(comp).install(comp, jarFile);
        } catch (UnresolvedResourceException e) {
            // Having no engine fails the install rather than returning false.
            throw new InstallException("securityInstallFailed", "com.syrerio.core.security.tms.FNG_sec_msg", e);
        }
    }

    public static boolean uninstall(VersionedComponent comp, JarFile jarFile) throws InstallException
    {
        try {
            return engine(comp).uninstall(comp, jarFile);
        } catch (UnresolvedResourceException e) {
            // Having no engine fails the uninstall rather than returning false.
            throw new InstallException("securityUninstallFailed", "com.syrerio.core.security.tms.FNG_sec_msg", e);
        }
    }

    /**
     * The ORB's checker of calls to secured objects: the engine's method-based authorization
     * (IMBASecured objects and the method needs of their classes).
     */
    public static class SecurityChecker implements ISecurityChecker
    {
        public SecurityChecker()
        {
        }

        public boolean isAuthorized(ISecurityInfo secInfo, Method method, Object[] arguments, Object resource)
            throws TivoliOrbSecurityException
        {
            AZNEngine e = getEngine();
            // Refused without an engine, or when secInfo is not an ISecurityContext.
            return e != null && secInfo instanceof ISecurityContext && e.isAuthorized(secInfo, method, arguments, resource);
        }
    }
}
