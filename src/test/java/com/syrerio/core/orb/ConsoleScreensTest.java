package com.syrerio.core.orb;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.configuration.OrbUtilities;
import com.syrerio.core.console.ConsoleScreensBundle;
import com.syrerio.core.console.directory.DirectoryLaunch;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's screen groups against the example ORB that OrbStartTest starts, under Xvfb. The console's
 * pages need the ORB runtime of their own process (its directory, info service and security), so
 * ConsoleScreensBundle, added to the ORB's command line, signs the user admin on, performs the console's
 * actions through the framework's activation manager in the ORB and drives the windows they open as a
 * user does; each test checks what the user sees, and what the ORB then holds.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConsoleScreensTest {

    @TempDir
    static Path dir;

    static final String ORBS = "ORB Maintenance";

    @BeforeAll
    static void startOrb() throws Exception {
        importConfiguration();
        start(dir);
        // the ORB maintenance page, with the ORBs of a filter that takes every ORB
        screens("perform", "OrbMaintenance");
        assertTrue(screens("popup", ORBS, "tree", "ORBs (no filter chosen)").contains("Get ORBs..."));
        screens("choose", "Get ORBs...");
        screens("click", "ORB Filter", "OK");
        showing(ORBS, "row: exampleorb | ");
    }

    /** the example ORB started in dir with the screens bundle (and the given bundles, name=class), admin signed on */
    static void start(Path dir, String... bundles) throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        OrbStartTest.base = dir.resolve("orb");
        OrbStartTest.startOrb(false);
        assertTrue(OrbStartTest.orbOut.indexOf("FNGCP0082I") >= 0, OrbStartTest.orbOut.toString());
        String[] put = new String[bundles.length + 4];
        System.arraycopy(new String[] {"config", "put", "/com/syrerio/core/cli/bundles",
            "screens=" + ConsoleScreensBundle.class.getName()}, 0, put, 0, 4);
        System.arraycopy(bundles, 0, put, 4, bundles.length);
        assertEquals(0, OrbStartTest.wcmd(put).rc);
        assertEquals("signed on root/users/admin", screens("signon", "admin", OrbStartTest.ADMIN_PASSWORD));
    }

    /** waits until the window no longer shows the text */
    static void gone(String window, String text) throws Exception {
        for (int i = 0; i < 40 && screens("show", window).contains(text); i++)
            Thread.sleep(250);
        assertFalse(screens("show", window).contains(text));
    }

    @AfterAll
    static void stopOrb() throws Exception {
        if (OrbStartTest.orb != null && OrbStartTest.orb.isAlive())
            OrbStartTest.stopOrb();
        else
            com.objectspace.voyager.Voyager.shutdown();
    }

    static String screens(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "screens";
        System.arraycopy(args, 0, cmd, 1, args.length);
        String out = OrbStartTest.wcmd(cmd).out.trim();
        assertFalse(out.startsWith("FAILED"), String.join(" ", args) + ": " + out);
        return out;
    }

    /** the window's contents once they hold the text (up to 30 seconds) */
    static String showing(String window, String text) throws Exception {
        String page = screens("show", window);
        for (int i = 0; i < 120 && !page.contains(text); i++, Thread.sleep(250))
            page = screens("show", window);
        assertTrue(page.contains(text), page);
        return page;
    }

    /** the attributes of the security directory's entry once they hold the text (up to 10 seconds) */
    static String stored(String path, String text) throws Exception {
        String attrs = wcmd("tmd", "listAllAttributes", "-p", path);
        for (int i = 0; i < 40 && !attrs.contains(text); i++, Thread.sleep(250))
            attrs = wcmd("tmd", "listAllAttributes", "-p", path);
        return attrs;
    }

    static String wcmd(String... args) throws Exception {
        return OrbStartTest.wcmd(args).out.trim();
    }

    /** ORBs and orbsets: the filter's ORBs listed, an orbset made of the ORB and its configuration written */
    @Test
    @Order(1)
    void orbMaintenanceListsOrbsAndMakesAndConfiguresAnOrbset() throws Exception {
        String page = screens("show", ORBS);
        assertTrue(page.contains("label: ORBs of the filter (unnamed)"), page);
        assertTrue(page.contains("row: exampleorb | null | "), page);
        assertTrue(page.contains(" | Running | "), page);

        screens("popup", ORBS, "tree", "exampleorb");
        screens("choose", "Create Orbset from ORB");
        assertTrue(screens("show", "Create Orbset").contains("text: Orbset of exampleorb"));
        screens("type", "Create Orbset", "1", "the example ORB");
        screens("click", "Create Orbset", "OK");
        showing(ORBS, "row: Orbset of exampleorb | the example ORB | ");
        assertTrue(wcmd("info", "getOrbsetMembership", "Orbset of exampleorb").endsWith("/Orb/exampleorb"));
        // the orbsets of a filter: the one the new orbset was listed by, then one that takes every orbset
        screens("popup", ORBS, "tree", "Orbsets");
        screens("choose", "Get Orbsets...");
        showing("Orbset Filter", "text: Orbset of exampleorb");
        screens("click", "Orbset Filter", "Clear");
        showing("Orbset Filter", "text: (any)");
        screens("click", "Orbset Filter", "OK");
        showing(ORBS, "label: Orbsets of the filter (unnamed)");
        showing(ORBS, "row: Orbset of exampleorb | the example ORB | ");

        // a component's configuration for the orbset goes to the orbset's own resource
        screens("popup", ORBS, "tree", "Orbset of exampleorb");
        screens("choose", "Configure orbset...");
        assertTrue(screens("show", "Configure Orbset").contains("row: tcs | 5.1.2"));
        screens("select", "Configure Orbset", "tcs", "table");
        screens("edit", "Configuration of tcs 5.1.2 for Orbset of exampleorb", "locations", "east");
        // the orbset's resource, not the ORB's, holds the value the ORB now sees
        assertTrue(wcmd("config", "get", "/com/syrerio/core/smartSets", "locations").endsWith("locations=east"));
        assertTrue(wcmd("config", "whence", "/com/syrerio/core/smartSets", "locations").contains("locations from 2."));
    }

    /** the configuration tcs owns: two nodes, one holding a whole number; and two nodes OrbImpl owns */
    static void importConfiguration() throws Exception {
        importOwned(dir, "tcs", "5.1.2", "<configuration><node name=\"/com/syrerio/core/smartSets\"><metadata key=\"visible\" value=\"true\"/>"
            + "<entry key=\"locations\" value=\"local\"><metadata key=\"visible\" value=\"true\"/></entry></node>"
            + "<node name=\"/com/syrerio/core/smartSets/limits\"><metadata key=\"visible\" value=\"true\"/>"
            + "<entry key=\"maxMembers\" value=\"100\"><metadata key=\"visible\" value=\"true\"/>"
            + "<metadata key=\"valueClass\" value=\"java.lang.Integer\"/></entry></node></configuration>");
        // two nodes of the ORB's own, for Configure ORB
        importOwned(dir, "OrbImpl", "5.1.6", "<configuration><node name=\"/com/syrerio/core/orb/demo\"><metadata key=\"visible\" value=\"true\"/>"
            + "<entry key=\"greeting\" value=\"hello\"><metadata key=\"visible\" value=\"true\"/></entry></node>"
            + "<node name=\"/com/syrerio/core/orb/demo/limits\"><metadata key=\"visible\" value=\"true\"/>"
            + "<entry key=\"maxOrbs\" value=\"5\"><metadata key=\"visible\" value=\"true\"/></entry></node></configuration>");
    }

    /** configuration a component owns, imported by OrbUtilities into the example base directory dir/orb before the ORB starts there */
    static void importOwned(Path dir, String component, String version, String xml) throws Exception {
        Path orb = dir.resolve("orb"), file = dir.resolve(component + ".xml");
        if (!Files.exists(orb))
            OrbStartTest.copyExample(orb);
        Files.write(file, xml.getBytes("UTF-8"));
        OrbStartTest.Result r = OrbStartTest.run(dir, Arrays.asList("-Dorb.baseDir=" + orb, "-Djava.security.policy==" + orb.resolve("java.policy"),
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), OrbUtilities.class.getName(),
            "-component", component, "-version", version, "-import", file.toString()));
        assertEquals(0, r.rc, r.out);
    }

    /** components of an ORB: stopped and started from its page, their properties shown */
    @Test
    @Order(2)
    void componentOfAnOrbIsStoppedStartedAndShown() throws Exception {
        screens("select", ORBS, "exampleorb");
        assertTrue(screens("show", ORBS).contains("row: tcs | Smart set service | 5.1.2 | running | installed"));
        assertTrue(screens("popup", ORBS, "table", "tcs").contains("| Stop |"));
        screens("choose", "Stop");
        assertTrue(awaitRow("tcs", "stopped"));
        assertTrue(wcmd("comp", "components").contains("tcs version 5.1.2"));
        screens("popup", ORBS, "table", "tcs");
        screens("choose", "Start");
        assertTrue(awaitRow("tcs", "running"));

        screens("popup", ORBS, "table", "tcs");
        screens("choose", "Properties...");
        String properties = screens("show", "Properties of tcs");
        assertTrue(properties.contains("text: tcs\ntext: 5.1.2\ntext: Smart set service"), properties);
        screens("click", "Properties of tcs", "Close");
    }

    /** waits until the component's row shows the run status */
    static boolean awaitRow(String component, String status) throws Exception {
        for (int i = 0; i < 40; i++, Thread.sleep(250))
            for (String line : screens("show", ORBS).split("\n"))
                if (line.startsWith("  row: " + component + " | ") && line.endsWith(" | " + status + " | installed"))
                    return true;
        return false;
    }

    /** a component's configuration for an ORB: a value typed in its page is written to the ORB's resource */
    @Test
    @Order(3)
    void configurationOfAComponentIsWrittenForTheOrb() throws Exception {
        screens("select", ORBS, "exampleorb");
        screens("popup", ORBS, "table", "tcs");
        screens("choose", "Configure...");
        String page = screens("show", "Configuration of tcs 5.1.2 for exampleorb");
        assertTrue(page.contains("tree: /com/syrerio/core/smartSets | /com/syrerio/core/smartSets/limits"), page);
        assertTrue(page.contains("row: false | locations"), page);
        screens("edit", "Configuration of tcs", "locations", "local,remote");  // Enter: the value, then OK
        assertEquals("Node /com/syrerio/core/smartSets:\nlocations=local,remote",
            String.join("\n", OrbStartTest.lines(wcmd("config", "get", "/com/syrerio/core/smartSets", "locations"))));
    }

    /** the configuration page keeps a sheet whose value is invalid until it is corrected */
    @Test
    @Order(4)
    void configurationPageKeepsASheetWithAnInvalidValue() throws Exception {
        screens("popup", ORBS, "table", "tcs");
        screens("choose", "Configure...");
        String window = "Configuration of tcs 5.1.2 for exampleorb";
        screens("select", window, "/com/syrerio/core/smartSets/limits");
        screens("edit", window, "maxmembers", "lots", "typed");
        screens("select", window, "/com/syrerio/core/smartSets");
        String page = screens("show", window);
        assertTrue(page.contains("row: false | maxmembers"), page);
        assertTrue(page.contains("label: The value must be a whole number."), page);

        screens("edit", window, "maxmembers", "250", "typed");
        screens("select", window, "/com/syrerio/core/smartSets");
        assertTrue(screens("show", window).contains("| locations"));
        screens("click", window, "OK");
        assertTrue(wcmd("config", "get", "/com/syrerio/core/smartSets/limits", "maxMembers").endsWith("maxMembers=250"));
    }

    /** the directory: a folder made and renamed in the ORB's directory; the directory launcher's explorer */
    @Test
    @Order(5)
    void directoryEntryIsMadeAndRenamed() throws Exception {
        screens("perform", "Directory");
        assertTrue(screens("show", "Directory - Directories").contains("tree: Directories | Local | /"));
        screens("select", "Directory - Directories", "Local");
        assertTrue(screens("popup", "Directory - Directories", "tree", "Local").contains("New directory..."));
        screens("choose", "New directory...");
        assertTrue(screens("show", "Directory - Directories").contains("row: New Folder"));
        screens("edit", "Directory - Directories", "New Folder", "east");
        String page = screens("show", "Directory - Directories");
        assertTrue(page.contains("row: east") && !page.contains("New Folder"), page);
        assertTrue(OrbStartTest.lines(wcmd("dir", "ls")).contains("east"));
        screens("close", "Directory - Directories");

        screens("run", DirectoryLaunch.class.getName());
        page = screens("show", "Directory");
        assertTrue(page.startsWith("[Directory]\ntree: Directories | Local | /\ntable: Name\n  row: Local\n  row: /"), page);
        screens("close", "Directory");
    }

    /** Configure ORB: the values of each node the ORB owns, the second one picked as well as the first */
    @Test
    @Order(4)
    void configureOrbShowsTheValuesOfASecondNode() throws Exception {
        screens("popup", ORBS, "tree", "exampleorb");
        screens("choose", "Configure ORB...");
        String window = "Configuration of the ORB exampleorb";
        showing(window, "| greeting");
        screens("select", window, "/com/syrerio/core/orb/demo/limits");
        showing(window, "| maxorbs");
        screens("click", window, "Cancel");
    }

    /** filters: an ORB filter saved in the directory under the user's name and opened again */
    @Test
    @Order(6)
    void filterIsSavedInTheDirectoryAndOpened() throws Exception {
        screens("popup", ORBS, "tree", "ORBs");
        screens("choose", "Get ORBs...");
        screens("type", "ORB Filter", "0", "myorbs");
        screens("type", "ORB Filter", "1", "every ORB");
        screens("click", "ORB Filter", "Save Filter");
        assertTrue(screens("show", "Save Filter").contains("text: myorbs.filter"));
        screens("click", "Save Filter", "Save");
        String namespace = wcmd("dir", "ls", "/");
        assertEquals("myorbs.filter", wcmd("dir", "ls", "/" + namespace + "/Console/Filters/orb/admin"));

        screens("click", "ORB Filter", "Clear");
        assertTrue(screens("show", "ORB Filter").startsWith("[ORB Filter]\ntext: \ntext: \n"));
        screens("click", "ORB Filter", "Browse...");
        screens("type", "Open Filter", "0", "myorbs.filter");
        screens("click", "Open Filter", "Open");
        String filter = showing("ORB Filter", "text: myorbs");
        assertTrue(filter.startsWith("[ORB Filter]\ntext: myorbs\ntext: every ORB\n"), filter);
        screens("click", "ORB Filter", "Cancel");
    }

    /** security directory: the people of its root listed, a person's names edited and a role assigned on the person's page, and written */
    @Test
    @Order(7)
    void securityDirectoryListsPeopleAndEditsAPerson() throws Exception {
        screens("perform", "TMDPersonDirectory");
        showing("Users", "row: users | OU | ");
        screens("select", "Users", "users");
        showing("Users", "row: admin | PERSON | ");
        assertTrue(screens("popup", "Users", "table", "admin").contains("| Edit person... |"));
        screens("choose", "Edit person...");
        assertTrue(showing("Person", "label: givenName").contains("text: admin\n"));
        screens("type", "Person", "1", "Ada");
        screens("type", "Person", "2", "Lovelace");
        // a role assigned from the roles the user does not hold yet
        screens("select", "Person", "Assigned Roles");
        screens("click", "Person", "New...");
        String roles = showing("Select Roles", "row: false | root/roles/services");
        assertFalse(roles.contains("administrators"), roles);
        screens("check", "Select Roles", "root/roles/services");
        screens("click", "Select Roles", "OK");
        showing("Person", "row: root/roles/services");
        screens("click", "Person", "OK");
        String attrs = stored("root/users/admin", "Lovelace");
        assertTrue(attrs.contains("Ada") && attrs.contains("Lovelace"), attrs);
        assertTrue(attrs.contains("staticRole = root/roles/administrators, root/roles/services"), attrs);
    }

    /** roles and rights: an entry made a role's target, and a right granted on the access conditions of the role's capability */
    @Test
    @Order(8)
    void securityRolesTakeTargetsAndRights() throws Exception {
        screens("perform", "TMDPersonDirectory");
        screens("select", "Users", "roles");
        showing("Users", "row: administrators | ROLE | Administrators of the ORB");
        screens("select", "Users", "root");
        showing("Users", "row: accounts | OU | ");
        assertTrue(screens("popup", "Users", "table", "accounts").contains("| Role Target |"));
        screens("choose", "Existing role");
        showing("Select Roles", "row: false | root/roles/services");
        screens("check", "Select Roles", "root/roles/administrators");
        screens("click", "Select Roles", "OK");
        // the role's page: the entry joins the capability for its class (OU)
        showing("Role Properties", "row: logging | ");
        assertTrue(wcmd("tmd", "listAllAttributes", "-p", "root/roles/administrators/devicesLoopback")
            .contains("staticTarget = system/services/gateway/devices/Loopback, accounts"));
        screens("select", "Role Properties", "logging", "table");
        screens("click", "Role Properties", "Edit...", "2");
        screens("select", "Capability", "Access Conditions");
        showing("Capability", "row: true logConfigure | ");
        assertTrue(showing("Capability", "row: false logDelete | ").contains("row: true logRead | "));
        screens("check", "Capability", "logDelete");
        screens("click", "Capability", "OK");
        String rights = stored("root/roles/administrators/logging/rights", "logDelete");
        assertTrue(rights.contains("right = logRead, logConfigure, logDelete"), rights);
    }

    /** logging: the loggers and handlers of the ORB's log manager listed in its Configure Logging page */
    @Test
    @Order(9)
    void loggingConfigurationListsTheLoggersAndHandlersOfTheOrb() throws Exception {
        screens("popup", ORBS, "tree", "exampleorb");
        screens("choose", "Configure Logging");
        showing("Configure Logging", " | Message Loggers | Trace Loggers | Handlers | Filters");
        screens("select", "Configure Logging", "Message Loggers");
        String page = showing("Configure Logging", " | orb.msgLogger |  | orb | ");
        assertTrue(page.contains("table: Enabled | Name | Description | Group | Viewable Log | Console | Database | Text File | Other"), page);
        assertTrue(page.contains("enabled.gif | tesMessageLogger | "), page);
        screens("select", "Configure Logging", "Handlers");
        page = showing("Configure Logging", " | log.dbReader | Reads the log records of the database table fng_logdata | log | Database Reader | ");
        assertTrue(page.contains(" | log.dbHandler | Log records in the database table fng_logdata | log | Database Handler | "), page);
        assertTrue(screens("popup", "Configure Logging", "table", "log.dbHandler").contains("| View or Edit Properties | Edit Attached Filters |"));
        screens("choose", "View or Edit Properties");
        // the handler's own properties (the database handler's queue and purge settings)
        assertTrue(showing("Logging Element Properties", "label: Queue Capacity").contains("label: Purge Logs After (days)"));
        screens("close", "Logging Element Properties");
        screens("close", "Configure Logging");
        // the log viewer lists the ORB's serialized message log and shows the records the ORB logged at start
        screens("popup", ORBS, "tree", "exampleorb");
        screens("choose", "Logs");
        showing("All Logs", "Serialized message log(vm/serialMsgFile)");
        screens("select", "All Logs", "Serialized message log(vm/serialMsgFile)");
        showing("All Logs", " | FNGCP0082I | Orb startup complete. | ");
        screens("close", "All Logs");
    }

    /** the messaging service: an orbset's summary counts the ORB's publishers and subscribers, the ORB's page lists a component's topics */
    @Test
    @Order(10)
    void messagingServiceShowsPublishersAndSubscribers() throws Exception {
        screens("popup", ORBS, "tree", "Orbset of exampleorb");
        screens("choose", "Messaging service...");
        String page = showing("Messaging Service Summary", "row: exampleorb | ");
        assertTrue(page.contains("table: ORB | Factories | Publishers | Subscribers | Messages Sent | Messages Received\n"
            + "  row: exampleorb | 4 | 1 | 2 | "), page);
        screens("close", "Messaging Service Summary");

        screens("popup", ORBS, "tree", "exampleorb");
        screens("choose", "Messaging service...");
        showing("Messaging Service of the ORB", "row: lsm");
        screens("select", "Messaging Service of the ORB", "Directory", "table");
        page = showing("Messaging Service of the ORB", "row: com.syrerio.core.directory.spi.DirEventMessage | ");
        assertTrue(page.contains("table: Topic | Messages Sent | Interval (seconds) | Collect Statistics | Average Message Size"), page);
        screens("close", "Messaging Service of the ORB");
    }

    /** orbsets that the page's orbset list drops when it reads its orbsets again stop listening to the ORB's info service */
    @Test
    @Order(10)
    void orbsetsDroppedByARereadStopListening() throws Exception {
        // a new orbset: the list takes it, then reads its orbsets again
        screens("popup", ORBS, "tree", "exampleorb");
        screens("choose", "Create Orbset from ORB");
        screens("type", "Create Orbset", "0", "Orbset two");
        screens("click", "Create Orbset", "OK");
        showing(ORBS, "row: Orbset two | ");
        String oid = null;
        for (String line : OrbStartTest.lines(wcmd("info", "getOrbsets", "-oid")))
            if (line.endsWith(" (Orbset two)"))
                oid = line.split(" ")[0];
        // only the copy read again still listens
        List<String> listeners = OrbStartTest.lines(wcmd("info", "showListeners"));
        assertEquals(1, Collections.frequency(listeners, oid), oid);
    }

    /** an ORB shut down from its page */
    @Test
    @Order(11)
    void orbIsShutDownFromItsPage() throws Exception {
        assertTrue(screens("popup", ORBS, "tree", "exampleorb").contains("Shut down"));
        screens("choose", "Shut down");
        assertTrue(screens("show", "").contains("label: FNGMC0501I Shut down the selected ORB?"));
        screens("click", "", "OK");
        assertTrue(OrbStartTest.orb.waitFor(60, TimeUnit.SECONDS), OrbStartTest.orbOut.toString());
        assertTrue(OrbStartTest.orbOut.indexOf("FNGCP0041I Shutdown all components.") >= 0);
    }
}
