// Replacement for the message-queue library's client settings (no registry serves that library).
// A queue manager made without properties connects to tcp://hostname:port on the ActiveMQ broker;
// with no hostname it binds to this machine's broker: tcp://127.0.0.1:port unless the system
// property "tes.mq.localUrl" names another broker URL.
package com.ibm.mq;

public class MQEnvironment
{
    public static String hostname = null;
    public static String channel = null;
    public static int port = 1414;

    /**
     * The ActiveMQ broker URL for a host and port; a null or empty host means this machine's broker.
     * A connection's reader thread is a daemon: a queue manager or JMS connection left open (tes.sh
     * monitor) does not keep the program running once its own threads have ended.
     */
    public static String brokerUrl(String host, int port)
    {
        String url = host == null || host.length() == 0
            ? System.getProperty("tes.mq.localUrl", "tcp://127.0.0.1:" + port) : "tcp://" + host + ":" + port;
        return url.startsWith("tcp:") && url.indexOf('?') < 0 ? url + "?daemon=true" : url;
    }
}
