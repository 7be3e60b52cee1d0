package com.syrerio.core.orb;

import static com.syrerio.core.orb.ConsoleScreensTest.screens;
import static com.syrerio.core.orb.ConsoleScreensTest.showing;
import static com.syrerio.core.orb.ConsoleScreensTest.wcmd;
import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.console.mmcd.AllComponentsLaunch;
import com.syrerio.core.console.mmcd.NamespacesLaunch;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's component distribution screens against the example ORB, under Xvfb, driven as ConsoleScreensTest
 * drives the console: the ORB makes its installation depot and the version Demo@1.0 is made available through the
 * cds bundle; All Components lists it, a copy of it pasted on the depot's orbset in Namespaces deploys it to the ORB,
 * and deleting it from the orbset's components retracts it; the launchers open the two explorers.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConsoleDistributionScreensTest {

    /**
     * A class-wide directory. The ORB and the demo depot made from it live here for both ordered
     * tests.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void startOrb() throws Exception {
        // Only the screens bundle is registered; no extra bundles are needed.
        ConsoleScreensTest.start(dir);
        // This must run before the install, which needs the installation depot.
        ComponentDistributionOrbTest.useInstallationDepot();
        assertTrue(wcmd("cds", "install", "Demo@1.0", ComponentDistributionOrbTest.demoDepot(dir).toUri().toString())
            .contains("The action completed."));
        // again: the restart of the ORB ended the first session
        assertEquals("signed on root/users/admin", screens("signon", "admin", OrbStartTest.ADMIN_PASSWORD));
    }

    @AfterAll
    static void stopOrb() throws Exception {
        OrbStartTest.stopOrb();
    }

    /** waits until the ORB's services do (or do not) list the service */
    static boolean servicesList(String service, boolean listed) throws Exception {
        // Up to 60 checks, 500 ms apart, which is about 30 seconds. The sleep follows each failed
        // check.
        for (int i = 0; i < 60; i++, Thread.sleep(500))
            if (wcmd("accessmgr", "listServices").contains(service) == listed)
                return true;
        // Returns false rather than failing, so each caller's assertion can attach its own
        // diagnostic.
        return false;
    }

    /** All Components lists the version; copied there and pasted on the depot's orbset in Namespaces it is deployed */
    @Test
    @Order(1)
    void versionIsListedAndDeployedToAnOrbsetAndRetracted() throws Exception {
        screens("perform", "AllComponents");
        // Waits for the Demo row, up to 30 seconds.
        String page = showing("All Components", "row: Demo | 1.0 | ");
        assertTrue(page.contains("tree: Components | Demo"), page);
        assertTrue(screens("popup", "All Components", "table", "Demo").contains("| Copy"));
        screens("choose", "Copy");

        screens("perform", "Namespaces");
        // The namespace is the text after "tree: Namespaces | " up to the line's end. The pipe is
        // escaped because split takes a regex.
        String namespace = showing("Namespaces", "tree: Namespaces | ").split("tree: Namespaces \\| ")[1].split("\n")[0];
        // the namespace's orbsets are read once the namespace is chosen (again, while its page is still being read)
        for (int i = 0; i < 6 && !screens("show", "Namespaces").contains("row: installationDepotOrbset | "); i++) {
            screens("select", "Namespaces", namespace);
            Thread.sleep(5000);
        }
        showing("Namespaces", "row: installationDepotOrbset | ");
        assertTrue(screens("popup", "Namespaces", "tree", "installationDepotOrbset").contains("| Paste"));
        screens("choose", "Paste");
        // Pasting deploys the component; on failure the message shows the current dialog.
        assertTrue(servicesList("Demo version 1.0", true), screens("show", ""));
        // The only deployment target is the orbset just pasted on.
        assertEquals("installationDepotOrbset", wcmd("cds", "listDeploymentTargetOrbNames", "Demo@1.0"));
        screens("select", "Namespaces", "installationDepotOrbset");
        page = showing("Namespaces", "row: Demo | 1.0 | ");
        assertTrue(page.contains("label: Components of installationDepotOrbset"), page);

        String menu = screens("popup", "Namespaces", "table", "Demo");
        assertTrue(menu.contains("| Delete Selected"), menu);
        screens("choose", "Delete Selected");
        page = showing("", "FNGMC0309I");
        // The confirmation names the namespace read from the tree above.
        assertTrue(page.contains("label: FNGMC0309I Retract Demo 1.0 from the orbset installationDepotOrbset of the namespace "
            + namespace + "?"), page);
        screens("click", "", "Remove");
        // Retraction removes every Demo service. On failure the ORB's output is shown.
        assertTrue(servicesList("Demo", false), OrbStartTest.orbOut.toString());
        // No deployment targets remain after retraction.
        assertEquals("", wcmd("cds", "listDeploymentTargetOrbNames", "Demo@1.0"));
    }

    /** the launchers of All Components and Namespaces open their explorers in the ORB's process */
    @Test
    @Order(2)
    void launchersOpenTheirExplorers() throws Exception {
        // These windows are left open by test 1; they are closed so that the launchers open fresh
        // explorers.
        screens("close", "All Components");
        screens("close", "Namespaces");
        screens("run", AllComponentsLaunch.class.getName());
        String page = showing("All Components", "row: Demo | 1.0 | ");
        // The explorer must start with the Components tree holding Demo.
        assertTrue(page.startsWith("[All Components]\ntree: Components | Demo\n"), page);
        screens("run", NamespacesLaunch.class.getName());
        page = showing("Namespaces and their orbsets and components", "tree: Namespaces | ");
        assertTrue(page.contains("label: All namespaces"), page);
    }
}
