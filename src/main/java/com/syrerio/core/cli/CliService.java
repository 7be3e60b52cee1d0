package com.syrerio.core.cli;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.core.component.Component;
import com.syrerio.core.component.ComponentNotFoundException;
import com.syrerio.core.component.ComponentPermission;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponentListener;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.component.TestStatus;
import com.syrerio.core.component.VersionHelper;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.threadpool.ThreadPool;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.service.IService;
import com.syrerio.core.service.ServiceStatus;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * CliService - a standard mm tms Service/Component that enables command line
 * interface (CLI) capabilities in mm tms.<p>
 *
 * CliService registers with the CM Component Manager to be notified of changes to the
 * state of any mm tms component.  If a component that implements one or more ICliBundles
 * starts, restarts, or is upgraded then the CliService creates an instance of the
 * bundles and registers it so that it can be invoked by the command line client(s).
 *
 * @see IComponentListener
 * @see ICliBundle
 * @see ICliService
 */
public class CliService implements ICliService, ICliBundle, IService, IComponentListener, IConstants {

    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Northwind\n\n" +
    "5698-TKS\n\nCopyright Northwind Ltd. 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";

    private static final String sClassRevision = "$Revision: @(#)88 1.1.1.2 orb/src/com/syrerio/core/cli/CliService.java, mm_orb, tks_1.1.0 01/02/28 09:52:27 $";

    /** bundles is the hashtable of ICliBundle objects. */
    private Hashtable bundles;

    /** logger is the message logging facility. */
    static ILogger logger = null;

    /** trace provides class and method entry/exit tracing. */
    static ILogger trace = null;

    /** port is the number that this service will bind to. */
    int port = DefaultPort;

	/** portPrefix is a prefix used with the network interface on which we should bind to. */
    String portPrefix = null;

    /** isLocalCliEnabled is a flag that is set from the property "localCli".  If the
        property is missing from the config file, or is set to "enable", then
        isLocalCliEnabled is true. */
    boolean isLocalCliEnabled = true;

    /** clientListeningThread listens for command connections on the "port". */
    ClientListeningThread clientListeningThread;

    /** serviceStatus is the status of this service. */
    int serviceStatus = 0;

    Status componentStatus = new Status(0);

    AuthenticationContext anAuthenticationContext;

    // Application Security Context
    ISecurityContext aSecurityContext = null;

    DisplayableText description = new DisplayableText(
    "com.syrerio.core.cli.Messages", //$NON-NLS-1$
    "CLI_DESC",  //$NON-NLS-1$
    "Command Line Interface (CLI) Service"); //$NON-NLS-1$

    /** DefaultPort is the network port on which the CliService listens for client connections. */
    public static final int DefaultPort = 9990;

	/** ListeningTimeout is the timeout of the server.accept() method, in milliseconds. */
	public static final int ListeningTimeout = 180000;

    /** TransportPropName is the property that is used to select the client-server transport. */
    public static final String TransportPropName = "transport"; //$NON-NLS-1$

    /** TransportNamedPipes selects Win95/NT named pipes. */
    public static final String TransportNamedPipes = "namedPipes"; //$NON-NLS-1$

    /** TransportWinsock selects a winsock connection. */
    public static final String TransportWinsock = "winsock"; //$NON-NLS-1$

    /** TransportUnix selects the pure-Java loopback TCP pair UnixClientServer/UnixClientComm. */
    public static final String TransportUnix = "unix"; //$NON-NLS-1$

    /** UnixPortPropName is the property that gives the loopback port of the "unix" transport. */
    public static final String UnixPortPropName = "unixPort"; //$NON-NLS-1$

    /** LocalCliPropName is the property name that enables or disables the local Cli interface. */
    public static final String LocalCliPropName = "localCli"; //$NON-NLS-1$

    /** LocalCliEnable enables the local CLI interface. */
    public static final String LocalCliEnable = "enable"; //$NON-NLS-1$

    /** LocalCliDisable disables the local CLI interface. */
    public static final String LocalCliDisable = "disable"; //$NON-NLS-1$

	/** PortPrefixPropName is the property that identifies the interface address on which to bind to [optional]. */
	public static final String PortPrefixPropName = "portPrefix"; //$NON-NLS-1$

	
    /** ResourceBundleName is the name of the Message Resource Bundle used by this service */
    public static final String ResourceBundleName = "com.syrerio.core.cli.tms.FNG_orb_msg";

	/** NonTmsResourceBundleName is the name of the Message Resource Bundle used by this service */
	public static final String NonTmsResourceBundleName = "com.syrerio.core.cli.Messages";

    /** CliPrefsName is the name of the preferences node. */
    public static final String CliPrefsName = "/com/syrerio/core/cli";

    /** BundlesPrefsName is the name of the bundles preferences node. */
    public static final String BundlesPrefsName = CliPrefsName + "/bundles";

    /** CliBundleName is the bundle name for the CLI service. */
    public static final String CliBundleName = "cli";

    private static IAccessManager	accessManager=null;

    /** compManager is the Component Manager object obtained from the access manager. */
    private static IComponentManager compManager = null;

    /** threadPool is the thread pool from which we get Client C/S worker threads. */
    private static ThreadPool threadPool = null;

    /**
     * The same permission is checked by the constructor and by every lifecycle method.
     */
    private ComponentPermission permission =
	    new ComponentPermission("CliService");

    /**
     * Constructor for class CliService.
     */
    public CliService() {
		// Creating the service requires ComponentPermission "CliService"; without it
		// AccessController throws AccessControlException and no instance is made.
		checkPermissions();
        // create a table to keep ICliBundles in.
        bundles = new Hashtable();
    }

