package com.syrerio.core.security.azn;

/**
 * The security data in the directory: resources with their attributes, subcontexts.
 */
public interface ISecurityData
{
}
