package com.syrerio.dms.dmserver;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.dms.common.CipherUtils;
import com.syrerio.dms.common.VersionInfo;
import com.syrerio.dms.dmapi.DeviceMgmtUtil;
import com.syrerio.dms.dmserver.profileBasedJobManagement.JobSchedulingProfileConfig;
import com.syrerio.dms.plugin.syncmldm.edgelet.utilities.EdgeletApplicationTool;
import com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiBundleTool;
import com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiCfg;
import com.syrerio.testutil.StdOut;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.jupiter.api.BeforeAll;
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
        // The input documents name their DTDs relatively; JobSchedulingProfileConfig uses the one in WAS_DMS_CLASSES_DIR
        System.setProperty("WAS_DMS_CLASSES_DIR", home.toString());
        for (String dtd : new String[] {"NotificationType", "Inventory", "JobSchedulingProfile"}) {
            try (InputStream in = DeviceManagementToolsTest.class.getResourceAsStream("/" + dtd + ".dtd")) {
                Files.copy(in, home.resolve(dtd + ".dtd"));
            }
        }
        createDatabase(home);
    }

    /** Makes the database eDMS under home (as derby.system.home) from the shipped dms-schema.sql. */
    static void createDatabase(Path home) throws Exception {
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

    /** Writes a file into the test home and returns its path. */
    static String file(String name, String text) throws Exception {
        return Files.writeString(home.resolve(name), text).toString();
    }

    static void sql(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:derby:eDMS", "dms", "dms")) {
            c.createStatement().execute(sql);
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

    @Test
    @Order(4)
    void registersNotificationTypeWithParameterFile() throws Exception {
        String xml = file("notif.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE NOTIFICATION_PARMS SYSTEM \"NotificationType.dtd\">\n"
            + "<NOTIFICATION_PARMS><TAB><TAB_LABEL>Push</TAB_LABEL><ATTRIBUTE><LABEL>Address</LABEL>"
            + "<ATTRIBUTE_NAME>PUSH_ADDRESS</ATTRIBUTE_NAME><TYPE>String</TYPE></ATTRIBUTE></TAB></NOTIFICATION_PARMS>\n");
        runMain(() -> NotificationTypeCfg.main(new String[] {"-register", "HttpPost", "-handlerclass",
            "com.syrerio.dms.notificationhandler.OSGiHttpPost", "-parametertags", xml}));
        assertEquals(2, count("SELECT COUNT(*) FROM NOTIFICATION_TEMPLATE WHERE NOTIFICATION_TYPE = 'HttpPost'"));
        assertTrue(runMain(() -> NotificationTypeCfg.main(new String[] {"-list"})).contains("OSGiHttpPost"));
    }

    @Test
    @Order(5)
    void registersDisplayViewAndPrintsInventory() throws Exception {
        runMain(() -> DeviceMgmtUtil.main(new String[] {"-devices", "-create", "DEVICE_CLASS_NAME=string:TestPhone",
            "DEVICE_NAME=string:phone3"}));
        sql("INSERT INTO SYNCDM_DEVINFO (DEVICE_ID, MANUFACTURER) SELECT DEVICE_ID, 'Acme' FROM DEVICE WHERE DEVICE_NAME = 'phone3'");
        String xml = file("view.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE INVENTORY SYSTEM \"Inventory.dtd\">\n"
            + "<INVENTORY><TABLE NAME=\"SYNCDM_DEVINFO\"><COLUMN><COLUMN_NAME>MANUFACTURER</COLUMN_NAME>"
            + "<COLUMN_LABEL>Maker</COLUMN_LABEL></COLUMN></TABLE></INVENTORY>\n");
        runMain(() -> DBCfg.main(new String[] {"-register", "displayview", "-deviceclass", "TestPhone", "-file", xml}));
        runMain(() -> DBCfg.main(new String[] {"-register", "queryview", "-deviceclass", "TestPhone", "-table", "DeviceView"}));
        assertTrue(runMain(() -> DBCfg.main(new String[] {"-list", "displayview", "-deviceclass", "TestPhone"}))
            .contains("SYNCDM_DEVINFO, MANUFACTURER, Maker"));

        String out = runMain(() -> DMSPrint.main(new String[] {"-display", "SYNCDM_DEVINFO", "-deviceclass", "TestPhone",
            "-query", "DEVICEVIEW", "-type", "xml"}));
        assertTrue(out.contains("<MANUFACTURER>Acme</MANUFACTURER>"), out);
    }

    @Test
    @Order(6)
    void listsAndCancelsSubmittedJobs() throws Exception {
        long dc = count("SELECT DEVICE_CLASS_ID FROM DEVICE_CLASS WHERE DEVICE_CLASS_NAME = 'TestPhone'");
        runMain(() -> DeviceMgmtUtil.main(new String[] {"-submittedjobs", "-create", "JOB_TYPE=string:INVENTORY",
            "TARGET_DEVCLASS_ID=long:" + dc}));
        assertTrue(runMain(() -> DMSUtil.main(new String[] {"-listjobs", "DEVICE_CLASS_NAME=TestPhone"}))
            .contains("There were 1 submitted jobs"));
        assertTrue(runMain(() -> DMSUtil.main(new String[] {"-canceljobs", "JOB_TYPE=INVENTORY"}))
            .contains("1 submitted jobs were canceled"));
        assertEquals(1, count("SELECT COUNT(*) FROM JobStatusView WHERE JOB_STATUS = 'CANCELED'"));
    }

    @Test
    @Order(7)
    void registersJobSchedulingProfileAndOsgiPrereqs() throws Exception {
        String xml = file("profile.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE profile SYSTEM \"JobSchedulingProfile.dtd\">\n"
            + "<profile><jobDelayPolicy><stringClause key=\"connectionType\" operation=\"EQUALS\" value=\"GPRS\"/>"
            + "</jobDelayPolicy></profile>\n");
        runMain(() -> JobSchedulingProfileConfig.main(new String[] {"-register", "-deviceclass", "TestPhone", "-file", xml,
            "-enable", "true"}));
        assertTrue(runMain(() -> JobSchedulingProfileConfig.main(new String[] {"-get", "-deviceclass", "TestPhone"}))
            .contains("value=\"GPRS\""));

        String prereqs = file("prereqs.txt", "# resource = multiplier, importance\nMEMORY = 1.0, 2\n");
        runMain(() -> OsgiCfg.main(new String[] {"-register", "prereqs", "-deviceclass", "TestPhone", "-file", prereqs}));
        assertTrue(runMain(() -> OsgiCfg.main(new String[] {"-list", "prereqs", "-deviceclass", "TestPhone"}))
            .contains("MEMORY =  1.0, 2"));
    }

    @Test
    @Order(8)
    void registersBundleAndEdgeletApplicationFromFileUrls() throws Exception {
        runMain(() -> JobClassConfig.main(new String[] {"-register", "-type", "SW_DIST", "-deviceclass", "TestPhone",
            "-javaclass", "com.syrerio.dms.dmserver.SoftwareDistributionJob"}));
        String tools = "com.syrerio.dms.plugin.syncmldm.";
        runMain(() -> SoftwareTypeCfg.main(new String[] {"-register", "OSGiBundle", "-parser",
            tools + "osgi.utilities.OsgiBundleTool", "-deviceclass", "TestPhone", "-jobtype", "SW_DIST"}));
        runMain(() -> SoftwareTypeCfg.main(new String[] {"-register", "EdgeletApplication", "-parser",
            tools + "edgelet.utilities.EdgeletApplicationTool", "-deviceclass", "TestPhone", "-jobtype", "SW_DIST"}));
        Manifest mf = new Manifest();
        Attributes a = mf.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("Bundle-Name", "hello");
        a.putValue("Bundle-Version", "1.0.0");
        a.putValue("Import-Package", "org.osgi.framework;version=\"1.3\"");
        Path jar = home.resolve("hello.jar");
        try (OutputStream out = new JarOutputStream(Files.newOutputStream(jar), mf)) { }

        runMain(() -> OsgiBundleTool.main(new String[] {jar.toUri().toString(), "-d", "TestPhone"}));
        assertEquals(1, count("SELECT COUNT(*) FROM BUNDLE_IMPORT_PACKAGES WHERE IMPORT_PACKAGE_NAME = 'org.osgi.framework'"));

        String app = file("app.properties", "AppName=helloapp\nAppVersion.major=1\nAppVersion.minor=0\n"
            + "AppVersion.serviceLevel=0\nNumberOfBundleCombinations=1\nBundleCombination_1.numberOfBundles=1\n"
            + "BundleCombination_1.Bundle_1.url=" + jar.toUri() + "\n");
        runMain(() -> EdgeletApplicationTool.main(new String[] {Path.of(app).toUri().toString(), "-d", "TestPhone"}));
        assertEquals(1, count("SELECT COUNT(*) FROM EdgeletSoftwareView WHERE EDGELET_NAME = 'helloapp'"));
        // its bundle combination lists the bundle
        assertEquals(1, count("SELECT COUNT(*) FROM EDGELET_BUNDLE_COMBINATIONS C JOIN EdgeletSoftwareView E"
            + " ON C.EDGELET_ID = E.EDGELET_ID WHERE E.EDGELET_NAME = 'helloapp' AND C.COMBINATION_NUMBER = 1"));
    }

    @Test
    @Order(9)
    void printsVersionOfProductRoot() throws Exception {
        Path root = Files.createDirectories(home.resolve("root/etc"));
        Files.writeString(root.resolve("envSettings.properties"), "DBNAME=eDMS\n");
        Files.createDirectories(home.resolve("root/support"));
        Files.writeString(home.resolve("root/support/fix1.README.txt"), "fix");
        sql("INSERT INTO INSTALLED_COMPONENTS (COMPONENT_NAME, COMPONENT_VERS) VALUES ('dmserver', '1.8')");
        String out = runMain(() -> VersionInfo.main(new String[] {home.resolve("root").toString()}));
        assertTrue(out.contains("DbName : eDMS") && out.contains("Component Name : dmserver")
            && out.contains("Patch : fix1.README.txt"), out);
    }

    @Test
    @Order(10)
    void convertedTemplateRegistersAsJobParameters() throws Exception {
        try (InputStream in = DeviceManagementToolsTest.class.getResourceAsStream("/JobParms.dtd")) {
            Files.copy(in, home.resolve("JobParms.dtd"));
        }
        String template = file("cfg.tpl", "[General]\ntype=Tab\nlabel=General\n[SERVER]\ntype=String\nlabel=Server\ntab=General\n");
        TemplateConverter.main(new String[] {template});
        runMain(() -> JobClassConfig.main(new String[] {"-register", "-type", "DEVICE_CFG", "-deviceclass", "TestPhone",
            "-javaclass", "com.syrerio.dms.dmserver.InventoryJob", "-parameters", template + ".xml"}));
        assertEquals(1, count("SELECT COUNT(*) FROM JOB_PARM_TEMPLATE WHERE JOB_TYPE = 'DEVICE_CFG' AND PARM_KEY = 'SERVER'"));
    }

    @Test
    @Order(11)
    void jobForANamedQueryReachesItsExistingDevices() throws Exception {
        // PlugInConfig -register stored the query "All TestPhone Devices"; phone3 is a TestPhone
        long dc = count("SELECT DEVICE_CLASS_ID FROM DEVICE_CLASS WHERE DEVICE_CLASS_NAME = 'TestPhone'");
        runMain(() -> DeviceMgmtUtil.main(new String[] {"-submittedjobs", "-create", "JOB_TYPE=string:DEVICE_CFG",
            "TARGET_DEVCLASS_ID=long:" + dc, "QUERY_NAME=string:All TestPhone Devices"}));
        assertEquals(1, count("SELECT COUNT(*) FROM ACTIVE_JOB A JOIN SUBMITTED_JOB S ON A.JOB_ID = S.JOB_ID"
            + " JOIN DEVICE D ON A.DEVICE_ID = D.DEVICE_ID WHERE S.JOB_TYPE = 'DEVICE_CFG' AND D.DEVICE_NAME = 'phone3'"));
    }

    @Test
    @Order(12)
    void printingWithoutAFileLeavesTheCallersStandardOutputOpen() throws Exception {
        String out = StdOut.capture(() -> {
            new DMSPrint("SYNCDM_DEVINFO", "TestPhone", "DEVICEVIEW", null, null, null).Do_work();
            System.out.println("still open");
        });
        assertTrue(out.contains("Acme") && out.contains("still open"), out);
    }

    @Test
    @Order(13)
    void modifyingALongProfileWithAShortOneKeepsOnlyTheShortOne() throws Exception {
        String policy = "<jobDelayPolicy><stringClause key=\"connectionType\" operation=\"EQUALS\" value=\"GPRS\"/></jobDelayPolicy>";
        String head = "<?xml version=\"1.0\"?>\n<!DOCTYPE profile SYSTEM \"JobSchedulingProfile.dtd\">\n<profile>";
        String longXml = file("long.xml", head + policy.repeat(60) + "</profile>\n");
        String shortXml = file("short.xml", head + policy + "</profile>\n");
        runMain(() -> JobSchedulingProfileConfig.main(new String[] {"-modify", "-deviceclass", "TestPhone", "-file", longXml}));
        runMain(() -> JobSchedulingProfileConfig.main(new String[] {"-modify", "-deviceclass", "TestPhone", "-file", shortXml}));
        String out = runMain(() -> JobSchedulingProfileConfig.main(new String[] {"-get", "-deviceclass", "TestPhone"}));
        assertEquals(1, out.split("<jobDelayPolicy>", -1).length - 1, out);
    }

    @Test
    void whitespaceOnlyChoicesAreReportedAsAMissingValue() throws Exception {
        for (String dtd : new String[] {"DeviceAttributes", "JobParms"}) {
            try (InputStream in = DeviceManagementToolsTest.class.getResourceAsStream("/" + dtd + ".dtd")) {
                Files.copy(in, home.resolve(dtd + ".dtd"), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        String attr = "<TYPE>String</TYPE><CHOICES>  </CHOICES>";
        String tags = file("blank-choices.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE DEVICE_ATTRIBUTES SYSTEM \"DeviceAttributes.dtd\">\n"
            + "<DEVICE_ATTRIBUTES><TAB><TAB_LABEL>Main</TAB_LABEL><ATTRIBUTE><LABEL>Color</LABEL>"
            + "<ATTRIBUTE_NAME>SERVER_ID</ATTRIBUTE_NAME>" + attr + "</ATTRIBUTE></TAB></DEVICE_ATTRIBUTES>\n");
        String out = runMain(() -> PlugInConfig.main(new String[] {"-register", "ChoicesPhone", "-javaclass",
            "com.example.ChoicesPhone", "-devicetable", "SYNCML_DEVICE", "-devicetags", tags}));
        assertTrue(out.contains("Missing value for choices"), out);
        assertEquals(0, count("SELECT COUNT(*) FROM DEVICE_CLASS WHERE DEVICE_CLASS_NAME = 'ChoicesPhone'"));

        // the job and notification parameter files are read the same way
        runMain(() -> PlugInConfig.main(new String[] {"-register", "ChoicesPhone", "-javaclass", "com.example.ChoicesPhone"}));
        String parms = file("blank-job.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE JOB_PARMS SYSTEM \"JobParms.dtd\">\n"
            + "<JOB_PARMS><TAB><TAB_LABEL>Main</TAB_LABEL><PARM><PARM_KEY>COLOR</PARM_KEY><LABEL>Color</LABEL>" + attr
            + "</PARM></TAB></JOB_PARMS>\n");
        out = runMain(() -> JobClassConfig.main(new String[] {"-register", "-type", "INVENTORY", "-deviceclass", "ChoicesPhone",
            "-javaclass", "com.syrerio.dms.dmserver.InventoryJob", "-parameters", parms}));
        assertTrue(out.contains("Missing value for choices"), out);
        assertEquals(0, count("SELECT COUNT(*) FROM JobClassView WHERE DEVICE_CLASS_NAME = 'ChoicesPhone'"));
        String notif = file("blank-notif.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE NOTIFICATION_PARMS SYSTEM \"NotificationType.dtd\">\n"
            + "<NOTIFICATION_PARMS><TAB><TAB_LABEL>Push</TAB_LABEL><ATTRIBUTE><LABEL>Color</LABEL>"
            + "<ATTRIBUTE_NAME>COLOR</ATTRIBUTE_NAME>" + attr + "</ATTRIBUTE></TAB></NOTIFICATION_PARMS>\n");
        out = runMain(() -> NotificationTypeCfg.main(new String[] {"-register", "ChoicesPost", "-handlerclass",
            "com.syrerio.dms.notificationhandler.OSGiHttpPost", "-parametertags", notif}));
        assertTrue(out.contains("Missing value"), out);
        assertEquals(0, count("SELECT COUNT(*) FROM NOTIFICATION_HANDLER WHERE NOTIFICATION_TYPE = 'ChoicesPost'"));
    }

    @Test
    void registeringWithAnUnknownNotificationTypeLeavesNoDeviceClass() throws Exception {
        runMain(() -> NotificationTypeCfg.main(new String[] {"-register", "KnownPost", "-handlerclass",
            "com.syrerio.dms.notificationhandler.OSGiHttpPost"}));
        String types = file("types.txt", "KnownPost\nNoSuchType\n");
        for (String[] notify : new String[][] {{"-type", "NoSuchType"}, {"-file", types}}) {
            String out = runMain(() -> PlugInConfig.main(new String[] {"-register", "HalfPhone", "-javaclass",
                "com.example.HalfPhone", notify[0], notify[1]}));
            assertTrue(out.contains("NoSuchType"), out);
            assertEquals(0, count("SELECT COUNT(*) FROM DEVICE_CLASS WHERE DEVICE_CLASS_NAME = 'HalfPhone'"));
            assertEquals(0, count("SELECT COUNT(*) FROM DEVICE_CLASS_NOTIFICATION WHERE NOTIFICATION_TYPE = 'KnownPost'"));
        }
        // so the corrected command registers it in full
        runMain(() -> PlugInConfig.main(new String[] {"-register", "HalfPhone", "-javaclass", "com.example.HalfPhone",
            "-type", "KnownPost"}));
        assertEquals(1, count("SELECT COUNT(*) FROM NAMED_QUERY WHERE QUERY_NAME = 'All HalfPhone Devices'"));
    }

    @Test
    void packageCredentialsAnswerOnlyThePackagesServer() throws Exception {
        new OsgiBundleTool().generateURLWithUserAuthenticationInformationAsNeeded(new URL("http://127.0.0.1:8080/b.jar"), "user", "secret");
        try {
            assertEquals("user", Authenticator.requestPasswordAuthentication("127.0.0.1", null, 8080, "http", "realm", "basic",
                new URL("http://127.0.0.1:8080/b.jar"), Authenticator.RequestorType.SERVER).getUserName());
            assertNull(Authenticator.requestPasswordAuthentication("localhost", null, 9090, "http", "realm", "basic",
                new URL("http://localhost:9090/other"), Authenticator.RequestorType.SERVER));
        } finally {
            Authenticator.setDefault(null);
        }
    }

    @Test
    void encryptedDataOfAFewHundredBytesComesBackWithThePassword() throws Exception {
        String text = "0123456789".repeat(30);
        EncryptedData data = new EncryptedData();
        data.addData(text);
        data.setPassword("pw");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        EncryptedData read = (EncryptedData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        read.setPassword("pw");
        read.validate();
        assertEquals(text, read.getData());
    }

    @Test
    void encryptingAPlainPasswordInItsFileKeepsTheFilesOtherValues() throws Exception {
        Path settings = Path.of(file("Settings.properties", "# the database\nJDBC.dbConnect=jdbc:derby:C:\\\\dms\\\\eDMS\n"
            + "JDBC.dbPassword=dms\nmy\\ key=a\\=b\ncity=Z\\u00fcrich\n"));
        assertEquals("dms", CipherUtils.decryptPassword(home.resolve("Settings").toString(), "JDBC.dbPassword"));
        Properties read = new Properties();
        try (InputStream in = Files.newInputStream(settings)) {
            read.load(in);
        }
        assertEquals("jdbc:derby:C:\\dms\\eDMS", read.getProperty("JDBC.dbConnect"));
        assertEquals("a=b", read.getProperty("my key"));
        assertEquals("Z\u00fcrich", read.getProperty("city"));
        assertTrue(read.getProperty("JDBC.dbPassword").startsWith("[xor] "));
        assertTrue(Files.readString(settings).contains("# the database"));
    }

    @Test
    void ftpBundleOnTheDescriptorsServerIsFetchedFromItsOwnUrl() throws Exception {
        EdgeletApplicationTool tool = new EdgeletApplicationTool();
        tool.urlOfSoftwarePackage = new URL("ftp://127.0.0.1/app.properties");
        try {
            assertEquals("ftp://user:secret@127.0.0.1/b1.jar",
                tool.generateURLWithUserAuthenticationInformationAsNeeded(new URL("ftp://127.0.0.1/b1.jar"), "user", "secret").toString());
        } finally {
            Authenticator.setDefault(null);
        }
    }
}
