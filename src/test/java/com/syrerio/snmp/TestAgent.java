package com.syrerio.snmp;

import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * A small SNMP agent on 127.0.0.1 for the tests: communities "public" (read) and "private"
 * (write), USM user "initial"/"maplesyrup" (MD5, DES), a system group and a three-row ifTable; a request
 * of more than two variables is answered tooBig.
 */
public class TestAgent implements CommandResponder, AutoCloseable {

    /**
     * a TreeMap sorted by OID, so higherKey gives the next object for a get-next
     */
    final TreeMap<OID, Variable> mib = new TreeMap<>();
    public final Snmp snmp;
    public final int port;

    public TestAgent() throws Exception {
        mib.put(new OID("1.3.6.1.2.1.1.1.0"), new OctetString("Test agent"));
        mib.put(new OID("1.3.6.1.2.1.1.5.0"), new OctetString("loopback"));
        for (int i = 1; i <= 3; i++) {
            mib.put(new OID("1.3.6.1.2.1.2.2.1.2." + i), new OctetString("if" + i));
            mib.put(new OID("1.3.6.1.2.1.2.2.1.3." + i), new org.snmp4j.smi.Integer32(6));
        }
        // port 0 gives a free port, which is read back once the agent listens
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        SecurityProtocols protocols = SecurityProtocols.getInstance();
        protocols.addAuthenticationProtocol(new AuthMD5());
        protocols.addPrivacyProtocol(new PrivDES());
        USM usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID()), 1);
        usm.addUser(new UsmUser(new OctetString("initial"), AuthMD5.ID, new OctetString("maplesyrup"),
                                PrivDES.ID, new OctetString("maplesyrup")));
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        snmp = new Snmp(dispatcher, transport);
        snmp.addCommandResponder(this);
        snmp.listen();
        port = transport.getListenAddress().getPort();
    }

    /**
     * synchronized, so requests that arrive together see and change the MIB one at a time
     */
    public synchronized <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
        // the response starts as a copy of the request, so its bindings keep the request's order
        // and its request ID
        PDU rsp = (PDU)event.getPDU().clone();
        rsp.setType(PDU.RESPONSE);
        // community checks apply only to v1 and v2c; USM requests are checked by the USM layer
        // before they get here
        if (event.getSecurityModel() != SecurityModel.SECURITY_MODEL_USM) {
            String community = new String(event.getSecurityName());
            if (!community.equals("public") && !community.equals("private"))
                return;                                     // unknown community: dropped
            if (event.getPDU().getType() == PDU.SET && !community.equals("private")) {
                rsp.setErrorStatus(PDU.noAccess);
                rsp.setErrorIndex(1);
                reply(event, rsp);
                return;
            }
        }
        // checked after the community, so an unknown community is still dropped and a wrong one
        // for a set still gets noAccess
        if (rsp.size() > 2) {                               // more than two variables do not fit
            rsp.clear();
            // set again after clear, so the tooBig reply still matches the request
            rsp.setRequestID(event.getPDU().getRequestID());
            rsp.setErrorStatus(PDU.tooBig);
            reply(event, rsp);
            return;
        }
        for (int i = 0; i < rsp.size(); i++) {
            VariableBinding vb = rsp.get(i);
            switch (event.getPDU().getType()) {
            case PDU.GET:
                vb.setVariable(mib.containsKey(vb.getOid()) ? mib.get(vb.getOid()) : Null.noSuchObject);
                break;
            case PDU.GETNEXT:
                OID next = mib.higherKey(vb.getOid());
                // past the last OID, for example after ifType.3, the answer is endOfMibView
                if (next == null)
                    vb.setVariable(Null.endOfMibView);
                else {
                    vb.setOid(next);
                    vb.setVariable(mib.get(next));
                }
                break;
            case PDU.SET:
                // a set stores the value as sent, with no check of its type
                mib.put(vb.getOid(), vb.getVariable());
                break;
            default:
                // any other request type gets no reply
                return;
            }
        }
        reply(event, rsp);
    }

    private <A extends org.snmp4j.smi.Address> void reply(CommandResponderEvent<A> event, PDU rsp) {
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), rsp,
                event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            // processPdu cannot throw checked exceptions, so a failure to send the response is
            // wrapped
            throw new IllegalStateException(e);
        }
        // marks the request as handled, so no other responder deals with it
        event.setProcessed(true);
    }

    public void close() throws Exception {
        snmp.close();
    }
}
