package com.syrerio.core.console.ipconfig;

import com.syrerio.core.ipconfig.IIpConfig;
import com.syrerio.core.ipconfig.IPAddressNotFoundException;
import com.syrerio.core.ipconfig.IPNodeCreateFailedException;
import com.syrerio.core.ipconfig.IPNodeDeleteFailedException;
import com.syrerio.core.ipconfig.IPNodeModifyFailedException;
import com.syrerio.core.ipconfig.InvalidIPAddressException;
import com.syrerio.core.ipconfig.InvalidIPNodeValueException;
import com.syrerio.core.ipconfig.InvalidNATNameException;
import com.syrerio.core.ipconfig.NATAlreadyExistsException;
import com.syrerio.core.ipconfig.NATCreateFailedException;
import com.syrerio.core.ipconfig.NATDeleteFailedException;
import com.syrerio.core.ipconfig.NATNotFoundException;
import com.syrerio.util.ex.LocalizedException;

import java.util.Map;
import java.util.Set;

/**
 * Utility class that performs various IPConfig operations.
 * The methods of this class catch the IPConfig service
 * exceptions and map them onto localized exceptions.
 */
public class IPConfigServiceWrapper {

    /**
     * This class is a utility class that simply provides some static methods
     * wrapping IPConfig service calls. It can never be meaningfully
     * instantiated.
     */
    private IPConfigServiceWrapper() {
        // Only reached from inside this class, so no instance is ever created and every operation
        // is a static call that takes the service as a parameter.
        super();
    }

    /**
     * Adds a node for the specified IP address in the specified NAT.
     * @param service the IPConfig service
     * @param natName NAT name for which an IP address node is to be added
     * @param address IP address for which a node is to be added
     * @param values value map for the new node
     * @throws com.syrerio.util.ex.LocalizedException If the service reports
     * an error
     */
    public static void addIPAddressNode(IIpConfig service, String natName,
            String address, Map values) throws LocalizedException {

        /* Call the service */
        try {
            // Each checked service exception becomes one LocalizedException. The message id names
            // the failure, and the NAT name or address is passed as its insert, so the caller only
            // has to catch a single type.
            service.addIPAddressNode(natName, address, values);
        } catch (NATNotFoundException e) {
            // The original exception is not passed on, so its detail and stack trace stop here.
            // Only the message id and the NAT name reach the caller.
            throw new LocalizedException
                    ("FNGMC1022E", IPConfigMessages.class.getName(),
                    natName, null);
        } catch (InvalidIPAddressException e) {
            throw new LocalizedException
                    ("FNGMC1027E", IPConfigMessages.class.getName(),
                    address, null);
        } catch (IPNodeCreateFailedException e) {
            // Create, modify and value failures carry no insert, because the message does not
            // depend on which NAT or address was used.
            throw new LocalizedException
                    ("FNGMC1028E", IPConfigMessages.class.getName(), null);
        } catch (IPNodeModifyFailedException e) {
            throw new LocalizedException
                    ("FNGMC1026E", IPConfigMessages.class.getName(), null);
        } catch (InvalidIPNodeValueException e) {
            throw new LocalizedException
                    ("FNGMC1030E", IPConfigMessages.class.getName(), null);
        }
    }

    /**
     * Adds attribute values for the specified IP address in the specified NAT.
     * @param service the IPConfig service
     * @param natName NAT name for which an IP address node is to be added
     * @param address IP address for which attribute value to be added/created
     * @param key the name of the attribute to add/create
     * @param value the value to be added/created
     * @throws com.syrerio.util.ex.LocalizedException If the service reports
     * an error
     */
    public static void addIPAddressNodeValue(IIpConfig service, String natName,
                String address, String key, String value) throws LocalizedException {

        /* Call the service */
        try {
            // The catch list and message ids match addIPAddressNode, so the same failure gives the
            // same message in both operations.
            service.addIPAddressNodeValue(natName, address, key, value);
        } catch (NATNotFoundException e) {
            throw new LocalizedException
                    ("FNGMC1022E", IPConfigMessages.class.getName(),
                    natName, null);
        } catch (InvalidIPAddressException e) {
            throw new LocalizedException
                    ("FNGMC1027E", IPConfigMessages.class.getName(),
                    address, null);
        } catch (IPNodeCreateFailedException e) {
            throw new LocalizedException
                    ("FNGMC1028E", IPConfigMessages.class.getName(), null);
        } catch (IPNodeModifyFailedException e) {
            throw new LocalizedException
                    ("FNGMC1026E", IPConfigMessages.class.getName(), null);
        } catch (InvalidIPNodeValueException e) {
            throw new LocalizedException
                    ("FNGMC1030E", IPConfigMessages.class.getName(), null);
        }
    }

