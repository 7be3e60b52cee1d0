// Part of the replacement for the SyncML toolkit (not served by any registry): the XML and WBXML
// encoding and decoding of SyncML DM 1.1/1.2 messages behind SmlToolkit, SmlMsg and SmlCmd.
// Element ids: SyncML elements 1-48 (the WBXML token of code page 0 minus 4, SessionID 32 and
// Sequence 33), Correlator 110 (token 0x3C); MetInf elements 50-67 (token of code page 1 plus 45);
// DevInf elements DataStore 72, DevID 74, DevInf 75, DevTyp 76, VerDTD 103.
package com.ibm.syncml.core;

import com.ibm.syncml.subdtds.SmlDevInf;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.ibm.syncml.util.SmlByteArray;
import com.ibm.syncml.util.SmlByteArrayWBXML;
import com.ibm.syncml.util.SmlByteArrayXML;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final class SmlCodec {

    private static final String[] SYNCML = {null, "Add", "Alert", "Archive", "Atomic", "Chal", "Cmd",
        "CmdID", "CmdRef", "Copy", "Cred", "Data", "Delete", "Exec", "Final", "Get", "Item", "Lang",
        "LocName", "LocURI", "Map", "MapItem", "Meta", "MsgID", "MsgRef", "NoResp", "NoResults", "Put",
        "Replace", "RespURI", "Results", "Search", "SessionID", "Sequence", "SftDel", "Source",
        "SourceRef", "Status", "Sync", "SyncBody", "SyncHdr", "SyncML", "Target", "TargetRef", null,
        "VerDTD", "VerProto", "NumberOfChanges", "MoreData"};
    private static final String[] METINF = {"Anchor", "EMI", "Format", "FreeID", "FreeMem", "Last",
        "Mark", "MaxMsgSize", "Mem", "MetInf", "Next", "NextNonce", "SharedMem", "Size", "Type",
        "Version", "MaxObjSize", "FieldLevel"};
    /** MetInf elements in the order of the MetInf DTD. */
    private static final short[] METINF_ORDER = {52, 64, 56, 63, 50, 65, 61, 57, 66, 51, 58, 53, 54, 55,
        59, 60, 62, 67};
    private static final short CORRELATOR = 110;
    private static final int[] DEVINF_IDS = {72, 74, 75, 76, 103};
    private static final String[] DEVINF_NAMES = {"DataStore", "DevID", "DevInf", "DevTyp", "VerDTD"};
    private static final int[] DEVINF_TOKENS = {0x07, 0x09, 0x0A, 0x0B, 0x25};

    private static final byte[] XML_DECL = utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

    private SmlCodec() {
    }

    // ---------------------------------------------------------------- element tables

    static String name(int id) {
        if (id > 0 && id < SYNCML.length && SYNCML[id] != null) {
            return SYNCML[id];
        }
        if (id >= 50 && id <= 67) {
            return METINF[id - 50];
        }
        if (id == CORRELATOR) {
            return "Correlator";
        }
        for (int i = 0; i < DEVINF_IDS.length; i++) {
            if (DEVINF_IDS[i] == id) {
                return DEVINF_NAMES[i];
            }
        }
        return null;
    }

    private static int page(int id) {
        return (id >= 50 && id <= 67) ? 1 : 0;
    }

    private static int token(int id) {
        if (id >= 50 && id <= 67) {
            return id - 45;
        }
        if (id == 32) {
            return 0x25;
        }
        if (id == 33) {
            return 0x24;
        }
        if (id == CORRELATOR) {
            return 0x3C;
        }
        for (int i = 0; i < DEVINF_IDS.length; i++) {
            if (DEVINF_IDS[i] == id) {
                return DEVINF_TOKENS[i];
            }
        }
        return id + 4;
    }

    /** The element name of a WBXML token of the SyncML (0) or MetInf (1) code page. */
    private static String tokenName(int page, int token) {
        if (page == 1) {
            return (token >= 5 && token - 5 < METINF.length) ? METINF[token - 5] : null;
        }
        if (token == 0x24) {
            return "Sequence";
        }
        if (token == 0x25) {
            return "SessionID";
        }
        if (token == 0x3C) {
            return "Correlator";
        }
        return (token >= 5 && token - 4 < SYNCML.length) ? SYNCML[token - 4] : null;
    }

    /** The element id of a SyncML element name, 0 if unknown. */
    private static short syncmlId(String name) {
        for (short i = 1; i < SYNCML.length; i++) {
            if (name.equals(SYNCML[i])) {
                return i;
            }
        }
        return "Correlator".equals(name) ? CORRELATOR : 0;
    }

    private static short metinfId(String name) {
        for (int i = 0; i < METINF.length; i++) {
            if (METINF[i].equals(name)) {
                return (short) (50 + i);
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- writing

    /** Writes elements as XML text or as WBXML tokens. */
    static final class Writer {

        final boolean wbxml;
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int page = 0;

        Writer(boolean wbxml) {
            this.wbxml = wbxml;
        }

        void open(int id, String xmlns) throws SmlException {
            tag(id, xmlns, true);
        }

        void open(int id) throws SmlException {
            tag(id, null, true);
        }

        void empty(int id) throws SmlException {
            tag(id, null, false);
        }

        private void tag(int id, String xmlns, boolean content) throws SmlException {
            String name = name(id);
            if (name == null) {
                throw new SmlException("unknown element id " + id);
            }
            if (wbxml) {
                if (page(id) != page) {
                    page = page(id);
                    out.write(0x00);
                    out.write(page);
                }
                out.write(token(id) | (content ? 0x40 : 0));
            } else {
                if (xmlns == null && page(id) == 1) {
                    xmlns = "syncml:metinf";
                }
                raw("<" + name + ((xmlns == null) ? "" : " xmlns=\"" + xmlns + "\"") + (content ? ">" : "/>"));
            }
        }

        void close(int id) {
            if (wbxml) {
                out.write(0x01);
            } else {
                raw("</" + name(id) + ">");
            }
        }

        void text(String s, boolean cdata) {
            if (wbxml) {
                out.write(0x03);
                raw(s);
                out.write(0x00);
            } else if (cdata) {
                raw("<![CDATA[" + replace(s, "]]>", "]]]]><![CDATA[>") + "]]>");
            } else {
                StringBuffer b = new StringBuffer(s.length() + 16);
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    if (c == '&') {
                        b.append("&amp;");
                    } else if (c == '<') {
                        b.append("&lt;");
                    } else if (c == '>') {
                        b.append("&gt;");
                    } else {
                        b.append(c);
                    }
                }
                raw(b.toString());
            }
        }

        void opaque(byte[] b) {
            if (wbxml) {
                out.write(0xC3);
                writeMbUInt32(out, b.length);
                raw(b);
            } else {
                text(new String(b, 0, b.length, java.nio.charset.StandardCharsets.UTF_8), false);
            }
        }

        void raw(String s) {
            raw(utf8(s));
        }

        void raw(byte[] b) {
            out.write(b, 0, b.length);
        }

        /** The size, plus the page switch that the next SyncML element will need. */
        int sizeForNext() {
            return out.size() + ((page != 0) ? 2 : 0);
        }

        byte[] bytes() {
            return out.toByteArray();
        }

        SmlByteArray toByteArray() {
            SmlByteArray b = wbxml ? new SmlByteArrayWBXML() : new SmlByteArrayXML();
            b.write(out.toByteArray());
            return b;
        }

        public String toString() {
            return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The bytes before the SyncML element: the XML declaration or the WBXML header. */
    static byte[] preamble(boolean wbxml, int version) {
        if (!wbxml) {
            return XML_DECL;
        }
        // WBXML 1.2, public id -//SYNCML//DTD SyncML 1.1//EN (0x0FD3) or 1.2 (0x1201), UTF-8,
        // empty string table
        return (version == 2) ? new byte[] {0x02, (byte) 0xA4, 0x01, 0x6A, 0x00}
            : new byte[] {0x02, (byte) 0x9F, 0x53, 0x6A, 0x00};
    }

    static byte[] encode(SmlMsg msg, boolean wbxml) throws SmlException {
        Writer w = new Writer(wbxml);
        w.raw(preamble(wbxml, msg.getHeader().getVersion()));
        writeStart(w, msg.getHeader());
        for (Enumeration e = msg.getCmdList().elements(); e.hasMoreElements();) {
            writeCmd(w, (SmlCmd) e.nextElement());
        }
        writeEnd(w, msg.getFinal() != null);
        return w.bytes();
    }

    /** SyncML start tag, SyncHdr and SyncBody start tag. */
    static void writeStart(Writer w, SmlHeader h) throws SmlException {
        check(h.verDTD, "VerDTD");
        check(h.verProto, "VerProto");
        check(h.sessionID, "SessionID");
        check(h.msgID, "MsgID");
        if (h.target == null || h.target.getLocURI() == null) {
            throw new MissingMandatoryElementException("Target");
        }
        if (h.source == null || h.source.getLocURI() == null) {
            throw new MissingMandatoryElementException("Source");
        }
        w.open(41, "SYNCML:SYNCML1." + h.getVersion());
        w.open(40);
        writePC(w, h.verDTD, 45);
        writePC(w, h.verProto, 46);
        writePC(w, h.sessionID, 32);
        writePC(w, h.msgID, 23);
        writeTS(w, h.target);
        writeTS(w, h.source);
        writePC(w, h.respURI, 29);
        writeFlag(w, h.noResp);
        writeCred(w, h.cred);
        writePC(w, h.meta, 22);
        w.close(40);
        w.open(39);
    }

    /** Final (if set), SyncBody and SyncML end tags. */
    static void writeEnd(Writer w, boolean fin) throws SmlException {
        if (fin) {
            w.empty(14);
        }
        w.close(39);
        w.close(41);
    }

    private static void check(PCData p, String name) throws MissingMandatoryElementException {
        if (p == null) {
            throw new MissingMandatoryElementException(name);
        }
    }

    static void writeCmd(Writer w, SmlCmd c) throws SmlException {
        if (c instanceof SmlFlag) {
            w.empty(c.elementID);
            return;
        }
        check(c.cmdID, name(c.elementID) + "/CmdID");
        if (c.elementID == 37) {
            check(c.cmdRef, "Status/CmdRef");
            check(c.cmd, "Status/Cmd");
            check(c.data, "Status/Data");
        } else if (c.elementID == 30) {
            check(c.cmdRef, "Results/CmdRef");
        }
        w.open(c.elementID);
        writePC(w, c.cmdID, 7);
        writePC(w, c.msgRef, 24);
        writePC(w, c.cmdRef, 8);
        writePC(w, c.cmd, 6);
        writeFlag(w, c.noResp);
        writeFlag(w, c.noResults);
        writePC(w, c.lang, 17);
        if (c.elementID == 30) {
            writePC(w, c.meta, 22);
        }
        writeAll(w, c.targetRefs, 43);
        writeAll(w, c.sourceRefs, 36);
        writeCred(w, c.cred);
        if (c.elementID != 30) {
            writePC(w, c.meta, 22);
        }
        if (c.chal != null) {
            w.open(5);
            writePC(w, c.chal.getMeta(), 22);
            w.close(5);
        }
        writePC(w, c.data, 11);
        writePC(w, c.correlator, CORRELATOR);
        if (c.items != null) {
            for (Enumeration e = c.items.elements(); e.hasMoreElements();) {
                writeItem(w, (SmlItem) e.nextElement());
            }
        }
        if (c.cmds != null) {
            for (Enumeration e = c.cmds.elements(); e.hasMoreElements();) {
                writeCmd(w, (SmlCmd) e.nextElement());
            }
        }
        w.close(c.elementID);
    }

    private static void writeAll(Writer w, Vector v, int id) throws SmlException {
        if (v != null) {
            for (Enumeration e = v.elements(); e.hasMoreElements();) {
                writePC(w, (PCData) e.nextElement(), id);
            }
        }
    }

    private static void writeFlag(Writer w, SmlFlag f) throws SmlException {
        if (f != null) {
            w.empty(f.elementID);
        }
    }

    private static void writeCred(Writer w, SmlCred c) throws SmlException {
        if (c != null) {
            w.open(10);
            writePC(w, c.getMeta(), 22);
            writePC(w, c.getData(), 11);
            w.close(10);
        }
    }

    private static void writeTS(Writer w, SmlTargetSource ts) throws SmlException {
        if (ts != null) {
            w.open(ts.getElementID());
            writePC(w, ts.getLocURI(), 19);
            writePC(w, ts.getLocName(), 18);
            w.close(ts.getElementID());
        }
    }

    private static void writeItem(Writer w, SmlItem it) throws SmlException {
        w.open(16);
        writeTS(w, it.getTarget());
        writeTS(w, it.getSource());
        writePC(w, it.getMeta(), 22);
        writePC(w, it.getData(), 11);
        writeFlag(w, it.getMoreData());
        w.close(16);
    }

    /** Writes p as the element named by its own id, or by defaultId when it has none. */
    private static void writePC(Writer w, PCData p, int defaultId) throws SmlException {
        if (p == null) {
            return;
        }
        int id = (name(p.getElementID()) != null) ? p.getElementID() : defaultId;
        Object sub = p.getContentAsSubDTD();
        if (sub instanceof SmlMetInf) {
            w.open(id);
            for (int i = 0; i < METINF_ORDER.length; i++) {
                writePC(w, ((SmlMetInf) sub).getElement(METINF_ORDER[i]), METINF_ORDER[i]);
            }
            w.close(id);
        } else if (sub instanceof SmlDevInf) {
            w.open(id);
            if (w.wbxml) {
                // DevInf is a document of its own, carried as opaque data
                Writer d = new Writer(true);
                d.raw(new byte[] {0x02, (byte) 0x9F, 0x52, 0x6A, 0x00});
                writeDevInf(d, (SmlDevInf) sub);
                w.opaque(d.bytes());
            } else {
                writeDevInf(w, (SmlDevInf) sub);
            }
            w.close(id);
        } else if (p.getContentType() == PCData.OPAQUE) {
            byte[] b;
            try {
                b = p.getContentAsByteArray().toByteArray();
            } catch (IOException e) {
                throw new SmlException("cannot read opaque data: " + e);
            }
            w.open(id);
            w.opaque(b);
            w.close(id);
        } else {
            String s = p.getContentAsString();
            if (s == null || s.length() == 0) {
                w.empty(id);
            } else {
                w.open(id);
                w.text(s, p.getContentType() == PCData.CDATA);
                w.close(id);
            }
        }
    }

    private static void writeDevInf(Writer w, SmlDevInf d) throws SmlException {
        w.open(75, "syncml:devinf");
        writePC(w, d.getVerDTD(), 103);
        writePC(w, d.getDevID(), 74);
        writePC(w, d.getDevTyp(), 76);
        writeAll(w, d.getDataStoreList(), 72);
        w.close(75);
    }

    /** The XML of one element, null when it cannot be written. */
    static String toXML(PCData p) {
        Writer w = new Writer(false);
        try {
            writePC(w, p, 11);
        } catch (SmlException e) {
            return null;
        }
        return w.toString();
    }

    // ---------------------------------------------------------------- reading

    /** An element read from XML or WBXML. */
    private static final class El {
        final String name;
        final Vector kids = new Vector();
        final StringBuffer text = new StringBuffer();
        ByteArrayOutputStream opaque;
        boolean cdata;

        El(String name) {
            this.name = name;
        }

        El kid(String n) {
            for (Enumeration e = kids.elements(); e.hasMoreElements();) {
                El k = (El) e.nextElement();
                if (k.name.equals(n)) {
                    return k;
                }
            }
            return null;
        }
    }

    static SmlMsg decode(byte[] buf, boolean wbxml) throws SmlException {
        El root = wbxml ? new WbxmlReader(buf).read() : readXML(buf);
        if (!"SyncML".equals(root.name)) {
            throw new SmlException("not a SyncML message: " + root.name);
        }
        El hdr = root.kid("SyncHdr");
        El body = root.kid("SyncBody");
        if (hdr == null) {
            throw new MissingMandatoryElementException("SyncHdr");
        }
        if (body == null) {
            throw new MissingMandatoryElementException("SyncBody");
        }
        SmlHeader h = new SmlHeader(pc(hdr, "VerDTD"), pc(hdr, "VerProto"), pc(hdr, "SessionID"),
            pc(hdr, "MsgID"), ts(hdr.kid("Target")), ts(hdr.kid("Source")));
        if (h.verDTD == null || h.verProto == null || h.sessionID == null || h.msgID == null
                || h.target == null || h.source == null) {
            throw new MissingMandatoryElementException("SyncHdr element");
        }
        h.respURI = pc(hdr, "RespURI");
        h.noResp = (hdr.kid("NoResp") != null) ? new SmlFlag((short) 25) : null;
        h.cred = cred(hdr.kid("Cred"));
        h.meta = pc(hdr, "Meta");
        SmlMsg msg = new SmlMsg(h);
        for (Enumeration e = body.kids.elements(); e.hasMoreElements();) {
            El k = (El) e.nextElement();
            if ("Final".equals(k.name)) {
                msg.setFinal(new SmlFlag((short) 14));
            } else {
                SmlCmd c = cmd(k);
                if (c != null) {
                    msg.getCmdList().addElement(c);
                }
            }
        }
        return msg;
    }

    private static SmlCmd cmd(El e) {
        short id = syncmlId(e.name);
        PCData cmdID = pc(e, "CmdID");
        SmlCmd c;
        switch (id) {
            case 1: case 9: case 12: case 20: case 28: case 31: case 38:
                c = new SmlGeneric(id, cmdID, null);
                break;
            case 15: case 27:
                c = new SmlGetPut(id, cmdID, null);
                break;
            case 2:
                c = new SmlAlert(cmdID, null);
                break;
            case 4: case 33:
                c = new SmlAtomicSequence(id, cmdID, null);
                break;
            case 13:
                c = new SmlExec(cmdID, null);
                break;
            case 30:
                c = new SmlResults(cmdID, null, null);
                break;
            case 37:
                c = new SmlStatus(cmdID, null, null, null, null);
                break;
            default:
                return null;
        }
        for (Enumeration en = e.kids.elements(); en.hasMoreElements();) {
            El k = (El) en.nextElement();
            short kid = syncmlId(k.name);
            switch (kid) {
                case 24: c.msgRef = pc(k, kid); break;
                case 8: c.cmdRef = pc(k, kid); break;
                case 6: c.cmd = pc(k, kid); break;
                case 25: c.noResp = new SmlFlag(kid); break;
                case 26: c.noResults = new SmlFlag(kid); break;
                case 17: c.lang = pc(k, kid); break;
                case 43: c.targetRefs = add(c.targetRefs, pc(k, kid)); break;
                case 36: c.sourceRefs = add(c.sourceRefs, pc(k, kid)); break;
                case 10: c.cred = cred(k); break;
                case 22: c.meta = pc(k, kid); break;
                case 5: c.chal = new SmlChal(pc(k, "Meta")); break;
                case 11: c.data = pc(k, kid); break;
                case CORRELATOR: c.correlator = pc(k, kid); break;
                case 16: c.items.addElement(item(k)); break;
                default:
                    SmlCmd inner = cmd(k);
                    if (inner != null) {
                        c.cmds = add(c.cmds, inner);
                    }
            }
        }
        return c;
    }

    private static Vector add(Vector v, Object o) {
        if (v == null) {
            v = new Vector();
        }
        v.addElement(o);
        return v;
    }

    private static SmlItem item(El e) {
        SmlItem it = new SmlItem();
        it.setTarget(ts(e.kid("Target")));
        it.setSource(ts(e.kid("Source")));
        it.setMeta(pc(e, "Meta"));
        it.setData(pc(e, "Data"));
        if (e.kid("MoreData") != null) {
            it.setMoreData(new SmlFlag((short) 48));
        }
        return it;
    }

    private static SmlTargetSource ts(El e) {
        if (e == null) {
            return null;
        }
        SmlTargetSource ts = new SmlTargetSource(syncmlId(e.name), pc(e, "LocURI"));
        ts.setLocName(pc(e, "LocName"));
        return ts;
    }

    private static SmlCred cred(El e) {
        if (e == null) {
            return null;
        }
        SmlCred c = new SmlCred(pc(e, "Data"));
        c.setMeta(pc(e, "Meta"));
        return c;
    }

    private static PCData pc(El parent, String name) {
        El e = parent.kid(name);
        return (e == null) ? null : pc(e, syncmlId(name));
    }

    /** The content of e as element id: opaque, a sub-DTD, or text (trimmed except in Data). */
    private static PCData pc(El e, short id) {
        if (e.opaque != null) {
            SmlByteArrayWBXML b = new SmlByteArrayWBXML();
            b.write(e.opaque.toByteArray());
            return new PCData(id, b);
        }
        if (id == 22 && !e.kids.isEmpty()) {
            SmlMetInf m = new SmlMetInf();
            El wrapped = e.kid("MetInf");
            for (Enumeration en = ((wrapped != null) ? wrapped : e).kids.elements(); en.hasMoreElements();) {
                El k = (El) en.nextElement();
                short mid = metinfId(k.name);
                if (mid != 0) {
                    m.setElement(mid, pc(k, mid));
                }
            }
            return new PCData(id, m);
        }
        El devinf = e.kid("DevInf");
        if (devinf != null) {
            return new PCData(id, new SmlDevInf(pc(devinf, "VerDTD", 103), pc(devinf, "DevID", 74),
                pc(devinf, "DevTyp", 76), new Vector()));
        }
        String s = e.text.toString();
        return new PCData(id, e.cdata ? PCData.CDATA : PCData.STRING, (id == 11) ? s : s.trim());
    }

    private static PCData pc(El parent, String name, int id) {
        El e = parent.kid(name);
        return (e == null) ? null : pc(e, (short) id);
    }

    private static El readXML(byte[] buf) throws SmlException {
        DOMParser p = new DOMParser();
        try {
            p.setFeature("http://xml.org/sax/features/namespaces", true);
            p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            p.parse(new InputSource(new ByteArrayInputStream(buf)));
        } catch (SAXException e) {
            throw new SmlException("XML parse error: " + e.getMessage());
        } catch (IOException e) {
            throw new SmlException("XML read error: " + e);
        }
        return toEl(p.getDocument().getDocumentElement());
    }

    private static El toEl(Element de) {
        String n = (de.getLocalName() != null) ? de.getLocalName() : de.getNodeName();
        El e = new El(n.substring(n.indexOf(':') + 1));
        for (Node c = de.getFirstChild(); c != null; c = c.getNextSibling()) {
            switch (c.getNodeType()) {
                case Node.ELEMENT_NODE:
                    e.kids.addElement(toEl((Element) c));
                    break;
                case Node.CDATA_SECTION_NODE:
                    e.cdata = true;
                    e.text.append(c.getNodeValue());
                    break;
                case Node.TEXT_NODE:
                    e.text.append(c.getNodeValue());
                    break;
                case Node.ENTITY_REFERENCE_NODE:
                    e.text.append(c.getTextContent());
                    break;
                default:
                    break;
            }
        }
        return e;
    }

    /** Reads a WBXML document of the SyncML (0) and MetInf (1) code pages. */
    private static final class WbxmlReader {

        private final byte[] b;
        private int pos = 0;
        private int page = 0;
        private String charset = "UTF-8";
        private byte[] strtbl = new byte[0];

        WbxmlReader(byte[] b) {
            this.b = b;
        }

        El read() throws SmlException {
            try {
                u8();                           // version
                if (mb() == 0) {                // public id given in the string table
                    mb();
                }
                int mib = mb();
                charset = (mib == 4) ? "ISO-8859-1" : (mib == 3) ? "US-ASCII" : "UTF-8";
                int len = mb();
                strtbl = new byte[len];
                System.arraycopy(b, pos, strtbl, 0, len);
                pos += len;
                int t;
                while ((t = u8()) == 0x00) {    // SWITCH_PAGE before the root
                    page = u8();
                }
                return element(t);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new SmlException("truncated WBXML");
            } catch (UnsupportedEncodingException e) {
                throw new SmlException("unsupported WBXML charset");
            }
        }

        private El element(int t) throws SmlException, UnsupportedEncodingException {
            int tag = t & 0x3F;
            String name = (tag == 0x04) ? tableString(mb()) : tokenName(page, tag);
            if (name == null) {
                throw new SmlException("unknown WBXML token 0x" + Integer.toHexString(tag) + " on page " + page);
            }
            El e = new El(name);
            if ((t & 0x80) != 0) {              // attributes: not used by SyncML, skipped
                int a;
                while ((a = u8()) != 0x01) {
                    if (a == 0x03) {
                        inlineString();
                    } else if (a == 0x83 || a == 0x04) {
                        mb();
                    } else if (a == 0xC3) {
                        pos += mb();
                    } else if (a == 0x00) {
                        u8();
                    }
                }
            }
            if ((t & 0x40) == 0) {
                return e;
            }
            for (int c = u8(); c != 0x01; c = u8()) {
                switch (c) {
                    case 0x00:
                        page = u8();
                        break;
                    case 0x02:
                        e.text.appendCodePoint(mb());
                        break;
                    case 0x03:
                        e.text.append(inlineString());
                        break;
                    case 0x83:
                        e.text.append(tableString(mb()));
                        break;
                    case 0xC3:
                        int len = mb();
                        if (e.opaque == null) {
                            e.opaque = new ByteArrayOutputStream();
                        }
                        e.opaque.write(b, pos, len);
                        pos += len;
                        break;
                    case 0x40: case 0x41: case 0x42:
                        inlineString();
                        break;
                    case 0x80: case 0x81: case 0x82:
                        mb();
                        break;
                    case 0xC0: case 0xC1: case 0xC2:
                        break;
                    default:
                        e.kids.addElement(element(c));
                }
            }
            return e;
        }

        private int u8() {
            return b[pos++] & 0xFF;
        }

        private int mb() {
            int v = 0;
            int c;
            do {
                c = u8();
                v = (v << 7) | (c & 0x7F);
            } while ((c & 0x80) != 0);
            return v;
        }

        private String inlineString() throws UnsupportedEncodingException {
            int start = pos;
            while (b[pos] != 0) {
                pos++;
            }
            return new String(b, start, pos++ - start, charset);
        }

        private String tableString(int off) throws UnsupportedEncodingException {
            int end = off;
            while (end < strtbl.length && strtbl[end] != 0) {
                end++;
            }
            return new String(strtbl, off, end - off, charset);
        }
    }

    // ---------------------------------------------------------------- helpers

    static void writeMbUInt32(ByteArrayOutputStream out, int v) {
        int n = 0;
        byte[] tmp = new byte[5];
        do {
            tmp[n++] = (byte) (v & 0x7F);
            v >>>= 7;
        } while (v != 0);
        while (n > 1) {
            out.write(tmp[--n] | 0x80);
        }
        out.write(tmp[0]);
    }

    private static String replace(String s, String from, String to) {
        StringBuffer b = new StringBuffer();
        int i = 0;
        int j;
        while ((j = s.indexOf(from, i)) >= 0) {
            b.append(s, i, j).append(to);
            i = j + from.length();
        }
        return b.append(s.substring(i)).toString();
    }

    static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
