package com.syrerio.dms.dmserver.profileBasedJobManagement;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class ProfileManagementTestDriverTest {

    @Test
    void mainBuildsTheSampleProfileElementsWithoutError() throws Exception {
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            ProfileManagementTestDriver.main(new String[0]);
        } finally {
            System.setErr(old);
        }
        assertEquals("", err.toString("UTF-8"));
    }
}
