package com.syrerio.core.directory.spi;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.lib.thread.ThreadPool;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryFactory;
import com.syrerio.tes.MessagesLostException;
import com.syrerio.util.logging.LogManagerFactory;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TopicSubscriber;
import javax.naming.Binding;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.event.EventContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.NamingListener;
import javax.naming.event.ObjectChangeListener;

/* *****************************************************************************
 * DirEventListener class
 * 
 * <p>Provides event notifications to NamingListener objects
 * registered via DirEventClient.</p>
 * 
 * <p>Instances are removed through
 * DirEventClient.destroyListener().</p>
 * 
 * @see com.syrerio.core.directory.spi.DirEventClient
 ***************************************************************************** */
public class DirEventListener implements MessageListener, ExceptionListener
{
    /**********************************************************************
     *  Internal fields ...
     **********************************************************************/

    private final static String COPYRIGHT =
      "\nLicensed Materials - Property of Example Company\n\n5698-TKS\n\nCopyright Example Company 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company\n";

    private final static String sClassRevision =
        "$Revision: " +
        "@(#)63 1.1 orb/src/com/syrerio/core/directory/spi/DirEventListener.java, mm_dir, tks_1.1.0 00/12/11 18:46:50" +
        " $";

    Name target;
    int scope;
    NamingListener listener;
    EventContext clientContext;
    Factory factory;
    String topic;
    String filter;
    boolean alreadyNotifiedForEventsLost = false;
    static ThreadPool closeThreadPool = new ThreadPool();
    TopicSubscriber subscriber;

    /**********************************************************************
     *  Logger fields...
     **********************************************************************/

    private static ILogger trace = LogManagerFactory.getTraceLogger("directory.direventservice");
    private static ILogger logger = LogManagerFactory.getMessageLogger("directory.msglogger");
    static { 
        ((ILoggerCfg) logger).setMessageFile("com.syrerio.core.directory.spi.tms.FNG_dr_msg"); 
    }

    /**********************************************************************
     *  Private fields...
     **********************************************************************/

    private static String mqSeriesHost = "";

    // ===================================================================
    // CONSTRUCTOR
    // ===================================================================
    /**
     * Creates an instance of DirEventListener
     * 
     * <p>The passed-in arguments represent properties of the
     * NamingListener registered on the un-named context corresponding
     * to "<code>target</code>".</p>
     * 
     * @param target the Name target (as a Name object)
     * your listener is listening to
     * @param scope indicates the depth of the search for events of
     * interest relative to target (EventContext.OBJECT_SCOPE,
     * EventContext.ONELEVEL_SCOPE, or EventContext.SUBTREE_SCOPE)
     * @param listener the NamingListener object doing the listening
     * @param clientContext the context owning the registered NamingListener
     * @param topic the TES topic
     * @param mqSeriesHost The name host against which to create the TES 
     *  provider for listening for events.
     * @exception NamingException A generic naming exception is thrown. 
     */

