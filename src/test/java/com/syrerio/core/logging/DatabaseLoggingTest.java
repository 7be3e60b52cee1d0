package com.syrerio.core.logging;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.logging.ILogRecord;
import com.ibm.logging.IRecordType;
import com.ibm.logging.LogRecord;
import com.objectspace.voyager.Voyager;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Database logging on the shipped schema (log-schema.sql), in a process where the ORB library runs as the
 * handlers need it: the database is named by the logging vault, as "wcmd dir setdbinfo" stores it.
 */
class DatabaseLoggingTest {

    @TempDir
    Path dir;

    @Test
    void recordWrittenByTheDatabaseHandlerIsReadBackByTheReader() throws Exception {
        // Keeps Derby's error log under target instead of the working directory.
        System.setProperty("derby.stream.error.file", "target/derby.log");
        String url = "jdbc:derby:" + dir.resolve("logdb");
        String schema;
        try (InputStream in = getClass().getResourceAsStream("/log-schema.sql")) {
            // Whole-line "--" comments are removed first, so a ";" inside a comment cannot split a
            // statement.
            schema = new String(in.readAllBytes(), "UTF-8").replaceAll("(?m)^--.*$", "");
        }
        // create=true makes the database on first connect, with user and password "log".
        try (Connection c = DriverManager.getConnection(url + ";create=true", "log", "log"); Statement s = c.createStatement()) {
            for (String sql : schema.split(";"))
                if (sql.trim().length() > 0)
                    s.execute(sql);
        }
        // The previous value is kept so finally can restore it. The vault is stored under
        // orb.baseDir in "private", which must exist first.
        String oldBase = System.setProperty("orb.baseDir", dir.toString());
        Files.createDirectories(dir.resolve("private"));
        LogVault vault = new LogVault("loggingVault");
        vault.put("DBURL", url);
        vault.put("DBDRIVER", "org.apache.derby.jdbc.EmbeddedDriver");
        vault.put("DBUSER", "log");
        vault.put("DBPASS", "log");

        // Voyager is started only if it is not already running, and shut down only if this test
        // started it.
        boolean start = !Voyager.isStarted();
        if (start) {
            int port;
            // Binding port 0 finds a free loopback port. The socket is closed again before Voyager
            // binds that port.
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = s.getLocalPort();
            }
            Voyager.startup("//127.0.0.1:" + port);
        }
        try {
            LogRecord record = new LogRecord();
            record.setType(IRecordType.TYPE_WARNING);
            record.setText("disk almost full");
            record.setParameters(new String[] { "/var", "95" });
            new DatabaseHandler("log.dbHandler").logRecord(record, true);

            // Only the first batch, of at most 10 records, is read.
            Iterator batches = new DatabaseReader("log.dbReader").readRecords(10);
            Vector records = (Vector) batches.next();
            assertEquals(1, records.size());
            ILogRecord back = (ILogRecord) records.elementAt(0);
            assertEquals("disk almost full", back.getText());
            assertEquals(IRecordType.TYPE_WARNING, back.getType());
            assertArrayEquals(new String[] { "/var", "95" }, back.getParameters());

            // a row stored without parameters reads back with none
            try (Connection c = DriverManager.getConnection(url, "log", "log"); Statement s = c.createStatement()) {
                // Sets only date, text and type; the parameters column is left unset.
                s.execute("INSERT INTO fng_logdata (MESSAGE_DATE, MESSAGE_TEXT, MESSAGE_TYPE) VALUES (CURRENT_TIMESTAMP, 'orb started', 1)");
            }
            records = (Vector) new DatabaseReader("log.dbReader").readRecords(10).next();
            assertEquals(2, records.size());
            // The order of the rows is not asserted, so the row is found by its text.
            ILogRecord plain = (ILogRecord) records.stream().filter(r -> "orb started".equals(((ILogRecord) r).getText())).findFirst().get();
            assertEquals(0, plain.getParameters().length);
        } finally {
            if (start)
                Voyager.shutdown();
            if (oldBase == null)
                System.clearProperty("orb.baseDir");
            else
                System.setProperty("orb.baseDir", oldBase);
        }
    }

    @Test
    void vaultWithoutItsStashKeepsItsData() throws Exception {
        String oldBase = System.setProperty("orb.baseDir", dir.toString());
        try {
            Files.createDirectories(dir.resolve("private"));
            new LogVault("loggingVault").put("DBUSER", "log");
            // The stash file "loggingVault.sth" in "private" is needed to open the vault. Opening
            // fails with IOException while it is missing, and works again once its bytes are
            // written back.
            Path stash = dir.resolve("private").resolve("loggingVault.sth");
            byte[] key = Files.readAllBytes(stash);
            Files.delete(stash);
            assertThrows(IOException.class, () -> new LogVault("loggingVault"));
            Files.write(stash, key);
            assertEquals("log", new LogVault("loggingVault").get("DBUSER"));
        } finally {
            if (oldBase == null)
                System.clearProperty("orb.baseDir");
            else
                System.setProperty("orb.baseDir", oldBase);
        }
    }
}
