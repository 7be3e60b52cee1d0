/*
 * Implements a JNDI Context as a tree of in-memory Hashtables. Each instance maps single name
 * components to objects. A multi-component name is resolved by looking up its first component as a
 * child Context and handing that child the rest of the name. Binding, lookup, listing and
 * unbinding all follow this recursion through lookupContext, so each level only sees the component
 * it owns. Environment operations and getNameInNamespace are refused with
 * OperationNotSupportedException. Per-instance double counters feed the ratio getters, and
 * enumerations and new subcontexts are returned through Proxy.of.
 */
package com.syrerio.core.directory.spi;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.voyager.Proxy;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;

/**
 * Instances are Serializable, and their only instance state is the bindings table and the
 * statistics counters.
 */
public class RemoteHashtableContext implements Context, Serializable {
    
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft Inc.\n\n5698-TKS\n\nCopyright Examplesoft Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n";
    private static final String sClassRevision = "$Revision: @(#)80 1.1 orb/src/com/syrerio/core/directory/spi/RemoteHashtableContext.java, mm_dir, tks_1.1.0 00/12/11 18:50:11 $";

    private static ILogger trace
      = LogManagerFactory.getTraceLogger("directory.remotehashtablecontexttrace");
    private static ILogger logger
      = LogManagerFactory.getMessageLogger("directory.msglogger");
    
	static {
            ((ILoggerCfg)logger).setMessageFile("com.syrerio.core.directory.spi.tms.FNG_dr_msg");
	}

    /**
     * Counts bind, list, listBindings, lookup and unbind calls on this instance. It is the
     * denominator of both ratio getters.
     */
    double numLookups;
    /**
     * Counts calls that resolved through a child context or landed on a Context value.
     * getNameParser adds to it without adding to numLookups.
     */
    double numLookThroughs;
    /**
     * Read by getCacheHitRatio and getTotalCacheHits only when keepCacheStats is true, and zeroed
     * by resetCacheHitRatio.
     */
    double numCacheHits;
    /**
     * Starts false in both constructors, so getCacheHitRatio reports 1.0 and getTotalCacheHits
     * reports numLookups.
     */
    boolean keepCacheStats;
 
    /**
     * Shared empty context that bind stores in place of a null value, because Hashtable rejects
     * null values. A name bound to null therefore still exists, and looking it up returns this
     * context instead of failing with NameNotFoundException.
     */
    static final Context NULL = new RemoteHashtableContext();
    /**
     * Single parser instance handed out for empty names by every RemoteHashtableContext.
     */
    static final MillenniumNameParser parser = new MillenniumNameParser();
    
    /**
     * Maps one name component to its bound object or child Context.
     */
    Hashtable bindings;
    
    public RemoteHashtableContext()
	{
		String methodName="constructor()";
        if(trace!=null && ((IGate)trace).isLogging())
                trace.entry(128L, this, methodName);

        bindings= new Hashtable();
        numLookups = 0;
        numLookThroughs = 0;
        numCacheHits = 0;
        keepCacheStats = false;
        if(trace!=null && ((IGate)trace).isLogging())
				        trace.exit(256L, this, methodName);
	}
	
	/**
	 * Keeps the caller's table as this context's bindings without copying it, so later binds and
	 * unbinds also change the caller's table.
	 */
	public RemoteHashtableContext(Hashtable bindings)
	{
        String methodName="constructor(Hashtable)";
        if(((IGate)trace).isLogging()) trace.entry(128L, this, methodName);
        this.bindings = bindings;
        numLookups = 0;
        numLookThroughs = 0;
        numCacheHits = 0;
        keepCacheStats = false;
        if(((IGate)trace).isLogging()) 
            trace.exit(256L, this, methodName);
	}

	/**
	 * Refuses every environment change, because the context holds no environment.
	 */
	public Object addToEnvironment(String propName, Object propVal) throws NamingException
	{
        String methodName = "addToEnvironment";
        if(((IGate)trace).isLogging()) 
		    trace.entry(128L, this, methodName, propName);
        NamingException onse = new OperationNotSupportedException();
        if(((IGate)trace).isLogging()) 
		    trace.exit(256L, this, methodName, onse);
		throw onse;
	}
	
	/**
	 * The String overloads in this class parse the name as a CompositeName and delegate to the
	 * Name form.
	 */
	public void bind(String name, Object obj) throws NamingException
	{
		bind(new CompositeName(name), obj);
	}
	
