package com.syrerio.core.security;

/**
 * An object checked as a resource of its own (object-based authorization).
 */
public interface IOBASecured
{
    /**
     * The resource this object is checked as.
     */
    ISecurityIdentity getSecurityIdentity();
}
