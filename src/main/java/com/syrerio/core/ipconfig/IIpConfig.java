package com.syrerio.core.ipconfig;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * The IP configuration service ("IpConfigImpl"): the NATs, and for each NAT the values configured
 * for IP addresses, for address ranges ("10.22.*", "10.22.5-49") and a defaults node. The default
 * NAT is "default_nat", NAT id 0; listNATs does not name it. Value maps hold String keys and
 * values; a null value given to an add or set removes that key.
 */
public interface IIpConfig {

    /**
     * @param address an IP address, optionally followed by ":natId".
     * @param key the name of the value, e.g. deviceSecurityGroup.
     * @return the value configured for the address, else for the narrowest range that covers it,
     *         else the NAT's default; null if none.
     */
    public String findAddressValue(String address, String key) throws Exception;

    /** @return the names of the NATs other than the default NAT */
    public ArrayList listNATs();

    /**
     * default_nat always gives 0; the NATs added through addNAT are numbered from 1 upward.
     */
    public int getNATID(String natName) throws NATNotFoundException;

    /**
     * A name that is null, blank, contains '/' or equals default_nat gives
     * InvalidNATNameException.
     */
    public void addNAT(String natName)
        throws InvalidNATNameException, NATAlreadyExistsException, NATCreateFailedException;

    /**
     * The NAT's address, range and defaults nodes go with it; default_nat cannot be removed.
     */
    public void removeNAT(String natName) throws NATNotFoundException, NATDeleteFailedException;

    /**
     * @param keys the keys to return (null: all); an address none of whose keys is set is left out.
     * @return address to value map, for the addresses (not the ranges) of the NAT
     */
    public Map getIPAddressNodes(String natName, Set keys) throws NATNotFoundException;

    /** @return range to value map, for the ranges of the NAT */
    public Map getIPAddressRangeNodes(String natName, Set keys) throws NATNotFoundException;

    /**
     * address is the node name as stored, an address or a range, and its node must already exist.
     */
    public Map getIPAddressNode(String natName, String address, Set keys)
        throws NATNotFoundException, IPAddressNotFoundException;

    /** Adds the node of an address or range, or changes the given values of an existing one. */
    public void addIPAddressNode(String natName, String address, Map values)
        throws NATNotFoundException, InvalidIPAddressException, IPNodeCreateFailedException,
               IPNodeModifyFailedException, InvalidIPNodeValueException;

    /**
     * Same as addIPAddressNode with a one-entry map, so a null value removes the key.
     */
    public void addIPAddressNodeValue(String natName, String address, String key, String value)
        throws NATNotFoundException, InvalidIPAddressException, IPNodeCreateFailedException,
               IPNodeModifyFailedException, InvalidIPNodeValueException;

    /** Removes the given keys (null: all) of a node; a node left with no values is removed. */
    public void removeIPAddressNode(String natName, String address, Set keys)
        throws NATNotFoundException, IPAddressNotFoundException, IPNodeDeleteFailedException;

    public Map getIPDefaultsNode(String natName, Set keys) throws NATNotFoundException;

    /**
     * Only the given keys change; keys not in the map keep their values.
     */
    public void setIPDefaultsNode(String natName, Map values)
        throws NATNotFoundException, IPNodeModifyFailedException, InvalidIPNodeValueException;
}
