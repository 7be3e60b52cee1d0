package com.syrerio.core.security;

import java.util.Collection;

/**
 * A bulk check could not look up some of the resources.
 */
public class PartiallyUnresolvedResourcesException extends TivoliSecurityException
{
    private final Collection authorized;
    private final Collection unresolved;

    public PartiallyUnresolvedResourcesException(Collection authorized, Collection unresolved)
    {
        // The unresolved resources fill the message. With no engine, SecurityServiceManager passes
        // every identity here and an empty authorized collection.
        super("partiallyUnresolvedResources", unresolved, null);
        this.authorized = authorized;
        this.unresolved = unresolved;
    }

    public Collection getAuthorizedResources()
    {
        return authorized;
    }

    public Collection getUnresolvedResources()
    {
        return unresolved;
    }
}
