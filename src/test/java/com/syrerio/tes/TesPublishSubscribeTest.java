/*
 * Each test starts its own embedded broker under its own name, stops it in finally, and reaches it
 * through FactoryFactory at the broker's loopback address. Subscriber callbacks turn each message
 * into its object with object and put it in a BlockingQueue, which the test polls with a timeout.
 * Durable subscriptions are named by an id, and the demo is driven through a replaced System.in.
 */
package com.syrerio.tes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrerio.tes.demo.BusinessMessage;
import com.syrerio.tes.demo.Demo;
import com.syrerio.tes.demo.DemoMessage;
import com.syrerio.tes.demo.MarketingMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.apache.activemq.broker.region.RegionBroker;
import org.apache.activemq.broker.region.TopicRegion;
import org.junit.jupiter.api.Test;

/**
 * TES publish/subscribe through FactoryFactory and the message-queue FactoryImpl, on an
 * embedded ActiveMQ broker on a free loopback port: a subscriber of a topic class receives what
 * is published on its subclasses, a subscriber of a sibling subclass does not; a server that
 * does not answer gives no factory.
 */
class TesPublishSubscribeTest
{
    /** an embedded broker of that name, not persistent, on a free loopback port */
    static BrokerService broker(String name) throws Exception
    {
        BrokerService broker = new BrokerService();
        broker.setBrokerName(name);
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Port 0 lets the operating system choose a free port; callers read it back from the
        // connector's URI.
        broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        return broker;
    }

    @Test
    void subscriberOfParentTopicReceivesSubclassPublication() throws Exception
    {
        BrokerService broker = broker("tes-test");
        TransportConnector connector = broker.getTransportConnectors().get(0);
        try {
            int port = connector.getConnectUri().getPort();
            Factory factory = FactoryFactory.createFactory(FactoryFactory.MQSERIES, "127.0.0.1:" + port);
            BlockingQueue parent = new LinkedBlockingQueue();
            BlockingQueue sibling = new LinkedBlockingQueue();
            factory.createSubscriber(DemoMessage.class.getName(), null, null,
                m -> parent.add(object(m)));
            factory.createSubscriber(MarketingMessage.class.getName(), null, null,
                m -> sibling.add(object(m)));

            TopicPublisher publisher = factory.createPublisher(BusinessMessage.class.getName(), null);
            publisher.publish(((BaseFactory) factory).createMessage(new BusinessMessage("quarterly figures")));

            // poll returns null after ten seconds without a message, and the getClass call below
            // then fails the test.
            Object received = parent.poll(10, TimeUnit.SECONDS);
            assertEquals(BusinessMessage.class, received.getClass());
            // The greedy pattern drops everything up to the last ": ", so a string such as "X:
            // quarterly figures" leaves just the text given to the constructor.
            assertEquals("quarterly figures", ((BusinessMessage) received).toString().replaceAll(".*: ", ""));
            // Half a second without a message on the sibling queue is taken as nothing delivered.
            assertNull(sibling.poll(500, TimeUnit.MILLISECONDS));
            ((BaseFactory) factory).close();
        }
        finally {
            broker.stop();
        }
    }

    @Test
    void durableSubscriptionIsReattachedByItsId() throws Exception
    {
        BrokerService broker = broker("tes-durable");
        TransportConnector connector = broker.getTransportConnectors().get(0);
        try {
            String server = "127.0.0.1:" + connector.getConnectUri().getPort();
            Factory first = FactoryFactory.createFactory(FactoryFactory.MQSERIES, server);
            // The durable subscription "auditor" is made and its factory closed, so the
            // publication below finds no subscriber attached.
            first.createSubscriber(DemoMessage.class.getName(), "auditor", null, m -> { });
            ((BaseFactory) first).close();

            Factory publisherFactory = FactoryFactory.createFactory(FactoryFactory.MQSERIES, server);
            TopicPublisher publisher = publisherFactory.createPublisher(BusinessMessage.class.getName(), null);
            publisher.publish(((BaseFactory) publisherFactory).createMessage(new BusinessMessage("sent while away")));

            Factory again = FactoryFactory.createFactory(FactoryFactory.MQSERIES, server);
            BlockingQueue received = new LinkedBlockingQueue();
            // Subscribing again with the same id must hand over the message kept while no
            // subscriber was connected.
            again.createSubscriber(DemoMessage.class.getName(), "auditor", null, m -> received.add(object(m)));
            assertEquals(BusinessMessage.class, received.poll(10, TimeUnit.SECONDS).getClass());
            ((BaseFactory) again).close();
            ((BaseFactory) publisherFactory).close();
        }
        finally {
            broker.stop();
        }
    }

