package com.syrerio.core.orb;

import static org.junit.jupiter.api.Assertions.*;

import com.objectspace.voyager.Voyager;
import com.syrerio.core.console.ConsoleScreensBundle;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.pf.fmk.Fmk;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's shell in a process that runs no ORB (this test JVM, as JcShell's own): on the ORB's base
 * directory, with orb.xurl naming the example ORB that OrbStartTest starts, the user signs on as JcShell
 * does, the shell's tasks ORB maintenance and directory are performed here: the first lists the example ORB and its
 * components, the second the ORB's own directory and the shared one, whose changes are watched from here.
 */
class ConsoleShellTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void startOrb() throws Exception {
        // The screens are Swing windows, so the whole class is skipped without a display.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        // The base directory is set before the ORB starts, so the ORB runs in the temporary
        // directory.
        OrbStartTest.base = dir.resolve("orb");
        OrbStartTest.startOrb(false);
    }

    @AfterAll
    static void stopOrb() throws Exception {
        OrbStartTest.stopOrb();
    }

    static String screens(String... args) throws Exception {
        StringWriter out = new StringWriter();
        // Calls the bundle method named by the first argument with the rest. Output and errors
        // share one writer, so a FAILED answer is caught either way.
        ConsoleScreensBundle.class.getMethod(args[0], Locale.class, String[].class, java.io.Reader.class,
            java.io.Writer.class, java.io.Writer.class).invoke(new ConsoleScreensBundle(), Locale.getDefault(),
            java.util.Arrays.copyOfRange(args, 1, args.length), null, out, out);
        assertFalse(out.toString().startsWith("FAILED"), String.join(" ", args) + ": " + out);
        return out.toString().trim();
    }

    /** the window's contents once they hold the text (up to 60 seconds: the components are read remotely) */
    static String showing(String window, String text) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        String page;
        // Polls every 250 ms until the text shows or the minute ends. The last page is asserted,
        // so a failure shows what was there.
        while (!(page = screens("show", window)).contains(text) && System.currentTimeMillis() < end)
            Thread.sleep(250);
        assertTrue(page.contains(text), page);
        return page;
    }

    @Test
    void shellOpensOrbMaintenanceAndTheDirectoryOfTheOrb() throws Exception {
        // These properties must be set before Voyager starts and the user signs on.
        System.setProperty(Fmk.ORB_PROPERTY, "//127.0.0.1:" + OrbStartTest.orbPort);
        System.setProperty("orb.baseDir", OrbStartTest.base.toString());
        // A leading "=" in the policy property makes this file replace the default policy rather
        // than add to it; refresh rereads it.
        System.setProperty("java.security.policy", "=" + OrbStartTest.base.resolve("java.policy"));
        java.security.Policy.getPolicy().refresh();
        Voyager.startup();
        ConsoleScreensBundle.context = new Fmk().signOn("admin", OrbStartTest.ADMIN_PASSWORD);
        // the Swing thread runs as the user, as JcShell's does (set at each step: it may be replaced meanwhile)
        ConsoleScreensBundle.security = SecurityContextUtils.getCurrentSecurityContext();

        screens("perform", "OrbMaintenance");
        assertTrue(screens("popup", "ORB Maintenance", "tree", "ORBs (no filter chosen)").contains("Get ORBs..."));
        screens("choose", "Get ORBs...");
        screens("click", "ORB Filter", "OK");
        String page = showing("ORB Maintenance", "row: exampleorb | null | ");
        assertTrue(page.contains(" | Running | "), page);
        // the page selects "ORBs" again after each batch of ORBs it reads (OrbTreeModel): a later batch may take
        // the user's selection back, so the ORB is selected again until its components show
        for (int i = 0; i < 10 && !screens("show", "ORB Maintenance").contains("row: tcs | "); i++, Thread.sleep(3000))
            screens("select", "ORB Maintenance", "exampleorb");
        showing("ORB Maintenance", "row: tcs | Smart set service | 5.1.2 | running | installed");

        // the directory: the ORB's own ("Local") and the shared one, whose changes are watched from here
        screens("perform", "Directory");
        assertTrue(screens("show", "Directory - Directories").contains("tree: Directories | Local | /"));
        screens("select", "Directory - Directories", "Local");
        page = showing("Directory - Directories", "row: AccessManager");
        assertTrue(page.contains("row: ORB"), page);
        screens("select", "Directory - Directories", "/");
        showing("Directory - Directories", "label: Contents of /");
        // a folder renamed there: the page keeps its listener (registered in the background), which hears a later change
        for (int i = 0; i < 120 && !OrbStartTest.wcmd("dir", "showlisteners").out.contains("SlashNode"); i++)
            Thread.sleep(250);
        screens("popup", "Directory - Directories", "tree", "/");
        screens("choose", "New directory...");
        showing("Directory - Directories", "row: New Folder");
        screens("edit", "Directory - Directories", "New Folder", "renamed");
        // The change is made through Wcmd, outside the window, so only the listener can bring it
        // to the page.
        OrbStartTest.wcmd("dir", "mkdir", "/made");
        page = showing("Directory - Directories", "row: made");
        assertTrue(page.contains("row: renamed") && !page.contains("New Folder"), page);
        // IP configuration watches its changes through the messaging servers of the ORB's configuration
        screens("perform", "IPConfigBrowser");
        screens("select", "IP Configuration", "NATs");
        showing("IP Configuration", "row: Default NAT");
        // Any dialog still showing means the screens raised a message.
        for (Window w : Window.getWindows())
            assertFalse(w.isShowing() && w instanceof Dialog, "a message: " + w);
    }
}
