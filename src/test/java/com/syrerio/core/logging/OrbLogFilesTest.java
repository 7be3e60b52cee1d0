package com.syrerio.core.logging;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.configuration.OrbMetadataPreferences;
import com.syrerio.core.configuration.OrbResourceHandler;
import com.syrerio.core.directory.spi.MillenniumNameParser;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.threadpool.ResourcePool;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.FileDataStore;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** The ORB family's messages and trace in the log files of logDir, as the logging settings say. */
class OrbLogFilesTest {

    /** what the code appends to a log file while it runs */
    private static String written(String name, Executable code) throws Throwable {
        // Without the logDir property, log files are read from the working directory.
        File f = new File(System.getProperty("com.syrerio.util.logging.logDir", "."), name);
        // The file's length before the run; a file not yet there gives 0. The int cast assumes the
        // file stays under 2 GB.
        int start = (int) f.length();
        code.execute();
        byte[] all = Files.readAllBytes(f.toPath());
        // Only the bytes appended by the code are decoded.
        return new String(all, start, all.length - start, "UTF-8");
    }

    @Test
    void poolMessageIsWrittenToTheMessageLog() throws Throwable {
        // a negative capacity is logged by the pool as INVALID_POOL_CAPACITY through orb.msgLogger
        String log = written("msg.log", () -> new ResourcePool(0, 1, -1, () -> new Object()));
        assertTrue(log.contains("FNGOB0030E The maximum resource pool capacity must be greater than or equal to zero. "
            + "Using default capacity of 10."), log);
    }

    /**
     * Static and shared; settings writes the file store here.
     */
    @TempDir
    static Path cfg;

    /** writes a node's keys into the file store, resource .orbdefaults */
    private static void settings(String node, String keys) throws Exception {
        // The node path is appended to ".orbdefaults", e.g.
        // ".orbdefaults/com/syrerio/util/logging/filter/exits".
        Path dir = Files.createDirectories(cfg.resolve(".orbdefaults" + node));
        // Written as ISO-8859-1, the encoding of properties files.
        Files.write(dir.resolve("prefs.properties"), keys.getBytes("ISO-8859-1"));
    }

    @Test
    void preferencesTurnTraceOnWithTheMaskOfItsFilter() throws Throwable {
        settings("/com/syrerio/util/logging/trace/directory", "isLogging=true\nfilterNames=exits\n");
        settings("/com/syrerio/util/logging/filter/exits", "className=com.ibm.logging.AnyMaskFilter\nmask=TYPE_EXIT\n");
        // the configuration as Orb.runOrb readies it
        System.setProperty(FileDataStore.ROOT_PROPERTY, cfg.toString());
        System.setProperty("javax.Preferences.implementation", OrbMetadataPreferences.class.getName());
        ResourceHandler.setDefaultHandler(new OrbResourceHandler(Oid.fromString("3.1a.1.2")));
        OrbMetadataPreferences.setEnvInitialized(true);

        String trace = written("trace.log", () -> new MillenniumNameParser().parse("a/b"));

        assertTrue(trace.contains("MillenniumNameParser"), trace);
        for (String line : trace.split("\r?\n"))
            assertEquals("256", line.split(" ")[2], line); // exits only
    }
}
