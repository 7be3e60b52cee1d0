package com.syrerio.tes.server.mqseries;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.pcf.PCFAgent;
import com.ibm.mq.pcf.PCFParameter;

import java.io.IOException;

class TESPCFAgent extends PCFAgent
{
	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of IBM\n" +
	"\n5698-TKS\n" +
	"\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision =
			"$Revision: @(#)27 1.1 tes/src/com/syrerio/tes/server/mqseries/TESPCFAgent.java, mm_tes, tks_1.1.0 00/12/11 21:47:38 $";

	TESPCFAgent(MQQueueManager qMgr) throws MQException 
	{
		super.qmanager=qMgr;
		try
		{
			// Opening the model queue creates a temporary dynamic reply queue; if that fails, a
			// queue with that name is assumed to exist already and is opened directly.
			super.replyQueue=super.qmanager.accessQueue ( "SYSTEM.DEFAULT.MODEL.QUEUE", 
			                        MQC.MQOO_INPUT_SHARED, 
			                        "", // No alternate queue manager 
			                        super.replyQueueName, 
			                        null );
		}
		catch (MQException e)
		{
			super.replyQueue=super.qmanager.accessQueue ( 
			                        super.replyQueueName, 
			                        MQC.MQOO_INPUT_SHARED);
		}
	}    
 	 /**
 	  * Errors on close are ignored so shutdown always finishes.
 	  */
 	 public void close()
	 {
	  	try
		{
	  		  super.replyQueue.close();
		}catch(MQException e){}
	 }
    /**
    * Sends a single PCF message to the queue manager's command queue.
    * 
    * @param command The PCF command type to be sent.
    * @param parameters An array of the required parameters for the 
    *                   command.
    */
    synchronized public MQMessage [ ] send (
                                      int command, 
                                      PCFParameter [ ] parameters) throws 
                                      MQException, IOException 
    {
    	// The command queue is opened and closed on every call; if super.send throws, it stays
    	// open until the next call replaces the reference.
    	super.adminQueue=super.qmanager.accessQueue ( "SYSTEM.ADMIN.COMMAND.QUEUE", 
                MQC.MQOO_OUTPUT, 
                "", // No alternate queue manager 
                "", // No alternate queue name 
                null );
  
       MQMessage[] retval= super.send(command, parameters);
		super.adminQueue.close();
       return retval;
    }    

 synchronized public void send(PubSubMsg message) throws MQException 
    {
    	super.adminQueue=super.qmanager.accessQueue ( "SYSTEM.BROKER.CONTROL.QUEUE", 
                MQC.MQOO_OUTPUT, 
                "", // No alternate queue manager 
                "", // No alternate queue name 
                null );
    	 MQQueue myReplyQueue=super.qmanager.accessQueue(QMConfig.REPLY_QUEUE, MQC.MQOO_INPUT_SHARED  );
      MQPutMessageOptions pmo = new MQPutMessageOptions(); 
      MQGetMessageOptions gmo = new MQGetMessageOptions(); 
     message.replyToQueueName = QMConfig.REPLY_QUEUE;
      // Asks for report options on the broker message; the expiry is counted in tenths of a
      // second, so 100 is 10 seconds.
      message.report = 3;
      message.expiry = 100;
		 
    // Put the message on the queue 
    super.adminQueue.put(message,pmo); 
      gmo.options = MQC.MQGMO_WAIT; 
    // Wait a maximum of 10 seconds for the reply. 
    gmo.waitInterval = 10000; 
    MQMessage rmessage = new MQMessage(); 
    // Matches the reply to this request through its correlation id; if no reply comes within 10
    // seconds the get throws and neither queue is closed.
    rmessage.correlationId = message.messageId; 
     myReplyQueue.get(rmessage, gmo);
 myReplyQueue.close();
     
    super.adminQueue.close();
    }

}
