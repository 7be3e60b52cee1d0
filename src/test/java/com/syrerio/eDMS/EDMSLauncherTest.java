package com.syrerio.eDMS;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.apache.derby.tools.ij;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EDMSLauncher as the README starts it, in a JVM of its own working in a temporary directory: Equinox
 * with the bundles of target/osgi and the eDMS bundle jar, its HttpService on a free loopback port,
 * over a Derby database made from dms-schema.sql with one device class (TestPhone).
 */
class EDMSLauncherTest {

    /**
     * Static, so one directory holds the database, the settings and the launcher's working
     * directory for every test in the class.
     */
    @TempDir
    static Path home;
    static Process launcher;
    static String base;

    @BeforeAll
    static void startLauncher() throws Exception {
        // the database as the README makes it: dms-schema.sql run by ij, then one device class
        System.setProperty("derby.system.home", home.toString());
        try (Connection c = DriverManager.getConnection("jdbc:derby:eDMS;create=true", "dms", "dms");
             InputStream schema = EDMSLauncherTest.class.getResourceAsStream("/dms-schema.sql")) {
            // runScript returns the number of statements that failed.
            assertEquals(0, ij.runScript(c, schema, "UTF-8", OutputStream.nullOutputStream(), "UTF-8"));
            c.createStatement().execute("INSERT INTO DEVICE_CLASS (DEVICE_CLASS_ID, DEVICE_CLASS_NAME, DEVICE_CLASS_VER,"
                + " DEVICE_JAVA_CLASS, DEVICE_ATTR_TABLE) VALUES (1, 'TestPhone', '1.0', 'com.syrerio.dms.plugin.syncmldm.BaseOMADM',"
                + " 'SYNCML_DEVICE')");
        }
        // embedded Derby: the launcher's JVM opens the database once this one has let it go
        try {
            // Derby reports a successful shutdown by throwing an SQLException, so it is caught and
            // ignored.
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (SQLException expected) {
        }
        int port;
        // Binding port 0 on loopback picks a free port. The socket is closed again so the launcher
        // can bind that port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        base = "http://127.0.0.1:" + port + "/dmserver";
        File target = new File("target").getAbsoluteFile();
        // the shipped settings, pointed at this database instead of the network server
        Path settings = Files.createDirectories(home.resolve("settings"));
        // The settings directory comes first on the class path, so this copy is found before the
        // one in target/classes.
        Files.writeString(settings.resolve("Transaction.properties"), Files.readString(target.toPath().resolve("classes/Transaction.properties"))
            .replace("jdbc:derby://127.0.0.1:1527/eDMS", "jdbc:derby:" + home.resolve("eDMS")).replace("ClientDriver", "EmbeddedDriver"));
        // Needs the packaged bundle jar in target. The first file ending in -edms.jar is used.
        File bundleJar = target.listFiles((d, n) -> n.endsWith("-edms.jar"))[0];
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Dderby.system.home=" + home, "-Dorg.osgi.service.http.port=" + port, "-Dcom.syrerio.eDMS.nojms=true",
            "-cp", settings + File.pathSeparator + target + "/equinox/*" + File.pathSeparator + target + "/classes" + File.pathSeparator + target + "/lib/*",
            "com.syrerio.eDMS.EDMSLauncher", target + "/osgi", bundleJar.toString());
        // The launcher's output goes to launcher.log, which failing assertions print.
        pb.directory(home.toFile()).redirectErrorStream(true).redirectOutput(home.resolve("launcher.log").toFile());
        launcher = pb.start();
        // Jetty listens once http.jetty has started; the servlets are there once the workhorse has found its HttpService
        for (int i = 0; i < 120 && launcher.isAlive(); i++) {
            try {
                // A 404 means Jetty answers but the servlet is not registered yet.
                if (get("/DeviceEnrollmentServlet").getResponseCode() != 404)
                    break;
            } catch (ConnectException notYet) {
            }
            Thread.sleep(500);
        }
    }

    @AfterAll
    static void stopLauncher() throws Exception {
        launcher.destroy();
        // Waiting for the exit keeps the temporary directory from being removed under a running
        // process.
        launcher.waitFor();
    }

    static HttpURLConnection get(String pathAndQuery) throws Exception {
        // A launcher that has exited fails here, with its log as the message.
        assertTrue(launcher.isAlive(), () -> log());
        HttpURLConnection c = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
        // Redirects are not followed so that the Location header is read from the enrollment
        // response itself.
        c.setInstanceFollowRedirects(false);
        return c;
    }

    static String log() {
        try {
            return Files.readString(home.resolve("launcher.log"));
        } catch (Exception e) {
            // Returns the error text instead of throwing, since the result only feeds assertion
            // messages.
            return e.toString();
        }
    }

    @Test
    void enrollmentThroughTheBundlesHttpServiceAnswersWithLocation() throws Exception {
        String dmsUrl = base + "/SyncMLDMServlet";
        HttpURLConnection c = get("/DeviceEnrollmentServlet?DeviceClassShortName=TestPhone&UniqueIDWithinDCM=phone1"
            + "&UserName=alice&MODEL=M1&DMSURL=" + dmsUrl);
        // On failure, ErrorMsg carries the server's reason.
        assertEquals(200, c.getResponseCode(), c.getHeaderField("ErrorMsg") + "\n" + log());
        assertEquals(dmsUrl, c.getHeaderField("Location"));
        // the plug-in's state location lies under the launcher's working directory
        assertTrue(Files.exists(home.resolve(".metadata/.plugins/com.syrerio.eDMS/.temp/com.syrerio.eDMS/DMSMsg.log")));
    }

    @Test
    void omaDmServletAnswersPackage1OfAnEnrolledDevice() throws Exception {
        String dmsUrl = base + "/SyncMLDMServlet";
        // The device is enrolled first under IMEI:1, the id the package below sends as Source and
        // DevId.
        assertEquals(200, get("/DeviceEnrollmentServlet?DeviceClassShortName=TestPhone&UniqueIDWithinDCM=IMEI:1&UserName=carol&DMSURL="
            + dmsUrl).getResponseCode());
        HttpURLConnection c = (HttpURLConnection) new URL(dmsUrl).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/vnd.syncml.dm+xml");
        c.getOutputStream().write(("<SyncML xmlns=\"SYNCML:SYNCML1.1\"><SyncHdr><VerDTD>1.1</VerDTD><VerProto>DM/1.1</VerProto>"
            + "<SessionID>1</SessionID><MsgID>1</MsgID><Target><LocURI>" + dmsUrl + "</LocURI></Target><Source><LocURI>IMEI:1</LocURI>"
            + "</Source></SyncHdr><SyncBody><Alert><CmdID>1</CmdID><Data>1201</Data></Alert><Replace><CmdID>2</CmdID><Item><Source>"
            + "<LocURI>./DevInfo/DevId</LocURI></Source><Data>IMEI:1</Data></Item></Replace><Final/></SyncBody></SyncML>").getBytes());
        assertEquals(200, c.getResponseCode(), log());
        String reply = new String(c.getInputStream().readAllBytes());
        assertTrue(reply.contains("<Cmd>SyncHdr</Cmd>"), reply);
        // the bundle unpacked the SyncML DM descriptions into its WAS_DMS_CLASSES_DIR
        assertTrue(Files.exists(home.resolve(".metadata/.plugins/com.syrerio.eDMS/.temp/com.syrerio.eDMS/SyncMLDM_DevInfo.xml")));
    }
}
