/*
 * Adapts a JNDI Context into an EventContext: every naming operation is passed straight to the
 * wrapped context, while the instance keeps its own list of naming listeners. A static map, keyed
 * by each context's full name in the namespace, holds the instances made by getEventContext, and
 * listeners are registered on those instances. The static fire methods are called after some
 * context changes. They find the nearest registered ancestor of that context by trimming its
 * parsed name from the end, wrap the changed context in a new instance that shares that ancestor's
 * listener list, and deliver a NamingEvent to each listener of the matching listener type.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.tmd.TmdNameParser;

import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.event.EventContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingListener;
import javax.naming.event.ObjectChangeListener;

public class InternalEventContext
implements EventContext, java.io.Serializable
//---------------------------------------------------------------

{
    private static final String COPYRIGHT =
		"\n" + //$NON-NLS-1$
		"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"5698-TKS\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n"; //$NON-NLS-1$

	private static final String sClassRevision =
		"$Revision: @(#)50 1.1 mac/src/com/syrerio/core/console/sec/model/InternalEventContext.java, mm_mac, tks_1.1.0 00/12/11 15:18:55 $"; //$NON-NLS-1$

	/**
	 * The name comes from a lazily loaded Class object; cachedClass is still null when this runs,
	 * and it keeps the value stored here because its own declaration has no initializer. loadClass
	 * turns a missing class into NoClassDefFoundError, which would make class initialization fail.
	 */
	private static final String className = (InternalEventContext.cachedClass == null ? (InternalEventContext.cachedClass = loadClass("com.syrerio.core.console.sec.model.InternalEventContext")) : InternalEventContext.cachedClass).getName(); //$NON-NLS-1$
	/**
	 * Registry of listened-to contexts, keyed by getNameInNamespace of the wrapped context;
	 * entries are added by getEventContext and are not removed anywhere in this class.
	 */
	private static final HashMap contexts = new HashMap();  // Map<String, EventContext>

	static Class cachedClass;	// cached Class object for this class

	private Context context;
	/**
	 * Stays null until the first addNamingListener call, and may be the very same Vector object as
	 * another instance's (see the two-argument constructor).
	 */
	private java.util.Vector listeners;

	//-----------------------------------------------------------

	InternalEventContext(Context context)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(18432L, className, "Constructor"); //$NON-NLS-1$

		this.context = context;

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(18432L, className, "Constructor"); //$NON-NLS-1$
	}

	//-----------------------------------------------------------

	InternalEventContext(Context context, InternalEventContext eContext)
	{
		// Shares the Vector reference rather than copying it, so listeners added later to the
		// registered instance are also reached through this wrapper. If the source had no
		// listeners yet, this field stays null, and a later add on either instance creates a
		// separate list.
		this.listeners = eContext.listeners;
		this.context = context;
	}

	//-----------------------------------------------------------

	public void addNamingListener(String target, int scope, NamingListener l)
	{
		// The target name and scope are neither stored nor checked, so each listener gets events
		// from every context resolved to this instance; a listener added twice is held twice and
		// notified twice.
		if (listeners == null)
			listeners = new java.util.Vector();
		listeners.addElement(l);
	}

	//-----------------------------------------------------------

	public void addNamingListener(Name target, int scope, NamingListener l)
	{
		// Passes an empty target, which the String overload does not consult either.
		addNamingListener("", scope, l); //$NON-NLS-1$
	}

	//-----------------------------------------------------------

	public Object addToEnvironment(String propName, Object propVal)
		throws NamingException
	{
		// Like the other Context methods here, this passes the call and any NamingException
		// straight to the wrapped context and fires no event; listeners learn of changes only
		// through the static fire methods.
		return context.addToEnvironment(propName, propVal);
    }

	//-----------------------------------------------------------

	public void bind(String name, Object obj)
		throws NamingException
    {
		context.bind(name, obj);
	}

	//-----------------------------------------------------------

	public void bind(Name name, Object obj)
		throws NamingException
    {
		context.bind(name, obj);
	}

	//-----------------------------------------------------------

	static Class loadClass(String name)
    {
		try
        {
			// Called only for this class's own name, while className is being initialized.
			return (Class.forName((String)name));
		}
        catch (ClassNotFoundException ex)
        {
			// Re-throw as an unchecked Error.
			throw new NoClassDefFoundError(ex.getMessage());
		}
    }

	//-----------------------------------------------------------

	public void close()
		throws NamingException
    {
		// Closes only the wrapped context; the registry entry for its name stays in contexts.
		context.close();
	}

	//-----------------------------------------------------------

	public String composeName(String name, String prefix)
		throws NamingException
    {
		return context.composeName(name, prefix);
	}

	//-----------------------------------------------------------

	public Name composeName(Name name, Name prefix)
		throws NamingException
    {
		return context.composeName(name, prefix);
	}

	//-----------------------------------------------------------

	public Context createSubcontext(String name)
		throws NamingException
    {
		return context.createSubcontext(name);
	}

	//-----------------------------------------------------------

	public Context createSubcontext(Name name)
		throws NamingException
    {
		return context.createSubcontext(name);
	}

	//-----------------------------------------------------------

	public void destroySubcontext(String name)
		throws NamingException
    {
		context.destroySubcontext(name);
	}

	//-----------------------------------------------------------

	public void destroySubcontext(Name name)
		throws NamingException
    {
		context.destroySubcontext(name);
	}

	//-----------------------------------------------------------

	void fireObjectAdded(Binding newBinding)
    {
		// Return now if no listeners are registered.
		if (listeners == null)
			return;

		// Create a naming event for sending to the listeners.
		NamingEvent event = null;
		// Added events carry the new binding and a null old binding. When reached through the
		// static fireObjectAdded, the source is the wrapper that internalGetEventContext built
		// around the changed context.
		event = new NamingEvent(this, NamingEvent.OBJECT_ADDED, newBinding, null, null);

		// For each listener, see if we should throw the event to them.
		java.util.Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements())
        {
			NamingListener l = (NamingListener)enumeration.nextElement();

			// Only NamespaceChangeListener instances receive additions, so a listener that
			// implements only ObjectChangeListener is skipped. Each delivery is caught on its own,
			// so a throwing listener is logged and the rest are still notified.
			if (l instanceof NamespaceChangeListener)
				try
                {
						((NamespaceChangeListener)l).objectAdded(event);
				}
                catch (Throwable t)
                {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exception(18432L, className, "fireObjectAdded", t); //$NON-NLS-1$
				}
		}
	}

	//-----------------------------------------------------------

	public static void fireObjectAdded(Context source, Binding newBinding)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "fireObjectAdded"); //$NON-NLS-1$

		// GET THE EVENT CONTEXT ASSOCIATED WITH THE SOURCE CONTEXT...
		InternalEventContext eContext = internalGetEventContext(source);
		// A null result means no registered context covers the source and nothing is stored under
		// the empty name either, so the change is dropped without notice.
		if (eContext != null)
			eContext.fireObjectAdded(newBinding);

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "fireObjectAdded"); //$NON-NLS-1$
	}

	//-----------------------------------------------------------

	public void fireObjectChanged(Binding oldBinding, Binding newBinding)
	{
		// Return now if no listeners are registered.
		if (listeners == null)
			return;

		// Create a naming event for sending to the listeners.
		NamingEvent event = null;
		// Changed events carry both bindings and go only to ObjectChangeListener instances, unlike
		// the other three kinds.
		event = new NamingEvent(this, NamingEvent.OBJECT_CHANGED, newBinding, oldBinding, null);

		// For each listener, see if we should throw the event to them.
		java.util.Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements())
        {
			NamingListener l = (NamingListener)enumeration.nextElement();

			if (l instanceof ObjectChangeListener)
				try
                {
						((ObjectChangeListener)l).objectChanged(event);
				}
                catch (Throwable t)
                {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exception(18432L, className, "fireObjectChanged", t); //$NON-NLS-1$
				}
		}
	}

	//-----------------------------------------------------------

	public static void fireObjectChanged(Context source, Binding oldBinding, Binding newBinding)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "fireObjectChanged"); //$NON-NLS-1$

		// GET THE EVENT CONTEXT ASSOCIATED WITH THE SOURCE CONTEXT...
		InternalEventContext eContext = internalGetEventContext(source);
		if (eContext != null)
			eContext.fireObjectChanged(oldBinding, newBinding);

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "fireObjectChanged"); //$NON-NLS-1$
	}

	//-----------------------------------------------------------

	void fireObjectRemoved(Binding oldBinding)
    {
		// Return now if no listeners are registered.
		if (listeners == null)
			return;

		// Create a naming event for sending to the listeners.
		NamingEvent event = null;
		// Removed events have a null new binding and carry the removed binding as the old one.
		event = new NamingEvent(this, NamingEvent.OBJECT_REMOVED, null, oldBinding, null);

		// For each listener, see if we should throw the event to them.
		java.util.Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements())
        {
			NamingListener l = (NamingListener)enumeration.nextElement();

			if (l instanceof NamespaceChangeListener)
				try
                {
						((NamespaceChangeListener)l).objectRemoved(event);
				}
                catch (Throwable t)
                {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exception(18432L, className, "fireObjectRemoved", t); //$NON-NLS-1$
				}
		}
	}

	//-----------------------------------------------------------

	public static void fireObjectRemoved(Context source, Binding oldBinding)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "fireObjectRemoved"); //$NON-NLS-1$

		// GET THE EVENT CONTEXT ASSOCIATED WITH THE SOURCE CONTEXT...
		InternalEventContext eContext = internalGetEventContext(source);
		if (eContext != null)
			eContext.fireObjectRemoved(oldBinding);

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "fireObjectRemoved"); //$NON-NLS-1$
	}

	//-----------------------------------------------------------

	void fireObjectRenamed(Binding oldBinding, Binding newBinding)
    {
		// Return now if no listeners are registered.
		if (listeners == null)
			return;

		// Create a naming event for sending to the listeners.
		NamingEvent event = null;
		// Renamed events carry both bindings and, like additions and removals, go to
		// NamespaceChangeListener instances.
		event = new NamingEvent(this, NamingEvent.OBJECT_RENAMED, newBinding, oldBinding, null);

		// For each listener, see if we should throw the event to them.
		java.util.Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements())
        {
			NamingListener l = (NamingListener)enumeration.nextElement();

			if (l instanceof NamespaceChangeListener)
				try
                {
						((NamespaceChangeListener)l).objectRenamed(event);
				}
                catch (Throwable t)
                {
					if (AbstractLoggers.trace.isLogging())
						AbstractLoggers.trace.exception(18432L, className, "fireObjectRenamed", t); //$NON-NLS-1$
				}
		}
	}

	//-----------------------------------------------------------

	public static void fireObjectRenamed(Context source, Binding oldBinding, Binding newBinding)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "fireObjectRenamed"); //$NON-NLS-1$

		// GET THE EVENT CONTEXT ASSOCIATED WITH THE SOURCE CONTEXT...
		InternalEventContext eContext = internalGetEventContext(source);
		if (eContext != null)
			eContext.fireObjectRenamed(oldBinding, newBinding);

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "fireObjectRenamed"); //$NON-NLS-1$
	}

	//-----------------------------------------------------------

	public Hashtable getEnvironment()
		throws NamingException
    {
		return context.getEnvironment();
	}

	//-----------------------------------------------------------

	public static EventContext getEventContext(Context context)
		throws NamingException
	{
		// GET THE NAME FOR THE CONTEXT...
		String fullPathName = context.getNameInNamespace();

		// FIND THE EVENT CONTEXT IT BELONGS TO...
		EventContext eContext = (EventContext)contexts.get(fullPathName);
		// The first lookup is done without the lock. The second, inside the lock, stops two
		// callers that miss at the same moment from each storing a different instance for the same
		// name. Later calls with a context of the same full name get the stored instance, which
		// wraps the context passed the first time, not the one passed now.
		if (eContext == null)
		{
			synchronized (contexts)
			{
				eContext = (EventContext)contexts.get(fullPathName);
				if (eContext == null)
					contexts.put(fullPathName, eContext = (EventContext)new InternalEventContext(context));
			}
		}

		return eContext;
	}

	//-----------------------------------------------------------

	public String getNameInNamespace()
		throws NamingException
    {
		return context.getNameInNamespace();
	}

	//-----------------------------------------------------------

	public NameParser getNameParser(String name)
		throws NamingException
	{
		return context.getNameParser(name);
	}

	//-----------------------------------------------------------

	public NameParser getNameParser(Name name)
		throws NamingException
	{
		return context.getNameParser(name);
	}

	//-----------------------------------------------------------

	static InternalEventContext internalGetEventContext(Context context)
	{
		InternalEventContext eContext = null;

		try
		{
			// SEARCH AMONG OUR KNOWN (CACHED) CONTEXTS FOR THE NEAREST
			// ENCLOSING CONTEXT WHICH IS BEING LISTENED TO...
			String fullPathName = context.getNameInNamespace();

			// PARSE THE FULL PATH NAME INTO ITS COMPONENTS...
			TmdNameParser parser = new TmdNameParser();
			// Splitting the full name into components lets the prefixes be tried one level at a
			// time.
			Name n = parser.parse(fullPathName);

			// BEGIN WITH THE NAME AS GIVEN AND THEN WORK OUR WAY BACK UNTIL WE
			// FIND A CONTEXT FOR WHICH WE HAVE A LISTENER...
			Name eName = n;
			// Tries prefixes from the whole name down to its first component, so the closest
			// registered ancestor wins. For a three-component name, sizes 3, 2 and 1 are looked up
			// in that order. A zero-component name skips the loop, and the size-0 prefix is never
			// tried here; the lookup under the empty key that follows covers both cases.
			for (int i = n.size(); i > 0; i--)
			{
				eName = n.getPrefix(i);
				// Matching relies on the prefix's toString form equalling a key stored by
				// getEventContext, and those keys are getNameInNamespace strings.
				eContext = (InternalEventContext)contexts.get(eName.toString());
				if (eContext != null)
					break;
			}

			// IF WE STILL DIDN'T FIND A CONTEXT FOR WHICH WE ARE LISTENING, THEN
			// JUST RETURN THE ROOT TREE FROM WHICH ALL OTHERS MAY BE SERVICED.
			if (eContext == null)
				eContext = (InternalEventContext)contexts.get(""); //$NON-NLS-1$

			// WRAP THE GIVEN CONTEXT, SHARING THE LISTENERS OF THE ONE FOUND...
			if (eContext != null)
				eContext = new InternalEventContext(context, eContext);
		}
		catch (Throwable t)
		{
			// LOG THE ERROR AND RETURN WHATEVER WAS FOUND SO FAR...
			if (AbstractLoggers.trace.isLogging())
				AbstractLoggers.trace.exception(18432L, className, "internalGetEventContext", t); //$NON-NLS-1$
		}

		// If something throws after a registered instance was found but before the wrapper is
		// built, that registered instance itself is returned, and it then becomes the event
		// source. If the failure comes before any match, null is returned.
		return eContext;
	}

	//-----------------------------------------------------------

	public NamingEnumeration list(String name)
		throws NamingException
    {
		return context.list(name);
	}

	//-----------------------------------------------------------

	public NamingEnumeration list(Name name)
		throws NamingException
    {
		return context.list(name);
	}

	//-----------------------------------------------------------

	public NamingEnumeration listBindings(String name)
		throws NamingException
    {
		return context.listBindings(name);
	}

	//-----------------------------------------------------------

	public NamingEnumeration listBindings(Name name)
		throws NamingException
    {
		return context.listBindings(name);
	}

	//-----------------------------------------------------------

	public Object lookup(String name)
		throws NamingException
    {
		return context.lookup(name);
	}

	//-----------------------------------------------------------

	public Object lookup(Name name)
		throws NamingException
    {
		return context.lookup(name);
	}

	//-----------------------------------------------------------

	public Object lookupLink(String name)
		throws NamingException
    {
		return context.lookupLink(name);
	}

	//-----------------------------------------------------------

	public Object lookupLink(Name name)
		throws NamingException
    {
		return context.lookupLink(name);
	}

	//-----------------------------------------------------------

	public void rebind(String name, Object obj)
		throws NamingException
    {
		context.rebind(name, obj);
	}

	//-----------------------------------------------------------

	public void rebind(Name name, Object obj)
		throws NamingException
    {
		context.rebind(name, obj);
	}

	//-----------------------------------------------------------

	public Object removeFromEnvironment(String attrId)
		throws NamingException
    {
		return context.removeFromEnvironment(attrId);
	}

	//-----------------------------------------------------------

	public void removeNamingListener(NamingListener l)
    {
		// Vector.removeElement drops only the first occurrence, so a listener added twice needs
		// two removals. Removing through a wrapper that shares the Vector also removes the
		// listener from the registered instance.
		if (listeners != null)
			listeners.removeElement(l);
	}

	//-----------------------------------------------------------

	public void rename(String oldName, String newName)
		throws NamingException
    {
		context.rename(oldName, newName);
	}

	//-----------------------------------------------------------

	public void rename(Name oldName, Name newName)
		throws NamingException
    {
		context.rename(oldName, newName);
	}

	//-----------------------------------------------------------

	public boolean targetMustExist()
    {
        // Under the EventContext contract, true means a listener may only be registered on a
        // target that exists.
        return true;
    }

	//-----------------------------------------------------------

	public void unbind(String name)
		throws NamingException
    {
		context.unbind(name);
	}

	//-----------------------------------------------------------

	public void unbind(Name name)
		throws NamingException
    {
		context.unbind(name);
	}

	//-----------------------------------------------------------

} // InternalEventContext...
