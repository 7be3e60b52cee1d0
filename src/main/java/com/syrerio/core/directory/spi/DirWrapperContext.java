/*
 * Exposes one subtree of a naming directory as a JNDI EventContext and DirContext. Each name-based
 * method first rejects null, turns a String name into a CompositeName, prefixes it with
 * subContextPath in constructName, and forwards the call to an IOrbInitialContext obtained through
 * getParent. The parent is either handed in (remote mode, which sets talkingToRemoteOIC) or looked
 * up lazily from Directory on first use (local mode). In remote mode, any DirWrapperContext that
 * comes back from lookup, createSubcontext, listBindings or search is repointed at the same
 * parent, directly or through the inner enumeration wrapper. Listener methods and targetMustExist
 * refuse to work in remote mode.
 */
package com.syrerio.core.directory.spi;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.directory.IOrbInitialContext;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.event.EventContext;
import javax.naming.event.NamingListener;

/**
 * A class that implements the EventContext interface.
 * <p>
 * This is pretty much just a wrapper object.  All of its methods simply call 
 * the associated method on the OIC that contstructed the context.
 * @see javax.naming.directory
 * @see javax.naming.event
 */
public class DirWrapperContext implements EventContext, DirContext, Context, Serializable
{
	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Sample Vendor\n" +
	"\n5698-TKS\n" +
	"\nCopyright Sample Vendor Inc. 1999, 2001 All Rights Reserved\n" +
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";

	/**
	 * Source Revision and Release information.
	 */
	private static final String sClassRevision = 
	"$Revision: @(#)09 1.1 orb/src/com/syrerio/core/directory/spi/DirWrapperContext.java, mm_dir, tks_1.1.0 00/12/11 19:19:24 $";
	
	/**
	 * Trace facility
	 */
	static private ILogger trace = LogManagerFactory.getTraceLogger("directory.wrapperdireventcontexttrace");
	/**
	 * Message logger whose resource bundle is attached once, in the static block below, before any
	 * instance can use it.
	 */
	static private ILogger logger = LogManagerFactory.getMessageLogger("directory.msglogger");

	/**
	 * Runs once at class load. The cast assumes the factory's logger also implements ILoggerCfg;
	 * if it did not, the ClassCastException would fail class initialization and no wrapper could
	 * be built.
	 */
	static
	{
		// Set up the message logger with the required resource bundle name, that contains the message formats & help text.
		((ILoggerCfg)logger).setMessageFile("com.syrerio.core.directory.spi.tms.FNG_dr_msg");
	}
	/** The sub context path */
	private Name subContextPath;
	/** The OIC that contructed this DirContext */
	private IOrbInitialContext parentContext;
	/** Indicates whether this wrapper objject is talking to the local OIC or a remote OIC */
	boolean talkingToRemoteOIC = false;

	/**
	 * constructor for a local OIC
	 * @param path subcontext path
	 */
	public DirWrapperContext(Name path)
	{
		// Local-mode constructor: parentContext is left null, so the first call to getParent
		// resolves the OIC through Directory.
		final String methodName = "constructor";
		// The gate is read once per call, so the entry and exit traces of one invocation are
		// either both written or both skipped, even if tracing is switched mid-call.
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, path);

		// The Name is kept by reference, not copied. constructName returns this same object for an
		// empty relative name, so a caller that later mutates it changes this wrapper's root.
		this.subContextPath = path;
		this.talkingToRemoteOIC = false;

