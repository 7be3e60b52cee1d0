package com.syrerio.util.logging;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.logging.Handler;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.Logger;
import com.syrerio.core.orb.threadpool.ResourcePool;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class LogManagerFactoryTest {

    static class Collector extends Handler {
        final Vector records = new Vector();

        Collector() {
            super("collector");
        }

        protected void writeRecord(ILogRecord record) {
            records.addElement(record);
        }
    }

    public static class OtherManager extends LocalLogManager {
    }

    private static Collector collectOrbMessages() {
        ILogger logger = LogManagerFactory.getMessageLogger("orb.msgLogger");
        ((Logger) logger).removeAllHandlers(); // keep the test's records off the console and msg.log
        Collector c = new Collector();
        ((ILoggerCfg) logger).addHandler(c);
        return c;
    }

    @Test
    void poolMessageReachesTheHandlerOfItsLogger() {
        Collector c = collectOrbMessages();

        // a negative capacity is logged by the pool as INVALID_POOL_CAPACITY through orb.msgLogger
        new ResourcePool(0, 1, -1, () -> new Object());

        assertEquals(1, c.records.size());
        ILogRecord r = (ILogRecord) c.records.elementAt(0);
        assertEquals(4L, r.getType());
        assertEquals("FNGOB0030E The maximum resource pool capacity must be greater than or equal to zero. "
            + "Using default capacity of 10.", new MessageFormatter("test").getMessage(r));
    }

    @Test
    void anotherManagerKeepsTheLoggersHandedOut() {
        ILogger before = LogManagerFactory.getMessageLogger("orb.msgLogger");
        LogManagerFactory.setLogManagerClass(OtherManager.class.getName());

        assertTrue(LogManagerFactory.getLogManager() instanceof OtherManager);
        assertSame(before, LogManagerFactory.getMessageLogger("orb.msgLogger"));

        LogManagerFactory.setLogManagerClass("no.such.LogManager");
        assertTrue(LogManagerFactory.getLogManager() instanceof OtherManager);
    }

    @Test
    void traceLoggersStartOffAndMessageLoggersOn() {
        assertFalse(LogManagerFactory.getTraceLogger("util.test.trace").isLogging());
        assertTrue(LogManagerFactory.getMessageLogger("util.test.msg").isLogging());
    }
}
