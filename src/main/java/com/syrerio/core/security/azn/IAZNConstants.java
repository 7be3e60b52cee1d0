package com.syrerio.core.security.azn;

/**
 * Constants of the authorization engine and its command bundles.
 */
public interface IAZNConstants
{
}