    /**
     * Registers the specified NAT with the IPConfig service.
     * @param service the IPConfig service
     * @param natName name of the NAT to be added
     * @throws com.syrerio.util.ex.LocalizedException If the service reports
     * an error
     */
    public static void addNAT(IIpConfig service, String natName)
            throws LocalizedException {

        /* Call the service */
        try {
            // The three NAT failures each use their own id (1019E, 1020E, 1021E), and all three
            // take the NAT name as the insert.
            service.addNAT(natName);
        } catch (InvalidNATNameException e) {
            throw new LocalizedException
                    ("FNGMC1019E", IPConfigMessages.class.getName(),
                    natName, null);
        } catch (NATAlreadyExistsException e) {
            throw new LocalizedException
                    ("FNGMC1020E", IPConfigMessages.class.getName(),
                    natName, null);
        } catch (NATCreateFailedException e) {
            throw new LocalizedException
                    ("FNGMC1021E", IPConfigMessages.class.getName(),
                    natName, null);
        }
    }

    /**
     * Retrieves the IP address node for the specified IP address in the
     * specified NAT.
     * @param service the IPConfig service
     * @param natName name of the NAT in which the node resides
     * @param address IP address of the node to be retrieved
     * @param keys the keys for attributes that should be included in return
     * @throws com.syrerio.util.ex.LocalizedException If the service reports
     * an error
     * @return Map the value map for the IP address node
     */
    public static Map getIPAddressNode(IIpConfig service, String natName,
            String address, Set keys) throws LocalizedException {

        /* Call the service */
        try {
            // Two lookups can fail here. A missing NAT reports the NAT name (1022E), and a missing
            // address reports the address (1025E), so the user can see which one was absent.
            return service.getIPAddressNode(natName, address, keys);
        } catch (NATNotFoundException e) {
            throw new LocalizedException
                    ("FNGMC1022E", IPConfigMessages.class.getName(),
                    natName, null);
        } catch (IPAddressNotFoundException e) {
            throw new LocalizedException
                    ("FNGMC1025E", IPConfigMessages.class.getName(),
                    address, null);
        }
    }

    /**
     * Retrieves the IP address nodes in the specified NAT.
     * @param service the IPConfig service
     * @param natName name of the NAT in which the node resides
     * @param keys the keys for attributes that should be included
     * @throws com.syrerio.util.ex.LocalizedException If the service reports
     * an error
     * @return Map of IP address node value maps
     */
    public static Map getIPAddressNodes(IIpConfig service, String natName,
            Set keys) throws LocalizedException {

        /* Call the service */
        try {
            // Only a missing NAT is mapped here. Any other exception the service throws is
            // unchecked and reaches the caller unchanged.
            return service.getIPAddressNodes(natName, keys);
        } catch (NATNotFoundException e) {
            throw new LocalizedException
                    ("FNGMC1022E", IPConfigMessages.class.getName(),
                    natName, null);
        }
    }

    /**
     * Retrieves the IP address range nodes in the specified NAT.
     * @param service the IPConfig service
     * @param natName name of the NAT in which the node resides
     * @param keys the keys for attributes that should be included
     * @throws com.syrerio.util.ex.LocalizedException If the service reports
     * an error
     * @return Map of IP address range node value maps
     */
    public static Map getIPAddressRangeNodes(IIpConfig service, String natName,
            Set keys) throws LocalizedException {

        /* Call the service */
        try {
            // Same mapping as getIPAddressNodes: a missing NAT becomes 1022E, carrying the NAT
            // name.
            return service.getIPAddressRangeNodes(natName, keys);
        } catch (NATNotFoundException e) {
            throw new LocalizedException
                    ("FNGMC1022E", IPConfigMessages.class.getName(),
                    natName, null);
        }
    }

