package com.syrerio.dms.plugin.syncmldm.osgi;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import org.junit.jupiter.api.Test;

class OSGiBundleCacheTest {

    @Test
    void loadRunsAgainAfterALoadThatFailed() {
        int[] loads = {0};
        OSGiBundleCache cache = new OSGiBundleCache() {
            protected Long getCurrentChangeFlag() { return new Long(1); }
            protected void load_cacheSpecificImplementation() {
                if (++loads[0] == 1)
                    throw new RuntimeException("database not reachable");
            }
        };
        assertThrows(RuntimeException.class, cache::load);
        // A failed load must not leave the cache blocked or counted as loaded. The second call has
        // to return in time and run the loader again.
        assertTimeoutPreemptively(Duration.ofSeconds(10), cache::load);
        assertEquals(2, loads[0]);
    }
}
