package com.syrerio.core.failover.monitor;

/**
 * Marks a service whose health a failover monitor may poll (through its IService
 * basicTest/isAlive methods).
 */
public interface IPullMonitor {
}
