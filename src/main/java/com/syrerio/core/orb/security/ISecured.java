package com.syrerio.core.orb.security;

/**
 * Marker interface for secured remote objects in the TivoliOrb.
 */

public interface ISecured
{
}
