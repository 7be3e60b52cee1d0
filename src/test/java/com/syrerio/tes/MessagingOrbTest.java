package com.syrerio.tes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrerio.core.cli.Wcmd;
import com.syrerio.core.directory.spi.DirEventMessage;
import com.syrerio.core.ns.IDNSInstall;
import com.syrerio.core.orb.Launch;
import com.syrerio.core.orb.OrbStartTest;
import com.syrerio.util.GetOpt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.jms.ObjectMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example ORB (orb/ copied to a temporary directory, on free loopback ports) with its
 * messaging components: the QueueManager broker, MessagingService, MetaTes and MSManager. A
 * directory change made through Wcmd reaches a TES subscriber of this test; the directory's own
 * listener is subscribed; MSManager shows its queue manager connected.
 */
class MessagingOrbTest
{
    @TempDir
    static Path base;

    static String classPath;
    static int orbPort, cliPort, brokerPort;
    static Process orb;
    static final StringBuffer orbOut = new StringBuffer();

    @BeforeAll
    static void startOrb() throws Exception
    {
        classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        orbPort = freePort();
        cliPort = freePort();
        brokerPort = freePort();
        Path example = new File("orb").getCanonicalFile().toPath();
        try (Stream<Path> files = Files.walk(example)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = base.resolve(example.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(to);
                else
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        replace("cfg/.orbdefaults/com/syrerio/core/orb/prefs.properties", "port=9990", "port=" + orbPort);
        replace("cfg/.orbdefaults/com/syrerio/core/cli/prefs.properties", "unixPort=9991", "unixPort=" + cliPort);
        replace("cfg/.orbdefaults/com/syrerio/tes/prefs.properties", "127.0.0.1:1414", "127.0.0.1:" + brokerPort);
        replace("cfg/.orbdefaults/com/syrerio/core/directory/dirservice/prefs.properties", "//127.0.0.1:9990", "//127.0.0.1:" + orbPort);
        OrbStartTest.setAdminPassword(base);
        assertTrue(base.resolve("private").toFile().mkdirs());
        assertTrue(run("-cp", classPath, IDNSInstall.class.getName(), base.resolve("private").toString()).contains("Orb Id: "));
        // the launcher alone on its class path: it loads the ORB through its own class loader
        Path launch = base.resolve("launch");
        for (Class c : new Class[] { Launch.class, GetOpt.class }) {
            File dir = new File(c.getResource(c.getSimpleName() + ".class").toURI()).getParentFile();
            Path to = launch.resolve(c.getPackage().getName().replace('.', '/'));
            Files.createDirectories(to);
            for (File f : dir.listFiles())
                if (f.getName().matches("(Launch|CacheClassLoader|Version|GetOpt|LongOpt)[$.].*"))
                    Files.copy(f.toPath(), to.resolve(f.getName()));
        }
        orb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dorb.baseDir=" + base,
            "-Djava.security.policy==" + base.resolve("java.policy"), "-Dorb.class.path.override=" + classPath, "-cp", base.resolve("launch").toString(), Launch.class.getName())
            .directory(base.toFile()).redirectErrorStream(true).start();
        Thread drain = new Thread(() -> {
            try (InputStream in = orb.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0;)
                    orbOut.append(new String(b, 0, n));
            }
            catch (Exception e) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        for (int i = 0; i < 600 && orbOut.indexOf("FNGCP0082I") < 0 && orb.isAlive(); i++)
            Thread.sleep(100);
    }

    @AfterAll
    static void stopOrb() throws Exception
    {
        if (orb != null) {
            wcmd("orb", "shutdown");
            orb.waitFor(60, TimeUnit.SECONDS);
            orb.destroyForcibly();
        }
    }

    @Test
    void directoryChangeReachesSubscriber() throws Exception
    {
        assertTrue(wcmd("dir", "showlisteners").contains("InfoService$InfoDirectoryListener"), orbOut.toString());
        // the example ORB keeps its own "/" directory: its events go under the name of that provider
        String topic = "dirservice." + Integer.toHexString(("//127.0.0.1:" + orbPort).hashCode());
        Factory factory = FactoryFactory.createFactory(FactoryFactory.MQSERIES, "127.0.0.1:" + brokerPort);
        BlockingQueue events = new LinkedBlockingQueue();
        factory.createSubscriber(DirEventMessage.class.getName(), topic, null, "target LIKE 'tested%'", m -> {
            try {
                events.add(((ObjectMessage) m).getObject());
            }
            catch (Exception e) {
                events.add(e);
            }
        });
        wcmd("dir", "mkdir", "/tested");
        Object event = events.poll(20, TimeUnit.SECONDS);
        assertTrue(event instanceof DirEventMessage, orbOut.toString());
        assertEquals("tested", ((DirEventMessage) event).getTarget().toString());
        ((BaseFactory) factory).close();
        assertTrue(orbOut.indexOf("FNGDR3012E") < 0, orbOut.toString());
    }

    @Test
    void messagingServicesRunInTheOrb() throws Exception
    {
        String metaTes = wcmd("accessmgr", "getService", "-sMetaTes");
        assertTrue(metaTes.contains("MetaTes version"), metaTes);
        String status = "";
        for (int i = 0; i < 60 && !status.contains("[connected]"); i++) {
            Thread.sleep(500);
            status = wcmd("MSManager", "status");
        }
        assertTrue(status.contains("127.0.0.1[connected]"), status);
    }

    static String wcmd(String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(Arrays.asList("-DuseUnixSockets=true", "-DlocalCli.port=" + cliPort,
            "-cp", classPath, Wcmd.class.getName(), "-u", "admin", "-p", OrbStartTest.ADMIN_PASSWORD));
        cmd.addAll(Arrays.asList(args));
        return run(cmd.toArray(new String[0]));
    }

    static String run(String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(Arrays.asList(args));
        cmd.add(0, new File(System.getProperty("java.home"), "bin/java").getPath());
        Process p = new ProcessBuilder(cmd).directory(base.toFile()).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out.toString("UTF-8");
    }

    static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    static void replace(String file, String from, String to) throws Exception
    {
        Path p = base.resolve(file);
        String s = new String(Files.readAllBytes(p), "UTF-8");
        assertTrue(s.contains(from), file);
        Files.write(p, s.replace(from, to).getBytes("UTF-8"));
    }
}
