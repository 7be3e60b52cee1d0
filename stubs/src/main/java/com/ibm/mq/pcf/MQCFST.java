// Replacement for the message-queue library's PCF string parameter (no registry serves that library).
package com.ibm.mq.pcf;

import com.ibm.mq.MQMessage;

import java.io.IOException;

public class MQCFST extends PCFParameter
{
    public static final int MQCFT_STRING = 4;
    public String string;

    public MQCFST(int parameter, String string)
    {
        this.type = MQCFT_STRING;
        this.parameter = parameter;
        this.string = string;
    }

    MQCFST(MQMessage message, int type) throws IOException
    {
        this.type = type;
        parameter = message.readInt();
        string = message.readUTF();
    }

    public Object getValue()
    {
        return string;
    }

    void write(MQMessage message) throws IOException
    {
        message.writeInt(type);
        message.writeInt(parameter);
        message.writeUTF(string == null ? "" : string);
    }
}
