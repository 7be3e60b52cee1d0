// Replacement for the provisioning toolkit's ProvisioningDoc (not served by any registry): an OMA
// client provisioning document, written as XML or as WBXML (public id 0x0B,
// -//WAPFORUM//DTD PROV 1.0//EN; tags wap-provisioningdoc 0x05, characteristic 0x06, parm 0x07;
// attributes name 0x05, value 0x06, version 0x45, type 0x50, each followed by an inline string).
package com.ibm.omacp;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ProvisioningDoc {

    private static final String[] TAGS = {"wap-provisioningdoc", "characteristic", "parm"};
    private static final String[] ATTRS = {"name", "value", "version", "type"};
    private static final int[] ATTR_TOKENS = {0x05, 0x06, 0x45, 0x50};

    private final Element root;

    ProvisioningDoc(Element root) {
        this.root = root;
    }

    public byte[] toWBXML() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x03);        // WBXML 1.3
        out.write(0x0B);        // -//WAPFORUM//DTD PROV 1.0//EN
        out.write(0x6A);        // UTF-8
        out.write(0x00);        // no string table
        write(out, root);
        return out.toByteArray();
    }

    private void write(ByteArrayOutputStream out, Element e) {
        int tag = -1;
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(e.getTagName())) {
                tag = 0x05 + i;
            }
        }
        if (tag < 0) {
            throw new IllegalArgumentException("not a provisioning element: " + e.getTagName());
        }
        boolean hasKids = firstElement(e.getFirstChild()) != null;
        NamedNodeMap attrs = e.getAttributes();
        out.write(tag | (attrs.getLength() > 0 ? 0x80 : 0) | (hasKids ? 0x40 : 0));
        if (attrs.getLength() > 0) {
            for (int i = 0; i < ATTRS.length; i++) {
                if (e.hasAttribute(ATTRS[i])) {
                    out.write(ATTR_TOKENS[i]);
                    out.write(0x03);
                    byte[] v = e.getAttribute(ATTRS[i]).getBytes(StandardCharsets.UTF_8);
                    out.write(v, 0, v.length);
                    out.write(0x00);
                }
            }
            out.write(0x01);
        }
        if (hasKids) {
            for (Node n = firstElement(e.getFirstChild()); n != null; n = firstElement(n.getNextSibling())) {
                write(out, (Element) n);
            }
            out.write(0x01);
        }
    }

    private static Node firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return n;
    }

    public String toXMLString() {
        StringBuffer b = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        toXML(b, root, "");
        return b.toString();
    }

    private void toXML(StringBuffer b, Element e, String indent) {
        b.append(indent).append('<').append(e.getTagName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            b.append(' ').append(attrs.item(i).getNodeName()).append("=\"")
                .append(escape(attrs.item(i).getNodeValue())).append('"');
        }
        Node n = firstElement(e.getFirstChild());
        if (n == null) {
            b.append("/>\n");
            return;
        }
        b.append(">\n");
        for (; n != null; n = firstElement(n.getNextSibling())) {
            toXML(b, (Element) n, indent + "  ");
        }
        b.append(indent).append("</").append(e.getTagName()).append(">\n");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
