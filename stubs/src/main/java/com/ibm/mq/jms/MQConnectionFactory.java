// Replacement for the message-queue library's JMS connection factory (no registry serves that
// library); connections are made by ActiveMQ. Transport 1 (client) connects to
// tcp://host:port, transport 0 (bindings) to the local broker (see MQEnvironment.brokerUrl).
// Topic names keep the library's form ('/'-separated levels, a trailing '*' matching any rest):
// the sessions handed out translate them into ActiveMQ names. Client ids are made unique per
// connection, since ActiveMQ refuses a second connection with the same id. Object messages may
// carry any class (ActiveMQ's trusted-package check is switched off for these connections).
package com.ibm.mq.jms;

import com.ibm.mq.MQEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MQConnectionFactory
{
    private static int connectionCount = 0;

    private int transportType = 0;
    private String hostName = null;
    private int port = 1414;
    private String channel = null;
    private String clientId = null;

    public void setTransportType(int type) throws JMSException
    {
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

    public void setChannel(String channel) throws JMSException
    {
        this.channel = channel;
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
        ActiveMQConnectionFactory factory =
            new ActiveMQConnectionFactory(MQEnvironment.brokerUrl(transportType == 1 ? hostName : null, port));
        // object messages carry the callers' own classes, as with the library replaced
        factory.setTrustAllPackages(true);
        Connection connection = factory.createConnection();
        if (clientId != null) {
            synchronized (MQConnectionFactory.class) {
                connection.setClientID(clientId + " " + ProcessHandle.current().pid() + "." + (++connectionCount));
            }
        }
        return (Connection) wrap(connection);
    }

    private static Object wrap(final Object target)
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
                    if (method.getName().equals("createTopic") && args.length == 1)
                        args = new Object[] { topicName((String) args[0]) };
                    try {
                        Object result = method.invoke(target, args);
                        return result instanceof Session ? wrap(result) : result;
                    }
                    catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                }
            });
    }
}
