package com.syrerio.core.security;

/**
 * Results of bulk authorization checks.
 */
public interface ISecurityConstants
{
    /**
     * Each constant is a distinct new Integer; compare results with equals, not ==.
     */
    Integer GRANTED = new Integer(1);
    Integer DENIED = new Integer(0);
    Integer UNKNOWN = new Integer(-1);
    Integer UNRESOLVED = new Integer(-2);
}
