/*
 * Runs the SNMP session classes against one TestAgent on loopback, started before all tests and
 * closed after them. The tests cover v2c get, get-next and set with separate communities, a
 * request of many bindings, a timeout, v3 sessions with good and bad credentials, a filtered trap
 * receiver, and table walks that report rows added and removed. The agent and its mib are shared
 * by every test, so a test that changes the mib puts the old value back for the others.
 */
package com.syrerio.snmp;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.snmp.data.OID;
import com.syrerio.snmp.data.OctetString;
import com.syrerio.snmp.utils.Queue;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDUv1;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;

class SnmpSessionTest {

    static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
    static final String SYS_NAME = "1.3.6.1.2.1.1.5.0";
    static final String IF_DESCR = "1.3.6.1.2.1.2.2.1.2";
    static final String IF_TYPE = "1.3.6.1.2.1.2.2.1.3";

    static TestAgent agent;

    @BeforeAll
    static void startAgent() throws Exception {
        agent = new TestAgent();
    }

    @AfterAll
    static void stopAgent() throws Exception {
        agent.close();
    }

    static SnmpSession session(String getCommunity, String setCommunity) throws Exception {
        // Every session made here targets the agent's port on loopback, with the first community
        // for reads and the second for sets.
        return SnmpSessionFactory.makeSession("127.0.0.1", agent.port, getCommunity, setCommunity);
    }

    @Test
    void v2cGetAndGetNext() throws Exception {
        SnmpSession session = session("public", "private");
        SnmpPDU get = session.makePDU();
        get.operation = 0;
        ((SnmpMetaPDU)get).addVarBind(SYS_DESCR);
        SnmpPDU rsp = session.send(get);
        assertEquals(0, rsp.errorStatus);
        assertEquals("Test agent", ((OctetString)rsp.varBindAt(0).getVar()).toDisplayString());

        SnmpPDU next = session.makePDU();
        next.operation = 1;
        ((SnmpMetaPDU)next).addVarBind(SYS_DESCR);
        rsp = session.send(next);
        // The next OID after SYS_DESCR in the agent's mib is SYS_NAME, so the agent holds nothing
        // between the two.
        assertEquals(SYS_NAME, rsp.varBindAt(0).getOID().toString());
        assertEquals("loopback", rsp.varBindAt(0).getVar().toString());
    }

    @Test
    void tooBigRequestIsSentInHalves() throws Exception {
        SnmpSession session = session("public", "private");
        SnmpPDU get = session.makePDU();
        get.operation = 0;
        for (int i = 1; i <= 3; i++)
            ((SnmpMetaPDU)get).addVarBind(IF_DESCR + "." + i);
        ((SnmpMetaPDU)get).addVarBind(SYS_NAME);
        SnmpPDU rsp = session.send(get);
        assertEquals(0, rsp.errorStatus);
        assertEquals(4, ((SnmpMetaPDU)rsp).varBindListSize());
        // Answers come back in request order: index 2 is row 3 and index 3 is SYS_NAME.
        assertEquals("if3", rsp.varBindAt(2).getVar().toString());
        assertEquals("loopback", rsp.varBindAt(3).getVar().toString());
    }

    /** a set goes with the session's set community (the agent refuses sets with "public") */
    @Test
    void setGoesWithTheSetCommunity() throws Exception {
        SnmpSession session = session("public", "private");
        SnmpPDU set = session.makePDU();
        set.operation = 3;
        ((SnmpMetaPDU)set).addVarBind(SYS_NAME, "changed");
        SnmpPDU rsp = session.send(set);
        assertEquals(0, rsp.errorStatus);
        assertEquals("changed", agent.mib.get(new org.snmp4j.smi.OID(SYS_NAME)).toString());
        // SYS_NAME is set back to loopback, the value the get-next and many-binding tests expect
        // from the shared agent.
        agent.mib.put(new org.snmp4j.smi.OID(SYS_NAME), new org.snmp4j.smi.OctetString("loopback"));
    }

