package com.syrerio.core.orb;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.mmcd.TKSInstallerCli;
import com.syrerio.core.mmcd.TKSInstallerImpl;
import com.syrerio.core.service.AbstractService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A component version made available, deployed and retracted through the cds bundle of the example ORB that
 * OrbStartTest starts: the component distribution service schedules its actions on PndScheduler, the ORB's
 * depot component installer copies the jar from the depot named at install into its repository, and its local
 * component installer deploys the version from there (and retracts it) as the ORB's desired components change.
 */
class ComponentDistributionOrbTest {

    /** The component of the jar: the ORB finds the class on its class path. */
    public static class Demo extends AbstractService {
        public Demo() {
            super("Demo", "1.0", "component distribution test component");
        }
    }

    /** The component of a version held in two jars */
    public static class Pair extends AbstractService {
        public Pair() {
            super("Pair", "1.0", "component distribution test component of two jars");
        }
    }

    @TempDir
    static Path dir;

    static String orbId;

    @BeforeAll
    static void startOrb() throws Exception {
        OrbStartTest.startIn(dir);
        useInstallationDepot();
    }

    /** The ORB started by OrbStartTest made the installation depot (its ORB restarted as the orbset's member). */
    static void useInstallationDepot() throws Exception {
        for (File f : OrbStartTest.base.resolve("cfg").toFile().listFiles())
            if (f.getName().startsWith("3."))
                orbId = f.getName();
        // the first request makes the installation depot (an orbset with this ORB); the ORB reads the orbset's
        // settings once it starts as its member
        assertTrue(OrbStartTest.wcmd("cds", "getInstallationDepot").out.startsWith("2."));
        assertEquals(0, OrbStartTest.wcmd("orb", "shutdown").rc);
        assertTrue(OrbStartTest.orb.waitFor(60, TimeUnit.SECONDS));
        OrbStartTest.orbOut.setLength(0);
        OrbStartTest.orb = OrbStartTest.launch(OrbStartTest.base, OrbStartTest.orbOut);
        assertEquals(0, OrbStartTest.wcmd("config", "put", ".allorbs", "/com/syrerio/core/mmcd/inventory",
            "componentDepots=" + orbId).rc);
    }

    @AfterAll
    static void stopOrb() throws Exception {
        OrbStartTest.stopOrb();
    }

    static boolean waitFor(String expected, String... wcmd) throws Exception {
        for (int i = 0; i < 60; i++) {
            if (OrbStartTest.wcmd(wcmd).out.contains(expected))
                return true;
            Thread.sleep(500);
        }
        return false;
    }

    /** A depot directory in dir holding the version Demo@1.0 */
    static Path demoDepot(Path dir) throws Exception {
        Path depot = dir.resolve("depot");
        componentJar(depot, "Demo", "1.0", Demo.class.getName());
        Files.write(depot.resolve(".toc"), "Demo@1.0=Demo@1.0.jar\n".getBytes("UTF-8"));
        return depot;
    }

    @Test
    void componentVersionIsMadeAvailableDeployedAndRetracted() throws Exception {
        Path depot = demoDepot(dir);

        OrbStartTest.Result r = OrbStartTest.wcmd("cds", "install", "Demo@1.0", depot.toUri().toString());
        assertEquals(0, r.rc, r.out);
        assertTrue(r.out.contains("The action completed."), r.out);
        assertEquals("true", OrbStartTest.wcmd("cds", "isInstalled", "Demo@1.0").out.trim());
        File available = OrbStartTest.base.resolve("cd/Demo@1.0.jar").toFile();
        for (int i = 0; i < 60 && !available.isFile(); i++)
            Thread.sleep(500);
        assertTrue(available.isFile(), "not copied into the depot's repository");

        r = OrbStartTest.wcmd("cds", "deploy", "Demo@1.0", orbId);
        assertEquals(0, r.rc, r.out);
        assertTrue(waitFor("Demo version 1.0", "accessmgr", "listServices"), OrbStartTest.orbOut.toString());
        assertEquals("exampleorb", OrbStartTest.wcmd("cds", "listDeploymentTargetOrbNames", "Demo@1.0").out.trim());

        r = OrbStartTest.wcmd("cds", "retract", "Demo@1.0", orbId);
        assertEquals(0, r.rc, r.out);
        for (int i = 0; i < 60 && OrbStartTest.wcmd("accessmgr", "listServices").out.contains("Demo"); i++)
            Thread.sleep(500);
        assertFalse(OrbStartTest.wcmd("accessmgr", "listServices").out.contains("Demo"), OrbStartTest.orbOut.toString());
        assertEquals("", OrbStartTest.wcmd("cds", "listDeploymentTargetOrbNames", "Demo@1.0").out.trim());

        // a version that is not installed is refused before any action starts
        r = OrbStartTest.wcmd("cds", "deploy", "Nosuch@1.0", orbId);
        assertEquals(1, r.rc, r.out);
        assertTrue(r.out.contains("The versioned component Nosuch@1.0 is not installed."), r.out);
    }

