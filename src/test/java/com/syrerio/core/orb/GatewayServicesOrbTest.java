/*
 * Tests the gateway services of an ORB that OrbStartTest starts over a temporary base directory,
 * and unit-tests the thread and resource pools and a command bundle that parses authorization test
 * files. Setup creates the SNMP test agent first and then starts the ORB; teardown stops the ORB
 * and closes the agent even when stopping fails. Commands go through wcmd, whose Result holds rc
 * and out, and the ORB's console output builds up in OrbStartTest.orbOut, which tests search and
 * poll. The order annotation runs the queue-removal case after every unannotated case, because it
 * needs the gateway that the first case installs.
 */
package com.syrerio.core.orb;

import static com.syrerio.core.orb.OrbStartTest.wcmd;
import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.orb.OrbStartTest.Result;
import com.syrerio.core.orb.threadpool.ResourcePool;
import com.syrerio.core.orb.threadpool.ResourceUnavailableException;
import com.syrerio.core.orb.threadpool.ReusableThread;
import com.syrerio.core.orb.threadpool.ThreadPool;
import com.syrerio.core.security.azn.data.AZNTestParser;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.snmp.TestAgent;

import java.io.Reader;
import java.io.Writer;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDUv1;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;

/**
 * The gateway services of the example base directory in an ORB started as OrbStartTest starts it, set up with
 * Wcmd as the README says: this ORB as the default SNMP gateway, the test agent's port, a free trap port, and the
 * device group of 127.0.0.1 in the IP configuration (IpConfigImpl, which DeviceSecurity asks).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GatewayServicesOrbTest {

    /**
     * Shared by every case: it is the ORB's base directory and the place where the authorization
     * test files are written.
     */
    @TempDir
    static Path dir;

    /**
     * Its port becomes defaultRemotePort, and its SNMP session sends the trap.
     */
    static TestAgent agent;

    @BeforeAll
    static void start() throws Exception {
        agent = new TestAgent();
        // The base must be set before startOrb, which starts the ORB there.
        OrbStartTest.base = dir;
        OrbStartTest.startOrb();
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            OrbStartTest.stopOrb();
        } finally {
            // Runs in finally, so the agent's socket is closed even if stopOrb throws.
            agent.close();
        }
    }

    @Test
    void gatewayAnswersGetOidAndPassesTrapsToTheCorrelator() throws Exception {
        int trapPort;
        // Binding port 0 lets the system choose a free UDP port; the socket closes at once so that
        // the gateway can bind that port as its trap port.
        try (DatagramSocket s = new DatagramSocket(0)) {
            trapPort = s.getLocalPort();
        }
        // The ORB prints its identifier on the console, and that value becomes DefaultGatewaySNMP.
        Matcher orbId = Pattern.compile("ORB object identifier: (\\S+)").matcher(OrbStartTest.orbOut);
        assertTrue(orbId.find(), OrbStartTest.orbOut.toString());
        assertEquals(0, wcmd("config", "put", "/com/syrerio/core/mmgatew/snmp/SnmpManager",
            "defaultRemotePort=" + agent.port, "defaultTrapPort=" + trapPort).rc);
        assertEquals(0, wcmd("config", "put", "/com/syrerio/core/mmgatew/gateway/nels",
            "DefaultGatewaySNMP=" + orbId.group(1)).rc);
        // Each component is installed at the given version and then started; a failed start shows
        // the command output in the assertion message.
        for (String[] c : new String[][] { { "GatewaySNMPService", "5.1.4" }, { "NelService", "5.1.2" } }) {
            assertEquals(0, wcmd("comp", "install", c[0], c[1]).rc);
            Result started = wcmd("comp", "start", c[0]);
            assertEquals(0, started.rc, started.out);
        }

        String sysDescr = "1.3.6.1.2.1.1.1.0";
        assertTrue(wcmd("gwsnmp", "getOid", "127.0.0.1", sysDescr).out.contains("FNGGW0254E"), "no device group");
        // a NAT named in the address is checked with its own device group
        assertEquals(0, wcmd("config", "put", ".allorbs", "/resources/ip/nats", "lab=5", "dmz=6").rc);
        assertEquals(0, wcmd("config", "put", ".allorbs", "/resources/ip/addresses/lab/127.0.0.1",
            "deviceSecurityGroup=Loopback").rc);
        // The Data line carries the test agent's sysDescr value, and status 0 means the get
        // succeeded.
        String answer = "OID:       " + sysDescr + "\nData:      Test agent\nStatus:    0";
        Result get = wcmd("gwsnmp", "getOid", "127.0.0.1:lab", sysDescr);
        assertTrue(get.out.contains(answer), get.out);
        // The default_nat entry serves the address without a NAT, while dmz still has no entry and
        // stays refused.
        assertEquals(0, wcmd("config", "put", ".allorbs", "/resources/ip/addresses/default_nat/127.0.0.1",
            "deviceSecurityGroup=Loopback").rc);
        assertTrue(wcmd("gwsnmp", "getOid", "127.0.0.1:dmz", sysDescr).out.contains("FNGGW0254E"), "dmz has no group");
        get = wcmd("gwsnmp", "getOid", "127.0.0.1", sysDescr);
        assertTrue(get.out.contains(answer), get.out);

        // Turns on correlator tracing, so a received trap is written to the ORB output.
        assertEquals(0, wcmd("gwsnmp", "tracecorrelator", "1").rc);
        // An SNMPv1 community target at the gateway's trap port.
        CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress("127.0.0.1/" + trapPort),
                                                                   new OctetString("public"));
        target.setVersion(SnmpConstants.version1);
        PDUv1 trap = new PDUv1();
        trap.setEnterprise(new OID("1.3.6.1.4.1.2"));
        trap.setAgentAddress(new IpAddress("127.0.0.1"));
        trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        trap.setSpecificTrap(7);
        agent.snmp.send(trap, target);
        // Polls up to 100 times at 100 ms each, about ten seconds, for the correlator's trace
        // line.
        for (int i = 0; i < 100 && OrbStartTest.orbOut.indexOf("Correlator: trap") < 0; i++)
            Thread.sleep(100);
        // The trap's specific number must appear after the first "Correlator: trap" line.
        assertTrue(OrbStartTest.orbOut.indexOf("specificTrap=7") > OrbStartTest.orbOut.indexOf("Correlator: trap"),
            OrbStartTest.orbOut.toString());
    }

    /** After the case above (the gateway runs and answers 127.0.0.1): an action object held in the queue is removed. */
    @Test
    @Order(Integer.MAX_VALUE)
    void removeTakesAQueuedActionObjectOutOfTheQueue() throws Exception {
        // With dispatch stopped, requests stay in the queue and are not sent.
        assertEquals(0, wcmd("gwsnmp", "stop", "dispatch").rc);
        // Runs on its own thread because this getOid blocks while its action object waits in the
        // queue.
        Future<Result> get = Executors.newSingleThreadExecutor().submit(
            () -> wcmd("gwsnmp", "getOid", "127.0.0.1", "1.3.6.1.2.1.1.1.0"));
        // Matches a queue listing line that starts with the entry's number and a colon; the
        // matcher is reset on each new listing.
        Matcher queued = Pattern.compile("(?m)^(\\d+): ").matcher("");
        // Up to 60 queue queries; each round asserts that the get has not finished, which it would
        // have if it had not been queued.
        for (int i = 0; i < 60 && !queued.reset(wcmd("gwsnmp", "query", "queue").out).find(); i++)
            assertFalse(get.isDone());
        Result removed = wcmd("gwsnmp", "remove", queued.group(1));
        assertEquals(0, removed.rc, removed.out);
        // Removing the entry ends the blocked getOid; get throws TimeoutException if that takes
        // more than 60 seconds.
        get.get(60, TimeUnit.SECONDS);
        // Removing the same number again finds nothing and returns rc 5.
        assertEquals(5, wcmd("gwsnmp", "remove", queued.group(1)).rc);
        assertEquals(0, wcmd("gwsnmp", "resume", "dispatch").rc);
    }

    /** a dispatch thread whose task threw an Error runs the next task it is given */
    @Test
    void poolThreadRunsItsNextTaskAfterAnError() throws Exception {
        ThreadPool pool = new ThreadPool();
        // The thread's current context is saved here and restored in finally, so the Claimed
        // context does not remain on this test thread.
        ISecurityContext saved = SecurityContextUtils.getCurrentSecurityContext();
        SecurityContextUtils.setCurrentSecurityContext(new OrbRemoteCallTest.Claimed());
        try {
            ReusableThread first = pool.assignThreadTo(() -> { throw new AssertionError("task failed"); });
            // Waits until the thread whose task threw has gone back to the pool as free.
            while (pool.getFreeThreadCount() == 0)
                Thread.sleep(10);
            CountDownLatch ran = new CountDownLatch(1);
            // assertSame shows that the pool hands the same thread the next task and that the
            // thread still runs it.
            assertSame(first, pool.assignThreadTo(ran::countDown));
            assertTrue(ran.await(60, TimeUnit.SECONDS));
        } finally {
            SecurityContextUtils.setCurrentSecurityContext(saved);
        }
    }

    /** a thread returned to a pool that already holds its most idle threads is no longer listed as working */
    @Test
    void aResourceReturnedToAFullPoolLeavesTheWorkingList() throws Exception {
        // With these arguments the pool keeps at most one idle resource, as size 1 after two puts
        // shows.
        ResourcePool pool = new ResourcePool(0, 1, 1, Object::new);
        // The pool is empty, so each get creates a new object through Object::new.
        Object first = pool.get(), second = pool.get();
        pool.put(first);
        pool.put(second);
        assertEquals(1, pool.size());
        // Both resources came back, so neither is still listed as working, including the one the
        // full pool did not keep.
        assertFalse(pool.getWorkingThreads().hasMoreElements());
    }

    /** a pool that is empty and may create nothing, at creation rate 0 or capacity 0, refuses a get with its checked exception */
    @Test
    void anEmptyPoolThatCreatesNothingReportsTheResourceUnavailable() {
        assertThrows(ResourceUnavailableException.class, () -> new ResourcePool(0, 0, 1, Object::new).get());
        assertThrows(ResourceUnavailableException.class, () -> new ResourcePool(0, 1, 0, Object::new).get());
    }

    /** A command bundle that parses authorization test files with AZNTestParser.parse in the ORB: rc 0 when it reports success. */
    public static class AznParse implements ICliBundle {
        public int run(Locale l, String[] args, Reader in, Writer out, Writer err) {
            // parse writes its report to out and returns whether every test gave its expected
            // answer.
            return AZNTestParser.parse(args, out) ? 0 : 1;
        }
    }

    /** an authorization test file fails when one answer is not the expected one, whatever the later tests answer */
    @Test
    void anAuthorizationTestFileFailsWhenAnAnswerIsNotTheExpectedOne() throws Exception {
        // Registers the bundle under the name aznparse, so that wcmd aznparse runs it inside the
        // ORB.
        assertEquals(0, wcmd("config", "put", "/com/syrerio/core/cli/bundles", "aznparse=" + AznParse.class.getName()).rc);
        // One test: admin asks for the delete right on the wcmds identity, and %s is the expected
        // result.
        String test = "<testIsAuth><userEntry name=\"admin\" password=\"" + OrbStartTest.ADMIN_PASSWORD + "\"/>"
            + "<aznData rights=\"delete\" identity=\"system/services/security/wcmds\" result=\"%s\"/></testIsAuth>\n";
        String head = "<?xml version=\"1.0\"?>\n<!DOCTYPE aznTests PUBLIC \"-//TIVOLI/DTD TMF AZNTest 1.0//EN\" \"AZNTest.dtd\">\n<aznTests>\n";
        // Expects false, which the ORB answers, so the run gives rc 0.
        Files.writeString(dir.resolve("expected-azn.xml"), head + String.format(test, "false") + "</aznTests>\n");
        // The first test expects true but gets false; the second passes, and the file still fails
        // with rc 1.
        Files.writeString(dir.resolve("unexpected-azn.xml"), head + String.format(test, "true") + String.format(test, "false") + "</aznTests>\n");
        Result expected = wcmd("aznparse", "run", dir.resolve("expected-azn.xml").toString());
        assertEquals(0, expected.rc, expected.out);
        Result unexpected = wcmd("aznparse", "run", dir.resolve("unexpected-azn.xml").toString());
        assertTrue(unexpected.out.contains("isAuthorized()(Expected:true): false"), unexpected.out);
        assertEquals(1, unexpected.rc, unexpected.out);
    }
}
