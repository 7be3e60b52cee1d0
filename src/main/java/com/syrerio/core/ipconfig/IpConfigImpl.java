package com.syrerio.core.ipconfig;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.service.IService;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryFactory;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;

/**
 * The IP configuration service "IpConfigImpl". Its data is kept in the configuration store shared
 * by all ORBs (.allorbs):
 * <pre>
 * /resources/ip/nats                          natName=natId (read by the NEL service too)
 * /resources/ip/addresses/&lt;nat&gt;/&lt;address|range&gt;  key=value
 * /resources/ip/defaults/&lt;nat&gt;                 key=value
 * </pre>
 * Every change is published on the messaging service under the topic IpConfigMessage (the
 * properties are described there); a change is kept even when it cannot be published.
 */
public class IpConfigImpl implements IIpConfig, IService
{
    static final String SERVICE_NAME = "IpConfigImpl";
    static final String VERSION = "5.1.0";
    static final String DEFAULT_NAT = "default_nat";
    static final String RESOURCE = ".allorbs";
    static final String NATS_NODE = "/resources/ip/nats";
    static final String ADDRESSES_NODE = "/resources/ip/addresses/";
    static final String DEFAULTS_NODE = "/resources/ip/defaults/";

    private static ILogger trace = LogManagerFactory.getTraceLogger("ipconfig");

    private Status status = new Status(1);
    private Factory factory = null;
    private TopicPublisher publisher = null;

    public IpConfigImpl()
    {
    }

    /**
     * Only the status changes; the publisher is made on the first published change.
     */
    public synchronized void startup() throws Exception
    {
        status = new Status(2);
    }

    public synchronized void shutdown()
    {
        status = new Status(1);
        try {
            if (factory != null)
                ((BaseFactory) factory).close();
        } catch (Exception e) {
            // A close failure is only traced, so shutdown always clears factory and publisher; the
            // next change builds both again.
            trace.exception(512L, this, "shutdown", e);
        }
        factory = null;
        publisher = null;
    }

    // ------------------------------------------------------------------ NATs

    public synchronized ArrayList listNATs()
    {
        ArrayList names = new ArrayList();
        // The keys are the NAT names; default_nat is never stored here, since addNAT refuses it.
        Collections.addAll(names, node(NATS_NODE).keys());
        Collections.sort(names);
        return names;
    }

    public synchronized int getNATID(String natName) throws NATNotFoundException
    {
        // default_nat has no entry in the nats node and is checked before it, so it always exists.
        if (DEFAULT_NAT.equals(natName))
            return 0;
        String id = natName == null ? null : node(NATS_NODE).get(natName, null);
        if (id == null)
            throw new NATNotFoundException(natName);
        // A stored id that is not a decimal number throws NumberFormatException.
        return Integer.parseInt(id);
    }

    /**
     * The new NAT gets the next free NAT id.
     */
    public synchronized void addNAT(String natName)
        throws InvalidNATNameException, NATAlreadyExistsException, NATCreateFailedException
    {
        // '/' is refused because the name becomes a path segment under the addresses and defaults
        // nodes.
        if (natName == null || natName.trim().length() == 0 || natName.indexOf('/') >= 0
            || DEFAULT_NAT.equals(natName))
            throw new InvalidNATNameException(natName);
        Preferences nats = node(NATS_NODE);
        if (nats.get(natName, null) != null)
            throw new NATAlreadyExistsException(natName);
        // The new id is one above the highest stored: with ids 1, 2, 3, removing 3 and adding
        // gives 3 again; removing 2 instead gives 4.
        int id = 0;
        String[] names = nats.keys();
        for (int i = 0; i < names.length; i++)
            id = Math.max(id, Integer.parseInt(nats.get(names[i], "0")));
        nats.put(natName, String.valueOf(id + 1));
        try {
            nats.flush();
        } catch (IOException e) {
            // The name is taken back out so the node matches the store; no event is published.
            nats.remove(natName);
            throw new NATCreateFailedException(natName + ": " + e);
        }
        publish(1, natName, null, false, null);
    }

