package com.syrerio.core.security.acn.server;

/**
 * Test access to the repository of the authentication engine.
 */
public interface ITestRepositoryAccess
{
    /**
     * The path account searches start below; "root" in AuthenticationService.
     */
    String getInitContextPathName();
}
