package com.syrerio.core.ipconfig;

/**
 * The IP configuration service ("IpConfigImpl"): values configured for IP addresses.
 */
public interface IIpConfig {

    /**
     * @param address an IP address.
     * @param key the name of the value, e.g. deviceSecurityGroup.
     * @return the value configured for the address (or the wildcard that covers it), or null.
     */
    public String findAddressValue(String address, String key) throws Exception;
}