    /**
     * This method is not implemented.
     */
    public TestStatus basicTest() { return null;
    }

    private void checkPermissions() {
		AccessController.checkPermission(permission);
    }

    /**
     * classForName calls Class.forName and makes sure there is
     * a definition found.
     *
     * @param classname
     * @returns the loaded Class
     * @exception NoClassDefFoundError if the class cannot be found
     */
    static Class classForName(String classname) {
		try {
		    return Class.forName(classname);
		} catch (ClassNotFoundException cnfe) {
	    	// ClassNotFoundException becomes an Error with the same message, so the lookups in the
	    	// array initializers need no checked catch.
	    	throw new NoClassDefFoundError(cnfe.getMessage());
		}
    }

    /**
     * When a component is backed off to a previous version the
     * CliService removes any bundles that were previously loaded
     * and loads bundles declared for the earlier component version.
     */
    public void componentBackedoff(String name, String oldVersion, String newVersion) {
        // Removing before loading drops names that the old version declared but the new one does
        // not; names declared by both end up bound to the new version's class.
        removeBundles(name, oldVersion);
        loadBundles(name, newVersion);
    }

    /**
     * This method is not used.
     *
     * @param name     name of component
     * @param version  version of component
     * @param phase    phase in which the component failed
     */
    public void componentFailed(String name, String version, int phase) { }

    /**
     * This method is not used.
     *
     * @param name     name of component
     * @param version  version of component
     */
    public void componentInstalled(String name, String version) { }

    /**
     * When a component starts up the CliService loads bundles declared for that
     * component version.
     *
     * @param name     name of component
     * @param version  version of component
     */
    public void componentStarted(String name, String version) {

		// The service's own bundle is put in the table directly by startup() under "cli", so its
		// component event is skipped.
		if (!name.equals(getName()))		// don't load bundles for cli!
		    loadBundles(name, version);
    }

    /**
     * When a component component stops the CliService removes any bundles
     * that it registered for the component.
     *
     * @param name     name of component
     * @param version  version of component
     */
    public void componentStopped(String name, String version) {

		// removeBundles returns early while the ORB is shutting down, so stopping components then
		// leaves their bundles registered.
		removeBundles(name, version);
    }

    /**
     * This method is not used.
     *
     * @param name     name of component
     * @param version  version of component
     */
    public void componentUninstalled(String name, String version) { }

    /**
     * When a component is upgraded the CliService removes the previously installed
     * bundles and loads the new components bundles.
     *
     * @param name          name of component
     * @param oldVersion    previous version of component
     * @param newVersion    new version of component
     */
    public void componentUpgraded(String name, String oldVersion, String newVersion) {

        // Removing before loading drops names that the old version declared but the new one does
        // not; names declared by both end up bound to the new version's class.
        removeBundles(name, oldVersion);
        loadBundles(name, newVersion);
    }

