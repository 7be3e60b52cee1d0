package com.objectspace.voyager.transport;

import com.objectspace.lib.util.Console;
import com.objectspace.lib.xurl.XURL;
import com.objectspace.voyager.security.VoyagerSecurityManager;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The <code>Transport</code> class is the registry through which transport drivers, objects
 * supporting the <code>ITransport</code> interface, are made available to Voyager. Transports
 * are keyed by their protocol name and support the creation of client connections,
 * {@link com.objectspace.voyager.transport.ITransportConnection}, and servers,
 * {@link com.objectspace.voyager.transport.ITransportServer}, to support remote calls.
 * <p>
 * The transport used for an <code>xurl</code> is selected by the protocol part of the
 * <code>xurl</code>. When an <code>xurl</code> has no protocol, the default transport is used.
 */
public class Transport {
	private static String DEFAULT_TRANSPORT = "tcp";
	private static Hashtable Transports = new Hashtable(3);
	private static IRequestHandler[] Handlers = new IRequestHandler[0];
	private static boolean UseIpForXurl = false;
	static {
		try {
			// Boolean.getBoolean is true only when the system property is set to "true". A
			// security manager may deny the read, and then the flag stays false.
			UseIpForXurl = Boolean.getBoolean("objectspace.use_ip_addressing");
		} catch (SecurityException e) {
			Console.log("Lookup of property objectspace.use_ip_addressing prevented, presuming false.", 2);
		}
	}

	static Class transportClass;

	/**
	 * Locates the named <code>ITransport</code> and returns the
	 * {@link com.objectspace.voyager.transport.ITransportConnection}.
	 * 
	 * @param xurl name of target
	 * @return newly constructed <code>ITransportConnection</code>
	 * @exception IOException transport construction failed
	 */
	public static ITransportConnection acquireConnection(String xurl) throws IOException {
		return acquireConnection(null, xurl);
	}// acquireConnection(String)

	/**
	 * Locates the named <code>ITransport</code> and returns the
	 * {@link com.objectspace.voyager.transport.ITransportConnection}. Supports binding to a given
	 * local address.
	 * 
	 * @param bindXURL local socket identifier
	 * @param xurl target identifier
	 * @return newly constructed <code>ITransportConnection</code>
	 * @exception IOException transport construction failed
	 */
	public static ITransportConnection acquireConnection(String bindXURL, String xurl)
			throws IOException {
		// needTransport gets the raw xurl, but an xurl with no protocol resolves to the default
		// transport just as its validated form would.
		return needTransport(xurl).acquireConnection(bindXURL, validatedXURL(xurl));
	}// acquireConnection(String, String)

	/**
	 * Locates the named <code>ITransport</code> and returns the
	 * {@link com.objectspace.voyager.transport.ITransportServer}.
	 * <p>
	 * When the <code>xurl</code> is incomplete, the system will default to the default transport.
	 * When the default transport is not registered, an IOException will be thrown.
	 * 
	 * @param xurl target identifier
	 * @return newly constructed <code>ITransportServer</code>
	 * @exception IOException transport construction failed
	 * @see #setDefaultTransport
	 */
	public static ITransportServer acquireServer(String xurl) throws IOException {
		// A null xurl is passed through unchanged, so the default transport's server is acquired.
		if (xurl != null) {
			xurl = validatedXURL(xurl);
		}
		return needTransport(xurl).acquireServer(xurl);
	}// acquireServer(String)

	private static void add(ITransport t) {
		// A driver with the same protocol replaces the earlier one, and the earlier one is not
		// notified.
		Transports.put(t.getProtocol(), t);
	}// add(ITransport)

	/**
	 * Add an incoming request handler for low-level protocols. The <code>IRequestHandler</code>
	 * registered here is placed ahead of all previously registered handlers.
	 * 
	 * @param protocol the handler to add
	 */
	public static void addRequestHandler(IRequestHandler protocol) {
		// The Class object is looked up once and cached. classForName throws an unchecked error,
		// which lets the lookup sit inside this argument expression.
		VoyagerSecurityManager.checkAccess((transportClass != null) ? transportClass
				: (transportClass = classForName("com.objectspace.voyager.transport.Transport")),
				"addRequestHandler");
		// The array is copied and swapped rather than changed in place, so an array already
		// returned by getRequestHandlers never changes. The newest handler goes at index 0; for
		// example, adding C to [B, A] gives [C, B, A].
		IRequestHandler[] newHandlers = new IRequestHandler[Handlers.length + 1];
		System.arraycopy(Handlers, 0, newHandlers, 1, Handlers.length);
		newHandlers[0] = protocol;
		Handlers = newHandlers;
	}

	/**
	 * Class name locater.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (java.lang.ClassNotFoundException ex) {
			// Turns the checked exception into an Error so that callers need no throws clause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Deregisters a transport driver loaded into Voyager. The driver is only removed when it is
	 * the one currently registered for its protocol.
	 * 
	 * @param t
	 */
	public static void deregister(ITransport t) {
		VoyagerSecurityManager.checkAccess((transportClass != null) ? transportClass
				: (transportClass = classForName("com.objectspace.voyager.transport.Transport")),
				"deregister");
		remove(t);
	}// deregister(ITransport)

	/**
	 * Returns the transport used when no protocol is specified in an <code>xurl</code>.
	 * 
	 * @return the transport protocol that will be the default
	 */
	public static String getDefaultTransport() {
		return DEFAULT_TRANSPORT;
	}// getDefaultTransport()

