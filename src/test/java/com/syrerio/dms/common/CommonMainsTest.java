package com.syrerio.dms.common;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.testutil.StdOut;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

class CommonMainsTest {

    @Test
    void generateIdPrintsTimeFollowedByFiveDigits() throws Exception {
        long before = System.currentTimeMillis();
        String out = StdOut.capture(() -> GenerateID.main(new String[0])).trim();
        assertTrue(out.matches("\\d{18}"), out);
        long millis = Long.parseLong(out.substring(0, 13));
        assertTrue(millis >= before && millis <= System.currentTimeMillis(), out);
        assertNotEquals(GenerateID.makeUniqueID(), GenerateID.makeUniqueID());
    }

    @Test
    void myGmtPrintsTheCurrentTimeInGmt() throws Exception {
        String out = StdOut.capture(() -> MyGMT.main(new String[0])).trim();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        long printed = f.parse(out).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - printed) < 60000, out);
    }

    @Test
    void appletExampleShowsThePageOfTheBrowserLocale() throws Exception {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        String out;
        try {
            out = StdOut.capture(() -> LanguageHtmlAppletExample.main(new String[] {
                "http://127.0.0.1/dms/index.html?x=1", "newgrp_example.htm?topic=2"}));
        } finally {
            Locale.setDefault(old);
        }
        assertTrue(out.contains("showDocument http://127.0.0.1/dms/newgrp_example_de_DE.htm?topic=2 in frame _self"), out);
    }

    @Test
    void bundleOfAnotherLocaleIsNotWhatTheDefaultLookupReturns() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            assertEquals("Bonjour", new MessageBundle("com.syrerio.dms.common.testmsgs", Locale.FRENCH).getString("greeting", null));
            assertEquals("Hello", MessageBundle.getBundle("com.syrerio.dms.common.testmsgs").getString("greeting", null));
        } finally {
            Locale.setDefault(old);
        }
    }
}
