// Replacement for the provisioning toolkit's CPToolkit (not served by any registry): reads an
// OMA client provisioning document (wap-provisioningdoc) in XML (content type 0).
package com.ibm.omacp;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CPToolkit {

    public CPToolkit() {
    }

    public ProvisioningDoc decode(byte[] buf, short contentType) throws IOException, SAXException {
        if (contentType != 0) {
            throw new IOException("only XML provisioning documents can be decoded, not content type " + contentType);
        }
        DOMParser p = new DOMParser();
        p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        p.parse(new InputSource(new ByteArrayInputStream(buf)));
        return new ProvisioningDoc(p.getDocument().getDocumentElement());
    }
}