    @Test
    void unknownCommunityTimesOut() throws Exception {
        // The session is built directly rather than through the factory, with "nobody" as both
        // communities, which the agent does not answer.
        SnmpSession session = new SnmpSession("127.0.0.1", "nobody", "nobody", 1, 100, agent.port,
                                              SnmpSocket.getSocket("127.0.0.1"));
        Queue rspQ = new Queue(true);
        SnmpPDU get = session.makePDU();
        ((SnmpMetaPDU)get).addVarBind(SYS_DESCR);
        // The correlator set on the request must come back on the timeout PDU delivered to rspQ,
        // so a caller can match that answer to its request.
        get.correlator = 42;
        session.send(get, rspQ);
        SnmpPDU rsp = (SnmpPDU)rspQ.dequeue();
        assertEquals("timeout", rsp.getErrorStatusString());
        assertEquals(42, rsp.correlator);
    }

    @Test
    void v3AuthPrivGet() throws Exception {
        SnmpV3Session session = SnmpV3Session.open("127.0.0.1", agent.port);
        SnmpPDU get = session.makePDU();
        get.operation = 0;
        ((SnmpMetaPDU)get).addVarBind(SYS_DESCR);
        SnmpPDU rsp = session.send(get);
        assertEquals(2, rsp.operation);
        assertEquals(0, rsp.errorStatus);
        assertEquals("Test agent", rsp.varBindAt(0).getVar().toString());
    }

    @Test
    void wrongV3PasswordIsReported() throws Exception {
        // The user "initial" with a password that does not match; the agent's refusal must reach
        // the caller as authorizationError rather than as a timeout.
        SnmpV3Session session = SnmpV3Session.open("127.0.0.1", 1, 500, agent.port, SnmpV3Session.DEFAULT_MAXMSGSIZE,
            SnmpV3Session.AUTH_PRIV_MSGSECURITYMODEL, SnmpV3Session.DEFAULT_CONTEXTENGINEID,
            SnmpV3Session.DEFAULT_CONTEXTNAME, "initial", "not the password", 1, 1);
        SnmpPDU get = session.makePDU();
        get.operation = 0;
        ((SnmpMetaPDU)get).addVarBind(SYS_DESCR);
        assertEquals("authorizationError", session.send(get).getErrorStatusString());
    }

    /** keys given already localized are used, also over those an earlier session of the user left */
    @Test
    void v3KeysGivenLocalizedAreUsed() throws Exception {
        // This session serves only to learn the agent's engine ID, which its security info holds
        // after open even though its password is wrong.
        SnmpV3Session wrong = SnmpV3Session.open("127.0.0.1", 1, 500, agent.port, SnmpV3Session.DEFAULT_MAXMSGSIZE,
            SnmpV3Session.AUTH_PRIV_MSGSECURITYMODEL, SnmpV3Session.DEFAULT_CONTEXTENGINEID,
            SnmpV3Session.DEFAULT_CONTEXTNAME, "initial", "not the password", 1, 1);
        // The key is built by SnmpMD5LKey from the user's password and that engine ID, and is
        // passed twice below in place of a password.
        OctetString key = new OctetString(new SnmpMD5LKey("maplesyrup", ((V3SessionInfo)wrong.securityInfo).engineID.value).getKey());
        SnmpV3Session session = SnmpV3Session.open("127.0.0.1", 1, 500, agent.port, SnmpV3Session.DEFAULT_MAXMSGSIZE,
            SnmpV3Session.AUTH_PRIV_MSGSECURITYMODEL, SnmpV3Session.DEFAULT_CONTEXTENGINEID,
            SnmpV3Session.DEFAULT_CONTEXTNAME, "initial", null, key, key, true, 1, 1);
        SnmpPDU get = session.makePDU();
        get.operation = 0;
        ((SnmpMetaPDU)get).addVarBind(SYS_DESCR);
        SnmpPDU rsp = session.send(get);
        assertEquals(0, rsp.errorStatus);
        assertEquals("Test agent", rsp.varBindAt(0).getVar().toString());
    }

