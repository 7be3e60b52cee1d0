// Replacement for the outside XML library's com.ibm.xml.parsers.ValidatingSAXParser (not served
// by any registry): the Xerces SAX parser with DTD validation switched on; errors go to the
// parser's ErrorHandler.
package com.ibm.xml.parsers;

import org.xml.sax.SAXException;

public class ValidatingSAXParser extends SAXParser {

  public ValidatingSAXParser() {
    super();
    try {
      setFeature("http://xml.org/sax/features/validation", true);
    } catch (SAXException e) {
      throw new IllegalStateException(e.toString());
    }
  }
}
