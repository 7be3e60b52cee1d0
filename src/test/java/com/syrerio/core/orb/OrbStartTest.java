/*
 * Integration tests that copy the example base directory orb/ into a JUnit temporary directory,
 * rewrite its preference files onto free loopback ports, put an admin password into its security
 * definitions and create a keyring with IDNSInstall before the ORB starts in a child JVM. The
 * one-time setup fills static fields that every helper reads: the class path, the ports, the
 * launcher directory, the process and its collected output. Most tests run Wcmd in yet another JVM
 * through wcmdAs and run, then check its exit code and merged output. Others call the ORB's
 * services straight from this JVM, which runs Voyager as the ORB's directory provider. Tests that
 * launch a second base of their own must also shut it down themselves.
 */
package com.syrerio.core.orb;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.distman.voyagerx.security.ssl.SslTransport;
import com.objectspace.lib.xurl.XURL;
import com.objectspace.voyager.Namespace;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.RuntimeRemoteException;
import com.objectspace.voyager.Voyager;
import com.syrerio.core.cli.Wcmd;
import com.syrerio.core.component.policy.NetPolicy;
import com.syrerio.core.component.policy.NetPolicyCli;
import com.syrerio.core.configuration.OrbMetadataPreferences;
import com.syrerio.core.configuration.OrbResourceHandler;
import com.syrerio.core.directory.PersistentDirContext;
import com.syrerio.core.ns.BootPrintNSInstall;
import com.syrerio.core.ds.persistence.SPDatabaseBundle;
import com.syrerio.core.ex.ExAssertion;
import com.syrerio.core.ex.ExException;
import com.syrerio.core.ex.ExNotFound;
import com.syrerio.core.ns.ClientOrb;
import com.syrerio.core.ns.IDNSInstall;
import com.syrerio.core.ns.IRegistrationAuthority;
import com.syrerio.core.ns.LocalOrbVault;
import com.syrerio.core.ns.MAC;
import com.syrerio.core.ns.NetworkSecurityException;
import com.syrerio.core.oid.Oid;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.FileDataStore;
import com.syrerio.util.GetOpt;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example base directory orb/ copied to a temporary directory, on free loopback ports, with a keyring made by
 * IDNSInstall; Launch starts the ORB in a child JVM (only the launcher classes on its class path, the ORB loaded
 * by CacheClassLoader) and Wcmd runs commands against it; remote calls reach it over the tree's tcp transport. A
 * second copy runs in SSL mode, with keyrings of two installations for its clients.
 */
public class OrbStartTest {

    /**
     * JUnit sets this one temporary directory before startOrb runs; startIn replaces it, and run
     * uses it as the working directory of every child JVM it starts.
     */
    @TempDir
    static Path base;

    /**
     * Test class path handed to every child JVM; the surefire property is used when set, otherwise
     * this JVM's own class path.
     */
    static String classPath;
    /**
     * Holds only the launcher classes that copyClasses puts there; it must be set before
     * copyClasses and launch read it.
     */
    static File launchDir;
    /**
     * orbPort is the ORB's Voyager port, and cliPort is the local command port that each Wcmd
     * process is pointed at with -DlocalCli.port.
     */
    static int orbPort, cliPort;
    /**
     * Stays null until launch returns, so stopOrb does nothing when setup failed before the ORB
     * was started.
     */
    static Process orb;
    static PersistentDirContext providedSlash;
    /**
     * A StringBuffer because the drain thread in launch appends to it while test threads search it
     * with indexOf.
     */
    static final StringBuffer orbOut = new StringBuffer();

    @BeforeAll
    static void startOrb() throws Exception {
        // The JUnit entry point always starts with this JVM acting as the directory provider.
        startOrb(true);
    }

    /** orb/ prepared in base and started; with provider, this JVM provides its "/" and "//" directories */
    static void startOrb(boolean provider) throws Exception {
        // Read first because prepareBase runs IDNSInstall with it.
        classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Each port comes from freePort, which binds port 0 on loopback and closes the socket
        // again, so the ports are free at this moment but not reserved.
        orbPort = freePort();
        cliPort = freePort();
        prepareBase(base, orbPort, cliPort);
        // Appends one more line to the command bundles list so that "wcmd azntest" runs AznTests
        // inside the ORB; appending keeps the bundles the example already declares.
        Files.write(base.resolve("cfg/.orbdefaults/com/syrerio/core/cli/bundles/prefs.properties"),
            ("azntest=" + AznTests.class.getName() + "\n").getBytes("UTF-8"), java.nio.file.StandardOpenOption.APPEND);
        // the trace of the tree's tcp transport goes to <base>/trace.log
        Path trace = base.resolve("cfg/.orbdefaults/com/syrerio/util/logging/trace/orb/tcpTransport");
        Files.createDirectories(trace);
        // isLogging=true switches that trace on, and remoteCallsTravelOverTheTreesTcpTransport
        // later reads the accepted connection from trace.log.
        Files.write(trace.resolve("prefs.properties"), "isLogging=true\n".getBytes("UTF-8"));
        // this JVM provides the ORB's directories, after a provider that does not answer
        if (provider) {
            // Port of this JVM's own Voyager server, which answers the ORB's directory calls.
            int providerPort = freePort();
            // A value that begins with "=" gives the same "==" form as on the command line, so
            // only base/java.policy is used; refresh makes the current Policy read it again.
            System.setProperty("java.security.policy", "=" + base.resolve("java.policy"));
            Policy.getPolicy().refresh();                // answering ORB calls, as an ORB does
            Voyager.startup("//127.0.0.1:" + providerPort);
            // Kept in a field so tests can reach the same "/" context this JVM serves; both
            // contexts store their entries in files under base.
            providedSlash = new PersistentDirContext(base.resolve("provided-slash.dir").toFile());
            Namespace.bind("dirservice/slash", Proxy.of(providedSlash));
            Namespace.bind("dirservice/doubleslash", Proxy.of(new PersistentDirContext(base.resolve("provided-2.dir").toFile())));
            // The ORB's own address in the provider list becomes two entries separated by ";":
            // first a port released by freePort that nothing listens on, then this JVM. The ORB
            // therefore has to skip a provider that does not answer before it reaches this one.
            replace(base, "cfg/.orbdefaults/com/syrerio/core/directory/dirservice/prefs.properties", "//127.0.0.1:" + orbPort,
                "//127.0.0.1:" + freePort() + ";//127.0.0.1:" + providerPort);
        }

        // the launcher alone on the class path, as launch.jar holds it
        launchDir = base.resolve("launch").toFile();
        // copyClasses needs launchDir, so that field is set first; the three names pick Launch,
        // CacheClassLoader and Version together with their inner classes from Launch's package.
        copyClasses(Launch.class, "Launch", "CacheClassLoader", "Version");
        // GetOpt and LongOpt come from GetOpt's own package, which is why this is a separate call.
        copyClasses(GetOpt.class, "GetOpt", "LongOpt");

        // launch does not fail if startup times out; the tests look for the startup markers in
        // orbOut themselves.
        orb = launch(base, orbOut);
    }

