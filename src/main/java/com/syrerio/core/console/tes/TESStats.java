/*
 * Holds five TES totals (factories, publishers, subscribers, messages sent and received) set
 * through the constructor or setters and read back through getters.
 */
package com.syrerio.core.console.tes;

class TESStats {

    /**
     *  Copyright notice.
     */
    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    /**
     *  Identifies the version of the module.
     */
    private final static String sClassRevision = "$Revision: @(#)59 1.1 mac/src/com/syrerio/core/console/tes/TESStats.java, mm_mac, tks_1.1.0 00/12/11 16:43:56 $";
    private int total_factories = 0;
    private int total_publishers = 0;
    private int total_subscribers = 0;
    /**
     * Message totals are long while the setters take int, so a count above Integer.MAX_VALUE can
     * be set only through the constructor.
     */
    private long total_msgs_sent = 0;
    private long total_msgs_received = 0;
    /**
     * Leaves every total at zero.
     */
    public TESStats() {
    }

    public TESStats(int factories, int publishers, int subscribers,
                    long msgs_sent, long msgs_received) {

        total_factories = factories;
        total_publishers = publishers;
        total_subscribers = subscribers;
        total_msgs_sent = msgs_sent;
        total_msgs_received = msgs_received;
    }


    public long getMsgsReceived() {
        return total_msgs_received;
    }

    public long getMsgsSent() {
        return total_msgs_sent;
    }

    public int getTotalFactories() {
        return total_factories;
    }

    public int getTotalPublishers() {
        return total_publishers;
    }

    public int getTotalSubscribers() {
        return total_subscribers;
    }

    /**
     * The int argument is widened to long when stored.
     */
    public void setMsgsReceived(int msgs) {
        total_msgs_received = msgs;
    }

    public void setMsgsSent(int msgs) {
        total_msgs_sent = msgs;
    }

    public void setTotalFactories(int fact) {
        total_factories = fact;
    }

    public void setTotalPublishers(int pub) {
        total_publishers = pub;
    }

    public void setTotalSubscribers(int sub) {
        total_subscribers = sub;
    }

}
