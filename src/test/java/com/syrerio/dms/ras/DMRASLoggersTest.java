package com.syrerio.dms.ras;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.dms.common.CommonConfig;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The DMS loggers write their messages and trace to the server's log files. */
class DMRASLoggersTest {

    @BeforeAll
    static void logDir() throws Exception {
        // This must be set before setToServerJVM so the log files go to the temporary directory.
        System.setProperty(CommonConfig.WAS_SERVER_LOG_ROOT, Files.createTempDirectory("dmslog").toString());
        DMRASLoggers.setToServerJVM();
    }

    private static String read(String name) throws Exception {
        File f = new File(CommonConfig.getLogFileDir(), name);
        // An absent file reads as empty, so the assertion fails showing the log text instead of
        // throwing.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    @Test
    void messageIsResolvedInItsCatalogAndWrittenToTheFile() throws Exception {
        // as DM_Object warns of a LargeNumOfTargetDevices below 1000
        DMRASLoggers.warningMsg("com.syrerio.dms.dmapi.DM_Object", "constructor", "InvalidNumOfTargetDevices",
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", Integer.valueOf(500));
        String log = read("DMSMsg.log");
        // The message key is looked up in the named catalog. The line starts with class.method,
        // followed by the text with 500 filled in.
        assertTrue(log.contains("com.syrerio.dms.dmapi.DM_Object.constructor Invalid Num Of Target Devices 500"), log);
    }

    @Test
    void traceTypeOutsideTheLevelMaskIsNotWritten() throws Exception {
        DMRASTraceLogger.debug(262144L, "TraceCaller", "levelOne", DMRASConstants.COMP_GENERAL, "written at level 1");
        // This overload uses its default trace type, which lies outside the level mask in effect
        // here.
        DMRASTraceLogger.debug("TraceCaller", "levelTwo", DMRASConstants.COMP_GENERAL, "needs level 2");
        String log = read("TraceDMS.log");
        assertTrue(log.contains("TraceCaller.levelOne written at level 1"), log);
        assertFalse(log.contains("needs level 2"), log);
    }
}
