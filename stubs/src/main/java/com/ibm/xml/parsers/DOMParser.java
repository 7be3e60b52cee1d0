// Replacement for the outside XML library's com.ibm.xml.parsers.DOMParser (not served by any
// registry): the Xerces DOM parser, made a SAX 1 Parser so that
// org.xml.sax.helpers.ParserFactory can create it by name. getDocument() gives the result.
package com.ibm.xml.parsers;

import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Parser;

public class DOMParser extends org.apache.xerces.parsers.DOMParser implements Parser {

  public DOMParser() {
    super();
  }

  /** Not used by a DOM parser: it builds the document itself. */
  public void setDocumentHandler(DocumentHandler handler) {
    throw new UnsupportedOperationException("DOMParser builds a document; use SAXParser for events");
  }

  /** Not used by a DOM parser: notations and entities are in the document. */
  public void setDTDHandler(DTDHandler handler) {
    throw new UnsupportedOperationException("DOMParser builds a document; use SAXParser for events");
  }
}