    /** Starts the example ORB in dir/orb for another test class of this package. */
    static void startIn(Path dir) throws Exception {
        // base has to point at dir/orb before startOrb, because prepareBase copies the example
        // into base; the JUnit entry point then starts the ORB with this JVM as provider.
        base = dir.resolve("orb");
        startOrb();
        // Needed here because launch returns after 60 seconds or when the process exits, whether
        // or not the ORB has finished starting.
        assertTrue(orbOut.indexOf("FNGCP0082I") >= 0, orbOut.toString());
    }

    /** orb/ copied to dir, on the given ports, with a keyring made by IDNSInstall (and, from the same CA, in keyrings). */
    static void prepareBase(Path dir, int port, int cli, File... keyrings) throws Exception {
        // The copy comes first so that every replace below finds its file.
        copyExample(dir);
        // Each replace asserts that the old text is there, so a change to the example fails here
        // instead of letting the ORB start on its default port 9990.
        replace(dir, "cfg/.orbdefaults/com/syrerio/core/orb/prefs.properties", "port=9990", "port=" + port);
        replace(dir, "cfg/.orbdefaults/com/syrerio/core/directory/dirservice/prefs.properties", "//127.0.0.1:9990", "//127.0.0.1:" + port);
        replace(dir, "cfg/.orbdefaults/com/syrerio/core/serviceManager/prefs.properties", "//127.0.0.1:9990", "//127.0.0.1:" + port);
        // Only the command port changes here; wcmdAs later sends -DlocalCli.port with the same
        // value.
        replace(dir, "cfg/.orbdefaults/com/syrerio/core/cli/prefs.properties", "unixPort=9991", "unixPort=" + cli);
        // This address is moved to a fresh loopback port in the same way as the ORB's own ports.
        replace(dir, "cfg/.orbdefaults/com/syrerio/tes/prefs.properties", "127.0.0.1:1414", "127.0.0.1:" + freePort());
        // Must run before the ORB first starts, because it deletes the tmd directory so that it is
        // built again from the changed definitions.
        setAdminPassword(dir);

        File keys = dir.resolve("private").toFile();
        // mkdirs returns false if private already exists, so each base can be prepared only once.
        assertTrue(keys.mkdirs());
        // IDNSInstall takes the key directory first, then any extra keyring directories, which the
        // SSL test uses for clients of the same installation.
        List<String> cmd = new ArrayList<>(Arrays.asList("-cp", classPath, IDNSInstall.class.getName(), keys.getPath()));
        for (File k : keyrings)
            cmd.add(k.getPath());
        Result id = run(cmd);
        // The assertion message shows the whole output if the installer prints no ORB id beginning
        // with "3.".
        assertTrue(id.out.contains("Orb Id: 3."), id.out);
        assertTrue(new File(keys, "LocalOrbVault.keyring").isFile());
    }

    /** Starts the ORB of base dir, its output collected in out, and waits until it has started. */
    static Process launch(Path dir, StringBuffer out) throws Exception {
        // The child gets the base directory, a policy ("==" so only that file applies), the test
        // class path as orb.class.path.override and only launchDir on -cp; it runs in dir with
        // stderr merged into stdout.
        Process p = new ProcessBuilder(javaCmd(), "-Dorb.baseDir=" + dir, "-Djava.security.policy==" + dir.resolve("java.policy"),
            "-Dorb.class.path.override=" + classPath, "-cp", launchDir.getPath(), Launch.class.getName())
            .directory(dir.toFile()).redirectErrorStream(true).start();
        // One reader over the merged output, shared with the drain thread.
        final BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // Reads the pipe continuously so that the child never blocks on a full output buffer, and
        // appends each line with '\n' so that tests can search the output for whole lines.
        Thread drain = new Thread(() -> {
            try {
                for (String l; (l = r.readLine()) != null;)
                    out.append(l).append('\n');
            } catch (IOException e) {
            }
        });
        // A daemon thread so that it never keeps the test JVM alive after an ORB has been killed.
        drain.setDaemon(true);
        drain.start();
        // Checks every 100 ms, at most 600 times, which is about 60 seconds; it stops early when
        // the startup message appears or the process dies.
        for (int i = 0; i < 600 && out.indexOf("FNGCP0082I") < 0 && p.isAlive(); i++)
            Thread.sleep(100);
        return p;
    }

