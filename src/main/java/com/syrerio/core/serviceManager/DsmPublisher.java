package com.syrerio.core.serviceManager;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.IRecordType;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.IServiceManagerConstants;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryFactory;
import com.syrerio.tes.FactoryInvalidException;
import com.syrerio.tes.PublisherInvalidException;
import com.syrerio.tes.SubscribersInvalidException;
import com.syrerio.tes.TESNotAvailableException;
import com.syrerio.util.Timer;
import com.syrerio.util.TimerService;
import com.syrerio.util.Wakeable;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

/**
 * The DsmPublisher component will do the following:
 * -Setup the TES within the bounds of the Service Manager.
 * -Create topics required both globally and for each request.
 * -Publis both local and global messages
 * -listen to local and global messages.
 *
 * @version $Id: @(#)52 1.3.1.1 sm/src/com/syrerio/core/serviceManager/DsmPublisher.java, mm_sm, tks_1.1.0 01/05/08 15:37:36 $
 */
public class DsmPublisher implements javax.jms.MessageListener, ExceptionListener,
	IServiceManagerConstants, Wakeable, IRecordType
{
    /**
     * Describes the copyright of this class.
     *
     * @access private
     */
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    /**
     * Lists the comments and version number for this class.
     */
    private static final String sClassRevision =
	"$Revision: @(#)52 1.3.1.1 sm/src/com/syrerio/core/serviceManager/DsmPublisher.java, mm_sm, tks_1.1.0 01/05/08 15:37:36 $";

	/**
	 * Object used for log messages
	 */
    private static ILogger message = (ILogger) LogManagerFactory.getMessageLogger("sm.msgLogger");

    /**
     * Object used for tracing
     */
    private static ILogger trace = (ILogger)LogManagerFactory.getTraceLogger("sm.traceLogger");


	/**
	 * Scope of the message is installation wide and the topic denotes the installation name
	 */
	public final static int INSTALLATION_LEVEL = 0;

	/**
	 * Scope of the message is region wide and the topic denotes the region name
	 */
	public final static int REGION_LEVEL = 1;

	/**
	 * the supported message version
	 */
    private final String SUPPORTED_MESSAGE_VERSION = "1.0";

	/**
	 * The name of the message version property
	 */
	private final String MESSAGE_VERSION = "message_version";

	/**
	 * Used if the type of the serviceTemplate is set to this string if the all the available service
	 * references need to be passed back from the serviceRepositories
	 */
	private final String allServices = "DSM_ALL_SERVICES";

	/**
	 * Used if the type of the serviceTemplate is set to this string is set to this string if any one of the available
	 * service references need to be passed back from the serviceRepositories
	 */
	private final String atLeastOneService = "DSM_AT_LEAST_ONE_SERVICE";

	/**
	 * The name used for the class to be used while prefixing the topics
	 */
	private final String localClassName = "com.syrerio.core.serviceManager.DsmPublisher";

	/**
	 * The timeout value in milliseconds expected for single service requests
	 */
	private final int SINGLE_SERVICE_TIMEOUT = 10000;

	/**
	 * The timeout value in milliseconds expected multiple service requests
	 */
	private final int MULTIPLE_SERVICES_TIMEOUT = 20000;

	/**
	 * Reference to the DistributedServiceManager
	 */
	private DistributedServiceManager dsm = null;

	/**
	 * Reference to the serviceRepository
	 */
	private ServiceRepository svcRep = null;

	/**
	 * Reference to the TES factory that this component will use
	 */
	private Factory factory = null;

	/**
	 * Contains a list of all active topics created for the SM on the node
	 */
	private Hashtable globalTopics = null;

	/**
	 * The objects used to initiate timed notification of expecting service requests from
	 * remote serviceRepositories within respective regions, keyed by request id
	 */
	private Hashtable timerTable = new Hashtable();

	/**
	 * Unique identifier used by the Service Manager
	 */
	private long globalRequestID;

	/**
	 * Reference to a HashTable which maintains the request id and corresponding service
	 * reference if we are searching for services in the different regions
	 */
	private Hashtable reqTable = new Hashtable();

	/**
	 * Reference to TopicPublisher used to publish messages.
	 */
	private TopicPublisher publisher = null;

	/**
	 * Reference to TopicSubscriber used to subscribe for topics
	 */
	private TopicSubscriber subscriber = null;

	/**
	 * Creates a new <code>DsmPublisher</code>
	 */
	DsmPublisher()
	{
		// The timer service is initialized here so forwardRequest can schedule timeouts.
		// globalTopics starts empty and is filled by initTES and createPubAndSubForTopics.
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "DsmPublisher" );

		//Initialize the infrastructural timer service
		TimerService.initialize();

		globalTopics = new Hashtable();

		if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "DsmPublisher");
	}

	/**
	 * Creates the TES factory.
	 * It registers recovery logic with TES that will be called during
	 * the TES exception situations.
	 *
	 * @throws TESNotAvailableException If the TES factory cannot be created.
	 */
	private void createFactory() throws TESNotAvailableException
	{
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "createFactory" );

		ISecurityContext tempSecCtx = null;

		// Retries every 10 seconds until the secured call succeeds. Only a
		// TESNotAvailableException raised inside createFactory_Secure leaves the loop as an
		// exception; an interrupt during the sleep is swallowed and the loop goes on.
		while ( true )
		{
			if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "createFactory",
				"Trying to create the TES factory at DSM. ");

			try
			{
				// Any earlier factory is closed before each attempt; a close failure is only
				// traced.
				if ( factory != null )
				{
					try { ((BaseFactory)factory).close(); }
					catch( Exception e ) {
						if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "createFactory", e );
					}
				}

				// Get SM's security context
				AuthenticationContext acxt = new AuthenticationContext();
				AccessController.doPrivileged( new AcnInitializeAction(acxt, "system/services/principals/serviceManager") );
				acxt.loginNoThread();
				ISecurityContext secCtx = acxt.getSecurityContext();

				// The method is looked up by name, so createFactory_Secure must stay public with
				// no parameters. A renamed method raises an exception caught below, and the loop
				// then retries forever.
				Method method = Class.forName( "com.syrerio.core.serviceManager.DsmPublisher" ).
					getMethod( "createFactory_Secure", null );
				SecurityContextUtils.runAs( this, method, null, secCtx );
				if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "createFactory");
				return;
			}
			catch( Exception e )
			{

				Exception cause = e;

				if ( cause instanceof java.lang.reflect.InvocationTargetException ) {
					InvocationTargetException ite = (InvocationTargetException)cause;
					Throwable unkownThrowable = ite.getTargetException();

					if ( unkownThrowable instanceof TESNotAvailableException )
						throw (TESNotAvailableException)unkownThrowable; // throwing TES unavailable exception
				}
				else if ( cause instanceof PrivilegedActionException ) {
				  // Unwrapped only so the trace shows the underlying exception.
				  PrivilegedActionException pae = (PrivilegedActionException) cause;
				  cause = pae.getException();

				}

				if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "createFactory",
					"Got exception when trying to create TES factory at DSM, " +
					" Will sleep 10 seconds and retry.");
				Exception savex = cause;
				if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "createFactory", savex );

			}

			try
			{
				Thread.sleep( 10000 );

			} catch ( InterruptedException ie ) {}
		}
	}

	/**
	  * Creates the TES factory.
	  * It also indicates the component name for message logging purposes
	  * and registers this class instance for exception notification.
	  *
	  * @throws JMSException If the TES factory cannot be created.
	  */
	public void createFactory_Secure() throws JMSException
	{
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "createFactory_Secure" );
		// Stored in the field because the reflective call returns nothing. The exception listener
		// routes TES failures to onException.
		factory = FactoryFactory.createFactory( 3, null );
		((BaseFactory)factory).setComponentName( "dsm" );
		((BaseFactory)factory).setExceptionListener( this );
		if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "createFactory_Secure");
	}

	/**
	 * Used to create a publisher and subscriber pair which are required to
	 * publish and subscribe for messages.
	 *
	 * Nothing is created if the factory is missing or a pair already exists for the scope.
	 *
	 * @param scopeName - The name of the scope that a publisher/subscriber pair is required.
	 *
	 * @throws Exception if errors occur.
	 */
	public
	void createPubAndSubForTopics(String scopeName) throws Exception
	{
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "createPubAndSubForTopics", scopeName );
		
		TopicInfo informArr = null;

		// A null factory means TES is down. The method returns without creating a pair and without
		// raising an error.
		if (factory == null)
		{ 
		  if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "createPubAndSubForTopics");
		  if ( ((IGate)trace).isLogging() ) trace.text( 1L, this, "createPubAndSubForTopics", "Factory is null");
		  return;
		}

		try{
		// One pair per scope name; an existing entry is kept.
		if (!globalTopics.containsKey( scopeName ) ) {
			informArr = new TopicInfo( scopeName );
			// create the subscriber
			Message template = null;
			informArr.setSubscriber( (TopicSubscriber) createSubscriber("com.syrerio.core.serviceManager.SMMessage",
				scopeName, null, null, this ) );
			// createPublisher only traces the template; createPublisher_Secure creates its own.
			template = ((BaseFactory)factory).createMessage( null );

			informArr.setPublisher( (TopicPublisher) createPublisher("com.syrerio.core.serviceManager.SMMessage",
				scopeName, template ));
			// The pair is stored only after both the subscriber and the publisher exist.
			globalTopics.put( scopeName, informArr );
		}
		}
		catch (Exception e)
		{ if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "createPubAndSubForTopics", e );
		  throw e;
		} 

		if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "createPubAndSubForTopics");
	}

	/**
      * Creates a publisher bounded by a TES topic with a message.
      *
      * @param tesTopic The topic name of the publisher
      * @param topicSuffix The suffix to be added to the topic name
      * @param template The template message; only traced, the publisher gets a new one.
      *
      * @return the publisher.
      * @throws TESNotAvailableException If the TES publisher cannot be created.
      */
    private TopicPublisher createPublisher( String tesTopic, String topicSuffix, Message template )
					    throws TESNotAvailableException
	{
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "createPublisher", new Object[]{tesTopic, topicSuffix, template });

		if ( factory == null )
		{
			if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "createPublisher",
				"The TES factory at DSM has not been created yet, create it now ...");
			// Creates the factory if absent; this blocks until it succeeds.
			createFactory();
		}

		ISecurityContext tempSecCtx = null;

		while ( true )
		{
			if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "createPublisher", "Trying to create the TES TopicPublisher at DSM. ");
			try
			{
				// Get SM's security context
				AuthenticationContext acxt = new AuthenticationContext();
				AccessController.doPrivileged( new AcnInitializeAction(acxt, "system/services/principals/serviceManager") );
				acxt.loginNoThread();
				ISecurityContext secCtx = acxt.getSecurityContext();

				Method method = Class.forName( "com.syrerio.core.serviceManager.DsmPublisher" ).
					getMethod( "createPublisher_Secure", 
						   new Class[]{ String.class, String.class } );
				SecurityContextUtils.runAs( this, method, 
							    new Object[]{ tesTopic, topicSuffix }, 
							    secCtx );
                if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "createPublisher");
				// runAs invokes createPublisher_Secure by reflection, and that method leaves its
				// result in the publisher field. The field is read back here and is overwritten by
				// every call.
				return publisher;
			}
            catch( Exception e )
			{
				Exception cause = e;
				
				if ( cause instanceof InvocationTargetException ) {
					InvocationTargetException ite = (InvocationTargetException) cause;
					Throwable unkownThrowable = ite.getTargetException();
					
					if ( unkownThrowable instanceof TESNotAvailableException )
						throw (TESNotAvailableException)unkownThrowable; // throwing TES unavailable exception
					else if ( unkownThrowable instanceof FactoryInvalidException ) {
						createFactory();
					}
				}
				else if ( cause instanceof PrivilegedActionException ) {
				  PrivilegedActionException pae = (PrivilegedActionException) cause;
				  cause = pae.getException();

				}

                if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "createPublisher",
					"Got exception when trying to create TES topic publisher at DSM, " +
					" Will sleep 10 seconds and retry."); 
				Exception savex = cause;
				if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "createPublisher", savex );

			}

			try {
				Thread.sleep( 10000 );

			} catch( InterruptedException ie ) {}
		}
	}

    /**
      * Creates a topic publisher with the TES factory for this component.
      * It also creates the topic publisher template message.
      *
      * @param tesTopic The name of the TES topic
      * @param topicSuffix The suffix to be added to the TES topic name
      * @throws JMSException If the topic publisher cannot be created.
      */
    public void createPublisher_Secure(String tesTopic, String topicSuffix)
							    throws JMSException
    {
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "createPublisher_Secure", new Object[]{tesTopic, topicSuffix });
        Message template = ((BaseFactory)factory).createMessage( null );
        publisher = (TopicPublisher)factory.createPublisher( tesTopic, topicSuffix, template );
        if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "createPublisher_Secure");
    }

	/**
	  * Creates a topic subscriber bounded by a TES topic with a message listener and a message selector
	  *
	  * @param tesTopic The TES topic.
	  * @param topicSuffix The suffix to be added to the TES topic name.
	  * @param subscriberID The subscriber id.
	  * @param selector The message selector.
	  * @param listener The message listener.
	  *
	  * @return The subscriber.
	  * @throws TESNotAvailableException If the TES factory cannot be created.
	  */
	private TopicSubscriber createSubscriber( String tesTopic, String topicSuffix,
							    String subscriberID, String selector,
							    MessageListener listener)
							    throws TESNotAvailableException
	{
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "createSubscriber", new Object[]{tesTopic, topicSuffix, subscriberID, selector, listener });

		if ( factory == null )
		{
			if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "createSubscriber",
				"The TES factory at DSM has not been created yet, create it now ...");
			createFactory();
		}

		ISecurityContext tempSecCtx = null;

		while ( true )
		{
			if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "createSubscriber", "Trying to create the TES TopicSubscriber at DSM. ");
			try
			{
				// Get SM's security context
				AuthenticationContext acxt = new AuthenticationContext();
				AccessController.doPrivileged( new AcnInitializeAction(acxt, "system/services/principals/serviceManager") );
				acxt.loginNoThread();
				ISecurityContext secCtx = acxt.getSecurityContext();

				Method method = Class.forName( "com.syrerio.core.serviceManager.DsmPublisher" ).
					getMethod( "createSubscriber_Secure", 
						   new Class[]{ String.class,
								String.class,
								String.class,
								String.class,
								MessageListener.class } );
				SecurityContextUtils.runAs( this, method, 
							    new Object[]{ tesTopic, topicSuffix, subscriberID, selector, listener }, 
							    secCtx );
                if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "createPublisher");
				// The subscriber comes back through the subscriber field set by
				// createSubscriber_Secure, which every call overwrites.
				return subscriber;
			}
			catch( Exception e )
			{
				Exception cause = e;
				
				if ( cause instanceof InvocationTargetException ) {
					InvocationTargetException ite = (InvocationTargetException) cause;
					Throwable unkownThrowable = ite.getTargetException();
					
					if ( unkownThrowable instanceof TESNotAvailableException )
						throw (TESNotAvailableException) unkownThrowable; // throwing TES unavailable exception
					else if ( unkownThrowable instanceof FactoryInvalidException ) {
						createFactory();
					}
				}

                if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "createSubscriber",
					"Got exception when trying to create TES topic subscriber at DSM, " +
					" Will sleep 10 seconds and retry."); 
				Exception savex = cause;
				if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "createSubscriber", savex );

			}

			try {
				Thread.sleep( 10000 );

			} catch( InterruptedException ie ) {}
		}
	}

    /**
      * Creates a topic subscriber with the TES factory.
      * Used to subscribe to a topic.
      * @param tesTopic the topic to be subscribed to
      * @param topicSuffix the secure suffix to be appended for the topic
      * @param subscriberID the subscriber id
      * @param selector the selector to be used to filter the messages
      * @param listener the message listener.
      * @throws JMSException If the topic subscriber cannot be created.
      */
    public void createSubscriber_Secure(String tesTopic, String topicSuffix,
                                String subscriberID, String selector,
                                MessageListener listener) throws JMSException
    {
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "createSubscriber_Secure",
			new Object[]{ tesTopic,topicSuffix,subscriberID,selector,listener });

        subscriber = (TopicSubscriber)factory.createSubscriber( tesTopic, topicSuffix, subscriberID, selector, listener );
        if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "createSubscriber_Secure");
    }

    /**
     * This function extracts the request from the reply messages received that
     * are associated with the request message sent.
	 *
	 * @param SMmsg The message sent from the other Service Manager without the associated
	 *					request
     * @return <code>ServiceTemplate</code>
     */
    private ServiceTemplate extractRequestFromReply( SMMessage SMmsg )
    {
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "extractRequestFromReply", SMmsg);
		ServiceTemplate request = null;

		try  {
		    // Removing the entry is what releases the thread waiting in forwardRequest. Whichever
		    // of onMessage or wakeUp gets here first receives the request; the other gets null.
		    request = (ServiceTemplate)reqTable.get(SMmsg.getRequestId());
			reqTable.remove(SMmsg.getRequestId());
		} catch ( Exception e ) {
			if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "extractRequestFromReply", e );
		}

		if ( ((IGate)trace).isLogging() && request != null )
			trace.exit( 0L, this, "extractRequestFromReply", request.toString() );
		return request;
	}

	/**
     * This call adds the installation and region scopes to the ManagementScope of the
	 * ServiceTemplate, and the domain scope if one is known for the service type.
     *
	 * @param svcReq - The serviceTemplate that needs be scoped.
	 * @param eventType - The event type of the message
     * @return The same svcReq as was passed with its scopes filled
     * @throws Exception If any exception occurs.
	 */
	public ServiceTemplate fillManagementScope( ServiceTemplate svcReq, int eventType ) throws Exception {
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "fillManagementScope", svcReq);

		String domainScope = null;

		try {
            // add the installation and region scopes
            svcReq.getManagementScope();
            // The second argument matches INSTALLATION_LEVEL and REGION_LEVEL. A failure here is
            // rethrown as is, unlike the domain step below.
            svcReq.getManagementScope().addScope( dsm.getInstallationName(), 0 );
			svcReq.getManagementScope().addScope( dsm.getRegionName(), 1);
		} catch ( Exception e ) {
			if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "fillManagementScope", e );
			throw e;
		}

		try {

			//Get the domain information from the routing engine
			domainScope = getDomainInformation( svcReq.getType() );
			// Runs only when getDomainInformation returns a scope. The pair is created before the
			// scope is added, so publish can find the topic in globalTopics.
			if (domainScope != null) {
				// Put in the TES topic if we push this request
				// out to another domain.
				// We need to create a new publisher/subscriber pair 
				// for this
				createPubAndSubForTopics( domainScope );
                svcReq.getManagementScope().addScope( domainScope );
           	}
		}
		catch ( Exception e ){
			// Any failure in the domain step is reported as NoServiceAvailableException without
			// its cause.
			if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "forwardRequest", e );
			throw new NoServiceAvailableException( "NO_SERVICE",
				"com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), null );
		}

		if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "fillManagementScope");
		return svcReq;
	}

    /**
     * This call will go through the management scope of the ServiceTemplate managing the
	 * forwarding of the call so that it goes to the required scope.  If no service could be
	 * found a NoServiceAvailableException is thrown.
     *
	 * @param svcReq - The serviceTemplate that needs be scoped and contains required info to forard request
	 * @param eventType - The event type of the message
     * @return The same svcReq as was passed as initialized by this call and any possible changes
     * @throws <code>NoServiceAvailableException</code>
	 */
	public ServiceTemplate forwardRequest( int eventType, ServiceTemplate svcReq )
			throws NoServiceAvailableException
	{
		if ( ((IGate)trace).isLogging() ) trace.entry(0L, this, "forwardRequest", new Integer(eventType), svcReq);

		SMMessage SMmsg = null;
		Object destination = null;

		// clean up the temp vector called allServicesList in the svcReq user-interface object
		// before anything else
		svcReq.allServicesList.clear();

		// Installation and region scopes are added on every call; a failure is reported as no
		// service available.
		try {
			svcReq = this.fillManagementScope( svcReq, eventType );
		}
		catch ( Exception e ) {
			if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "forwardRequest", e );
			throw new NoServiceAvailableException("NO_SERVICE",
					"com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), null );
		}

		// get the size of the vector in the scopes of the serviceTemplate object
		int vectorSize = svcReq.getManagementScope().getScopes().size();

		// For eventType 4 only the pass that sees vectorSize equal to 2 publishes; that pass
		// lowers vectorSize to 1, so later passes are skipped. With scopes [A, B] it publishes
		// once, to B. Other event types publish to every scope, from the last element to the
		// first.
		for ( int i= 0; i < svcReq.getManagementScope().getScopes().size() ; ++i )
		{
			if ( ( eventType != 4 ) ||
				( (eventType == 4) && (vectorSize == 2) ) )
			{
				// Get the next scope from that vector
				String scopeName = (String)svcReq.getManagementScope().getScopes().elementAt(--vectorSize);

		        if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "publish",
                    new StringBuffer( "Forward request to: " ).append( scopeName ).append( "for: " ).append( svcReq.getType() ).toString() );

				//Set the new scope as the current Scope

				ManagementScope mngtScope = svcReq.getManagementScope();
				mngtScope.setCurrentScope( scopeName );
				svcReq.setManagementScope( mngtScope );
        	    // send that request to the respective region or installation
				// Add the newly generated SM ID to our reqTable hashtable
				Long reqId = new Long( this.getGlobalRequestID( ) );
				try {
					// The entry must be in reqTable before publishing, because a reply can reach
					// the listener thread before publish returns.
					this.reqTable.put( reqId, svcReq );

					SMmsg = publish( eventType, svcReq, destination, reqId, 2 );
				} catch ( Exception e ) {
					if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "forwardRequest", e );
					throw new NoServiceAvailableException("NO_SERVICE",
						"com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), null );
				}


				// eventType 1 does not wait for replies. It returns null right after publishing to
				// the first scope.
				if ( eventType == 1 ) {
					if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "forwardRequest", null );
					return null;
				}

				// publish returns null only when there is no factory.
				if ( SMmsg == null ) {
					this.reqTable.remove( reqId );
					throw new NoServiceAvailableException("NO_SERVICE",
						"com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), null );
				}

				// Set a timeout in local space in case we never get a reply...
				if ( TimerService.isReady() ) {
					int timeout;

					ExtendedPreferences.forName( "/com/syrerio/core/serviceManager/" );

					if ( eventType == 2 ) {
						 // Timeouts are in milliseconds. They default to 10000 for eventType 2 and
						 // 20000 for any other type.
						 timeout = ((Preferences) dsm.smShadow).getInt( "singleServiceTimeout", SINGLE_SERVICE_TIMEOUT );
					} else {
						 timeout = ((Preferences) dsm.smShadow).getInt( "multipleServiceTimeout", MULTIPLE_SERVICES_TIMEOUT );
					}

					// The SMMessage becomes wakeUp's userData. The timer is stored under the
					// request id so a type 3 reply can cancel it.
					Timer timer = TimerService.scheduleWakeUp( timeout, this, SMmsg );
					if ( timer != null ) this.timerTable.put( reqId, timer );
				}

				// Wait for news from remote Service Repository
				synchronized( svcReq ) {
					try {
						this.dsm.loadStatCounter(); // on the SERVICE so TEC admin know we're out there..
						// The loop ends only when the request id leaves reqTable.
						// extractRequestFromReply does that, called from a matching type 3 reply
						// in onMessage or from wakeUp on timeout. A notify alone does not end the
						// wait, and the while also absorbs spurious wakeups.
						while ( this.reqTable.containsKey( reqId ) ) {
							svcReq.wait();
						}
						this.dsm.unloadStatCounter(); // remove the statCounter()
					} catch ( InterruptedException ie ) {
						if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "forwardRequest", ie );
					}
				}///!synchronized.

				// We have received a response so package it all up right..TODO: maybe timed out
				// Shouldn't need to check if svcReq == null since we will have timed out by now
				if ( (eventType == 2)  )
				{
					// A successful eventType 2 returns after the first scope that answered;
					// otherwise the loop moves on to the next scope.
					if ( svcReq.getPublishSuccessFlag() == true ) {
						// Any failure fetching the chosen reference is reported as
						// NoServiceAvailableException.
						try {
							//Get the selected service reference
							String res = dsm.getService( svcReq );
							if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "forwardRequest", res );

							// just check to make sure we are not duplicating records
							if ( !svcReq.allServicesList.contains(res) ) { svcReq.allServicesList.addElement(res); }

							return svcReq;
						}
						catch ( Exception e ) {
							//Warn the user since there were no Services to respond
							throw new NoServiceAvailableException("NO_SERVICE",
								"com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), null );
						}
					}
				}

			}// !if (eventType == ALL_SERVICES_REQUEST) && (vectorSize != 2) ||
		}// !for


		// An eventType 4 wait ends only on the timer, since type 5 replies never remove the
		// request. wakeUp then sets the flag true, and the answers are read from the local
		// repository, where onMessage stored each type 5 reply.
		if ( (eventType == 4) && (svcReq.getPublishSuccessFlag() == true) )
		{
				try {
						//Get the selected service reference
						svcReq.allServicesList = this.dsm.getServiceRepository().retreiveServices( svcReq );
						return svcReq;
				}
				catch ( Exception e ) {
						//Warn the user since there were no Services to respond
						throw new NoServiceAvailableException("NO_SERVICE",
							"com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), null );
				}
		}// !(eventType == ALL_SERVICES_REQUEST)


		// If the request did not succeed tell the user that the service could not be found.

		if ( svcReq.getPublishSuccessFlag() == false )
		{
			//Warn the user since there were no Services to respond
			throw new NoServiceAvailableException("NO_SERVICE",
				"com.syrerio.core.serviceManager.tms.fng_sm_msg", svcReq.toString(), null );
		}
		// Reached only when the flag is true and no branch above returned, so the result is null.
		if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "forwardRequest");
		return null;
	}


  /**
   * @param serviceType is the name of the service being looked for
   * @return the scope of the Service Manager in the remote domain
   * that handles this service; always null in this implementation.
   */
  public String getDomainInformation(String serviceType)
  {
		return null;
  }

  /**
   * This method is to get an unique global request id
   *
   * @return a unique ID
   */
  private synchronized long getGlobalRequestID() {
    if ( ((IGate)trace).isLogging() ) trace.entry(0L, this, "getGlobalRequestID");

    // Wraps to 1 after Long.MAX_VALUE, so ids are always positive; the field starts at 0, so the
    // first id is 1. Synchronized so concurrent requests never share an id.
    if( globalRequestID < Long.MAX_VALUE ) {
      globalRequestID += 1;
	} else {
      globalRequestID = 1;
	}

    if ( ((IGate)trace).isLogging() ) trace.exit(0L, this, "getGlobalRequestID");
    return globalRequestID;

  }

  /**
   * Initializes the TES factory, the local publisher and local subscriber.
   *
   *  @return boolean - The tes initialization status
   *
   * This method ensures that in case of any TES shutdown, the SM will still be able to work
   * once TES is back online.
   *
   * @exception Exception - when notificationInitialisation fails
   */
  public synchronized boolean initTES() throws Exception {
    // Synchronized so two rebuilds, for example from onException and publish, do not overlap. It
    // tears everything down and then rebuilds; createFactory blocks until TES answers.
    TopicInfo informArr = null;
    Message template = null;
    if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "initTES");

	try {
		// try to destroy the fac, pub, and sub before creating new ones
		shutdownTES();

		// Because shutdown TES ensures that the fac is closed the
		// next line is needed.
		createFactory();

		// create the subscriber to listen for messages that are sent to this DSM
		// from other Service Managers at the installation level
		informArr = new TopicInfo( dsm.getInstallationName() );
		// create the subscriber
		informArr.setSubscriber( (TopicSubscriber) this.createSubscriber("com.syrerio.core.serviceManager.SMMessage",
				dsm.getInstallationName(), null, null, this ) );
		template = ((BaseFactory)this.factory).createMessage( null );
		informArr.setPublisher( (TopicPublisher)this.createPublisher("com.syrerio.core.serviceManager.SMMessage",
			dsm.getInstallationName(), template ));

		// Add the subscriber and publisher pairs into our Hashtable obj for future reference.
		this.globalTopics.put( dsm.getInstallationName(), informArr );

		// Create the publisher/subscriber pair for the region
		informArr = new TopicInfo( dsm.getRegionName() );
		// create the subscriber
		informArr.setSubscriber( (TopicSubscriber) this.createSubscriber("com.syrerio.core.serviceManager.SMMessage",
				dsm.getRegionName(), null, null, this ) );

		template = ((BaseFactory)this.factory).createMessage( null );
		informArr.setPublisher( (TopicPublisher)this.createPublisher("com.syrerio.core.serviceManager.SMMessage",
			dsm.getRegionName(), template ));

		// Add the subscriber and publisher pairs into our Hashtable obj for future reference.
		this.globalTopics.put( dsm.getRegionName(), informArr );

		if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "initTES");

		return true;
	}
	catch ( Exception e)
	{
		if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "initTES", e );

		// With no factory, publish returns null and createPubAndSubForTopics does nothing until
		// initTES succeeds.
		this.factory = null;
		return false;
	}
 }// !initTES

  /**
   * This method is used handle exceptions related to the setting up of the TES environment.
   * At this state only the exceptions related to factory creation, subscriber or publisher creation
   * will be handled and all exceptions arising after the creation of the previous feature will be
   * handled by those threads in which those features are used.
   * This handler will be responsible for the following exceptions:
   * a. SubscribersInvalidException
   * b. PublisherInvalidException
   * c. FactoryInvalidException
   *
   * @param jmse - The exception that occured
   */
  public void onException( JMSException jmse ) {

		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "onException", jmse );
		if ( ((IGate)trace).isLogging() ) trace.exception( 1024L, this, "onException", jmse );

		// Only these three types cause a rebuild; other errors are only traced. The outcome is
		// recorded in dsm.TESinitialized.
		if ( (jmse instanceof SubscribersInvalidException) ||
			 (jmse instanceof FactoryInvalidException) ||
			 (jmse instanceof PublisherInvalidException) )
		{

			try {
				// re-initialize the DSM components
				this.dsm.TESinitialized = this.initTES();
			} catch ( Exception ee ) {
			if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "publish", ee );
			}
		}
		if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "onException");
    }

  /**
   *  This method is used to read the requests passed in from the other SMs.
   *  Also receives global messages from the master DSM to do cleanup and Contacting
   *  the remote region for service information.
   *
   * @param message - The message received from the other Service Managers.
   */
  public void onMessage( javax.jms.Message message )
  {
		ServiceTemplate svcReq = null;
		Vector svcInfoList = null;

		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "onMessage", message);

		// if the message_version is not the current version and then just drop the message
		try {
			// A missing version property makes this line throw; the exception is only traced and
			// the message is still processed. Only a different, non-null version drops the
			// message.
			if (!(message.getStringProperty(this.MESSAGE_VERSION)).equals(this.SUPPORTED_MESSAGE_VERSION))
			{
				if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "Not supported Message Version",
									message.getStringProperty(this.MESSAGE_VERSION) );
				return;
			}
		} catch ( Exception e ) {
			if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "onMessage", e );
		}

		//Get the message
		try {
			SMMessage msg =(SMMessage)((ObjectMessage)message).getObject();

			String source = (String)msg.getSource();
			// if the oid of the source manager is same as the current DSM, then the message has come from
			// itself  so do not process it
			if (!source.equals(this.dsm.getDsmOid().getUniqueOid()))
			{
			if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "publish",
				new StringBuffer( "In onMessage: " ).append( msg.getEventType() ).append( "for: " ).append( msg.getServiceInfo().getType() ).toString() );
			//Process the request
			switch ( msg.getEventType() )
			{
				// dynamic service registration
				case 0: {
					try	{
						//Register the service
						svcRep.updateServiceRef( msg.getServiceInfo() );
					}
                    catch ( Exception ex ){
						if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "onMessage", ex );
					}
					break;
				}
				// Disk Service DeRegistration
				case 1: {
					try	{
						//UnRegister the service
						svcRep.deprecateServiceRef( msg.getServiceInfo() );
					}
                    catch ( Exception ex ){
						if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "onMessage", ex );
					}
					break;
				}
				// Request for a service
				case 2: {
					//Get the Service Info
					svcReq = msg.getServiceInfo();
					svcInfoList = null;

					//Search the local service repository if the service is present
					try	{
						svcInfoList = svcRep.retreiveServices( svcReq );
					}
                    catch ( Exception e ) {
						if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "onMessage", e );
					}

					// Each match gets its own type 3 message, addressed to the requester and
					// carrying the incoming request id so the requester can find its reqTable
					// entry. An empty result sends nothing.
					if ( svcInfoList.size() != 0) {
						// forward informationto be published out
						Enumeration enumeration = svcInfoList.elements();

						while(enumeration.hasMoreElements()){
							ServiceTemplate s = (ServiceTemplate) enumeration.nextElement();
							// we can take this first record and use that in this case to try to contact the
							// service by using this method. When we add the VPD support then we better hope
							// that they also have the OSI included in the ManagementScope
							s.getManagementScope().addScope(svcReq.getManagementScope().getCurrentScope());
							// the svcReq should always have the scope because we appended the information
							// above
							s.getManagementScope().setCurrentScope( svcReq.getManagementScope().getCurrentScope() );

							//Publish the message saying we have a service....
							// NOTE that we also use same RequestId as the call we got
							// send to the remote region
							publish( 3, s, msg.getSource(), msg.getRequestId(),
									msg.getRequestType() );
						}// !while ...
					}// !if ( svcInfoList.size() ...
					break;
				}

				// Respond to a service request from a remote region
				case 3: {
					//The response message is to let us know that one of the
					//service references we asked for is on a remote service manager

					//Check to make sure it is for us, and let's cheat here and use the destination...
					//The source is another Service Manager so this is bad. NOTE this is only for responses.....
					if ( msg.getDestination().equals( this.dsm.getDsmOid().getUniqueOid() ) )
					{
						//Cancel the timer
						Timer timer = (Timer) this.timerTable.remove( msg.getRequestId() );
						if ( timer != null ) TimerService.cancelWakeUp( timer );

						svcReq = extractRequestFromReply( msg );

						if ( svcReq != null )
						{
							// The flag is set before the notify below, so the waiting thread reads
							// the final value once it wakes.
							try {
								// Register the service that is returned in the message
								svcRep.updateServiceRef( msg.getServiceInfo() );
								// There was no error so we are set
								svcReq.setPublishSuccessFlag( true );
							}
							catch ( Exception ex ) {
								// something went wrong so just let the user know NOTE something else? TODO
								if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "onMessage", ex );
								// the flag will be set to pass in the
								// SM and the waiting thread needs to handle the
								// situation when it checks the flag.
								svcReq.setPublishSuccessFlag( false );
								synchronized( svcReq ) {
									svcReq.notify();
								}
							}

							// Notify the waiting thread
							synchronized( svcReq ) {
								svcReq.notify();
							}//!synch

					   }// ! if ( svcReq != null ...
					}// !if ( msg.getSource().equals( source ))
					break;
				}

				case 4: {
					//Get the Service Info
					svcReq = msg.getServiceInfo();
					svcInfoList = null;

					//Search the local service repository if the service is present
					try {
						svcInfoList = svcRep.retreiveServices( svcReq );
					}
                    catch ( Exception e ) {
						if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "onMessage", e );
					}

					// Same as case 2, but every match is answered with type 5.
					if ( svcInfoList.size() != 0) {
						// forward information to be published out
						Enumeration enumeration = svcInfoList.elements();

						while(enumeration.hasMoreElements()){
							ServiceTemplate s = (ServiceTemplate) enumeration.nextElement();
							// we can take this first record and use that in this case to try to contact the
							// service by using this method. When we add the VPD support then we better hope
							// that they also have the OSI included in the ManagementScope
							s.getManagementScope().addScope(svcReq.getManagementScope().getCurrentScope());
							// the svcReq should always have the scope because we appended the information
							// above
							s.getManagementScope().setCurrentScope( svcReq.getManagementScope().getCurrentScope() );

							//Publish the message saying we have a service....
							// NOTE that we also use same RequestId as the call we got
							// send to the remote region
							publish( 5, s, msg.getSource(), msg.getRequestId(),
								msg.getRequestType() );
						}// !while ...
					}// !if ( svcInfoList.size() ...
					break;
				}

				// Respond to a service request from a remote region
				case 5: {

					//Check to make sure it is for us, and let's cheat here and use the destination...
					//The source is another Service Manager so this is bad. NOTE this is only for responses.....
					if ( msg.getDestination().equals( this.dsm.getDsmOid().getUniqueOid() ) )
					{
						// Each reply is only registered in the local repository. The request stays
						// in reqTable and its timer keeps running, so the requester collects every
						// reply that arrives before the timeout.
						ServiceTemplate svcInfo = msg.getServiceInfo();
						try {
								this.svcRep.updateServiceRef( svcInfo );
						}
						catch  (Exception ex ) {
								// something went wrong so just let the user know NOTE something else? TODO
								if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "onMessage", ex );
								// the flag will be set to pass in the
								// SM and the waiting thread needs to handle the
								// situation when it checks the flag.
								svcInfo.setPublishSuccessFlag( false );
						}
					}// !if ( msg.getSource().equals( source ))
					break;
				}
				default: break;


			}// !switch (msg.getEventType())
			}
		}
		catch (Exception e){
			if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "onMessage", e );
		}// !try

		if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "onMessage");
  }

	/**
	 *  Publishes the respective messages on TES.
	 *
	 * @param eventType -  The request made by the other Service Manager.
	 * @param svcInfo - The service information.
	 * @param destination - The destination of the message to be sent.
	 * @param requestId - The unique REQUESTID of the message.
	 * @param requestType - The register and deregister type message has a different
	 *			format as compared to request/reply format
	 * @return <code>SMMessage</code>
	 * @exception DsmCommunicationException
	 */
	public SMMessage publish( int eventType, ServiceTemplate svcInfo, Object destination, Long requestId,
		int requestType ) throws DsmCommunicationException 
	{
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "publish", svcInfo.getType() );

		// Without a factory nothing is sent and null is returned; forwardRequest turns that into
		// NoServiceAvailableException.
		if ( factory == null )
		{
			if ( ((IGate)trace).isLogging() ) trace.text( 1L, this, "publish", "TES not available, can't publish message." );
			return null;
		}

		SMMessage SMMsg = null;

		// As this is the Service Manager we set the source to the unique OSI
		String source = (String)this.dsm.getDsmOid().getUniqueOid();
		try
		{
			//Construct the message
			SMMsg = new SMMessage( eventType, svcInfo, source, destination, requestId, requestType );
			javax.jms.Message msg = ((BaseFactory)this.factory).createMessage( SMMsg );
			// Receivers drop any message whose version property differs from
			// SUPPORTED_MESSAGE_VERSION.
			msg.setStringProperty( this.MESSAGE_VERSION, SMMsg.getMessageVersion() );

			ManagementScope mngtScope = svcInfo.getManagementScope();
            String topicName = mngtScope.getCurrentScope();

	        if ( ((IGate)trace).isLogging() ) trace.text( 1024L, this, "publish",
                    new StringBuffer( "Publish request to: " ).append( topicName ).toString() );

            //Retrive the corresponding topicPublisher
            TopicInfo topicInfo = (TopicInfo)globalTopics.get( topicName );
            //Publish
            topicInfo.getPublisher().publish( msg );
		}
		catch ( Exception e ) {
			if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "publish", e );

			// After the rebuild the failed message is not resent, and the exception is still
			// thrown.
			if ( e instanceof InvocationTargetException ) {
				InvocationTargetException ite = (InvocationTargetException) e;
				Throwable unkownThrowable = ite.getTargetException();
				if ( (unkownThrowable instanceof FactoryInvalidException) ||
					 (unkownThrowable instanceof PublisherInvalidException) ) {
					try {
						// re-initialize the DSM components
						this.dsm.TESinitialized = this.initTES();
					} catch ( Exception ee ) {
						if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "publish", ee );
					}
				}
			}
			throw new DsmCommunicationException( "TES_PUBLISH_FAILED",
				"com.syrerio.core.serviceManager.tms.fng_sm_msg", svcInfo.getType(), e );
		}

		if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "publish");
		return SMMsg;
	}

	/**
	  * Used to set the DstributedServiceManager's reference
	  *
	  * @param dsm - The reference to DistributedServiceManager
	  */
	public void setDsmRef( DistributedServiceManager dsm ){
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "setDsmRef", dsm);
		this.dsm = dsm;
		if ( ((IGate)trace).isLogging() ) trace.exit(0L, this, "setDsmRef");
	}

	/**
	  * Used to set the ServiceRepository's reference
	  *
	  * @param svcRep - The reference to ServiceRepository
	  */
	public void setServiceRepositoryRef( ServiceRepository svcRep ) {
		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "setServiceRepositoryRef", svcRep);
		this.svcRep = svcRep;
		if ( ((IGate)trace).isLogging() ) trace.exit(0L, this, "setServiceRepositoryRef");
	}

	/**
	 * Closes TES subscribers, publisher and the factory.
	 * Used to shutdown the TES process.
	 *
	 * @exception Exception
	 */
	public void shutdownTES() throws Exception {
	  if ( ((IGate)trace).isLogging() ) trace.entry(0L, this, "shutdownTES");
	  try {
		  // close the subscribers and publishers and then the factory
		  Enumeration e = globalTopics.elements();
		  TopicInfo t;

		  while ( e.hasMoreElements() ) {
		  t = (TopicInfo)e.nextElement();
		  if ( t.getSubscriber() != null ) { ((MessageConsumer)t.getSubscriber()).close();}
		  if ( t.getPublisher() != null ) { ((MessageProducer)t.getPublisher()).close();}
		  }

	      if ( factory != null ) {
		      ((BaseFactory)factory).close(); // we might as well specifically close this..
		      // With no factory, createPublisher and createSubscriber build a new one, and publish
		      // sends nothing.
		      factory = null;
		  }
		  if ( dsm != null ){
			dsm.TESinitialized = false;
		  }

		  if ( ((IGate)trace).isLogging() ) trace.exit(0L, this, "shutdownTES");
	  }
	  catch ( Exception e ) {
		 if ( ((IGate)trace).isLogging() ) trace.exception( 512L, this, "shutdownTES", e );
		 throw e;
	  }
	}

	/**
	  * This method will be called as a callback from the infrastructural timer service. This method
	  * is called in case we do not hear back from remote region regaring some or all the services that
	  * we are looking for
	  * We notify the waiting thread so that if we want to reply to the originator of the request then
	  * we can do so.
	  *
	  * @param userData Object containing information meaningful to the processWakeup method of a Wakeable object.
	  */
	public void wakeUp( Object userData ){

		if ( ((IGate)trace).isLogging() ) trace.entry( 0L, this, "wakeUp", userData);
		//To change assume that the userData object is the SMMessage
		SMMessage SMmsg = (SMMessage)userData;

		// userData is the SMMessage that forwardRequest handed to scheduleWakeUp.
		if ( SMmsg == null ) {
			if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "wakeUp", "Received message is null" );
			return; // this is a problem....
		}

		this.timerTable.remove( SMmsg.getRequestId() );

		// Extract request from reply *should remove the request also*
		ServiceTemplate svcReq = this.extractRequestFromReply( SMmsg );

		// Null when a reply already took the request, and that reply has already notified the
		// waiter.
		if ( svcReq == null )
		{
			if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "wakeUp", "Request in the message is null" );
			return;
		}

		// Set the publishSuccessFlag from the event type of the message
		switch( SMmsg.getEventType() ) {
			// A timeout is a failure for a single-service request. For eventType 4 it is the
			// normal end, since the replies are already in the repository.
			case 2: {
				svcReq.setPublishSuccessFlag(false);
				break;
			}
			case 4: {
				svcReq.setPublishSuccessFlag(true);
				break;
			}
			default: {
				svcReq.setPublishSuccessFlag(false);
			}
		}

		// Notify the waiting thread
		synchronized( svcReq ){
			svcReq.notify();
		}

		if ( ((IGate)trace).isLogging() ) trace.exit( 0L, this, "wakeUp");
	}

} // !DsmPublisher
