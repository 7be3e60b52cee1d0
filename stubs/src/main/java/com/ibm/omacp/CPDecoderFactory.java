// Replacement for the provisioning toolkit's CPDecoderFactory (not served by any registry). The
// stand-in has one XML decoder (the XML parser on the class path); the configured class name is
// not used.
package com.ibm.omacp;

public class CPDecoderFactory {

    public static void setXMLDecoder(String className) {
    }
}
