package com.syrerio.tes.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.syrerio.tes.mqseries.QueueFactoryImpl;
import com.syrerio.tes.server.mqseries.ManagedQMNode;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * tes.sh (ManagedQMNode setup, fix and monitor) and QueueFactory.checkQueue against a broker on
 * 127.0.0.1:1414, the port both always use; the tests run only where that port is free.
 */
class ManagedQMNodeTest
{
    /**
     * one temporary directory for all tests: the broker's data and the output of every tes run
     */
    @TempDir
    static Path data;

    static BrokerService broker;

    @BeforeAll
    static void startBroker() throws Exception
    {
        boolean free;
        // binding the fixed port is the test of whether it is free
        try (ServerSocket s = new ServerSocket(ManagedQMNode.DEFAULT_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
            free = true;
        }
        catch (Exception e) {
            free = false;
        }
        // an assumption, so a busy port skips the tests instead of failing them
        assumeTrue(free, "127.0.0.1:1414 is in use");
        broker = com.ibm.mq.server.QueueManagerServer.start(ManagedQMNode.DEFAULT_PORT, data.toFile());
    }

    @AfterAll
    static void stopBroker() throws Exception
    {
        // null when the tests were skipped because the port was in use
        if (broker != null)
            broker.stop();
    }

    @Test
    void setupFixAndMonitor() throws Exception
    {
        assertTrue(tes("", "setup", "127.0.0.1").contains("Installation complete"));
        assertTrue(tes("", "fix", "127.0.0.1").contains("Queue manager queues cleaned successfully: QM_127.0.0.1"));
        String monitor = tes("exit\n", "monitor", "127.0.0.1");
        assertTrue(monitor.contains("Starting monitor") && !monitor.contains("An error occurred"), monitor);
    }

    @Test
    void checkQueueAnswersFromTheBroker() throws Exception
    {
        // run again because the tests may run in either order; checkQueue needs the queues that
        // setup makes
        tes("", "setup", "127.0.0.1");
        QueueFactoryImpl factory = new QueueFactoryImpl("127.0.0.1", null, null);
        try {
            assertTrue(factory.checkQueue("TES.REPLY.QUEUE"));
            assertFalse(factory.checkQueue("NO.SUCH.QUEUE"));
        }
        finally {
            factory.close();
        }
    }

    static String tes(String input, String... args) throws Exception
    {
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        // under Maven surefire this property holds the test class path; elsewhere the JVM's own
        // class path is used
        cmd[2] = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        cmd[3] = ManagedQMNode.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        // the output goes to a file, so a run that does not end fails with what it printed
        File out = data.resolve("tes-" + args[0] + ".out").toFile();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        // closing the child's stdin after writing the input gives it end of input
        try (OutputStream in = p.getOutputStream()) {
            // a monitor is stopped as a user would stop it, once it has polled its queue managers
            if (args[0].equals("monitor"))
                Thread.sleep(5000);
            in.write(input.getBytes());
        }
        // a run is given 120 seconds; one that has not ended by then is killed and waited for
        // before its output is read
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        if (!ended)
            p.destroyForcibly().waitFor();
        String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(ended, () -> "tes " + String.join(" ", args) + " did not end: "
            + text.substring(Math.max(0, text.length() - 4000)));
        return text;
    }
}
