package com.syrerio.core.security.azn;

/**
 * Security definitions in the directory: roles, capabilities, access conditions, method needs.
 */
public interface ISecurityDef
{
}
