package com.syrerio.dms.plugin.syncmldm;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.syncml.core.BufferFullException;
import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlAtomicSequence;
import com.ibm.syncml.core.SmlCmd;
import com.ibm.syncml.core.SmlExec;
import com.ibm.syncml.core.SmlItem;
import com.ibm.syncml.core.SmlMsg;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.core.SmlToolkit;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.ibm.syncml.util.SyncMLUtil;
import com.syrerio.dms.plugin.syncmldm.util.SyncMLDMUtil;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** A reply built like SyncMLDMDeviceObject builds one, through XML and WBXML and back. */
class SyncMLDMMessageRoundTripTest {

    @Test
    void replyRoundTripsThroughXmlAndWbxml() throws Exception {
        int maxMsgSize = 5000;
        int budget = maxMsgSize - SmlToolkit.encodingOverheadSizeUTF8((short) 0);
        SmlMsg reply = new SmlMsg(SyncMLDMUtil.createHdr("7", "2",
            SyncMLUtil.createTargetLocURI("IMEI:493005100592800"),
            SyncMLUtil.createSourceLocURI("http://127.0.0.1/dmserver/OMADMServlet"), 2));
        reply.startIncremental(budget, (short) 0, "UTF-8");

        SmlStatus hdrStatus = SyncMLUtil.createStatus("1", "1", "0", "SyncHdr", 401);
        hdrStatus.setChal(SyncMLUtil.createMetaChal("syncml:auth-md5", "b64", "bm9uY2U="));
        hdrStatus.setTargetRefList(new Vector(Arrays.asList(new PCData((short) 43, (short) 503, "http://127.0.0.1/dmserver/OMADMServlet"))));
        hdrStatus.setSourceRefList(new Vector(Arrays.asList(new PCData((short) 36, (short) 503, "IMEI:493005100592800"))));
        SmlCmd exec = new SyncMLDMReqExecHandler().buildCmd("./FwUpdate/1/Update", "go");
        ((SmlExec) exec).setCorrelator(SyncMLUtil.createCorrelator("4711"));
        Vector seq = new Vector(Arrays.asList(new SyncMLDMReqDeleteHandler().buildCmd("./Vendor/Old"),
            new SyncMLDMReqCopyHandler().buildCmd("./Vendor/A", "./Vendor/B")));
        SmlCmd[] cmds = {hdrStatus,
            SyncMLUtil.createStatus("2", "1", "1", "Alert", 200),
            new SyncMLDMReqAlertHandler().buildCmd("1100", "key", "Install now?"),
            new SyncMLDMReqGetHandler().buildCmd("./DevDetail/SwV"),
            new SyncMLDMReqReplaceHandler().buildCmd(null, "./Vendor/Text", "a < b & c", "text/plain", "9", "chr"),
            new SyncMLDMReqAddHandler().buildCmd(null, "./Vendor/Bin", "BIN".getBytes(), "application/octet-stream", "3", "bin"),
            exec,
            new SyncMLDMReqSequenceHandler().buildCmd(seq)};
        for (int i = 0; i < cmds.length; i++) {
            cmds[i].setCmdID(new PCData((short) 7, (short) 503, String.valueOf(i + 1)));
            reply.addIncremental(cmds[i]);
        }
        reply.endIncremental(true);

        SmlToolkit toolkit = new SmlToolkit(Locale.ENGLISH);
        byte[] xml = toolkit.encode(reply, (short) 0, (short) 0);
        assertEquals(reply.estimatedTotalMsgSize(), xml.length - SmlToolkit.encodingOverheadSizeUTF8((short) 0));
        SmlMsg fromXml = toolkit.decode(xml, (short) 0);
        byte[] wbxml = toolkit.encode(fromXml, (short) 1, (short) 0);
        assertEquals(0x02, wbxml[0]);
        SmlMsg fromWbxml = toolkit.decode(wbxml, (short) 1);
        assertEquals(new String(xml, StandardCharsets.UTF_8),
            new String(toolkit.encode(fromWbxml, (short) 0, (short) 0), StandardCharsets.UTF_8));

        assertEquals(2, fromWbxml.getHeader().getVersion());
        assertNotNull(fromWbxml.getFinal());
        Vector got = fromWbxml.getCmdList();
        short[] ids = {37, 37, 2, 15, 28, 1, 13, 33};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], ((SmlCmd) got.get(i)).getElementID());
        }
        SmlStatus st = (SmlStatus) got.get(0);
        assertEquals("401", st.getData().getContentAsString());
        assertEquals("SyncHdr", st.getCmd().getContentAsString());
        SmlMetInf chal = (SmlMetInf) st.getChal().getMeta().getContentAsSubDTD();
        assertEquals("bm9uY2U=", chal.getNextNonce().getContentAsString());
        SmlItem replaced = (SmlItem) ((SmlCmd) got.get(4)).getItemList().get(0);
        assertEquals("a < b & c", SyncMLDMUtil.stripPCData(replaced.getData()));
        assertEquals("9", ((SmlMetInf) ((SmlCmd) got.get(4)).getMeta().getContentAsSubDTD()).getSize().getContentAsString());
        assertEquals(2, ((SmlAtomicSequence) got.get(7)).getCmdList().size());

        // the reply is full: a command that does not fit is refused and the message stays in budget
        SmlCmd big = new SyncMLDMReqReplaceHandler().buildCmd(null, "./Vendor/Big", new String(new char[budget]).replace('\0', 'x'),
            "text/plain", String.valueOf(budget), "chr");
        big.setCmdID(new PCData((short) 7, (short) 503, "9"));
        assertThrows(BufferFullException.class, () -> reply.addIncremental(big));
        assertTrue(toolkit.encode(reply, (short) 0, (short) 0).length <= maxMsgSize);
    }
}
