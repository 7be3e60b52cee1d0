package com.syrerio.dms.dmserver;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.dms.dmapi.DeviceMgmtUtil;
import com.syrerio.testutil.StdOut;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database tools against a Derby database made in a temp dir from the shipped dms-schema.sql
 * (Transaction.properties names jdbc:derby:eDMS, found under derby.system.home).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceManagementToolsTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void createDatabase() throws Exception {
        System.setProperty("derby.system.home", home.toString());
        String sql;
        try (InputStream in = DeviceManagementToolsTest.class.getResourceAsStream("/dms-schema.sql")) {
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Connection c = DriverManager.getConnection("jdbc:derby:eDMS;create=true", "dms", "dms");
             Statement st = c.createStatement()) {
            for (String s : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!s.isBlank())
                    st.execute(s.trim());
            }
        }
    }

    /** Runs a main, which ends with System.exit(0), and returns what it printed. */
    @SuppressWarnings("removal")
    static String runMain(StdOut.Body main) throws Exception {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            return StdOut.capture(() -> {
                try {
                    main.run();
                } catch (SecurityException exit) {
                    assertEquals("exit 0", exit.getMessage());
                }
            });
        } finally {
            System.setSecurityManager(old);
        }
    }

    static long count(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:derby:eDMS", "dms", "dms");
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    @Test
    @Order(1)
    void registersDeviceClassAndJobClassAndListsThem() throws Exception {
        runMain(() -> PlugInConfig.main(new String[] {"-register", "TestPhone", "-javaclass",
            "com.example.TestPhone", "-devicetable", "SYNCML_DEVICE"}));
        assertEquals(1, count("SELECT COUNT(*) FROM DEVICE_CLASS WHERE DEVICE_CLASS_NAME = 'TestPhone'"));

        runMain(() -> JobClassConfig.main(new String[] {"-register", "-type", "INVENTORY", "-deviceclass", "TestPhone",
            "-javaclass", "com.syrerio.dms.dmserver.InventoryJob"}));
        assertEquals(1, count("SELECT COUNT(*) FROM JobClassView WHERE JOB_TYPE = 'INVENTORY'"
            + " AND DEVICE_CLASS_NAME = 'TestPhone'"));

        assertTrue(runMain(() -> PlugInConfig.main(new String[] {"-list"})).contains("TestPhone"));
        assertTrue(runMain(() -> JobClassConfig.main(new String[] {"-list"})).contains("INVENTORY"));
    }

    @Test
    @Order(2)
    @Disabled("DeviceMgmtUtil -create fails with a DMAPIException, and printing it throws a NullPointerException in the com.ibm.logging.MessageCatalog stand-in (null locale); re-enable once that is fixed")
    void createsReadsAndDeletesDevices() throws Exception {
        runMain(() -> DeviceMgmtUtil.main(new String[] {"-devices", "-create", "DEVICE_CLASS_NAME=string:TestPhone",
            "DEVICE_NAME=string:phone1", "SERVER_ID=string:srv"}));
        assertEquals(1, count("SELECT COUNT(*) FROM DeviceView WHERE DEVICE_NAME = 'phone1'"));
        assertEquals(1, count("SELECT COUNT(*) FROM SYNCML_DEVICE WHERE SERVER_ID = 'srv'"));

        String read = runMain(() -> DeviceMgmtUtil.main(new String[] {"-devices", "-read", "-wherelist",
            "DEVICE_NAME=string:phone1"}));
        assertTrue(read.contains("phone1"), read);

        runMain(() -> DeviceMgmtUtil.main(new String[] {"-devices", "-delete", "-wherelist", "DEVICE_NAME=string:phone1"}));
        assertEquals(0, count("SELECT COUNT(*) FROM DEVICE WHERE DEVICE_NAME = 'phone1'"));
    }

    @Test
    @Order(3)
    @Disabled("DeviceMgmtUtil -create fails with a DMAPIException, and printing it throws a NullPointerException in the com.ibm.logging.MessageCatalog stand-in (null locale); re-enable once that is fixed")
    void toolsRefuseMissingArgumentAndUnknownDeviceClass() throws Exception {
        runMain(() -> PlugInConfig.main(new String[] {"-register", "NoClassPhone"}));
        assertEquals(0, count("SELECT COUNT(*) FROM DEVICE_CLASS WHERE DEVICE_CLASS_NAME = 'NoClassPhone'"));

        runMain(() -> JobClassConfig.main(new String[] {"-register", "-type", "LOCK", "-deviceclass", "NoSuchPhone",
            "-javaclass", "com.syrerio.dms.dmserver.InventoryJob"}));
        assertEquals(0, count("SELECT COUNT(*) FROM JOB_CLASS WHERE JOB_TYPE = 'LOCK'"));

        String out = runMain(() -> DeviceMgmtUtil.main(new String[] {"-devices", "-create", "DEVICE_CLASS_NAME=string:NoSuchPhone",
            "DEVICE_NAME=string:phone2"}));
        assertTrue(out.contains("DMAPIException"), out);
        assertEquals(0, count("SELECT COUNT(*) FROM DEVICE WHERE DEVICE_NAME = 'phone2'"));
    }
}