    protected DirEventListener(Name target, 
                           int scope, 
                           NamingListener listener, 
                           EventContext clientContext,
                           String topic, 
                           String mqSeriesHost) throws NamingException
    {
        String filter;
        String methodName = "constructor";
        boolean isLogging = trace.isLogging();
        if(isLogging) 
            trace.entry(128L, 
                        this, methodName, 
                        target);

        this.target = target;
        this.scope = scope;
        this.listener = listener;
        this.clientContext = clientContext;
        this.topic = topic;
        DirEventListener.mqSeriesHost = mqSeriesHost;
	String name = target.toString();
	
        // The TES filter matches the target and every name beneath it by prefix; slashes are
        // swapped for tabs here and swapped back by getFilter(). For target "a/b/c" this yields
        // "target LIKE 'a\tb\tc%'".
        filter = "target LIKE '" + name.replace('/', '\t') + "%'";
        if (getParent(name).equals(""))
            filter += "";
        else {
            // When the target has ancestors, removal of any ancestor is also subscribed to, so
            // processMessage() can tell the listener its target went away. For "a/b/c" this
            // appends " OR ( action = 'OBJECT_REMOVED' AND ( target = 'a\tb' OR target = 'a' ))".
            filter += " OR ( action = 'OBJECT_REMOVED' AND ( ";
            // Walks up one level per pass until getParent() returns "", adding each ancestor as an
            // equality test on target.
            while (!getParent(name).equals("")) {
                filter += "target = '" + getParent(name).replace('/', '\t') + "' ";
                name = getParent(name);
                // " OR " is only placed between ancestor tests, so nothing trails after the last
                // one; this compares references, which holds because getParent() returns the
                // literal "" at the top.
                if (getParent(name) == "") ;
                else
                    filter += " OR ";
            }
            filter += "))";
        }
        this.filter = filter;

	try {
	    // The subscription is created under the Directory principal's security context rather than
	    // the caller's, by logging that principal in here first.
	    AuthenticationContext acxt =  new AuthenticationContext();
	    AccessController.doPrivileged(new AcnInitializeAction(acxt, 
                                     "system/services/principals/Directory"));
            acxt.loginNoThread();
	    ISecurityContext secCtx = acxt.getSecurityContext();

            // createFacSub() is invoked reflectively because runAs takes a Method; it must stay
            // public with no parameters or getMethod() fails and the constructor throws.
            Class clazz = Class.forName("com.syrerio.core.directory.spi.DirEventListener");
            Method method = clazz.getMethod("createFacSub");
	    SecurityContextUtils.runAs(this, method, new Object[] {}, secCtx);
	}

        catch(Exception e) {
            // Unwraps a PrivilegedActionException so the logged cause and root cause are the real
            // failure, not the wrapper.
            if (e instanceof PrivilegedActionException) {
                PrivilegedActionException pae = (PrivilegedActionException)e;
                e = pae.getException();
            }

            if(isLogging) 
                trace.exception(512L, 
                                this, methodName, e);
            logger.message(4L,
                           this, methodName,
                           "DIREVENTLISTENER_UNABLE_TO_SUBSCRIBE",
                           e);
	    logger.message(4L,
                           this, methodName,
                           "DIREVENTSERVICE_ADDITIONAL_INFO",
                           this.toString());

            // Any failure to subscribe surfaces to the caller as a plain NamingException whose
            // root cause is the underlying error.
            NamingException ne = new NamingException();
            ne.setRootCause(e);
            if(isLogging) 
                trace.exit(256L, 
                           this, methodName, ne);

            throw ne;
        }

        if(isLogging) 
            trace.exit(256L, 
                       this, methodName);
    } // end constuctor

    //========================================================================
    //  Public and protected class methods...
    //========================================================================
    //========================================================================
    // close
    // 
    // Close the TES Subscriber and Factory, if they are not already closed.
    //
    /**
     * Closes the TES Subscriber and Factory if they are not already closed.
     *
     * <p>The closing is done asynchronously on a pooled thread.</p>
     */
    //========================================================================
    protected void close()
    {
        String methodName = "close";
        boolean isLogging = trace.isLogging();
	if(isLogging) 
            trace.entry(128L, 
                        this, methodName);

        // Closing runs on a shared pooled thread, so close() returns before the subscriber and
        // factory are actually closed and does not notify the listener.
        closeThreadPool.assignThreadTo(new Runnable() {
            public void run() {
                closeTESSubscription();
            }
        }, "DirEventListener.close()");

        if(isLogging) 
            trace.exit(256L, 
                       this, methodName);
    }