    @Test
    void demoUnsubscribeRemovesTheDurableSubscription() throws Exception
    {
        BrokerService broker = broker("tes-demo");
        TransportConnector connector = broker.getTransportConnectors().get(0);
        InputStream stdin = System.in;
        try {
            String server = "127.0.0.1:" + connector.getConnectUri().getPort();
            Factory factory = FactoryFactory.createFactory(FactoryFactory.MQSERIES, server);
            factory.createSubscriber(DemoMessage.class.getName(), "auditor", null, m -> { });
            ((BaseFactory) factory).close();
            // The broker's topic region lists the durable subscriptions; the one made above
            // remains after its factory is closed.
            Map subscriptions = ((TopicRegion) ((RegionBroker) broker.getRegionBroker()).getTopicRegion()).getDurableSubscriptions();
            assertEquals(1, subscriptions.size());

            // the demo reads one answer a read, as from a console
            System.setIn(new ByteArrayInputStream("u\nauditor\n".getBytes()) {
                // Returns at most one line per call. The loop stops after storing '\n', at len
                // bytes or at the end of input, and -1 comes only when nothing was read, so the
                // calls here return "u\n", then "auditor\n", then -1.
                public synchronized int read(byte[] b, int off, int len)
                {
                    int n = 0;
                    for (int c = 0; c != '\n' && n < len && (c = read()) >= 0;)
                        b[off + n++] = (byte) c;
                    return n == 0 ? -1 : n;
                }
            });
            // The demo gets the two answers "u" and "auditor" and must remove that durable
            // subscription before main returns.
            Demo.main(new String[] { server });
            assertTrue(subscriptions.isEmpty(), subscriptions.toString());
        }
        finally {
            // System.in is restored even on failure, so the replacement does not outlive this
            // test.
            System.setIn(stdin);
            broker.stop();
        }
    }

    @Test
    void factoryOnUnreachableServerIsNotCreated() throws Exception
    {
        int port;
        // A port that was free a moment ago has no listener, so creating a factory on it must fail
        // with FactoryCreationFailedException.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final String server = "127.0.0.1:" + port;
        assertThrows(FactoryCreationFailedException.class,
            () -> FactoryFactory.createFactory(FactoryFactory.MQSERIES, server));
    }

    /** the first and last MQ reason codes have message keys, as the codes between them do */
    @Test
    void reasonCodesAtBothEndsOfTheRangeHaveKeys()
    {
        assertEquals("MQ2001", com.syrerio.tes.mqseries.ReasonCode.getReasonCodeKey(2001));
        assertEquals("MQ2334", com.syrerio.tes.mqseries.ReasonCode.getReasonCodeKey(2334));
        // 2335 is one past the last code and has no key.
        assertNull(com.syrerio.tes.mqseries.ReasonCode.getReasonCodeKey(2335));
    }

    /**
     * Returns the object a message carries, or the exception that reading it threw, so a failure
     * still reaches the queue and shows up in the test's assertions.
     */
    private static Object object(javax.jms.Message m)
    {
        try {
            return ((ObjectMessage) m).getObject();
        }
        catch (Exception e) {
            return e;
        }
    }
}
