package com.syrerio.core.orb;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.cli.Wcmd;
import com.syrerio.core.ns.IDNSInstall;
import com.syrerio.util.GetOpt;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example base directory orb/ copied to a temporary directory, on free loopback ports, with a keyring made by
 * IDNSInstall; Launch starts the ORB in a child JVM (only the launcher classes on its class path, the ORB loaded
 * by CacheClassLoader) and Wcmd runs commands against it.
 */
class OrbStartTest {

    @TempDir
    static Path base;

    static String classPath;
    static File launchDir;
    static int orbPort, cliPort;
    static Process orb;
    static final StringBuffer orbOut = new StringBuffer();

    @BeforeAll
    static void startOrb() throws Exception {
        classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        orbPort = freePort();
        cliPort = freePort();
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
        setAdminPassword();
        Files.write(base.resolve("cfg/.orbdefaults/com/syrerio/core/cli/bundles/prefs.properties"),
            ("azntest=" + AznTests.class.getName() + "\n").getBytes("UTF-8"), java.nio.file.StandardOpenOption.APPEND);

        File keys = base.resolve("private").toFile();
        assertTrue(keys.mkdirs());
        Result id = java(classPath, IDNSInstall.class.getName(), keys.getPath());
        assertTrue(id.out.contains("Orb Id: 3."), id.out);
        assertTrue(new File(keys, "LocalOrbVault.keyring").isFile());

        // the launcher alone on the class path, as launch.jar holds it
        launchDir = base.resolve("launch").toFile();
        copyClasses(Launch.class, "Launch", "CacheClassLoader", "Version");
        copyClasses(GetOpt.class, "GetOpt");

        orb = new ProcessBuilder(javaCmd(), "-Dorb.baseDir=" + base, "-Djava.security.policy==" + base.resolve("java.policy"),
            "-Dorb.class.path.override=" + classPath, "-cp", launchDir.getPath(), Launch.class.getName())
            .directory(base.toFile()).redirectErrorStream(true).start();
        final BufferedReader r = new BufferedReader(new InputStreamReader(orb.getInputStream()));
        Thread drain = new Thread(() -> {
            try {
                for (String l; (l = r.readLine()) != null;)
                    orbOut.append(l).append('\n');
            } catch (IOException e) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        for (int i = 0; i < 600 && orbOut.indexOf("FNGCP0082I") < 0 && orb.isAlive(); i++)
            Thread.sleep(100);
    }

    @AfterAll
    static void stopOrb() throws Exception {
        if (orb == null)
            return;
        try {
            assertEquals(0, wcmd("orb", "shutdown").rc);
            assertTrue(orb.waitFor(60, TimeUnit.SECONDS), "ORB still running:\n" + orbOut);
        } finally {
            orb.destroyForcibly();
        }
    }

    @Test
    void orbReachesTerminalState() {
        assertTrue(orbOut.indexOf("started on port " + orbPort) >= 0, orbOut.toString());
        assertTrue(orbOut.indexOf("ORB transition from state 6 to state 7.") >= 0, orbOut.toString());
        assertTrue(orbOut.indexOf("FNGCP0082I Orb startup complete.") >= 0, orbOut.toString());
        assertTrue(orbOut.indexOf("RECONNECT_LSM_TO_DSM_FAILED") < 0, orbOut.toString());
    }

    @Test
    void wcmdRunsOrbInfoAndConfigCommands() throws Exception {
        Result version = wcmd("orb", "version");
        assertEquals(0, version.rc, version.out);
        assertEquals(3, wcmdAs("admin", "wrong", "orb", "version").rc);
        assertTrue(version.out.startsWith("ORB:\t"), version.out);

        Result name = wcmd("info", "getOrbName");
        assertEquals(0, name.rc, name.out);
        assertTrue(name.out.trim().endsWith("_" + orbPort), name.out);
        Result orbs = wcmd("info", "getOrbs");
        assertTrue(orbs.out.trim().endsWith("/Orb/" + name.out.trim()), orbs.out);

        Result port = wcmd("config", "get", "/com/syrerio/core/orb", "port");
        assertEquals(0, port.rc, port.out);
        assertEquals(Arrays.asList("Node /com/syrerio/core/orb:", "port=" + orbPort), lines(port.out));
    }

    @Test
    void wcmdUnknownBundleNodeOrServiceFails() throws Exception {
        assertEquals(2, wcmd("nosuchbundle", "list").rc);
        assertTrue(wcmd("config", "get", "/nosuch", "x").out.startsWith("FNGCF0017E"));
        assertTrue(wcmd("accessmgr", "getService", "-snosuch").out.contains("FNGSM0017E"));
    }

    /** A command bundle that runs AZNTestParser in the ORB, where the access manager and the security services are. */
    public static class AznTests implements com.syrerio.core.cli.ICliBundle {
        public int run(java.util.Locale l, String[] args, java.io.Reader in, java.io.Writer out, java.io.Writer err) throws Exception {
            com.syrerio.core.security.azn.data.AZNTestParser.main(args);
            out.write(com.syrerio.core.security.azn.data.AZNTestParser.getMessageStr());
            return 0;
        }
    }

    @Test
    void securityCommandsAndAuthorizationTestFilesRunInTheOrb() throws Exception {
        Result check = wcmd("ssm", "isAuth", "-a", "control", "-p", "system/services/orb");
        assertEquals("control on system/services/orb: granted", check.out.trim(), check.out);
        Files.write(base.resolve("azn.xml"), ("<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE aznTests PUBLIC \"-//TIVOLI/DTD TMF AZNTest 1.0//EN\" \"AZNTest.dtd\">\n<aznTests>\n"
            + "<testIsAuth><userEntry name=\"admin\" password=\"" + ADMIN_PASSWORD + "\"/>"
            + "<aznData testId=\"1\" rights=\"query &amp; read\" identity=\"system/services/Logging\" result=\"true\"/></testIsAuth>\n"
            + "<testIsAuth><userEntry name=\"admin\" password=\"" + ADMIN_PASSWORD + "\"/>"
            + "<aznData testId=\"2\" rights=\"install\" identity=\"system/services/signOnTargets/KernelService\" result=\"false\"/></testIsAuth>\n"
            + "<testGetAllowedRights1><userEntry name=\"admin\" password=\"" + ADMIN_PASSWORD + "\"/>"
            + "<aznRightData1 testId=\"3\" identity=\"system/services/security/wcmds\">execute, delete</aznRightData1></testGetAllowedRights1>\n"
            + "</aznTests>\n").getBytes("UTF-8"));
        Result azn = wcmd("azntest", "run", base.toString(), "azn.xml");
        assertTrue(azn.out.contains("isAuthorized()(Expected:true): true"), azn.out);
        assertTrue(azn.out.contains("isAuthorized()(Expected:false): false"), azn.out);
        assertTrue(azn.out.contains("getAllowedAccessRights():[execute]"), azn.out);
    }

    @Test
    void launchPrintsVersionAndNeedsBaseDir() throws Exception {
        Result v = java(launchDir.getPath(), Launch.class.getName(), "-v");
        assertEquals(1, v.rc);
        assertTrue(v.out.startsWith("Snapshot 12 - $Revision:"), v.out);

        Result noBase = java(launchDir.getPath(), Launch.class.getName());
        assertEquals(1, noBase.rc);
        assertTrue(noBase.out.contains("must define the key 'orb.baseDir'"), noBase.out);
    }

    // ------------------------------------------------------------------ helpers

    static class Result {
        int rc;
        String out;
    }

    static final String ADMIN_PASSWORD = "test-" + System.nanoTime();

    /** Runs a command as the example ORB's administrator. */
    static Result wcmd(String... args) throws Exception {
        return wcmdAs("admin", ADMIN_PASSWORD, args);
    }

    static Result wcmdAs(String user, String password, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("-DuseUnixSockets=true", "-DlocalCli.port=" + cliPort,
            "-cp", classPath, Wcmd.class.getName(), "-u", user, "-p", password));
        cmd.addAll(Arrays.asList(args));
        return run(cmd);
    }

    /** The example's security definitions (orb/cd, made by the build) with a password for the admin account, and no directory yet. */
    static void setAdminPassword() throws IOException {
        Path jar = base.resolve("cd/OrbImpl@5.1.6.jar");
        java.util.Map<String, byte[]> entries = new java.util.LinkedHashMap<>();
        try (java.util.jar.JarInputStream in = new java.util.jar.JarInputStream(Files.newInputStream(jar))) {
            for (java.util.jar.JarEntry e; (e = in.getNextJarEntry()) != null;)
                entries.put(e.getName(), in.readAllBytes());
        }
        String principals = new String(entries.get("TIVOLI/principals.xml"), "UTF-8");
        assertTrue(principals.contains("<!-- The admin's password"), principals);
        entries.put("TIVOLI/principals.xml", principals.replace("<!-- The admin's password",
            "<resAttribute name=\"password\">" + ADMIN_PASSWORD + "</resAttribute><!--").getBytes("UTF-8"));
        try (java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(Files.newOutputStream(jar))) {
            for (java.util.Map.Entry<String, byte[]> e : entries.entrySet()) {
                out.putNextEntry(new java.util.jar.JarEntry(e.getKey()));
                out.write(e.getValue());
            }
        }
        if (Files.exists(base.resolve("tmd")))
            Files.walk(base.resolve("tmd")).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    static Result java(String cp, String main, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("-cp", cp, main));
        cmd.addAll(Arrays.asList(args));
        return run(cmd);
    }

    static Result run(List<String> args) throws Exception {
        List<String> cmd = new ArrayList<>(args);
        cmd.add(0, javaCmd());
        Process p = new ProcessBuilder(cmd).directory(base.toFile()).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        Result r = new Result();
        r.rc = p.exitValue();
        r.out = out.toString("UTF-8");
        return r;
    }

    static String javaCmd() {
        return new File(System.getProperty("java.home"), "bin/java").getPath();
    }

    static List<String> lines(String s) {
        List<String> l = new ArrayList<>();
        for (String x : s.split("\r?\n"))
            if (!x.isEmpty())
                l.add(x);
        return l;
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    static void replace(String file, String from, String to) throws IOException {
        Path p = base.resolve(file);
        String s = new String(Files.readAllBytes(p), "UTF-8");
        assertTrue(s.contains(from), file);
        Files.write(p, s.replace(from, to).getBytes("UTF-8"));
    }

    /** Copies the class files of the named classes (and their inner classes) beside c into the launcher directory. */
    static void copyClasses(Class<?> c, String... names) throws Exception {
        File dir = new File(c.getResource(c.getSimpleName() + ".class").toURI()).getParentFile();
        File to = new File(launchDir, c.getPackage().getName().replace('.', '/'));
        to.mkdirs();
        for (File f : dir.listFiles()) {
            for (String n : names) {
                if (f.getName().equals(n + ".class") || f.getName().startsWith(n + "$"))
                    Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
