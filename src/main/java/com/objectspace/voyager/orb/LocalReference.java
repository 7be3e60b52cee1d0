package com.objectspace.voyager.orb;

import com.ibm.logging.ILogger;
import com.objectspace.lib.util.Console;
import com.objectspace.voyager.ClassManager;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.RuntimeRemoteException;
import com.objectspace.voyager.ThreadManager;
import com.objectspace.voyager.context.ContextContainer;
import com.objectspace.voyager.context.ThreadContext;
import com.objectspace.voyager.reference.Function;
import com.objectspace.voyager.reference.IAddress;
import com.objectspace.voyager.reference.IProxy;
import com.objectspace.voyager.reference.IReceiver;
import com.objectspace.voyager.reference.IReference;
import com.objectspace.voyager.reference.Type;
import com.syrerio.core.orb.MethHeader;
import com.syrerio.core.orb.MethLogger;
import com.syrerio.core.orb.ex.ExceptionMapper;
import com.syrerio.core.orb.odstat.OdstatContextController;
import com.syrerio.core.orb.security.ISecured;
import com.syrerio.core.orb.security.ISecurityChecker;
import com.syrerio.core.orb.security.ISecurityInfo;
import com.syrerio.core.orb.security.SecurityBase;
import com.syrerio.core.orb.security.TivoliOrbSecurityException;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class LocalReference implements IReference {
	private static RMISerializationSupport rmiSupport = new RMISerializationSupport();
	private static final long serialVersionUID = 20000L;
	private Type type;
	private LocalAddress address;
	private static ILogger trace = LogManagerFactory.getTraceLogger("orb.localReference");
	private static ILogger proxyTrace = LogManagerFactory.getTraceLogger("orb.proxyTrace");

	/**
	 * Constructor for LocalReference.
	 */

	public LocalReference(LocalAddress a) {
		address = a;
		type = a.getType();
	}

	public void connect() {}

	public void disconnect() {}

	public IAddress getAddress() {
		return address;
	}

	public String getClassName() {
		return address.getClassName();
	}

	public IReference getFinal() {
		return this;
	}

	/**
	 * getFunction() decides if we are part of an interface proxy. If we are part of an
	 * interface, we will return the function from the interface's type, else we will
	 * return a function from our type.
	 * 
	 * @param function
	 *            The function we are calling
	 * @param interfaceType
	 *            The interface we want to get the function from
	 * @return A function from the correct type.
	 */
	protected Function getFunction(Function function, Class interfaceType) { // @SUPPRESS-CHECKSTYLE: 13
		return getFunction(function.index, interfaceType);
	}

	public Function getFunction(short index) {
		return getType().functions[index];
	}

	/**
	 * getFunction() decides if we are part of an interface proxy. If we are part of an
	 * interface, we will return the function from the interface's type, else we will
	 * return a function from our type.
	 * 
	 * @param index
	 *            The index in the array of functions that would be called.
	 * @param interfaceType
	 *            The interface we want to get the function from.
	 * @return A function from the correct type.
	 */
	public Function getFunction(short index, Class interfaceType) { // @SUPPRESS-CHECKSTYLE: 4
		// The index refers to the interface's function table when an interface type is given, else
		// to this reference's own type.
		return (interfaceType == null ? type : address.getType(interfaceType)).functions[index];
	}

	/**
	 * Gets the header identifying this method invokation.
	 */
	private MethHeader getHeader() { // @SUPPRESS-CHECKSTYLE: 13
		// State 9 marks a header prepared by a caller further up the stack that is still waiting
		// for its call.
		final int MethHeaderWaitingState = 9;
		MethHeader header = (MethHeader) OdstatContextController.methHeader.get();

		// If we have a header set by some stub further back in the stack,
		// let it keep the parent position
		if (header != null && header.getState() == MethHeaderWaitingState) {
			// Reusing that header keeps it at the parent position; otherwise a new header is made
			// with the current one as its parent.
			header.setState((byte)1);
		} else {
			MethHeader parent = header; // @SUPPRESS-CHECKSTYLE: 3

			header = null;
			header = MethLogger.getHeader();
			header.setParent(parent);
			OdstatContextController.methHeader.set(header);
		}
		return header;
	}

	public Object getLocal() {
		trace.text(512L, this, "getLocal", "Looking through proxy at {0}", getType());
		return address.getLocal();
	}

	public Type getType() {
		return type;
	}

	/** 
	 * Invokes the function on the local object, checking authorization first when the
	 * object is secured, and records the call in a method header.
	 */
	public Object invoke(IProxy proxy, Function function, Object[] args, boolean async, boolean returnProxy, Class interfaceType) throws IOException, InvocationTargetException { // @SUPPRESS-CHECKSTYLE: 8
		Object result = null; // @SUPPRESS-CHECKSTYLE: 3
		MethHeader header = getHeader();
		MethHeader parent = header.getParent();
		byte completionStatus = 2;// @ SUPPRESS-CHECKSTYLE: 3
		String className = getClassName(); // @SUPPRESS-CHECKSTYLE: 3
		String methodName = null;

		try {
			Object local = getLocal(); // @SUPPRESS-CHECKSTYLE: 3

			function = getFunction(function, interfaceType);
			methodName = function.method.getName(); // @SUPPRESS-CHECKSTYLE: 3
			proxyTrace.entry(0L, className, methodName, args);

			// Security check
			final ISecurityInfo info = (ISecurityInfo) AccessController.doPrivileged(new PrivilegedAction() { // @SUPPRESS-CHECKSTYLE: 5
				public Object run() {
					return SecurityBase.getSecurityInfo();
				}
			});

			// Only ISecured objects are checked; a missing checker denies the call.
			if (local instanceof ISecured) {
				final ISecurityChecker checker = (ISecurityChecker) AccessController.doPrivileged(new PrivilegedAction() { // @SUPPRESS-CHECKSTYLE: 5
					public Object run() {
						return SecurityBase.getSecurityChecker();
					}
				});

				if (checker == null || !checker.isAuthorized(info, function.method, args, local)) {
					TivoliOrbSecurityException e = new TivoliOrbSecurityException();

					proxyTrace.exception(512L, className, methodName, e);
					throw e;
				}
			}

			header.setMethodSignature(interfaceType == null ? className : interfaceType.getName(), async, methodName, args,
					(String) ((ContextContainer) ThreadContext.getCurrent()).get("user"));

			// Receivers handle the call themselves; other objects are invoked through realInvoke.
			if (local instanceof IReceiver) {
				result = ((IReceiver) local).invoke(type, function, args, async, returnProxy, interfaceType);
			} else {
				result = realInvoke(local, function, args, async, returnProxy, header);
			}
			completionStatus = 1;
		} catch (InvocationTargetException ite) {
			proxyTrace.exception(512L, className, methodName, ite);
			throw ExceptionMapper.mapException(ite);
		} catch (IOException ioe) {
			proxyTrace.exception(512L, className, methodName, ioe);
			throw ioe;
		} finally {
			// Always closes the header and restores the parent, so a failed call does not leave
			// this header as current on the thread.
			header.methDone(completionStatus);
			OdstatContextController.methHeader.set(parent);
		}
		proxyTrace.exit(0L, className, methodName, args);
		return result;
	}

	public boolean isExported() {
		return ((ExportableAddress) address).isExported();
	}

	public boolean isLocal() {
		return true;
	}

	public IProxy newProxy() throws ClassNotFoundException {
		try {
			IProxy proxy; // @SUPPRESS-CHECKSTYLE: 3
			Class aClass = ClassManager.getProxyClass(getClassName()); // @SUPPRESS-CHECKSTYLE: 3

			proxy = (IProxy) aClass.newInstance();
			proxy.osSetReference(this);
			return proxy;
		} catch (ClassNotFoundException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new RuntimeRemoteException(exception);
		}
	}

	/**
	 * Invokes the function on the local object, on a separate thread when async is set.
	 */
	Object realInvoke(Object impl, Function method, Object[] args, boolean async, boolean returnProxy, // @SUPPRESS-CHECKSTYLE: 13
			MethHeader header) throws InvocationTargetException, IOException {
		if (async) {
			final ISecurityInfo info = (ISecurityInfo) AccessController.doPrivileged(new PrivilegedAction() { // @SUPPRESS-CHECKSTYLE: 6
				public Object run() {
					return SecurityBase.getSecurityInfo();
				}
			});

			// For async calls the caller's security info is passed to the worker thread and null
			// is returned at once; failures there are only logged.
			ThreadManager.assignThreadTo(new Async(impl, method, args, info));
			return null;
		} else {

			try {
				Object value = method.invoke(impl, args); // @SUPPRESS-CHECKSTYLE: 3

				// With returnProxy set the value goes back wrapped as a proxy instead of the
				// object itself.
				return returnProxy ? Proxy.of(value) : value;
			} catch (IllegalAccessException exception) {
				trace.text(512L, this, "invoke", "Error in method {1} of class {0}",
						impl.getClass().getName(), method.method.getName());
				trace.exception(512L, this, "invoke", exception);
				proxyTrace.exception(512L, getClassName(), "invoke", exception);
				// Access failures reach the caller as IOException.
				throw new IOException(exception.toString());
			} catch (InvocationTargetException ite) {
				trace.text(512L, this, "invoke", "Error in method {1} of class {0}",
						impl.getClass().getName(), method.method.getName());
				trace.exception(512L, this, "invoke", ite.getTargetException());
				proxyTrace.exception(512L, getClassName(), "invoke", ite);
				throw ite;
			}
		}
	}

	public IReference replaceFinal(IReference another) {
		return another;
	}

	public String toString() {
		return new StringBuffer("LocalReference( object=").append(getLocal()).append(" )").toString();
	}

	class Async implements Runnable {
		Object object;
		Function function;
		Object[] args;
		ISecurityInfo secInfo;

		Async(Object object, Function function, Object[] args, ISecurityInfo secInfo) { // @SUPPRESS-CHECKSTYLE: 8
			this.secInfo = secInfo;
			this.object = object;
			this.function = function;
			this.args = args;
		}

		public void run() {
			try {
				AccessController.doPrivileged(new PrivilegedAction() { //@SUPPRESS-CHECKSTYLE: 5
					public Object run() {
						SecurityBase.setSecurityInfo(secInfo);
						return null;
					}
				});

				function.invoke(object, args);
			} catch (Exception exception) {
				Console.logStackTrace(exception);
			} finally {
				// Cleared in all cases so the pooled thread does not keep this caller's security
				// info.
				AccessController.doPrivileged(new PrivilegedAction() { // @SUPPRESS-CHECKSTYLE: 5
					public Object run() {
						SecurityBase.setSecurityInfo(null);
						return null;
					}
				});
			}
		}
	}
}
