package com.syrerio.core.security.cache.acn;

/**
 * The repository of principals and accounts that the authentication service reads (the
 * security directory).
 */
public interface ISDSRepository
{
}