	/**
	 * A <code>IRequestHandler</code> is used for low-level protocol streams. The array should be
	 * considered a snapshot in time of the set of supported handlers.
	 * 
	 * @return list of current protocol stream handlers
	 */
	public static IRequestHandler[] getRequestHandlers() {
		return Handlers;
	}

	/**
	 * Returns the <code>ITransportServer</code> associated with the given <code>xurl</code>. When
	 * the <code>xurl</code> is incomplete, the server for the default transport is returned.
	 * 
	 * @param xurl
	 * @return ITransportServer, null if not available
	 * @see ITransportServer#getURL
	 */
	public static ITransportServer getServer(String xurl) {
		// A null xurl selects the default transport, and null is also what that transport's
		// getServer receives.
		xurl = (xurl != null) ? validatedXURL(xurl) : null;
		ITransport t = getTransport(xurl);
		return (t == null) ? null : t.getServer(xurl);
	}// getServer(String)

	private static ITransport getTransport(String xurl) {
		if (xurl != null) {
			xurl = XURL.getProtocol(xurl);
		}
		if (xurl == null) {
			xurl = DEFAULT_TRANSPORT;
		}
		return (ITransport) Transports.get(xurl);
	}// getTransport(String)

	/**
	 * Returns <code>true</code> if the <code>xurl</code> specifies the local system.
	 * 
	 * @param xurl
	 * @return boolean <code>true</code> if it is local
	 */
	public static boolean isLocal(String xurl) {
		xurl = validatedXURL(xurl);
		// if the transport has not been loaded then
		// getTransport returns null which will
		// cause a NullPointerException.
		// Be nice and throw IAE with a good message
		try {
			return getTransport(xurl).isLocal(xurl);
		} catch (NullPointerException e) {
			throw new IllegalArgumentException(
					"invalid transport protocol (xurl = "+xurl+"), did you forget to call Voyager.startup()?");
		}
	}// isLocal(String)

	/**
	 * Checks to see if a transport protocol has been registered with the system.
	 * 
	 * @param protocol
	 */
	public static boolean isRegistered(String protocol) {
		if (protocol == null)
			return false;
		// getTransport falls back to the default transport when XURL.getProtocol finds no protocol
		// in the argument. The equals check keeps that fallback from counting as a match unless
		// the name given is the default's own protocol.
		ITransport t = getTransport(protocol);
		if (t == null)
			return false;
		String s = t.getProtocol();
		return protocol.equals(s);
	}

	private static ITransport needTransport(String xurl) throws IOException {
		ITransport t = getTransport(xurl);
		if (t == null) {
			throw new IOException(
					"invalid transport protocol (xurl = "+xurl+"), did you forget to call Voyager.startup()?");
		}
		return t;
	}// needTransport(String)

	/**
	 * Constructs an <code>ITransportConnection</code> to the target designated by the
	 * <code>xurl</code>.
	 * <p>
	 * The system adds the default transport when none is provided in the <code>xurl</code>.
	 * 
	 * @param xurl target identifier
	 * @return the new connection
	 * @exception java.io.IOException create failed
	 */
	public static ITransportConnection newConnection(String xurl) throws IOException {
		xurl = validatedXURL(xurl);
		// validatedXURL has already ensured there is a protocol, so the lookup fails only if no
		// driver is registered for that protocol.
		return needTransport(xurl).newConnection(xurl);
	}

	/**
	 * Adds an <code>ITransport</code> driver to Voyager.
	 * 
	 * @param t
	 */
	public static void register(ITransport t) {
		VoyagerSecurityManager.checkAccess((transportClass != null) ? transportClass
				: (transportClass = classForName("com.objectspace.voyager.transport.Transport")),
				"register");
		add(t);
	}// register(ITransport)

	/**
	 * The lookup and the removal run under the table's own lock so that no register call can slip
	 * in between them. Only the exact instance registered for the protocol is removed, so
	 * deregistering a driver that was already replaced leaves its successor in place.
	 */
	private static void remove(ITransport transport) {
		synchronized (Transports) {
			String protocol = transport.getProtocol();
			if (Transports.get(protocol) == transport) {
				Transports.remove(protocol);
			}
		}
	}

	/**
	 * Change the default transport protocol. This transport should be one we expect to be
	 * registered. When the transport is not registered at the time of server creation, and the
	 * default transport is used as specified in the <code>xurl</code>, Voyager will throw an
	 * <code>IOException</code>. This should only be used when a known transport is registered with
	 * the system. The default protocol is <code>tcp</code>.
	 * 
	 * @param transport
	 * @see #getDefaultTransport
	 */
	public static void setDefaultTransport(String transport) {
		VoyagerSecurityManager.checkAccess((transportClass != null) ? transportClass
				: (transportClass = classForName("com.objectspace.voyager.transport.Transport")),
				"setDefaultTransport");
		// The value is not checked against the registered drivers. Later xurls without a protocol
		// fail in needTransport with an IOException, or get null from getServer, until a driver
		// for this protocol is registered.
		DEFAULT_TRANSPORT = transport;
	}// setDefaultTransport(String)

	/**
	 * Returns <code>true</code> when it is expected that dotted IP addresses will be supplied in
	 * xurls.
	 * 
	 * @return the preference for dotted ip address
	 */
	public static boolean useIpForXurl() {
		return UseIpForXurl;
	}

	private static String validatedXURL(String xurl) {
		String prot = XURL.getProtocol(xurl);
		if (prot == null) {
			// The default is read at call time, so a later setDefaultTransport affects only xurls
			// validated after it.
			xurl = XURL.wrap(xurl, DEFAULT_TRANSPORT, null);
		}
		return xurl;
	}// validatedXURL(String)
}// class Transport
