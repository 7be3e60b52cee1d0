package com.syrerio.core.orb;

import static com.syrerio.core.orb.ConsoleScreensTest.screens;
import static com.syrerio.core.orb.ConsoleScreensTest.showing;
import static com.syrerio.core.orb.ConsoleScreensTest.wcmd;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's IP configuration and gateway pages against the example ORB, driven as ConsoleScreensTest drives
 * the other screen groups: the user admin signed on in the ORB through ConsoleScreensBundle.
 */
class ConsoleIpGatewayScreensTest {

    @TempDir
    static Path dir;

    static final String IP = "IP Configuration";

    @BeforeAll
    static void startOrb() throws Exception {
        // NelService's configuration must be imported before start. It holds empty gateway
        // defaults and the GatewaySNMP node that the second test writes per ORB.
        ConsoleScreensTest.importOwned(dir, "NelService", "5.1.2", "<configuration><node name=\"/com/syrerio/core/mmgatew/gateway/nels\">"
            + "<entry key=\"DefaultGatewaySNMP\" value=\"\"/><entry key=\"DefaultGatewayIP\" value=\"\"/></node>"
            + "<node name=\"/com/syrerio/core/mmgatew/gateway/nels/GatewaySNMP\"/></configuration>");
        ConsoleScreensTest.start(dir);
    }

    /** the ORB's configuration value once it ends with the text (up to 10 seconds) */
    static void awaitConfig(String ending, String... get) throws Exception {
        // Prefixes the node and key with "config get".
        String[] args = new String[get.length + 2];
        args[0] = "config";
        args[1] = "get";
        System.arraycopy(get, 0, args, 2, get.length);
        // Up to 40 polls, 250 ms apart, which is 10 seconds.
        for (int i = 0; i < 40 && !wcmd(args).endsWith(ending); i++)
            Thread.sleep(250);
        // On failure the message shows the last value read.
        assertTrue(wcmd(args).endsWith(ending), wcmd(args));
    }

    @AfterAll
    static void stopOrb() throws Exception {
        OrbStartTest.stopOrb();
    }

    /** IP configuration: a NAT created, the default NAT's defaults and a range of it written through the service */
    @Test
    void ipConfigurationMakesANatAndWritesDefaultsAndARange() throws Exception {
        screens("perform", "IPConfigBrowser");
        // Selecting NATs lists its children, among them Default NAT.
        screens("select", IP, "NATs");
        showing(IP, "row: Default NAT");
        assertTrue(screens("popup", IP, "tree", "NATs").contains("Create NAT..."));
        screens("choose", "Create NAT...");
        screens("type", "Create NAT", "0", "east");
        screens("click", "Create NAT", "OK");
        // Creating the NAT adds the entry east=1 under the shared nats node.
        awaitConfig("east=1", ".allorbs", "/resources/ip/nats", "east");

        // the default NAT's defaults: the port typed in the SNMP sheet
        screens("popup", IP, "tree", "Default NAT");
        screens("choose", "Default SNMP values...");
        // The sheet opens on the default port, 161, before 1161 is typed over it.
        showing("Default SNMP Values", "text: 161");
        screens("type", "Default SNMP Values", "0", "1161");
        screens("click", "Default SNMP Values", "OK");
        // The default's new port is written to the default NAT's defaults node.
        awaitConfig("port=1161", ".allorbs", "/resources/ip/defaults/default_nat", "port");

        // a range of the default NAT, with a port of its own; its table shows it beside the defaults
        screens("select", IP, "Default NAT");
        assertTrue(screens("popup", IP, "tree", "Wildcard Ranges").contains("Create address or range..."));
        screens("choose", "Create address or range...");
        String create = "Create IP Address or Range";
        screens("type", create, "1", "10");  // the text 0 is the sheet's description
        // Fields 1 to 3 hold the octets 10, 22 and the range 5-49, giving the node 10.22.5-49.
        screens("type", create, "2", "22");
        screens("type", create, "3", "5-49");
        screens("select", create, "SNMP");
        screens("click", create, "Use default");
        screens("type", create, "0", "2161");
        screens("click", create, "OK");
        // The range's own port is written to its address node under default_nat.
        awaitConfig("port=2161", ".allorbs", "/resources/ip/addresses/default_nat/10.22.5-49", "port");
        screens("select", IP, "Wildcard Ranges");
        showing(IP, "row: 10.22.5-49 | 2161 | 3 | 1000 | public | public");

        // an address whose last octet is a plain number
        screens("popup", IP, "tree", "Wildcard Ranges");
        screens("choose", "Create address or range...");
        screens("type", create, "1", "10");
        screens("type", create, "2", "22");
        screens("type", create, "3", "5");
        screens("type", create, "4", "7");
        screens("select", create, "SNMP");
        screens("click", create, "Use default");
        screens("type", create, "0", "3161");
        screens("click", create, "OK");
        awaitConfig("port=3161", ".allorbs", "/resources/ip/addresses/default_nat/10.22.5.7", "port");
        screens("close", IP);
    }

    /** gateway scopes of the NEL service, configured for an orbset: a scope added in its page and written */
    @Test
    void nelServicePageAddsAGatewayScope() throws Exception {
        // The ORB's object identifier is read from its start-up output; it keys the per-ORB
        // gateway scope.
        Matcher orbId = Pattern.compile("ORB object identifier: (\\S+)").matcher(OrbStartTest.orbOut);
        assertTrue(orbId.find(), OrbStartTest.orbOut.toString());
        String scopes = "/com/syrerio/core/mmgatew/gateway/nels/GatewaySNMP";
        // One scope in the form address:mask:0, written before the page opens so that it shows as
        // the existing row.
        assertEquals(0, OrbStartTest.wcmd("config", "put", ".allorbs", scopes, orbId.group(1) + "=10.1.0.1:255.255.0.0:0").rc);

        String orbs = ConsoleScreensTest.ORBS;
        // This class starts its own ORB, so the orbset is made here as ConsoleScreensTest makes
        // it.
        screens("perform", "OrbMaintenance");
        screens("popup", orbs, "tree", "ORBs (no filter chosen)");
        screens("choose", "Get ORBs...");
        screens("click", "ORB Filter", "OK");
        screens("popup", orbs, "tree", "exampleorb");
        screens("choose", "Create Orbset from ORB");
        screens("click", "Create Orbset", "OK");
        showing(orbs, "row: Orbset of exampleorb");
        screens("popup", orbs, "tree", "Orbset of exampleorb");
        screens("choose", "Configure orbset...");
        showing("Configure Orbset", "row: NelService | 5.1.2");
        screens("select", "Configure Orbset", "NelService", "table");

        String page = "Edit Properties of NelService version 5.1.2 on Orbset of exampleorb";
        showing(page, "row: SNMP Gateway | exampleorb | ");
        assertTrue(screens("show", page).contains(" | 10.1.0.1 | 255.255.0.0 | 0 | "));
        screens("click", page, "Add...");
        String scope = "Gateway Scope";
        String[] typed = { "exampleorb", "10", "2", "0", "1", "255", "255", "0", "0" };
        for (int i = 0; i < typed.length; i++)
            screens("type", scope, String.valueOf(i), typed[i]);
        screens("click", scope, "OK");
        showing(page, " | 10.2.0.1 | 255.255.0.0 | 0 | ");
        screens("click", page, "OK");
        awaitConfig("=10.1.0.1:255.255.0.0:0;10.2.0.1:255.255.0.0:0", scopes, orbId.group(1));
    }
}
