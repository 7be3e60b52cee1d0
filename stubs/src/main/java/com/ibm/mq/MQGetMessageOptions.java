// Replacement for the message-queue library's get options (no registry serves that library).
package com.ibm.mq;

public class MQGetMessageOptions
{
    public int options = 0;
    /** Milliseconds to wait when options hold MQC.MQGMO_WAIT. */
    public int waitInterval = 0;
}
