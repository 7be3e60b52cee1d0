package com.syrerio.ipop.client;

import com.syrerio.core.oid.Oid;
import com.syrerio.core.orb.info.ORBOid;
import java.io.Serializable;
import java.net.InetAddress;

/**
 * A network endpoint (an IP host) as the NEL service resolves it: its address, the private
 * network (NAT) it lives in, and, once resolved, the ORB of the gateway that reaches it.
 * It travels inside the action object packages, so it is serializable.
 */
public class NELNetworkObject implements Serializable {

    /** The subnet mask of a single host. */
    private static final String HOST_MASK = "255.255.255.255";

    private String address;
    /**
     * Kept when the constructor text has no "/mask" part, so a plain address counts as a single
     * host.
     */
    private String subnetMask = HOST_MASK;
    private String protocol = "IP";
    private String service = null;
    private int nelStatus = 0;
    private int reference = 0;
    private int actionObjectType = 0;
    private ORBOid gatewayOid = null;
    private int privateNetworkID = 0;
    private String privateNetworkName = null;

    /**
     * @param addr a host name or dotted IP address, optionally followed by "/mask".
     */
    public NELNetworkObject(String addr) {
        address = addr;
        if (addr != null && addr.indexOf('/') > 0) {
            address = addr.substring(0, addr.indexOf('/'));
            subnetMask = addr.substring(addr.indexOf('/') + 1);
        }
    }

    /**
     * @return the address of the endpoint, or null when the address is not valid.
     */
    public InetAddress getNetworkAddress() {
        if (address == null || address.length() == 0) {
            return null;
        }
        try {
            // A host name makes this a name lookup that may block. Nothing is cached, so each call
            // looks it up again. Any failure, not only an unknown host, gives null.
            return InetAddress.getByName(address);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the dotted IP address, or the text given when it does not resolve.
     */
    public String getIPAddressString() {
        InetAddress ia = getNetworkAddress();
        // Falls back to the text given, so an unresolvable name still prints.
        return ia == null ? address : ia.getHostAddress();
    }

    public String getSubnetMaskString() {
        return subnetMask;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getService() {
        return service;
    }

    /**
     * @return 0 unresolved, 10 being resolved, 16 no gateway, 32 resolved, 254 not authorized.
     */
    public int getNELStatus() {
        return nelStatus;
    }

    public void setNELStatus(int status) {
        nelStatus = status;
    }

    public int getReference() {
        return reference;
    }

    public void setReference(int ref) {
        reference = ref;
    }

    /**
     * @return 0 SNMP, 4 IP, 5 generic.
     */
    public int getActionObjectType() {
        return actionObjectType;
    }

    public void setActionObjectType(int type) {
        actionObjectType = type;
    }

    public ORBOid getGatewayOid() {
        return gatewayOid;
    }

    public void setGatewayOid(ORBOid oid) {
        gatewayOid = oid;
    }

    public int getPrivateNetworkID() {
        return privateNetworkID;
    }

    public void setPrivateNetworkID(int id) {
        privateNetworkID = id;
    }

    public String getPrivateNetworkName() {
        return privateNetworkName;
    }

    public void setPrivateNetworkName(String name) {
        privateNetworkName = name;
    }

    /**
     * @return the oid of the ORB through which the endpoint is reached (its gateway), null
     * while unresolved.
     */
    public Oid getOid() {
        // Same object as getGatewayOid(), seen through the Oid type.
        return gatewayOid;
    }

    public String toString() {
        return getIPAddressString() + ":" + privateNetworkID;
    }
}
