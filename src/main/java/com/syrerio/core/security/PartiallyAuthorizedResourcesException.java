package com.syrerio.core.security;

import java.util.Collection;

/**
 * A bulk check found some of the resources and not others.
 */
public class PartiallyAuthorizedResourcesException extends TivoliSecurityException
{
    private final Collection authorized;
    private final Collection unfound;

    public PartiallyAuthorizedResourcesException(Collection authorized, Collection unfound)
    {
        // The unfound resources fill the message. Both collections are kept as given, not copied.
        super("partiallyAuthorizedResources", unfound, null);
        this.authorized = authorized;
        this.unfound = unfound;
    }

    public Collection getAuthorizedResources()
    {
        return authorized;
    }

    public Collection getUnfoundResources()
    {
        return unfound;
    }
}
