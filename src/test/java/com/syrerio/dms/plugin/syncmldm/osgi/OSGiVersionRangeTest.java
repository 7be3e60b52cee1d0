package com.syrerio.dms.plugin.syncmldm.osgi;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.testutil.StdOut;
import org.junit.jupiter.api.Test;

class OSGiVersionRangeTest {

    @Test
    void mainChecksARangeAndAVersionAgainstOneRange() throws Exception {
        String out = StdOut.capture(() -> OSGiVersionRange.main(new String[0]));
        assertEquals("true\nfalse\n", out.replace("\r", ""));
    }

    @Test
    void brackets_decide_the_ends_and_a_bad_range_is_refused() throws Exception {
        OSGiVersionRange halfOpen = new OSGiVersionRange("[1.0.0, 9.0.0)");
        assertTrue(halfOpen.compareTo(new OSGiVersion("1.0.0")));
        assertFalse(halfOpen.compareTo(new OSGiVersion("9.0.0")));
        assertFalse(halfOpen.compareTo(new OSGiVersionRange("[2.0.0, 9.0.0]")));
        assertThrows(PrereqsCouldNotBeResolvedException.class, () -> new OSGiVersionRange("[1.0.0, 2.0.0, 3.0.0]"));
    }
}
