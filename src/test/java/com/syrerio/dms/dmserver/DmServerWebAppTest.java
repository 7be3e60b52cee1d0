package com.syrerio.dms.dmserver;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.dms.api.Device;
import com.syrerio.dms.api.Job;
import com.syrerio.dms.dmapi.DM_API;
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
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import proxy.soap.DeviceProxy;
import proxy.soap.JobProxy;

/**
 * The webapp src/main/webapp (context /dmserver) in an embedded Jetty on a free loopback port, over a
 * Derby database made from dms-schema.sql with one device class (TestPhone), its inventory table and its INVENTORY job class.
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
            // its inventory table, as "DBCfg -register inventory" makes it: the DevInfo of a SyncML DM device goes there
            PreparedStatement inv = c.prepareStatement("INSERT INTO DEV_CLASS_INVENTORY (DEVICE_CLASS_ID, TABLE_NAME, TYPE) VALUES (?, ?, ?)");
            inv.setLong(1, 1);
            inv.setString(2, "SYNCDM_TREE");
            inv.setString(3, "TREE");
            inv.executeUpdate();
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

    static String b64md5(byte[]... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        for (byte[] p : parts)
            md.update(p);
        return Base64.getEncoder().encodeToString(md.digest());
    }

    /** Posts a SyncML DM package 1 with an x-syncml-hmac header; returns the reply's SyncHdr Status element. */
    static Element postPackage1(String session, String secret, byte[] nonce) throws Exception {
        byte[] body = ("<SyncML xmlns=\"SYNCML:SYNCML1.1\"><SyncHdr><VerDTD>1.1</VerDTD><VerProto>DM/1.1</VerProto>"
            + "<SessionID>" + session + "</SessionID><MsgID>1</MsgID><Target><LocURI>" + base + "/SyncMLDMServlet</LocURI></Target>"
            + "<Source><LocURI>IMEI:490154203237518</LocURI></Source><Meta><MaxMsgSize xmlns=\"syncml:metinf\">10000</MaxMsgSize>"
            + "</Meta></SyncHdr><SyncBody><Alert><CmdID>1</CmdID><Data>1201</Data></Alert><Replace><CmdID>2</CmdID>"
            + "<Item><Source><LocURI>./DevInfo/DevId</LocURI></Source><Data>IMEI:490154203237518</Data></Item>"
            + "<Item><Source><LocURI>./DevInfo/Man</LocURI></Source><Data>Acme</Data></Item>"
            + "<Item><Source><LocURI>./DevInfo/Mod</LocURI></Source><Data>A1</Data></Item>"
            + "<Item><Source><LocURI>./DevInfo/DmV</LocURI></Source><Data>1.1</Data></Item>"
            + "<Item><Source><LocURI>./DevInfo/Lang</LocURI></Source><Data>en</Data></Item>"
            + "</Replace><Final/></SyncBody></SyncML>").getBytes(StandardCharsets.UTF_8);
        // mac = B64(MD5(B64(MD5(id:pwd)):nonce:B64(MD5(body)))) (OMA DM security)
        String mac = b64md5((b64md5(secret.getBytes()) + ":").getBytes(), nonce, (":" + b64md5(body)).getBytes());
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/SyncMLDMServlet").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/vnd.syncml.dm+xml");
        c.setRequestProperty("x-syncml-hmac", "algorithm=MD5, username=\"phone3\", mac=" + mac);
        // a WAP gateway reporting a WTLS-secured bearer: MinCredSecureTransport=basic applies, so the HMAC is checked
        c.setRequestProperty("X-Network-Info", "GSM-CSD, 4912345678, secured");
        c.getOutputStream().write(body);
        assertEquals(200, c.getResponseCode());
        NodeList statuses;
        try (InputStream in = c.getInputStream()) {
            statuses = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("Status");
        }
        for (int i = 0; i < statuses.getLength(); i++) {
            Element st = (Element) statuses.item(i);
            if ("SyncHdr".equals(st.getElementsByTagName("Cmd").item(0).getTextContent()))
                return st;
        }
        return fail("no Status for SyncHdr");
    }

    @Test
    void deviceWithHmacCredentialsIsRefusedWhenWrongAndAcceptedWhenRight() throws Exception {
        byte[] nonce = "client-nonce-01".getBytes();
        HashMap device = new HashMap();
        device.put("DEVICE_CLASS_NAME", "TestPhone");
        device.put("DEVICE_NAME", "IMEI:490154203237518");
        device.put("USER_NAME", "carol");
        device.put("DEVICE_USERNAME", "phone3");
        device.put("DEVICE_PASSWORD", "phone3pwd");
        device.put("DEVICE_NONCE", Base64.getEncoder().encodeToString(nonce));
        device.put("SERVER_ID", "dms");
        device.put("SERVER_PASSWORD", "dmspwd");
        DM_API.insert("Device", device);

        Element refused = postPackage1("1", "phone3:wrong", nonce);
        assertEquals("401", refused.getElementsByTagName("Data").item(0).getTextContent());
        Element chal = (Element) refused.getElementsByTagName("Chal").item(0);
        assertEquals("syncml:auth-MAC", chal.getElementsByTagName("Type").item(0).getTextContent());
        assertEquals(Base64.getEncoder().encodeToString(nonce), chal.getElementsByTagName("NextNonce").item(0).getTextContent());

        Element accepted = postPackage1("2", "phone3:phone3pwd", nonce);
        assertEquals("200", accepted.getElementsByTagName("Data").item(0).getTextContent());
        // the server hands out the next nonce and keeps it for the device's next message
        String next = ((Element) accepted.getElementsByTagName("Chal").item(0)).getElementsByTagName("NextNonce").item(0).getTextContent();
        assertNotEquals(Base64.getEncoder().encodeToString(nonce), next);
        // (saved once the reply is written, so it may land just after the device has read it)
        for (int i = 0; i < 50 && count("SELECT COUNT(*) FROM SYNCML_DEVICE WHERE DEVICE_NONCE = ?", next) == 0; i++)
            Thread.sleep(100);
        assertEquals(1, count("SELECT COUNT(*) FROM SYNCML_DEVICE WHERE DEVICE_NONCE = ?", next));
    }
}
