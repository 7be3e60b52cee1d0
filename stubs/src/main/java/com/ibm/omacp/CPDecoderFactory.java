// Replacement for the provisioning toolkit's CPDecoderFactory (not served by any registry). The
// stand-in has one XML decoder (the XML parser on the class path); the configured class name is
// only recorded.
package com.ibm.omacp;

public class CPDecoderFactory {

    private static String xmlDecoder = null;

    public static void setXMLDecoder(String className) {
        xmlDecoder = className;
    }

    static String getXMLDecoder() {
        return xmlDecoder;
    }
}