		if (isLogging)
			trace.exit(256L, this, methodName);
	}
	/**
	 * constructor for a remote OIC
	 * @param path subcontext path
	 * @param parent parent
	 */
	public DirWrapperContext(Name path, IOrbInitialContext parent)
	{
		// Remote-mode constructor: the parent is fixed up front, and getParent will never replace
		// it unless it is null.
		final String methodName = "constructor";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, path, parent);

		this.subContextPath = path;
		this.parentContext = parent;
		// Setting this flag makes addNamingListener, removeNamingListener and targetMustExist
		// throw. It also makes results be repointed through modifyRemoteWrapper.
		this.talkingToRemoteOIC = true;

		if (isLogging)
			trace.exit(256L, this, methodName);
	}
	/**
	 * @see javax.naming.event.EventContext.addNamingListener(String,int,NamingListener)
	 */
	public void addNamingListener(String target, int scope,
		NamingListener l) throws NamingException
	{
		final String methodName = "addNamingListener(String, int, NamingListener)";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, target, new Integer(scope));

		// A null target is reported as InvalidNameException here rather than reaching the
		// CompositeName parser. The same guard opens every String overload below.
		if (target == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

		// CompositeName splits on '/', so "a/b" becomes the two components [a, b] before the Name
		// overload resolves it.
		addNamingListener(new CompositeName(target), scope, l);

		if (isLogging)
			trace.exit(256L, this, methodName);
	}
	/**
	 * @see javax.naming.event.EventContext.addNamingListener(Name,int,NamingListener)
	 */
	public void addNamingListener(Name target, int scope,
		NamingListener l) throws NamingException
	{
		final String methodName = "addNamingListener(Name, int, NamingListener)";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, target, new Integer(scope));

		// if we're talking to a remote OIC then this operation is not supported.
		if (this.talkingToRemoteOIC) {
			// Thrown before constructName or getParent runs, so a remote wrapper never contacts
			// its OIC for listener registration.
			throw new OperationNotSupportedException();
		}

		Name newName = constructName(target);
		// The target is first made absolute under subContextPath. This wrapper is passed as the
		// last argument, as removeNamingListener also does when it unregisters.
		getParent().internalAddNamingListener(newName, scope, l, this);

		if (isLogging)
			trace.exit(256L, this, methodName);
	}
	/**
	 * @see javax.naming.Context.addToEnvironment(String,Object)
	 */
    public Object addToEnvironment(String propName,
                                   Object propVal) throws NamingException
    {
		final String methodName = "addToEnvironment";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, propName);

        // The environment belongs to the parent OIC; this wrapper keeps none of its own. In local
        // mode this may be the call that triggers the lazy Directory lookup.
        Object obj = getParent().addToEnvironment(propName, propVal);

		if (isLogging)
			trace.exit(256L, this, methodName, obj);

		return obj;
    }
	/**
	 * @see javax.naming.Context.bind(String,Object)
	 */
    public void bind(String name, Object obj) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        // Delegates to bind(Name, Object), where the name is made absolute under subContextPath.
        bind(new CompositeName(name), obj);
    }
	/**
	 * @see javax.naming.directory.DirContext.bind(String,Object,Attributes)
	 */
    public void bind(String name, Object obj,
                     Attributes attrs) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        bind(new CompositeName(name), obj, attrs);
    }
	/**
	 * @see javax.naming.Context.bind(Name,Object)
	 */
    public void bind(Name name, Object obj) throws NamingException
    {
		final String methodName = "bind";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name, obj);
			
        // With subContextPath [a] and name [b, c], the OIC is asked to bind [a, b, c]. A null name
        // throws InvalidNameException before anything is bound.
        Name newName = constructName(name);
        getParent().bind(newName, obj);

		if (isLogging)
			trace.exit(256L, this, methodName);
    }
	/**
	 * @see javax.naming.directory.DirContext.bind(Name,Object,Attributes)
	 */
    public void bind(Name name, Object obj,
                     Attributes attrs) throws NamingException
    {
		final String methodName = "bind";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
		{
			// The three traced arguments are handed to entry as a single array.
			Object[] objs = new Object[] { name, obj, attrs };
			trace.entry(128L, this, methodName, objs);
 		}
		
        Name newName = constructName(name);
        // Attributes are forwarded unchanged; only the name is rewritten.
        getParent().bind(newName, obj, attrs);

		if (isLogging)
			trace.exit(256L, this, methodName);
    }   
	/**
	 * @see javax.naming.Context.close
	 */
    public void close() throws NamingException
    {
	}
    /**
     * Plain string join with '/', with no parsing or escaping, and subContextPath is not involved.
     * Prefix "a/b" and name "c" give "a/b/c"; prefix "" and name "c" give "/c". If either argument
     * is null, InvalidNameException is thrown below.
     */
    public String composeName(String name, String prefix) throws NamingException
    {
		final String methodName = "composeName";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name, prefix);

    	if ((name != null) && (prefix != null))
        {
        	String temp = prefix + "/" + name;

			if (isLogging)
				trace.exit(256L, this, methodName, temp);

			return temp;
        }

		throw new InvalidNameException();
    }
    /**
     * Name form of composeName. Both names are flattened with toString, joined by the String
     * overload, then reparsed. Prefix [a, b] and name [c] produce "a/b/c" and then the
     * three-component CompositeName [a, b, c].
     */
    public Name composeName(Name name, Name prefix) throws NamingException
    {
		final String methodName = "composeName";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name, prefix);

        if ((name != null) && (prefix != null))
        {
            Name result = new CompositeName(composeName(name.toString(), prefix.toString()));

			if (isLogging)
				trace.exit(256L, this, methodName, result);

			return result;
        }

		throw new InvalidNameException();
    }
	/**
	 * @return Name
	 */
	protected Name constructName(Name relativeName) throws NamingException
    {
		// Maps a name relative to this wrapper onto the OIC's namespace. Every Name-based
		// operation except the listener-removal and environment calls passes through here before
		// touching the parent.
		final String methodName = "constructName";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, relativeName);

		// Null is rejected here, so every forwarding method throws InvalidNameException for a null
		// Name without contacting the OIC.
		if (relativeName == null)
        {
            NamingException ne = new InvalidNameException();

			if (isLogging)
				trace.exit(256L, this, methodName, ne);

			throw ne;
        }
        else
        {
            // An empty name addresses this wrapper's own subtree root, so the stored path itself
            // is returned (the same object, not a copy).
            if (relativeName.size() == 0) {
				if (isLogging)
					trace.exit(256L, this, methodName, subContextPath);

				return subContextPath;
            }   
            else {
            	// necessary to convert the subcontext path and relative name to composite so that mixed URL's will work
            	Name internalPath = new CompositeName(subContextPath.toString());
                // addAll mutates and returns the fresh internalPath, so subContextPath is never
                // altered. Path "a/b" plus [c] gives [a, b, c]. CompositeName.addAll throws
                // InvalidNameException if relativeName is not a composite name, so a CompoundName
                // argument fails here.
                Name tempName = internalPath.addAll(relativeName);

				if (isLogging)
					trace.exit(256L, this, methodName, tempName);

				return tempName;
            }
        }
    }
	/**
	 * @see javax.naming.Context.createSubcontext(String)
	 */
    public Context createSubcontext(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        // Goes through the Name overload, so remote-mode repointing of the new context also
        // applies to String callers.
        return createSubcontext(new CompositeName(name));
    }
	/**
	 * @see javax.naming.directory.DirContext.createSubcontext(String,Attributes)
	 */
    public DirContext createSubcontext(String name,
                                       Attributes attrs) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        return createSubcontext(new CompositeName(name), attrs);
    }
	/**
	 * @see javax.naming.Context.createSubcontext(Name)
	 */
    public Context createSubcontext(Name name) throws NamingException
    {
		final String methodName = "createSubcontext";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
        // The subcontext is created at the absolute path; for subContextPath [a] and name [x] that
        // is [a, x].
        Name newName = constructName(name);
        Context ctx = getParent().createSubcontext(newName);

        // Without this, a DirWrapperContext created by a remote OIC would be handed back unpointed
        // at the parent this wrapper uses.
        if (this.talkingToRemoteOIC)
        {
        	this.modifyRemoteWrapper(ctx);
        }

		if (isLogging)
			trace.exit(256L, this, methodName, ctx);

		return ctx;
    }
	/**
	 * @see javax.naming.directory.DirContext.createSubcontext(Name,Attributes)
	 */
    public DirContext createSubcontext(Name name,
                                       Attributes attrs) throws NamingException
    {
		final String methodName = "createSubcontext";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);

        Name newName = constructName(name);
        // Same flow as createSubcontext(Name) but with attributes; the returned DirContext is
        // repointed in remote mode before it is returned.
        DirContext ctx = getParent().createSubcontext(newName, attrs);

        if (this.talkingToRemoteOIC)
        {
        	this.modifyRemoteWrapper(ctx);
        }

		if (isLogging)
			trace.exit(256L, this, methodName, ctx);

		return ctx;
    }   
	/**
	 * @see javax.naming.Context.destroySubcontext(String)
	 */
    public void destroySubcontext(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        // Delegates to destroySubcontext(Name), which resolves the name under subContextPath.
        destroySubcontext(new CompositeName(name));
    }
	/**
	 * @see javax.naming.Context.destroySubcontext(Name)
	 */
    public void destroySubcontext(Name name) throws NamingException
    {
		final String methodName = "destroySubcontext";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);

        Name newName = constructName(name);
        // Nothing is returned, so no remote-mode repointing is needed here.
        getParent().destroySubcontext(newName);

		if (isLogging)
			trace.exit(256L, this, methodName);
    }
	/**
	 * @see javax.naming.directory.DirContext.getAttributes(String)
	 */
    public Attributes getAttributes(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        // Delegates to getAttributes(Name), which resolves the name under subContextPath.
        return getAttributes(new CompositeName(name));
    }
	/**
	 * @see javax.naming.directory.DirContext.getAttributes(String,String[])
	 */
    public Attributes getAttributes(String name,
                                    String[] attrIDs) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        return getAttributes(new CompositeName(name), attrIDs);
    }
	/**
	 * @see javax.naming.directory.DirContext.getAttributes(Name)
	 */
    public Attributes getAttributes(Name name) throws NamingException
    {
		final String methodName = "getAttributes";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
        Name newName = constructName(name);
        // An empty name resolves to subContextPath itself, so this returns the attributes of the
        // wrapper's own root.
        Attributes attrs = getParent().getAttributes(newName);

		if (isLogging)
			trace.exit(256L, this, methodName, attrs);

		return attrs;
    }   
	/**
	 * @see javax.naming.directory.DirContext.getAttributes(Name,String[])
	 */
    public Attributes getAttributes(Name name, String[] attrIDs) throws NamingException
    {
		final String methodName = "getAttributes";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name, attrIDs);
			
        Name newName = constructName(name);
        // attrIDs is passed through untouched; its handling, including null, is left to the OIC.
        Attributes attrs = getParent().getAttributes(newName, attrIDs);

		if (isLogging)
			trace.exit(256L, this, methodName, attrs);

		return attrs;
    }   
	/**
	 * @see javax.naming.Context.getEnvironment
	 */
    public Hashtable getEnvironment() throws NamingException
    {
		final String methodName = "getEnvironment";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName);
		
        // The parent's table is returned as is. Whether it is a copy depends on the OIC, so
        // callers should not assume changes stay local.
        Hashtable ht = getParent().getEnvironment();

		if (isLogging)
			trace.exit(256L, this, methodName);

		return ht;
    }
	/**
	 * Not supported; always throws OperationNotSupportedException.
	 */
    public String getNameInNamespace() throws NamingException
    {
		final String methodName = "getNameInNamespace";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName);

		// Thrown in both local and remote mode; the exception is traced as the exit value before
		// it is thrown.
		NamingException ne = new OperationNotSupportedException();

		if (isLogging)
			trace.exit(256L, this, methodName, ne);
			
		throw ne;
    }
	/**
	 * @see javax.naming.Context.getNameParser(String)
	 */
    public NameParser getNameParser(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        // Delegates to getNameParser(Name), which resolves the name under subContextPath.
        return getNameParser(new CompositeName(name));
    }
	/**
	 * @see javax.naming.Context.getNameParser(Name)
	 */
    public NameParser getNameParser(Name name) throws NamingException
    {
		final String methodName = "getNameParser";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
        Name newName = constructName(name);
        // The parser comes from the OIC for the absolute name, so its syntax is the OIC's, not
        // CompositeName's.
        NameParser np = getParent().getNameParser(newName);

		if (isLogging)
			trace.exit(256L, this, methodName, np);

		return np;
    }

    /**
     * Sole source of the OIC for forwarding calls; every delegating method calls it after
     * constructName. modifyRemoteWrapper instead reads parentContext directly.
     */
    private com.syrerio.core.directory.IOrbInitialContext getParent() throws NamingException
    {
		final String methodName = "getParent";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName);

        // Null only after the local constructor, or after setParent was called with null.
        if (this.parentContext == null) {
			if (isLogging)
				trace.text(1024L, this, methodName, "setting parentContext to local OIC");

        	// Clearing the flag ties local mode to a Directory-resolved parent. Even a wrapper
        	// that had been marked remote becomes local again if its parent was nulled.
        	this.talkingToRemoteOIC = false;
            // The lookup result is cast to IOrbInitialContext, so any other type fails here with
            // ClassCastException. On success it is cached, so the lookup happens at most once per
            // wrapper unless the parent is nulled again.
            this.parentContext = (IOrbInitialContext) com.syrerio.core.directory.Directory.lookup("");
        }

		if (isLogging)
			trace.exit(256L, this, methodName);

        return this.parentContext;
    }
	/**
	 * @see javax.naming.directory.DirContext.getSchema(String)
	 */
    public DirContext getSchema(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        // Delegates to getSchema(Name), which resolves the name under subContextPath.
        return getSchema(new CompositeName(name));
    }
	/**
	 * @see javax.naming.directory.DirContext.getSchema(Name)
	 */
    public DirContext getSchema(Name name) throws NamingException
    {
		final String methodName = "getSchema";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);

		Name newName = constructName(name);
        // The schema context is returned as the OIC gives it; unlike lookup, it is not passed to
        // modifyRemoteWrapper.
        DirContext dCtx = getParent().getSchema(newName);

		if (isLogging)
			trace.exit(256L, this, methodName, dCtx);
        
		return dCtx;
    }  
	/**
	 * @see javax.naming.directory.DirContext.getSchemaClassDefinition(String)
	 */
    public DirContext getSchemaClassDefinition(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        return getSchemaClassDefinition(new CompositeName(name));
    }
	/**
	 * @see javax.naming.directory.DirContext.getSchemaClassDefinition(Name)
	 */
    public DirContext getSchemaClassDefinition(Name name) throws NamingException
    {
		final String methodName = "getSchemaClassDefinition";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
        Name newName = constructName(name);
        // Same as getSchema(Name): the returned context is not repointed in remote mode.
        DirContext dCtx = getParent().getSchemaClassDefinition(newName);

		if (isLogging)
			trace.exit(256L, this, methodName, dCtx);
        
		return dCtx;
    }  
	/**
	 * @see javax.naming.Context.list(String)
	 */
    public NamingEnumeration list(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        return list(new CompositeName(name));
    }
	/**
	 * @see javax.naming.Context.list(Name)
	 */
    public NamingEnumeration list(Name name) throws NamingException
    {
		final String methodName = "list";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
		Name newName = constructName(name);
        // list yields NameClassPair entries, which carry no bound object, so unlike listBindings
        // the result needs no wrapping in remote mode.
        NamingEnumeration ne = getParent().list(newName);
        
		if (isLogging)
			trace.exit(256L, this, methodName);
        
		return ne;
    }   
	/**
	 * @see javax.naming.Context.listBindings(String)
	 */
    public NamingEnumeration listBindings(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        return listBindings(new CompositeName(name));
    }
	/**
	 * @see javax.naming.Context.listBindings(Name)
	 */
    public NamingEnumeration listBindings(Name name) throws NamingException
    {
		final String methodName = "listBindings";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
		Name newName = constructName(name);
        // Binding entries carry the bound objects themselves, and those may be DirWrapperContext
        // instances from the remote side.
        NamingEnumeration ne = getParent().listBindings(newName);

		if (this.talkingToRemoteOIC) {
			// The wrapper repoints each bound DirWrapperContext lazily, as elements are read
			// through next or nextElement, not all at once.
			ne = new modifyRemoteWrapperEnumeration( ne );
		}
		if (isLogging)
			trace.exit(256L, this, methodName);

        return ne;
    }   
	/**
	 * @see javax.naming.Context.lookup(String)
	 */
    public Object lookup(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        // Delegates to lookup(Name), so String lookups also get remote-mode repointing.
        return lookup(new CompositeName(name));
    }
	/**
	 * @see javax.naming.Context.lookup(Name)
	 */
    public Object lookup(Name name) throws NamingException
    {
		final String methodName = "lookup";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
		Name newName = constructName(name);
        // With subContextPath [a] and an empty name, this looks up [a] itself.
        Object obj = getParent().lookup(newName);

		// The object is modified in place and the same reference is returned.
		if (talkingToRemoteOIC)
			this.modifyRemoteWrapper(obj);

		if (isLogging)
			trace.exit(256L, this, methodName, obj);
        
		return obj;
    }   
	/**
	 * @see javax.naming.Context.lookupLink(String)
	 */
    public Object lookupLink(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        return lookupLink(new CompositeName(name));
    }
	/**
	 * @see javax.naming.Context.lookupLink(Name)
	 */
    public Object lookupLink(Name name) throws NamingException
    {
		final String methodName = "lookupLink";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
		Name newName = constructName(name);
        // Same as lookup, but the OIC is asked not to follow a final link; any DirWrapperContext
        // result is still repointed in remote mode.
        Object obj = getParent().lookupLink(newName);

		if (talkingToRemoteOIC)
			this.modifyRemoteWrapper(obj);

		if (isLogging)
			trace.exit(256L, this, methodName, obj);

		return obj;
    }   
	/**
	 * @see javax.naming.directory.DirContext.modifyAttributes(String,int,Attributes)
	 */
    public void modifyAttributes(String name, int mod_op,
                                 Attributes attrs) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        // Delegates to modifyAttributes(Name, int, Attributes), which resolves the name under
        // subContextPath.
        modifyAttributes(new CompositeName(name), mod_op, attrs);
    }
	/**
	 * @see javax.naming.directory.DirContext.modifyAttributes(String,ModificationItem[])
	 */
    public void modifyAttributes(String name, 
                                 ModificationItem[] mods) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        modifyAttributes(new CompositeName(name), mods);
    }
   	/**
	 * @see javax.naming.directory.DirContext.modifyAttributes(Name,int,Attributes)
	 */
    public void modifyAttributes(Name name, int mod_op,
                                 Attributes attrs) throws NamingException
    {
		final String methodName = "modifyAttributes";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
		{
			// mod_op is boxed only for tracing; the raw int is forwarded unchanged below.
			Object[] objs = new Object[] { name, new Integer(mod_op), attrs };
			trace.entry(128L, this, methodName, objs);
 		}

        Name newName = constructName(name);
        // mod_op is passed as given; checking its range is left to the OIC.
        getParent().modifyAttributes(newName, mod_op, attrs);

		if (isLogging)
			trace.exit(256L, this, methodName);
    }
   	/**
	 * @see javax.naming.directory.DirContext.modifyAttributes(Name,ModificationItem[])
	 */
    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException
    {
		final String methodName = "modifyAttributes";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name, mods);
			
        Name newName = constructName(name);
        // The modification items are forwarded in their given order.
        getParent().modifyAttributes(newName, mods);

		if (isLogging)
			trace.exit(256L, this, methodName);
    }
	/**
	 * Points a DirWrapperContext obtained from the remote OIC at this object's OIC.
	 */
    private void modifyRemoteWrapper(Object obj)
    {
		// Called only from remote-mode paths: lookup, lookupLink, createSubcontext and the
		// enumeration wrapper. It reads parentContext directly instead of calling getParent.
		final String methodName = "modifyRemoteWrapper";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, obj);
			
		// Objects that are not DirWrapperContext, and null, are left untouched and still returned
		// to the caller.
		if (obj != null && obj instanceof DirWrapperContext)
		{
			if (isLogging)
				trace.text(1024L, this, methodName, "object is a DirWrapperContext -- modifying it's parent");

			((DirWrapperContext)obj).setParent(parentContext);
		} else {
			if (isLogging)
				trace.text(1024L, this, methodName, "object is null or is not a DirWrapperContext");
		}

		if (isLogging)
			trace.exit(256L, this, methodName);
    }
	/**
	 * @see javax.naming.Context.rebind(String,Object)
	 */
    public void rebind(String name, Object obj) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        // Delegates to rebind(Name, Object), which resolves the name under subContextPath.
        rebind(new CompositeName(name), obj);
    }
	/**
	 * @see javax.naming.directory.DirContext.rebind(String,Object,Attributes)
	 */
    public void rebind(String name, Object obj,
                       Attributes attrs) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        rebind(new CompositeName(name), obj, attrs);
    }
	/**
	 * @see javax.naming.Context.rebind(Name,Object)
	 */
    public void rebind(Name name, Object obj) throws NamingException
    {
		final String methodName = "rebind";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name, obj);
			
        Name newName = constructName(name);
        // The name is resolved under subContextPath before the replacement binding is made.
        getParent().rebind(newName, obj);

		if (isLogging)
			trace.exit(256L, this, methodName);
    }
	/**
	 * @see javax.naming.directory.DirContext.rebind(Name,Object,Attributes)
	 */
    public void rebind(Name name, Object obj,
                       Attributes attrs) throws NamingException
    {
		final String methodName = "rebind";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
		{
			Object[] objs = new Object[] { name, obj, attrs };
			trace.entry(128L, this, methodName, objs);
 		}
		
        Name newName = constructName(name);
        // Attributes are forwarded unchanged; only the name is rewritten.
        getParent().rebind(newName, obj, attrs);

		if (isLogging)
			trace.exit(256L, this, methodName);
	}
	/**
	 * @see javax.naming.Context.removeFromEnvironment
	 */
    public Object removeFromEnvironment(String propName) throws NamingException
    {
		final String methodName = "removeFromEnvironment";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, propName);

        // Like addToEnvironment, this acts on the parent OIC's environment, not on any state of
        // this wrapper.
        Object obj = getParent().removeFromEnvironment(propName);

		if (isLogging)
			trace.exit(256L, this, methodName, obj);

		return obj;
    }
	/**
	 * @see javax.naming.event.EventContext.removeNamingListener
	 */
    public void removeNamingListener(NamingListener l) throws NamingException
    {
		final String methodName = "removeNamingListener";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, l);
			
        // if we're talking to a remote OIC then this operation is not supported.
		if (this.talkingToRemoteOIC) {
			throw new OperationNotSupportedException();
		}

        // This wrapper is passed along with the listener, matching the call made by
        // addNamingListener.
        getParent().internalRemoveNamingListener(l, this);

		if (isLogging)
			trace.exit(256L, this, methodName);
    }
	/**
	 * @see javax.naming.Context.rename(String,String)
	 */
    public void rename(String oldName,
                       String newName) throws NamingException
    {
		// If either name is null, nothing is parsed or renamed.
		if ((oldName == null) || (newName == null)) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        rename(new CompositeName(oldName), new CompositeName(newName));
    }

	/**
	 * @see javax.naming.Context.rename(Name,Name)
	 */
    public void rename(Name oldName, Name newName) throws NamingException
    {
		final String methodName = "rename";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, oldName, newName);

		// The new name is resolved first, so a null newName fails before oldName is checked. Both
		// names are placed under the same subContextPath, so a rename stays within this wrapper's
		// subtree.
		Name newNewName = constructName(newName);
        Name newOldName = constructName(oldName);
            
        // The OIC receives the old absolute name first, matching Context.rename's order.
        getParent().rename(newOldName, newNewName);

		if (isLogging)
			trace.exit(256L, this, methodName);
    }
	/**
	 * @see javax.naming.directory.DirContext.search(String,String,SearchControls)
	 */
	public NamingEnumeration search(String name,
	                                String filterExpr,
	                                SearchControls cons) throws NamingException
	{
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

		// Delegates to the Name overload, which wraps the results in remote mode.
		return search(new CompositeName(name), filterExpr, cons);
	}
	/**
	 * @see javax.naming.directory.DirContext.search(String,String,Object[],SearchControls)
	 */
	public NamingEnumeration search(String name,
	                                String filterExpr,
	                                Object[] filterArgs,
	                                SearchControls cons) throws NamingException
	{
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

		return search(new CompositeName(name), filterExpr, filterArgs, cons);
	}
	/**
	 * @see javax.naming.directory.DirContext.search(String,Attributes)
	 */
	public NamingEnumeration search(String name,
	                                Attributes matchingAttributes) throws NamingException
	{
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

		// A null attributesToReturn routes this through search(Name, Attributes, String[]) rather
		// than search(Name, Attributes). In JNDI, null there means all attributes are returned.
		return search(new CompositeName(name), matchingAttributes, null);
	}
	/**
	 * @see javax.naming.directory.DirContext.search(String,Attributes,String[])
	 */
	public NamingEnumeration search(String name,
	                                Attributes matchingAttributes,
	                                String[] attributesToReturn) throws NamingException
	{
		// The only String overload that writes entry and exit traces; its null guard also traces
		// the exception before throwing.
		final String methodName = "search(String)";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
		if (name == null) {
			NamingException ne = new InvalidNameException();

			if (isLogging)
				trace.exit(256L, this, methodName, ne);
			throw ne;
		}

		// Delegates to search(Name, Attributes, String[]), which resolves the name and wraps the
		// results in remote mode.
		NamingEnumeration enumeration = search(new CompositeName(name), matchingAttributes, attributesToReturn);

		if (isLogging)
			trace.exit(256L, this, methodName);
			
		return enumeration;
	}
	/**
	 * @see javax.naming.directory.DirContext.search(Name,String,SearchControls)
	 */
	public NamingEnumeration search(Name name,
	                                String filterExpr,
	                                SearchControls cons) throws NamingException
	{
		final String methodName = "search";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
		Name newName = constructName(name);
        // filterExpr and cons are forwarded unchanged; only the base name is rewritten.
        NamingEnumeration ne = getParent().search(newName, filterExpr, cons);
        
		if (talkingToRemoteOIC)
		{
			// Search results are Binding subclasses, so the enumeration wrapper can reach and
			// repoint any DirWrapperContext they carry.
			ne = new modifyRemoteWrapperEnumeration(ne);
		}
        
        if (isLogging)
			trace.exit(256L, this, methodName);

        return ne;
	}
	/**
	 * @see javax.naming.directory.DirContext.search(Name,String,Object[],SearchControls)
	 */
	public NamingEnumeration search(Name name,
	                                String filterExpr,
	                                Object[] filterArgs,
	                                SearchControls cons) throws NamingException
	{
		final String methodName = "search";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
		Name newName = constructName(name);
        // filterArgs is forwarded as given, so filter-argument substitution happens in the OIC.
        NamingEnumeration ne = getParent().search(newName, filterExpr, filterArgs, cons);
        
		if (talkingToRemoteOIC)
		{
			ne = new modifyRemoteWrapperEnumeration(ne);
		}
        
        if (isLogging)
			trace.exit(256L, this, methodName);

        return ne;
	}
	/**
	 * @see javax.naming.directory.DirContext.search(Name,Attributes)
	 */
	public NamingEnumeration search(Name name,
	                                Attributes matchingAttributes) throws NamingException
	{
		final String methodName = "search";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);

		Name newName = constructName(name);
        // Attribute-match search at the absolute name; results are wrapped in remote mode.
        NamingEnumeration ne = getParent().search(newName, matchingAttributes);
        
		if (talkingToRemoteOIC)
		{
			ne = new modifyRemoteWrapperEnumeration(ne);
		}
        
        if (isLogging)
			trace.exit(256L, this, methodName);

        return ne;
	}
	/**
	 * @see javax.naming.directory.DirContext.search(Name,Attributes,String[])
	 */
	public NamingEnumeration search(Name name,
	                                Attributes matchingAttributes,
	                                String[] attributesToReturn) throws NamingException
	{
		final String methodName = "search";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
		Name newName = constructName(name);
        // attributesToReturn is forwarded unchanged to the OIC.
        NamingEnumeration ne = getParent().search(newName, matchingAttributes, attributesToReturn);
        
		if (talkingToRemoteOIC)
		{
			ne = new modifyRemoteWrapperEnumeration(ne);
		}
        
        if (isLogging)
			trace.exit(256L, this, methodName);

        return ne;
	}
	/**
	 * setter for this objects OIC's parent
	 */
    public void setParent(IOrbInitialContext parent)
    {
		// Public setter used by modifyRemoteWrapper on child wrappers. It replaces the OIC for all
		// later calls.
		final String methodName = "setParent";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, parent);

        parentContext = parent;
        // Any parent set here, including a local one, switches the wrapper to remote mode, so
        // listener methods start throwing. Passing null makes getParent look the parent up again
        // and clear the flag.
        this.talkingToRemoteOIC = true;

		if (isLogging)
			trace.exit(256L, this, methodName);
    }
	/**
	 * @see javax.naming.event.EventContext.targetMustExist
	 */
    public boolean targetMustExist() throws NamingException
    {
		final String methodName = "targetMustExit";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName);

        // if we're talking to a remote OIC then this operation is not supported.
    	if (this.talkingToRemoteOIC) {
    		// Checked before getParent, so a remote wrapper never asks its OIC.
    		throw new OperationNotSupportedException();
    	}

        // The answer comes from the OIC; this wrapper adds no rule of its own.
        boolean result = getParent().targetMustExist();

		if (isLogging)
			trace.exit(256L, this, methodName, result);

		return result;
    }
    /**
     * Shows only the subtree path, not the parent or the mode.
     */
    public String toString() {
    	return "DirWrapperContext(" + subContextPath + ")";
    }
	/**
	 * @see javax.naming.Context.unbind(String)
	 */
    public void unbind(String name) throws NamingException
    {
		if (name == null) {
			NamingException ne = new InvalidNameException();
			throw ne;
		}

        unbind(new CompositeName(name));
    }
	/**
	 * @see javax.naming.Context.unbind(Name)
	 */
    public void unbind(Name name) throws NamingException
    {
		final String methodName = "unbind";
		boolean isLogging = ((IGate) trace).isLogging();
		if (isLogging)
			trace.entry(128L, this, methodName, name);
			
        // Unbinding an empty name targets subContextPath itself, since constructName maps an empty
        // name to the root.
        Name newName = constructName(name);
        getParent().unbind(newName);

		if (isLogging)
			trace.exit(256L, this, methodName);
    }

	/**
	 * Enumeration wrapper that repoints each returned DirWrapperContext at the remote OIC.
	 */
	class modifyRemoteWrapperEnumeration implements NamingEnumeration, Serializable
	{
		/**
		 * The enumeration being wrapped. The class is non-static, so it also holds the enclosing
		 * wrapper, whose parentContext modifyRemoteWrapper uses; serializing an instance therefore
		 * also serializes that wrapper.
		 */
		NamingEnumeration ne;

		public modifyRemoteWrapperEnumeration(NamingEnumeration ne)
		{
			final String methodName = "constructor";
			boolean isLogging = ((IGate) trace).isLogging();
			if (isLogging)
				trace.entry(128L, this, methodName);
		
			// Kept by reference; every call below forwards to it, so closing or draining it
			// elsewhere affects this wrapper too.
			this.ne = ne;

			if (isLogging)
				trace.exit(256L, this, methodName);
		}

		/**
		 * @see javax.naming.NamingEnumeration.close
		 */
		public void close() throws NamingException {
			final String methodName = "close";
			boolean isLogging = ((IGate) trace).isLogging();
			if (isLogging)
				trace.entry(128L, this, methodName);
			
			// Forwarded so any resources held by the underlying enumeration are released.
			ne.close();

			if (isLogging)
				trace.exit(256L, this, methodName);
		}
		/**
		 * @see javax.naming.NamingEnumeration.hasMore
		 */
		public boolean hasMore() throws NamingException {
			final String methodName = "hasMore";
			boolean isLogging = ((IGate) trace).isLogging();
			if (isLogging)
				trace.entry(128L, this, methodName);

			// Checking for more elements does not consume one, so nothing is repointed here.
			boolean result = ne.hasMore();

			if (isLogging)
				trace.exit(256L, this, methodName, result);

			return result;
		}
		/**
		 * @see java.util.Enumeration.hasMoreElements
		 */
		public boolean hasMoreElements() {
			final String methodName = "hasMoreElements";
			boolean isLogging = ((IGate) trace).isLogging();
			if (isLogging)
				trace.entry(128L, this, methodName);

			// Unchecked counterpart of hasMore, forwarded directly.
			boolean result = ne.hasMoreElements();

			if (isLogging)
				trace.exit(256L, this, methodName, result);

			return result;
		}
		/**
		 * @see javax.naming.NamingEnumeration.next
		 */
		public Object next() throws NamingException {
			final String methodName = "next";
			boolean isLogging = ((IGate) trace).isLogging();
			if (isLogging)
				trace.entry(128L, this, methodName);

			// Element retrieval is forwarded first; a NamingException from the underlying
			// enumeration propagates before any repointing.
			Object obj = ne.next();

			// For a Binding, including a SearchResult, the bound object is repointed inside the
			// entry. Anything else is passed through modifyRemoteWrapper as is, which ignores
			// non-wrapper objects.
			if (obj != null && obj instanceof Binding) {
				modifyRemoteWrapper(((Binding)obj).getObject());
			} else {
				modifyRemoteWrapper(obj);
			}

			if (isLogging)
				trace.exit(256L, this, methodName);

			return obj;
		}
		/**
		 * @see java.util.Enumeration.nextElement
		 */
		public Object nextElement() {
			final String methodName = "nextElement";
			boolean isLogging = ((IGate) trace).isLogging();
			if (isLogging)
				trace.entry(128L, this, methodName);

			// Same repointing as next, but through the unchecked Enumeration method, so failures
			// surface as runtime exceptions rather than NamingException.
			Object obj = ne.nextElement();

			// The same element reference is returned after its bound wrapper, if any, is modified
			// in place.
			if (obj != null && obj instanceof Binding) {
				modifyRemoteWrapper(((Binding)obj).getObject());
			} else {
				modifyRemoteWrapper(obj);
			}

			if (isLogging)
				trace.exit(256L, this, methodName);

			return obj;
		}
	}
}
