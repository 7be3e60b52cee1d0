package com.syrerio.core.security.acn.server;

import com.syrerio.core.ns.MAC;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.ISecurityContext;

/**
 * The authentication service of an ORB: switches authentication on and off, and signs a
 * request with a MAC of the caller's context (checked on the receiving ORB).
 */
public interface IAcnEngine
{
    /**
     * Undoes disableAuthentication.
     */
    void enableAuthentication();

    /**
     * While authentication is off, the engine refuses user sign-on.
     */
    void disableAuthentication();

    /** MAC of data made with the credentials of context. */
    MAC generateMAC(ISecurityContext context, byte[] data);

    /** Checks a MAC made by generateMAC and returns the context of its sender. */
    ISecurityContext verifyMAC(byte[] credentials, byte[] data, byte[] mac)
        throws AuthenticationException;

    /** The repository the engine reads principals from. */
    Object getRepository();
}
