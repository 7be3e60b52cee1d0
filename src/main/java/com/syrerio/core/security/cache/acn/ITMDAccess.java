package com.syrerio.core.security.cache.acn;

import java.util.Iterator;

import javax.naming.directory.SearchControls;

/**
 * Searches of the security directory on behalf of the authentication service.
 */
public interface ITMDAccess
{
    /** The entries below base (a path) that pass the RFC 2254 filter, as NameObjAttrsTriple. */
    Iterator search(String base, String filter, SearchControls constraints) throws Exception;
}
