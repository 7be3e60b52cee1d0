package com.syrerio.core.security.common;

import com.syrerio.core.orb.security.SecurityBase;
import com.syrerio.core.security.acn.server.AuthenticationService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * The security context of the current thread: the ORB's security info of the thread (the one a
 * remote call arrives with, passed on to the threads it starts), and calls made under another
 * context. A context counts only as the authentication service verifies it (see verified).
 */
public final class SecurityContextUtils
{
    private SecurityContextUtils()
    {
    }

    public static ISecurityContext getCurrentSecurityContext()
    {
        // Runs under this class's own permissions, not the caller's.
        Object info = AccessController.doPrivileged(new PrivilegedAction() {
            public Object run()
            {
                return SecurityBase.getSecurityInfo();
            }
        });
        // Security info of another kind, or none, counts as no context.
        return info instanceof ISecurityContext ? (ISecurityContext) info : null;
    }

    public static void setCurrentSecurityContext(final ISecurityContext context)
    {
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run()
            {
                SecurityBase.setSecurityInfo(context);
                return null;
            }
        });
    }

    /** Removes the context of the current thread (threads of a pool are cleared between jobs). */
    public static void clearThread()
    {
        // Setting null removes the context.
        setCurrentSecurityContext(null);
    }

    /** True when the current thread has a context that is authentic, not logged out and not expired. */
    public static boolean validate()
    {
        // A context that fails verification counts as none.
        return verified(getCurrentSecurityContext()) != null;
    }

    /**
     * The context as the authentication service vouches for it: one issued in this process as
     * long as it is valid, one received from elsewhere once its MAC is verified; else null.
     */
    public static ISecurityContext verified(ISecurityContext context)
    {
        return AuthenticationService.verify(context);
    }

    /**
     * Invokes method on target with args while context is the current context of this thread;
     * the caller's context is restored afterwards.
     *
     * @exception CredentialsInvalidException if context was logged out or has expired
     */
    public static Object runAs(Object target, Method method, Object[] args, ISecurityContext context)
        throws IllegalAccessException, InvocationTargetException
    {
        // A null context is allowed, and the method then runs with no context. A non-null context
        // must verify before anything changes.
        if (context != null && verified(context) == null)
            throw new CredentialsInvalidException("security context of " + context.getPrincipalName() + " is no longer valid");
        // Saved before switching, so the finally block restores it even when invoke throws.
        ISecurityContext saved = getCurrentSecurityContext();
        setCurrentSecurityContext(context);
        try {
            // Exceptions thrown by the method arrive wrapped in InvocationTargetException.
            return method.invoke(target, args);
        } finally {
            setCurrentSecurityContext(saved);
        }
    }
}
