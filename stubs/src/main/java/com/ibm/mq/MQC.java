// Replacement for the message-queue library's constants interface (the library is not served by
// any registry); only the constants the tree uses. Queues and topics live on an ActiveMQ broker.
package com.ibm.mq;

public interface MQC
{
    int MQCC_FAILED = 2;
    int MQOO_INPUT_AS_Q_DEF = 1;
    int MQOO_INPUT_SHARED = 2;
    int MQOO_OUTPUT = 16;
    int MQOO_INQUIRE = 32;
    int MQGMO_WAIT = 1;
    int MQRC_NO_MSG_AVAILABLE = 2033;
    int MQRC_CONNECTION_BROKEN = 2009;
    int MQRC_HCONN_ERROR = 2018;
    int MQRC_Q_MGR_NOT_AVAILABLE = 2059;
    int MQRC_UNKNOWN_OBJECT_NAME = 2085;
    int MQRC_UNEXPECTED_ERROR = 2195;
    int MQRC_FUNCTION_NOT_SUPPORTED = 2298;
    String HOST_NAME_PROPERTY = "hostname";
    String PORT_PROPERTY = "port";
    String CHANNEL_PROPERTY = "channel";
    String TRANSPORT_PROPERTY = "transport";
}
