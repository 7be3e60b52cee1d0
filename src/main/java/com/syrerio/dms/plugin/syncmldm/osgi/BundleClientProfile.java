/*
 * Holds the name, version, state and singleton flag that the constructor is given for one bundle
 * on a client; only the version has a getter, and toString joins all four.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

/**
 * Name, version, state and singleton flag of a bundle on a client.
 */
public class BundleClientProfile
{

public final static String copyright = "\n\n" +
    "(C) Copyright Example Software Inc 2000, 2002\n\n";

    /**
     * These fields have package access, and the constructor stores its arguments unchecked, so any
     * of them may be null.
     */
    String name;
    String state;
    OSGiVersion version;
    Boolean singleton;
    public BundleClientProfile(String name, OSGiVersion version, String state, Boolean singleton)
    {
        this.name = name;
        this.state = state;
        this.version = version;
        this.singleton = singleton;
    }

    public OSGiVersion getVersion() {
        return version;
    }

    public String toString() {
        return "name=" + name + " version=" + version + " state=" + state + " singleton=" + singleton;
    }
}
