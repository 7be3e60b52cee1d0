package com.syrerio.core.ipconfig;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.core.configuration.OrbMetadataPreferences;
import com.syrerio.core.console.ipconfig.IPConfigMessageListener;
import com.syrerio.core.console.ipconfig.IPConfigMessageSubscriber;
import com.syrerio.core.configuration.OrbResourceHandler;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.security.SecurityDefinitions;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.tes.Tes;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.configuration.impl.FileDataStore;

import java.nio.file.Path;
import java.security.AccessController;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * IpConfigImpl on the ORB's configuration store (files in a temporary directory), publishing its
 * events through the messaging service (Tes) to an embedded ActiveMQ broker on a free loopback
 * port, where the console's IPConfigMessageSubscriber receives them.
 */
class IpConfigImplTest {

    /**
     * Static, so both tests share one directory for the configuration store and the security
     * definitions.
     */
    @TempDir
    static Path dir;

    static BrokerService broker;
    /**
     * Events as "TYPE NAT" or "TYPE NAT ADDRESS", with " range" added for wildcards. The queue is
     * shared by both tests.
     */
    static final BlockingQueue events = new LinkedBlockingQueue();
    static IpConfigImpl service = new IpConfigImpl();
    static IPConfigMessageSubscriber subscriber;

    @BeforeAll
    static void start() throws Exception {
        // Gives the test principal read and write on system/services/config. These definitions are
        // installed before the login below.
        SecurityDefinitions.install(dir.toFile(), SecurityDefinitions.service("test", "services")
            + SecurityDefinitions.grant("services", "config", "staticTarget", "system/services/config", "read", "write")
            + SecurityDefinitions.resource("system/services/config", "COMMONSERVICE"));
        // The store root and preferences implementation are set before ResourceHandler and the
        // environment flag, so all preferences are read from dir.
        System.setProperty(FileDataStore.ROOT_PROPERTY, dir.toString());
        System.setProperty("javax.Preferences.implementation", OrbMetadataPreferences.class.getName());
        ResourceHandler.setDefaultHandler(new OrbResourceHandler(Oid.fromString("3.1a.1.2")));
        OrbMetadataPreferences.setEnvInitialized(true);
        AuthenticationContext login = new AuthenticationContext();
        AccessController.doPrivileged(new AcnInitializeAction(login, "system/services/principals/test"));
        login.loginNoThread();
        SecurityContextUtils.setCurrentSecurityContext(login.getSecurityContext());

        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Port 0 lets the broker pick a free loopback port.
        TransportConnector connector = broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        // Read after start, when the bound port has replaced 0.
        String server = "127.0.0.1:" + connector.getConnectUri().getPort();
        // Tes is started only after this key is written, so it reaches this broker.
        ExtendedPreferences.forName("/com/syrerio/tes").put("servers", server);
        new Tes().startup();
        subscriber = new IPConfigMessageSubscriber(new IPConfigMessageListener(Set.of("port")) {
            public void onNATUpdate(String natName, int type) {
                events.add(type + " " + natName);
            }

            public void onAddressUpdate(String natName, String address, boolean isWildcard, int type) {
                events.add(type + " " + natName + " " + address + (isWildcard ? " range" : ""));
            }
        });
        // The service starts after the subscriber exists, so the events it publishes from its
        // start can reach the listener.
        service.startup();
    }

    @AfterAll
    static void stop() throws Exception {
        // Stopped in reverse order of start.
        service.shutdown();
        subscriber.close();
        broker.stop();
    }

    /** waits for the event (events of the other test are passed over) */
    static void event(String event) throws Exception {
        // Events that do not match are consumed and dropped. The wait fails only after 10 seconds
        // pass with no event at all.
        for (Object e; (e = events.poll(10, TimeUnit.SECONDS)) != null;) {
            if (e.equals(event))
                return;
        }
        fail("no event " + event);
    }

    @Test
    void addsNatAndAddressAndReadsThemBack() throws Exception {
        service.addNAT("lab");
        assertEquals(List.of("lab"), service.listNATs());
        assertEquals(1, service.getNATID("lab"));
        // A NAT added arrives as type 1, and an address added as type 3.
        event("1 lab");

        service.addIPAddressNode("lab", "127.1.2.3", Map.of("port", "1161", "deviceSecurityGroup", "Lab"));
        event("3 lab 127.1.2.3");
        // Only the requested keys that exist are returned: "retries" was never set, and
        // "deviceSecurityGroup" was not asked for.
        assertEquals(Map.of("port", "1161"), service.getIPAddressNode("lab", "127.1.2.3", Set.of("port", "retries")));
        assertEquals(Map.of("127.1.2.3", Map.of("port", "1161")), service.getIPAddressNodes("lab", Set.of("port")));
        assertTrue(service.getIPAddressRangeNodes("lab", null).isEmpty());

        assertThrows(NATAlreadyExistsException.class, () -> service.addNAT("lab"));
        // A two-part address such as "127.1" is refused.
        assertThrows(InvalidIPAddressException.class, () -> service.addIPAddressNode("lab", "127.1", Map.of("port", "1")));
        assertThrows(NATNotFoundException.class, () -> service.getIPAddressNodes("nosuch", null));
        assertThrows(IPAddressNotFoundException.class, () -> service.getIPAddressNode("lab", "127.9.9.9", null));
    }

    /** DeviceSecurity's lookup: the address's own value, else the narrowest range, else the NAT's default. */
    @Test
    void findAddressValueTakesAddressThenNarrowestRangeThenDefault() throws Exception {
        String key = "deviceSecurityGroup";
        service.addIPAddressNode("default_nat", "127.5.*", Map.of(key, "Wide"));
        service.addIPAddressNode("default_nat", "127.5.7.10-20", Map.of(key, "Narrow"));
        service.addIPAddressNodeValue("default_nat", "127.5.7.12", key, "Own");
        service.setIPDefaultsNode("default_nat", Map.of(key, "Default"));

        assertEquals("Own", service.findAddressValue("127.5.7.12", key));
        // Per these assertions, a ":0" suffix still finds the range, while ":7" on an address with
        // only a NAT default gives null.
        assertEquals("Narrow", service.findAddressValue("127.5.7.13:0", key));
        assertEquals("Wide", service.findAddressValue("127.5.8.1", key));
        assertEquals("Default", service.findAddressValue("127.0.0.1", key));
        assertNull(service.findAddressValue("127.0.0.1:7", key));

        // Removing the address's own key makes the lookup fall back to the narrow range.
        service.removeIPAddressNode("default_nat", "127.5.7.12", Set.of(key));
        assertEquals("Narrow", service.findAddressValue("127.5.7.12", key));
    }
}
