package com.syrerio.core.security.common;

/**
 * Marks the clock object that refreshes a logged-in context before it expires.
 */
public interface ISCRefreshClock
{
}
