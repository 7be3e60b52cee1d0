/*
 * Tests SyncMLAlertParser and DateConverter. An alert read from a file is verified by check,
 * written back with toXMLString and parsed again, so reading and writing must agree. Further tests
 * cover indentation, escaped text, malformed input, leap years and conversion on two threads at
 * once.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SyncMLAlertParserTest {

    /**
     * The Details block has one DataKey with two Data values, which check still counts as one
     * detail.
     */
    static final String ALERT = "<SyncMLAlert><VerDTD>1.1.2</VerDTD><DevId>IMEI:899999999999998</DevId>"
        + "<TimeStamp>20020102T1230</TimeStamp><Sev><critical/></Sev><Cat><raise/></Cat>"
        + "<SeqNum>9876</SeqNum><RefSeqNum>0</RefSeqNum><Desc>disk full</Desc><Lang>en_US</Lang>"
        + "<Type>com.acme.fake</Type><Details><DataKey>free</DataKey><DataType><int/></DataType>"
        + "<Data>42</Data><Data>7</Data></Details></SyncMLAlert>";

    @Test
    void parsesAnAlertFileAndTheXmlItGeneratesBack(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("alert.xml");
        Files.write(file, ALERT.getBytes(StandardCharsets.UTF_8));
        SyncMLAlertParser parser = new SyncMLAlertParser();
        SyncMLAlert alert = parser.loadAlert(file.toString());
        check(alert);

        String xml = alert.toXMLString();
        assertTrue(xml.contains("<TimeStamp>20020102T1230</TimeStamp>"), xml);
        assertTrue(xml.contains("<Details><DataKey>free</DataKey><DataType><int/></DataType><Data>42</Data><Data>7</Data></Details>"), xml);
        check(new SyncMLAlertParser().parseAlert(xml));
    }

    @Test
    void anIndentedAlertFileReadsTheSame(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("alert.xml");
        // A newline and two spaces go between every pair of adjacent tags, so "<Sev><critical/>"
        // becomes "<Sev>\n  <critical/>"; the parser must pass over that whitespace without
        // changing any value.
        Files.write(file, ALERT.replace("><", ">\n  <").getBytes(StandardCharsets.UTF_8));
        check(new SyncMLAlertParser().loadAlert(file.toString()));
    }

    @Test
    void anAmpersandOrAngleBracketInATextComesBackFromTheXmlItGenerates() {
        // The description is decoded from entities on parsing, and the detail added next holds a
        // raw ampersand, so toXMLString must escape both for the second parse to return them
        // unchanged.
        SyncMLAlert alert = new SyncMLAlertParser().parseAlert(ALERT.replace("disk full", "disk &amp; tape &lt;full&gt;"));
        alert.addDetail(new SyncMLAlertDetail("tray", "A&B"));
        SyncMLAlert back = new SyncMLAlertParser().parseAlert(alert.toXMLString());
        assertEquals("disk & tape <full>", back.getDesc());
        assertEquals("[A&B]", back.getDetail("tray").getData());
    }

    @Test
    void malformedXmlGivesNoAlert() {
        // VerDTD is never closed, so the tags don't nest; parseAlert answers null here rather than
        // throwing.
        assertNull(new SyncMLAlertParser().parseAlert("<SyncMLAlert><VerDTD>1.1</SyncMLAlert>"));
    }

    @Test
    void dayOfYearAndDaysInMonthCountFebruaryTwentyNinthInLeapYearsOnly() {
        // Days of the year count from 1: February 29 of 2004 is 31 + 29 = 60, and March 1 of 2003
        // is 31 + 28 + 1 = 60 as well, since 2003 has no February 29.
        assertEquals(1, DateConverter.dateToDaysInYear(DateConverter.fromCalendarDate(2003, 1, 1)));
        assertEquals(60, DateConverter.dateToDaysInYear(DateConverter.fromCalendarDate(2004, 2, 29)));
        assertEquals(60, DateConverter.dateToDaysInYear(DateConverter.fromCalendarDate(2003, 3, 1)));
        assertEquals(366, DateConverter.dateToDaysInYear(DateConverter.fromCalendarDate(2004, 12, 31)));
        assertEquals(29, DateConverter.daysInMonth(2004, 2));
        assertEquals(28, DateConverter.daysInMonth(2003, 2));
        assertEquals(31, DateConverter.daysInMonth(2003, 12));
    }

    @Test
    void datesConvertedOnTwoThreadsAtOnceComeBackUnchanged() throws Exception {
        String[] wrong = new String[2];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            final int n = t;
            final String vDate = (n == 0) ? "20040229T2359" : "19991105T0107";
            threads[t] = new Thread(() -> {
                // Each thread writes only its own slot of wrong and stops at its first mismatch;
                // the joins below make those writes visible to the test thread.
                for (int i = 0; i < 20000 && wrong[n] == null; i++) {
                    String back = DateConverter.toVDate(DateConverter.fromVDate(vDate, 0));
                    if (!back.equals(vDate)) {
                        wrong[n] = back;
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertNull(wrong[0]);
        assertNull(wrong[1]);
    }

    private static void check(SyncMLAlert alert) {
        assertNotNull(alert);
        assertEquals("1.1.2", alert.getVerDTD());
        assertEquals("IMEI:899999999999998", alert.getDevId());
        assertEquals("critical", alert.getSeverity());
        assertEquals("raise", alert.getCat());
        assertEquals("9876", alert.getSeqNum());
        assertEquals("disk full", alert.getDesc());
        assertEquals("com.acme.fake", alert.getType());
        // The timestamp is compared in its string form, through toVDate.
        assertEquals("20020102T1230", DateConverter.toVDate(alert.getTimeStamp()));
        assertEquals(1, alert.getNumDetails());
        assertEquals(SyncMLAlertDetail.DATATYPE_INT, alert.getDetail("free").getType());
    }
}
