package com.ibm.distman.voyagerx.security.ssl;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;
import com.ibm.distman.voyagerx.util.FileLoader;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.Voyager;
import com.syrerio.util.logging.LogManagerFactory;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class SslInstaller {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor" + "\n" +
		"\n" +
		"5698-TKS" + "\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved" + "\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure" + "\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor." + "\n";
	private static final String sClassRevision =
		"$Revision: @(#)10 1.1 orb/src/com/ibm/distman/voyagerx/security/ssl/SslInstaller.java, mm_orb, tks_1.1.0 00/12/11 20:51:55 $";

	public static String IBM_Copyright() {
		return COPYRIGHT;
	}

	//
	// Management
	//
	
	/** Autoload classes handed to Voyager after the transport is installed. */
	private static String[] AutoloadClasses = new String[] {
		"com.objectspace.voyager.vrmp.VrmpReference",
		"com.objectspace.voyager.vrmp.VrmpRequestHandler",
		"com.objectspace.voyager.vrmp.dgc.DGC",
		"com.objectspace.voyager.message.Invoker",
		"com.objectspace.voyager.orb.VoyagerNamingService",
		"com.objectspace.voyager.directory.DirectoryNamingService",
		"com.objectspace.voyager.activation.Activation",
		"com.objectspace.voyager.corba.Corba"
	};

	//
	// Trace and Logging
	//
	
	private static ILogger trc = null;
	private static ILogger log = null;
	private static String className = "SslInstaller";

	static {
		log = LogManagerFactory.getMessageLogger("ns.ssllogger");
		trc = LogManagerFactory.getTraceLogger("ns.ssltracer");
	}

	//
	// Association
	//
	
	/** Not instantiable. */
	private SslInstaller() {
	}
	
	//
	// Public Operations
	//

	/** Install the transport, loading its properties from the given file. */
	public static void installSslTransport(
		String transportClassName,
		String contextClassName,
		String securityProperties) throws Exception {

		installSslTransport(transportClassName, contextClassName, securityProperties, null, null);
	}
	
	/** Install the transport, loading its properties relative to a base URL. */
	public static void installSslTransport(
		String transportClassName,
		String contextClassName,
		String securityProperties,
		URL baseUrl) throws Exception {

		installSslTransport(transportClassName, contextClassName, securityProperties, baseUrl, null);
	}
	
	/** Install the transport, loading its properties and merging in local properties. */
	public static void installSslTransport(
		String transportClassName,
		String contextClassName,
		String securityProperties,
		URL baseUrl,
		Properties localProperties) throws Exception {

		// load properties
		Properties properties = FileLoader.loadProperties(
			"ISslContext properties",
			baseUrl,
			securityProperties,
			securityProperties,
			false);
		// Local properties are copied over the loaded file properties, so a local value overrides
		// the file value for the same key.
		if (localProperties != null) {
			for (Enumeration enumeration = localProperties.keys();
					 enumeration.hasMoreElements();) {
				String key = (String)enumeration.nextElement();
				// Every local value is cast to String, so a non-String value here throws
				// ClassCastException.
				String value = (String)localProperties.get(key);
				properties.put(key, value);
			}
		}
		
		// install the transport
		installSslTransport(transportClassName, contextClassName, baseUrl, properties);
	}
	
	/** Install using a different classname, properties.<br> Use this when overriding with overloaded constructor */
	public static void installSslTransport(
		String transportClassName,
		String contextClassName,
		URL baseUrl, 
		Properties localProperties) throws Exception {
		final String methodName = 
			"installSslTransport(String, String, URL, Properties)";
		
		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				transportClassName, contextClassName, baseUrl, localProperties});
	
		ClassLoader cl = com.ibm.distman.voyagerx.security.ssl.SslInstaller.class.getClassLoader();
	
		Class clazz = null;
		if (cl == null)
			clazz = Class.forName(transportClassName);
		else
			clazz = cl.loadClass(transportClassName);
		// The transport class must declare a public (String, URL, Properties) constructor;
		// creating it is enough to install it, since the instance is not kept here.
		Constructor c = clazz.getConstructor(new Class[] {
			String.class,
			URL.class,
			Properties.class
			});
		SslTransport transport = (SslTransport)c.newInstance(new Object[] {
			contextClassName,
			baseUrl,
			localProperties
			});
	
		// shut Voyager down and reset its autoload classes
		Voyager.shutdown();
		Voyager.setAutoloadClasses(AutoloadClasses);

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName);
	} 

	/** Install using a different classname, properties, and SSL token.<br> Use this when overriding with overloaded constructor */
	public static void installSslTransport(
		String transportClassName,
		String contextClassName,
		URL baseUrl, 
		Properties localProperties,
		SSLToken token) throws Exception {
		// The trace name matches the four-argument overload, so trace entries from both versions
		// read the same.
		final String methodName = 
			"installSslTransport(String, String, URL, Properties)";
		
		if (trc.isLogging())
			trc.entry(1048576L, className, methodName, new Object[] {
				transportClassName, contextClassName, baseUrl, localProperties});
	
		ClassLoader cl = com.ibm.distman.voyagerx.security.ssl.SslInstaller.class.getClassLoader();
	
		Class clazz = null;
		if (cl == null)
			clazz = Class.forName(transportClassName);
		else
			clazz = cl.loadClass(transportClassName);
		// This overload needs a public constructor that also takes an SSLToken.
		Constructor c = clazz.getConstructor(new Class[] {
			String.class,
			URL.class,
			Properties.class,
			SSLToken.class
			});
		SslTransport transport = (SslTransport)c.newInstance(new Object[] {
			contextClassName,
			baseUrl,
			localProperties,
			token
			});
	
		// shut Voyager down and reset its autoload classes
		Voyager.shutdown();
		Voyager.setAutoloadClasses(AutoloadClasses);

		if (trc.isLogging())
			trc.exit(1048576L, className, methodName);
	} 

	/** Install using this classname so that you can set the properties first. */
	public static void installSslTransport(
		String transportClassName,
		String contextClassName, 
		Properties properties) throws Exception {

		// A null base URL is passed along, so the transport has no location for relative
		// configuration files.
		installSslTransport(transportClassName, contextClassName, null, properties);
	}
	
	/** Install using this classname so that you can set the properties first. */
	public static void installSslTransport(
		String transportClassName,
		String contextClassName, 
		Properties properties,
		SSLToken token) throws Exception {

		installSslTransport(transportClassName, contextClassName, null, properties, token);
	}
	
	public static void setAutoloadClasses(String[] classes) {
		// The array is copied, so later changes to the caller's array do not affect the autoload
		// list; a null argument throws NullPointerException.
		AutoloadClasses = new String[classes.length];
		for (int i = 0; i < classes.length; i++)
			AutoloadClasses[i] = classes[i];
	}
}
