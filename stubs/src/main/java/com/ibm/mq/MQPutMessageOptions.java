// Replacement for the message-queue library's put options (no registry serves that library).
package com.ibm.mq;

/**
 * Has no fields, unlike the library's class, which holds options.
 */
public class MQPutMessageOptions
{
}
