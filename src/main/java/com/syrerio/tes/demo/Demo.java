package com.syrerio.tes.demo;

import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.PublisherInvalidException;

import java.io.IOException;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

/**
 * Used to demo the TES.  It prompts for type, publish-subscribe or subscribe, topic,
 * and some other info and then can either publish messages or simply listen for events.
 * To quit the program, type "exit" while in publish mode, or hit ENTER for subscribe mode.
 */
public class Demo
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Ltd.\n\n5698-TKS\n\nCopyright Acme Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)86 1.1 tes/src/com/syrerio/tes/demo/Demo.java, mm_tes, tks_1.1.0 00/12/11 21:40:26 $";

    // These are the constants that determine what the program does.
    public static final int PUBLISHER = 1;
    public static final int SUBSCRIBER = 2;
    public static final int DURABLE_SUBSCRIBER = 3;
    public static final int UNSUBSCRIBE = 4;
    public static final int DEMOMESSAGE = 1;
    public static final int BUSINESSMESSAGE = 2;
    public static final int MARKETINGMESSAGE = 3;
    public static final int DEVELOPMENTMESSAGE = 4;
    public static final int PERSONALMESSAGE = 5;
    public static final int SPOUSEMESSAGE = 6;
    public static final int BABYSITTERMESSAGE = 7;

    // These are the setting from the user that drive the program.
    static int demoType;
    static int messageType;
    static String factoryParm = null;
    static String publisherName = null;
    static Factory factory;

    // 3 selects the MQSeries factory, 0 the TME factory.
    static int factoryType = 3;

    // The objects used by this class.
    static TopicPublisher publisher;
    static TopicSubscriber subscriber;
    static MessagePrinter messagePrinter = new MessagePrinter();


    /**
     * Gets a response from the user.
     * 
     * @return  the string representing the reponse to the prompt that had been
     *          displayed to the console.
     * @exception  IOException is thrown if reading from console fails.
     */
    static String fetchResponse() throws IOException
    {
        // A single read returns whatever is available, up to 10000 bytes; anything longer stays
        // unread for the next prompt.
        byte [] buffer = new byte[10000];           // Should be big enough to hold any response.

        // Read the bytes from the keyboard.
        int inputLength = System.in.read(buffer);
        // A read of just a newline, or end of input (-1), gives an empty answer.
        if (inputLength < 2)
            return "";

        // Strip the line terminator, with or without a carriage return.
        if (buffer[inputLength - 2] == '\r')
            return new String(buffer, 0, inputLength - 2);
        else
            return new String(buffer, 0, inputLength - 1);
    }


    /**
     * Entry point of the demo program.
     * 
     * @param  args[] - factory parameter (server name), or "-TME" as first arg
     *         followed by an optional factory parameter
     * @exception IOException  Tabular input or output error.
     * @exception JMSException  Any JMS exception that would normally occur.
     */
    public static void main(String args[]) throws IOException, JMSException
    {
        // Get the command line settings.
        if (args.length > 1)
            factoryParm = args[1];

        // With "-TME" first, the second argument is the factory parameter; otherwise the first
        // argument is, and it overrides the second.
        if (args.length > 0)
            if (args[0].equals("-TME"))
                factoryType = 0;
            else
                factoryParm = args[0];

        // Get information from the user
        demoType = welcome();

        // Always use the same factory for this demo.
        FactoryHelper factoryHelper = new FactoryHelper();
        factoryHelper.resetEverything();
        factoryHelper.setFactoryInfo(factoryType, factoryParm);
        // Fetched once here, which appears to make the helper create the shared factory before any
        // publisher or subscriber is asked for.
        factoryHelper.getFactory();

        if (demoType == PUBLISHER)
        {
            if (publisherName == null)
                publisherName = promptForPublisherName();

            // Prompt the user for the topic that will be published.
            messageType = promptForTopic("publish");

            // Get a message object created to be used by the publisher.
            DemoMessage message = makeMessage(messageType);

            // Get the message in JMSMessage format so that it can be used with JMS
            // to do publishing.
            Message msg = (Message)((BaseFactory)(factoryHelper.getFactory())).createMessage(null);
            // This property is what the subscriber filters built by makeFilter match against.
            msg.setStringProperty("publisherID", publisherName);

            // Get a topic publisher from the factory for the topic that we want to publish to.
            factoryHelper.setPublisherInfo(message.getClass().getName(), msg);

            // Publish a variable number of messages.
            publish(factoryHelper);
            // publish ends only by System.exit, so this return is reached only if publish returns.
            return;
        }

        // If it's a subscriber instead, then get some more information from the user.
        else if (demoType == SUBSCRIBER)
        {

            // Prompt the user for the topic that will be listened for.
            messageType = promptForTopic("subscribe (non-durable)");

            // Get a message object created to be used by the subscriber.
            DemoMessage message = makeMessage(messageType);

            // Prompt the user for the subscriber message selector.
            String messageSelector = makeFilter();

            // Use the factory to get the subscribers.
            factoryHelper.setSubscriberInfo(message.getClass().getName(),
                                            null,
                                            messageSelector,
                                            messagePrinter);
            // Subscriber mode then waits at the "press enter" read below until the user hits
            // enter.
            factoryHelper.getSubscriber();
        }

        else if (demoType == DURABLE_SUBSCRIBER)
        {

            // Prompt the user for the topic that will be listened for.
            messageType = promptForTopic("subscribe (durable)");

            // Prompt the user for a durable subscriber ID.
            prompt("Enter unique durable subscription identifier (any string): ");
            // An empty answer is still passed on as the subscription id.
            String id = fetchResponse();

            // Get a message object created to be used by the subscriber.
            DemoMessage message = makeMessage(messageType);

            // Prompt the user for the subscriber message selector.
            String messageSelector = makeFilter();

            // Use the factory to get the subscribers.
            factoryHelper.setSubscriberInfo(message.getClass().getName(),
                                            id,
                                            messageSelector,
                                            messagePrinter);
            factoryHelper.getSubscriber();
        }
        else
        {
            // If this is unsubscribe, then it is easy!
            prompt("Enter unique durable subscription identifier: ");
            String id = fetchResponse();

            // Unsubscribe exits at once; it never reaches the wait or the final reset.
            factoryHelper.getFactory().unsubscribe(id);
            say("Successfully unsubscribed " + id);
            return;
        }

        System.out.println("Starting demo at " + new Date());

        // Wait indefinitely for events.
        fetchResponse();

        // Releases the subscriber, and whatever else the helper holds, once the user presses
        // enter.
        factoryHelper.resetEverything();
    }


    /**
     * Creates the filter string for the subscriber to listen for.
     * 
     * @return the filter to use by the demo
     * @exception IOException is thrown if the prompt fails for the publisher.
     */
    static String makeFilter() throws IOException
    {
        // Makes sure " OR " goes only between clauses; for names a and b the filter is
        // "(publisherID = 'a') OR (publisherID = 'b')".
        boolean firstPass = true;
        String filter = "";

        for (;;)
        {
            prompt("Enter the name of a publisher of interest or just hit enter: ");
            String name = fetchResponse();
            if (name.equals(""))
                break;

            if (!firstPass)
                filter = filter + " OR ";

            firstPass = false;
            // Quotes inside a selector string literal are escaped by doubling them.
            filter = filter + "(publisherID = '" + name.replace("'", "''") + "')";
        }

        if (filter.equals(""))
            filter = null;

        return filter;
    }


    /**
     * Creates the message object based on the user's choice of message.
     * 
     * @param  messageType  contains the message type chosen.
     * @exception JMSException  Throws any standard JMS exception.
     * @return      A DemoMessage object that is ready to be published.
     */
    static DemoMessage makeMessage(int messageType) throws JMSException
    {
        switch (messageType)
        {
            case BUSINESSMESSAGE:
                return new BusinessMessage("");
            case MARKETINGMESSAGE:
                return new MarketingMessage("");
            case DEVELOPMENTMESSAGE:
                return new DevelopmentMessage("");
            case PERSONALMESSAGE:
                return new PersonalMessage("");
            case SPOUSEMESSAGE:
                return new SpouseMessage("");
            case BABYSITTERMESSAGE:
                return new BabySitterMessage("");
            default:
                // Any value outside 2 to 7, including 1, gives a plain DemoMessage.
                return new DemoMessage("");
        }
    }


    /**
     * It prompts the console user for a command and it is sometimes a separate method to allow
     * changing the method.
     * 
     * @param text The String to be displayed to the user before the reading the reply.
     */
    static void prompt(String text)
    {
        System.out.print(text);
    }


    /**
     * Prompt the user that will be publishing events for his/her name.
     * 
     * @return               the publisher's name
     * @exception IOException  if attempts to get the name fail.
     */
    static String promptForPublisherName() throws IOException
    {
        prompt("What is your name: ");
        return fetchResponse();
    }


    /**
     * Prompts the user for the type of message they wish to publish or receive.
     * 
     * @param  action  describes the action that the user wants to perform.  Pass in
     *                 "publish" or "subscribe", as appropriate.
     * @return         int specifying the type of message that the user wants to
     *                 publish or receive, and that matches one of the integer
     *                 constants defined in this class.
     * @exception      IOException  if reading from user fails.
     */
    static int promptForTopic(String action) throws IOException
    {
        int choice;
        
        for (;;)
        {
            say("");
            say("Choose a topic you wish to " + action + " to and " +
                "enter the corresponding number below");
            say("");
            say(" 1 - DemoMessage");
            say("       2 - BusinessMessage");
            say("             3 - MarketingMessage");
            say("             4 - DevelopmentMessage");
            say("       5 - PersonalMessage");
            say("             6 - SpouseMessage");
            say("             7 - BabySitterMessage");              
            say("");
            prompt("Please enter your choice: ");

            String buffer = fetchResponse();
            try
            {
                // Input that is not a number shows the menu again.
                choice = Integer.parseInt(buffer);
            } 
            catch (NumberFormatException nfe) 
            { continue; }
            
            // Numbers outside 1 to 7 also show the menu again.
            if (choice >= DEMOMESSAGE && choice <= BABYSITTERMESSAGE)
                return choice;
        }
    }


    /**
     * Performs the actual publishing.  Multiple messages can be published in a session.
     * 
     * @param factoryHelper  helper class for retrieving factories, publishers and subscribers.
     * @exception IOException  if attempts to get the message text fail.
     */
    static void publish(FactoryHelper factoryHelper) throws JMSException, IOException
    {
        say("Type \"exit\" to terminate the program");

        for (;;)
        {
            // Make the message that will be published this time around.
            DemoMessage messageToSend = makeMessage(messageType);

            // Prompt the user for some text with which to associate with the
            // message.
            prompt("Enter event text: ");
            String msgText = fetchResponse();

            // Check for exit
            if (msgText.equals("exit"))
            {
                factoryHelper.resetEverything();
                System.exit(0);
            }

            // Set the text in our message.
            messageToSend.setText(msgText);

            // Get the JMS version of the message that we need to give to the publish() method.
            Message jmsMessage = (Message)((BaseFactory)(factoryHelper.getFactory())).createMessage(messageToSend);

            // Publish the message.
            boolean messageSent = false;
            // Counts failed publish attempts for this one message, and starts again at zero for
            // the next message.
            int retryCount = 0;

            // Retries with no limit; the loop ends only when a publish succeeds.
            while (!messageSent)
            {
                try
                {
                    factoryHelper.getPublisher().publish(jmsMessage);
                    messageSent = true;
                } 
                catch (JMSException jmse)
                {
                    retryCount++;
                    // An invalid publisher is replaced at once, with no wait; other JMS errors
                    // wait 500 ms, then 1000 ms, and so on.
                    if (jmse instanceof PublisherInvalidException)
                    {
                        // need to get a new publisher.
                        factoryHelper.resetPublisher();
                    }
                    else
                    {
                        // wait a little longer on each retry to let the recovery work.
                        try { Thread.sleep(retryCount * 500); } 
                        catch (InterruptedException ignore) {}
                    }
                }
            }
        }
    }


    /**
     * It prints the given Strings to the console, appending a newline to the end as well.
     *  
     * @param text  a String to be displayed.
     */
    static void say(String text)
    {
        System.out.println(text);
    }


    /**
     * Displays an introductory message to the user.  It also displays a menu of choices, and processes their
     * answers to produce the correct message to be sent back to the caller.
     * 
     * @return  a PUBLISHER, SUBSCRIBER, DURABLE_SUBSCRIBER or UNSUBSCRIBE constant that describes
     *          what the user wants to do.
     * @exception IOException if reading from the console fails.
     */
    static int welcome() throws IOException
    {
        say("  -- Welcome to the TES 0.40 (February 2000) Demo --");
        say("");

        // Asks for a server only when no command line argument gave one, and only for factory type
        // 3.
        if (factoryParm == null)
        {
            switch (factoryType)
            {
            case 3:
                prompt("Enter the name of the machine that hosts the MQSERIES server\n"
                       + "(or hit enter to use the local server): ");
                factoryParm = fetchResponse();
                // An empty answer means the local machine.
                if (factoryParm == null || factoryParm.equals(""))
                    factoryParm = "localhost";
                break;
            }
        }

        String buffer;        // used for reading input from user.

        // Get the user's choice of publish or subscribe..
        for (;;)
        {
            say("What do you want to do?");
            say(" (p) Publish");
            say(" (s) Subscribe with a non-durable subscription");
            say(" (d) Subscribe with a durable subscription");
            say(" (u) Unsubscribe a previous durable subscription");
            prompt("Enter your choice: ");

            buffer = fetchResponse();

            // Only the first letter counts, in either case; any other answer shows the menu again.
            if (buffer.startsWith("p"))
                return PUBLISHER;
            if (buffer.startsWith("P"))
                return PUBLISHER;
            if (buffer.startsWith("s"))
                return SUBSCRIBER;
            if (buffer.startsWith("S"))
                return SUBSCRIBER;
            if (buffer.startsWith("D"))
                return DURABLE_SUBSCRIBER;
            if (buffer.startsWith("d"))
                return DURABLE_SUBSCRIBER;
            if (buffer.startsWith("U"))
                return UNSUBSCRIBE;
            if (buffer.startsWith("u"))
                return UNSUBSCRIBE;
        }
    }
}
