// Part of the replacement for the message-queue library (no registry serves it): the
// publish/subscribe broker's side of a command put on the broker control queue. ActiveMQ keeps
// its own subscriptions, so of the registration commands (RFH name/value text "MQPSCommand
// RegSub|DeregSub MQPSTopic <topic> MQPSQName <queue>") only those on the broker's metatopic
// "MQ/S/<queue manager>*/Subscribers/Identities/*" are carried out: registering for it puts one
// message for each subscribed topic on the queue (a PCF header, the topic
// "MQ/S/<queue manager>/Subscribers/Identities/<topic>" and the subscriber queues of that topic,
// read from the broker's advisories); other registrations are refused with reason 2298. The
// reply is an RFH message holding MQPSCompCode and MQPSReason.
package com.ibm.mq.pcf;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class PubSubBroker
{
    private static final String IDENTITIES = "/Subscribers/Identities/";

    private MQQueueManager qmgr;

    public PubSubBroker(MQQueueManager qmgr)
    {
        this.qmgr = qmgr;
    }

    /**
     * Carries out the command in message and returns the reply.
     */
    public MQMessage carryOut(MQMessage message) throws MQException
    {
        int reason = MQC.MQRC_FUNCTION_NOT_SUPPORTED;
        try {
            message.skipBytes(8);
            int length = message.readInt();
            message.skipBytes(20);
            Map tags = new TreeMap();
            StringTokenizer t = new StringTokenizer(message.readString(length - 32), " \0");
            while (t.countTokens() >= 2)
                tags.put(t.nextToken(), t.nextToken());
            String command = (String) tags.get("MQPSCommand");
            String topic = (String) tags.get("MQPSTopic");
            if (topic != null && topic.startsWith("MQ/S/") && topic.endsWith(IDENTITIES + "*")
                && ("RegSub".equals(command) || "DeregSub".equals(command))) {
                if (command.equals("RegSub"))
                    publishIdentities(topic.substring(5, topic.length() - IDENTITIES.length() - 1), (String) tags.get("MQPSQName"));
                reason = 0;
            }
            MQMessage reply = new MQMessage();
            String nv = " MQPSCompCode " + (reason == 0 ? 0 : MQC.MQCC_FAILED) + " MQPSReason " + reason + "               ";
            nv = nv.substring(0, nv.length() / 16 * 16);
            reply.writeString("RFH ");
            reply.writeInt(1);
            reply.writeInt(32 + nv.length());
            reply.writeInt(546);
            reply.writeInt(437);
            reply.writeString("        ");
            reply.writeInt(0);
            reply.writeString(nv);
            return reply;
        }
        catch (IOException e) {
            MQException mqe = new MQException(MQC.MQCC_FAILED, 2142, this);
            mqe.initCause(e);
            throw mqe;
        }
    }

    /**
     * Puts the subscriber identities of this queue manager on the queue, when qmgrPattern ("name"
     * or "prefix*") matches its name.
     */
    private void publishIdentities(String qmgrPattern, String queueName) throws MQException, IOException
    {
        boolean generic = qmgrPattern.endsWith("*");
        String prefix = generic ? qmgrPattern.substring(0, qmgrPattern.length() - 1) : qmgrPattern;
        if (generic ? !qmgr.name.startsWith(prefix) : !qmgr.name.equals(prefix))
            return;
        Map topics = new TreeMap();
        Map queues = qmgr.subscriberQueues();
        for (Iterator i = queues.keySet().iterator(); i.hasNext();) {
            String queue = (String) i.next();
            String topic = (String) queues.get(queue);
            if (!topics.containsKey(topic))
                topics.put(topic, new Vector());
            ((Vector) topics.get(topic)).addElement(queue);
        }
        MQQueue target = qmgr.accessQueue(queueName, MQC.MQOO_OUTPUT);
        for (Iterator i = topics.keySet().iterator(); i.hasNext();) {
            String topic = (String) i.next();
            Vector subscriberQueues = (Vector) topics.get(topic);
            MQMessage m = new MQMessage();
            new MQCFH(63, 0, 0, 1 + subscriberQueues.size()).write(m);
            new MQCFST(3031, "MQ/S/" + qmgr.name + IDENTITIES + topic).write(m);
            for (int j = 0; j < subscriberQueues.size(); j++)
                new MQCFST(3043, (String) subscriberQueues.elementAt(j)).write(m);
            target.put(m, new MQPutMessageOptions());
        }
        target.close();
    }
}
