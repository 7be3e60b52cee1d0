package com.syrerio.core.orb;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.configuration.OrbUtilities;
import com.syrerio.core.mmcd.Xml2Config;
import com.syrerio.core.mmgatew.gateway.SnmpManagerConfig;
import com.syrerio.core.ns.NSRecover;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The configuration tools run without an ORB, each in its own JVM, on a copy of the example base directory. */
class StandaloneToolsTest {

    /**
     * Not static, so each test gets a fresh copy and one tool's writes cannot reach another test.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void copyBaseDirectory() throws Exception {
        OrbStartTest.copyExample(dir);
    }

    OrbStartTest.Result tool(String main, String... args) throws Exception {
        // Under Java's policy syntax, "==" makes the base directory's java.policy the only policy,
        // replacing the JVM's defaults. The classpath comes from surefire.test.class.path when
        // set, otherwise from this JVM's java.class.path.
        List<String> cmd = new ArrayList<>(Arrays.asList("-Dorb.baseDir=" + dir, "-Djava.security.policy==" + dir.resolve("java.policy"),
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), main));
        cmd.addAll(Arrays.asList(args));
        // The tool runs in a separate JVM; its return code and output come back in the Result.
        return OrbStartTest.run(dir, cmd);
    }

    /**
     * The node starts with "/", so "/demo" reads cfg/.orbdefaults/demo/prefs.properties.
     */
    String stored(String node) throws Exception {
        return new String(Files.readAllBytes(dir.resolve("cfg/.orbdefaults" + node + "/prefs.properties")), "UTF-8");
    }

    @Test
    void orbUtilitiesPrintsItsUsage() throws Exception {
        OrbStartTest.Result usage = tool(OrbUtilities.class.getName(), "-nosuchoption");
        assertTrue(usage.out.contains("The default resource is .orbdefaults."), usage.out);
    }

    @Test
    void bootPropertiesWritesTheOrbsCoalescedNode() throws Exception {
        // A node of the ORB's own, named after its id 3.1a.1.2, that sets only the name.
        Path own = dir.resolve("cfg/3.1a.1.2/com/syrerio/core/orb");
        Files.createDirectories(own);
        Files.write(own.resolve("prefs.properties"), "name=toolorb\n".getBytes("UTF-8"));
        OrbStartTest.Result r = tool(BootProperties.class.getName(), "3.1a.1.2", "out.properties");
        assertEquals(0, r.rc, r.out);
        Properties p = new Properties();
        p.load(Files.newInputStream(dir.resolve("out.properties")));
        assertEquals("toolorb", p.getProperty("name"));
        // The test sets neither port nor basedir. They come from the example base directory's
        // other nodes and from orb.baseDir, merged with the ORB's own node.
        assertEquals("9990", p.getProperty("port"));
        assertEquals(dir.toString(), p.getProperty("basedir"));
    }

    @Test
    void xml2ConfigRegistersTheComponentAndImportsItsConfiguration() throws Exception {
        File jar = dir.resolve("demo@1.0.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("TIVOLI/demo.xml"));
            out.write(("<!DOCTYPE component PUBLIC \"-//TIVOLI//DTD TMOS Component1.0//EN\" \"component.1.0.dtd\">"
                + "<component><deployment><versionedComponentID name=\"demo\" versionNumber=\"1.0\"/></deployment>"
                + "<configuration><node name=\"/demo\"><entry key=\"greeting\" value=\"hello\"/></node></configuration>"
                + "</component>").getBytes("UTF-8"));
        }
        OrbStartTest.Result r = tool(Xml2Config.class.getName(), "-jar", jar.getPath());
        assertEquals(0, r.rc, r.out);
        // Registration is a node under inventory/components/<name>/<version> with installed=true.
        assertTrue(stored("/com/syrerio/core/mmcd/inventory/components/demo/1.0").contains("installed=true"), r.out);
        assertTrue(stored("/demo").contains("greeting=hello"), r.out);
    }

    @Test
    void snmpManagerConfigPrintsTheStoredSettings() throws Exception {
        Path node = dir.resolve("cfg/.orbdefaults/com/syrerio/core/mmgatew/snmp/SnmpManager");
        Files.createDirectories(node);
        // Only the trap port is stored. The queue size of 3 checked below is never written here,
        // so it comes from elsewhere.
        Files.write(node.resolve("prefs.properties"), "defaultTrapPort=20162\n".getBytes("UTF-8"));
        OrbStartTest.Result r = tool(SnmpManagerConfig.class.getName());
        assertEquals(0, r.rc, r.out);
        assertTrue(r.out.contains("trapPort: 20162"), r.out);
        assertTrue(r.out.contains("queueSize: 3"), r.out);
    }

    @Test
    void nsRecoverTakesItsPasswordOptionAndPrintsItsSyntax() throws Exception {
        // Only the message naming the vault directory under private is checked, not the return
        // code.
        OrbStartTest.Result r = tool(NSRecover.class.getName(), "-i", "3.1a.1.2", "-d", dir.toString(), "-u", "admin",
            "-p", "pw", "-h", "127.0.0.1", "-o", "1", "-n", "orbvault");
        assertTrue(r.out.contains("FNGNS0033E The ORB vault directory " + dir.resolve("private")), r.out);

        OrbStartTest.Result usage = tool(NSRecover.class.getName());
        // With no arguments the tool prints its syntax and returns 1.
        assertEquals(1, usage.rc);
        assertTrue(usage.out.contains("Usage: java com.syrerio.core.ns.NSRecover"), usage.out);
    }
}