    @Test
    void trapReachesListenerThroughFilter() throws Exception {
        int port;
        // Binding port 0 and closing at once yields a port that was free, which the receiver then
        // binds.
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        TrapReceiver receiver = new TrapReceiver(port);
        new Thread(receiver).start();
        Queue traps = new Queue(true);
        // The filter passes only specific trap 2, so trap 1, sent first, is dropped and the first
        // trap dequeued must be trap 2.
        receiver.subscribe(traps::enqueue, trap -> trap.specificTrap == 2);
        try {
            CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress("127.0.0.1/" + port),
                                                                       new org.snmp4j.smi.OctetString("public"));
            target.setVersion(SnmpConstants.version1);
            for (int specific = 1; specific <= 2; specific++) {
                PDUv1 pdu = new PDUv1();
                pdu.setEnterprise(new org.snmp4j.smi.OID("1.3.6.1.4.1.2"));
                pdu.setAgentAddress(new IpAddress("127.0.0.1"));
                pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
                pdu.setSpecificTrap(specific);
                pdu.setTimestamp(1234);
                pdu.add(new VariableBinding(new org.snmp4j.smi.OID(SYS_NAME), new org.snmp4j.smi.OctetString("trap" + specific)));
                // The agent's own snmp4j instance is used here only to send the two traps to the
                // receiver's port.
                agent.snmp.send(pdu, target);
            }
            SnmpTrap trap = (SnmpTrap)traps.dequeue();
            assertEquals(2, trap.specificTrap);
            assertEquals("1.3.6.1.4.1.2", trap.enterprise.toString());
            assertEquals("127.0.0.1", trap.agentAddr.getIpAddress());
            assertEquals(1234, trap.timeStamp.getValue());
            assertEquals("trap2", trap.varBindAt(0).getVar().toString());
        } finally {
            // terminate runs in finally so the receiver thread stops even when an assertion fails.
            receiver.terminate();
        }
    }

    @Test
    void walkFindsAddedAndDeletedRows() throws Exception {
        List<OID> added = new ArrayList<>();
        List<Object> deleted = new ArrayList<>();
        TableListener table = new TableListener() {
            // Each added row returns its OID as its cookie, and rowDeleted gets that cookie back,
            // so deleted holds OIDs too.
            public Object rowAdded(Object cookie, OID rowOID) { added.add(rowOID); return rowOID; }
            public void rowDeleted(Object cookie, Object rowCookie) { deleted.add(rowCookie); }
        };
        TableWalker walker = new TableWalker(session("public", "private"), new OID(IF_DESCR), new OID(""), 1000);
        // The same walker runs both walks, so the second walk compares against the rows the first
        // one found.
        walker.pollers.addElement(new TablePollingInfo(new TablePoller(new OID[] { new OID(IF_DESCR) }, table), null));

        WalkThread walk = new WalkThread(walker);
        walk.start();
        walk.join(10000);
        assertEquals(List.of(new OID(IF_DESCR + ".1"), new OID(IF_DESCR + ".2"), new OID(IF_DESCR + ".3")), added);

        // Row 2 is removed from the shared mib for the second walk only and put back right after
        // it.
        org.snmp4j.smi.Variable row2 = agent.mib.remove(new org.snmp4j.smi.OID(IF_DESCR + ".2"));
        walk = new WalkThread(walker);
        walk.start();
        walk.join(10000);
        agent.mib.put(new org.snmp4j.smi.OID(IF_DESCR + ".2"), row2);
        assertEquals(List.of(new OID(IF_DESCR + ".2")), deleted);
        assertEquals(2, walker.rows.size());
    }

    @Test
    void walkOfTheLastColumnEndsAtTheEndOfTheView() throws Exception {
        WalkThread walk = new WalkThread(new TableWalker(session("public", "private"), new OID(IF_TYPE), new OID(""), 1000));
        // A daemon thread, so a walk that never ends cannot keep the test JVM alive; isAlive after
        // the ten-second join tells whether it ended.
        walk.setDaemon(true);
        walk.start();
        walk.join(10000);
        assertFalse(walk.isAlive());
    }
}
