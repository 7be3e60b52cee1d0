package com.objectspace.voyager.message;

import com.objectspace.voyager.ThreadManager;
import com.objectspace.voyager.context.ThreadContext;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.SecurityBase;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Future is a class that represents the placeholder of a returned value. It will be used
 * in asynchronous messaging invocations.
 */

public class Future implements Runnable {
	private boolean returnProxy;
	private Object object;
	private String signature;
	private Object[] args;
	private Result result;

	/**
	 * Captured when the Future is built, so on the calling thread; run() later installs it on the
	 * worker thread that performs the call.
	 */
	private ISecurityInfo secInfo = (ISecurityInfo) AccessController.doPrivileged(new PrivilegedAction() { // @SUPPRESS-CHECKSTYLE: 5
		public Object run() {
			return SecurityBase.getSecurityInfo();
		}
	});

	/**
	 * Constructs a new result while using the signature to invoke.
	 * 
	 * @param o
	 *            - The object to invoke it against.
	 * @param sig
	 *            - The interface to send the message to. Can be null. Non-null objects
	 *            may have slightly different behavior than null depending on the object
	 *            to be invoked.
	 * @param params
	 *            - The parameters to the method.
	 * @param returnProxies
	 *            - Whether or not Proxied objects will be returned.
	 * @param r
	 *            - The Result to use.
	 */
	private Future(Object o, String sig, Object[] params, boolean returnProxies, Result r) { // @SUPPRESS-CHECKSTYLE: 9
		super();
		object = o;
		signature = sig;
		args = params;
		returnProxy = returnProxies;
		result = r;
	}

	/**
	 * Invokes the object o with the signature sig and the parameters args handling
	 * asynchronous invocation.
	 * 
	 * @param o
	 *            The object to invoke against.
	 * @param sig
	 *            The Interface to use for the invocation.
	 * @param args
	 *            The args to be used.
	 * @return A Result that delays evaluation.
	 */
	public static Result invoke(Object o, String sig, Object[] args) { // @SUPPRESS-CHECKSTYLE: 5
		return invoke(o, sig, args, false, 0, null); // @SUPPRESS-CHECKSTYLE: 5
	}

	/**
	 * Invokes the object o with the signature sig and the parameters args. If the
	 * following modifiers are used it will also return proxies and set up a timeout and
	 * listeners.
	 * 
	 * @param o
	 *            The object to invoke against.
	 * @param sig The Interface to use for the invocation.
	 * @param args The args to be used.
	 * @param returnProxies Whether or not to use proxies (true) or real objects (false).
	 * @param timeout How long to wait until the call times out.
	 * @param listeners The listeners.
	 * @return A Result that delays evaluation.
	 */
	public static Result invoke(Object o, String sig, Object[] args, boolean returnProxies, long timeout, ResultListener[] listeners) { // @SUPPRESS-CHECKSTYLE: 5
		// The Result is created first and returned at once; the worker thread fills it in later
		// through setValues or setException.
		Result r = new Result(listeners, timeout);
		final Future getResult = new Future(o, sig, args, returnProxies, r);

		// A worker thread does not inherit the caller's thread context, so it is copied over
		// before the call runs; with no current context the Future is handed to the pool as is.
		if (ThreadContext.hasCurrent()) { // reset the thread context in the new thread
			// Captured here because inside run() Thread.currentThread() is the worker thread, not
			// the caller.
			final Thread currentThread = Thread.currentThread();

			ThreadManager.assignThreadTo(new Runnable() {
				public void run() {
					ThreadContext.copyContext(currentThread, Thread.currentThread());
					getResult.run();
				}
			});
		} else {
			ThreadManager.assignThreadTo(getResult);
		}
		return r;
	}

	/**
	 * Invokes the class name with the signature and the parameters args at the specified
	 * location.
	 * 
	 * @param className
	 *            The class name to use for the name of the object.
	 * @param sig
	 *            The Interface to use for the invocation.
	 * @param args
	 *            The args to be used.
	 * @param location
	 *            The URL for the server to find the object at.
	 * @return A Result that delays evaluation.
	 */
	public static Result invoke(String className, String sig, Object[] args, String location) { // @SUPPRESS-CHECKSTYLE: 6
		return invoke(className, sig, args, location, false, 0, null);
	}

	/**
	 * Invokes the class name with the signature and the parameters args at the specified
	 * location. If the following modifiers are used it will also return proxies and set
	 * up a timeout and listeners.
	 * 
	 * @param className
	 *            The class name to use for the name of the object.
	 * @param sig
	 *            The Interface to use for the invocation.
	 * @param args
	 *            The args to be used.
	 * @param location
	 *            The URL for the server to find the object at.
	 * @param returnProxies
	 *            Whether or not to use proxies (true) or real objects (false).
	 * @param timeout
	 *            How long to wait until the call times out.
	 * @param listeners
	 *            The listeners.
	 * @return A Result that delays evaluation.
	 */
	public static Result invoke(String className, String sig, Object[] args, String location, boolean returnProxies, long timeout, ResultListener[] listeners) {  // @SUPPRESS-CHECKSTYLE: 6
		try {
			Object o = null;

			// The remote call is sent to an Invoker at the location, with method "invoke" and the
			// class name, signature and args packed as its three arguments.
			o = Invoker.getInvoker(location);
			return invoke(o, "invoke", new Object[] { className, sig, args }, returnProxies, timeout, listeners);
		} catch (IOException exception) {
			// A failure to reach the location is reported through the returned Result, not thrown,
			// so callers handle it the same way as a failed call.
			return new Result(exception, args);
		}
	}

	/**
	 * Tells the object to run and setup the state of the result object.
	 */
	public void run() {
		try {
			AccessController.doPrivileged(new PrivilegedAction() { // @SUPPRESS-CHECKSTYLE: 5
				public Object run() {
					// Sets the caller's security info on this thread so the invocation runs under
					// it.
					SecurityBase.setSecurityInfo(secInfo);
					return null;
				}
			});
			result.setValues(Sync.__invoke(object, signature, args, returnProxy), args);
		} catch (Exception exception) {
			// Any failure of the call is stored on the Result instead of escaping the worker
			// thread.
			result.setException(exception);
		} finally {
			// Always cleared, so a pooled thread never carries this caller's security info into
			// its next task.
			AccessController.doPrivileged(new PrivilegedAction() { // @SUPPRESS-CHECKSTYLE: 5
				public Object run() {
					SecurityBase.setSecurityInfo(null);
					return null;
				}
			});
		}
	}
}