    /**
     * Retrieves the defaults node for the specified NAT.
     * @param service the IPConfig service
     * @param natName name of the NAT in which the defaults node resides
     * @param keys the keys for attributes that should be included
     * @throws com.syrerio.util.ex.LocalizedException If the service reports
     * an error
     * @return Map value map for the defaults node
     */
    public static Map getIPDefaultsNode(IIpConfig service, String natName,
            Set keys) throws LocalizedException {

        /* Call the service */
        try {
            // The defaults node belongs to the NAT, so a missing NAT is the only failure
            // translated here.
            return service.getIPDefaultsNode(natName, keys);
        } catch (NATNotFoundException e) {
            throw new LocalizedException
                    ("FNGMC1022E", IPConfigMessages.class.getName(),
                    natName, null);
        }
    }

    /**
     * Removes the IP address node for the specified IP address in the
     * specified NAT.
     * @param service the IPConfig service
     * @param natName name of the NAT in which the node resides
     * @param address IP address of the node to be removed
     * @param keys the keys for attributes is to be removed
     * @throws com.syrerio.util.ex.LocalizedException If the service reports
     * an error
     */
    public static void removeIPAddressNode(IIpConfig service, String natName,
            String address, Set keys) throws LocalizedException {

        /* Call the service */
        try {
            // Deleting a node can fail in three ways: no NAT, no address, or the delete itself.
            // Only the first two messages say which name caused the failure.
            service.removeIPAddressNode(natName, address, keys);
        } catch (NATNotFoundException e) {
            throw new LocalizedException
                    ("FNGMC1022E", IPConfigMessages.class.getName(),
                    natName, null);
        } catch (IPAddressNotFoundException e) {
            throw new LocalizedException
                    ("FNGMC1025E", IPConfigMessages.class.getName(),
                    address, null);
        } catch (IPNodeDeleteFailedException e) {
            throw new LocalizedException
                    ("FNGMC1029E", IPConfigMessages.class.getName(), null);
        }
    }

    /**
     * Deletes a NAT.
     * @param service the IPConfig service
     * @param natName name of the NAT to be deleted
     * @throws com.syrerio.util.ex.LocalizedException If the service reports
     * an error
     */
    public static void removeNAT(IIpConfig service, String natName)
            throws LocalizedException {

        /* Call the service */
        try {
            // A missing NAT (1022E) and a failed delete (1023E) both carry the NAT name, so the
            // user can tell which NAT the message is about.
            service.removeNAT(natName);
        } catch (NATNotFoundException e) {
            throw new LocalizedException
                    ("FNGMC1022E", IPConfigMessages.class.getName(),
                    natName, null);
        } catch (NATDeleteFailedException e) {
            throw new LocalizedException
                    ("FNGMC1023E", IPConfigMessages.class.getName(),
                    natName, null);
        }
    }

    /**
     * Sets or modifies the IP defaults node for the specified NAT.
     * @param service the IPConfig service
     * @param natName name of the NAT
     * @param values updated values of IP defaults attributes
     * @throws com.syrerio.util.ex.LocalizedException If the service reports
     * an error
     */
    public static void setIPDefaultsNode(IIpConfig service, String natName,
            Map values) throws LocalizedException {

        /* Call the service */
        try {
            // Setting the defaults shares the modify (1026E) and invalid-value (1030E) ids with
            // the node methods above. No address is involved, so none is reported.
            service.setIPDefaultsNode(natName, values);
        } catch (NATNotFoundException e) {
            throw new LocalizedException
                    ("FNGMC1022E", IPConfigMessages.class.getName(),
                    natName, null);
        } catch (IPNodeModifyFailedException e) {
            throw new LocalizedException
                    ("FNGMC1026E", IPConfigMessages.class.getName(), null);
        } catch (InvalidIPNodeValueException e) {
            throw new LocalizedException
                    ("FNGMC1030E", IPConfigMessages.class.getName(), null);
        }
    }

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n" +
                          "\n5698-TKS" +
                          "\n" +
                          "\nCopyright Sample Vendor 1999, 2001 All Rights Reserved" +
                          "\n" +
                          "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
                          "\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";

    private static final String  sClassRevision = "$Revision: @(#)01 1.1 mac/src/com/syrerio/core/console/ipconfig/IPConfigServiceWrapper.java, mm_mac, tks_1.1.0 00/12/11 14:24:26 $";

}
