/*
 * Hands out JMS topic sessions that are shared among publishers and, separately, among
 * subscribers, all over one connection. getPublisherSession and getSubscriberSession each lock
 * their own vector of SessionTracker entries and call getSession. That call reuses the first open
 * tracker that is under the per-session limit, or creates a new session. Each result is wrapped in
 * a SharedSession that points back to this manager, with the tracker as its handle. When a
 * SharedSession closes, sharedSessionClosed locks the matching vector and removeASession drops one
 * user, closing and forgetting the session once its last user leaves, unless it is permanent. The
 * limits are static and are set by readConfiguration.
 */
package com.syrerio.tes.helpers;

import com.ibm.logging.ILogger;
import com.syrerio.tes.Tes;
import com.syrerio.util.configuration.impl.ShadowedPreferences;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

public class SharedSessionManager {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
        "$Revision: @(#)05 " +
        "1.1 tes/src/com/syrerio/tes/helpers/SharedSessionManager.java, " +
        "mm_tes, tks_1.1.0 00/12/11 21:43:45 $";

    /**
     * Starts null, and every instance method first calls trcLogger.isLogging(), so setLogger must
     * run before any of them or they throw NullPointerException.
     */
    ILogger trcLogger = null;

    /**
     * getSession casts this to TopicConnection to create sessions, so it must be one even though
     * the constructor accepts any Connection.
     */
    Connection connection;

    /**
     * Each vector holds the trackers of one kind of session and is also the lock that guards those
     * trackers' user counts.
     */
    Vector publishSessions;
    Vector subscribeSessions;

    // defaults, overridden by readConfiguration() if preferences exist
    protected static boolean subscribersSharingSessions=true;
    /**
     * Static, so readConfiguration changes these limits for every manager; each limit is read only
     * when a session is requested.
     */
    protected static int maxSubscribersPerServer=150;
    protected static int maxPublishersPerSession=5;
    protected static int maxSubscribersPerSession=10;

