package com.syrerio.core.orb;

import static com.syrerio.core.orb.OrbStartTest.wcmd;
import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.console.tes.MetaTesBundle;
import com.syrerio.core.directory.spi.DirEventMessage;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.ObjectMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The messaging components of the example ORB that OrbStartTest starts (keeping its own "/" directory): the
 * QueueManager broker, MessagingService, MetaTes and MSManager. A directory change made through Wcmd reaches a
 * TES subscriber of this test and the directory's own listener; MetaTes shows the directory's publisher and that
 * listener with their message counts, as the console's TES screen reads them; MSManager shows its queue manager
 * connected.
 */
class MessagingOrbTest {

    @TempDir
    static Path dir;

    /** host:port of the ORB's broker */
    static String broker;

    @BeforeAll
    static void startOrb() throws Exception {
        OrbStartTest.base = dir;
        OrbStartTest.startOrb(false);
        Properties tes = new Properties();
        // The broker's address is the one the ORB's TES defaults give.
        try (InputStream in = new FileInputStream(dir.resolve("cfg/.orbdefaults/com/syrerio/tes/prefs.properties").toFile())) {
            tes.load(in);
        }
        broker = tes.getProperty("servers");
    }

    @AfterAll
    static void stopOrb() throws Exception {
        OrbStartTest.stopOrb();
    }

    @Test
    void directoryChangeReachesSubscribersAndMetaTesCountsIt() throws Exception {
        // InfoService's listener must be registered before the change, or its count stays at zero.
        assertTrue(wcmd("dir", "showlisteners").out.contains("InfoService$InfoDirectoryListener"), OrbStartTest.orbOut.toString());
        // the example ORB keeps its own "/" directory: its events go under the name of that provider
        String topic = "dirservice." + Integer.toHexString(("//127.0.0.1:" + OrbStartTest.orbPort).hashCode());
        Factory factory = FactoryFactory.createFactory(FactoryFactory.MQSERIES, broker);
        try {
            BlockingQueue events = new LinkedBlockingQueue();
            // The selector lets in only events for the target made below, not other directory
            // changes.
            factory.createSubscriber(DirEventMessage.class.getName(), topic, null, "target LIKE '\ttested%'", m -> {
                try {
                    events.add(((ObjectMessage) m).getObject());
                }
                catch (Exception e) {
                    // A failure is queued too, so it fails the instanceof check rather than a
                    // silent timeout.
                    events.add(e);
                }
            });
            wcmd("dir", "mkdir", "/tested");
            // Waits up to 20 seconds; a timeout gives null and fails.
            Object event = events.poll(20, TimeUnit.SECONDS);
            assertTrue(event instanceof DirEventMessage, OrbStartTest.orbOut.toString());
            assertEquals("/tested", ((DirEventMessage) event).getTarget().toString());
        }
        finally {
            ((BaseFactory) factory).close();
        }
        assertTrue(OrbStartTest.orbOut.indexOf("FNGDR3012E") < 0, OrbStartTest.orbOut.toString());

        // Registering MetaTesBundle adds the "metates" subcommand.
        assertEquals(0, wcmd("config", "put", "/com/syrerio/core/cli/bundles", "metates=" + MetaTesBundle.class.getName()).rc);
        String listed = wcmd("metates", "list").out;
        // the directory's publisher and InfoService's listener, with the change among their messages
        assertTrue(listed.contains("publisher " + DirEventMessage.class.getName() + " "), listed);
        // A count starting with 1-9 means the listener received at least one message.
        assertTrue(listed.matches("(?s).*subscriber " + DirEventMessage.class.getName() + " [1-9].*"), listed);
    }

    @Test
    void msManagerShowsItsQueueManagerConnected() throws Exception {
        String status = "";
        // Up to 60 tries, 500 ms apart, for the queue manager to connect.
        for (int i = 0; i < 60 && !status.contains("[connected]"); i++) {
            Thread.sleep(500);
            status = wcmd("MSManager", "status").out;
        }
        assertTrue(status.contains("127.0.0.1[connected]"), status);
    }
}