    /**
     * When the client requests an operation on a bundle, the CliService loads the
     * bundle (if it has not been loaded thus far) and passes the request to the bundle.
     *
     * @param locale          locale to use for bundle commands
     * @param clientEncoding  character encoding used by the client
     * @param printStackTrace a boolean value indicating whether to print java
     *                        exception stack traces to stderr
     * @param bundleName      name of the bundle that handles the command
     * @param bundleClassName class of the bundle, used if the bundle is not loaded yet
     * @param args            array that contains the command name and its arguments
     * @param stdOutSink      sink connected to stdout
     * @param stdErrSink      sink connected to stderr
     * @param cmdHandler      handler that connects stdin to the client
     * @returns int           the execution return code of the command
     * @exception IOException
     */
    public int execute(Locale locale, String clientEncoding, boolean printStackTrace, String bundleName, String bundleClassName,
                       String args[], IOrbSink stdOutSink, IOrbSink stdErrSink, ICmdHandler cmdHandler)
    throws IOException
    {
        Method method = null;
        Object methArgs[] = null;

        int result = 0;
        if (trace.isLogging()) {
            trace.entry(0L, this, "execute", bundleName, bundleClassName);
        }

        ICliBundle bundle = getBundle(bundleName, bundleClassName);
        // Both sinks are wrapped before any branch, so every path, including the error ones, can
        // write to them and closes them at the end.
        OrbOutputStream oout = new OrbOutputStream(stdOutSink);
        OutputStream stdOut = null;
        OrbOutputStream oerr = new OrbOutputStream(stdErrSink);
        OutputStream stdErr = null;
        OrbInputStream in = new OrbInputStream();
        Reader inRdr = null;
        Writer outWrtr = null;
        Writer errWrtr = null;
        boolean isCharStreams = false;

        // if no bundle registered to handle the command's bundle, inform client.
        if (bundle == null) {
            Object[] eArgs = {bundleName};
            ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, locale);
            String pattern = resBundle.getString("BUNDLE_NOT_FOUND");
            String s = MessageFormat.format(pattern, eArgs) + "\n";
            // Error text written straight to the byte sink must be encoded in the client's
            // charset.
            oerr.write(s.getBytes(clientEncoding));
            // Every failure path returns 2; a found command returns its own int.
            result = 2;

        } else {
            // try to find a cli implementation method for this command in the bundle
            // this method will be used.  first find method that receives java standard
            // character input and output streams.
            // method signature needs to look something like:
            //
            //   public int command_name(java.util.Locale cliLocale, java.lang.String args[]
            //                          ,java.io.Reader in
            //                          ,java.io.Writer out
            //                          ,java.io.Writer err) throws java.io.IOException
            //
            // if method not found, look for a method that receives a binary input stream,
            // a binary output stream and a character error stream.  if that method is found,
            // pass the OrbInputStream, a buffered wrapper of the OrbOutputStream and a
            // character-based error output stream, and invoke the command.

            method = null;
            methArgs = null;

            // because the first element in the args array is the command name to be
            // invoked, remove that element from the array to create array to pass to the
            // command handlers.
            String[] commandArgs = new String[args.length - 1];
            // args must hold at least the command name. For {"list", "-a"} the command gets
            // {"-a"}; an empty array gives a size of -1 and throws NegativeArraySizeException.
            System.arraycopy(args, 1, commandArgs, 0, args.length - 1);

            try {
                // it is ok if method is not found, because we will try to find a binary
                // method next.  if method is found, then invoke it.
                try {
                    // The Reader/Writer signature is tried first, so a bundle that declares both
                    // forms is always run with character streams.
                    method = findMethodCharStreams(args[0], bundle);
                    // These streams are built whenever the lookup returns, including a null
                    // result; the binary branch below then rebuilds errWrtr and clears
                    // isCharStreams.
                    methArgs = new Object[5];
                    methArgs[0] = locale;
                    methArgs[1] = commandArgs;
                    // The client's encoding decodes stdin and encodes both outputs, so the command
                    // works in characters.
                    inRdr = new InputStreamReader(in, clientEncoding);
                    // Output is buffered and reaches the client only when a buffer fills or at the
                    // flush at the end of execute.
                    outWrtr = new BufferedWriter(new OutputStreamWriter(oout, clientEncoding));
                    errWrtr = new BufferedWriter(new OutputStreamWriter(oerr, clientEncoding));
                    methArgs[2] = inRdr;
                    methArgs[3] = outWrtr;
                    methArgs[4] = errWrtr;
                    isCharStreams = true;
                } catch (NoSuchMethodException nsme) {
                }

                // if character method not found, look for binary method.
                // if method is found, then invoke it.
                if (method == null) {
                    try {
                        method = findMethodBinStreams(args[0], bundle);
                        methArgs = new Object[5];
                        // A binary command gets raw bytes on stdout, but stderr is still a
                        // character writer in the client's encoding.
                        stdOut = new BufferedOutputStream(oout);
                        errWrtr = new BufferedWriter(new OutputStreamWriter(oerr, clientEncoding));
                        methArgs[0] = locale;
                        methArgs[1] = commandArgs;
                        methArgs[2] = in;
                        methArgs[3] = stdOut;
                        methArgs[4] = errWrtr;
                        isCharStreams = false;
                    } catch (NoSuchMethodException nsme) {
                    }
                }

                // if method found from above search, then try to invoke method
                if (method != null) {
                    // stdin is connected only once a method is found; the flag tells the handler
                    // whether the command reads characters or bytes.
                    cmdHandler.connect(in, isCharStreams);   // set stdin to read from client
                    try {
                        Integer methRet = (Integer) method.invoke(bundle, methArgs);
                        result = methRet.intValue();

                    } catch (IllegalAccessException ia) {
                        Object[] eArgs = {ia.getMessage()};
                        ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, locale);
                        String pattern = resBundle.getString("CMD_ILLEGAL_ACCESS");
                        String s = MessageFormat.format(pattern, eArgs) + "\n";
                        errWrtr.write(s);
                        result = 2;

                    } catch (InvocationTargetException ite) {
                        // The command's own exception arrives wrapped; its toString, class and
                        // message, is reported, and the stack trace only when the client asked for
                        // it.
                        Object[] eArgs = {ite.getTargetException().toString()};
                        ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, locale);
                        String pattern = resBundle.getString("CMD_TARGET_INVOKE_EXCEPTION");
                        String s = MessageFormat.format(pattern, eArgs) + "\n";
                        errWrtr.write(s);

                        // print stack trace of exception?
                        if (printStackTrace) {
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            ite.getTargetException().printStackTrace(pw);
                            pw.flush();
                            errWrtr.write(sw.toString());
                        }
                        result = 2;
                    }

                } else {
                    // method not found. report error to client and return a failed (2) code
                    Object[] eArgs = {(String) args[0]};
                    ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, locale);
                    String pattern = resBundle.getString("NO_SUCH_COMMAND");
                    String s = MessageFormat.format(pattern, eArgs) + "\n";
                    oerr.write(s.getBytes(clientEncoding));
                    result = 2;
                }
            } catch (ClassNotFoundException cnfe) {
                Object[] eArgs = {(String) cnfe.getMessage()};
                ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, locale);
                String pattern = resBundle.getString("CLASS_NOT_FOUND");
                String s = MessageFormat.format(pattern, eArgs) + "\n";
                oerr.write(s.getBytes(clientEncoding));
                result = 2;
            }
        }

        // flush and close either the char or binary streams (depending on
        // what type of streams are used above)
        boolean closedOutStream = false;
        boolean closedErrStream = false;
        if (isCharStreams) {
            if (outWrtr != null) {
                outWrtr.flush();
                outWrtr.close();
                closedOutStream = true;
            }
            if (errWrtr != null) {
                errWrtr.flush();
                errWrtr.close();
                closedErrStream = true;
            }
        } else {
            if (stdErr != null) {
                stdErr.flush();
                stdErr.close();
                closedErrStream = true;
            }
            if (errWrtr != null) {
                errWrtr.flush();
                errWrtr.close();
                closedErrStream = true;
            }
            if (stdOut != null) {
                stdOut.flush();
                stdOut.close();
                closedOutStream = true;
            }
        }

        // flush and close the server to client stream (the OutputStream subclasses)
        if (!closedOutStream) {
            oout.flush();
            oout.close();
        }
        if (!closedErrStream) {
            oerr.flush();
            oerr.close();
        }

        if (trace.isLogging()) {
            trace.exit(0L, this, "execute", result);
        }
        return result;
    }

    private Method findMethodBinStreams(String methodName, ICliBundle bundle)
    throws ClassNotFoundException, NoSuchMethodException
    {
        Class cls = null;
        Method method = null;
        cls = bundle.getClass();
        // The Class objects are looked up once and cached in statics shared with
        // findMethodCharStreams.
        Class[] paramTypes = {
            localeClass == null ? (localeClass = classForName("java.util.Locale")) : localeClass,
            stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass,
            inputStreamClass == null ? (inputStreamClass = classForName("java.io.InputStream")) : inputStreamClass,
            outputStreamClass == null ? (outputStreamClass = classForName("java.io.OutputStream")) : outputStreamClass,
            writerClass == null ? (writerClass = classForName("java.io.Writer")) : writerClass
        };
        try {
            // An exact name match is tried first. The fallback ignores case in the name only, so
            // "LIST" finds list(), while the parameter types must still match exactly. With
            // several case variants, the first in getMethods() order wins.
            method = cls.getMethod(methodName, paramTypes);
            return method;
        } catch (NoSuchMethodException nsme) {
            // fall back to a case-insensitive match on the method name with the
            // same parameter types.
            Method[] methods = cls.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().toLowerCase().equals(methodName.toLowerCase())) {
                    if (methods[i].getParameterTypes().length == paramTypes.length) {
                        Class[] checkTypes = methods[i].getParameterTypes();
                        boolean paramsEqual = true;
                        for (int j = 0; j < paramTypes.length; j++) {
                            if (!((paramTypes[j]).equals(checkTypes[j]))) {
                                paramsEqual = false;
                                break;
                            }
                        }
                        if (paramsEqual)
                            return methods[i];
                    }
                }
            }
            // Returns null rather than throwing when nothing matches; execute treats a null result
            // as an unknown command.
            return null;
        }
    }

    /**
     * The signature here is String[], InputStream, OutputStream, OutputStream with no Locale, and
     * Class.forName throws ClassNotFoundException directly.
     */
    private Method findMethodBinStreamsOld(String methodName, ICliBundle bundle)
    throws ClassNotFoundException, NoSuchMethodException
    {
        Method method = null;
        Class cls = null;
        cls = bundle.getClass();
        Class[] parmTypes = new Class[4];
        parmTypes[0] = Class.forName("[Ljava.lang.String;");
        parmTypes[1] = Class.forName("java.io.InputStream");
        parmTypes[2] = Class.forName("java.io.OutputStream");
        parmTypes[3] = Class.forName("java.io.OutputStream");
        method = cls.getMethod(methodName, parmTypes);
        return method;
    }

    static Class localeClass;
    static Class stringArrayClass;
    static Class readerClass;
    static Class writerClass;
    static Class inputStreamClass;
    static Class outputStreamClass;

    private Method findMethodCharStreams(String methodName, ICliBundle bundle)
    throws ClassNotFoundException, NoSuchMethodException
    {
        Class cls = null;
        Method method = null;

        cls = bundle.getClass();

        // The two Writer entries are stdout and stderr, in that order.
        Class[] paramTypes = {
            localeClass == null ? (localeClass = classForName("java.util.Locale")) : localeClass,
            stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass,
            readerClass == null ? (readerClass = classForName("java.io.Reader")) : readerClass,
            writerClass == null ? (writerClass = classForName("java.io.Writer")) : writerClass,
            writerClass == null ? (writerClass = classForName("java.io.Writer")) : writerClass
        };
        try {
            method = cls.getMethod(methodName, paramTypes);
            return method;
        } catch (NoSuchMethodException nsme) {
            // fall back to a case-insensitive match on the method name with the
            // same parameter types.
            Method[] methods = cls.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().toLowerCase().equals(methodName.toLowerCase())) {
                    if (methods[i].getParameterTypes().length == paramTypes.length) {
                        Class[] checkTypes = methods[i].getParameterTypes();
                        boolean paramsEqual = true;
                        for (int j = 0; j < paramTypes.length; j++) {
                            if (!((paramTypes[j]).equals(checkTypes[j]))) {
                                paramsEqual = false;
                                break;
                            }
                        }
                        if (paramsEqual)
                            return methods[i];
                    }
                }
            }
            return null;
        }
    }

    /**
     * This method is not implemented.
     *
     * @returns TestStatus
     */
    public TestStatus fullTest() {

        return null;
    }

    /**
     * getBundle retrieves a bundle from the hashtable keyed on the lower-cased name.
     * if there is no entry and a className is given, try loading the bundle using
     * className. if an exception happens, return null and continue.
     *
     * @param name         name of the bundle to find
     * @param className    name of the bundle class to load
     * @returns bundle
     */
    private ICliBundle getBundle(String name, String className) {

        ICliBundle icli = null;

        // bundle was in hashtable
        if ((icli = (ICliBundle) bundles.get(name.toLowerCase())) != null)
            return icli;

        // bundle wasn't in hashtable, and no className was specified so
        // just return null
        if (className == null)
            return icli;

        // bundle not in hashtable, but there is a class name so try to load it.
        // if an exception happens, return null.
        icli = loadBundle(name, null, className);
        return icli;
    }

    /**
     * getComponentManager retrieves a ComponentManager object through the access
     * manager found in the Directory.
     *
     * @returns componentManager
     * @exception NamingException
     */
    private IComponentManager getComponentManager() throws NamingException, ComponentNotFoundException {

        // Both references are cached in statics once found. A failed lookup throws and is retried
        // on the next call.
        if (accessManager==null)
            accessManager  = (IAccessManager) Directory.lookup("AccessManager");
        if (compManager == null)
            compManager=(IComponentManager)accessManager.getComponent("cm",null);

        return compManager;
    }

    /**
     * getConfigValues retrieves the CLI values from the configuration and
     * registers listeners for later changes.
     */
    private void getConfigValues() {
		Preferences rootPrefs = Preferences.root();	

        Preferences cliPrefs = rootPrefs.node(CliPrefsName);

        Preferences bundlePrefs = cliPrefs.node("bundles");

        // load every bundle defined in the configuration.
        String[] bundleNames = bundlePrefs.keys();
        for (int i = 0; i < bundleNames.length; i++) {
            String bundleName = bundleNames[i];
            String bundleClassName = bundlePrefs.get(bundleName, null);
            if (bundleClassName != null)
                loadBundle(bundleName, null, bundleClassName);
        }

        // determine if client-server comm is via named pipes or winsock
        String transportPref = cliPrefs.get(TransportPropName, TransportWinsock);
        // Any value other than "winsock", ignoring case, clears the winsock flag, including
        // "namedPipes" and unknown strings. The unix flag is set separately and only for "unix".
        if (transportPref.equalsIgnoreCase(TransportWinsock))
            ClientCommServerFactory.useWinSockClientServer = true;
        else
            ClientCommServerFactory.useWinSockClientServer = false;
        ClientCommServerFactory.useUnixClientServer = transportPref.equalsIgnoreCase(TransportUnix);

        // determine whether the CliService listens for command connections.
        // default is TRUE (e.g. listen for connections).
        String localCliPref = cliPrefs.get(LocalCliPropName, LocalCliEnable);
        // Only the exact string "disable" turns local CLI off; "Disable" or any other value leaves
        // it enabled.
        if (LocalCliDisable.equals(localCliPref)) this.isLocalCliEnabled = false;

        // determine whether the CliService binds to a specific address/network interface.
        portPrefix = cliPrefs.get(PortPrefixPropName, null);

        // get the port from the orb configuration params.

		String portStr = Integer.toString(Orb.getSingleton().getPort());
		// the "unix" transport is a TCP listener, so it needs a port other than the ORB's own
		if (ClientCommServerFactory.useUnixClientServer)
			portStr = cliPrefs.get(UnixPortPropName, portStr);

		try {
			// An unparseable port keeps the previous value, DefaultPort (9990) on first startup,
			// and logs both.
			port =  Integer.parseInt(portStr);
		} catch (NumberFormatException e) {
                logger.message(4L, this, "startup", "ILLEGAL_PORT_NBR", portStr, String.valueOf(port));
        }

        // listen for changes to any preferences in cli/bundles node.
        bundlePrefs.addPropertyChangeListener(new BundlePropertyChangeListener());

        // listen for changes to any of the config values localCli, portPrefix
        cliPrefs.addPropertyChangeListener(new CliPropertyChangeListener());
    }

    /**
     * getConfigValues retrieves values from the configuration for bundles.
     */
    private Preferences getConfigValues(String bundleName, String version) {
		return VersionHelper.getConfigurationNode(".orbdefaults", BundlesPrefsName, bundleName, version, false);
    }

    /**
     * Returns the Description of this Component. Return value is not specialized with loc info, etc.
     *
     * @return DisplayableText
     */
    public DisplayableText getDescription() {
        return description;
    }

    /**
     * This method is not implemented.
     *
     * @returns Statistics
     */
    public Statistics getDetailedStats() {

        return null;
    }

    /**
     * getLogger returns a static object representing a logger.
     */
    static ILogger getLogger() {
        return logger;
    }

    /**
     * Returns the name of this service.
     * @returns the name of this service
     */
    public String getName() { return "CliService";
    }

    /**
     * Returns the requisite components names
     *
     * @return Vector
     */
    public Vector getRequisiteComponents() {

        return null;
    }

    /**
     * getStats returns some common statistics about the service.
     */
    public Statistics getStats() {

        return null;
    }

    /**
     * getStatus returns the Status of this service.
     */
    public Status getStatus() {

        // TODO - update status to reflect actual status
        return componentStatus;
    }

    /**
     * getTracer returns a static object representing a tracer.
     */
    static ILogger getTracer() {

        return trace;
    }

    /**
     * Returns the version of this service
     *
     * @returns the full version from CliService_Version
     */
    public String getVersion() {
        return  CliService_Version.getFullVersion();
    }

    private void initializeThreadPool() {

        // The pool is fetched once; later calls keep the first one.
        if (threadPool == null)
            threadPool = Orb.getThreadPool();
    }

    /**
     * Returns the result of versions of all classes relative to the service version
     * <p>
     * this method is not implemented and always returns true
     * </p>
     *
     * @param version of the class which compatibility is checked
     * @return true always
     */
    public boolean isCompatibleVersion(String version) {

        // TODO - this method needs to be changed to check the version against the
        //        service version.
        return true;
    }

    /**
     * The CLI command to list the command bundles.
     *
     * @param cliLocale       Java Locale object used for message translation
     * @param args            String[] array of arguments to this command
     * @param stdin           Reader object for accessing stdin
     * @param stdout          Writer object for accessing stdout
     * @param stderr          Writer object for accessing stderr
     * @returns int           return code of the command
     * @exception Exception
     */
    public int list(Locale cliLocale, String[] args, Reader stdin, Writer stdout, Writer stderr) throws Exception {

        synchronized (bundles) {
            // Copying the keys into a TreeSet lists names alphabetically, one lower-cased name per
            // line. Holding the Hashtable's own lock keeps puts and removes out while the copy is
            // taken.
            TreeSet set = new TreeSet(bundles.keySet());
            Iterator i = set.iterator();
            StringBuffer buf = new StringBuffer();
            while (i.hasNext()) {
                buf.append((String) i.next());
                buf.append("\n");
            }
            stdout.write(buf.toString());
        }
        return 0;
    }

    /**
     * Load a bundle identified with given bundleClassName.
     * the list is keyed on the lower-cased bundleName.
     *
     * @param bundleName      name of interface to bundle
     * @param version         version of the component
     * @param bundleClassName name of class to load
     */
    private ICliBundle loadBundle(String bundleName, String version, String bundleClassName) {
        ICliBundle icli = null;
        Class cliClass = null;

        try {
            IComponentManager cmMgr = getComponentManager();

            // verify this is truly a component, and get component's classloader
            Component comp = null;
            try {
                // Any exception means the name is not a component, and the class is then loaded
                // through Class.forName with this class's loader.
                comp = cmMgr.getComponentInfo(bundleName, null);
            } catch (Exception e) {
                comp = null;        // not really a registered component, so bundleName probably == bundle name
            }

            if (comp != null) {
                // the bundle class name was not specified, so read it from preferences
                if (bundleClassName == null) {
                    Preferences p = cmMgr.getComponentNode(bundleName, version);
                    if (p != null) {
                        bundleClassName = p.get("cliBundleName", null);
                        if (bundleClassName == null) {
                            if (trace.isLogging())
                                trace.text(1024L, this, "loadBundle", "No bundle specified for component " + bundleName);
                            return null;
                        }
                    }
                }

                // use component's loader
                cliClass = comp.loader.loadClass(bundleClassName);

            } else {
                // use current classloader
                cliClass = Class.forName(bundleClassName);
            }

            // newInstance needs a public no-argument constructor. A class that is not an
            // ICliBundle fails the cast and lands in the generic catch. An existing entry with the
            // same name is overwritten without a log.
            icli = (ICliBundle) cliClass.newInstance();
            bundles.put(bundleName.toLowerCase(), icli);

        } catch (IllegalAccessException e) {
            logger.message(4L, this, "loadBundle", "BUNDLE_CLASS_NOT_PUBLIC", bundleClassName);
        } catch (Exception e) {
            Object[] args = {bundleName, bundleClassName, e};
            logger.message(4L, this, "loadBundle", "BUNDLE_LOADING_ERROR2", args);
        }

        return icli;
    }

    /**
     * Load all bundles declared by a component.  This method is called when a
     * component starts for the first time or when it is being restarted (e.g. upgraded) and it
     * is assumed that all existing bundles were removed prior to calling this method.  This
     * method declares all bundles in the config file (or .orbdefaults failing that) for the
     * component, and loads the classes for each of the bundles so that they can be invoked
     * by the cli client.  The list of bundles is keyed on the lower-cased bundle name.
     *
     * @param componentName   name of component
     * @param version         version of component
     */
    public ICliBundle loadBundles(String componentName, String version) {
        ICliBundle icli = null;
        Class cliClass = null;

        try {
            // find ClassLoader instance for the component being started in addition to
            // the ComponentManager itself.  if we cant find the component info, then
            // use our own classloader.
            IComponentManager cmMgr = getComponentManager();
            Component comp = null;
            ClassLoader loader = null;
            try {
                comp = cmMgr.getComponentInfo(componentName, version);
            } catch (Exception e) {
                comp = null;        // not really a registered component, so use current classloader
            }
            // A name that is not a registered component loads through CliService's own class
            // loader.
            if (comp != null)
                loader = comp.loader;
            else
                loader = this.getClass().getClassLoader();

            // get values from configuration file or .orbdefaults file
            Preferences p = getConfigValues(componentName, version);
            if (p != null) {
                String[] bundleNames = p.keys();
                // Each key in the node is a bundle name and its value a class name. A failure,
                // caught as any Throwable including linkage errors, is logged and the loop goes on
                // to the next bundle.
                for (int i = 0; i < bundleNames.length; i++) {

                    String bundleName = bundleNames[i];
                    String bundleClassName = p.get(bundleName, null);

                    if (bundleClassName != null) {
                        try {
                            cliClass = loader.loadClass(bundleClassName);
                            icli = (ICliBundle) cliClass.newInstance();
                            // A duplicate name is logged and then overwritten, so the last bundle
                            // loaded wins.
                            if (bundles.get(bundleName.toLowerCase()) != null) {
                                // bundle is already loaded, just log and overwrite
                                logger.message(4L, this, "loadBundles", "BUNDLE_ALREADY_LOADED", bundleName);
                            }
                            bundles.put(bundleName.toLowerCase(), icli);
                        } catch (IllegalAccessException e) {
                            logger.message(4L, this, "loadBundles", "BUNDLE_CLASS_NOT_PUBLIC", bundleClassName);
                        } catch (Throwable t) {
                            Object[] args = {bundleName, bundleClassName, t};
                            logger.message(4L, this, "loadBundles", "BUNDLE_LOADING_ERROR2", args);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            logger.message(4L, this, "loadBundle", "BUNDLE_LOADING_ERROR", t);
        }

        // Returns only the last bundle instantiated, or null; it is not a summary of all the
        // bundles loaded.
        return icli;
    }

    private void login() throws AuthenticationException {

        try {
            String appPplName = "system/services/principals/orb";
            anAuthenticationContext = new AuthenticationContext();
            // The initialize action runs privileged, so it is checked against this code's
            // permissions rather than those of its callers.
            AccessController.doPrivileged(
                    new AcnInitializeAction(anAuthenticationContext, appPplName));
            aSecurityContext = anAuthenticationContext.login();

            // called only to force a check of the security context
            aSecurityContext.getPrincipalName();
        } catch (Exception e) {
            Exception x = e;
            // If a privileged exception, unwrap the underlying
            // exception now. x will now either be an
            // AuthenticationException or a RuntimeException.
            if (x instanceof PrivilegedActionException) {
                PrivilegedActionException pae
                        = (PrivilegedActionException) x;
                // Unwrap so the log shows the action's own exception rather than the wrapper.
                x = pae.getException();
            }

            // All failures are logged here and not rethrown, so startup continues with
            // aSecurityContext possibly null.
            logger.exception(4L, this, "initApplSec", x);
        }
    }

    /**
     * Load the bundles of all existing components and register as listener
     * for components going away or being started.
     */
    private void registerCompListener() {
        try {
            IComponentManager cmMgr = getComponentManager();
            // load bundles for each existing component
            Enumeration e = cmMgr.getComponentInfos();
            while (e.hasMoreElements()) {
                Component c = (Component) e.nextElement();
                loadBundles(c.name, c.version);
            }
            // start listening for changes
            cmMgr.addComponentListener(this);
        } catch (Exception e) {
            logger.message(4L, this, "registerCompListener", "LISTENER_REGISTER_ERROR", e);
        }

    }

    /**
     * Called when the component is removed; only checks permissions.
     *
     * @returns boolean
     */
    public boolean remove() {
		checkPermissions();
        return true;
    }

    /**
     * removeBundle removes a Bundle from the list of bundles.
     *
     * @param name      name of interface to bundle
     */
    private void removeBundle(String name) {
        // Lower-cased to match how keys are stored.
        bundles.remove(name.toLowerCase());
    }

    /**
     * removeBundle removes a Bundle from the list of bundles.
     * the version is ignored.
     *
     * @param name      name of interface to bundle
     * @param version   version of the component
     */
    private void removeBundle(String name, String version) {

        bundles.remove(name.toLowerCase());
    }

    /**
     * Remove all bundles declared by a component.  This method is called when a
     * component stops or is being restarted (e.g. upgraded) and it is assumed that
     * all bundles in the config file (or .orbdefaults failing that) for the component
     * being removed were previously loaded and are to be removed.
     *
     * @param componentName   name of component
     * @param version         version of component
     */
    private void removeBundles(String componentName, String version) {

        // dont remove bundles if the orb is shutting down
        if (Orb.getSingleton().isOrbInShutdownState())
        	return;

        // get values from configuration file or .orbdefaults file
        Preferences p = getConfigValues(componentName, version);
        if (p != null) {
            String[] bundleNames = p.keys();
            for (int i = 0; i < bundleNames.length; i++) {
                // Removal goes by bundle name alone, so an entry with the same name added from the
                // cli/bundles node is removed as well.
                removeBundle(bundleNames[i]);
            }
        }
    }

    /**
     * When the configuration parameter for localCli or portPrefix is modified,
     * this method is called to bring the CliService back in sync with those parameters.
     */
    void restartClientServer() throws IOException {

        // tell the current listening thread to stop
        if (clientListeningThread != null) {
            // quiesce only clears the flag, so the old thread stops only after its pending accept
            // returns or times out, up to ListeningTimeout (180000 ms, three minutes); until then
            // its server can still hold the port the new thread binds to.
            clientListeningThread.quiesce();
            clientListeningThread = null;
        }

        // if isLocalCliEnabled then start listening for socket connections.
        if (isLocalCliEnabled) {
            // A new thread is created on each restart, because a Thread cannot be started twice.
            clientListeningThread = new ClientListeningThread(this, port);
            clientListeningThread.start();
        }
    }

    /**
     * This method is not implemented TODO: needs implementation
     * <p>this method is called to restore a service to a particular state.  The service
     * must have previously been successfully suspended or removed.</p>
     *
     * @returns boolean
     */
    public boolean restore() {
		checkPermissions();
        return true;
    }

    /**
     * This method is not implemented TODO: needs implementation
     * <p>The component must save state in order to be incarnated with the previous state</p>
     *
     * @returns boolean
     */
    public boolean saveState() {
		checkPermissions();
        return true;
    }

    /**
     * <p>The component shutdown.</p>
     */
    public void shutdown() {
		checkPermissions();

        componentStatus.setRunStatus(4);
        // The listener is removed first, so no component event loads or removes bundles while the
        // service shuts down.
        unregisterCompListener();

		// shutdown the client listening socket so we cannot accept lcli commands.
        if (clientListeningThread != null)
            clientListeningThread.shutdown();

        serviceStatus = 4;
        componentStatus.setRunStatus(1);
    }

    /**
     * <p>The component startup: creates the logger and tracer, reads the
     * configuration, loads the bundles and starts listening for clients.</p>
     */
    public void startup() {
		checkPermissions();
        serviceStatus = 3;
        componentStatus = new Status(3);

        // create the static logger and tracer objects.
        logger = LogManagerFactory.getMessageLogger("cli");
        ((ILoggerCfg) logger).setMessageFile(ResourceBundleName);
        trace = LogManagerFactory.getTraceLogger("cliTrace");

        if (trace.isLogging())
            trace.entry(0L, this, "startup");

        try {
            // using the application credentials load a local principal.
            login();

            // Get the list of configured cli bundles (empty list is OK), register each bundle in list.
            getConfigValues();

            // register the Cli Service as a ICliBundle too, so end users
            // can query command-line status information.
            bundles.put(CliBundleName.toLowerCase(), (ICliBundle) this);

            // initialize the thread pool
            initializeThreadPool();

            // the CLI Service server/listener will only be started if desired
            restartClientServer();

            // We listen for components going away or being started.
            registerCompListener();

            componentStatus.setRunStatus(2);

        } catch (Exception e) {
            logger.exception(4L, this, "startup", e);
            componentStatus.setRunStatus(6);
        }

        if (trace.isLogging())
            trace.exit(0L, this, "startup");
    }

    /**
     * This method is not implemented and always reports a running status.
     *
     * @returns ServiceStatus
     */
    public ServiceStatus status() {
        return new ServiceStatus(2);
    }

    /**
     * Remove the listener for changes to the bundles.
     * We no longer listen for components going away or being started.
     *
     */
    private void unregisterCompListener() {
        try {
            IComponentManager cmMgr = getComponentManager();
            cmMgr.removeComponentListener(this);
        } catch (Exception e) {
            logger.message(4L, this, "unregisterCompListener", "LISTENER_REGISTER_ERROR", e);
        }
    }

    //----------------------------------------------------------------------------------------------------------
    //	CliPropertyChangeListener
    //
    // CliPropertyChangeListener implements PropertyChangeListener and is installed on
    // the cli preferences node, and reacts to changes of the localCli and portPrefix
    // properties.
    //----------------------------------------------------------------------------------------------------------
    class CliPropertyChangeListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            boolean isRestartNeeded = false;
            String propName = event.getPropertyName();
            String newValue = (String) event.getNewValue();
            if (propName.equals(LocalCliPropName)) {

                // if newValue is null that means the property was removed from the config file,
                // so revert to default values.
                if (newValue == null) CliService.this.isLocalCliEnabled = true;
                else if (newValue.equals(LocalCliEnable)) CliService.this.isLocalCliEnabled = true;
                else if (newValue.equals(LocalCliDisable)) CliService.this.isLocalCliEnabled = false;
                isRestartNeeded = true;
            } else if (propName.equals(PortPrefixPropName)) {
                CliService.this.portPrefix = newValue;
                isRestartNeeded = true;
            }

            // when the localCli or portPrefix pref is changed, the ClientListeningThread
            // needs restarting.  this method also handles the case where newValue is null.
            if (isRestartNeeded) {
                // restartClientServer only starts a thread, so bind errors appear later in the
                // thread's run, not in this catch.
                try {restartClientServer();} catch (IOException ioe) {logger.message(4L, this, "propertyChange", "IOEXCEPTION", ioe.toString());}
            }
        }
    }

    //----------------------------------------------------------------------------------------------------------
    //	BundlePropertyChangeListener
    //
    // BundlePropertyChangeListener implements PropertyChangeListener and is installed on
    // the cli/bundles preferences node, and listens for ANY property changes in
    // the node.
    //----------------------------------------------------------------------------------------------------------
    class BundlePropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            String bundleName = event.getPropertyName();
            String newClass = (String) event.getNewValue();

            // if a bundle name is removed from the configuration, then the newValue is null.
            if (newClass == null)
                bundles.remove(bundleName.toLowerCase());

            else
                loadBundle(bundleName, null, newClass);
        }
    }

    //----------------------------------------------------------------------------------------------------------
    //	ClientListeningThread
    //
    /**
    ClientListeningThread is a thread of control that listens for command connections on a socket named by port.
    The thread runs until isRunning is set to false.
    */
    static class ClientListeningThread extends Thread {

        private final CliService service;
        int port;
        ClientCommServer clientServer;
        boolean isRunning;

        public ClientListeningThread(CliService service, int port) {
            super("CLI listener on port " + port); //$NON-NLS-1$
            this.service = service;
            this.port = port;
        }

        public void quiesce() {
            isRunning = false;
        }

        public void run() {

            if (trace.isLogging())
                trace.entry(0L, this, "run");

            try {
                clientServer = ClientCommServerFactory.newServer();
                // portPrefix is read when the thread runs, not when it is created; a null prefix
                // is passed on as null.
                clientServer.init(service.portPrefix, String.valueOf(port));
                // The timeout makes accept return periodically, so the loop rechecks isRunning at
                // least every ListeningTimeout milliseconds.
                clientServer.setTimeout(ListeningTimeout);
                isRunning = true;

                while (isRunning) {
                    try {
                        ClientCommConnection cxn = clientServer.accept();
                            CmdHandler handler = new CmdHandler(service, cxn);
                            // Each connection runs on a pool thread, so accept resumes at once and
                            // one slow command does not block other clients.
                            threadPool.assignThreadTo(handler, "LocalCLI Handler", "ORB"); //$NON-NLS-1$
                    } catch (InterruptedIOException e) {
                        // accept times out periodically to let the method-body of
                        // this loop check if the isRunning variable is still true.
                        // continue with the loop, executing the isRunning check.
                    }
                }
            } catch (IOException ioe) {
                // Any IOException other than an accept timeout ends the loop; nothing listens
                // again until restartClientServer is called.
                logger.message(4L, this, "run", "SERVER_ACCEPT_ERROR", ioe.toString());

                // a previous bad exception should be considered fatal application programming error, so
                // set isRunning to false, since there is no point in continuing.
                isRunning = false;
            } finally {
                // Close errors are ignored, so the thread ends either way.
                try {if (clientServer != null) clientServer.close();} catch (IOException ioe) {}
            }

            if (trace.isLogging())
                trace.exit(0L, this, "run");
        }

        /**
         * Set isRunning to false to stop listening for clients.  the active accept invocation
         * should time out within the listening timeout.
         *
         */
        public void shutdown() {

            isRunning = false;
        }
    }
}
