package com.syrerio.core.ns;

/**
 *  The network security service, bound as "NetSecurityService" in the namespace of the ORB that
 *  runs the registration authorities. Callers reach the authorities by casting it to
 *  IOrbRegistrationAuthority (ORBs) or IRegistrationAuthority (components).
 */
public interface INetSecurityService
{
}
