/*
 * Receives JMS messages about IP configuration changes, reads the integer messageType property and
 * routes each message to one of two abstract callbacks that subclasses implement. Types 1 and 2
 * always call onNATUpdate; types 3 to 5 call onAddressUpdate, and type 6 calls onNATUpdate, only
 * when one of the comma-separated valueKeys is in the accept set given at construction. Other
 * types are ignored. Any Exception raised while reading properties or running a callback is logged
 * to trace, so none escapes onMessage.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.util.Set;
import java.util.StringTokenizer;

import javax.jms.Message;
import javax.jms.MessageListener;

public abstract class IPConfigMessageListener implements MessageListener
{
   /**
    * Tokens are matched exactly, with no trimming, so "port, retries" can match only "port" and "
    * retries".
    */
   private Set acceptKeys;
   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n";   //$NON-NLS-4$
   /**
    * Resolved at class load through classForName and used as the class name in every trace call.
    */
   private static final String className = IPConfigMessageListener.classForName("com.syrerio.core.console.ipconfig.IPConfigMessageListener").getName();
   private static final String sClassRevision =
      "$Revision: @(#)90 1.1 mac/src/com/syrerio/core/console/ipconfig/IPConfigMessageListener.java, mm_mac, tks_1.1.0 00/12/11 14:22:20 $"; //$NON-NLS-1$

   public IPConfigMessageListener(Set acceptKeys)
   {
      this.acceptKeys = acceptKeys;
   }

   // Checks all the values in the comma-separated key string and 
   // determines if any of them are in our accept key set.
   private boolean isAcceptedKey(String keyString)
   {
      // An empty string accepts nothing; a null string throws NullPointerException here, which
      // onMessage catches and logs.
      if (keyString.length() > 0)
      {
        // For "timeout,retries" with accept set {retries}, the second token matches and the method
        // returns true.
        StringTokenizer st = new StringTokenizer(keyString.toString(), ","); //$NON-NLS-1$
        while (st.hasMoreTokens())
        {
           if (acceptKeys.contains(st.nextToken()))
              return true;
        }
      }
      return false;
   }

   public abstract void onNATUpdate(String natName, int type);
   public abstract void onAddressUpdate(String natName, String address, boolean isWildcard, int type);

   /**
    * Final, so subclasses receive messages only through the type dispatch and key filtering below.
    */
   public final void onMessage(Message message)
   {
      try
      {
         // A missing or non-integer property throws here, landing in the catch below, so the
         // message is dropped.
         int type = message.getIntProperty("messageType");
         if (AbstractLoggers.trace.isLogging()) {
        	 Object[] inserts = new Object[1];
        	 inserts[0]=new Integer(type);
        	 AbstractLoggers.trace.text(16L, className, "onMessage", "Recieved Message Service event from TCS",inserts);
         }
         
         switch(type)
         {
            // Types 1 and 2 pass through without key filtering.
            case 1:
            case 2:
               String natName = message.getStringProperty("natName");
               onNATUpdate(natName, type);
               break;
            // The type is passed on, so one onAddressUpdate implementation can tell types 3, 4 and
            // 5 apart.
            case 3:
            case 4:
            case 5:
               natName = message.getStringProperty("natName");
               String address = message.getStringProperty("ipAddress");
               boolean isWildcard = message.getBooleanProperty("isRange");
               String keys = message.getStringProperty("valueKeys");
               if (isAcceptedKey(keys))
                  onAddressUpdate(natName, address, isWildcard, type);
               break;
            // Carries no address, so it reaches onNATUpdate, but only for accepted keys.
            case 6:
               natName = message.getStringProperty("natName");
               keys = message.getStringProperty("valueKeys");
               if (isAcceptedKey(keys))
                  onNATUpdate(natName, type);
               break;
         }
      }
      catch(Exception ex)
      {	      
         // Logged through trace.exception whether or not trace logging is on, unlike the text call
         // above.
         AbstractLoggers.trace.exception(512L, className, "onMessage", ex); //$NON-NLS-1$
      }
   }
   static Class classForName(String name) {	   
	   try {
		   return Class.forName(name);
	   } catch (ClassNotFoundException e) {
		   throw new NoClassDefFoundError(e.getMessage());
	   }
   }

}
