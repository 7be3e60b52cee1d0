package com.syrerio.core.component;

/**
 * The local service manager as the component manager and its state listener see it: told about
 * added, removed and updated services, and asked to connect to the distributed service manager.
 * They reach it through an ORB proxy and invoke these by name, so they must be on this interface.
 */
public interface ISMCallback {

    public void addService(Component component);

    public void removeService(Component component);

    /**
     * Both components are passed so the old entry can be replaced by the new one.
     */
    public void updateService(Component oldComponent, Component newComponent);

    public void connectLSMToDSM();
}
