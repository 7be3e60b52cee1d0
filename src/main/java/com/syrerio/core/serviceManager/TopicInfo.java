package com.syrerio.core.serviceManager;

import java.io.Serializable;

import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

/**
 * Holds the publisher, subscriber, scope name and behavior of a topic.
 */
public class TopicInfo implements Serializable {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems\n";
  private static final String sClassRevision = "$Revision: @(#)14 1.16 sm/src/com/syrerio/core/serviceManager/TopicInfo.java, mm_sm, mm_sm_dev 00/03/14 15:51:51 $";

  /**
   * The publisher associated with this topic.
   */
  private TopicPublisher publisher = null;

  /**
   * The topic subscriber associated with this topic.
   */
  private TopicSubscriber subscriber = null;

  /**
   * The Scope associated with this topic - scopes group events for easier notification.
   */
  private String scopeName = null;

  /**
   * -1 means the behavior bitfield has not been set yet.
   */
  private int behavior = -1;

  /**
   * Creates the topic info for the given scope, with no publisher or subscriber.
   */
  TopicInfo( String scopeName ) {
    // The private helper does the field assignments; publisher and subscriber start null until
    // their setters are called.
    this.topicInfo( scopeName, null, null );
  }

  /**
   * get Mechanism bitfield
   * @return int
   */
  public int getBehavior() {
    return behavior;
  }

  /**
   * get Publisher
   * @return TopicPublisher
   */
  public TopicPublisher getPublisher() {
    return publisher;
  }

  /**
   * get scope name.
   * @return String
   */
  public String getScopeName() {
    return scopeName;
  }

  /**
   * get Subscriber
   * @return TopicSubscriber
   */
  public TopicSubscriber getSubscriber() {
    return subscriber;
  }

  /**
   * Set Mechanism bitfield
   * @param <code>behavior</code>
   */
  public void setBehavior( int behavior ) {
    this.behavior = behavior;
  }

  /**
   * Set Publisher
   * @param <code>publisher</code>
   */
  public void setPublisher( TopicPublisher publisher ) {
    this.publisher = publisher;
  }

  /**
   * Set Subscriber
   * @param <code>subscriber</code>
   */
  public void setSubscriber( TopicSubscriber subscriber ) {
    this.subscriber = subscriber;
  }

  /**
   * Set default values.
   */
  private void topicInfo( String scopeName, TopicSubscriber subscriber, TopicPublisher publisher ) {
    this.scopeName = scopeName;
    this.subscriber = subscriber;
    this.publisher = publisher;
  }

} //end TopicInfo
