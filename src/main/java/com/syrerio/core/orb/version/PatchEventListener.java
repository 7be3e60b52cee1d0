package com.syrerio.core.orb.version;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.orb.Orb;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.PublisherInvalidException;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Properties;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;

/**
 * This is the class that handles notification that a patch update has occurred.
 */
class PatchEventListener implements MessageListener {
  /** Factory Helper */
  private final FactoryHelper factoryHelper;
  /** The version object we are servicing */
  private final VersionObj versionObj;
  /** The oid of this Orb */
  private final String oid;
  /** message logger instance */
  private final ILogger msgLogger;
  /** trace logger for this class */
  private final ILogger trcLogger =
    LogManagerFactory.getTraceLogger(IVersionObj.TRACE_LOGGER);
	/** The number of retry attempts when we try to deal with a failed send */
	private static final int RETRY_LIMIT = 2;
  /** Copyright notice */
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
  private static final String sClassRevision="$Revision: @(#)07 1.1 orb/src/com/syrerio/core/orb/version/PatchEventListener.java, mm_orb, tks_1.1.0 00/12/11 18:17:47 $";
  
  /**
   * Constructor
   * @param versionObj handle to the Orb versioning object
   */
  PatchEventListener(VersionObj versionObj) {
    //get the messageLogger
    msgLogger=LogManagerFactory.getMessageLogger("orb.msgLogger");
    ((ILoggerCfg)msgLogger).setMessageFile("com.syrerio.core.orb.tms.FNG_orb_msg");
    //trace the entry
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L,this,"PatchEventListener",versionObj);
    }
    // The fields are set before getSubscriber attaches this listener, because onMessage can run as
    // soon as the subscription exists and it reads versionObj, factoryHelper and oid.
    this.versionObj=versionObj;
    factoryHelper=new FactoryHelper(IVersionObj.TRACE_LOGGER);
    PatchTopic topic=new PatchTopic();
    String classStr = topic.getClass().getName();
    oid=Orb.getOid().toString();
    // The listener receives on PATCH_NOTIFY_TOPIC and publishes its replies on
    // PATCH_RESPONSE_TOPIC.
    factoryHelper.setSubscriberInfo(classStr,PatchTopic.PATCH_NOTIFY_TOPIC,null,this);
    // Publisher info is registered before subscribing, so the first validation request can already
    // be answered.
    factoryHelper.setPublisherInfo(classStr,PatchTopic.PATCH_RESPONSE_TOPIC);
    factoryHelper.getSubscriber(RETRY_LIMIT);
    if (trcLogger.isLogging()) {
      trcLogger.exit(0L,this,"PatchEventListener",this);
    }
  }
  /**
   * This method should be called when the version object is being un-bound.
   */
  void close() {
  	// Drops both the subscription and the publisher. No further notifications reach this listener
  	// after close.
  	factoryHelper.resetEverything();
  }
  /**
   * This method should be used by the JMS to communicate updates.
   */
  public void onMessage(Message m) {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L,this,"onMessage",m);
    }
    // Only ObjectMessages carry a patch. Any other message type is skipped without a reply.
    if (m instanceof ObjectMessage) {
      ObjectMessage patchMessage=(ObjectMessage)m;
      try {
        int messageType=patchMessage.getIntProperty(PatchTopic.MESSAGE_TYPE_PROPERTY);
        Properties patch=(Properties)patchMessage.getObject();
        String product=patchMessage.getStringProperty(PatchTopic.PRODUCT_PROPERTY);
        // Only VALIDATE_PATCH is acted on. Other message types, including the replies this
        // listener publishes itself, fall through.
        switch (messageType) {
          case PatchTopic.VALIDATE_PATCH : {
            validatePatch(product,patch);
            break;
          }
        } // switch
      } catch (Exception fce) {
      }
    }
    if (trcLogger.isLogging()) {
      trcLogger.exit(0L,this,"onMessage",m);
    }
  }
  /**
   * This method is used by the Orb to notify the installers that the patch has completed.
   * @param product the product code of the completed patch
   * @param version the version installed
   */
  void sendPatchComplete(String product,String version) {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L,this,"sendPatchComplete",product,version);
    }
    try {
      Factory factory=factoryHelper.getFactory(RETRY_LIMIT);
  		// The complete notice has no body. Product, version and oid travel only as message
  		// properties.
  		ObjectMessage newMessage = ((BaseFactory)factory).createMessage(null);
  		newMessage.setIntProperty(PatchTopic.MESSAGE_TYPE_PROPERTY,PatchTopic.PATCH_COMPLETE);
  		newMessage.setStringProperty(PatchTopic.PRODUCT_PROPERTY,product);
  		newMessage.setStringProperty(PatchTopic.VERSION_PROPERTY,version);
  		newMessage.setStringProperty(PatchTopic.OID_PROPERTY,oid);
  		sendResponse(newMessage);
    } catch (Exception fce) {
    }
    if (trcLogger.isLogging()) {
      trcLogger.exit(0L,this,"sendPatchComplete");
    }
  }
  /**
   * Private method that handles the actual sending of the response.  If the publisher
   * has gone invalid it is reset and the send is retried a limited number of times.
   */
  private synchronized boolean sendResponse(ObjectMessage response) throws Exception {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L,this,"sendResponse",response);
    }
	  // This makes at most 3 attempts. Only a PublisherInvalidException triggers a publisher reset
	  // and a 1-second pause, so a full failure costs about 3 seconds. Any other exception
	  // propagates to the caller. The method is synchronized, so concurrent replies are published
	  // one at a time.
	  boolean sent=false;
	  for (int i=0;((i<3)&&(!sent));i++) {
  	  try {
    	  TopicPublisher publisher=factoryHelper.getPublisher(RETRY_LIMIT);
  			publisher.publish(response);
    		sent=true;
  	  } catch (PublisherInvalidException pie) {
  			factoryHelper.resetPublisher();
        //first see if we can sleep for a sec
  			try {
  				Thread.sleep(1000);
  			} catch (java.lang.InterruptedException ex) {}
    	} // try
	  } // for
    if (trcLogger.isLogging()) {
      trcLogger.exit(0L,this,"sendResponse",Boolean.valueOf(sent));
    }
	  // The result is false when every attempt hit an invalid publisher.
	  return sent;
  }
  /**
   * This method validates a patch description and sends the validation result
   * @param product the product being patched
   * @param patch the patch
   * @throws Exception
   */
  private void validatePatch(String product, Properties patch) throws Exception {
    if (trcLogger.isLogging()) {
      trcLogger.entry(0L,this,"validatePatch",product,patch);
    }
    // Validation runs before a factory is obtained, so the check's result does not depend on the
    // messaging layer being reachable.
    boolean good=versionObj.validatePatch(product,patch);
	  Factory factory=factoryHelper.getFactory(RETRY_LIMIT);
		// The reply is built around the received patch, so the installer gets its own patch back
		// together with isValid and this Orb's oid.
		ObjectMessage response = ((BaseFactory)factory).createMessage(patch);
		response.setIntProperty(PatchTopic.MESSAGE_TYPE_PROPERTY,PatchTopic.VALIDITY_RESPONSE);
		response.setBooleanProperty(PatchTopic.PATCH_VALID_PROPERTY,good);
		response.setStringProperty(PatchTopic.OID_PROPERTY,oid);
    sendResponse(response);
    if (trcLogger.isLogging()) {
      trcLogger.exit(0L,this,"validatePatch",patch);
    }
  }
}
