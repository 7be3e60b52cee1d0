/*
 * Publishes this process's loggers, handlers and formatters to other ORBs and resolves names such
 * as "orbName/element" to local objects or to a peer manager's objects. The peer is found through
 * the ORB info service and that ORB's directory, and each lookup runs under the logging
 * principal's security context. The constructor registers for ORB state events, and stateChange
 * drives the setup in steps: state 5 after state 4 fetches the info service and the ORB name; the
 * first state 0 logs in, binds a proxy of this manager and wraps the registered handlers in
 * proxies; any later state 0 stops every handler. Remote results are kept in per-kind tables keyed
 * "orb/element".
 */
package com.syrerio.core.logging;

import com.ibm.logging.IFormatter;
import com.ibm.logging.IHandler;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.mgr.IManageable;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.StateEvent;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.CredentialsInvalidException;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.ILogManager;
import com.syrerio.util.logging.LocalLogManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *  Log manager that makes loggers, handlers and formatters reachable from remote ORBs.
 */

public class DistributedLogManager extends LocalLogManager implements StateEventListener, IDistributedLogManager {

    private static final String sClassRevision =
    "$Revision: @(#)30 1.1 orb/src/com/syrerio/core/logging/DistributedLogManager.java, mm_log, tks_1.1.0 00/12/11 18:40:57 $";

	/**
	 * Message resource bundle passed to every mLogger.msg call and to each
	 * LogAuthorizationException.
	 */
	private static String MESSAGE_FILE = "com.syrerio.core.logging.tms.FNG_log_msg";
	/**
	 * Static, yet set again by each constructor to the runtime class name; it is the class tag in
	 * every log record.
	 */
	private static String loggingClass;

    /**
     * Reflective handles to setConfigKeys and getRemoteDistributedLogManager, so that
     * SecurityContextUtils.runAs can invoke them under secCtx. Each stays null if the
     * constructor's lookup fails.
     */
    private Method setMethod;
	private Method getMethod;

    /**
     * Name stamped on loggers and used for local cache keys. It starts as the host name, becomes
     * "namespace/orb" at state 5 and the ORB oid string in initializeAfterOrb.
     */
    private String serverName;
	private String orbName;
	/**
	 * Last ORB state seen; -1 until the first event, so stateChange can tell the startup state 0
	 * from the shutdown state 0.
	 */
	private int orbState = -1;
	private ORBOid orbOid;
    private IInfoService infoService;
	/**
	 * Set once the manager is bound in the directory. From then on, local handlers are handed out
	 * as Proxy.of wrappers rather than raw objects.
	 */
	private boolean voyagerStarted = false;
    private Context managerCtx;
	/**
	 * Remote lookup caches keyed "orb/element". Entries are only added, never removed, and null
	 * results are never stored.
	 */
	private Hashtable cachedHandlerProxies = new Hashtable();
	private Hashtable cachedMessageProxies = new Hashtable();
	private Hashtable cachedTraceProxies = new Hashtable();
	/**
	 * Security context from login(); null until a login succeeds. All runAs calls pass it.
	 */
	ISecurityContext secCtx;

	/**
	 * Class objects for the reflective signatures, loaded lazily on first use and then shared by
	 * all instances.
	 */
	static Class stringClass;
	static Class objectClass;
	static Class stringArrayClass;

