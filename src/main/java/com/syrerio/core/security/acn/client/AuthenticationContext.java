package com.syrerio.core.security.acn.client;

import com.syrerio.core.ns.NetSecurityFactoryPermission;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.acn.server.AuthenticationService;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.security.AccessController;

/**
 * Logs a principal in through the authentication service and holds the security context it
 * gets. A user is initialized with initialize(account, password); a service principal by running
 * an AcnInitializeAction with its principal path.
 */
public class AuthenticationContext
{
    /**
     * A service principal logs in on the ORB's own credentials, without a password: only code
     * that may use the ORB's vault may do it.
     */
    private static final NetSecurityFactoryPermission SERVICE_LOGIN = new NetSecurityFactoryPermission("getLocalOrbVault");

    private String principal;
    private String password;
    private boolean service;
    private ISecurityContext context;

    public AuthenticationContext()
    {
    }

    /** Sets the account (login name) and password the next login authenticates. */
    public void initialize(String user, String password) throws AuthenticationException
    {
        this.principal = user;
        this.password = password;
        this.service = false;
    }

    /**
     * Sets the service principal of the given path; called by AcnInitializeAction.
     * @exception AuthenticationException if the principal is not known
     * @exception java.security.AccessControlException if the callers lack NetSecurityFactoryPermission "getLocalOrbVault"
     */
    public void initializeService(String principalPath) throws AuthenticationException
    {
        // Checked before any field changes, so a caller without the permission leaves the earlier
        // principal in place.
        AccessController.checkPermission(SERVICE_LOGIN);
        String p = principalPath == null ? null : principalPath.trim();
        // Trimmed first, then every leading slash is removed: " //system/x" becomes "system/x".
        while (p != null && p.startsWith("/"))
            p = p.substring(1);
        this.principal = p;
        this.password = null;
        this.service = true;
        // An unknown principal fails here rather than at the first login. The context from this
        // login is not kept, and the fields are already set if it throws.
        AuthenticationService.loginService(p);
    }

    /**
     * Authenticates the principal and returns its new context, without binding it to the thread.
     */
    public ISecurityContext loginNoThread() throws AuthenticationException
    {
        // initialize or initializeService must come first.
        if (principal == null)
            throw new AuthenticationException("notInitialized", null);
        // A service principal logs in without a password.
        context = service ? AuthenticationService.loginService(principal) : AuthenticationService.login(principal, password);
        return context;
    }

    /** Authenticates the principal and makes its context the current context of this thread. */
    public ISecurityContext login() throws AuthenticationException
    {
        ISecurityContext c = loginNoThread();
        SecurityContextUtils.setCurrentSecurityContext(c);
        return c;
    }

    /** The context of the last login, null before it and after logout. */
    public ISecurityContext getSecurityContext()
    {
        return context;
    }

    /** Invalidates the context; it is removed from this thread if it is the current one. */
    public void logout() throws AuthenticationException
    {
        if (context != null) {
            AuthenticationService.logout(context);
            // The thread is cleared only if its current context is this one; any other context set
            // on the thread stays.
            if (SecurityContextUtils.getCurrentSecurityContext() == context)
                SecurityContextUtils.clearThread();
            // Cleared only after logout succeeds. If logout throws, the context is kept.
            context = null;
        }
    }
}
