// Replacement for the message-queue library's PCF header (no registry serves that library).
package com.ibm.mq.pcf;

import com.ibm.mq.MQMessage;

import java.io.IOException;

public class MQCFH
{
    public int command;
    public int msgSeqNumber = 1;
    public int control = 1;
    public int compCode;
    public int reason;
    public int parameterCount;

    public MQCFH(int command, int compCode, int reason, int parameterCount)
    {
        this.command = command;
        this.compCode = compCode;
        this.reason = reason;
        this.parameterCount = parameterCount;
    }

    /**
     * Reads a header from the message's read position.
     */
    public MQCFH(MQMessage message) throws IOException
    {
        command = message.readInt();
        msgSeqNumber = message.readInt();
        control = message.readInt();
        compCode = message.readInt();
        reason = message.readInt();
        parameterCount = message.readInt();
    }

    /**
     * Writes six ints. A real MQCFH puts type, length and version first.
     */
    void write(MQMessage message) throws IOException
    {
        message.writeInt(command);
        message.writeInt(msgSeqNumber);
        message.writeInt(control);
        message.writeInt(compCode);
        message.writeInt(reason);
        message.writeInt(parameterCount);
    }
}
