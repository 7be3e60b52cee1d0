// Replacement for the OSGi web-services provider interface of the mobile web-services runtime
// (not served by any public registry); only the member the tree calls.
package com.ibm.pvcws.osgi.proxy;

/**
 * An OSGi service that exports registered services as web services.
 */
public interface WebServiceProvider {
    /**
     * Exports the service registered with the given service.pid as a web service.
     */
    void exportPid(String pid);
}
