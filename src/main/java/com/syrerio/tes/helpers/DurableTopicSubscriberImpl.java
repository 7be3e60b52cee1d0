/*
 * Wraps a real JMS TopicSubscriber as a durable TES subscriber. The constructor forwards
 * everything to TopicSubscriberImpl, adding a fixed true flag, and getReconnectionString delegates
 * to the subscriber's factory. Both methods trace their entry and exit, but only while the trace
 * logger is logging.
 */
package com.syrerio.tes.helpers;

import com.ibm.logging.ILogger;
import com.syrerio.tes.DurableTopicSubscriber;
import com.syrerio.tes.Factory;
import com.syrerio.tes.TESTopic;

import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class DurableTopicSubscriberImpl extends TopicSubscriberImpl
        implements DurableTopicSubscriber
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
    private static final String sClassRevision = "$Revision: @(#)01 1.1 tes/src/com/syrerio/tes/helpers/DurableTopicSubscriberImpl.java, mm_tes, tks_1.1.0 00/12/11 21:43:03 $";

    public DurableTopicSubscriberImpl(TESTopic initialClassOfInterest,
                                      String newFilter,
                                      TopicSubscriber newRealSubscriber,
                                      TopicSession newSession,
                                      Factory newFactory,
                                      ILogger newMsgLogger,
                                      ILogger newTrcLogger)
    {
        // super must run first, so entry tracing starts only after the superclass constructor has
        // finished. The literal true is the one argument this class supplies itself.
        super(initialClassOfInterest,
              newFilter,
              true,
              newRealSubscriber,
              newSession,
              newFactory,
              newMsgLogger,
              newTrcLogger);

        // The parameter array is built only when tracing is on, so no array is allocated
        // otherwise.
        if (trcLogger.isLogging())
        {
            Object[] parmArray = {
                    initialClassOfInterest,
                    newFilter,
                    newRealSubscriber,
                    newSession,
                    newFactory,
                    newMsgLogger,
                    newTrcLogger
            };

            trcLogger.entry(0L, this, "DurableTopicSubscriberImpl", parmArray);
        }

        // The exit is logged straight after the entry, because the constructor does no work beyond
        // the super call.
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "DurableTopicSubscriberImpl");
    }

    /**
     * Returns the reconnection string of the factory this subscriber was built with, using the
     * factory field inherited from TopicSubscriberImpl.
     */
    public String getReconnectionString()
    {
        if (trcLogger.isLogging()) // minor performance improvement
            trcLogger.entry(0L, this, "getReconnectionString");

        String result = null;
        // The null initialiser is overwritten at once. Whatever the factory returns, null
        // included, is passed back unchanged.
        result = factory.getReconnectionString();

        // The exit trace records the returned value, so the reconnection string appears in the
        // trace output.
        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "getReconnectionString", result);

        return result;
    }
}