    public DistributedLogManager()	{
		super();

        // Host name from the superclass, kept until the ORB supplies a better name.
        serverName = super.hostName;

		loggingClass = this.getClass().getName();

		// register orb state-change listener

		Orb orb = Orb.getSingleton();
        // Registration must come before the ORB reaches state 5 or 0, or stateChange never sees
        // those events and the remote setup never runs.
        orb.addStateListener(this);

		// get Method objects for requests that require authorization
		Class classes[] = new Class[3];
		// Signature (String, Object, String[]) matches setConfigKeys exactly; getMethod needs the
		// precise parameter types.
		classes[0] = (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
		classes[1] = (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")));
		classes[2] = (stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")));;
		try	{
			setMethod = this.getClass().getMethod("setConfigKeys", classes);
		}
		catch (NoSuchMethodException e)	{
			super.mLogger.msg(4L, loggingClass, "initializer", "NO_METHOD_ERROR", MESSAGE_FILE, "setConfigKeys", "DistributedLogManager");
		}

		// A fresh array is needed because getRemoteDistributedLogManager takes a single String.
		classes = new Class[1];
		classes[0] = (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
		try	{
			getMethod = this.getClass().getMethod("getRemoteDistributedLogManager", classes);
		}
		catch (NoSuchMethodException e)	{
			super.mLogger.msg(4L, loggingClass, "initializer", "NO_METHOD_ERROR", MESSAGE_FILE, "getRemoteDistributedLogManager", "DistributedLogManager");
		}
	} // DistributedLogManager

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError so it can be used
	 * inside the field initialising expressions above.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
	    }
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	} // classForName

	/**
	 * Names starting with "ns." are deferred in addition to whatever the superclass already
	 * defers.
	 */
	protected boolean deferMessageLogger(String name) {
		return super.deferMessageLogger(name) || name.startsWith("ns.");
	}

	protected boolean deferTraceLogger(String name) {
		return super.deferTraceLogger(name) || name.startsWith("ns.");
	}

	/**
	 * getKeys runs first and throws if read authorization fails. The check is then repeated, and
	 * the keys are read again from the inherited node. The result is two parallel arrays: row 0
	 * holds the keys and row 1 their values at the same index, so {"a","b"} with values {"1",null}
	 * gives {{"a","b"},{"1",null}}.
	 */
	public String[][] getContents(String fullPath, Object resource, int inherit) throws LogAuthorizationException {
		String[] keys = getKeys(fullPath, resource, inherit);

		// validate authorization
		if (LogAuthorize.authorize(LogAuthorize.logRead_AR)) {
			// With no resource the node is looked up by path alone; otherwise the resource selects
			// the preference source.
			ExtendedPreferences p1 = (resource == null ? (ExtendedPreferences) ExtendedPreferences.forName(fullPath) : ExtendedPreferences.forName(resource, fullPath));
			ExtendedPreferences p2 = p1.inheritFromParents(inherit);
			keys = p2.keys();

			String[] values = new String[keys.length];
			for (int count = 0; count < keys.length; count++)
				values[count] = p2.get(keys[count], null);
			return new String[][] { keys, values };
		}
		else {	// fall thru to here if authorization fails
            // authorization failed
            super.mLogger.msg(4L, loggingClass, "getKeys", "READ_AR_ERROR", MESSAGE_FILE, fullPath);
            LogAuthorizationException ne = new LogAuthorizationException("READ_AR_ERROR", MESSAGE_FILE, fullPath, null);
            throw ne;
		}
	} // getContents

	/**
	 * Runs getRemoteDistributedLogManager through the reflective getMethod under secCtx.
	 * Credential, invocation and access failures are logged and swallowed, so callers only see
	 * null and must check for it.
	 */
	public IDistributedLogManager getDistributedLogManager(String remoteOrb) {
		IDistributedLogManager manager = null;

		if (tLogger.isLogging())
			tLogger.entry(16384L, loggingClass, "getDistributedLogManager", remoteOrb);

		try {
			manager = (IDistributedLogManager) SecurityContextUtils.runAs(this, getMethod, new Object[] {remoteOrb}, secCtx);
		}
		catch (CredentialsInvalidException e) {
            super.mLogger.msg(4L, loggingClass, "getDistributedLogManager", "MANAGER_CREDENTIAL_ERROR", MESSAGE_FILE, remoteOrb);
		}
		catch (InvocationTargetException e) {
            super.mLogger.msg(4L, loggingClass, "getDistributedLogManager", "MANAGER_INVOCATION_ERROR", MESSAGE_FILE, remoteOrb);
		}
		catch (IllegalAccessException e) {
            super.mLogger.msg(4L, loggingClass, "getDistributedLogManager", "MANAGER_ACCESS_ERROR", MESSAGE_FILE, "getRemoterDistributedLogManager", remoteOrb);
		}

		if (tLogger.isLogging())
			tLogger.exit(16384L, loggingClass, "getDistributedLogManager", manager);

		return (manager);
    } // getDistributedLogManager

	/**
	 * Returns a snapshot: each call wraps every current formatter in a new remote proxy, and later
	 * changes to the table are not reflected.
	 */
	public Enumeration getFormatters()	{
		Vector proxies = new Vector();
		for (Enumeration f = super.formatters.elements(); f.hasMoreElements();)	{
			IFormatter formatter = (IFormatter) f.nextElement();
			IFormatter proxy = (IFormatter) Proxy.of(formatter);
			proxies.addElement(proxy);
		}
		return (proxies.elements());
    } // getFormatters

    /**
     * A local name (no ORB part, or this ORB's own name) is served from the superclass handler
     * table. On a miss, the superclass handler is renamed "serverName/name" and stored, as a proxy
     * once voyagerStarted is set, otherwise raw. A remote name asks the peer manager and caches
     * any non-null handler under "orb/name".
     */
    public synchronized IHandler getHandler(String fullName) {
		IHandler handler = null;

       	// full names of handlers in remote ORBs qualified by ORB name e.g. "orbName/handlerName"
		String[] names = getOrbAndElementName(fullName);
		if (names[0] == null)	{
			handler = (IHandler) super.handlers.get(names[1]);
			if (handler == null)	{
				IHandler h = super.getHandler(names[1]);
				if (h != null)	{
					((IManageable) h).setName(serverName + "/" + names[1]);
					if (voyagerStarted)	{
						handler = (IHandler) Proxy.of(h);
						super.handlers.put(names[1], handler);
					}
					else	{
						handler = h;
						super.handlers.put(names[1], h);
					}
				}
			}
			else if (voyagerStarted)	{
				handler = (IHandler) Proxy.of(handler);
				super.handlers.put(names[1], handler);
			}
		}

		else	{
			String cachedName = new StringBuffer(names[0]).append("/").append(names[1]).toString();
			handler = (IHandler) cachedHandlerProxies.get(cachedName);
			if (handler == null)	{
				IDistributedLogManager manager = getDistributedLogManager(names[0]);
				if (manager != null)	{
					handler = ((ILogManager) manager).getHandler(names[1]);
					if (handler != null)	// don't cache a null handler
						cachedHandlerProxies.put(cachedName, handler);
				}
			}
		}

		return (handler);
    } // getHandler

	/**
	 * Unlike getHandler, a local lookup only reads the table and never creates a handler, so an
	 * unregistered name returns null.
	 */
	public IHandler getHandlerProxy(String fullName)	{
		IHandler handler = null;

        // full names of handlers in remote ORBs qualified by ORB name e.g. "orbName/handlerName"
		String[] names = getOrbAndElementName(fullName);
		if (names[0] == null)
			handler = (IHandler) super.handlers.get(names[1]);
		else	{
			String cachedName = new StringBuffer(names[0]).append("/").append(names[1]).toString();
			handler = (IHandler) cachedHandlerProxies.get(cachedName);
			if (handler == null)	{
				IDistributedLogManager manager = getDistributedLogManager(names[0]);
				if (manager != null)	{
					// The peer answers with its own getHandlerProxy, so the lookup on the remote
					// side is also read-only.
					handler = manager.getHandlerProxy(names[1]);
					if (handler != null)	// don't cache a null proxy
						cachedHandlerProxies.put(cachedName, handler);
				}
			}
		}

		return (handler);
    } // getHandlerProxy

	/**
	 * After the read check passes, each entry of args is looked up in the inherited node; missing
	 * keys give null at the same index. For example, args {"level","file"} with only level set
	 * returns {"ERROR", null}.
	 */
	public String[] getKeyValue(String fullPath, Object resource, String[] args, int inherit) throws LogAuthorizationException {
		String[] values = null;

		if (tLogger.isLogging())
			tLogger.entry(16384L, loggingClass, "getKeyValue", fullPath, resource);

		// validate authorization
		if (LogAuthorize.authorize(LogAuthorize.logRead_AR))	{
			ExtendedPreferences p = (resource == null ? (ExtendedPreferences) ExtendedPreferences.forName(fullPath) : ExtendedPreferences.forName(resource, fullPath));
			ExtendedPreferences pref = p.inheritFromParents(inherit);
			if (tLogger.isLogging())
				tLogger.text(1024L, loggingClass, "getKeyValue", "Inherited Preference is ", p.fullName());

			int i = 0;
			// args must be non-null; the result is always exactly as long as args.
			values = new String[args.length];
			while (i < args.length)	{
				String key = args[i];
				values[i++] = pref.get(key, null);
			}

			if (tLogger.isLogging())
				tLogger.exit(256L, loggingClass, "getKeyValue", values);

			return (values);
		}
		else	{
            // authorization failed
            super.mLogger.msg(4L, loggingClass, "getKeyValue", "READ_AR_ERROR", MESSAGE_FILE, fullPath);
           	LogAuthorizationException ne = new LogAuthorizationException("READ_AR_ERROR", MESSAGE_FILE, fullPath, null);
           	throw ne;
		}
	} // getKeyValue

    /**
     * Returns the key names of the node after merging parents as selected by inherit. Failure of
     * the read check is logged and raised as LogAuthorizationException.
     */
    public String[] getKeys(String fullPath, Object resource, int inherit) throws LogAuthorizationException {
		String[] keys = null;

		// validate authorization
		if (LogAuthorize.authorize(LogAuthorize.logRead_AR))	{
			ExtendedPreferences p = (resource == null ? (ExtendedPreferences) ExtendedPreferences.forName(fullPath) : ExtendedPreferences.forName(resource, fullPath));
			ExtendedPreferences pref = p.inheritFromParents(inherit);
			keys = pref.keys();
			return (keys);
		}
		else	{
            // authorization failed
            super.mLogger.msg(4L, loggingClass, "getKeys", "READ_AR_ERROR", MESSAGE_FILE, fullPath);
           	LogAuthorizationException ne = new LogAuthorizationException("READ_AR_ERROR", MESSAGE_FILE, fullPath, null);
           	throw ne;
		}
	} // getKeys

	/**
	 * Looks in the message loggers first, so a message logger hides a trace logger of the same
	 * name.
	 */
	private ILogger getLogger(String loggerName){
    	ILogger l = (ILogger) super.messageLoggers.get(loggerName);
       if (l == null)
           l = (ILogger) super.traceLoggers.get(loggerName);
        return (l);
   } // getLogger

	/**
	 * Local names use serverName as the cache prefix. String.valueOf turns a null serverName into
	 * "null". Only remote proxies are stored, so a local lookup builds a fresh proxy on every
	 * call. A name with no local logger returns null.
	 */
	public ILogger getMessageLoggerProxy(String name) {

		// full names of message loggers in remote ORBuse qualification by ORB name e.g. "orbName/handlerName"
		String[] names = getOrbAndElementName(name);

		String cachedName;
       if (names[0] == null)
			cachedName = new StringBuffer(String.valueOf(serverName)).append("/").append(names[1]).toString();
		else
			cachedName = new StringBuffer(names[0]).append("/").append(names[1]).toString();

		ILogger proxy = (ILogger) cachedMessageProxies.get(cachedName);
		if (proxy == null) {
			if (names[0] == null) {
		       ILogger ml = (ILogger) super.messageLoggers.get(names[1]);
		       if (ml != null)
		       		proxy = (ILogger) Proxy.of(ml);
			}
			else {
				IDistributedLogManager manager = getDistributedLogManager(names[0]);
				if (manager != null) {
					proxy = manager.getMessageLoggerProxy(names[1]);
					if (proxy != null)	// don't cache a null proxy
						cachedMessageProxies.put(cachedName, proxy);
				}
			}
		}

		return (proxy);
    } // getMessageLogger

	public Enumeration getMessageLoggers()	{
		Vector	proxies = new Vector();
		for (Enumeration loggers = super.messageLoggers.elements(); loggers.hasMoreElements(); ) {
			ILogger ml = (ILogger) loggers.nextElement();
			ILogger proxy = (ILogger) Proxy.of(ml);
			proxies.addElement(proxy);
		}
		return (proxies.elements());

    } // getMessageLoggers

	/**
	 * Splits at the first '/' only: "orbA/h1" gives {"orbA","h1"}, "h1" gives {null,"h1"}, "a/b/c"
	 * gives {"a","b/c"}, and null or "" gives {null,null}. An ORB part equal to this ORB's name is
	 * cleared to null, so callers treat it as local.
	 */
	public String[] getOrbAndElementName(String fullPath) {
		String[] names = new String[2];

		if (fullPath == null || fullPath.length() == 0) {
			return (names);
		}

		int i = 0;
		int j = fullPath.indexOf('/', i);
		if (j != -1) {
			names[0] = fullPath.substring(i, j);
			i = j + 1;
		}
		names[1] = fullPath.substring(i);

		if (names[0] != null) {

       	 	if (tLogger.isLogging())
				tLogger.text(1024L, loggingClass, "getOrbAndElementName", "The Orb name is {0} & logging element is {1}", names[0], names[1]);

			// Until getOrbName has run, orbName is null and the comparison uses serverName;
			// afterwards it uses the ORB's own name.
			String thisOrbName = (orbName == null ? serverName : Orb.getName());
			if (thisOrbName.equals(names[0])) {
       			names[0] = null;
       			if (tLogger.isLogging())
       				tLogger.text(1024L, loggingClass, "getOrbAndElementName", "Not a remote orb: {0}. Local orb is {1}", fullPath, serverName);
			}
		}

		return (names);
	} // getOrbAndElementName

	/**
	 * Side effect: stores the ORB name in orbName, which changes how getOrbAndElementName
	 * compares. Returns "namespace/orb", or null if either part is missing.
	 */
	private String getOrbName() {

		String fullName = null;

		orbName = Orb.getName();
		String namespaceName = Orb.getNamespaceName();

		if (orbName != null && namespaceName != null) {
			fullName = new StringBuffer(namespaceName).append("/").append(orbName).toString();
        }
		return (fullName);
    } // getOrbName

	/**
	 * Intended to run through getDistributedLogManager so the lookup happens under secCtx.
	 * infoService is set only at state 5, so a call before that throws NullPointerException. An
	 * unknown ORB or a failed directory lookup is logged and gives null.
	 */
	public IDistributedLogManager getRemoteDistributedLogManager(String remoteOrb) {
		IDistributedLogManager manager = null;
		ORBOid orbOid;

        try {
			orbOid = infoService.getOrbByName (remoteOrb, null);
        	try {
				// Same path that initializeAfterOrb binds on each ORB: subcontext "LogMgr", entry
				// "DistributedLogMgr".
				String fullName = "LogMgr" + "/" + "DistributedLogMgr";

				Context remoteCtx =  Directory.lookupDirectoryByOrbOid (orbOid);
				manager = (IDistributedLogManager) remoteCtx.lookup(fullName);
			}
			catch (NamingException e) {
	            super.mLogger.msg(4L, loggingClass, "getDistributedLogManager", "DLM_PROXY_ERROR", MESSAGE_FILE, remoteOrb);
			}
		}
		catch (InfoException e) {
	            super.mLogger.msg(4L, loggingClass, "getDistibutedLogManager", "ORB_NOTFOUND_ERROR", MESSAGE_FILE, remoteOrb);
		}

		return (manager);
    } // getRemoteDistributedLogManager

	/**
	 * Same caching rules as getMessageLoggerProxy, but reads the trace logger table and the trace
	 * cache.
	 */
	public ILogger getTraceLoggerProxy(String name) {
		// full names of trace loggers in remote ORBuse qualification by ORB name e.g. "orbName/traceName"
		String[] names = getOrbAndElementName(name);

		String cachedName;
       	if (names[0] == null)
			cachedName = new StringBuffer(String.valueOf(serverName)).append("/").append(names[1]).toString();
		else
			cachedName = new StringBuffer(names[0]).append("/").append(names[1]).toString();

		ILogger proxy = (ILogger) cachedTraceProxies.get(cachedName);
		if (proxy == null) {
			if (names[0] == null) {
		       ILogger tl = (ILogger) super.traceLoggers.get(names[1]);
       			if (tl != null)
					proxy = (ILogger) Proxy.of(tl);
			}
			else {
				IDistributedLogManager manager = getDistributedLogManager(names[0]);
	   			if (manager != null) {
					proxy = manager.getTraceLoggerProxy(names[1]);
					if (proxy != null)	// don't cache a null proxy
						cachedTraceProxies.put(cachedName, proxy);
       			}
			}
		}

		return (proxy);
    } // getTraceLogger

	/**
	 * Same snapshot behaviour as getFormatters, applied to trace loggers.
	 */
	public Enumeration getTraceLoggers() {
		Vector	proxies = new Vector();
		for (Enumeration loggers = super.traceLoggers.elements(); loggers.hasMoreElements();) {
			ILogger tl = (ILogger) loggers.nextElement();
			ILogger proxy = (ILogger) Proxy.of(tl);
			proxies.addElement(proxy);
		}
		return (proxies.elements());
    } // getTraceLoggers

	/**
	 * Order matters: login sets secCtx before any remote call can use it. The oid replaces
	 * serverName and is stamped on all loggers. Then the manager is bound.
	 */
	private void initializeAfterOrb() {

		// do any initialization that requires Orb to be running.  Called on Orb start up, see stateChange() method

     	login();		// login to establish authentication context for security authentication

         orbOid = Orb.getOid();
         serverName = orbOid.toString();
         setServerName(serverName);

		// publish remote access / proxy for this remote interface
        try {
			// Set before binding, so handlers created from here on come out as proxies even if the
			// bind below fails.
			voyagerStarted = true;
			InitialContext topCtx = new InitialContext();
			managerCtx = topCtx.createSubcontext("LogMgr");
			managerCtx.bind("DistributedLogMgr", Proxy.of(this));
			// replace registered handlers with remote-ready proxies
			for (Enumeration handler = super.handlers.keys(); handler.hasMoreElements();) {
				String key = (String) handler.nextElement();
				Object hobj = super.handlers.get(key);
				super.handlers.put(key, Proxy.of(hobj));
				}
            }
        catch (Exception e) {
            super.mLogger.msg(4L, loggingClass, "initializeAfterOrb", "DLM_BIND_ERROR", MESSAGE_FILE);
        	}
    } // initializeAfterOrb

    /**
     * Logs in as the logging principal without tying the context to a thread. On failure secCtx
     * keeps its earlier value, which is null if no login has succeeded.
     */
    public void login() {
        try	{
			AuthenticationContext acxt = new AuthenticationContext();
			AccessController.doPrivileged(new AcnInitializeAction(acxt, "system/services/principals/Logging"));
			secCtx = acxt.loginNoThread();
        }
        catch (AuthenticationException e) {
            super.mLogger.msg(4L, loggingClass, "login", "AUTHENTICATION_ERROR", MESSAGE_FILE);
        }
        catch (PrivilegedActionException e) {
            e.getException();
            super.mLogger.msg(4L, loggingClass, "login", "PRIVILEGED_ACTION_ERROR", MESSAGE_FILE);
        }
    } // login

	/**
	 * Gives a logger its name and the current serverName as its server.
	 */
	protected void setAttributes(ILogger l, int type, String name) {
		((IManageable) l).setName(name);
		((ILoggerCfg) l).setServer(serverName);

	} // setAttribute

	/**
	 * args holds key/value pairs in turn, so {"level","ERROR","file","x.log"} sets two keys. An
	 * odd length makes the last args[i++] read past the end. Each put is flushed at once, so pairs
	 * written before a failure stay stored.
	 */
	public void setConfigKeys(String fullPath, Object resource, String[] args) throws LogAuthorizationException {

		if (tLogger.isLogging())
			tLogger.entry(16384L, loggingClass, "SetConfigKeys", fullPath, resource);

		try {
			// With no resource the node comes from the plain preferences root; with a resource it
			// goes through ExtendedPreferences.
			Preferences p = (resource == null ? Preferences.root().node(fullPath) : ExtendedPreferences.forName(resource, fullPath));
			int i = 0;
			while (i < args.length) {
				String key = args[i++];
				String value = args[i++];
				p.put(key, value);
				p.flush();
				if (tLogger.isLogging())
					tLogger.text(262144L, loggingClass, "SetConfigKeys", new StringBuffer(String.valueOf(key)).append("=").append(value).append(" for ").toString(), fullPath);
			}
		}
     	catch (IOException ioe) {
            super.mLogger.msg(4L, loggingClass, "setConfigKeys", "CFG_FLUSH_ERROR", MESSAGE_FILE, fullPath);
			LogAuthorizationException ne = new LogAuthorizationException("CFG_FLUSH_ERROR", MESSAGE_FILE, fullPath, ioe);
			throw ne;
		}
		finally {
			if (tLogger.isLogging())
				tLogger.exit(256L, loggingClass, "SetConfigKeys");
	  	}
	} // setConfigKeys

	/**
	 * Checks configure rights for the caller, then runs setConfigKeys through setMethod under
	 * secCtx. Credential, invocation and access failures each become a LogAuthorizationException
	 * with a matching message key.
	 */
	public void setKeys(String fullPath, Object resource, String[] args) throws LogAuthorizationException {

		try	{
			// validate authorization
			if (LogAuthorize.authorize(LogAuthorize.logConfigure_AR)){
				SecurityContextUtils.runAs(this, setMethod, new Object[] {fullPath, resource, args}, secCtx);
        	}
			else    {
				// authorization failed
        		super.mLogger.msg(4L, loggingClass, "setKeys", "CONFIGURE_AR_ERROR", MESSAGE_FILE, fullPath);
        		LogAuthorizationException ne = new LogAuthorizationException("CONFIGURE_AR_ERROR", MESSAGE_FILE, fullPath, null);
        		throw ne;
        		}
		}
		catch (CredentialsInvalidException cie)	{
        	super.mLogger.msg(4L, loggingClass, "setKeys", "CREDENTIAL_ERROR", MESSAGE_FILE, fullPath);
        	LogAuthorizationException ne = new LogAuthorizationException("CREDENTIAL_ERROR", MESSAGE_FILE, fullPath, cie);
        	throw ne;
		}
		catch (InvocationTargetException ite) {
        	super.mLogger.msg(4L, loggingClass, "setKeys", "INVOCATION_ERROR", MESSAGE_FILE, fullPath);

        	Exception e;
        	// ite is always an Exception here, so the wrapped target exception is the one attached
        	// as the cause.
        	if(ite instanceof Exception)
				e = (Exception) ite.getTargetException();
			else
				e = ite;

        	LogAuthorizationException ne = new LogAuthorizationException ("INVOCATION_ERROR", MESSAGE_FILE, fullPath, e);
        	throw ne;
		}
		catch (IllegalAccessException iae) {
        	super.mLogger.msg(4L, loggingClass, "setKeys", "ACCESS_ERROR", MESSAGE_FILE, "setConfigKeys", fullPath);
			LogAuthorizationException ne = new LogAuthorizationException("ACCESS_ERROR", MESSAGE_FILE, "setConfigKeys", fullPath, iae);
			throw ne;
		}
	} // setKeys

	/**
	 * Stamps the given name on every message and trace logger currently registered. Loggers added
	 * later get it through setAttributes.
	 */
	private void setServerName(String serverName) {
		for (Enumeration mLoggers = super.messageLoggers.elements(); mLoggers.hasMoreElements();) {
			ILogger ml = (ILogger) mLoggers.nextElement();
			((ILoggerCfg) ml).setServer(serverName);
		}

		for (Enumeration tLoggers = super.traceLoggers.elements(); tLoggers.hasMoreElements();) {
			ILogger tl = (ILogger) tLoggers.nextElement();
			((ILoggerCfg) tl).setServer(serverName);
		}
	} // setServerName

	public void stateChange(StateEvent e) {
		switch (e.getNewState()) {
			// The first event seen being state 0 means startup. Any later state 0 means shutdown.
			case 0:
					// ready to register remote access proxy
					if (orbState == -1) {
						initializeAfterOrb();
						if (tLogger.isLogging())
							tLogger.text(1024L, loggingClass, "stateChange", "Orb startup state 0: Login, and bind proxy");
					}

					// ready to stop handlers
					else {
						if (tLogger.isLogging())
							tLogger.text(1024L, loggingClass, "stateChange", "Orb shutdown state 0: stop handlers");
						// Stops every handler in the table, including proxies, so remote handlers
						// stop as well.
						for (Enumeration handler = super.handlers.elements(); handler.hasMoreElements();) {
							IHandler h = (IHandler) handler.nextElement();
							h.stop();
						}
					}
					break;

			case 5:
					// ready to get Orb name
					if (orbState == 4)	{
						infoService = InfoService.getInfoService();
						String name = getOrbName();
						if (name != null)	{
							serverName = name;
							setServerName(serverName);
							if (tLogger.isLogging())
								tLogger.text(1024L, loggingClass, "stateChange", "Orb startup state 5: Orb name is {0}", serverName);
						}
					}
					break;

			default:
					// at this time ignore other states
					break;

		}	// switch

		// Recorded after handling every event, including ignored states, so the checks above
		// always compare with the immediately preceding state.
		orbState = e.getNewState();
	} // stateChange

}
