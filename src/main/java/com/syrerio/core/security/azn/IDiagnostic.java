package com.syrerio.core.security.azn;

/**
 * A component that reports diagnostic information about itself.
 */
public interface IDiagnostic
{
}
