// Replacement for the message-queue library's message descriptor (no registry serves that library).
package com.ibm.mq;

public class MQMD
{
    public byte[] messageId = new byte[24];
    public byte[] correlationId = new byte[24];
    public int encoding = 273;
    public String format = "        ";
    public String replyToQueueName = "";
    public int report = 0;
    public int expiry = -1;
}