    public synchronized void removeNAT(String natName) throws NATNotFoundException, NATDeleteFailedException
    {
        // Runs first so an unknown name gives NATNotFoundException; default_nat passes it and is
        // refused next.
        getNATID(natName);
        if (DEFAULT_NAT.equals(natName))
            throw new NATDeleteFailedException(natName);
        Preferences nats = node(NATS_NODE);
        // The nats entry is flushed before the NAT's address and defaults nodes are removed; an
        // IOException from any of the three means no event is published.
        nats.remove(natName);
        try {
            nats.flush();
            removeNode(ADDRESSES_NODE + natName);
            removeNode(DEFAULTS_NODE + natName);
        } catch (IOException e) {
            throw new NATDeleteFailedException(natName + ": " + e);
        }
        publish(2, natName, null, false, null);
    }

    // ------------------------------------------------------------------ addresses and ranges

    public Map getIPAddressNodes(String natName, Set keys) throws NATNotFoundException
    {
        return getNodes(natName, keys, false);
    }

    public Map getIPAddressRangeNodes(String natName, Set keys) throws NATNotFoundException
    {
        return getNodes(natName, keys, true);
    }

    private synchronized Map getNodes(String natName, Set keys, boolean ranges) throws NATNotFoundException
    {
        getNATID(natName);
        HashMap nodes = new HashMap();
        Preferences[] children = node(ADDRESSES_NODE + natName).children();
        for (int i = 0; i < children.length; i++) {
            long[] bounds = bounds(children[i].name());
            HashMap values = values(children[i], keys);
            if (bounds != null && (bounds[0] != bounds[1]) == ranges && !values.isEmpty())
                nodes.put(children[i].name(), values);
        }
        return nodes;
    }

    public synchronized Map getIPAddressNode(String natName, String address, Set keys)
        throws NATNotFoundException, IPAddressNotFoundException
    {
        return values(existingNode(natName, address), keys);
    }

    public synchronized void addIPAddressNode(String natName, String address, Map values)
        throws NATNotFoundException, InvalidIPAddressException, IPNodeCreateFailedException,
               IPNodeModifyFailedException, InvalidIPNodeValueException
    {
        getNATID(natName);
        // bounds rejects any text containing '/', so the address cannot name a node outside the
        // NAT.
        long[] bounds = address == null ? null : bounds(address);
        if (bounds == null)
            throw new InvalidIPAddressException(address);
        String path = ADDRESSES_NODE + natName + "/" + address;
        // Read before put creates the node, so a new node gives event 3 and
        // IPNodeCreateFailedException, an existing one 5 and IPNodeModifyFailedException.
        boolean exists = root().nodeExists(path);
        try {
            String keys = put(node(path), values);
            publish(exists ? 5 : 3, natName, address, bounds[0] != bounds[1], keys);
        } catch (IOException e) {
            if (exists)
                throw new IPNodeModifyFailedException(address + ": " + e);
            throw new IPNodeCreateFailedException(address + ": " + e);
        }
    }

    public void addIPAddressNodeValue(String natName, String address, String key, String value)
        throws NATNotFoundException, InvalidIPAddressException, IPNodeCreateFailedException,
               IPNodeModifyFailedException, InvalidIPNodeValueException
    {
        // A null key fails put's check with InvalidIPNodeValueException.
        HashMap values = new HashMap();
        values.put(key, value);
        addIPAddressNode(natName, address, values);
    }

