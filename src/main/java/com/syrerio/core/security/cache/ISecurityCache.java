package com.syrerio.core.security.cache;

import com.syrerio.core.common.cache.PartiallyUnresolvedEntriesException;
import com.syrerio.core.common.cache.UnresolvedKeyException;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.util.cache.NoSuchKeyException;
import com.syrerio.util.cache.PartiallyFoundEntriesException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The security data that the authorization engine reads, by security identity: the
 * InstanceAccess of a resource (identity types 0 and 1), the method needs of a class
 * (AZNMBADef, identity type 9). cacheFlag false asks for the data as the directory has it now.
 */
public interface ISecurityCache
{
    /**
     * The name under which the cache is known.
     */
    String getName();

    /**
     * The entry of one identity; the directory-backed cache throws NoSuchKeyException when there
     * is no entry and UnresolvedKeyException when reading fails.
     */
    Object get(ISecurityIdentity secId, boolean cacheFlag)
        throws UnresolvedKeyException, NoSuchKeyException;

    /** The entries of the identities, by identity. */
    Map getMap(Collection secIds, boolean cacheFlag)
        throws PartiallyUnresolvedEntriesException, PartiallyFoundEntriesException;

    /**
     * A hint to read entries ahead; an implementation may ignore it.
     */
    void prefetch(ISecurityIdentity secId);

    void prefetch(Set secIds);
}
