package com.syrerio.core.security;

import java.io.Serializable;

/**
 * Identifies a secured resource: an identity type (1 = path name, 0 = directory id) and the
 * identity itself.
 */
public interface ISecurityIdentity extends Serializable
{
    /**
     * SecurityIdentity.PATH_NAME (1) or SecurityIdentity.DOID (0).
     */
    int getIdType();

    Object getIdentity();
}
