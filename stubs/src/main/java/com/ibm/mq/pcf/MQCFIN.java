// Replacement for the message-queue library's PCF integer parameter (no registry serves that library).
package com.ibm.mq.pcf;

import com.ibm.mq.MQMessage;

import java.io.IOException;

public class MQCFIN extends PCFParameter
{
    public static final int MQCFT_INTEGER = 3;
    public int value;

    public MQCFIN(int parameter, int value)
    {
        this.type = MQCFT_INTEGER;
        this.parameter = parameter;
        this.value = value;
    }

    MQCFIN(MQMessage message, int type) throws IOException
    {
        this.type = type;
        parameter = message.readInt();
        value = message.readInt();
    }

    public Object getValue()
    {
        return new Integer(value);
    }
}
