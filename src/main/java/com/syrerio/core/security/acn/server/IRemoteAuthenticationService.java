package com.syrerio.core.security.acn.server;

/**
 * Authenticates a user of a remote system.
 */
public interface IRemoteAuthenticationService
{
    void authenticate(String user, String password);
}