    public synchronized void removeIPAddressNode(String natName, String address, Set keys)
        throws NATNotFoundException, IPAddressNotFoundException, IPNodeDeleteFailedException
    {
        Preferences node = existingNode(natName, address);
        // A null key set removes every key, and so the node.
        String[] names = keys == null ? node.keys() : (String[]) keys.toArray(new String[keys.size()]);
        StringBuffer removed = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            if (node.remove(names[i]) != null)
                removed.append(removed.length() == 0 ? "" : ",").append(names[i]);
        }
        try {
            // A node left with no keys is deleted, not kept empty.
            if (node.keys().length == 0)
                removeNode(node.fullName());
            else
                node.flush();
        } catch (IOException e) {
            throw new IPNodeDeleteFailedException(address + ": " + e);
        }
        // Event 4 is sent even when none of the keys existed; valueKeys is then empty.
        long[] bounds = bounds(address);
        publish(4, natName, address, bounds != null && bounds[0] != bounds[1], removed.toString());
    }

    // ------------------------------------------------------------------ defaults

    public synchronized Map getIPDefaultsNode(String natName, Set keys) throws NATNotFoundException
    {
        getNATID(natName);
        return values(node(DEFAULTS_NODE + natName), keys);
    }

    public synchronized void setIPDefaultsNode(String natName, Map values)
        throws NATNotFoundException, IPNodeModifyFailedException, InvalidIPNodeValueException
    {
        getNATID(natName);
        try {
            // publish runs only after put has flushed, so every event follows a stored change.
            publish(6, natName, null, false, put(node(DEFAULTS_NODE + natName), values));
        } catch (IOException e) {
            throw new IPNodeModifyFailedException(natName + ": " + e);
        }
    }

    /**
     * The NAT is given by its id after the address ("10.1.2.3:2"); no id means the default NAT.
     */
    public synchronized String findAddressValue(String address, String key) throws Exception
    {
        // A null address, or a non-numeric id after ':', throws to the caller.
        int colon = address.indexOf(':');
        int natId = colon < 0 ? 0 : Integer.parseInt(address.substring(colon + 1));
        long[] ip = bounds(colon < 0 ? address : address.substring(0, colon));
        String natName = natId == 0 ? DEFAULT_NAT : null;
        String[] names = node(NATS_NODE).keys();
        for (int i = 0; natName == null && i < names.length; i++) {
            if (String.valueOf(natId).equals(node(NATS_NODE).get(names[i], null)))
                natName = names[i];
        }
        // An unparsable address or unknown NAT gives null; for a range as address only its lowest
        // address is looked up.
        if (ip == null || natName == null)
            return null;
        String value = null;
        // Starts above every real span, so even "*" (span 4294967295) can match.
        long span = Long.MAX_VALUE;
        Preferences[] children = node(ADDRESSES_NODE + natName).children();
        for (int i = 0; i < children.length; i++) {
            long[] bounds = bounds(children[i].name());
            String v = children[i].get(key, null);
            if (v != null && bounds != null && bounds[0] <= ip[0] && ip[0] <= bounds[1]
                && bounds[1] - bounds[0] < span) {
                value = v;
                span = bounds[1] - bounds[0];
            }
        }
        // The NAT's defaults apply only when no address or range node has the key.
        return value != null ? value : node(DEFAULTS_NODE + natName).get(key, null);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * @param text an address "a.b.c.d", or a range whose last octet is "*" or "low-high" and
     *        whose missing octets are "*" ("10.22.*", "10.22.5-49", "*")
     * @return the lowest and highest address covered, or null if text is neither
     */
    static long[] bounds(String text)
    {
        // The -1 limit keeps a trailing empty octet, so "10.22.*." is rejected instead of read as
        // "10.22.*".
        String[] octets = text.split("\\.", -1);
        if (octets.length > 4)
            return null;
        long low = 0, high = 0;
        try {
            for (int i = 0; i < 4; i++) {
                int lo = 0, hi = 255;
                String octet = i < octets.length ? octets[i] : "*";
                // Octets before the last must be numbers; a number is a valid last octet only in
                // fourth place, so "10.22.5" is rejected.
                if (i < octets.length - 1 || (i == 3 && octet.matches("\\d{1,3}"))) {
                    lo = hi = Integer.parseInt(octet);
                } else if (!octet.equals("*")) {
                    int dash = octet.indexOf('-');
                    lo = Integer.parseInt(octet.substring(0, dash));
                    hi = Integer.parseInt(octet.substring(dash + 1));
                }
                // "5-49" gives 5 to 49; "49-5", "300" and a negative octet are rejected.
                if (lo < 0 || lo > hi || hi > 255)
                    return null;
                low = low * 256 + lo;
                high = high * 256 + hi;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return new long[] { low, high };
    }

    private Preferences existingNode(String natName, String address)
        throws NATNotFoundException, IPAddressNotFoundException
    {
        getNATID(natName);
        String path = ADDRESSES_NODE + natName + "/" + address;
        // A null address, or one with '/', counts as not found and never becomes a path.
        if (address == null || address.indexOf('/') >= 0 || !root().nodeExists(path))
            throw new IPAddressNotFoundException(address);
        return node(path);
    }

    /**
     * null keys returns all; asked keys that are not set are absent, not null-valued.
     */
    private static HashMap values(Preferences node, Set keys)
    {
        HashMap values = new HashMap();
        String[] names = node.keys();
        for (int i = 0; i < names.length; i++) {
            if (keys == null || keys.contains(names[i]))
                values.put(names[i], node.get(names[i], null));
        }
        return values;
    }

    /**
     * Stores the values (a null value removes its key).
     * @return the keys, comma-separated
     */
    private static String put(Preferences node, Map values) throws IOException, InvalidIPNodeValueException
    {
        StringBuffer keys = new StringBuffer();
        // All entries are checked before any is written, so one bad entry leaves the node
        // untouched.
        for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!(e.getKey() instanceof String) || !(e.getValue() == null || e.getValue() instanceof String))
                throw new InvalidIPNodeValueException(e.getKey() + "=" + e.getValue());
        }
        for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() == null)
                node.remove((String) e.getKey());
            else
                node.put((String) e.getKey(), (String) e.getValue());
            // Removed keys are listed too; an empty map writes nothing and returns "".
            keys.append(keys.length() == 0 ? "" : ",").append(e.getKey());
        }
        node.flush();
        return keys.toString();
    }

    private static Preferences root()
    {
        return ExtendedPreferences.root(RESOURCE);
    }

    private static Preferences node(String path)
    {
        return ExtendedPreferences.forName(RESOURCE, path);
    }

    private static void removeNode(String path) throws IOException
    {
        // The parent is flushed even when the node did not exist.
        Preferences parent = node(path.substring(0, path.lastIndexOf('/')));
        if (root().nodeExists(path))
            root().removeNode(path);
        parent.flush();
    }

    /**
     * Publishes one change event; the factory is made on first use and again after a failure.
     */
    private void publish(int type, String natName, String address, boolean isRange, String valueKeys)
    {
        try {
            // Called only from synchronized methods, so factory and publisher change under the
            // instance lock; null publisher means first use or an earlier failure.
            if (publisher == null) {
                factory = FactoryFactory.createFactory(FactoryFactory.MQSERIES, null);
                publisher = factory.createPublisher(IpConfigMessage.class.getName(), null);
            }
            // The body is an empty IpConfigMessage; the event travels in the properties.
            ObjectMessage message = ((BaseFactory) factory).createMessage(new IpConfigMessage());
            message.setIntProperty("messageType", type);
            message.setStringProperty("natName", natName);
            if (address != null) {
                message.setStringProperty("ipAddress", address);
                message.setBooleanProperty("isRange", isRange);
            }
            if (valueKeys != null)
                message.setStringProperty("valueKeys", valueKeys);
            publisher.publish(message);
        } catch (Throwable t) {
            // Any failure, Errors included, is only traced so the stored change stands; clearing
            // publisher makes the next event rebuild it.
            if (((IGate) trace).isLogging())
                trace.exception(512L, this, "publish", t);
            publisher = null;
        }
    }

    // ------------------------------------------------------------------ IService

    /**
     * The configuration belongs to all ORBs, so it stays when the service is removed.
     */
    public boolean remove()
    {
        return false;
    }

    public boolean saveState()
    {
        return true;
    }

    public boolean restore()
    {
        return true;
    }

    public String getName()
    {
        return SERVICE_NAME;
    }

    public String getVersion()
    {
        return VERSION;
    }

    public Status getStatus()
    {
        return status;
    }

    public Statistics getStats()
    {
        return new Statistics(status, 0);
    }

    public DisplayableText getDescription()
    {
        return new DisplayableText("IP configuration service: NATs and the values of IP addresses");
    }
}
