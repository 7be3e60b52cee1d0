/*
 * Name accessors common to namespace, orb and orbset info objects.
 */
package com.syrerio.core.orb.info;

public interface IOidInfo
{

    public abstract String getName() throws InfoException;

    public abstract void setName(String name) throws InfoException;

}
