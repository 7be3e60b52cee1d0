package com.syrerio.core.orb.security;

import java.io.Serializable;

/**
 * ISecurityInfo interface is used by security implementations.
 */
public interface ISecurityInfo extends Serializable, Cloneable
{
    /**
     * Redeclared public so code holding only this interface can clone the info.
     */
    java.lang.Object clone() throws CloneNotSupportedException;;
}
