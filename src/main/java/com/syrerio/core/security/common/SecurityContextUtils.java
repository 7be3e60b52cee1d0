package com.syrerio.core.security.common;

import com.syrerio.core.security.acn.common.SCTimeStamp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The security context bound to the current thread (inherited by the threads it starts), and
 * calls made under another context.
 */
public final class SecurityContextUtils
{
    private static final InheritableThreadLocal current = new InheritableThreadLocal();

    private SecurityContextUtils()
    {
    }

    public static ISecurityContext getCurrentSecurityContext()
    {
        return (ISecurityContext) current.get();
    }

    public static void setCurrentSecurityContext(ISecurityContext context)
    {
        if (context == null)
            current.remove();
        else
            current.set(context);
    }

    /** Removes the context of the current thread (threads of a pool are cleared between jobs). */
    public static void clearThread()
    {
        current.remove();
    }

    /** True when the current thread has a context that is neither logged out nor expired. */
    public static boolean validate()
    {
        return isValid(getCurrentSecurityContext());
    }

    /**
     * A context may come from a remote caller, so it is checked here: its principal must be
     * configured and its expiry in the future, and no later than a login here would give it.
     */
    static boolean isValid(ISecurityContext context)
    {
        if (context == null || !SecurityConfig.isPrincipal(context.getPrincipalName()))
            return false;
        String exp = context.getSignableProperty("expTimeStamp");
        if (exp == null)
            return false;
        try {
            long expires = Long.parseLong(exp), now = Long.parseLong(SCTimeStamp.getCurrentTime());
            return expires > now && expires <= now + SecurityConfig.getContextLifetime();
        } catch (NumberFormatException e) {
            return false;
        }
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
        if (context != null && !isValid(context))
            throw new CredentialsInvalidException("security context of " + context.getPrincipalName() + " is no longer valid");
        ISecurityContext saved = getCurrentSecurityContext();
        setCurrentSecurityContext(context);
        try {
            return method.invoke(target, args);
        } finally {
            setCurrentSecurityContext(saved);
        }
    }
}
