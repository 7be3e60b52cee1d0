// Replacement for the HTTP cookie class that the client proxies hand to SOAPHTTPConnection; the
// served Apache SOAP 2.3.1 has no such class.
package org.apache.soap.transport.http;

/**
 * One cookie sent with each SOAP request: name=value.
 */
public class Cookie {
    private final String name;
    private final String value;

    public Cookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** The cookie as it appears in a Cookie request header. */
    public String toString() {
        return name + "=" + value;
    }
}
