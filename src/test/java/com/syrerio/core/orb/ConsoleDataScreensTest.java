package com.syrerio.core.orb;

import static com.syrerio.core.orb.ConsoleScreensTest.gone;
import static com.syrerio.core.orb.ConsoleScreensTest.screens;
import static com.syrerio.core.orb.ConsoleScreensTest.showing;
import static com.syrerio.core.orb.ConsoleServicesTest.console;
import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.console.smartset.ConsoleServicesBundle;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's data-source and smart-set screens against DCMService and tcs of the example ORB, under
 * Xvfb, driven through ConsoleScreensBundle in the ORB as ConsoleScreensTest drives the other groups.
 */
class ConsoleDataScreensTest {

    /**
     * JUnit creates this directory once for the class, so the ORB's base directory and the Derby
     * database share it for every test.
     */
    @TempDir
    static Path dir;

    static String db;

    @BeforeAll
    static void startOrb() throws Exception {
        // The console bundle is registered beside the screens bundle in the name=class form that
        // start writes to the ORB's bundle list.
        ConsoleScreensTest.start(dir, "console=" + ConsoleServicesBundle.class.getName());
        // This is the path of an embedded Derby database. The ORB later opens the same path, both
        // by its dsinsert sources and by the provider's data source.
        db = dir.resolve("inventory").toString();
        // create=true makes the database on this first connection, so the path must not exist
        // before the test.
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + db + ";create=true");
             Statement s = c.createStatement()) {
            s.execute("CREATE TABLE COMPUTERS (ID INT PRIMARY KEY, NAME VARCHAR(40), OS VARCHAR(20))");
            // Two of the three rows run Linux. The smart set "OS like Linux" therefore counts 2
            // members, alpha and beta, in ID order.
            s.execute("INSERT INTO COMPUTERS VALUES (1, 'alpha', 'Linux'), (2, 'beta', 'Linux'), (3, 'gamma', 'Windows')");
        }
        // the ORB opens the database itself (embedded), so this JVM lets go of it
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:derby:" + db + ";shutdown=true"));
    }

    @AfterAll
    static void stopOrb() throws Exception {
        // The ORB is stopped only if it is still running. start ends the class through an
        // assumption when there is no display, and then there may be no ORB.
        if (OrbStartTest.orb != null && OrbStartTest.orb.isAlive())
            OrbStartTest.stopOrb();
    }

    /** data sources: one added in its dialog, edited, tested and deleted from its menu; a test that fails says so */
    @Test
    void dataSourceIsAddedEditedTestedAndDeleted() throws Exception {
        // A data source over the real database, used below as the template the dialog's fields are
        // compared with.
        console("dsinsert", "inventory", db);
        // The directory "missing" is never created, so testing "nowhere" fails and the dialog
        // shows FNGMC1206I.
        console("dsinsert", "nowhere", dir.resolve("missing").toString());
        screens("perform", "Dcm");
        // Waiting for the second source's row means both inserted sources have reached the table.
        showing(SOURCES, "row: nowhere | nowhere database");
        assertTrue(screens("popup", SOURCES, "table", "inventory").contains("| Add Data Source... | Delete | Properties... | Test"));
        screens("choose", "Add Data Source...");
        showing("Add Data Source", "label: Database name:");
        // Fields of the Add dialog by index: 0 is the name, 1 the database path and 2 the
        // description.
        screens("type", "Add Data Source", "0", "assets");
        screens("type", "Add Data Source", "1", db);
        screens("type", "Add Data Source", "2", "Assets of the company");
        screens("click", "Add Data Source", "OK");
        showing(SOURCES, "row: assets | Assets of the company");
        // The new source opens its connection, so the dialog wrote a usable database path.
        assertEquals("connected to jdbc:derby:" + db, console("dstest", "assets"));
        screens("popup", SOURCES, "table", "assets");
        screens("choose", "Properties...");
        showing("Properties of Data Source assets", "text: Assets of the company");
        // In the Properties dialog the description is field 1.
        screens("type", "Properties of Data Source assets", "1", "Assets, counted yearly");
        screens("click", "Properties of Data Source assets", "OK");
        showing(SOURCES, "row: assets | Assets, counted yearly");
        // The edited description must reach the ORB's configuration node named after the source,
        // not only the table.
        assertTrue(OrbStartTest.wcmd("config", "get", "/com/syrerio/core/ds/dcm/assets", "description").out
            .contains("description=Assets, counted yearly"));

        screens("popup", SOURCES, "table", "assets");
        screens("choose", "Test");
        // Message dialogs have no title, so "" addresses them.
        assertTrue(showing("", "label: FNGMC1203I").contains("The data source was tested"));
        screens("click", "", "OK");
        screens("popup", SOURCES, "table", "nowhere");
        screens("choose", "Test");
        assertTrue(showing("", "label: FNGMC1206I").contains("failed its test"));
        screens("click", "", "OK");

        screens("popup", SOURCES, "table", "assets");
        screens("choose", "Delete");
        showing("", "label: FNGMC1200I Delete the selected data source?");
        screens("click", "", "Yes");
        gone(SOURCES, "row: assets");
        // After deletion the name no longer resolves, so dstest reports it as not found rather
        // than as a failed connection.
        assertEquals("ObjectNameNotFoundException: There is no data source named assets.", console("dstest", "assets"));
        screens("close", SOURCES);
    }

    static final String SOURCES = "Data Sources", SETS = "Smart Sets";

    /** smart sets: the provider of tcs viewed, a smart set built over it in its page, browsed with its members, deleted */
    @Test
    void smartSetIsCreatedBrowsedAndDeleted() throws Exception {
        // A separate source name, so that this test does not depend on the other test's sources,
        // which it adds or deletes.
        console("dsinsert", "machines", db);
        // The provider names its data source and table in configuration; rc 0 means the put was
        // accepted.
        assertEquals(0, OrbStartTest.wcmd("config", "put", "/com/syrerio/core/smartSets/providers/computers",
            "dataSource=machines", "table=COMPUTERS").rc);
        screens("perform", "SmartSetBrowse");
        showing(SETS, "tree: Providers | computers");
        screens("popup", SETS, "tree", "computers");
        screens("choose", "View provider...");
        assertTrue(showing("Provider computers", "row: OS | java.lang.String").contains("row: NAME | java.lang.String"));
        screens("close", "Provider computers");

        // the filter OS like Linux, the column NAME
        screens("select", SETS, "computers");
        screens("popup", SETS, "tree", "local");
        screens("choose", "Create smart set...");
        showing(CREATE, "button: Property");
        screens("click", CREATE, "Property");
        // Picks OS from the list of the provider's columns that Property opened.
        screens("list", "OS");
        screens("click", CREATE, "OS like ");
        // Field 1 holds the operand of "OS like".
        screens("type", CREATE, "1", "Linux");
        screens("select", CREATE, "Results");
        screens("check", CREATE, "NAME");
        screens("click", CREATE, "OK");
        screens("select", SETS, "local");
        // 2 is the number of members, the two Linux rows.
        showing(SETS, "row: OS_like_Linux | Basic | 2 | 1");
        // ID is selected as well as the checked NAME column, the results are ordered by ID, and
        // the pattern is bound as a parameter rather than written into the SQL.
        assertEquals("OS_like_Linux [ID, NAME] SELECT \"ID\", \"NAME\" FROM \"COMPUTERS\" WHERE \"OS\" like ? ORDER BY \"ID\"",
            console("sets", "computers", "-"));
        assertEquals("2 [1, alpha] [2, beta]", console("members", "OS_like_Linux", "-", "0", "10"));

        assertTrue(screens("popup", SETS, "table", "OS_like_Linux").contains("| Delete Selected |"));
        screens("choose", "Delete Selected");
        showing("", "label: FNGMC0007E Remove the smart set OS_like_Linux?");
        screens("click", "", "Remove");
        gone(SETS, "row: OS_like_Linux");
        // With its only smart set removed, the provider lists nothing.
        assertEquals("", console("sets", "computers", "-"));
        screens("close", SETS);
    }

    /**
     * The title of the create page names the provider, computers.
     */
    static final String CREATE = "Create Smart Set of computers";
}
