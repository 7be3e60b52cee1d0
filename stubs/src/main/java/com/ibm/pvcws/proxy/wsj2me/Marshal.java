// Replacement for the marshaller type of the mobile web-services runtime (not served by any
// public registry).
package com.ibm.pvcws.proxy.wsj2me;

/**
 * Converts one Java type to and from its XML form.
 */
public interface Marshal {
}