    //========================================================================
    // closeTESSubscription
    //
    // Close the TES Subscriber and Factory, if they are not already closed.
    // See method comment on the close method for more information
    //========================================================================
    private final void closeTESSubscription()
    {
        String methodName = "closeTESSubscription";
        boolean isLogging = trace.isLogging();
	if(isLogging) 
            trace.entry(128L, 
                        this, methodName);
        try {
            if(isLogging) 
                trace.text(1024L, 
                           this, methodName, 
                           "calling subscriber.close on TES.");
            // Either field can still be null if createFacSub() failed partway, so each close is
            // guarded.
            if (subscriber != null) {
		subscriber.close();
            }
            if(isLogging) 
                trace.text(1024L, 
                           this, methodName, 
                           "calling factory.close on TES.");
            if (factory != null) {
		((BaseFactory)factory).close();
            }
        }
        catch(Exception e) {
	    if(isLogging) {
		trace.text(1024L, 
			   this, methodName, 
			   "Got an exception in closeTESSubscription: ");
		trace.exception(512L, 
				this, methodName, e);
	    }

	}
	
        if(isLogging) 
            trace.exit(256L, 
                       this, methodName);
    }


    /**
     * Creates the TES Factory and the TES Subscriber to the TES topic provided by the 
     * caller to the DirEventListener class constructor.
     */
    public void createFacSub() throws Exception {
        String methodName = "createFacSub";
        boolean isLogging = trace.isLogging();
	if(isLogging) {
            trace.entry(128L, 
                        this, methodName);
            trace.text(1024L, 
                       this, methodName,
			   "creating Factory using MQSeries Host \"{0}\"",
                       mqSeriesHost);
	}
	
        // The factory is created before the subscriber, and this object is registered as its
        // exception listener so provider failures reach onException().
        factory = 
            FactoryFactory.createFactory(3, mqSeriesHost);
        ((BaseFactory)factory).setComponentName("Directory");

        ((BaseFactory)factory).setExceptionListener(this);

	if(isLogging) {
            trace.text(1024L, 
                       this, methodName,
                       "creating subsciber to publisher: \"{0}\"",
                       filter);
	}
	// This object receives each matching message through onMessage(); the filter built in the
	// constructor is applied by TES before delivery.
	subscriber = 
	    factory.createSubscriber("com.syrerio.core.directory.spi.DirEventMessage",
				 topic,
				 null,
				 filter,
				 this);

        if(isLogging) 
            trace.exit(256L, 
                       this, methodName);
    } // end createFacSub() method


    //========================================================================
    // getFilter
    //
    //  Return the filter which is used when subscribing
    //
    /**
     * Get the filter which is used by this DirEventListener when subscribing.
     */
    //======================================================================
    public String getFilter() {
        String methodName = "getFilter";
        boolean isLogging = trace.isLogging();
        // Undoes the tab encoding from the constructor so callers see slash-separated names.
        String result = filter.replace('\t', '/');
        if(isLogging) {
            trace.entry(128L, 
                        this, methodName);
            trace.exit(256L, 
                       this, methodName, result);
        }
        return result;
    }
            

    // ===================================================================
    // getListener()
    // ===================================================================
    /**
     * Get the listener associated with this DirEventListener itself.
     * <p>Returns a reference to the NamingListener associated with 
     * this instance of the DirEventListener.</p>
     */

    public NamingListener getListener()
    {
        String methodName = "getListener";
        boolean isLogging = trace.isLogging();
        if(isLogging) {
            trace.entry(128L, 
                        this, methodName);
            trace.exit(256L, 
                       this, methodName, listener);
        }
        return listener;
    }


    //========================================================================
    // getOwner
    //
    // Returns the 'owner' context of this DirEventListener.
    //========================================================================

    /**
     * Get the context which <i>owns</i> the NamingListener associated with this 
     * DirEvent Listener.
     * <p>The <code>clientContext</code> field is set in the constructor.</p>
     */
    protected EventContext getOwner()
    {
        String methodName = "getOwner";
        boolean isLogging = trace.isLogging();
        if(isLogging) 
            trace.entry(128L, 
                        this, methodName);
        EventContext result = clientContext;
        if(isLogging) 
            trace.exit(256L, 
                       this, methodName, result);
        return result;
    }