    @AfterAll
    static void stopOrb() throws Exception {
        // Nothing to stop when setup failed before the launch.
        if (orb == null)
            return;
        try {
            // Shutdown goes through the command interface, so it must answer with exit code 0, and
            // the process must exit within 60 seconds.
            assertEquals(0, wcmd("orb", "shutdown").rc);
            assertTrue(orb.waitFor(60, TimeUnit.SECONDS), "ORB still running:\n" + orbOut);
        } finally {
            // The finally block runs even when the assertions fail, so the ORB is killed if it is
            // still running, and then this JVM's Voyager provider is stopped.
            orb.destroyForcibly();
            Voyager.shutdown();
        }
    }

    @Test
    void orbReachesTerminalState() {
        // Checks four things in the collected output: the listen port, the last state transition,
        // the completion message, and no failed reconnect text.
        assertTrue(orbOut.indexOf("started on port " + orbPort) >= 0, orbOut.toString());
        assertTrue(orbOut.indexOf("ORB transition from state 6 to state 7.") >= 0, orbOut.toString());
        assertTrue(orbOut.indexOf("FNGCP0082I Orb startup complete.") >= 0, orbOut.toString());
        assertTrue(orbOut.indexOf("RECONNECT_LSM_TO_DSM_FAILED") < 0, orbOut.toString());
    }

    @Test
    void wcmdRunsOrbInfoAndConfigCommands() throws Exception {
        Result version = wcmd("orb", "version");
        assertEquals(0, version.rc, version.out);
        // The version output must be exactly the product name, a tab and 5.1.6.
        assertEquals("orb:\t5.1.6", version.out.trim());
        // A wrong password must give exit code 3, which separates authentication failure from the
        // exit code 2 that an unknown bundle gives.
        assertEquals(3, wcmdAs(cliPort, "admin", "wrong", "orb", "version").rc);

        Result name = wcmd("info", "getOrbName");
        assertEquals(0, name.rc, name.out);
        assertEquals("exampleorb", name.out.trim());
        Result orbs = wcmd("info", "getOrbs");
        // getOrbs prints one path per line, and one of those lines must end with /Orb/ followed by
        // the name returned above.
        assertTrue(lines(orbs.out).stream().anyMatch(l -> l.endsWith("/Orb/" + name.out.trim())), orbs.out);

        Result port = wcmd("config", "get", "/com/syrerio/core/orb", "port");
        assertEquals(0, port.rc, port.out);
        // config get prints a header line for the node and then key=value; lines drops empty lines
        // so the comparison is exact.
        assertEquals(Arrays.asList("Node /com/syrerio/core/orb:", "port=" + orbPort), lines(port.out));
    }

    /**
     * the ORB keeps its "/" directory at the first provider that answers (here this JVM), where InfoService finds ORBs
     * by their attributes, in the store's file, which DirService reads back when it starts
     */
    @Test
    void directoryLivesAtTheConfiguredProvider() throws Exception {
        // An attribute filter as the third argument limits the result, and a name that no ORB has
        // must give empty output.
        String orbs = wcmd("info", "getOrbs", "name=exampleorb").out.trim();
        assertTrue(orbs.endsWith("/Orb/exampleorb"), orbs);
        assertEquals("", wcmd("info", "getOrbs", "name=nosuch").out.trim());
        // A second context opened on the same file only sees what the provider wrote there, which
        // shows that the ORB's registration reached the store file.
        DirContext reread = new PersistentDirContext(base.resolve("provided-slash.dir").toFile());
        // The first name bound at the root is used as the namespace under which the ORB entries
        // are.
        String namespace = reread.list("").next().getName();
        // The third argument of BasicAttributes makes the attribute IDs case-insensitive when
        // matching.
        assertTrue(reread.search(namespace + "/Orb", new BasicAttributes("name", "exampleorb", true)).hasMore(), namespace);
    }

