package com.syrerio.dms.dmserver;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.dms.api.Device;
import com.syrerio.dms.api.DeviceManager;
import com.syrerio.dms.api.Job;
import com.syrerio.dms.api.JobManager;
import com.syrerio.dms.api.QueryCondition;
import com.syrerio.dms.api.QueryItem;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.ras.DMRASLoggers;
import com.syrerio.testutil.StdOut;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.derby.drda.NetworkServerControl;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import proxy.soap.DeviceProxy;
import proxy.soap.JobProxy;

/**
 * The webapp src/main/webapp (context /dmserver) in an embedded Jetty on a free loopback port, over a
 * Derby database made from dms-schema.sql with one device class (TestPhone), its inventory tables and its INVENTORY job
 * class, registered by the README's JobClassConfig command. The database is also served by a Derby network server on a
 * free loopback port, where the tools that a test runs in their own JVM reach it with the shipped Transaction.properties.
 */
class DmServerWebAppTest {

    @TempDir
    static Path home;
    static Server server;
    static NetworkServerControl derby;
    static int port;
    static String base;

    @BeforeAll
    static void startServer() throws Exception {
        DeviceManagementToolsTest.createDatabase(home);
        try (Connection c = DriverManager.getConnection("jdbc:derby:eDMS", "dms", "dms")) {
            PreparedStatement dc = c.prepareStatement("INSERT INTO DEVICE_CLASS (DEVICE_CLASS_ID, DEVICE_CLASS_NAME,"
                + " DEVICE_CLASS_VER, DEVICE_JAVA_CLASS, DEVICE_ATTR_TABLE) VALUES (?, ?, ?, ?, ?)");
            dc.setLong(1, 1);
            dc.setString(2, "TestPhone");
            dc.setString(3, "1.0");
            dc.setString(4, "com.syrerio.dms.plugin.syncmldm.BaseOMADM");
            dc.setString(5, "SYNCML_DEVICE");
            dc.executeUpdate();
            // its inventory tables, as "DBCfg -register inventory" makes them: the DevInfo of a SyncML DM device goes
            // into SYNCDM_TREE at connect, an inventory job fills the tables that UriTableMap maps
            PreparedStatement inv = c.prepareStatement("INSERT INTO DEV_CLASS_INVENTORY (DEVICE_CLASS_ID, TABLE_NAME, TYPE) VALUES (1, ?, ?)");
            for (String[] table : new String[][] {{"SYNCDM_TREE", "TREE"}, {"SYNCDM_DEVINFO", "DEVINFO"}, {"SYNCDM_DEVDETAIL", "DEVDETAIL"}}) {
                inv.setString(1, table[0]);
                inv.setString(2, table[1]);
                inv.executeUpdate();
            }
            PreparedStatement jc = c.prepareStatement("INSERT INTO JOB_CLASS (JOB_CLASS_ID, JOB_TYPE, DEVICE_CLASS_ID, JOB_JAVA_CLASS) VALUES (?, ?, 1, ?)");
            for (String[] type : new String[][] {{"2", "SYNCMLDM_SCRIPT", "SyncMLDMScriptJob"}, {"3", "SYNCMLDM_CMD", "SyncMLDMCmdJob"}}) {
                jc.setLong(1, Long.parseLong(type[0]));
                jc.setString(2, type[1]);
                jc.setString(3, "com.syrerio.dms.plugin.syncmldm." + type[2]);
                jc.executeUpdate();
            }
        }
        int dbPort = freePort();
        derby = new NetworkServerControl(InetAddress.getLoopbackAddress(), dbPort);
        derby.start(null);
        for (int i = 0; i < 100 && !pings(); i++)
            Thread.sleep(100);
        // the shipped settings with this network server's port, first on the tools' class path
        Files.createDirectories(home.resolve("cp"));
        Files.writeString(home.resolve("cp/Transaction.properties"), Files.readString(Path.of("src/main/resources/Transaction.properties"))
            .replace(":1527/", ":" + dbPort + "/"));
        runTool(JobClassConfig.class.getName(), "-register", "-type", "INVENTORY", "-deviceclass", "TestPhone", "-javaclass",
            "com.syrerio.dms.plugin.syncmldm.SyncMLDMInventoryJob", "-handler", "com.syrerio.dms.dmserver.DMSInventoryResultsHandler");
        port = freePort();
        base = "http://127.0.0.1:" + port + "/dmserver";
        System.setProperty("WAS_DMS_HOSTNAME", "127.0.0.1");
        System.setProperty("WAS_DMS_LOCAL_PORT", String.valueOf(port));
        System.setProperty("WAS_SERVER_LOG_ROOT", home.toString());
        // the DDF files ship with the classes
        System.setProperty("WAS_DMS_CLASSES_DIR", Path.of(DmServerWebAppTest.class.getResource("/SyncMLDM_DevInfo.xml").toURI()).getParent().toString());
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
        derby.shutdown();
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    static boolean pings() {
        try {
            derby.ping();
            return true;
        } catch (Exception notYet) {
            return false;
        }
    }

    /** Runs a tool's main in its own JVM, as the README does; returns what it printed. */
    static String runTool(String... mainAndArgs) throws Exception {
        String cp = home.resolve("cp") + File.pathSeparator + System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp);
        pb.command().addAll(List.of(mainAndArgs));
        Process p = pb.redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out;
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
    void debugBufferCommandReturnsTheServersTraceLines() throws Exception {
        Debug.log("debug line 1");
        HTTPCommander commander = new HTTPCommander(new HostAndPort("127.0.0.1", port), "dmserver/DeviceManagementServerServlet");
        Vector lines = ((GetDebugBufferResponseMessage) commander.send(new GetDebugBufferCommandMessage())).getTraceBuffer();
        assertTrue(lines.toString().contains("debug line 1"), lines.toString());
    }

    @Test
    void toolConfiguresTheRunningServersDatabaseAndPrintsNoTrace() throws Exception {
        String out = runTool(PlugInConfig.class.getName(), "-register", "ToolPhone", "-javaclass",
            "com.syrerio.dms.plugin.syncmldm.BaseOMADM", "-devicetable", "SYNCML_DEVICE");
        assertEquals(1, count("SELECT COUNT(*) FROM DEVICE_CLASS WHERE DEVICE_CLASS_NAME = ?", "ToolPhone"), out);
        // the connection pool's trace (with the JDBC user and password) stays off
        assertFalse(out.contains("ConnectionSource"), out);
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

    /** A SyncML DM message of the device to the server. */
    static String message(String session, int msgId, String device, String commands) {
        return "<SyncML xmlns=\"SYNCML:SYNCML1.1\"><SyncHdr><VerDTD>1.1</VerDTD><VerProto>DM/1.1</VerProto>"
            + "<SessionID>" + session + "</SessionID><MsgID>" + msgId + "</MsgID><Target><LocURI>" + base + "/SyncMLDMServlet</LocURI></Target>"
            + "<Source><LocURI>" + device + "</LocURI></Source><Meta><MaxMsgSize xmlns=\"syncml:metinf\">10000</MaxMsgSize>"
            + "</Meta></SyncHdr><SyncBody>" + commands + "<Final/></SyncBody></SyncML>";
    }

    /** Package 1: a client-initiated session and the device's DevInfo. */
    static String package1(String session, String device) {
        return message(session, 1, device, "<Alert><CmdID>1</CmdID><Data>1201</Data></Alert><Replace><CmdID>2</CmdID>"
            + "<Item><Source><LocURI>./DevInfo/DevId</LocURI></Source><Data>" + device + "</Data></Item>"
            + "<Item><Source><LocURI>./DevInfo/Man</LocURI></Source><Data>Acme</Data></Item>"
            + "<Item><Source><LocURI>./DevInfo/Mod</LocURI></Source><Data>A1</Data></Item>"
            + "<Item><Source><LocURI>./DevInfo/DmV</LocURI></Source><Data>1.1</Data></Item>"
            + "<Item><Source><LocURI>./DevInfo/Lang</LocURI></Source><Data>en</Data></Item></Replace>");
    }

    /** Posts a message to the SyncML DM servlet with the given header name/value pairs; returns the reply. */
    static Document post(byte[] body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/SyncMLDMServlet").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/vnd.syncml.dm+xml");
        for (int i = 0; i < headers.length; i += 2)
            c.setRequestProperty(headers[i], headers[i + 1]);
        c.getOutputStream().write(body);
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
    }

    /** Posts a SyncML DM package 1 with an x-syncml-hmac header; returns the reply's SyncHdr Status element. */
    static Element postPackage1(String session, String secret, byte[] nonce) throws Exception {
        byte[] body = package1(session, "IMEI:490154203237518").getBytes(StandardCharsets.UTF_8);
        // mac = B64(MD5(B64(MD5(id:pwd)):nonce:B64(MD5(body)))) (OMA DM security)
        String mac = b64md5((b64md5(secret.getBytes()) + ":").getBytes(), nonce, (":" + b64md5(body)).getBytes());
        // a WAP gateway reporting a WTLS-secured bearer at MinWTLSSecurity (4): MinCredSecureTransport=basic applies, so the HMAC is checked
        NodeList statuses = post(body, "x-syncml-hmac", "algorithm=MD5, username=\"phone3\", mac=" + mac,
            "X-Network-Info", "GSM-CSD, 4912345678, secured, security=4").getElementsByTagName("Status");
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

    @Test
    void everyGetOfTheDeviceIsAnsweredWithAStatus() throws Exception {
        String imei = "IMEI:350000000000041";
        HashMap device = new HashMap();
        device.put("DEVICE_CLASS_NAME", "TestPhone");
        device.put("DEVICE_NAME", imei);
        DM_API.insert("Device", device);
        String gets = "<Get><CmdID>3</CmdID><Item><Target><LocURI>./DevInfo</LocURI></Target></Item></Get>"
            + "<Get><CmdID>4</CmdID><Item><Target><LocURI>./Vendor/Name</LocURI></Target></Item></Get>";
        Document reply = post(package1("12", imei).replace("<Final/>", gets + "<Final/>").getBytes(StandardCharsets.UTF_8));
        HashMap statusOfGet = new HashMap();
        NodeList statuses = reply.getElementsByTagName("Status");
        for (int i = 0; i < statuses.getLength(); i++) {
            Element st = (Element) statuses.item(i);
            if ("Get".equals(st.getElementsByTagName("Cmd").item(0).getTextContent()))
                statusOfGet.put(st.getElementsByTagName("CmdRef").item(0).getTextContent(), st.getElementsByTagName("Data").item(0).getTextContent());
        }
        // the server answers ./DevInfo and no other target
        assertEquals("200", statusOfGet.get("3"), statusOfGet.toString());
        assertEquals("501", statusOfGet.get("4"), statusOfGet.toString());
    }

    /** Creates a TestPhone device and submits a job of that type for it, as the server's own jobs do; returns the device's id. */
    static long deviceWithJob(String name, String jobType, HashMap parms) throws Exception {
        DeviceProxy devices = new DeviceProxy("admin", "admin");
        devices.setEndPoint(new URL(base + "/servlet/rpcrouter"));
        Device device = new Device();
        device.setDeviceName(name);
        device.setDeviceClassName("TestPhone");
        device.setDeviceOwner("dave");
        long deviceId = devices.createDevice(device);
        HashMap job = new HashMap();
        job.put("DEVICE_CLASS_NAME", "TestPhone");
        job.put("DEVICES", new ArrayList(List.of(deviceId)));
        job.put("JOB_TYPE", jobType);
        job.put("ACTIVATION_TIME", new Date(System.currentTimeMillis() - 3600000));
        job.put("EXPIRATION_TIME", new Date(System.currentTimeMillis() + 3600000));
        job.put("JOB_PRIORITY", 5);
        job.put("JOB_PARMS", parms);
        DM_API.insert("Submitted_Job", job);
        return deviceId;
    }

    @Test
    void scriptJobSubmitsTheCommandsOfItsScript() throws Exception {
        String imei = "IMEI:350000000000025";
        Path script = Files.writeString(home.resolve("script.txt"), "# name the device after its model\nGet ./DevInfo/Mod;\n"
            + "Replace ./Vendor/Name ${DMS_MODEL};\nEXEC ./Vendor/Run $GREETING;\n");
        HashMap args = new HashMap();
        args.put("SCRIPT_URL", script.toUri().toString());
        args.put("SCRIPT_ARGS", "GREETING=\"hello there\"");
        deviceWithJob(imei, "SYNCMLDM_SCRIPT", args);

        post(package1("9", imei).getBytes(StandardCharsets.UTF_8));
        // at connect the script became a SYNCMLDM_CMD job for the device, one numbered command a line
        HashMap parms = new HashMap();
        try (Connection c = DriverManager.getConnection("jdbc:derby:eDMS", "dms", "dms");
             ResultSet rs = c.createStatement().executeQuery("SELECT PARM_KEY, PARM_VALUE FROM JOB_PARM P JOIN SUBMITTED_JOB J"
                 + " ON P.JOB_ID = J.JOB_ID WHERE J.JOB_TYPE = 'SYNCMLDM_CMD'")) {
            while (rs.next())
                parms.put(rs.getString(1), rs.getString(2));
        }
        assertEquals("./DevInfo/Mod", parms.get("1#GET_ITEM_1_TARGET_URI"), parms.toString());
        assertEquals("A1", parms.get("2#REPLACE_ITEM_1_DATA"));
        assertEquals("hello there", parms.get("3#EXEC_ITEM_1_DATA"));
    }

    @Test
    void scriptJobWithASyntaxErrorFailsWithItsPosition() throws Exception {
        String imei = "IMEI:350000000000033";
        HashMap args = new HashMap();
        args.put("SCRIPT_URL", Files.writeString(home.resolve("bad.txt"), "Get ./a;\n  Get $NOPE;\n").toUri().toString());
        String deviceId = String.valueOf(deviceWithJob(imei, "SYNCMLDM_SCRIPT", args));
        post(package1("10", imei).getBytes(StandardCharsets.UTF_8));
        // the job failed with the script's URL and the line and column of the unknown variable
        try (Connection c = DriverManager.getConnection("jdbc:derby:eDMS", "dms", "dms");
             PreparedStatement ps = c.prepareStatement("SELECT MESSAGE_PARMS FROM ACTIVE_JOB_HISTORY WHERE DEVICE_ID = ?"
                 + " AND JOB_COMP_STATUS = 'FAILED_NO_RETRY' AND MESSAGE_KEY = 'DYM6476E_SCRIPT_SYNTAX_ERROR'")) {
            ps.setString(1, deviceId);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            ObjectInputStream parms = new ObjectInputStream(new ByteArrayInputStream(HexFormat.of().parseHex(rs.getString(1))));
            assertArrayEquals(new Object[] {args.get("SCRIPT_URL"), "2", "7"}, new Object[] {parms.readObject(), parms.readObject(), parms.readObject()});
        }
    }

    @Test
    void inventoryJobGetsTheDeviceDetailsAndStoresThem() throws Exception {
        String imei = "IMEI:350000000000017";
        String deviceId = String.valueOf(deviceWithJob(imei, "INVENTORY", new HashMap()));

        // the server asks for the DevDetail nodes that UriTableMap maps to the registered tables
        NodeList gets = post(package1("8", imei).getBytes(StandardCharsets.UTF_8)).getElementsByTagName("Get");
        StringBuilder answers = new StringBuilder("<Status><CmdID>1</CmdID><MsgRef>1</MsgRef><CmdRef>0</CmdRef><Cmd>SyncHdr</Cmd><Data>200</Data></Status>");
        for (int i = 0; i < gets.getLength(); i++) {
            Element get = (Element) gets.item(i);
            String ref = get.getElementsByTagName("CmdID").item(0).getTextContent();
            String uri = get.getElementsByTagName("LocURI").item(0).getTextContent();
            answers.append("<Status><CmdID>" + (2 * i + 2) + "</CmdID><MsgRef>1</MsgRef><CmdRef>" + ref + "</CmdRef><Cmd>Get</Cmd><Data>200</Data></Status>"
                + "<Results><CmdID>" + (2 * i + 3) + "</CmdID><MsgRef>1</MsgRef><CmdRef>" + ref + "</CmdRef><Item><Source><LocURI>" + uri
                + "</LocURI></Source><Data>" + uri.substring(uri.lastIndexOf('/') + 1) + " of " + imei + "</Data></Item></Results>");
        }
        assertTrue(answers.toString().contains("./DevDetail/SwV"), answers.toString());
        post(message("8", 2, imei, answers.toString()).getBytes(StandardCharsets.UTF_8));
        assertEquals(1, count("SELECT COUNT(*) FROM SYNCDM_DEVDETAIL WHERE SWV = ?", "SwV of " + imei));
        // the connect was written to the connection history, with its bandwidth metric
        assertEquals(1, count("SELECT COUNT(*) FROM DEVICE_CONNECTION_HISTORY WHERE BANDWIDTH_METRIC IS NOT NULL AND DEVICE_ID = ?", deviceId));
    }

    @Test
    void deviceUpdateIsStoredAsAnEventThatThePollHandsToListeners() throws Exception {
        Vector events = new Vector();
        com.syrerio.dms.dmserver.event.DMSEventFilter filter = new com.syrerio.dms.dmserver.event.DMSEventFilter("phone4 updates");
        filter.add("EventType", com.syrerio.dms.dmserver.event.DMSEventFilter.OP_EQUAL, "DeviceUpdateEvent");
        filter.add("DeviceName", com.syrerio.dms.dmserver.event.DMSEventFilter.OP_EQUAL, "phone4");
        com.syrerio.dms.dmserver.event.DMSEventManager.addDMSEventListener(events::addAll, new com.syrerio.dms.dmserver.event.DMSEventFilter[] {filter});
        DeviceProxy devices = new DeviceProxy("admin", "admin");
        devices.setEndPoint(new URL(base + "/servlet/rpcrouter"));
        Device device = new Device();
        device.setDeviceName("phone4");
        device.setDeviceClassName("TestPhone");
        long deviceId = devices.createDevice(device);
        device = new Device();
        device.setDeviceID(deviceId);
        device.setDeviceOwner("erin");
        devices.updateDevice(device);
        // the server polls its events every 30 seconds, after a first minute while INSTALLED_COMPONENTS is empty
        for (int i = 0; i < 1200 && events.isEmpty(); i++)
            Thread.sleep(100);
        assertFalse(events.isEmpty(), "no DeviceUpdateEvent of phone4");
        assertEquals("erin", ((com.syrerio.dms.dmserver.event.DMSEvent) events.get(0)).getSlotValue("DeviceOwnerName"));
    }

    /** attribute = value AND attribute (op) list: the list holds a wildcard, so it becomes a chain of LIKE terms. */
    static QueryCondition listQuery(String attribute, String value, String op, String... list) {
        QueryCondition q = new QueryCondition();
        q.addCriteria(new QueryItem(attribute, "=", value));
        q.addCriteria(new QueryItem(attribute, op, new ArrayList(List.of(list))));
        return q;
    }

    @Test
    void deviceQueryWithAWildcardListExcludesTheListedValuesAndBindsAsOneTerm() throws Exception {
        for (String name : new String[] {"qa1", "qa2", "qb1", "qc1"}) {
            HashMap device = new HashMap();
            device.put("DEVICE_CLASS_NAME", "TestPhone");
            device.put("DEVICE_NAME", name);
            DM_API.insert("Device", device);
        }
        assertEquals(1, DeviceManager.countDevicesFromQuery(listQuery("DEVICE_NAME", "q*", "!=", "qa*", "qb1")));
        assertEquals(0, DeviceManager.countDevicesFromQuery(listQuery("DEVICE_NAME", "qc1", "=", "qa*", "qb1")));
    }

    @Test
    void jobQueryWithAWildcardListExcludesTheListedValuesAndBindsAsOneTerm() throws Exception {
        long deviceId = deviceWithJob("phone7", "INVENTORY", new HashMap());
        for (String name : new String[] {"ja1", "ja2", "jb1", "jc1"}) {
            HashMap job = new HashMap();
            job.put("DEVICE_CLASS_NAME", "TestPhone");
            job.put("DEVICES", new ArrayList(List.of(deviceId)));
            job.put("JOB_TYPE", "INVENTORY");
            job.put("JOB_DESCRIPTION", name);
            job.put("ACTIVATION_TIME", new Date(System.currentTimeMillis() - 3600000));
            job.put("EXPIRATION_TIME", new Date(System.currentTimeMillis() + 3600000));
            job.put("JOB_PRIORITY", 5);
            job.put("JOB_PARMS", new HashMap());
            DM_API.insert("Submitted_Job", job);
        }
        assertEquals(1, JobManager.countJobsFromQuery(listQuery("JOB_DESCRIPTION", "j*", "!=", "ja*", "jb1")));
        assertEquals(0, JobManager.countJobsFromQuery(listQuery("JOB_DESCRIPTION", "jc1", "=", "ja*", "jb1")));
        // a blank value of a number column asks for the rows where it is not set
        QueryCondition noQuery = new QueryCondition();
        noQuery.addCriteria(new QueryItem("JOB_DESCRIPTION", "=", "j*"));
        noQuery.addCriteria(new QueryItem("JOB_QUERY_ID", "=", ""));
        assertEquals(4, JobManager.countJobsFromQuery(noQuery));
    }

    @Test
    void enrollingADeviceAgainKeepsItsRowAndTakesTheNewOwner() throws Exception {
        for (String user : new String[] {"alice", "bob"})
            assertEquals(200, get("/DeviceEnrollmentServlet?DeviceClassShortName=TestPhone&UniqueIDWithinDCM=phone6&UserName=" + user
                + "&DMSURL=" + base + "/OMADMServlet").getResponseCode());
        assertEquals(1, count("SELECT COUNT(*) FROM DEVICE WHERE DEVICE_NAME = ?", "phone6"));
        assertEquals(1, count("SELECT COUNT(*) FROM DEVICE WHERE USER_NAME = 'bob' AND DEVICE_NAME = ?", "phone6"));
    }

    @Test
    void deviceLookupByIdReportsAFailedQueryAsAServerErrorAndAnUnknownIdAsNotFound() throws Exception {
        DeviceManagementAPIImplementation api = new DeviceManagementAPIImplementation();
        DeviceManagementException missing = assertThrows(DeviceManagementException.class, () -> api.getDeviceCommunicationManagerShortClassNameFromDeviceID(99999));
        assertEquals("DMS_DEVICE_NOT_FOUND", missing.getKey());
        assertArrayEquals(new Object[] {"", 99999L}, missing.getParameters());
        // another transaction holds the DEVICE table, so the lookup's query fails when its lock wait of a second ends
        try (Connection c = DriverManager.getConnection("jdbc:derby:eDMS", "dms", "dms")) {
            c.createStatement().execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', '1')");
            c.setAutoCommit(false);
            try {
                c.createStatement().execute("LOCK TABLE DEVICE IN EXCLUSIVE MODE");
                DeviceManagementException failed = assertThrows(DeviceManagementException.class, () -> api.getDeviceCommunicationManagerShortClassNameFromDeviceID(99999));
                assertEquals("DMS_SERVEREXCEPTION_PARM", failed.getKey());
            } finally {
                c.rollback();
                c.setAutoCommit(true);
                c.createStatement().execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', NULL)");
            }
        }
    }

    @Test
    void rdmiPutFileKeepsItsChunkSizeWhenAnotherAgentReportsANewOne() throws Exception {
        var rdmi = new com.syrerio.dms.plugin.base.rdmi.RdmiDevice() {
            void agentReports(String maxPutFileSize) {
                updateMaxPutFileMessageSize(new java.util.Hashtable<>(java.util.Map.of("maxPutFileSize", maxPutFileSize)));
            }
        };
        com.syrerio.dms.plugin.base.DeviceContext dc = new com.syrerio.dms.plugin.base.DeviceContext("rdmi1", rdmi);
        com.syrerio.dms.plugin.base.rdmi.RdmiMessage reply = new com.syrerio.dms.plugin.base.rdmi.RdmiMessage();
        reply.put("statusCode", "0");
        dc.setInputMessage(reply);
        dc.resetApiMarker();
        byte[] file = new byte[250];
        for (int i = 0; i < file.length; i++)
            file[i] = (byte) (i + 1);
        byte[] received = new byte[file.length];
        rdmi.agentReports("100");
        // each call sends one chunk or takes its reply
        for (int call = 0; call < 20 && !dc.isApiComplete(); call++) {
            com.syrerio.dms.plugin.base.rdmi.RdmiOutputMessage out = new com.syrerio.dms.plugin.base.rdmi.RdmiOutputMessage();
            dc.setOutputMessage(out);
            rdmi.putFile(dc, file, file.length, "/data/file");
            if (out.containsKey("byte")) {
                System.arraycopy(out.get("byte"), 0, received, Integer.parseInt((String) out.get("offset")),
                    Integer.parseInt((String) out.get("size")));
                rdmi.agentReports("150"); // another device's agent, while this transfer goes on
            }
        }
        assertTrue(dc.isApiComplete());
        assertArrayEquals(file, received);
    }

    @Test
    void rdmiUrlReaderGivesUpOnAServerThatDoesNotAnswerWithinItsTimeout() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            com.syrerio.dms.plugin.base.rdmi.RdmiFileUrlReader reader = new com.syrerio.dms.plugin.base.rdmi.RdmiFileUrlReader(
                "http://127.0.0.1:" + silent.getLocalPort() + "/file", 1, "UTF-8");
            assertTimeoutPreemptively(java.time.Duration.ofSeconds(30), () -> assertThrows(java.net.SocketTimeoutException.class, reader::foundFile));
        }
    }

