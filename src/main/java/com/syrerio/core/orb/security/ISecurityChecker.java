package com.syrerio.core.orb.security;

import java.lang.reflect.Method;

/**
 * An ISecurityChecker implementation is used to do authorization checks.
 */
public interface ISecurityChecker
{
    /**
     * Returns whether the caller given by secInfo may call method with arguments on resource.
     */
    boolean isAuthorized( ISecurityInfo secInfo,
                          Method        method,
                          Object[ ]     arguments,
                          Object        resource )
           throws TivoliOrbSecurityException;
}