    /** 
     * Return a String which is the parent path name.
     *
     * @param target The target with which to find the parent.
     */
    private final String getParent(String target) {
	// Returns "" for null, blank, "/" or a single top-level name such as "/a", which ends the
	// ancestor walk in the constructor. For "a/b/c" it returns "a/b".
	if (target == null || target.trim().equals("")) return "";
	if (target.equals("/")) return "";
	if (target.lastIndexOf("/") == 0) return "";
	return target.substring(0, target.lastIndexOf("/"));
    }

    //========================================================================
    // getScope()
    //========================================================================
    /**
     * Returns a string representation of the scope of this listener.
     *
     * @return A string which is one of "Object Scope", "One-Level Scope",
     * "Subtree Scope", "Unknown Scope".
     */
    public String getScope()
    {
        String methodName = "getScope";
        boolean isLogging = trace.isLogging();
        String result;

        if(isLogging) 
            trace.entry(128L, 
                        this, methodName);

        switch (scope) {
        case(javax.naming.event.EventContext.OBJECT_SCOPE):
            result = "Object Scope";
            break;
        case(javax.naming.event.EventContext.ONELEVEL_SCOPE):
            result = "One-Level Scope";
            break;
        case(javax.naming.event.EventContext.SUBTREE_SCOPE):
            result = "Subtree Scope";
            break;
        default:
            result = "Unknown Scope";
            break;
        }

        if(isLogging)
            trace.exit(256L,
                       this, methodName, result);
        return result;
    }
    
    // ===================================================================
    // getTarget()
    // ===================================================================
    /**
     * Returns a string representation of the target for this listener.
     * @return A string representation of the target for this listener.
     */
    public String getTarget()
    {
        String methodName = "getTarget";
        boolean isLogging = trace.isLogging();
        String result;

        if(isLogging) 
            trace.entry(128L, 
                        this, methodName);

        result = target.toString();

        if(isLogging) 
            trace.exit(256L, 
                       this, methodName, result);
        return result;
    }

    // ===================================================================
    // notifyListener()
    // ===================================================================
    /**
     * Notify this DirEventListener's listener of an event.
     *
     * <p>Called by processMessage() when an event of interest is received</p>
     * <p>At this point, the message has already been determined to be an event
     * of interest by the processMessage() method.</p>
     *
     * @param msg The DirEventMessage that was received by the TES provider.
     */
    private final void notifyListener(DirEventMessage msg) 
    {
        String methodName = "notifyListener";
        boolean isLogging = trace.isLogging();
        if(isLogging) 
            trace.entry(128L, 
                        this, methodName);
        // The binding's class name is the toString() of the new value's class, or null when there
        // is no new value.
        Binding binding = new Binding(msg.getTarget().toString(),
                                      (msg.getNewValue() == null ? null : msg.getNewValue().getClass().toString()),
                                      msg.getNewValue());
        // A rename carries one name, its target: that binding is also the event's old binding.
        NamingEvent ne =
            new NamingEvent((javax.naming.event.EventContext)clientContext,
                            msg.getAction(),
                            binding,
                            (msg.getAction() == NamingEvent.OBJECT_RENAMED ? binding : null),
                            msg.getAttrKeys());

        if(isLogging) trace.text(1024L, 
                                 this, methodName, 
                                 "created the NamingEvent: {0}", ne);

        try {
            // An action outside the four NamingEvent kinds falls through with no call to the
            // listener.
            switch(msg.getAction()) {
            case(NamingEvent.OBJECT_ADDED):
                if(isLogging) trace.text(1024L, 
                                         this, methodName, 
                                         "calling objectAdded method on listener");
                ((NamespaceChangeListener) listener).objectAdded(ne);
                break;
                
            case(NamingEvent.OBJECT_REMOVED):
                if(isLogging) trace.text(1024L, 
                                         this, methodName, 
                                         "calling objectRemoved method on listener");
                ((NamespaceChangeListener) listener).objectRemoved(ne);
                break;
                
            case(NamingEvent.OBJECT_RENAMED):
                if(isLogging) trace.text(1024L, 
                                         this, methodName, 
                                         "calling objectRenamed method on listener");
                ((NamespaceChangeListener) listener).objectRenamed(ne);
                break;
                
            case(NamingEvent.OBJECT_CHANGED):
                if(isLogging) trace.text(1024L, 
                                         this, methodName, 
                                         "calling objectChanged method on listener");
                ((ObjectChangeListener) listener).objectChanged(ne);
                break;
            }
        } // end try       

        catch (ClassCastException e) {
            // The listener does not implement the interface needed
            // for this kind of event.
            if(isLogging) 
                trace.text(1024L, 
                           this, methodName,
                           "ClassCastException received.  Listener is of wrong type for this event.");
        } // end catch
        catch (Exception e) {
            // Any other exception from the listener unregisters it and reports the cause back to
            // it as a NamingExceptionEvent.
            if(isLogging) {
                trace.text(1024L, 
                           this, methodName,
                           "Got exception when notifying the listener of a change: " + e.toString());
                trace.exception(512L, 
                                this, methodName, e);
                trace.text(1024L, 
                           this, methodName,
                           "Removing listener because of the exception.");
            }

            removeListener();
            try {
                if(isLogging) {
                    trace.text(1024L, 
                               this, methodName,
                               "notifying listener using NamingExceptionEvent about why it was removed.");
                }
                NamingException internalException = new NamingException();
                internalException.setRootCause(e);
                NamingExceptionEvent nee = 
                    new NamingExceptionEvent((javax.naming.event.EventContext)clientContext, internalException);
                listener.namingExceptionThrown(nee);
            }
            catch (Exception e2) {
                if(isLogging) 
                    trace.exception(512L, 
                                   this, methodName, e2);

            }
        } // end general exception catch
        if(isLogging) 
            trace.exit(256L, 
                       this, methodName);
    } // end notifyListener() method