    @Test
    void componentDepotsOfAnOrbsetNamedByItsName() throws Exception {
        OrbStartTest.Result r = OrbStartTest.wcmd("cds", "listComponentDepotsForOrbSet", "Orbset/installationDepotOrbset");
        assertEquals(0, r.rc, r.out);
        assertEquals("exampleorb", r.out.trim());
    }

    @Test
    void componentVersionOfTwoJarsIsDeployed() throws Exception {
        Path depot = dir.resolve("depot2");
        Files.createDirectories(depot);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(depot.resolve("Pair@1.0.jar").toFile()))) {
            out.putNextEntry(new ZipEntry("TIVOLI/Pair.xml"));
            out.write(("<!DOCTYPE component PUBLIC \"-//TIVOLI//DTD TMOS Component1.0//EN\" \"component.1.0.dtd\">"
                + "<component><deployment><versionedComponentID name=\"Pair\" versionNumber=\"1.0\"/>"
                + "<versionedComponentAttr baseClass=\"" + Pair.class.getName() + "\" startState=\"7\" stopState=\"7\""
                + " relativePath=\"Pair@1.0.jar;Pair-lib.jar\" runAutomatically=\"true\"/><service/></deployment></component>").getBytes("UTF-8"));
        }
        new JarOutputStream(new FileOutputStream(depot.resolve("Pair-lib.jar").toFile())).close();
        Files.write(depot.resolve(".toc"), "Pair@1.0=Pair@1.0.jar\n".getBytes("UTF-8"));

        OrbStartTest.Result r = OrbStartTest.wcmd("cds", "install", "Pair@1.0", depot.toUri().toString());
        assertTrue(r.out.contains("The action completed."), r.out);
        File available = OrbStartTest.base.resolve("cd/Pair-lib.jar").toFile();
        for (int i = 0; i < 60 && !available.isFile(); i++)
            Thread.sleep(500);
        r = OrbStartTest.wcmd("cds", "deploy", "Pair@1.0", orbId);
        assertEquals(0, r.rc, r.out);
        // each jar's URL is built on the depot's base, so the depot is found and the version deployed
        assertTrue(waitFor("Pair version 1.0", "accessmgr", "listServices"), OrbStartTest.orbOut.toString());
    }

    /** A jar of the version name@version in depot, whose descriptor names baseClass */
    static void componentJar(Path depot, String name, String version, String baseClass) throws Exception {
        Files.createDirectories(depot);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(depot.resolve(name + "@" + version + ".jar").toFile()))) {
            out.putNextEntry(new ZipEntry("TIVOLI/" + name + ".xml"));
            out.write(("<!DOCTYPE component PUBLIC \"-//TIVOLI//DTD TMOS Component1.0//EN\" \"component.1.0.dtd\">"
                + "<component><deployment><versionedComponentID name=\"" + name + "\" versionNumber=\"" + version + "\"/>"
                + "<versionedComponentAttr baseClass=\"" + baseClass + "\" startState=\"7\" stopState=\"7\""
                + " relativePath=\"" + name + "@" + version + ".jar\" runAutomatically=\"true\"/><service/></deployment></component>").getBytes("UTF-8"));
        }
    }

    @Test
    void moreRecentVersionOfAComponentIsInstalled() throws Exception {
        Path depot = dir.resolve("depot3");
        componentJar(depot, "Later", "1.0", Demo.class.getName());
        componentJar(depot, "Later", "2.0", Demo.class.getName());
        Files.write(depot.resolve(".toc"), "Later@1.0=Later@1.0.jar\nLater@2.0=Later@2.0.jar\n".getBytes("UTF-8"));
        for (String vcn : new String[] {"Later@1.0", "Later@2.0"})
            assertTrue(OrbStartTest.wcmd("cds", "install", vcn, depot.toUri().toString()).out.contains("The action completed."));
        assertEquals("true", OrbStartTest.wcmd("cds", "hasMoreRecentVersions", "Later@1.0").out.trim());
        assertEquals("false", OrbStartTest.wcmd("cds", "hasMoreRecentVersions", "Later@2.0").out.trim());
    }

    @Test
    void upgradeSourceAndTargetOfARecordedUpgrade() throws Exception {
        // the record an upgrade of Old@1.0 to New@2.0 leaves in the ORB's inventory
        assertEquals(0, OrbStartTest.wcmd("config", "put", orbId, "/com/syrerio/core/mmcd/inventory/upgrades", "Old@1.0=New@2.0").rc);
        assertEquals("Old@1.0", OrbStartTest.wcmd("cds", "getUpgradeSourceFor", "New@2.0", orbId).out.trim());
        assertEquals("New@2.0", OrbStartTest.wcmd("cds", "getUpgradeTargetFor", "Old@1.0", orbId).out.trim());
    }

    /** The kernel installer, made available and deployed from a depot, driven by its command bundle */
    @Test
    void kernelInstallerListsTheStepsLeftAndReportsAFailedInstall() throws Exception {
        Path depot = dir.resolve("depot4");
        componentJar(depot, "TKSInstallerImpl", "5.1.6", TKSInstallerImpl.class.getName());
        Files.write(depot.resolve(".toc"), "TKSInstallerImpl@5.1.6=TKSInstallerImpl@5.1.6.jar\n".getBytes("UTF-8"));
        String path = "/com/syrerio/core/mmcd/TKSInstallerImpl/5.1.6";
        // a step saved by an earlier run, which the installer clears as it starts afresh
        assertEquals(0, OrbStartTest.wcmd("config", "put", path + "/UpgradedSteps", "0=Old@1.0").rc);
        assertEquals(0, OrbStartTest.wcmd("config", "put", "/com/syrerio/core/cli/bundles", "upgrader=" + TKSInstallerCli.class.getName()).rc);
        assertTrue(OrbStartTest.wcmd("cds", "install", "TKSInstallerImpl@5.1.6", depot.toUri().toString()).out.contains("The action completed."));
        File available = OrbStartTest.base.resolve("cd/TKSInstallerImpl@5.1.6.jar").toFile();
        for (int i = 0; i < 60 && !available.isFile(); i++)
            Thread.sleep(500);
        assertEquals(0, OrbStartTest.wcmd("cds", "deploy", "TKSInstallerImpl@5.1.6", orbId).rc);
        assertTrue(waitFor("No upgrade step is completed.", "upgrader", "listCompletedSteps"), OrbStartTest.orbOut.toString());

        // the steps saved as done leave a gap where a step was passed over
        assertEquals(0, OrbStartTest.wcmd("config", "put", path + "/UpgradeInfo", "0=A@1.0", "1=com.syrerio.Setup", "2=PAUSE", "3=Nosuch@1.0").rc);
        assertEquals(0, OrbStartTest.wcmd("config", "put", path + "/UpgradedSteps", "0=A@1.0", "2=PAUSE").rc);
        OrbStartTest.Result r = OrbStartTest.wcmd("upgrader", "listRemainingSteps");
        assertEquals("1 - com.syrerio.Setup\n3 - Nosuch@1.0", r.out.trim(), r.out);
        // a saved step that the upgrade info no longer holds is passed over
        assertEquals(0, OrbStartTest.wcmd("config", "put", path + "/UpgradedSteps", "2=Gone@1.0").rc);
        r = OrbStartTest.wcmd("upgrader", "listRemainingSteps");
        assertEquals("1 - com.syrerio.Setup\n2 - PAUSE\n3 - Nosuch@1.0", r.out.trim(), r.out);

        // an install that fails stops the upgrade with an error that keeps its cause
        assertEquals(0, OrbStartTest.wcmd("config", "put", path + "/UpgradedSteps", "2=PAUSE").rc);
        assertEquals(0, OrbStartTest.wcmd("config", "put", orbId, "/com/syrerio/core/mmcd/inventory", "nonOrbParentDepotURLs=" + depot.toUri()).rc);
        r = OrbStartTest.wcmd("upgrader", "upgrade", "false");
        assertEquals(4, r.rc, r.out);
        assertTrue(r.out.contains("TKSInstallerException: FNGTK0045E The component Nosuch@1.0 could not be installed."), r.out);
        String cause = "CLI_ACTION_ABORTED java.net.MalformedURLException: The .toc file does not have an entry for Nosuch@1.0";
        for (int i = 0; i < 60 && OrbStartTest.orbOut.indexOf(cause) < 0; i++)
            Thread.sleep(500);
        assertTrue(OrbStartTest.orbOut.indexOf(cause) >= 0, OrbStartTest.orbOut.toString());
    }
}
