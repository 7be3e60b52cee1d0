// Replacement for the message-queue library's JMS connection factory (no registry serves that
// library); connections are made by ActiveMQ. Transport 1 (client) connects to
// tcp://host:port, transport 0 (bindings) to the local broker (see MQEnvironment.brokerUrl).
// Topic names keep the library's form ('/'-separated levels, a trailing '*' matching any rest):
// the sessions handed out translate them into ActiveMQ names. The client id is kept as given:
// the connection reports it, and a durable subscription belongs to it, so that it is found again
// after a restart. ActiveMQ allows one connection for each client id, where the library allows
// many, so each durable subscription <name> gets a connection of its own whose ActiveMQ client id
// is "<client id>/<name>"; the connection itself has none. Object messages may carry any class
// (ActiveMQ's trusted-package check is switched off for these connections).
package com.ibm.mq.jms;

import com.ibm.mq.MQEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicSession;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MQConnectionFactory
{
    private int transportType = 0;
    private String hostName = null;
    private int port = 1414;
    private String clientId = null;

    public void setTransportType(int type) throws JMSException
    {
        // Not checked: every value but 1 (client) goes to the local broker, while the library has
        // other transport types above 1.
        transportType = type;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public void setPort(int port) throws JMSException
    {
        this.port = port;
    }

    /** ActiveMQ has no server-connection channels: the name is not needed. */
    public void setChannel(String channel) throws JMSException
    {
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    /**
     * The ActiveMQ name of a topic: levels joined by '.', dots inside a level turned into '-',
     * and a trailing "X*" turned into the composite topic "X,X.>".
     */
    public static String topicName(String name)
    {
        boolean wildcard = name.endsWith("*");
        if (wildcard)
            name = name.substring(0, name.length() - 1);
        name = name.replace('.', '-').replace('/', '.');
        return wildcard ? name + "," + name + ".>" : name;
    }

    protected Connection createJmsConnection() throws JMSException
    {
        final ActiveMQConnectionFactory factory =
            new ActiveMQConnectionFactory(MQEnvironment.brokerUrl(transportType == 1 ? hostName : null, port));
        // object messages carry the callers' own classes, as with the library replaced
        factory.setTrustAllPackages(true);
        final Connection connection = factory.createConnection();
        // the connections of the durable subscriptions, by subscription name
        final Hashtable durables = new Hashtable();
        return (Connection) wrap(connection, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                String name = method.getName();
                if (name.equals("getClientID"))
                    return clientId;
                if (name.equals("close")) {
                    for (Iterator i = durables.values().iterator(); i.hasNext();)
                        ((Connection) i.next()).close();
                    durables.clear();
                }
                if (!name.equals("createDurableSubscriber") && !name.equals("unsubscribe"))
                    return null;
                // the first argument of a session's call is the proxy's session
                Session session = (Session) args[0];
                String subscription = (String) args[name.equals("unsubscribe") ? 1 : 2];
                Connection durable;
                synchronized (durables) {
                    durable = (Connection) durables.get(subscription);
                    if (durable == null) {
                        durable = factory.createConnection();
                        if (clientId != null)
                            durable.setClientID(clientId + "/" + subscription);
                        durable.start();
                        durables.put(subscription, durable);
                    }
                }
                TopicSession s = (TopicSession) durable.createSession(session.getTransacted(), session.getAcknowledgeMode());
                Object[] rest = new Object[args.length - 1];
                System.arraycopy(args, 1, rest, 0, rest.length);
                try {
                    return MQConnectionFactory.invoke(s, method, rest);
                }
                finally {
                    if (name.equals("unsubscribe"))
                        s.close();
                }
            }
        });
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable
    {
        try {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException ite) {
            throw ite.getTargetException();
        }
    }

    /**
     * A proxy for target's javax.jms interfaces, and for those of the sessions it makes, that
     * translates topic names. owner does a session's createDurableSubscriber and unsubscribe (with
     * the session as first argument) and is asked first about a connection's getClientID and
     * close; where it returns null, that call goes to target.
     */
    private static Object wrap(final Object target, final InvocationHandler owner)
    {
        ArrayList interfaces = new ArrayList();
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            Class[] is = c.getInterfaces();
            for (int i = 0; i < is.length; i++)
                if (is[i].getName().startsWith("javax.jms.") && !interfaces.contains(is[i]))
                    interfaces.add(is[i]);
        }
        return Proxy.newProxyInstance(MQConnectionFactory.class.getClassLoader(),
            (Class[]) interfaces.toArray(new Class[interfaces.size()]), new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                {
                    String name = method.getName();
                    if (name.equals("createTopic") && args.length == 1)
                        args = new Object[] { topicName((String) args[0]) };
                    Object result = null;
                    if (target instanceof Session && (name.equals("createDurableSubscriber") || name.equals("unsubscribe"))) {
                        Object[] withSession = new Object[args.length + 1];
                        withSession[0] = target;
                        System.arraycopy(args, 0, withSession, 1, args.length);
                        return owner.invoke(proxy, method, withSession);
                    }
                    else if (!(target instanceof Session) && (name.equals("getClientID") || name.equals("close")))
                        result = owner.invoke(proxy, method, args);
                    if (result == null)
                        result = MQConnectionFactory.invoke(target, method, args);
                    return result instanceof Session ? wrap(result, owner) : result;
                }
            });
    }
}
