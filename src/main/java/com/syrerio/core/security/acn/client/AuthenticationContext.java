package com.syrerio.core.security.acn.client;

import com.syrerio.core.ns.NetSecurityFactoryPermission;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.acn.common.SCTimeStamp;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityConfig;
import com.syrerio.core.security.common.SecurityContextUtils;

import java.security.AccessController;

/**
 * Logs a principal in and holds the security context it gets. A user is initialized with
 * initialize(name, password); a service principal by running an AcnInitializeAction with its
 * principal path. The principals are those of SecurityConfig.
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
    private SecurityContext context;

    public AuthenticationContext()
    {
    }

    /** Sets the user and password the next login authenticates. */
    public void initialize(String user, String password)
    {
        this.principal = user;
        this.password = password;
        this.service = false;
    }

    /**
     * Sets the service principal of the given path; called by AcnInitializeAction.
     * @exception AuthenticationException if no such principal is configured
     * @exception java.security.AccessControlException if the callers lack NetSecurityFactoryPermission "getLocalOrbVault"
     */
    public void initializeService(String principalPath) throws AuthenticationException
    {
        AccessController.checkPermission(SERVICE_LOGIN);
        String name = SecurityConfig.principalName(principalPath);
        if (name == null || !SecurityConfig.isPrincipal(name))
            throw new AuthenticationException("principalNotFound", principalPath);
        this.principal = name;
        this.password = null;
        this.service = true;
    }

    /**
     * Authenticates the principal and returns its new context, without binding it to the thread.
     */
    public ISecurityContext loginNoThread() throws AuthenticationException
    {
        if (principal == null)
            throw new AuthenticationException("notInitialized", null);
        if (!SecurityConfig.isPrincipal(principal))
            throw new AuthenticationException("principalNotFound", principal);
        if (!service) {
            String expected = SecurityConfig.getPassword(principal);
            if (expected == null || password == null || !expected.equals(password))
                throw new AuthenticationException("invalidCredentials", principal);
        }
        context = new SecurityContext(principal, SecurityConfig.getRoles(principal),
                                      SecurityConfig.getAccount(principal),
                                      Long.parseLong(SCTimeStamp.getCurrentTime()) + SecurityConfig.getContextLifetime());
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
    public void logout()
    {
        if (context != null) {
            context.valid = false;
            if (SecurityContextUtils.getCurrentSecurityContext() == context)
                SecurityContextUtils.clearThread();
            context = null;
        }
    }

    static final class SecurityContext implements ISecurityContext, Cloneable
    {
        private final String principal;
        private final String[] roles;
        private final String account;
        private final long expires;
        volatile boolean valid = true;

        SecurityContext(String principal, String[] roles, String account, long expires)
        {
            this.principal = principal;
            this.roles = roles;
            this.account = account;
            this.expires = expires;
        }

        public String getPrincipalName()
        {
            return principal;
        }

        public String getSignableProperty(String name)
        {
            if ("account".equals(name))
                return account;
            if ("expTimeStamp".equals(name))
                return valid ? String.valueOf(expires) : "0";
            if ("roles".equals(name) || "staticRoleInName".equals(name)) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < roles.length; i++)
                    sb.append(i == 0 ? "" : ",").append(roles[i]);
                return sb.toString();
            }
            return null;
        }

        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }

        public String toString()
        {
            return "SecurityContext[" + principal + "]";
        }
    }
}
