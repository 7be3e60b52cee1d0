// Replacement for the message-queue library's exception (no registry serves that library).
package com.ibm.mq;

public class MQException extends Exception
{
    public int reasonCode;

    /**
     * completionCode and source are not kept, while the library's exception also has a
     * completionCode field.
     */
    public MQException(int completionCode, int reasonCode, Object source)
    {
        super("completion code " + completionCode + ", reason " + reasonCode);
        this.reasonCode = reasonCode;
    }
}
