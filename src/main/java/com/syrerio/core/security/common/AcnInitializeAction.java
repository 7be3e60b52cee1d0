package com.syrerio.core.security.common;

import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;

import java.security.PrivilegedExceptionAction;

/**
 * Initializes an AuthenticationContext for a service principal, given by its path
 * ("system/services/principals/orb"). Run through AccessController.doPrivileged, by code granted
 * NetSecurityFactoryPermission "getLocalOrbVault": a missing principal comes back as the
 * AuthenticationException inside a PrivilegedActionException.
 */
public class AcnInitializeAction implements PrivilegedExceptionAction
{
    private final AuthenticationContext context;
    private final String principalPath;

    /**
     * Both values are stored as given and used only when run is called.
     */
    public AcnInitializeAction(AuthenticationContext context, String principalPath)
    {
        this.context = context;
        this.principalPath = principalPath;
    }

    /**
     * Returns null. The only other outcome is the AuthenticationException, which doPrivileged
     * wraps.
     */
    public Object run() throws AuthenticationException
    {
        context.initializeService(principalPath);
        return null;
    }
}
