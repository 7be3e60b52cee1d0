package com.syrerio.core.security;

import com.syrerio.core.orb.security.ISecured;

/**
 * A remote object whose methods are checked (method-based authorization) against the resource
 * it names.
 */
public interface IMBASecured extends ISecured
{
    /**
     * The resource that calls to this object's methods are checked against.
     */
    ISecurityIdentity getSecurityIdentity();
}
