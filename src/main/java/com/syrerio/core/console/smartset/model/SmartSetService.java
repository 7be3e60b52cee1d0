package com.syrerio.core.console.smartset.model;

import com.ibm.logging.IGate;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.gui.SmartSetNLS;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.smartSets.ITCSServer;

import java.util.Arrays;
import java.util.Vector;

/**
 * Represents a TCS server. It is responsible for
 * loading the TCS data providers configured on the
 * server, and is a gateway to the TCS server.
 */

public class SmartSetService {
	private static final String COPYRIGHT = 
"\nLicensed Materials - Property of Acme\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private static final java.lang.String sClassRevision = "$Revision: @(#)21 1.1 mac/src/com/syrerio/core/console/smartset/model/SmartSetService.java, mm_mac, tks_1.1.0 00/12/11 13:47:37 $";

	private ITCSServer proxy;

static java.lang.Class serviceClass;
/**
 * The Class is cached at class initialization so trace calls use a fixed class name.
 */
private static final java.lang.String className = (serviceClass != null ? serviceClass :
		(serviceClass = classForName("com.syrerio.core.console.smartset.model.SmartSetService"))).getName();

public SmartSetService(ITCSServer proxy) {
	this.proxy = proxy;
}

static java.lang.Class classForName(String className) {
	try {
		return java.lang.Class.forName(className);
	} catch (ClassNotFoundException exc) {
		throw new NoClassDefFoundError(exc.getMessage());
	}
}

/**
 * Returns an instance of this service if it was successfully
 * configured.
 *
 * @return a reference to a configured instance of this service
 * @exception SmartSetServiceNotFoundException could not find service
 */
public static SmartSetService getInstance()
  throws SmartSetServiceNotFoundException {
	ITCSServer tcs = null;

	try {

		// Locate the TCS service through the access manager.
		IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
		// Any failure while looking up or casting the service is wrapped with its cause. A null
		// service is reported separately below, without a cause.
		tcs = (ITCSServer)am.getService("tcs", null);
	}
	catch (Exception ex) {
		throw new SmartSetServiceNotFoundException(ex);
	}

	if (tcs == null)
		throw new SmartSetServiceNotFoundException();

	// A new wrapper is made on every call. Instances are not shared or cached.
	SmartSetService service = new SmartSetService(tcs);
	return service;
}

/**
 * Returns the requested provider.
 *
 * @param providerName the provider name
 * @return a reference to the data provider
 * @exception ProviderNotFoundException
 */
public SmartSetProvider getProvider(String providerName)
  throws ProviderNotFoundException {

	if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "getProvider", providerName);
	
	SmartSetProvider ssp = null;
	
	try {
		// Constructing the provider loads its descriptors from the server, so an unknown name
		// fails here with ProviderNotFoundException.
		ssp = new SmartSetProvider(this, providerName);
	}
	finally {
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit(16384L, className, "getProvider");
	}
	
	return ssp;
}

/**
 * Returns all configured data providers supported by this service.
 *
 * May be null if no providers are listed.
 *
 * @return the data providers supported by this service
 */
public SmartSetProvider[] getProviders() {

	if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "getProviders");
	
	SmartSetProvider[] sspa = null;
	// Each entry's toString is expected to look like "name: status". Returns null when the list is
	// empty.
	Vector providers = getProxy().listProviders();
	
	if (providers.size() > 0) {
		// The array is sized to every listed entry and is trimmed to the active entries after the
		// loop.
		sspa = new SmartSetProvider[providers.size()];
		int count = 0;
	
		for (int i = 0; i < providers.size(); i++) {
			String name = providers.elementAt(i).toString();
	
			if (name.endsWith(": NOT active"))
				continue;
	
			// Keeps the text before the first colon. For example, "inventory: active" becomes
			// "inventory".
			name = name.substring(0, name.indexOf(':'));
	
			try {
				sspa[count++] = new SmartSetProvider(this, name);
			}
			catch (ProviderNotFoundException ex) {
				// The name was just listed by the server, so a failure here is reported as an
				// unchecked internal error.
				throw new SmartSetRuntimeException(ex);
			}
		}
		sspa = Arrays.copyOf(sspa, count);
	}
	
	if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.exit(16384L, className, "getProviders");
	
	return sspa;
}

/**
 * Return a reference to the TCS server proxy instance.
 * 
 * @return a reference to a TCS server proxy instance
 */
public ITCSServer getProxy() {

	return proxy;
}

public String toString() {
	// The service is identified by the constant "tcs", the same name used in getInstance to look
	// it up.
	return "tcs";
}

/**
 * Returns a human readable message for the TCS error code.
 *
 * @return a national language message for the TCS error code
 * @param errorCode the TCS error code which situates between -1 
 * and -11.
 */
public String translateTCSErrorCode(int errorCode) {
	String message = null;

	// The server codes run from -1 to -11. Any other value, including 0 or a positive number, maps
	// to the unknown-error message.
	switch (errorCode) {
		case -11 :
			message = SmartSetNLS.getBundle().getString("TCS_LOCATION_NOT_FOUND");
			break;

		case -10 :
			message = SmartSetNLS.getBundle().getString("TCS_JOIN_FAILED_DIFF_DATABASES");
			break;

		case -9 :
			message = SmartSetNLS.getBundle().getString("TCS_BAD_PUSH_MINUTES");
			break;

		case -8 :
			message = SmartSetNLS.getBundle().getString("TCS_NO_SUCH_SMARTSET");
			break;

		case -7 :
			message = SmartSetNLS.getBundle().getString("TCS_NOT_AUTHORIZED");
			break;

		case -6 :
			message = SmartSetNLS.getBundle().getString("TCS_SMARTSET_NOT_FOUND");
			break;

		case -5 :
			message = SmartSetNLS.getBundle().getString("TCS_COLUMN_ERROR");
			break;

		case -4 :
			message = SmartSetNLS.getBundle().getString("TCS_INVALID_CLAUSE");
			break;

		case -3 :
			message = SmartSetNLS.getBundle().getString("TCS_THREW_EXCEPTION");
			break;

		case -2 :
			message = SmartSetNLS.getBundle().getString("TCS_QUERY_FAILED");
			break;

		case -1 :
			message = SmartSetNLS.getBundle().getString("TCS_PROVIDER_NOT_FOUND");
			break;

		default :
			message = SmartSetNLS.getBundle().getString("TCS_UNKNOWN_ERROR");
	}

	return message;
}
}
