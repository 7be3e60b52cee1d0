package com.syrerio.util.logging;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.logging.Handler;
import com.ibm.logging.IGate;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.Logger;
import com.syrerio.core.configuration.OrbMetadataPreferences;
import com.syrerio.core.configuration.OrbResourceHandler;
import com.syrerio.core.directory.spi.MillenniumNameParser;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.threadpool.ResourcePool;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.FileDataStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

    @TempDir
    static Path cfg;

    /** writes a node's keys into the file store, resource .orbdefaults */
    private static void settings(String node, String keys) throws Exception {
        Path dir = Files.createDirectories(cfg.resolve(".orbdefaults" + node));
        Files.write(dir.resolve("prefs.properties"), keys.getBytes("ISO-8859-1"));
    }

    @Test
    void preferencesTurnTraceOnWithTheMaskOfItsFilter() throws Exception {
        settings("/com/syrerio/util/logging/trace/directory", "isLogging=true\nfilterNames=exits\n");
        settings("/com/syrerio/util/logging/filter/exits", "className=com.ibm.logging.AnyMaskFilter\nmask=TYPE_EXIT\n");
        // the configuration as Orb.runOrb readies it
        System.setProperty(FileDataStore.ROOT_PROPERTY, cfg.toString());
        System.setProperty("javax.Preferences.implementation", OrbMetadataPreferences.class.getName());
        ResourceHandler.setDefaultHandler(new OrbResourceHandler(Oid.fromString("3.1a.1.2")));
        OrbMetadataPreferences.setEnvInitialized(true);

        ILogger trace = LogManagerFactory.getTraceLogger("directory.parsertrace"); // the parser's tracer
        assertTrue(((IGate) trace).isLogging());
        ((Logger) trace).removeAllHandlers();
        Collector c = new Collector();
        ((ILoggerCfg) trace).addHandler(c);

        new MillenniumNameParser().parse("a/b");

        assertFalse(c.records.isEmpty());
        for (int i = 0; i < c.records.size(); i++)
            assertEquals(256L, ((ILogRecord) c.records.elementAt(i)).getType()); // exits only
        assertFalse(LogManagerFactory.getTraceLogger("orb.noSettings").isLogging());
    }

    @Test
    void traceLoggersStartOffAndMessageLoggersOn() {
        assertFalse(LogManagerFactory.getTraceLogger("util.test.trace").isLogging());
        assertTrue(LogManagerFactory.getMessageLogger("util.test.msg").isLogging());
    }
}
