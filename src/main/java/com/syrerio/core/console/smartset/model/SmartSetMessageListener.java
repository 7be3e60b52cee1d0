/*
 * JMS listener base class that decodes smart set notifications and dispatches them to three
 * abstract callbacks implemented by subclasses. The final onMessage method reads the int property
 * messageType. For types 1, 2 and 5 it reads string properties naming the provider, the location
 * URL and the smart set, then calls the matching callback. Any other type is ignored without a
 * callback.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.jms.Message;
import javax.jms.MessageListener;

public abstract class SmartSetMessageListener implements MessageListener
{
    // <p>Class Variables</p>
    private static final String sClassRevision = "$Revision: @(#)29 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetMessageListener.java, mm_mac, tks_1.1.0 00/12/11 13:49:18 $";
    private static final String className = SmartSetMessageListener.class.getName();

    // <p>Instance Methods</p>
    
	/**
	 * In response to an onMessage() call, we take the message, figure out what type it
	 * is and call the appropriate routine (onXXX) to handle the specific action.
	 */
    public final void onMessage(Message message)
    {
        // The callbacks also run inside this try, so an exception from a subclass handler is only
        // traced at level 512 and never reaches the code that delivered the message.
        try
        {
            // Get and print info about the message
            int type = message.getIntProperty( "messageType");
            if (AbstractLoggers.trace.isLogging())
            {
                Object parms[] = {new Integer(type)};
                AbstractLoggers.trace.text(16L, className, "onMessage", "Recieved Message Service event from TCS", parms);
            }
            
            // TYPE_ADD_SMARTSET
            if (type == 1)
            {
                // Add and remove events carry three properties; the location is read from
                // "locationURL" and passed on as locationName.
                String providerName = message.getStringProperty("providerName");
                String locationName = message.getStringProperty("locationURL");
                String smartSetName = message.getStringProperty("smartSetName");

                onAddSmartSet(providerName, locationName, smartSetName);
            }
            // TYPE_REMOVE_SMARTSET
            else if (type == 2)
            {
                String providerName = message.getStringProperty("providerName");
                String locationName = message.getStringProperty("locationURL");
                String smartSetName = message.getStringProperty("smartSetName");

                onRemoveSmartSet(providerName, locationName, smartSetName);
            }
            // TYPE_ADD_PROVIDER
            else if (type == 5)
            {
                // A provider-add event carries only the provider name.
                String providerName = message.getStringProperty("providerName");

                onAddProvider(providerName);
            }
        }
        catch (Exception ex)
        {
            AbstractLoggers.trace.exception(512L, className, "onMessage", ex);
        }
    }
    
    /**
     * The callbacks are invoked on whatever thread delivers the JMS message.
     */
    public abstract void onAddProvider(String providerName);
    
    public abstract void onAddSmartSet(String providerName, String locationName, String smartSetName);
    
    public abstract void onRemoveSmartSet(String providerName, String locationName, String smartSetName);
}