    /** a subtree search finds the searched entry itself and names an entry two levels down by its own path */
    @Test
    void subtreeSearchNamesEachEntryByItsPath(@TempDir Path other) throws Exception {
        // The store lives in this test's own temporary directory, so nothing here touches the
        // ORB's directories.
        DirContext dir = new PersistentDirContext(other.resolve("search.dir").toFile());
        dir.createSubcontext("a", new BasicAttributes("kind", "x", true));
        // b has no attributes, so the filter below cannot match it; only a and a/b/c carry kind=x.
        dir.createSubcontext("a/b", null);
        dir.createSubcontext("a/b/c", new BasicAttributes("kind", "x", true));
        // Subtree scope with no count or time limit, all attributes, returned objects, and links
        // not followed.
        NamingEnumeration found = dir.search("a", "(kind=x)", new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, true, false));
        List<String> names = new ArrayList<>();
        while (found.hasMore()) {
            names.add(((SearchResult) found.next()).getNameInNamespace());
        }
        // The search base "a" appears as "/a" and the entry two levels down as "/a/b/c"; "/a/b" is
        // missing because it has no kind attribute.
        assertEquals(Arrays.asList("/a", "/a/b/c"), names);
    }

    /** a new ORB registers with the authorities the ORB runs as NetSecurityService, as a user who may install */
    @Test
    void newOrbRegistersWithTheOrbsAuthority(@TempDir Path other) throws Exception {
        // The arguments are the key directory, the new ORB name, the host and port of the existing
        // ORB, the user, the password and the Voyager startup class. The password is second to
        // last, and the set call below depends on that position.
        List<String> cmd = new ArrayList<>(Arrays.asList("-Dorb.baseDir=" + other, "-Djava.security.policy==" + base.resolve("java.policy"),
            "-cp", classPath, BootPrintNSInstall.class.getName(), other.resolve("private").toString(), "neworb", "127.0.0.1",
            String.valueOf(orbPort), "admin", "wrong", NoSSLVoyagerStartup.class.getName()));
        // The key directory must exist before the installer runs.
        assertTrue(other.resolve("private").toFile().mkdirs());
        Result refused = run(cmd);
        // The first run uses a wrong password and must be refused with that message code.
        assertTrue(refused.out.contains("FNGNS0014E"), refused.out);
        // Index size-2 is the password, because the startup class name is the last argument.
        cmd.set(cmd.size() - 2, ADMIN_PASSWORD);
        Result registered = run(cmd);
        // The second run of the same command, with the real password, must print a new ORB id.
        assertTrue(registered.out.contains("Orb ID: 3."), registered.out);
    }

    /** the components' authority issues a certificate only to a user who may install, as the ORBs' authority does */
    @Test
    void componentAuthorityChecksTheCredentials(@TempDir Path other) throws Exception {
        // The ORB's NetSecurityService is looked up over Voyager and used as a registration
        // authority from this JVM.
        IRegistrationAuthority ra = (IRegistrationAuthority) Namespace.lookup("//127.0.0.1:" + orbPort + "/NetSecurityService");
        // A new vault in temporary files supplies a certificate request that is not tied to any
        // existing keyring.
        byte[] request = new LocalOrbVault(other.resolve("v.keyring").toString(), other.resolve("v.sth").toString())
            .generateCertificateRequest();
        byte[] admin = "admin".getBytes("UTF-8");
        // The credentials are the user name bytes and a MAC of the request keyed with the
        // password; with a wrong password the call must throw NetworkSecurityException.
        assertThrows(NetworkSecurityException.class,
            () -> ra.issueNewCertificate(new byte[][] {admin, new MAC(request, "wrong".getBytes("UTF-8")).getHash()}, request));
        // The same request with a MAC keyed with the real password must return a certificate.
        assertNotNull(ra.issueNewCertificate(new byte[][] {admin, new MAC(request, ADMIN_PASSWORD.getBytes("UTF-8")).getHash()}, request));
    }

    @Test
    void orbShutdownPrintsItsUsage() throws Exception {
        Result usage = wcmd("orb", "shutdown", "-usage");
        assertEquals(0, usage.rc, usage.out);
        // The -usage option prints the usage text with exit code 0.
        assertTrue(usage.out.startsWith("Usage: wcmd orb shutdown|recyle"), usage.out);
    }

    @Test
    void configImportxmlImportsData() throws Exception {
        Path xml = base.resolve("import.xml");
        // A single node with a single entry, written under base so that the ORB process can read
        // it through the file URI below.
        Files.write(xml, "<configuration><node name=\"/test/imported\"><entry key=\"port\" value=\"7\"/></node></configuration>".getBytes("UTF-8"));
        Result r = wcmd("config", "importxml", xml.toUri().toString());
        assertEquals(0, r.rc, r.out);
        // Reading the node back through config get shows the imported value in the live
        // configuration.
        assertEquals(Arrays.asList("Node /test/imported:", "port=7"), lines(wcmd("config", "get", "/test/imported", "port").out));
    }

    /** on a fresh ORB the per bundle is registered and a backup finds the service directory (no database yet) */
    @Test
    void perBundleAnswersOnAFreshOrb(@TempDir Path aside) throws Exception {
        // a persistence directory of its own, as a fresh ORB has, whatever the other tests stored
        Path service = base.resolve(".ds_service_dir"), stored = aside.resolve("stored");
        // Any existing service directory is moved aside so that the backup below sees an empty
        // one.
        if (Files.exists(service))
            Files.move(service, stored);
        Files.createDirectories(service);
        try {
            // The help text must list the four per subcommands first.
            assertTrue(wcmd("per", "help").out.startsWith("Usage: per <backup|restore|delete|unlock>"));
            Result r = wcmd("per", "backup", "-db", "db1", "db1.bak");
            // With an empty service directory, a backup must report that the database key file is
            // missing.
            assertTrue(r.out.contains(".ds_service_dir/.ds_database_keys does not exist"), r.out);
        } finally {
            // The ORB's directory is restored only if there was one; the empty directory is first
            // moved to aside/fresh to make room. When nothing existed before, the empty directory
            // stays in place.
            if (Files.exists(stored)) {
                Files.move(service, aside.resolve("fresh"));
                Files.move(stored, service);
            }
        }
    }

    /** SPDatabase keeps an object by name in the ORB's persistence files, read back read-only; per backup saves it */
    @Test
    void databaseKeepsObjectsByNameAndPerBacksItUp() throws Exception {
        // Registers the database bundle under the name spdb in the bundles node; the next wcmd
        // call then uses it.
        assertEquals(0, wcmd("config", "put", "/com/syrerio/core/cli/bundles", "spdb=" + SPDatabaseBundle.class.getName()).rc);
        Result bound = wcmd("spdb", "bind", "db2", "greeting", "hello");
        // Expects exactly these two non-empty output lines in this order.
        assertEquals(Arrays.asList("hello", "bind refused"), lines(bound.out), bound.out);
        Result backup = wcmd("per", "backup", "-db", "db2", "db2.bak");
        // The backup of db2 must succeed now that the bind above has created that database.
        assertEquals(0, backup.rc, backup.out);
    }

    /** the log bundle reaches the distributed log manager; its settings need logRead/logConfigure, which the admin holds */
    @Test
    void logBundleListsLoggersAndChecksItsRights() throws Exception {
        Result ls = wcmd("log", "ls");
        assertEquals(0, ls.rc, ls.out);
        // ls lists the message logger under its bracketed name and gives a total count line.
        assertTrue(ls.out.contains("MessageLogger[orb.msgLogger]\n"), ls.out);
        assertTrue(ls.out.contains("The number of Message Loggers on this orb is "), ls.out);
        assertEquals(0, wcmd("log", "message", "-g", "demo", "-set", "isLogging=true").rc);
        // A value set through -set must come back from -get in the form "name: value".
        assertEquals("isLogging: true", wcmd("log", "message", "-g", "demo", "-get", "isLogging").out.trim());
        // Passing a null user leaves out -u and -p altogether, so the command runs without
        // credentials and must fail with a logging error code.
        Result anonymous = wcmdAs(cliPort, null, null, "log", "message", "-g", "demo", "-get", "isLogging");
        assertTrue(anonymous.out.startsWith("FNGLG0002E"), anonymous.out);
    }

    @Test
    void wcmdUnknownBundleNodeOrServiceFails() throws Exception {
        // An unknown bundle gives exit code 2; an unknown configuration node and an unknown
        // service are only recognised by their message codes.
        assertEquals(2, wcmd("nosuchbundle", "list").rc);
        assertTrue(wcmd("config", "get", "/nosuch", "x").out.startsWith("FNGCF0017E"));
        assertTrue(wcmd("accessmgr", "getService", "-snosuch").out.contains("FNGSM0016E"));
    }

    /** the server's error text (here the usage of a call without a command) reaches wcmd's standard error, not its output */
    @Test
    void wcmdWritesServerErrorsToStandardError() throws Exception {
        // Only the credentials are passed and no command; stderr goes to base/wcmd.err while
        // stdout stays on a pipe that is read here.
        Process p = new ProcessBuilder(javaCmd(), "-DuseUnixSockets=true", "-DlocalCli.port=" + cliPort, "-cp", classPath,
            Wcmd.class.getName(), "-u", "admin", "-p", ADMIN_PASSWORD).directory(base.toFile())
            .redirectError(base.resolve("wcmd.err").toFile()).start();
        // stdout is read to its end before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals("", out.trim());
        // The usage text must be in the error file and nothing else may appear on standard output.
        assertTrue(new String(Files.readAllBytes(base.resolve("wcmd.err")), "UTF-8").startsWith("Usage: wcmd"));
    }

    /** a policy command that reports a rejected option changes no permission */
    @Test
    void policyCommandWithARejectedOptionChangesNothing() throws Exception {
        // Registers the policy bundle under the name policy, in the same way the spdb bundle is
        // registered.
        assertEquals(0, wcmd("config", "put", "/com/syrerio/core/cli/bundles", "policy=" + NetPolicyCli.class.getName()).rc);
        String url = "http://127.0.0.1/Rejected.jar";
        // The trailing -x is the option that is rejected; all other options name a complete file
        // permission.
        Result added = wcmd("policy", "addPerm", "-u", url, "-p", "java.io.FilePermission", "-t", "/tmp/x", "-a", "read", "-x");
        Result listed = wcmd("policy", "listPerm", url);
        assertFalse(listed.out.contains("FilePermission"), listed.out);
        // Exit code 1 is checked after listing, so the list above shows the permissions as the
        // failed command left them.
        assertEquals(1, added.rc, added.out);
    }

    /** a permission collection of the ORB's policy that is made read-only takes no more permissions */
    @Test
    void readOnlyPolicyPermissionsTakeNoMore() throws Exception {
        // The policy and the root property are saved so that the finally block can put this JVM
        // back in its earlier state.
        Policy saved = Policy.getPolicy();
        String root = System.getProperty(FileDataStore.ROOT_PROPERTY);
        // Pointed at the prepared cfg directory, where NetPolicy reads its settings.
        System.setProperty(FileDataStore.ROOT_PROPERTY, base.resolve("cfg").toString());  // NetPolicy reads its settings
        try {
            // Permissions for an unsigned code source at a URL that has no grant of its own.
            PermissionCollection granted = new NetPolicy().getPermissions(new CodeSource(new URL("http://127.0.0.1/Frozen.jar"), (Certificate[]) null));
            granted.setReadOnly();
            // After setReadOnly the PermissionCollection contract requires add to throw
            // SecurityException.
            assertThrows(SecurityException.class, () -> granted.add(new FilePermission("/tmp/x", "read")));
        } finally {
            Policy.setPolicy(saved);
            // A property that was not set before is cleared instead of being set to a null value.
            if (root == null)
                System.clearProperty(FileDataStore.ROOT_PROPERTY);
            else
                System.setProperty(FileDataStore.ROOT_PROPERTY, root);
        }
    }

    /** the ORB's exceptions keep their own default text whichever others of the family were loaded before */
    @Test
    void exceptionsKeepTheirOwnDefaultText() {
        // These two are built first so that their classes are loaded before ExException formats
        // its default text.
        new ExNotFound("x");
        new ExAssertion("y");
        // The formatted text must end with the class's own label followed by the message.
        assertTrue(new ExException("start").format().endsWith(" : Exception : start"));
    }

    /** A command bundle that runs AZNTestParser in the ORB, where the access manager and the security services are. */
    public static class AznTests implements com.syrerio.core.cli.ICliBundle {
        /**
         * Runs inside the ORB with the arguments that wcmd passed; the parser's collected message
         * text is written to the command's output, and 0 is returned whenever main returns
         * normally.
         */
        public int run(java.util.Locale l, String[] args, java.io.Reader in, java.io.Writer out, java.io.Writer err) throws Exception {
            com.syrerio.core.security.azn.data.AZNTestParser.main(args);
            out.write(com.syrerio.core.security.azn.data.AZNTestParser.getMessageStr());
            return 0;
        }
    }

    @Test
    void securityCommandsAndAuthorizationTestFilesRunInTheOrb() throws Exception {
        // The output indents each child one space, gives its name with a numeric prefix, and then
        // its type after a colon.
        Result children = wcmd("tmd", "listAllChildren", "-p", "root");  // root: the top of the security directory
        assertTrue(children.out.contains("\n 0-accounts: OU\n 01-admin: KERNELACCOUNT\n"), children.out);
        assertTrue(children.out.contains("\n 0-roles: OU\n 01-administrators: ROLE\n"), children.out);
        assertTrue(children.out.contains("\n 0-users: OU\n 01-admin: PERSON\n"), children.out);
        // Three tests under the admin account: one right that is expected to be granted, one
        // expected to be denied, and a request for the allowed rights out of "execute, delete".
        Files.write(base.resolve("azn.xml"), ("<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE aznTests PUBLIC \"-//TIVOLI/DTD TMF AZNTest 1.0//EN\" \"AZNTest.dtd\">\n<aznTests>\n"
            + "<testIsAuth><userEntry name=\"admin\" password=\"" + ADMIN_PASSWORD + "\"/>"
            + "<aznData testId=\"1\" rights=\"query &amp; read\" identity=\"system/services/Logging\" result=\"true\"/></testIsAuth>\n"
            + "<testIsAuth><userEntry name=\"admin\" password=\"" + ADMIN_PASSWORD + "\"/>"
            + "<aznData testId=\"2\" rights=\"delete\" identity=\"system/services/security/wcmds\" result=\"false\"/></testIsAuth>\n"
            + "<testGetAllowedRights1><userEntry name=\"admin\" password=\"" + ADMIN_PASSWORD + "\"/>"
            + "<aznRightData1 testId=\"3\" identity=\"system/services/security/wcmds\">execute, delete</aznRightData1></testGetAllowedRights1>\n"
            + "</aznTests>\n").getBytes("UTF-8"));
        // The base directory and the file name are the arguments that AznTests hands to the parser
        // inside the ORB.
        Result azn = wcmd("azntest", "run", base.toString(), "azn.xml");
        assertTrue(azn.out.contains("isAuthorized()(Expected:true): true"), azn.out);
        assertTrue(azn.out.contains("isAuthorized()(Expected:false): false"), azn.out);
        // Of the two rights asked for, only execute must be reported as allowed.
        assertTrue(azn.out.contains("getAllowedAccessRights():[execute]"), azn.out);
    }

    /** a malformed authorization test file fails its command only: the ORB goes on answering */
    @Test
    void malformedAuthorizationTestFileLeavesTheOrbRunning() throws Exception {
        // The file is cut off after two opening tags, so it is not well-formed XML.
        Files.write(base.resolve("bad-azn.xml"), "<aznTests><testIsAuth>".getBytes("UTF-8"));
        assertNotEquals(0, wcmd("azntest", "run", base.toString(), "bad-azn.xml").rc);
        // A version call after the failed command shows that the ORB still answers.
        assertEquals(0, wcmd("orb", "version").rc);
    }

    @Test
    void launchPrintsVersionAndNeedsBaseDir() throws Exception {
        // Launch is run with only the launcher directory on its class path; -v prints a snapshot
        // revision line and exits with 1.
        Result v = java(launchDir.getPath(), Launch.class.getName(), "-v");
        assertEquals(1, v.rc);
        assertTrue(v.out.startsWith("Snapshot 12 - $Revision:"), v.out);

        Result noBase = java(launchDir.getPath(), Launch.class.getName());
        assertEquals(1, noBase.rc);
        // Without -Dorb.baseDir, Launch exits with 1 and names the key it needs.
        assertTrue(noBase.out.contains("must define the key 'orb.baseDir'"), noBase.out);
    }

    @Test
    void remoteCallsTravelOverTheTreesTcpTransport() throws Exception {
        Proxy dir = (Proxy) Namespace.lookup("//127.0.0.1:" + orbPort + "/Directory");
        // The proxy must be remote, and its external form must use the tcp scheme on the ORB's
        // port.
        assertFalse(dir.isLocal());
        assertTrue(dir.toExternalForm().startsWith("tcp://127.0.0.1:" + orbPort + "/"), dir.toExternalForm());
        // A remote call forces a real connection, so the ORB's trace has to record that it
        // accepted one.
        dir.remoteHashCode();
        String trace = new String(Files.readAllBytes(base.resolve("trace.log")), "UTF-8");
        assertTrue(trace.contains("Server accepts new connection TcpConnection("), trace);
    }

    @Test
    void xurlWithoutAPortKeepsTheColonOfItsFile() {
        // With no port, the colon inside the path must stay in the file part and not be read as a
        // port separator.
        XURL url = XURL.acquireXURL("tcp://127.0.0.1/dir/a:b");
        assertEquals("127.0.0.1", url.getHost());
        // getFile returns the path without its leading slash.
        assertEquals("dir/a:b", url.getFile());
    }

    /** a comma escaped in a value of a distinguished name stays in that value */
    @Test
    void x500NameKeepsAnEscapedCommaInItsValue() {
        com.ibm.distman.voyagerx.security.ssl.X500Name name =
            new com.ibm.distman.voyagerx.security.ssl.X500Name("cn=Server, o=Acme\\, Inc., c=US");
        // The escaped comma stays inside the organization value, and toString gives back the
        // original text unchanged.
        assertEquals("Acme\\, Inc.", name.getComponent(4, 0));
        assertEquals("cn=Server, o=Acme\\, Inc., c=US", name.toString());
    }

    @Test
    void sslTransportListensOnTheAddressItIsGiven() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Port 0 lets the system pick a port, with a backlog of 1, bound to the given address;
        // try-with-resources closes the socket.
        try (ServerSocket socket = new SslTransport() {}.createServerSocket(0, 1, loopback)) {
            assertEquals(loopback, socket.getInetAddress());
        }
    }

    @Test
    void sslOrbAnswersTheClientsOfItsInstallationOnly(@TempDir Path ssl) throws Exception {
        // This ORB is separate from the shared one, with its own ports and its own base under the
        // test's temporary directory.
        int port = freePort(), cli = freePort();
        Path dir = ssl.resolve("orb");
        File same = ssl.resolve("client").toFile(), other = ssl.resolve("other").toFile();
        assertTrue(same.mkdirs() && other.mkdirs());
        // same gets a keyring from the same CA as the ORB, which is the client expected to be
        // accepted.
        prepareBase(dir, port, cli, same);
        // Switches this base's Voyager startup class from the non-SSL one to the SSL one.
        replace(dir, "cfg/.orbdefaults/com/syrerio/core/orb/prefs.properties",
            "voyagerStartupClass=com.syrerio.core.orb.NoSSLVoyagerStartup", "voyagerStartupClass=com.syrerio.core.orb.SSLVoyagerStartup");
        // other gets a keyring from its own separate IDNSInstall run, so its certificate comes
        // from another installation.
        assertTrue(run(Arrays.asList("-cp", classPath, IDNSInstall.class.getName(), other.getPath())).out.contains("Orb Id: 3."));
        StringBuffer out = new StringBuffer();
        Process sslOrb = launch(dir, out);
        try {
            assertTrue(out.indexOf("FNGCP0082I") >= 0, out.toString());
            String url = "//127.0.0.1:" + port + "/Directory";
            Result called = run(Arrays.asList("-Dvoyagerx.security.ssl.certificateConfirmation=false", "-cp", classPath,
                SslClient.class.getName(), same.getPath(), url));
            // The client with a keyring from the same installation reaches the Directory and
            // prints an ssl address on the ORB's port.
            assertTrue(called.out.contains("CALLED ssl://127.0.0.1:" + port + "/"), called.out);
            assertTrue(out.indexOf("FNGOB0033I") >= 0, out.toString());
            Result refused = run(Arrays.asList("-Dvoyagerx.security.ssl.certificateConfirmation=false", "-cp", classPath,
                SslClient.class.getName(), other.getPath(), url));
            // The client from the other installation must print REFUSED, and the ORB's output must
            // show that it refused the peer certificate.
            assertTrue(refused.out.contains("REFUSED"), refused.out);
            assertTrue(out.indexOf("peer certificate refused") >= 0, out.toString());
        } finally {
            // Shuts this ORB down through its own command port, waits up to 60 seconds, then kills
            // the process if it is still running.
            wcmdOn(cli, "orb", "shutdown");
            sslOrb.waitFor(60, TimeUnit.SECONDS);
            sslOrb.destroyForcibly();
        }
    }

    /** an ORB reads the version files of its product also when their names have capital letters */
    @Test
    void versionFilesWithCapitalLettersAreRead(@TempDir Path other) throws Exception {
        int port = freePort(), cli = freePort();
        Path dir = other.resolve("orb");
        prepareBase(dir, port, cli);
        // Both version files are renamed with a capital first letter; the ORB must still report
        // 5.1.6.
        Files.move(dir.resolve("version/orb.history"), dir.resolve("version/Orb.history"));
        Files.move(dir.resolve("version/orb@5.1.6.ver"), dir.resolve("version/Orb@5.1.6.ver"));
        StringBuffer out = new StringBuffer();
        Process second = launch(dir, out);
        try {
            // The ORB's output is the assertion message, so a failed start shows why.
            assertEquals("orb:\t5.1.6", wcmdOn(cli, "orb", "version").out.trim(), out.toString());
        } finally {
            wcmdOn(cli, "orb", "shutdown");
            second.waitFor(60, TimeUnit.SECONDS);
            second.destroyForcibly();
        }
    }

    /** A client in SSL mode (ClientOrb) with the keyring of args[0]: prints CALLED or REFUSED for a lookup of args[1]. */
    public static class SslClient {
        public static void main(String[] args) throws Exception {
            // Points the file configuration store at the cfg directory beside the given keyring
            // directory.
            System.setProperty(FileDataStore.ROOT_PROPERTY, args[0] + "/cfg");
            System.setProperty("javax.Preferences.implementation", OrbMetadataPreferences.class.getName());
            // These three settings prepare the preferences and resource handling that the client
            // needs before Voyager starts.
            ResourceHandler.setDefaultHandler(new OrbResourceHandler(Oid.fromString("3.1a.1.2")));
            OrbMetadataPreferences.setEnvInitialized(true);
            // The keyring and its .sth file are opened before the SSL client starts with them.
            LocalOrbVault vault = new LocalOrbVault(args[0] + "/LocalOrbVault.keyring", args[0] + "/LocalOrbVault.keyring.sth");
            vault.open();
            ClientOrb.voyagerStartup(vault);
            try {
                // A lookup of a remote proxy prints CALLED and its address; a refused SSL
                // handshake reaches this code as RuntimeRemoteException and prints REFUSED.
                System.out.println("CALLED " + ((Proxy) Namespace.lookup(args[1])).toExternalForm());
            } catch (RuntimeRemoteException e) {
                System.out.println("REFUSED " + e);
            }
            ClientOrb.voyagerShutdown();
        }
    }

    // ------------------------------------------------------------------ helpers

    static class Result {
        /**
         * Exit code of the child JVM.
         */
        int rc;
        /**
         * The child's stdout and stderr merged, decoded as UTF-8.
         */
        String out;
    }

    /**
     * Different on each test JVM run, and written into the security definitions by
     * setAdminPassword before any ORB starts.
     */
    public static final String ADMIN_PASSWORD = "test-" + System.nanoTime();

    /** Runs a command as the example ORB's administrator. */
    static Result wcmd(String... args) throws Exception {
        // Uses the shared ORB's command port.
        return wcmdOn(cliPort, args);
    }

    static Result wcmdOn(int cli, String... args) throws Exception {
        // Runs as admin with the generated password on any command port, as the tests that start
        // their own ORB need.
        return wcmdAs(cli, "admin", ADMIN_PASSWORD, args);
    }

    /**
     * Each call starts a new Wcmd JVM using the local command port; with a null user no
     * credentials are passed.
     */
    static Result wcmdAs(int cli, String user, String password, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("-DuseUnixSockets=true", "-DlocalCli.port=" + cli,
            "-cp", classPath, Wcmd.class.getName()));
        if (user != null)
            cmd.addAll(Arrays.asList("-u", user, "-p", password));
        cmd.addAll(Arrays.asList(args));
        return run(cmd);
    }

    /** The example's security definitions (orb/cd, made by the build) with a password for the admin account, and no directory yet. */
    public static void setAdminPassword(Path dir) throws IOException {
        // The security definitions are inside this jar in the copied base.
        Path jar = dir.resolve("cd/OrbImpl@5.1.6.jar");
        // A LinkedHashMap keeps the entries in the order they were read, so they are written back
        // in that order.
        java.util.Map<String, byte[]> entries = new java.util.LinkedHashMap<>();
        try (java.util.jar.JarInputStream in = new java.util.jar.JarInputStream(Files.newInputStream(jar))) {
            for (java.util.jar.JarEntry e; (e = in.getNextJarEntry()) != null;)
                entries.put(e.getName(), in.readAllBytes());
        }
        String principals = new String(entries.get("TIVOLI/principals.xml"), "UTF-8");
        // The marker comment must be present; once it has been replaced, a second run fails this
        // assertion.
        assertTrue(principals.contains("<!-- The admin's password"), principals);
        // The start of the marker comment becomes a password attribute followed by a new "<!--",
        // so the rest of the old comment is still a comment.
        entries.put("TIVOLI/principals.xml", principals.replace("<!-- The admin's password",
            "<resAttribute name=\"password\">" + ADMIN_PASSWORD + "</resAttribute><!--").getBytes("UTF-8"));
        // The jar is written again over the same path with all the entries that were collected.
        try (java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(Files.newOutputStream(jar))) {
            for (java.util.Map.Entry<String, byte[]> e : entries.entrySet()) {
                out.putNextEntry(new java.util.jar.JarEntry(e.getKey()));
                out.write(e.getValue());
            }
        }
        // The reverse ordering deletes children before their parents, and removing tmd makes the
        // ORB build its security directory again from the changed definitions.
        if (Files.exists(dir.resolve("tmd")))
            Files.walk(dir.resolve("tmd")).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    static Result java(String cp, String main, String... args) throws Exception {
        // Runs main with the given class path in base, with no other JVM options.
        List<String> cmd = new ArrayList<>(Arrays.asList("-cp", cp, main));
        cmd.addAll(Arrays.asList(args));
        return run(cmd);
    }

    static Result run(List<String> args) throws Exception {
        // Child JVMs run in the shared base unless a directory is given.
        return run(base, args);
    }

    /** runs java with args in the directory dir */
    static Result run(Path dir, List<String> args) throws Exception {
        List<String> cmd = new ArrayList<>(args);
        // The java executable is put in front of the arguments.
        cmd.add(0, javaCmd());
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        // waitFor must succeed within 60 seconds, otherwise exitValue below would throw.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        Result r = new Result();
        r.rc = p.exitValue();
        r.out = out.toString("UTF-8");
        return r;
    }

    static String javaCmd() {
        // The child JVMs use the same Java installation as this test.
        return new File(System.getProperty("java.home"), "bin/java").getPath();
    }

    static List<String> lines(String s) {
        List<String> l = new ArrayList<>();
        // Splits on LF or CRLF and drops empty lines; for example "a\r\n\nb\n" gives [a, b].
        for (String x : s.split("\r?\n"))
            if (!x.isEmpty())
                l.add(x);
        return l;
    }

    /** copies the example base directory orb/ to the directory to */
    static void copyExample(Path to) throws IOException {
        // orb/ is resolved against the working directory of the test JVM.
        Path example = new File("orb").getCanonicalFile().toPath();
        try (Stream<Path> files = Files.walk(example)) {
            // Files.walk lists a directory before its contents, so each directory is created
            // before files are copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                // The relative path is turned into a string first, so it resolves under the target
                // even when the two paths belong to different file systems.
                Path t = to.resolve(example.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(t);
                else
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static int freePort() throws IOException {
        // Port 0 lets the system choose, and the socket is closed on return, so the port is
        // released again.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    static void replace(Path dir, String file, String from, String to) throws IOException {
        Path p = dir.resolve(file);
        String s = new String(Files.readAllBytes(p), "UTF-8");
        // The file name is the assertion message when the old text is missing; replace changes
        // every occurrence, not just the first.
        assertTrue(s.contains(from), file);
        Files.write(p, s.replace(from, to).getBytes("UTF-8"));
    }

    /** Copies the class files of the named classes (and their inner classes) beside c into the launcher directory. */
    static void copyClasses(Class<?> c, String... names) throws Exception {
        // Finds the directory that holds c's class file; this works only when the class is loaded
        // from a directory and not from a jar.
        File dir = new File(c.getResource(c.getSimpleName() + ".class").toURI()).getParentFile();
        // Keeps the package path, so the launcher finds the classes under launchDir.
        File to = new File(launchDir, c.getPackage().getName().replace('.', '/'));
        to.mkdirs();
        for (File f : dir.listFiles()) {
            for (String n : names) {
                // Matches the class itself and its inner classes, for example Launch.class and
                // Launch$1.class.
                if (f.getName().equals(n + ".class") || f.getName().startsWith(n + "$"))
                    Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
