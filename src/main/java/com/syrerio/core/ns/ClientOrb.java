package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;
import com.ibm.logging.ILogger;
import com.objectspace.voyager.ClassManager;
import com.objectspace.voyager.Voyager;
import com.syrerio.core.orb.IVoyagerStartup;

import java.util.Properties;

/**
 * Starts up the Voyager runtime for the client application.
 *
 * 
 */
public class ClientOrb {

    private static final String COPYRIGHT =
        "\n" + "Licensed Materials - Property of Example Vendor\n" + "\n" + "5698-TKS\n" + "\n" + 
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" + "\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: "
        + "@(#)03 1.1 orb/src/com/syrerio/core/ns/ClientOrb.java, mm_ns, tks_1.1.0 00/12/11 "
        + "20:33:10 $";

    private static ILogger trace = null;

    private static final String className = "ClientOrb";

    static {
        // Set in the static initializer so every static method can trace without a null check.
        trace = LogUtil.getTraceLogger();
    }

    /**
     * Shutsdown voyager.
     */
    public static void voyagerShutdown() {
        String methodName = "voyagerShutdown()";
        trace.entry(128L, className, methodName);
        Voyager.shutdown();
        trace.exit(256L, className, methodName);
    }

    /**
     * Starts up voyager
     *
     * @throws Exception
     *             one on failure.
     */
    public static void voyagerStartup() throws Exception {
        try {

            // Handles the case where no vault and no system cert exist yet:
            // start up with an empty SSLToken
            SSLToken tmpToken = new SSLToken();
            voyagerStartup(tmpToken);
        } catch (Exception ex) {
            // Printed here and rethrown unchanged, so the caller still receives the failure.
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Starts up voyger.
     * 
     * @param token
     *            the token the startup class is initialized with.
     * @throws Exception
     *             on failure.
     */
    public static void voyagerStartup(SSLToken token) throws Exception {
        // set some defaults for the client socket
 
        Properties sslProperties = new Properties();

        // Set the voyagerx.security.ssl.asyncConnections=true mode only if it does not exist
		String asyncConn = System.getProperty("voyagerx.security.ssl.asyncConnections", "true");
        // Each setting takes the system property when it is set and the default otherwise, so -D
        // options on the command line override every default below.
        sslProperties.setProperty("voyagerx.security.ssl.asyncConnections", asyncConn);

        // Set the voyagerx.security.ssl.certificateConfirmation=true mode only if it does not exist 
		String certConf = System.getProperty("voyagerx.security.ssl.certificateConfirmation", "true");
        sslProperties.setProperty("voyagerx.security.ssl.certificateConfirmation", certConf);

        // Set the voyagerx.security.ssl.clientAuthentication=false mode only if it does not exist
		String cliAcn = System.getProperty("voyagerx.security.ssl.clientAuthentication","false");
        sslProperties.setProperty("voyagerx.security.ssl.clientAuthentication", cliAcn);

        // Set the voyagerx.security.ssl.cipherSuites=SSL_RSA_WITH_3DES_EDE_CBC_SHA mode only if it does not exist
		String cipherSuites = System.getProperty("voyagerx.security.ssl.cipherSuites", "SSL_RSA_WITH_3DES_EDE_CBC_SHA ");
        sslProperties.setProperty("voyagerx.security.ssl.cipherSuites", cipherSuites);

        // Set the voyagerx.security.ssl.callbackHandler=com.ibm.distman.voyagerx.security.ssl.InitialClientSslCallbackHandler mode only if it does not exist
		String callBackHndlr = System.getProperty("voyagerx.security.ssl.callbackHandler","com.ibm.distman.voyagerx.security.ssl.InitialClientSslCallbackHandler");
        // set the default callBackHandler.0
        sslProperties.setProperty("voyagerx.security.ssl.callbackHandler.0", callBackHndlr);


        // Determine which voyager startup class to use.  The user can override the startup class  -DvoyagerStartupClass=xxx in the comamnd line
		String startUpClass = System.getProperty("voyagerStartupClass","com.syrerio.core.orb.SSLVoyagerStartup");
        // Stored in the properties as well, because the three-argument voyagerStartup reads the
        // startup class from there, not from the system properties.
        sslProperties.setProperty("voyagerStartupClass",startUpClass);

        // Set the voyagerx.security.ssl.compressionMethods=NULL mode only if it does not exist
        String compression = System.getProperty("voyagerx.security.ssl.compressionMethods","NULL");
        sslProperties.setProperty("voyagerx.security.ssl.compressionMethods", compression);
        
        // Set the voyagerx.security.ssl.connectTimeout=0 mode only if it does not exist.
        String connectTimeout = System.getProperty("voyagerx.security.ssl.connectTimeout", "0");
        sslProperties.setProperty("voyagerx.security.ssl.connectTimeout", connectTimeout);

        // Set the voyagerx.security.ssl.connectionTimeout=0 mode only if it does not exist
        String connectionTimeout = System.getProperty("voyagerx.security.ssl.connectionTimeout", "0");
        sslProperties.setProperty("voyagerx.security.ssl.connectionTimeout", connectionTimeout);

        // Callers that build their own Properties can call the three-argument form directly; then
        // no system property is consulted.
        voyagerStartup(token, sslProperties);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the lookup can be used inside an
     * expression.
     */
    static Class classForName(String name) {
        try {
        	return Class.forName(name);
        }
        catch (ClassNotFoundException notFound) {
        	// This will never happen, but if it does...
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }

    private static Class clientOrbClass;

    public static void voyagerStartup(SSLToken token, Properties sslProperties) throws Exception {

        String methodName = "voyagerStartup()";
        trace.entry(128L, className, methodName);

        // setup parent classloader for the VOyager classmanager
        trace.text(1048576L, className, methodName, "Getting ClassLoader");
        // The Class is cached in the static field after the first lookup.
        Class clientOrbClass = ClientOrb.clientOrbClass != null ? ClientOrb.clientOrbClass : (ClientOrb.clientOrbClass = classForName("com.syrerio.core.ns.ClientOrb"));
        // Null when the class came from the bootstrap loader; then Voyager's ClassManager is left
        // alone and the startup class is found through Class.forName.
        ClassLoader classLoader = clientOrbClass.getClassLoader();
        if (classLoader != null) {
            trace.text(1048576L, className, methodName, "Setting Parent ClassLoader");
            // The parent loader is set before the reset, and both happen before Voyager.startup.
            ClassManager.setParentClassLoader(classLoader);
            trace.text(1048576L, className, methodName, "Resetting ClassLoader");
            ClassManager.resetClassLoader();
        } else {
            trace.text(1048576L, className, methodName, "No classloader found");

        }

        try {
            String startupClassName = sslProperties.getProperty("voyagerStartupClass", "com.syrerio.core.orb.SSLVoyagerStartup");
            Class c = null;
            if (classLoader != null) {
                // Loaded through the same loader handed to Voyager, so the startup class must be
                // reachable from it.
                c = classLoader.loadClass(startupClassName);
            } else {
                c = Class.forName(startupClassName);
            }

            // now create an instance of that class
            IVoyagerStartup start = (IVoyagerStartup) c.newInstance();

            // The class must implement IVoyagerStartup and have a public no-argument constructor,
            // otherwise the cast or newInstance fails into the catch below.
            trace.text(1048576L, className, methodName, "Initializing Transport");
            // The transport is set up before Voyager.startup, which runs only if this succeeds.
            start.initializeVoyagerStartup(sslProperties, token);

            // Start Voyager
            Voyager.startup();
        } catch (Exception e) {
            // Failures are traced and rethrown unchanged, and the exit trace is skipped.
            trace.exception(262144L, className, methodName, e);
            throw e;
        }

        if (trace.isLogging())
            trace.exit(256L, className, methodName);

    }

}
