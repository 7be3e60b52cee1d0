package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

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

/**
	This BogusEventContext class allows the registration of Naming
	Listeners via the JNDI event context interface on any JNDI context (for 
	example, LDAP context, file context, naming context) without having to
	replace the underlying JNDI context implementation with a JNDI event context 
	implementation.  Context operations are delegated to the wrapped context.
**/

public class BogusEventContext implements EventContext {

	//  Copyright.

	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n" +
		"5698-TKS\n\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	//  Revision information.
		
	private static final String sClassRevision = 
		"$Revision: @(#)55 1.1 mac/src/com/syrerio/core/console/directory/BogusEventContext.java, mm_mac, tks_1.1.0 00/12/11 15:19:55 $";

	// Class name.

	private static final String className = 
		BogusEventContext.class.getName();

	// Static hashtable contains the objects of type Vector. Key for hashtable is JNDI context, value is Vector of BogusEventContexts

	private static final Hashtable contexts = new Hashtable();

	// Hashtable key used when no JNDI context is given
	private static final Object fakeRoot = new Object();

	// Wrapped JNDI context
	private Context context;

	// Vector of NamingListeners for this BogusEventContext
	private Vector listeners;

	// Private Constructor

	private BogusEventContext(Context context) {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L,className,"Constructor");
		}

		// Save context

		this.context = context;

		// Trace method exit.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(18432L,className,"Constructor");
		}
	}


	// JNDI event context methods

	public void addNamingListener(String name,int scope,NamingListener l){
		// Add listener to vector of listeners

		if (listeners == null) {
			// The vector is created lazily, so an instance that never had a listener added keeps a
			// null list and the fire methods on it would throw.
			listeners = new Vector();
		}
		// Duplicates are kept, so a listener added twice is notified twice and needs two removals;
		// the name and scope are ignored.
		listeners.addElement(l);
	}

	/**
	 * The name is ignored and the listener is registered against the whole wrapped context,
	 * exactly as for the empty string.
	 */
	public void addNamingListener(Name name,int scope,NamingListener l) {
		addNamingListener("",scope,l);
	}


	// Static methods

	public static void addNamingListener(NamingListener listener,int scope,Context context){

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			// Each call creates a new wrapper, so one context can have many wrappers, each holding
			// one listener.
			AbstractLoggers.trace.entry(16384L,className,"addNamingListener");
		}

		// Create a bogus event context to associate the naming listener with

		BogusEventContext bogus = new BogusEventContext(context);

		// Add bogus event context to contexts hashtable

		Object key = determineKey(context);
		// A null context maps to the shared fakeRoot key, so all listeners registered without a
		// context share one vector and hear every event fired with a null source.
		Vector v = (Vector)(contexts.get(key));
		if (v == null) {
			v = new Vector();
			// The hashtable holds each context and its wrappers strongly, and entries are never
			// removed here, not even when the vector becomes empty.
			contexts.put(key,v);
		}
		// The wrapper is stored before its listener is attached; a fire from another thread in
		// between reaches a wrapper whose listener list is still null.
		v.addElement(bogus);

		// Add listener to bogus event context
		bogus.addNamingListener("",scope,listener);

		// Trace method exit.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,className,"addNamingListener");
		}
	}


	// Context interface methods --

	/**
		Adds or replaces a property from this context's environment.
	*/

	public Object addToEnvironment(String propName,Object propVal) 
		throws NamingException {
		return context.addToEnvironment(propName,propVal);	
	}

	/**
		Binds a name to an object.
	*/
 
	public void bind(String name,Object obj) throws NamingException {
		context.bind(name,obj);
	}

	/**
		Binds a name to an object.
	*/
 
	public void bind(Name name,Object obj) throws NamingException {
		context.bind(name,obj);
	}

	/**
		Closes this context.
	*/

	public void close() throws NamingException {
		context.close();
	}

	/**
		Composes the name of this context with the name of another context.
	*/

	public String composeName(String name,String prefix) throws NamingException {
		return context.composeName(name,prefix);
	} 

	/**
		Composes the name of this context with the name of another context.
	*/ 

	public Name composeName(Name name,Name prefix) throws NamingException {
		return context.composeName(name,prefix);
	} 

	/**
		Creates and binds a new context.
	*/

	public Context createSubcontext(String name) throws NamingException {
		return context.createSubcontext(name);
	}

	/**
		Creates and binds a new context.
	*/ 

	public Context createSubcontext(Name name) throws NamingException {
		return context.createSubcontext(name);
	}

	/**
		Destroys the named context and removes it from the namespace.
	*/

	public void destroySubcontext(String name) throws NamingException {
		context.destroySubcontext(name);
	}

	/**
		Destroys the named context and removes it from the namespace.	
	*/ 

	public void destroySubcontext(Name name) throws NamingException {
		context.destroySubcontext(name);
	}

	/**
		Hashtable key determination utility method
	*/

	protected static Object determineKey(Context context) {
		// Keys compare with the context's own equals and hashCode, so two distinct context objects
		// for the same directory get separate listener vectors.
		if (context != null) {
			return context;
		}
		else {
			return fakeRoot;
		}
	} 

	/**
		Notify naming listeners that object has been added
	*/

	public void fireObjectAdded(Binding newBinding) {
		// This object, not the wrapped context, is the event source, so listeners see the wrapper
		// as the source.
		NamingEvent event = new NamingEvent(this,NamingEvent.OBJECT_ADDED,newBinding,null,null);

		// Throws NullPointerException if no listener was ever added to this instance.
		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements()) {
			NamingListener l = (NamingListener)(enumeration.nextElement());
       	 	// Only NamespaceChangeListener instances get additions; other listener types are
       	 	// skipped silently.
       	 	if (l instanceof NamespaceChangeListener) {
            	     	((NamespaceChangeListener)l).objectAdded(event);
            	}
		}
	}

	/**
		Notify naming listeners that object has been added
	*/

	public static void fireObjectAdded(Context source,Binding newBinding) {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"fireObjectAdded");
		}

		// Perform operation
		Object key = determineKey(source);
		// Nothing is notified when no listener was registered for this source.
		Vector v = (Vector)(contexts.get(key));
		if (v != null) {
			// Clone contexts vector for concurrent modification purposes
			v = (Vector)(v.clone());
			// Notify each bogus event context in vector
			Enumeration enumeration = v.elements();
			// Iteration runs over a copy, so a listener that adds or removes registrations during
			// notification does not disturb this loop; newly added wrappers miss the current
			// event.
			while (enumeration.hasMoreElements()) {
				BogusEventContext context = (BogusEventContext)(enumeration.nextElement());
				// A runtime exception from one listener stops delivery to the wrappers after it.
				context.fireObjectAdded(newBinding);
			}
		}

		// Trace method exit.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,className,"fireObjectAdded");
		}
	}

	/**
		Notify naming listeners that object has been changed
	*/

	public void fireObjectChanged(Binding oldBinding,Binding newBinding) {
		// The new binding goes in as the new value and the old binding as the old value.
		NamingEvent event = new NamingEvent(this,NamingEvent.OBJECT_CHANGED,newBinding,oldBinding,null);

		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements()) {
			NamingListener l = (NamingListener)(enumeration.nextElement());
       	 	// Only ObjectChangeListener instances hear changes, unlike add, remove and rename,
       	 	// which go to NamespaceChangeListener.
       	 	if (l instanceof ObjectChangeListener) {
            	     	((ObjectChangeListener)l).objectChanged(event);
            	}
		}
	}

	/**
		Notify naming listeners that object has been changed
	*/

	public static void fireObjectChanged(Context source,Binding oldBinding,Binding newBinding) {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"fireObjectChanged");
		}

		// Perform operation
		Object key = determineKey(source);
		Vector v = (Vector)(contexts.get(key));
		if (v != null) {
			// Clone contexts vector for concurrent modification purposes
			v = (Vector)(v.clone());
			// Notify each bogus event context in vector
			Enumeration enumeration = v.elements();
			while (enumeration.hasMoreElements()) {
				BogusEventContext context = (BogusEventContext)(enumeration.nextElement());
				context.fireObjectChanged(oldBinding,newBinding);
			}
		}

		// Trace method exit.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,className,"fireObjectChanged");
		}
	}
	
	/**
		Notify naming listeners that object has been removed
	*/

	public void fireObjectRemoved(Binding oldBinding) {
		// A removal has no new binding, so only the old binding is passed.
		NamingEvent event = new NamingEvent(this,NamingEvent.OBJECT_REMOVED,null,oldBinding,null);

		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements()) {
			NamingListener l = (NamingListener)(enumeration.nextElement());
       	 	if (l instanceof NamespaceChangeListener) {
            	     	((NamespaceChangeListener)l).objectRemoved(event);
            	}
		}
	}

	/**
		Notify naming listeners that object has been removed
	*/

	public static void fireObjectRemoved(Context source,Binding oldBinding) {

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"fireObjectRemoved");
		}

		// Perform operation
		Object key = determineKey(source);
		Vector v = (Vector)(contexts.get(key));
		if (v != null) {
			// Clone contexts vector for concurrent modification purposes
			v = (Vector)(v.clone());
			// Notify each bogus event context in vector
			Enumeration enumeration = v.elements();
			while (enumeration.hasMoreElements()) {
				BogusEventContext context = (BogusEventContext)(enumeration.nextElement());
				context.fireObjectRemoved(oldBinding);
			}
		}

		// Trace method exit.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,className,"fireObjectRemoved");
		}
	}

	/**
		Notify naming listeners that object has been renamed
	*/

	public void fireObjectRenamed(Binding oldBinding,Binding newBinding) {
		// A rename carries both bindings, so listeners can read the old and the new name.
		NamingEvent event = new NamingEvent(this,NamingEvent.OBJECT_RENAMED,newBinding,oldBinding,null);

		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements()) {
			NamingListener l = (NamingListener)(enumeration.nextElement());
       	 	if (l instanceof NamespaceChangeListener) {
            	     	((NamespaceChangeListener)l).objectRenamed(event);
            	}
		}
	}

	/**
		Notify naming listeners that object has been renamed
	*/

	public static void fireObjectRenamed(Context source,Binding oldBinding,Binding newBinding) {
		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"fireObjectRenamed");
		}

		// Perform operation
		Object key = determineKey(source);
		Vector v = (Vector)(contexts.get(key));
		if (v != null) {
			// Clone contexts vector for concurrent modification purposes
			v = (Vector)(v.clone());
			// Notify each bogus event context in vector
			Enumeration enumeration = v.elements();
			while (enumeration.hasMoreElements()) {
				BogusEventContext context = (BogusEventContext)(enumeration.nextElement());
				context.fireObjectRenamed(oldBinding,newBinding);
			}
		}

		// Trace method exit.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,className,"fireObjectRenamed");
		}
	}

	/** 
		Retrieves the environment in effect for this context.
	*/
 
	public Hashtable getEnvironment() throws NamingException {
		return context.getEnvironment();
	}

	/**
		Gets the full name of this context.
	*/

	public String getNameInNamespace() throws NamingException {
		return context.getNameInNamespace();
	}

	/**
		Gets the name parser for this context. 		
	*/

	public NameParser getNameParser(String name) throws NamingException {
		return context.getNameParser(name);
	}

	/**
		Gets the name parser for this context. 		
	*/

	public NameParser getNameParser(Name name) throws NamingException {
		return context.getNameParser(name);
	}

	/**
		Lists the contents of a context. 		
	*/ 

	public NamingEnumeration list(String name) throws NamingException {
		return context.list(name);
	}

	/**
		Lists the contents of a context. 		
	*/

	public NamingEnumeration list(Name name) throws NamingException {
		return context.list(name);
	}

	/**
		Lists the bindings in a context. 		
	*/ 

	public NamingEnumeration listBindings(String name) throws NamingException {
		return context.listBindings(name);
	}

	/**
		Lists the bindings in a context. 		
	*/

	public NamingEnumeration listBindings(Name name) throws NamingException {
		return context.listBindings(name);
	}

	/**
		Retrieves a named object.
	*/ 

	public Object lookup(String name) throws NamingException {
		return context.lookup(name);
	}

	/**
		Retrieves a named object.
	*/

	public Object lookup(Name name) throws NamingException {
		return context.lookup(name);
	}

	/**
		Retrieves the named object and performs no link expansion.
	*/

	public Object lookupLink(String name) throws NamingException {
		return context.lookupLink(name);
	}

	/**
		Retrieves the named object and performs no link expansion.
	*/

	public Object lookupLink(Name name) throws NamingException {
		return context.lookupLink(name);
	}

	/**
		Forces the rebinding of a name to an object.
	*/

	public void rebind(String name,Object obj) throws NamingException {
		context.rebind(name,obj);
	}

	/**
		Forces the rebinding of a name to an object.
	*/

	public void rebind(Name name,Object obj) throws NamingException {
		context.rebind(name,obj);
	}

	/**
		Removes a property from this context's environment.
	*/

	public Object removeFromEnvironment(String propName) throws NamingException {
		return context.removeFromEnvironment(propName);
	}

	/**
		Removes a naming listener.
	*/

	public void removeNamingListener(NamingListener l) {
		if (listeners != null) {
			// Removes only the first matching entry, so a listener added twice stays registered
			// once.
			listeners.removeElement(l);
		}
	}

	/**
		Removes a naming listener.
	*/

	public static void removeNamingListener(NamingListener listener,Context context){

		// Trace method entry.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"removeNamingListener");
		}

		// Perform operation
		Object key = determineKey(context);
		// Wrappers left without listeners are dropped from the hashtable, and so is the key once
		// no wrapper is left.
		Vector v = (Vector)(contexts.get(key));
		if (v != null) {
			Vector all = v;
			// Clone contexts vector for concurrent modification purposes
			v = (Vector)(v.clone());
			// Remove listener from each bogus event context in vector
			Enumeration enumeration = v.elements();
			while (enumeration.hasMoreElements()) {
				BogusEventContext bogus = (BogusEventContext)(enumeration.nextElement());
				bogus.removeNamingListener(listener);
				if (bogus.listeners != null && bogus.listeners.isEmpty()) {
					all.removeElement(bogus);
				}
			}
			if (all.isEmpty()) {
				contexts.remove(key);
			}
		}

		// Trace method exit.

		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.exit(16384L,className,"removeNamingListener");
		}
	}

	/**
		Binds a new name to the object bound to an old name, and unbinds the old name.
	*/

	public void rename(String oldName,String newName) throws NamingException {
		context.rename(oldName,newName);
	}

	/**
		Binds a new name to the object bound to an old name, and unbinds the old name.
	*/

	public void rename(Name oldName,Name newName) throws NamingException {
		context.rename(oldName,newName);
	}

	/**
		Always reports that the target must exist.
	*/

	public boolean targetMustExist() {
		// Fixed at true whatever the wrapped context can do.
		return true;
	}

	/**
		Unbinds the named object. 
	*/

	public void unbind(String name) throws NamingException {
		context.unbind(name);
	}

	/**
		Unbinds the named object. 
	*/ 

	public void unbind(Name name) throws NamingException {
		context.unbind(name);
	}
}
