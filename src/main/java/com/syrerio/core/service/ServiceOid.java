package com.syrerio.core.service;

import java.io.Serializable;
import java.util.UUID;

/**
 * A unique id of a service or service manager instance.
 */
public class ServiceOid implements Serializable
{
    private final String oid;

    public ServiceOid()
    {
        // A random UUID. Equality and hash code depend on this string alone, so a deserialized
        // copy equals its original.
        oid = UUID.randomUUID().toString();
    }

    public String getUniqueOid()
    {
        return oid;
    }

    public boolean equals(Object o)
    {
        return o instanceof ServiceOid && oid.equals(((ServiceOid) o).oid);
    }

    public int hashCode()
    {
        return oid.hashCode();
    }

    public String toString()
    {
        return oid;
    }
}
