// Replacement for the message-queue library's PCF string-list parameter (no registry serves that library).
package com.ibm.mq.pcf;

import com.ibm.mq.MQMessage;

import java.io.IOException;

public class MQCFSL extends PCFParameter
{
    public static final int MQCFT_STRING_LIST = 6;
    public String[] strings;

    public MQCFSL(int parameter, String[] strings)
    {
        this.type = MQCFT_STRING_LIST;
        this.parameter = parameter;
        this.strings = strings;
    }

    /**
     * Reads a string list from the message's read position.
     */
    public MQCFSL(MQMessage message) throws IOException
    {
        this(message, message.readInt());
    }

    MQCFSL(MQMessage message, int type) throws IOException
    {
        this.type = type;
        parameter = message.readInt();
        // Strings are readUTF text, not the blank-padded fixed-length strings of real PCF.
        strings = new String[message.readInt()];
        for (int i = 0; i < strings.length; i++)
            strings[i] = message.readUTF();
    }

    public Object getValue()
    {
        return strings;
    }

    void write(MQMessage message) throws IOException
    {
        message.writeInt(type);
        message.writeInt(parameter);
        message.writeInt(strings.length);
        for (int i = 0; i < strings.length; i++)
            message.writeUTF(strings[i]);
    }
}
