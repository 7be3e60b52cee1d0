// Replacement for the message-queue library's PCF parameter (no registry serves that library).
// Parameters are written into an MQMessage as ints and fixed-length strings, type first.
package com.ibm.mq.pcf;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.io.IOException;

public abstract class PCFParameter
{
    public int type;
    public int parameter;

    public int getParameter()
    {
        return parameter;
    }

    public abstract Object getValue();

    public static PCFParameter nextParameter(MQMessage message) throws MQException, IOException
    {
        int type = message.readInt();
        switch (type) {
            case MQCFIN.MQCFT_INTEGER: return new MQCFIN(message, type);
            case MQCFST.MQCFT_STRING: return new MQCFST(message, type);
            case MQCFSL.MQCFT_STRING_LIST: return new MQCFSL(message, type);
            default: throw new MQException(MQC.MQCC_FAILED, 3013, message);
        }
    }

    public String toString()
    {
        return getClass().getName() + "(" + parameter + ": " + getValue() + ")";
    }
}