    //========================================================================
    // onException callback
    //========================================================================
    public synchronized void onException(JMSException jmse) {
        String methodName = "onException";
        boolean isLogging = trace.isLogging();

        if(isLogging) {
            trace.entry(128L, 
                        this, methodName, jmse);
            trace.exception(512L, this, methodName, jmse);
        }
        // Synchronized with this flag so that repeated provider failures unregister and notify the
        // listener only once.
        if (!alreadyNotifiedForEventsLost) {
            alreadyNotifiedForEventsLost = true;
            NamingException ne;
            // A MessagesLostException is reported as EventsLostException; any other JMS error is
            // wrapped as the root cause of a NamingException.
            if ((Object)jmse instanceof MessagesLostException) {
                ne = new EventsLostException();
            }
            else {
                ne = new NamingException();
                ne.setRootCause(jmse);
            }
            NamingExceptionEvent nee = 
                new NamingExceptionEvent((javax.naming.event.EventContext)clientContext, ne);

            removeListener();
            try {
                listener.namingExceptionThrown(nee);
            }
            catch (Exception e) {
                if(isLogging) 
                    trace.exception(512L, 
                                   this, methodName, e);
            }
        }
        if(isLogging) 
            trace.exit(256L, 
                       this, methodName, jmse);
    }

    //========================================================================
    // onMessage callback
    //========================================================================

    /**
     * This is the callback when an event is received by the TES provider.
     *
     * <p>The DirEventMessage carried by the message is read and
     * passed on to processMessage().</p>
     */

