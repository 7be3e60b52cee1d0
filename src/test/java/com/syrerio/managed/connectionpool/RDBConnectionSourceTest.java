package com.syrerio.managed.connectionpool;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.logging.ConsoleHandler;
import com.ibm.logging.TraceLogger;
import com.syrerio.testutil.StdOut;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/**
 * each test names its own source, but all of them open the same in-memory Derby database "pool"
 */
class RDBConnectionSourceTest {

    @Test
    void driverThatCannotBeLoadedFailsWithItsLocalizedMessageAndCause() {
        Hashtable config = new Hashtable();
        config.put(ConnectionSource.DRIVER, "no.such.Driver");
        config.put(ConnectionSource.DATABASE_URL, "jdbc:none");

        ConnectionFailureException e = assertThrows(ConnectionFailureException.class,
            () -> RDBConnectionSource.getConnectionSource("noDriver", config));

        // the message is the localized text, " : ", then the cause's toString, so the class that
        // failed to load shows in it
        assertEquals("DYA1004E A problem exists with the specified database driver. : "
            + "java.lang.ClassNotFoundException: no.such.Driver", e.getMessage());
    }

    @Test
    void aPoolOfTwoToThreeConnectionsStartsWithItsTwo() throws Exception {
        Hashtable config = new Hashtable();
        config.put(ConnectionSource.DRIVER, "org.apache.derby.jdbc.EmbeddedDriver");
        // create=true makes the in-memory database on first use; it lasts only as long as the JVM
        config.put(ConnectionSource.DATABASE_URL, "jdbc:derby:memory:pool;create=true");
        config.put(ConnectionSource.MIN_CONNECTIONS, 2);
        config.put(ConnectionSource.MAX_CONNECTIONS, 3);

        // only the minimum is opened on creation: with 2 to 3, two connections wait in free and
        // the third is made only when needed
        assertEquals(2, RDBConnectionSource.getConnectionSource("twoToThree", config).free.size());
    }

    @Test
    void checkingConnectivityLeavesTheThreadItsOwnConnection() throws Exception {
        Hashtable config = new Hashtable();
        config.put(ConnectionSource.DRIVER, "org.apache.derby.jdbc.EmbeddedDriver");
        config.put(ConnectionSource.DATABASE_URL, "jdbc:derby:memory:pool;create=true");
        ConnectionSource source = RDBConnectionSource.getConnectionSource("checked", config);
        // the thread holds a connection before the check, so the check has to work around a
        // connection already in use
        PConnection held = source.getConnection();

        assertTrue(ConnectionSource.checkConnectivity("checked"));
        // the thread's own entry in inUse has to survive the check
        assertTrue(source.inUse.containsKey(Thread.currentThread()));
        assertFalse(source.free.contains(held));
        // closed at the end so the held connection does not stay in use for later tests
        held.close();
    }

    @Test
    void theTraceOfANewSourceLeavesOutThePassword() throws Exception {
        Hashtable config = new Hashtable();
        config.put(ConnectionSource.DRIVER, "org.apache.derby.jdbc.EmbeddedDriver");
        config.put(ConnectionSource.DATABASE_URL, "jdbc:derby:memory:pool;create=true");
        config.put(ConnectionSource.PASSWORD, "pool-pw");
        TraceLogger trace = new TraceLogger("pool");
        trace.setLogging(true);
        trace.addHandler(new ConsoleHandler());
        // the trace logger is set for ConnectionSource as a whole, so every source created from
        // here on logs to it
        ConnectionSource.setTraceLogger(trace);
        try {
            String out = StdOut.capture(() -> RDBConnectionSource.getConnectionSource("traced", config));
            assertTrue(out.contains("getConnectionSource"), out);
            // the password given in the configuration must not reach the trace, even though the
            // call is traced
            assertFalse(out.contains("pool-pw"), out);
        } finally {
            // reset even when an assertion fails, so later tests do not trace to the console
            ConnectionSource.resetTraceLogger();
        }
    }
}