	public void bind(Name name, Object obj) throws NamingException 
	{
        String methodName= "bind";
        if(((IGate)trace).isLogging()) 
		    trace.entry(128L, this, methodName, name);
        // Counted before validation, so a rejected name still raises the operation count.
        numLookups++;
        if (name == null || name.size() == 0) {
            NamingException ne = new InvalidNameException("null");
            if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName, ne);
            throw ne;
        }
        // Only a single component is stored at this level. An existing name is refused rather than
        // replaced, which is why rebind unbinds first.
        if (name.size() == 1) {
			String comp = name.get(0);
			if (bindings.containsKey(comp)) {
                NamingException nabe = new NameAlreadyBoundException(comp);
                if(((IGate)trace).isLogging()) 
				    trace.exit(256L, this, methodName, nabe);
                throw nabe;
			}
			// null values are stored as the NULL placeholder context
			bindings.put(comp, (obj != null ? obj : NULL));
        }
        else {
            // For a/b, the child bound under a receives b. lookupContext throws
            // NameNotFoundException or NotContextException if a is missing or is not a Context.
            numLookThroughs++;
            lookupContext(name).bind(name.getSuffix(1), obj);
        }
        if(((IGate)trace).isLogging()) 
		    trace.exit(256L, this, methodName);
	}

	/**
	 * There is nothing to release, so the call is only traced.
	 */
	public void close() throws NamingException
	{
        String methodName = "close";
        if(((IGate)trace).isLogging()) {
            trace.entry(128L, this, methodName);
            trace.exit(256L, this, methodName);
        }
	}

	public String composeName(String name, String prefix) throws NamingException
	{
        String methodName= "composeName";
        if(((IGate)trace).isLogging()) trace.entry(128L, this, methodName, name, prefix);
        if (name == null || prefix == null) {
            InvalidNameException ne = new InvalidNameException("null");
            if(((IGate)trace).isLogging()) trace.exit(256L, this,
					  methodName, ne);
            throw ne;
        }
        // No separator handling is done: prefix "a/b" and name "c" give "a/b/c", while an empty
        // prefix gives "/c".
        String temp = prefix + '/' + name;
		if(((IGate)trace).isLogging()) trace.exit(256L, this,
					  methodName, temp);
        return temp;
	}

	public Name composeName(Name name, Name prefix) throws NamingException
	{
        String methodName= "composeName";
	    if(((IGate)trace).isLogging()) trace.entry(128L, this, methodName, name, prefix);
        if (name == null || prefix == null) {
			InvalidNameException ne = new InvalidNameException("null");
            if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName, ne);
            throw ne;
		}
        // The clone leaves the caller's prefix unchanged; prefix a/b plus name c yields a new
        // a/b/c.
        Name concat = (Name)prefix.clone();
        concat.addAll(name);
		if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName, concat);
		return concat;
	}

	public Context createSubcontext(String name) throws NamingException
	{
		return createSubcontext(new CompositeName(name));
	}
	
	public Context createSubcontext(Name name) throws NamingException
	{
        String methodName= "createSubcontext";
        if(((IGate)trace).isLogging()) trace.entry(128L, this, methodName, name);
		// The binding keeps the plain instance while the caller gets the Proxy.of result. For
		// multi-component names, bind places it in the parent's child context. A taken name throws
		// NameAlreadyBoundException before anything is returned.
		Context ctx = new RemoteHashtableContext();
		bind(name, ctx);
		if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName);
		return (Context)Proxy.of(ctx);
	}

	public void destroySubcontext(String name) throws NamingException
	{
		destroySubcontext(new CompositeName(name));
	}
	
	public void destroySubcontext(Name name) throws NamingException
	{
		// Removes whatever is bound, with no check that it is a Context or that it is empty. A
		// removed child's entries become unreachable through this tree.
		unbind(name);
	}
	
	public double getCacheHitRatio()
	{
		// With stats off the ratio is reported as 1.0. With stats on, 3 hits over 12 lookups give
		// 0.25, and zero lookups give 0.0 instead of dividing by zero.
		if(!keepCacheStats) return 1.0;
		if (numLookups != 0)
			return (numCacheHits/numLookups);
		else return 0.0;
	}

	public int getCurrentEntryCount()
	{
		// Counts only this level's entries, not those in child contexts.
		return bindings.size();
	}
	
	public Hashtable getEnvironment() throws NamingException
	{
        String methodName = "getEnvironment";
	    if(((IGate)trace).isLogging()) 
		    trace.entry(128L, this, methodName);
        NamingException onse = new OperationNotSupportedException();
        if(((IGate)trace).isLogging()) 
		    trace.exit(256L, this, methodName, onse);
	    throw onse;
	}

	public String getNameInNamespace() throws NamingException
	{
        String methodName= "getNameInNamespace";
        if(((IGate)trace).isLogging()) 
		    trace.entry(128L, this, methodName);
		NamingException ne = new OperationNotSupportedException();
        if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName, ne);
        throw ne;
	}
	
	public NameParser getNameParser(String name) throws NamingException
	{
        String methodName= "getNameParser";
        if(((IGate)trace).isLogging()) trace.entry(128L, this, methodName, name);
        // Null is checked before the CompositeName is built.
        if(name == null) throw new InvalidNameException("null");
        if(((IGate)trace).isLogging()) trace.exit(128L, this, methodName, name);
		return getNameParser(new CompositeName(name));
	}

	public NameParser getNameParser(Name name) throws NamingException
	{
		String methodName= "getNameParser";
        if(((IGate)trace).isLogging()) trace.entry(128L, this, methodName, name);
		if (name == null) {
            throw new InvalidNameException("null");
        }
        // An empty name means this context itself, which is answered with the shared static
        // parser.
        if (name.size() == 0) {
			if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName, "returning parser for OrbInitialContext");
			return parser;
        }
        if (name.size() == 1) {
			if(((IGate)trace).isLogging()) trace.text(1024L, this, methodName, "namesize was 1");
            String comp = name.get(0);
            Object obj = bindings.get(comp);
            if (obj == null) {
                NameNotFoundException nnfe = new NameNotFoundException(comp);
                if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName, nnfe);
                throw nnfe;
			}
            // A bound Context is asked for its parser with an empty name, so a child
            // RemoteHashtableContext returns the same shared parser. Any other bound value is
            // refused.
            if (obj instanceof Context) {
                numLookThroughs++;
                Context theCtx = (Context)obj;
				if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName);
				return theCtx.getNameParser(name.getSuffix(1));
            } else {
                throw new OperationNotSupportedException();
            }
        }
		numLookThroughs++;
		if(((IGate)trace).isLogging()) trace.text(1024L, this, methodName, "namesize was greater than one - calling lookupContext");
        // The child looks up the remainder, and the object found is then asked for its own parser
        // with an empty name. This path raises numLookThroughs twice for
        // one call.
        Object obj = lookupContext(name).lookup(name.getSuffix(1));
        if (obj instanceof Context) {
            numLookThroughs++;
            Context theCtx = (Context)obj;
            if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName);
            return theCtx.getNameParser(new CompositeName());
        } else {
            throw new OperationNotSupportedException();
        }
	}

	public double getPassThroughRatio()
	{
		if(((IGate)trace).isLogging()) trace.text(1024L, this, "HashtableContext.getPassThroughRatio", "start");
		// For 8 counted operations of which 2 passed through, the ratio is 0.25. With no
		// operations it is 0.0.
		if (numLookups != 0)
			return (numLookThroughs/numLookups);
		else return 0.0;
	}

	public double getTotalCacheHits()
	{
		// With stats off this returns the operation count, which matches the 1.0 hit ratio
		// reported in that mode.
		if(keepCacheStats) return numCacheHits;
	    else return numLookups;	
	}

	public double getTotalOpsCount()
	{
		return numLookups;
	}

	public double getTotalThroughOpsCount()
	{
		return numLookThroughs;
	}
	
	public NamingEnumeration list(String name) throws NamingException
	{
		String methodName = "list";
		if(((IGate)trace).isLogging()) trace.entry(128L, this, methodName, name);
		if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName);
		return list(new CompositeName(name));
	}

	public NamingEnumeration list(Name name) throws NamingException
	{
		String methodName = "list";
		if(((IGate)trace).isLogging()) trace.entry(128L, this, methodName, name);
        numLookups++;
        if (name == null) {
            InvalidNameException ne = new InvalidNameException("null");
            if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName, ne);
			throw ne;
        }
        // An empty name lists this level, giving one NameClassPair per entry, wrapped by Proxy.of.
        if (name.size() == 0) {
			RemoteHashtableNamingEnumeration hNE = new RemoteHashtableNamingEnumeration(bindings);
			if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName);
			return (NamingEnumeration)Proxy.of(hNE);
		} else {
			numLookThroughs++;
			// Even a single-component name goes through lookupContext. Listing a bound non-Context
			// therefore throws NotContextException, while listing a Context lists its contents.
			// The child's result is wrapped again by Proxy.of here.
			NamingEnumeration namEnum = lookupContext(name).list(name.getSuffix(1));
			if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName);
			return (NamingEnumeration)Proxy.of(namEnum);
		}
	}

	public NamingEnumeration listBindings(String name) throws NamingException
	{
        String methodName= "listBindings";
        if(((IGate)trace).isLogging()) 
		    trace.entry(128L, this, methodName, name);
        if (name == null) {
			throw new InvalidNameException("null");
		}
		if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName, name);
		return listBindings(new CompositeName(name));
	}

	public NamingEnumeration listBindings(Name name) throws NamingException 
	{
        String methodName= "listBindings";
        if(((IGate)trace).isLogging()) 
		    trace.entry(128L, this, methodName, name);
        numLookups++;
        if (name == null) {
            InvalidNameException ne = new InvalidNameException("null");
            if(((IGate)trace).isLogging()) 
				trace.exit(256L, this, methodName, ne);
			throw ne;
		}
        if (name.size() == 0) {
			// Same shape as list, but the enumeration is built by
			// RemoteHashtableBindingsEnumeration over this level's table.
			RemoteHashtableBindingsEnumeration hbEnum = new RemoteHashtableBindingsEnumeration(bindings);
			if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName);
			return (NamingEnumeration)Proxy.of(hbEnum);
		} else {
			numLookThroughs++;
			NamingEnumeration namEnum;
			namEnum = lookupContext(name).listBindings(name.getSuffix(1));
			if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName);
			return (NamingEnumeration)Proxy.of(namEnum);
		}
	}

	public Object lookup(String name) throws NamingException
	{
		String methodName= "lookup";
				
				if(((IGate)trace).isLogging()) trace.entry(128L, this, methodName, name);
				if(name == null) throw new InvalidNameException("null");
				if(((IGate)trace).isLogging()) trace.exit(256L, this, methodName);
				return lookup(new CompositeName(name));
	}

	public Object lookup(Name name) throws NamingException
	{
		String methodName = "lookup";
		if(((IGate)trace).isLogging()) 
		    trace.entry(128L, this, methodName, name);
		numLookups++;
		if (name == null) {
			InvalidNameException ne = new InvalidNameException("null");
			if(((IGate)trace).isLogging()) 
					trace.exit(256L, this, methodName, ne);
			throw ne;
		}
		// An empty name returns this context itself.
		if (name.size() == 0) {
			if(((IGate)trace).isLogging()) 
				trace.exit(256L, this, methodName, "returning this");
			return this;
		}
		if (name.size() == 1) {
			if(((IGate)trace).isLogging()) 
				trace.text(1024L, this, methodName, "namesize was 1");
			String comp = name.get(0);
			Object obj = bindings.get(comp);
			// A null result can only mean the key is absent, since bind stores NULL instead of
			// null values.
			if (obj == null) {
				NameNotFoundException ne = new NameNotFoundException(comp);
				if(((IGate)trace).isLogging()) 
					trace.exit(256L, this, methodName, ne);
				throw ne;
			}
			// Reaching a Context value counts as a pass-through even though no child is called.
			if (obj instanceof Context) numLookThroughs++;
			if(((IGate)trace).isLogging()) 
				trace.exit(256L, this, methodName);
			return obj;
		}

		numLookThroughs++;
		if(((IGate)trace).isLogging()) 
			trace.text(1024L, this, methodName, "namesize was greater than one - calling lookupContext");
		// Only the first component is resolved here. The child counts its own lookup and handles
		// the rest recursively.
		Object obj = lookupContext(name).lookup(name.getSuffix(1));
		if(((IGate)trace).isLogging()) 
		trace.exit(256L, this, methodName);
		return obj;
	}

	/**
	 * Resolves only the first component to a child Context, and callers pass names with at least
	 * one component. A name bound to null resolves to the shared NULL context.
	 */
	protected Context lookupContext(Name name) throws NamingException
	{
        String methodName = "lookupContext";
        
        String comp = name.get(0);
        if(((IGate)trace).isLogging())  
            trace.entry(128L, this, methodName, name);
 
        Object obj = bindings.get(comp);
        if (obj == null) {
            NamingException ne = new NameNotFoundException(comp);
            if(((IGate)trace).isLogging()) 
				trace.exit(256L, this, methodName, ne);
            throw ne;
        }
        if (! (obj instanceof Context)) {
            NamingException ne = new NotContextException(comp);
            if(((IGate)trace).isLogging()) 
				trace.exit(256L, this, methodName, ne);
			throw ne;
        }
        if(((IGate)trace).isLogging()) 
			trace.exit(256L, this, methodName);	
        return (Context)obj;
	}

	public Object lookupLink(String name) throws NamingException
	{
		return lookupLink(new CompositeName(name));
	}

	public Object lookupLink(Name name) throws NamingException
	{
        String methodName= "lookupLink";
        if(((IGate)trace).isLogging()) 
		    trace.entry(128L, this, methodName, name);
        // No link objects are kept, so this is a plain lookup and follows nothing further.
        Object obj = lookup(name);
        if(((IGate)trace).isLogging()) 
		    trace.exit(256L, this, methodName);
        return obj;
	}
	
	public void rebind(String name, Object obj) throws NamingException
	{
		rebind(new CompositeName(name), obj);
	}

	public void rebind(Name name, Object obj) throws NamingException
	{
        String methodName= "rebind";
        if(((IGate)trace).isLogging()) 
		    trace.entry(128L, this, methodName, name);
        // oldObj stays null until the lookup succeeds, which tells the error path whether there is
        // anything to restore.
        Object oldObj = null;
        try {
            // The order is lookup, unbind, then bind. bind refuses existing names, so the old
            // entry has to be removed first.
            oldObj = lookup(name);
            unbind(name);
            bind(name, obj);
        } catch (NameNotFoundException e){
            bind(name, obj);
        } catch (NamingException ne){
            // If bind failed after the unbind, the previous object is put back before rethrowing.
            // For a name that could not be looked up, there is nothing to restore.
            if (oldObj !=null){
                bind(name, oldObj);
            }
            throw ne;
        }
        if(((IGate)trace).isLogging()) 
		    trace.exit(256L, this, methodName);
	}

	public Object removeFromEnvironment(String propName) throws NamingException
	{
        String methodName= "removeFromEnvironment";
        if(((IGate)trace).isLogging()) 
			    trace.entry(128L, this, methodName, propName);
        NamingException onse = new OperationNotSupportedException();
        if(((IGate)trace).isLogging()) 
		    trace.exit(256L, this, methodName, onse);
	    throw onse;
	}

	public void rename(String oldName, String newName) throws NamingException
	{
		rename(new CompositeName(oldName), new CompositeName(newName));
	}

	public void rename(Name oldName, Name newName) throws NamingException
	{
        String methodName= "rename";
        if(((IGate)trace).isLogging()) 
		    trace.entry(128L, this, methodName, oldName, newName);
        // A missing oldName fails here, before anything changes.
        Object obj = lookup(oldName);
        unbind(oldName);
        try {
            bind(newName, obj);
        } catch (NamingException e) {
            // Restores the object under its old name when the new name is taken or invalid, then
            // rethrows the original exception.
            bind(oldName, obj);
			if(((IGate)trace).isLogging()) 
					trace.exit(256L, this, methodName, e);
            throw e;
        }
        if(((IGate)trace).isLogging()) 
	        trace.exit(256L, this, methodName);
	}

	public void resetCacheHitRatio()
	{
	   // Clears only the hit counter. numLookups, its denominator, is reset only by
	   // resetPassThroughRatio.
	   numCacheHits = 0;
	}

	public void resetPassThroughRatio()
	{
	   // Zeroing numLookups also resets the denominator of getCacheHitRatio.
	   numLookups = 0;
	   numLookThroughs = 0;
	}

	public void unbind(String name) throws NamingException
	{
		unbind(new CompositeName(name));
	}

	public void unbind(Name name) throws NamingException
	{
        String methodName = "unbind";
		if(((IGate)trace).isLogging()) 
			trace.entry(128L, this, methodName, name);
		numLookups++;
        if (name == null || name.size() == 0) {
			InvalidNameException ne = new InvalidNameException("null");
			if(((IGate)trace).isLogging()) 
					trace.exit(256L, this, methodName, ne);
			throw ne;
        }
        if (name.size() == 1) {
			String comp = name.get(0);
			// Removing an absent key is silent, so unbinding a missing last component succeeds. A
			// missing intermediate context still throws from lookupContext.
			bindings.remove(comp);
        } else {
			numLookThroughs++;
			lookupContext(name).unbind(name.getSuffix(1));
        }
		if(((IGate)trace).isLogging()) 
	        trace.exit(256L, this, methodName);
    }

}