    public void onMessage(Message event_obj) {
        String methodName = "onMessage";
        boolean isLogging = trace.isLogging();
        if (isLogging) 
            trace.entry(128L,
                        this,
                        methodName,
                        event_obj); 

        DirEventMessage msg;
        try {
            // Any non-ObjectMessage or non-DirEventMessage payload throws here and takes the
            // read-failure path, which unregisters the listener.
            msg = (DirEventMessage) ((ObjectMessage)event_obj).getObject();
            if (msg == null) {
                if (isLogging) {
                    trace.text(1024L, 
                               this, methodName, 
                               "The message from TES was null, ignoring this message.");
                }
                return;
            }

	    if(isLogging) {
		trace.text(1024L, 
			   this, methodName, 
			   "Got message: " + msg.toString());
	    }
        }
        catch (Exception e) { // something horrible happened while trying
            // to read from the TES queue..
            logger.message(4L,
                           this, methodName,
                           "DIREVENTSERVICE_READ_FAILURE",
                           e.toString());
            logger.exception(4L,
                           this, methodName, e);
            removeListener();

            NamingException ne = new NamingException();
            ne.setRootCause(e);

            NamingExceptionEvent nee = 
                new NamingExceptionEvent((javax.naming.event.EventContext)clientContext, ne);

            try {
                listener.namingExceptionThrown(nee);
            }
            catch (Exception e2) {
                if(isLogging) 
                    trace.exception(512L, 
                                   this, methodName, e2);

            }
            if(isLogging) 
                trace.exit(256L, 
                           this, methodName,  e);

            return;
        }

        // The message is non-null, process it, and possibly pass
        // it to the listener.
        processMessage(msg);

        if (isLogging) trace.exit(256L,
                                  this,
                                  methodName);
    } // end onMessage() callback

    //========================================================================
    // processMessage
    //
    //========================================================================
    private final void processMessage(DirEventMessage msg) {
        String methodName = "processMessage";
        boolean isLogging = trace.isLogging();
        
        if(isLogging) 
            trace.entry(128L, 
                        this, methodName, msg);
	
	// An EVENTS_LOST message unregisters the listener and reports EventsLostException without any
	// scope check.
	if (msg.getAction() == DirEventMessage.EVENTS_LOST) {
	    if(isLogging) 
		trace.text(1024L, 
			   this, methodName, 
			   "An events lost message was received.");
	    removeListener();
	    NamingException ne = new EventsLostException();
	    NamingExceptionEvent nee = 
		new NamingExceptionEvent((javax.naming.event.EventContext)clientContext, ne);
	    try {
		listener.namingExceptionThrown(nee);
	    }
	    catch (Exception e2) {
		if(isLogging) 
		    trace.exception(512L, 
				    this, methodName, e2);
	    }
	    return;
	}

        // msgTarget is the target of the event of interest
        Name msgTarget = msg.getTarget();

        /*************************************************************
         * Here is where we take care of the non-TES message criteria
         *        like 'does this satisfy my search scope'
         *************************************************************/
        switch (scope) {
        case (javax.naming.event.EventContext.OBJECT_SCOPE):
            // the action of the message does not matter here;
            // only events on the target itself are of interest
            if (target.equals(msgTarget)) {
                if(isLogging) 
                    trace.text(1024L, 
                               this, methodName, 
                               "case EventContext.OBJECT_SCOPE -- notifying Listener");
                notifyListener(msg);

            }
            else {
                if(isLogging) 
                    trace.text(1024L, 
                               this, methodName, 
                               "case EventContext.OBJECT_SCOPE -- target does not satisfy condition");
            }

            break;
        case (javax.naming.event.EventContext.ONELEVEL_SCOPE):
            // the action of the message does not matter here;
            // only events on direct children of the target are of interest
	    if (msgTarget.startsWith(target) && (target.size() + 1 == msgTarget.size())) {
                if(isLogging) 
                    trace.text(1024L, 
			   this, methodName, 
			   "case EventContext.ONELEVEL_SCOPE -- notifying Listener");
		notifyListener(msg);
	    } else {
                if(isLogging) 
                    trace.text(1024L, 
			   this, methodName, 
			   "case EventContext.ONELEVEL_SCOPE -- target does not satisfy condition");
	    }
	    break;
	case (javax.naming.event.EventContext.SUBTREE_SCOPE):
            // the action of the message does not matter here;
            // events on the target and all its descendants are of interest
            if (msgTarget.startsWith(target)) {
		if(isLogging) 
                    trace.text(1024L, 
			   this, methodName, 
			   "case EventContext.SUBTREE_SCOPE -- notifying Listener");
		notifyListener(msg);
	    } else {
                if(isLogging) 
                    trace.text(1024L, 
			   this, methodName, 
                           "case EventContext.SUBTREE_SCOPE -- target does not satisfy condition");
            }
	    break;
        } // end scope switch


        // see if the target of the registered listener or one of its
        // ancestors has just disappeared, and throw a NamingExceptionEvent
        // if it has!!

        if ((msg.getAction() == NamingEvent.OBJECT_REMOVED) && 
            (target.startsWith(msgTarget))) {
            if(isLogging) 
                trace.text(1024L, 
                           this, methodName, 
                           "The target that the listener was listening on was removed!!");

            NamingExceptionEvent nee = 
                new NamingExceptionEvent((javax.naming.event.EventContext)clientContext, 
                                         new InvalidNameException(msgTarget.toString()));

            removeListener();
            
            try {
                listener.namingExceptionThrown(nee);
            }
            catch (Exception e) {
                if(isLogging) 
                    trace.exception(512L, 
                                   this, methodName, e);
            }

        } // end OBJECT_REMOVED check
	
        if(isLogging) 
            trace.exit(256L, 
                       this, methodName);
    } // end processMessage() method

