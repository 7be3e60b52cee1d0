package com.syrerio.core.orb.security;

/**
 * Service that is used to get security information for a specified 
 * user for user login  involving remote systems.
 */
public interface IUserAuthenticationService
{
    /**
     *Method that is called in order to get secInfo for the user .
     */
    ISecurityInfo getSecurityInfoFor( String localUser,
                                      String remoteUser,
                                      String remotePassword )
                        throws TivoliOrbSecurityException;
}
