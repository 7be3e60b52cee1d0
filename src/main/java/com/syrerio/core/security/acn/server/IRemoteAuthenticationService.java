package com.syrerio.core.security.acn.server;

import com.syrerio.core.security.acn.common.AuthenticationException;

/**
 * Authenticates a user of a remote system.
 */
public interface IRemoteAuthenticationService
{
    /**
     * Rejection is signalled by AuthenticationException; a normal return means accepted.
     */
    void authenticate(String user, String password) throws AuthenticationException;
}
