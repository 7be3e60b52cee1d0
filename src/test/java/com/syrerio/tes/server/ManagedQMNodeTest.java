package com.syrerio.tes.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.syrerio.tes.mqseries.QueueFactoryImpl;
import com.syrerio.tes.server.mqseries.ManagedQMNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.jms.QueueReceiver;
import javax.jms.TextMessage;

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
    @TempDir
    static Path data;

    static BrokerService broker;

    @BeforeAll
    static void startBroker() throws Exception
    {
        boolean free;
        try (ServerSocket s = new ServerSocket(ManagedQMNode.DEFAULT_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
            free = true;
        }
        catch (Exception e) {
            free = false;
        }
        assumeTrue(free, "127.0.0.1:1414 is in use");
        broker = com.ibm.mq.server.QueueManagerServer.start(ManagedQMNode.DEFAULT_PORT, data.toFile());
    }

    @AfterAll
    static void stopBroker() throws Exception
    {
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

    /** recreateQueue drops the queue that stands under the name, so the first message received is the new one */
    @Test
    void recreatedQueueHoldsNoneOfTheOldMessages() throws Exception
    {
        tes("", "setup", "127.0.0.1");
        QueueFactoryImpl factory = new QueueFactoryImpl("127.0.0.1", null, null);
        try {
            factory.createSender("TES.RECREATED.QUEUE", null).send(factory.createTextMessage("old"));
            factory.recreateQueue("TES.RECREATED.QUEUE");
            factory.createSender("TES.RECREATED.QUEUE", null).send(factory.createTextMessage("new"));
            QueueReceiver receiver = factory.createReceiver("TES.RECREATED.QUEUE", null, null);
            assertEquals("new", ((TextMessage) receiver.receive(60000)).getText());
        }
        finally {
            factory.close();
        }
    }

    static volatile boolean dead;

    /**
     * A queue manager reached through a relay that dies without closing its connections: the next
     * call on a connection, the disconnect of a ping, is refused with a reset, and no new
     * connection is accepted
     */
    @Test
    void pingReportsADeadQueueManagerUnreachable() throws Exception
    {
        List<Socket> toBroker = new Vector<>();
        ServerSocket relay = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = relay.accept();
                    Socket server = new Socket("127.0.0.1", ManagedQMNode.DEFAULT_PORT);
                    toBroker.add(server);
                    relay(client, server, true);
                    relay(server, client, false);
                }
            }
            catch (IOException e) {
            }
        });
        accept.setDaemon(true);
        accept.start();
        ManagedQMNode node = new ManagedQMNode("127.0.0.1", relay.getLocalPort());
        assertTrue(node.pingQueueManager());
        dead = true;
        relay.close();
        for (Socket s : toBroker)
            s.close();
        assertFalse(node.pingQueueManager());
    }

    /** Copies from one socket to the other until the relay dies; then a client's next bytes get a reset */
    static void relay(Socket from, Socket to, boolean fromClient)
    {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                InputStream in = from.getInputStream();
                for (int n; (n = in.read(buffer)) > 0 && !dead; )
                    to.getOutputStream().write(buffer, 0, n);
                if (dead && fromClient) {
                    from.setSoLinger(true, 0);
                    from.close();
                }
            }
            catch (IOException e) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static String tes(String input, String... args) throws Exception
    {
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        cmd[3] = ManagedQMNode.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        // the output goes to a file, so a run that does not end fails with what it printed
        File out = data.resolve("tes-" + args[0] + ".out").toFile();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        try (OutputStream in = p.getOutputStream()) {
            // a monitor is stopped as a user would stop it, once it has polled its queue managers
            if (args[0].equals("monitor"))
                Thread.sleep(5000);
            in.write(input.getBytes());
        }
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        if (!ended)
            p.destroyForcibly().waitFor();
        String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(ended, () -> "tes " + String.join(" ", args) + " did not end: "
            + text.substring(Math.max(0, text.length() - 4000)));
        return text;
    }
}