    //========================================================================
    // removeListener
    //
    //========================================================================

    /**
     * Remove this listener.
     *
     * <p>Removes the listener through DirEventClient.destroyListener();
     * a failure is logged.</p>
     */
    private final void removeListener() {

        String methodName = "removeListener";
        boolean isLogging = trace.isLogging();
        if(isLogging) 
            trace.entry(128L, 
                        this, methodName);

        try {
	    // Removal goes through DirEventClient so the registration it holds is dropped; a failure
	    // is logged but the caller continues to notify the listener.
	    DirEventClient.destroyListener(listener, clientContext);
	}
	catch (NamingException namex) {
            if(isLogging) 
                trace.exception(512L, 
                   this, methodName, namex);
            logger.exception(4L, this, methodName, namex);

	}
        
        if(isLogging) 
            trace.exit(256L, 
                       this, methodName);
    }

    //========================================================================
    // shutdown()
    //
    //========================================================================
    /**
     * <p>Similar to <code>close()</code> in terms of what needs to happen.</p>
     * <p>But this method closes synchronously and lets the registered
     * listener know through a NamingExceptionEvent.</p>
     */
    protected void shutdown()
    {
        String methodName = "shutdown";
        boolean isLogging = trace.isLogging();

        if(isLogging) 
            trace.entry(128L, 
                        this, methodName);
        // Unlike close(), this closes synchronously on the calling thread and then always notifies
        // the listener, even if closing failed.
        try {
            if (subscriber != null) {
		subscriber.close();
            }
            if (factory != null) {
		((BaseFactory)factory).close();
            }
        }
        catch(Exception e) {
            
            if(isLogging) 
                trace.exception(512L, 
                                this, methodName, e);
        }
        
        NamingExceptionEvent nee = 
            new NamingExceptionEvent((javax.naming.event.EventContext)clientContext,
                                     new InvalidNameException());
        try {
            listener.namingExceptionThrown(nee);
        }
        catch (Exception e) {
            if(isLogging) 
                trace.exception(512L, 
                                this, methodName, e);
        }
        if(isLogging) 
            trace.exit(256L, 
                       this, methodName);
    } // end shutdown() method

    // ===================================================================
    // toString()
    // ===================================================================
    public String toString()
    {
        // Calls each getter, so every toString() also writes trace entries when tracing is on.
        return ("DirEventListener: " +
                "topic=\"" + topic + "\" " +
                "filter=\"" + getFilter() + "\" " +
                "target=\"" + getTarget() + "\" " +
                "scope=" + getScope() + " " +
                "listener=" + listener + " " +
                "clientContext=" + getOwner());
    }

} // end DirEventListener
