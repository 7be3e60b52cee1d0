package com.syrerio.dms.dmserver;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.dms.api.Device;
import com.syrerio.dms.api.Job;
import com.syrerio.dms.ras.DMRASLoggers;
import com.syrerio.testutil.StdOut;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import proxy.soap.DeviceProxy;
import proxy.soap.JobProxy;

/**
 * The webapp src/main/webapp (context /dmserver) in an embedded Jetty on a free loopback port, over a
 * Derby database made from dms-schema.sql with one device class (TestPhone) and its INVENTORY job class.
 */
class DmServerWebAppTest {

    @TempDir
    static Path home;
    static Server server;
    static int port;
    static String base;

    @BeforeAll
    static void startServer() throws Exception {
        System.setProperty("derby.system.home", home.toString());
        String sql;
        try (InputStream in = DmServerWebAppTest.class.getResourceAsStream("/dms-schema.sql")) {
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Connection c = DriverManager.getConnection("jdbc:derby:eDMS;create=true", "dms", "dms");
             Statement st = c.createStatement()) {
            for (String s : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!s.isBlank())
                    st.execute(s.trim());
            }
            PreparedStatement dc = c.prepareStatement("INSERT INTO DEVICE_CLASS (DEVICE_CLASS_ID, DEVICE_CLASS_NAME,"
                + " DEVICE_CLASS_VER, DEVICE_JAVA_CLASS, DEVICE_ATTR_TABLE) VALUES (?, ?, ?, ?, ?)");
            dc.setLong(1, 1);
            dc.setString(2, "TestPhone");
            dc.setString(3, "1.0");
            dc.setString(4, "com.syrerio.dms.plugin.syncmldm.BaseOMADM");
            dc.setString(5, "SYNCML_DEVICE");
            dc.executeUpdate();
            PreparedStatement jc = c.prepareStatement("INSERT INTO JOB_CLASS (JOB_CLASS_ID, JOB_TYPE, DEVICE_CLASS_ID,"
                + " JOB_JAVA_CLASS, NOTIFICATION_POLICY) VALUES (?, ?, ?, ?, ?)");
            jc.setLong(1, 1);
            jc.setString(2, "INVENTORY");
            jc.setLong(3, 1);
            jc.setString(4, "com.syrerio.dms.dmserver.InventoryJob");
            jc.setString(5, "NEVER");
            jc.executeUpdate();
        }
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        base = "http://127.0.0.1:" + port + "/dmserver";
        System.setProperty("WAS_DMS_HOSTNAME", "127.0.0.1");
        System.setProperty("WAS_DMS_LOCAL_PORT", String.valueOf(port));
        System.setProperty("WAS_SERVER_LOG_ROOT", home.toString());
        System.setProperty("WAS_DMS_CLASSES_DIR", home.toString());
        System.setProperty("com.syrerio.eDMS.nojms", "true");

        server = new Server(new InetSocketAddress("127.0.0.1", port));
        WebAppContext app = new WebAppContext("src/main/webapp", "/dmserver");
        app.setParentLoaderPriority(true);
        app.setThrowUnavailableOnStartupException(true);
        server.setHandler(app);
        server.start();
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop();
    }

    static HttpURLConnection get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
        c.setInstanceFollowRedirects(false);
        return c;
    }

    static long count(String sql, String value) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:derby:eDMS", "dms", "dms");
             PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, value);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    @Test
    void dmsServletAnswersACommandFromHTTPCommander() throws Exception {
        HTTPCommander commander = new HTTPCommander(new HostAndPort("127.0.0.1", port), "dmserver/DeviceManagementServerServlet");
        Response response = commander.send(new CheckOperationalStatusCommandMessage());
        assertNotNull(response);
        // init registered this server (registrationOfDMServerNotRequired=FALSE in web.xml)
        assertEquals(1, count("SELECT COUNT(*) FROM DMS_SERVER WHERE DMS_HOSTNAME = ?", "127.0.0.1"));
    }

    @Test
    void enrollmentCreatesTheDeviceAndAnswersWithLocation() throws Exception {
        String dmsUrl = base + "/OMADMServlet";
        HttpURLConnection c = get("/DeviceEnrollmentServlet?DeviceClassShortName=TestPhone&UniqueIDWithinDCM=phone1"
            + "&UserName=alice&MODEL=M1&DMSURL=" + dmsUrl);
        assertEquals(200, c.getResponseCode(), c.getHeaderField("ErrorMsg"));
        assertEquals(dmsUrl, c.getHeaderField("Location"));
        assertEquals(1, count("SELECT COUNT(*) FROM DEVICE WHERE DEVICE_NAME = ?", "phone1"));
    }

    @Test
    void enrollmentWithoutUniqueIdIsABadRequest() throws Exception {
        HttpURLConnection c = get("/DeviceEnrollmentServlet?DeviceClassShortName=TestPhone&UserName=alice&DMSURL=x");
        assertEquals(400, c.getResponseCode());
        assertTrue(c.getHeaderField("ErrorMsg").contains("UniqueIDWithinDCM"), c.getHeaderField("ErrorMsg"));
    }

    @Test
    void dmsControlReachesTheTraceServlet() throws Exception {
        DMRASLoggers.getJobLogger().setLogging(true);
        String out = StdOut.capture(() -> new DMSControl().Do_work(new String[] {"-app", "dmserver", "-trace", "set",
            "-joblogging", "off", "-host", "127.0.0.1:" + port}));
        assertTrue(out.contains("Command completed successfully"), out);
        assertFalse(DMRASLoggers.getJobLogger().isLogging());
    }

    @Test
    void proxiesCreateAndReadADeviceAndAJobThroughTheRpcRouter() throws Exception {
        DeviceProxy devices = new DeviceProxy("admin", "admin");
        devices.setEndPoint(new URL(base + "/servlet/rpcrouter"));
        Device device = new Device();
        device.setDeviceName("phone2");
        device.setDeviceClassName("TestPhone");
        device.setDeviceOwner("bob");
        long deviceId = devices.createDevice(device);
        Device read = devices.getDevice(deviceId);
        assertEquals("phone2", read.getDeviceName());
        assertEquals("bob", read.getDeviceOwner());
        assertNotNull(read.getDeviceCreationTime());

        JobProxy jobs = new JobProxy("admin", "admin");
        jobs.setEndPoint(new URL(base + "/servlet/rpcrouter"));
        Job job = new Job();
        job.setJobType("INVENTORY");
        job.setDeviceClassName("TestPhone");
        job.setJobDescription("inventory of phone2");
        job.setDevicesForJob(new long[] {deviceId});
        long jobId = jobs.createJob(job);
        Job readJob = jobs.getJob(jobId);
        assertEquals("INVENTORY", readJob.getJobType());
        assertEquals("inventory of phone2", readJob.getJobDescription());
    }
}