    public SharedSessionManager( Connection newConnection ) {
        publishSessions=new Vector();
        subscribeSessions=new Vector();
        connection=newConnection;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * This method returns the configured maximum number of subscribers
     * for any given server.
     */
    public static int getMaxSubscribersPerServer() {
        return  maxSubscribersPerServer;
    }

    /**
     * Returns a publisher session, shared by at most
     * maxPublishersPerSession publishers.
     */
    public ISharedSession getPublisherSession(boolean permanent)
        throws JMSException {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "getPublisherSession");

        SharedSession result=null;
        SessionTracker tracker=null;

        // Only the lookup or creation runs under the lock, so two callers cannot both take the
        // last free slot of one tracker.
        synchronized( publishSessions ) {
            try {
                tracker=getSession( publishSessions, maxPublishersPerSession );
            } catch ( JMSException e ) {
                if (trcLogger.isLogging())
                    trcLogger.exception(512L, this, "getPublisherSession", e);
                throw e;
            }
        }
        // This runs outside the lock. setPermanent only ever turns permanent on, so one permanent
        // request keeps the tracker permanent for all of its later users.
        tracker.setPermanent(permanent);
        // a permanent session stays open even after all its users have closed
        result = new SharedSession(tracker.getSession(),this,false,tracker);

        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "getPublisherSession", result);
        return result;
    }

    /**
     * Callers must hold the lock on sessions, because the count check and the increment below are
     * not atomic. The first open tracker whose user count is below userLimit is returned with the
     * caller counted as a new user. For example, with userLimit 5 a tracker at 5 users is skipped
     * and one at 3 becomes 4. If none qualifies, a new non-transacted, auto-acknowledge topic
     * session is made, and its tracker starts at 1 user.
     */
    SessionTracker getSession(Vector sessions, int userLimit )
        throws JMSException {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "getSession", sessions, new Integer(userLimit));

        SessionTracker result=null;

        // do lookup
        Enumeration candidates=sessions.elements();
        while ( candidates.hasMoreElements()
                && result==null ) {
            SessionTracker candidate=(SessionTracker)
                candidates.nextElement();
            if (candidate.getUserCount()<userLimit
                && candidate.isOpen()) {
                candidate.incrementUserCount();
                result=candidate;
            }
        }

        // add on new, if needed
        TopicSession session=null;
        if (result==null) {
            try {
                session=((TopicConnection)connection).createTopicSession(
                          false, Session.AUTO_ACKNOWLEDGE);
            } catch ( JMSException e ) {
                if (trcLogger.isLogging())
                    trcLogger.exception(512L, this, "getSession", e);
                throw e;
            }
            result=new SessionTracker(session);
            // Appended so that later calls can reuse it; nothing is added when createTopicSession
            // throws.
            sessions.addElement(result);
        }

        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "getSession", result);
        return result;
    }

    public ISharedSession getSubscriberSession()
        throws JMSException {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "getSubscriberSession");

        SharedSession result=null;
        SessionTracker tracker=null;

        synchronized( subscribeSessions ) {
            try {
                tracker=getSession( subscribeSessions, maxSubscribersPerSession );
            } catch ( JMSException e ) {
                if (trcLogger.isLogging())
                    trcLogger.exception(512L, this, "getSubscriberSession", e);
                throw e;
            }
        }
        // The true flag routes the later close to subscribeSessions; this method never marks
        // subscriber trackers permanent.
        result = new SharedSession(tracker.getSession(),this,true,tracker);

        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "getSubscriberSession", result);
        return result;
    }

    /**
     * This method returns if subscribers are permitted to share sessions
     * or not, based on static values set by readConfiguration().
     */
    public static boolean isSubscribersSharingSessions() {
        return  subscribersSharingSessions;
    }

     /**
     * Read the TES preferences, if they exist, and set static
     * values based on them.
     *
     * @param traceLogger The logger to report warning or errors to.
     */
    public static void readConfiguration( ILogger traceLogger ) {
        if (traceLogger.isLogging())
            traceLogger.entry(0L, "SharedSessionManager", "readConfiguration", traceLogger);

        String sharingValue=null;
        String subscribersPerServerValue=null;
        String subscribersPerSessionValue=null;
        String publishersPerSessionValue=null;

        ShadowedPreferences tes = Tes.getPreferenceNode();
        // With no preference node nothing is read, and the defaults or earlier values remain.
        if (tes!=null) {
            sharingValue=tes.get("subscribersSharingSessions", null);
            subscribersPerServerValue=tes.get("subscribersPerServer", null);
            subscribersPerSessionValue=tes.get("subscribersPerSession", null);
            publishersPerSessionValue=tes.get("publishersPerSession", null);

            // parse
            if (sharingValue!=null) {
                subscribersSharingSessions=Boolean.valueOf(sharingValue).booleanValue();
                // note will default to false if invalid value
            }
            // A value that does not parse is logged, and the limit already in force, whether
            // default or configured earlier, stays unchanged.
            if (subscribersPerServerValue!=null) {
                try {
                    maxSubscribersPerServer=Integer.parseInt(subscribersPerServerValue);
                } catch (NumberFormatException e) {
                    if (traceLogger.isLogging())
                        traceLogger.exception(512L, "SharedSessionManager",
                        "readConfiguration", e);
                }
            }
            if (subscribersPerSessionValue!=null) {
                try {
                    maxSubscribersPerSession=
                        Integer.parseInt(subscribersPerSessionValue);
                } catch (NumberFormatException e) {
                    if (traceLogger.isLogging())
                        traceLogger.exception(512L, "SharedSessionManager",
                        "readConfiguration", e);
                }
            }
            if (publishersPerSessionValue!=null) {
                try {
                    maxPublishersPerSession=
                        Integer.parseInt(publishersPerSessionValue);
                } catch (NumberFormatException e) {
                    if (traceLogger.isLogging())
                        traceLogger.exception(512L, "SharedSessionManager",
                        "readConfiguration", e);
                }
            }

            if (traceLogger.isLogging())
                traceLogger.exit(0L, "SharedSessionManager", "readConfiguration");
        }
    }

   /**
     * Drops one user from the tracked session, and removes the tracker
     * from its vector once the session has been closed.
     * <p>
     * Not synchronized; callers hold the lock on the vector.
     */
    void removeASession(SessionTracker tracker, Vector sessions) {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "removeASession", tracker, sessions);

        try {
            // decrementUserCount marks the tracker closed before it closes the session, so even
            // when that close throws, the tracker is still removed below.
            tracker.decrementUserCount();
        } catch (JMSException e) {
            if (trcLogger.isLogging())
                trcLogger.exception(512L, this, "removeASession", e);
        }
        // A permanent tracker stays open and listed even at zero users, so getSession can hand it
        // out again.
        if (!tracker.isOpen()) {
            sessions.removeElement(tracker);
        }

        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "removeASession");
    }

    public void setLogger( ILogger newTrcLogger ) {
        trcLogger=newTrcLogger;
    }

    public void sharedSessionClosed(boolean subscriberSession,Object trackerHandle) {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, this, "sharedSessionClosed",
                new Boolean(subscriberSession), trackerHandle);

        // The flag chooses both the lock and the vector, so it must match the getter that produced
        // the handle.
        if (subscriberSession) {
            synchronized (subscribeSessions) {
                removeASession((SessionTracker)trackerHandle,subscribeSessions);
            }
        } else {
            synchronized (publishSessions) {
                removeASession((SessionTracker)trackerHandle,publishSessions);
            }
        }

        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "removeASession");
    }

    /**
     * Closes every tracked publisher and subscriber session.
     */
    public void shutdown() {
        if (trcLogger.isLogging())
            trcLogger.entry(0L, "SharedSessionManager", "shutdown");

        // close all
        Enumeration sessions=publishSessions.elements();
        // The outer loop runs twice, first over publisher trackers and then over subscriber
        // trackers, and breaks after the second pass.
        boolean firstPass=true;
        while (true) {
            while (sessions.hasMoreElements()) {
                SessionTracker session=(SessionTracker)sessions.nextElement();
                // A failed close is logged and the loop continues, so one bad session does not
                // stop the others from closing.
                try {
                    ((Session)session.getSession()).close();
                } catch (JMSException e) {
                    if (trcLogger.isLogging())
                        trcLogger.exception(512L, this, "shutdown", e);
                }
            }
            if (firstPass) {
                sessions=subscribeSessions.elements();
                firstPass=false;
            } else {
                break;
            }
        }

        if (trcLogger.isLogging())
            trcLogger.exit(0L, "SharedSessionManager", "shutdown");
    }

    /**
     * Tracks a session and the number of its users.
     */
    class SessionTracker {
        TopicSession session;
        /**
         * Set false only by decrementUserCount; getSession skips trackers that are not open.
         */
        boolean open=true;
        boolean permanent=false;
        /**
         * Starts at 1 because a tracker is created for the caller that asked for a session, so
         * that caller is already counted.
         */
        int userCount=1;

       SessionTracker(TopicSession newSession) {
           session=newSession;
       }

       // assume already sync'd
       void decrementUserCount() throws JMSException {
           userCount--;
           // Example: a non-permanent tracker with one user goes from 1 to 0 and its session
           // closes. A permanent tracker never closes here, and its count can fall to 0 and rise
           // again.
           if (!permanent && userCount<=0) {
               open=false;
               ((Session)session).close();
           }
       }

       // normally not sync'd
       TopicSession getSession() {
           return session;
       }

       // normally not sync'd
       int getUserCount() {
           return userCount;
       }

       // assume already sync'd
       void incrementUserCount() {
           userCount++;
       }

       // normally not sync'd
       boolean isOpen() {
           return open;
       }

       void setPermanent(boolean setting) {
           // One-way: once permanent is true, later calls with false leave it true.
           if(!permanent) {
               permanent=setting;
           }
       }
   }
}
