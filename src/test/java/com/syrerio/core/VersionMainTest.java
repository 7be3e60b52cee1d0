package com.syrerio.core;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.testutil.StdOut;
import org.junit.jupiter.api.Test;

class VersionMainTest {

    @Test
    void versionPrinterPrintsItsVersion() throws Exception {
        String out = StdOut.capture(() -> JRE_Version.main(new String[0]));
        assertEquals("5.1.6", out.trim());
        assertEquals("5.1.6-200105240225", JRE_Version.getFullVersion());
    }
}