    @Test
    void osgiBundleRegistersThroughTheSoftwareService() throws Exception {
        runTool(SoftwareTypeCfg.class.getName(), "-register", "OSGiBundle", "-parser",
            "com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiBundleTool", "-deviceclass", "TestPhone", "-jobtype", "INVENTORY");
        java.util.jar.Manifest mf = new java.util.jar.Manifest();
        mf.getMainAttributes().putValue("Manifest-Version", "1.0");
        mf.getMainAttributes().putValue("Bundle-Name", "hello");
        mf.getMainAttributes().putValue("Bundle-Version", "1.0.0");
        Path jar = home.resolve("hello.jar");
        new java.util.jar.JarOutputStream(Files.newOutputStream(jar), mf).close();
        proxy.soap.SoftwareProxy software = new proxy.soap.SoftwareProxy("admin", "admin");
        software.setEndPoint(new URL(base + "/servlet/rpcrouter"));
        com.syrerio.dms.api.Software bundle = new com.syrerio.dms.api.Software();
        bundle.setSoftwareType("OSGiBundle");
        bundle.setSoftwareURL(jar.toUri().toString());
        software.createSoftware(bundle, "admin", "admin");
        assertEquals(1, count("SELECT COUNT(*) FROM BundleSoftwareView WHERE DEVICE_CLASS_NAME = 'TestPhone' AND BUNDLE_NAME = ?", "hello"));
    }
}
