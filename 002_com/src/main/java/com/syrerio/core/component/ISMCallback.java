package com.syrerio.core.component;

/**
 * Marks the local service manager the component manager tells about added, removed and updated
 * services (addService/removeService/updateService, invoked by name).
 */
public interface ISMCallback {
}
