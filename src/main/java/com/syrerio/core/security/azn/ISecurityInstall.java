package com.syrerio.core.security.azn;

/**
 * Installs security definitions (security XML) into the directory.
 */
public interface ISecurityInstall
{
}
