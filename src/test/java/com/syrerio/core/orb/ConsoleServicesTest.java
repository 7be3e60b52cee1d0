package com.syrerio.core.orb;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.console.smartset.ConsoleServicesBundle;
import com.syrerio.core.console.smartset.model.MetaDataAdapter;
import com.syrerio.core.console.smartset.model.ProviderClauseDescriptor;
import com.syrerio.core.smartSets.ProviderClause;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DCMService and tcs in the example ORB that OrbStartTest starts, reached through its access manager
 * as the console's screens reach them: ConsoleServicesBundle, added to the ORB's command line, runs
 * the console's own lookups as the MAC principal. The data sources are Derby databases made here.
 */
class ConsoleServicesTest {

    @TempDir
    static Path dir;

    static String db;

    @BeforeAll
    static void startOrb() throws Exception {
        OrbStartTest.startIn(dir);
        // Registering the bundle under "console" is what makes the "console" subcommand of Wcmd
        // run ConsoleServicesBundle.
        assertEquals(0, OrbStartTest.wcmd("config", "put", "/com/syrerio/core/cli/bundles",
            "console=" + ConsoleServicesBundle.class.getName()).rc);

        // Derby resolves its home from this property, so the database and Derby's log stay in the
        // temporary directory.
        System.setProperty("derby.system.home", dir.toString());
        db = dir.resolve("inventory").toString();
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + db + ";create=true");
             Statement s = c.createStatement()) {
            s.execute("CREATE TABLE COMPUTERS (ID INT PRIMARY KEY, NAME VARCHAR(40), OS VARCHAR(20), RAM INT, "
                + "BOUGHT TIMESTAMP, PRICE DOUBLE)");
            s.execute("INSERT INTO COMPUTERS VALUES (1, 'alpha', 'Linux', 1024, '2019-05-01 10:00:00', 1.5), "
                + "(2, 'beta', 'Linux', 4096, '2021-03-02 09:30:00', 2.5), (3, 'gamma', 'Windows', 2048, '2018-01-15 08:00:00', 3.5)");
        }
        // the ORB opens the database itself (embedded), so this JVM lets go of it
        SQLException down = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:derby:" + db + ";shutdown=true"));
        assertEquals("08006", down.getSQLState());
    }

    @AfterAll
    static void stopOrb() throws Exception {
        OrbStartTest.stopOrb();
    }

    /**
     * Puts "console" before the arguments so the bundle gets them; the output is trimmed for exact
     * comparison.
     */
    static String console(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "console";
        System.arraycopy(args, 0, cmd, 1, args.length);
        return OrbStartTest.wcmd(cmd).out.trim();
    }

    @Test
    void dataSourceIsInsertedListedTestedAndDeleted() throws Exception {
        assertTrue(console("dsinsert", "assets", db).contains("assets=assets database"));
        assertEquals("connected to jdbc:derby:" + db, console("dstest", "assets"));
        // A second insert under the same name is refused rather than replacing the first.
        assertEquals("ObjectNameNotUniqueException: A data source named assets already exists.", console("dsinsert", "assets", db));

        // a data source whose database is missing fails its test, through the network client as well
        console("dsinsert", "nowhere", dir.resolve("missing").toString());
        assertTrue(console("dstest", "nowhere").startsWith("SQLException: Database '" + dir.resolve("missing") + "' not found."));
        // freePort gives a port that nothing listens on, so the network client's connection is
        // refused.
        console("dsinsert", "offline", "assets", "127.0.0.1", String.valueOf(OrbStartTest.freePort()));
        assertTrue(console("dstest", "offline").contains("Connection refused"));

        for (String name : new String[] {"assets", "nowhere", "offline"})
            assertFalse(console("dsdelete", name).contains(name + "="));
        assertEquals("ObjectNameNotFoundException: There is no data source named assets.", console("dsdelete", "assets"));
        assertEquals("ObjectNameNotFoundException: There is no data source named assets.", console("dstest", "assets"));
    }

    @Test
    void smartSetClausesAreTypedAndCheckedAgainstTheProvider() throws Exception {
        // The provider "machines" reads table COMPUTERS through the data source of the same name,
        // which is inserted next.
        assertEquals(0, OrbStartTest.wcmd("config", "put", "/com/syrerio/core/smartSets/providers/machines",
            "dataSource=machines", "table=COMPUTERS").rc);
        console("dsinsert", "machines", db);

        // a timestamp as the console writes it into a clause, and a negated operator
        String before2020 = MetaDataAdapter.convertToString(Timestamp.valueOf("2020-01-01 00:00:00"),
            new ProviderClauseDescriptor(new ProviderClause("BOUGHT", ProviderClause.TIMESTAMP)));
        assertEquals("0", console("create", "-", "machines", "NAME", "BOUGHT", "<", before2020, "OS", "not like", "L%"));
        // Only gamma passes both clauses: alpha (2019) and beta (2021) run Linux, and beta was
        // also bought after 2020. This gives "1 [3, gamma]".
        assertEquals("1 [3, gamma]", console("members", ProviderClause.toName(new java.util.Vector(java.util.Arrays.asList(
            "BOUGHT", "<", before2020, "OS", "not like", "L%"))), "-", "0", "10"));

        // Each call below gets one thing wrong; the negative codes are what the bundle returns for
        // each.
        assertEquals("-11", console("create", "elsewhere", "machines", "NAME", "OS", "=", "Linux"));
        assertEquals("-1", console("create", "-", "nosuch", "NAME", "OS", "=", "Linux"));
        assertEquals("-4", console("create", "-", "machines", "NAME", "OS", "between", "Linux"));
        assertEquals("-4", console("create", "-", "machines", "NAME", "RAM", "=", "lots"));
        assertEquals("-4", console("create", "-", "machines", "NAME", "PRICE", "=", "1.5"));
        assertEquals("-5", console("create", "-", "machines", "PRICE", "OS", "=", "Linux"));
        assertEquals("-6", console("subset", "-", "nosuch", "RAM", "=", "1"));
    }
}
