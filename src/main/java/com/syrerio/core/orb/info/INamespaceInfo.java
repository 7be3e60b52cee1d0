package com.syrerio.core.orb.info;

/**
 * The representation of a namespace in text terms to the GUI.
 */
public interface INamespaceInfo extends IOidInfo
{
    /**
     * Return the oid for this object
     * @return NamespaceOid unique id object for namespace
     */
    public NamespaceOid getOid();

    /**
     * Both iterators are scoped to this namespace and may throw when the service lookup fails.
     */
    public java.util.Iterator getOrbs() throws InfoException;

    public java.util.Iterator getOrbsets() throws InfoException;
}
