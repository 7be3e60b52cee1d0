// Replacement for the message-queue library's PCF agent (no registry serves that library). An
// ActiveMQ broker has no PCF command server, so send() carries out the commands the tree sends on
// the broker itself and answers with the reply a command server would give:
//  18 inquire queue names: the broker's queues and subscriber queues (see MQQueueManager);
//  11 create queue (local, model, remote, transmission and trigger queues): a queue of that name;
//   1 change queue manager: its dead-letter queue is made on the broker (ActiveMQ itself keeps
//     moving undeliverable messages to its own dead-letter queue, which a client cannot change);
//   5 create process: accepted; ActiveMQ has no trigger monitor that would start it.
// Other commands, the channel commands (23) among them, are answered with completion code 2 and
// reason 2298 (not supported): a client cannot link two ActiveMQ brokers.
package com.ibm.mq.pcf;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;

public class PCFAgent
{
    protected MQQueueManager qmanager;
    protected MQQueue adminQueue;
    protected MQQueue replyQueue;
    protected String replyQueueName = "PCF.REPLY.*";
    /** send() answers at once from the broker, so there is no reply to wait for. */
    public void setWaitInterval(int seconds)
    {
    }

    public MQMessage[] send(int command, PCFParameter[] parameters) throws MQException, IOException
    {
        String name = null;
        for (int i = 0; parameters != null && i < parameters.length; i++)
            if (parameters[i].getParameter() == 2016 || (command == 1 && parameters[i].getParameter() == 2006))
                name = (String) parameters[i].getValue();
        MQMessage reply = new MQMessage();
        if (command == 18) {
            String[] names = qmanager.queueNames(name == null ? "*" : name);
            new MQCFH(command, 0, 0, 1).write(reply);
            new MQCFSL(3011, names).write(reply);
        }
        else if ((command == 11 || command == 1) && name != null) {
            qmanager.createQueue(name);
            new MQCFH(command, 0, 0, 0).write(reply);
        }
        else if (command == 5) {
            new MQCFH(command, 0, 0, 0).write(reply);
        }
        else {
            new MQCFH(command, MQC.MQCC_FAILED, MQC.MQRC_FUNCTION_NOT_SUPPORTED, 0).write(reply);
        }
        return new MQMessage[] { reply };
    }
}
