package com.syrerio.core.security.azn;

/**
 * The authorization engine: answers whether the current security context holds rights on resources and on methods of secured objects.
 */
public interface IAZNEngine
{
}
