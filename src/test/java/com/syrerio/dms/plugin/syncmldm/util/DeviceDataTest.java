package com.syrerio.dms.plugin.syncmldm.util;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.testutil.StdOut;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The DeviceData tool adds and deletes device credentials in SyncMLDMDeviceData.properties. */
class DeviceDataTest {

    @Test
    void addThenDeleteADevice(@TempDir Path dir) throws Exception {
        // The tool finds SyncMLDMDeviceData.properties in the directory named by this property.
        System.setProperty("WAS_DMS_CLASSES_DIR", dir.toString());
        String file = dir.resolve("SyncMLDMDeviceData.properties").toString();

        // The tool reports success or failure in its printed output, so results are read from
        // captured stdout.
        String out = StdOut.capture(() -> DeviceData.main(new String[] { "-add", "IMEI:123456789012345",
            "19195551212", "bob", "mypwd", "1234", "server1", "serverpwd", "6789" }));
        assertTrue(out.contains("Success"), out);
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file)) { p.load(in); }
        // Entries are keyed by device id, a dot and the field name.
        assertEquals("bob", p.getProperty("IMEI:123456789012345.clientID"));

        out = StdOut.capture(() -> DeviceData.main(new String[] { "-delete", "IMEI:123456789012345" }));
        assertTrue(out.contains("Success"), out);
        // a device that is not there cannot be deleted
        out = StdOut.capture(() -> DeviceData.main(new String[] { "-delete", "IMEI:123456789012345" }));
        assertTrue(out.contains("Failed!"), out);
    }
}
