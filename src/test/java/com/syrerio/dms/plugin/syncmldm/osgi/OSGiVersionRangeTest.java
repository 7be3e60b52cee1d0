package com.syrerio.dms.plugin.syncmldm.osgi;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.testutil.StdOut;
import org.junit.jupiter.api.Test;

class OSGiVersionRangeTest {

    @Test
    void mainChecksARangeAndAVersionAgainstOneRange() throws Exception {
        String out = StdOut.capture(() -> OSGiVersionRange.main(new String[0]));
        // Carriage returns are stripped so the check holds whatever line separator println uses.
        assertEquals("true\nfalse\n", out.replace("\r", ""));
    }

    @Test
    void floorOnlyRangeContainsRangesFromItsFloorUp() throws Exception {
        OSGiVersionRange floor = new OSGiVersionRange("1.0.0");
        // A bare version acts as a floor: a range whose lower bound is at or above it is
        // contained.
        assertTrue(floor.compareTo(new OSGiVersionRange("[1.0.0, 2.0.0]")));
        assertFalse(floor.compareTo(new OSGiVersionRange("[0.5.0, 0.9.0]")));
    }
}
