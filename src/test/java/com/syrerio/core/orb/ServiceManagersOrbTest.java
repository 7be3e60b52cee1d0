package com.syrerio.core.orb;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The service managers and the boot-component bundle in the example ORB that OrbStartTest starts: the local
 * service manager finds the ORB's distributed service manager through DSMPrimary and advertises the services whose
 * records say so; the bundles sm (ServiceCli) and bootcomp (BootCompCli) answer through Wcmd.
 */
class ServiceManagersOrbTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void startOrb() throws Exception {
        // One ORB serves every test in the class, so the tests see each other's changes to its
        // state.
        OrbStartTest.startIn(dir);
    }

    @AfterAll
    static void stopOrb() throws Exception {
        OrbStartTest.stopOrb();
    }

    @Test
    void accessManagerGetsTheAdvertisedServicesThroughTheDsm() throws Exception {
        OrbStartTest.Result r = OrbStartTest.wcmd("accessmgr", "getServices", "-sDCMService");
        assertEquals(0, r.rc, r.out);
        // The DSM answers with the service's name and version, and nothing else.
        assertEquals("DCMService version 5.1.2", r.out.trim());
        // a running service whose record does not advertise it is not known to the DSM
        r = OrbStartTest.wcmd("accessmgr", "getServices", "-sCliService");
        assertEquals(2, r.rc);
        assertTrue(r.out.contains("FNGSM0016E"), r.out);
    }

    @Test
    void serviceCliListsTheLocalAndTheAdvertisedServices() throws Exception {
        assertTrue(OrbStartTest.lines(OrbStartTest.wcmd("sm", "ls", "lsm").out).contains("dsm  5.1.6"));
        String dsm = OrbStartTest.wcmd("sm", "ls", "dsm").out;
        // The DSM lists each service with its version and the endpoint on this ORB's port.
        assertTrue(OrbStartTest.lines(dsm).contains("tcs  5.1.2  //localhost:" + OrbStartTest.orbPort), dsm);
        assertFalse(dsm.contains("CliService"), dsm);
        String primary = OrbStartTest.wcmd("sm", "ls", "primary").out;
        assertTrue(primary.contains("[Expected connection:] //127.0.0.1:" + OrbStartTest.orbPort), primary);
        // An unknown listing name fails with return code 1.
        assertEquals(1, OrbStartTest.wcmd("sm", "ls", "nosuch").rc);
    }

    @Test
    void bootCompDownloadsTheListedJarsFromADepot() throws Exception {
        Path depot = dir.resolve("depot");
        Files.createDirectories(depot.resolve("lib"));
        // The jar sits at lib/a.jar under the depot, so the relative path in the list resolves
        // against the depot's URI.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(depot.resolve("lib/a.jar").toFile()))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("a".getBytes("UTF-8"));
        }
        Files.write(dir.resolve("good.txt"), "lib/a.jar\n".getBytes("UTF-8"));
        Path out = dir.resolve("out");
        OrbStartTest.Result r = OrbStartTest.wcmd("bootcomp", "downloadcomp", "-f", dir.resolve("good.txt").toString(),
            "-o", out.toString(), "-u", depot.toUri().toString());
        assertEquals(0, r.rc, r.out);
        // The copy keeps its relative path under -o and matches the depot jar byte for byte.
        assertArrayEquals(Files.readAllBytes(depot.resolve("lib/a.jar")), Files.readAllBytes(out.resolve("lib/a.jar")));

        // A list with one missing jar fails the whole command with return code 2, even though
        // lib/a.jar is still there.
        Files.write(dir.resolve("bad.txt"), "lib/a.jar\nlib/missing.jar\n".getBytes("UTF-8"));
        r = OrbStartTest.wcmd("bootcomp", "downloadcomp", "-f", dir.resolve("bad.txt").toString(),
            "-o", out.toString(), "-u", depot.toUri().toString());
        assertEquals(2, r.rc);
        // The report names each missing entry on its own line, indented by one space.
        assertTrue(r.out.contains("Can not download the following components:\n lib/missing.jar"), r.out);
    }
}
