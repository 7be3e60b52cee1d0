package com.syrerio.tes.helpers;

import javax.jms.JMSException;
import javax.jms.TopicSession;

/**
 * This is used by subscribers and publishers to share a JMS session.
 * <p>
 * Closing a SharedSession does not close the underlying session directly;
 * it tells the manager, which closes the session only once no other user
 * shares it.
 */

class SharedSession implements ISharedSession {

    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
        "$Revision: @(#)04 " +
        "1.1 tes/src/com/syrerio/tes/helpers/SharedSession.java, " +
        "mm_tes, tks_1.1.0 00/12/11 21:43:34 $";
    

    TopicSession session;
    SharedSessionManager manager;
    Object sessionHandle;

    boolean subscriberSession;
    boolean closed = false;

    SharedSession( TopicSession newSession,
                   SharedSessionManager newManager,
                   boolean newSubscriberSession,
                   Object newSessionHandle ) {
        session = newSession;
        manager = newManager;
        subscriberSession = newSubscriberSession;
        sessionHandle = newSessionHandle;
    }

    // delegates to manager to handle

    public synchronized void close() throws JMSException {
        // The closed flag makes close() idempotent, so an explicit close followed by finalize()
        // releases the manager's user count only once.
        if (!closed) {
            manager.sharedSessionClosed(subscriberSession,sessionHandle);
        }
        closed = true;
    }

    /**
     * Releases the user count if the owner never called close(), though only whenever the garbage
     * collector finalizes this object.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    public TopicSession getSession() {
        return session;
    }

    boolean isSubscriberSession() {
        return subscriberSession;
    }

}
