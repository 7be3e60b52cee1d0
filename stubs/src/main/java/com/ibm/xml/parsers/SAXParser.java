// Replacement for the outside XML library's com.ibm.xml.parsers.SAXParser (not served by any
// registry): the Xerces SAX parser (SAX 1 and 2), not validating.
package com.ibm.xml.parsers;

public class SAXParser extends org.apache.xerces.parsers.SAXParser {

  public SAXParser() {
    super();
  }
}
