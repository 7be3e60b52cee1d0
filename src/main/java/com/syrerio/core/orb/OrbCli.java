/*
 * Serves the ORB's command-line commands, each a public method taking a locale, argument array,
 * reader and two writers and returning an int status. Each command first calls
 * Orb.checkAuthorization on IOrbConstants.secId, which throws if the caller lacks the right:
 * report commands ask for queryRight, while shutdown and recycle ask for controlRight. It then
 * reads state from singletons such as Orb, Manageables, InfoService, MethLogger or the directory's
 * VersionObject and writes localized text from the Messages bundle. The constructor prepares a
 * message logger and then logs in an ORB principal, keeping the resulting security context. The
 * static paramTypes array holds the single-String constructor signature used when command words
 * are turned into typed arguments by reflection.
 */
package com.syrerio.core.orb;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.voyager.management.policy.IManageables;
import com.objectspace.voyager.management.policy.Manageables;
import com.objectspace.voyager.tcp.TcpTransport;
import com.objectspace.voyager.tcp.managed.ManagedTcpPolicy;
import com.objectspace.voyager.tcp.managed.ManagedTcpTransport;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.version.IVersionObj;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.util.GetOpt;
import com.syrerio.util.LongOpt;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Implements the cli talk to the ORB.  These methods will, for the most
 * part, make calls to other objects (typically Singletons) to get the
 * information.
 */
public class OrbCli
implements ICliBundle, IOrbConstants
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\n"+
    "Copyright Examplesoft 1999, 2001 All Rights Reserved\n\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with Examplesoft.\n";

  static final private String sClassRevision =
    "$Revision: @(#)87 1.1 orb/src/com/syrerio/core/orb/OrbCli.java, mm_orb, tks_1.1.0 00/12/11 18:13:55 $";
	
  // next is for security
  private ISecurityContext  orbSecCtx = null;
  /**
   * Created and initialized in initApplSec; login() on it sets orbSecCtx, which stays null when
   * any step there throws.
   */
  private AuthenticationContext anAuthenticationContext;
  /**
   * Holds one element, String.class, set by the static block below, so getConstructor(paramTypes)
   * finds a constructor taking a single String, e.g. the word "42" becomes new Integer("42") for
   * an Integer parameter.
   */
  private static Class[] paramTypes = new Class[1];
  
  /**
   * Base name for ResourceBundle.getBundle; each command loads the variant for the locale it was
   * given, so one instance can answer callers in different languages.
   */
  private static final String ResourceBundleName = "com.syrerio.core.orb.Messages";
  
  /**
   * Operation codes handed to shutdownOrRecycle; only RECYCLE is tested there, so any other value
   * shuts the ORB down.
   */
  private static final int RECYCLE = 0;
  private static final int SHUTDOWN = 1;

  /**
   * Long options for shutdown and recycle; the second argument is 1 for options that take a value
   * (endState, message) and 0 for the flags, and the char is the code the switch in
   * shutdownOrRecycle matches.
   */
  LongOpt[] stopLongOpts = {
      new LongOpt("endState", 1, 'e'),
      new LongOpt("force", 0, 'f'),
      new LongOpt("message", 1, 'm'),
      new LongOpt("usage", 0, 'h')
  };
  

  private ILogger logger;

  static Class stringClass;

  static {
      paramTypes[0] = (stringClass != null ? stringClass :
          (stringClass = classForName("java.lang.String")));
  }
  
  /**
   * The logger is set up before initApplSec because that method reports any login failure through
   * it; the cast requires the factory's logger to also be an ILoggerCfg.
   */
  public OrbCli()
  {
      //  Get a message logger
      logger = LogManagerFactory.getMessageLogger("orb.msgLogger");
      ((ILoggerCfg)logger).setMessageFile("com.syrerio.core.orb.tms.FNG_orb_msg"); 

      initApplSec();
  }


   // create the (Static) names
  static Class classForName(String name)
   {
     // A static initializer cannot throw checked exceptions, so ClassNotFoundException is rethrown
     // as NoClassDefFoundError with the same message.
     try {
       return Class.forName(name);
     }
     catch(ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
     }
   }

	/**
	 * Prints connection management state when the package preference connectionManagementEnable is
	 * true (default false): each manageable policy name with its global case policy, then the
	 * transport status; otherwise a disabled notice. Returns 0 on every path.
	 */
	public int connections(Locale locale, String[] args, Reader in, Writer out, Writer err)
	throws Exception
	{

	     //checkAuthorization - will throw a security exception if the current identity
	     //  doesn't have the correct rights for the resource represented by secId.

	     Orb.checkAuthorization(IOrbConstants.queryRight, IOrbConstants.secId);
	     ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName,
								 locale);
		Preferences config = Preferences.forPackage(this);
	     if (config.getBoolean("connectionManagementEnable", false))
		{
		  IManageables manageables = Manageables.getManageables();
		  String[] names = manageables.getNames();
		  // A null name list ends the command at once with 0, before the status section and
		  // without a flush.
		  if (names == null)
		    return 0;
		  for (int i=0; i<names.length;i++)
		    {
		      Object[] msgArgs = new Object[1];
		      String fmt = resBundle.getString("POLICY_NAME");
		      msgArgs[0] = names[i];
		      String msg = MessageFormat.format(fmt,msgArgs);
		      out.write(msg + "\n");
		      // The cast requires every registered policy to be a ManagedTcpPolicy; any other type
		      // throws ClassCastException and aborts the listing part way.
		      ManagedTcpPolicy policy = (ManagedTcpPolicy) manageables.getPolicy(names[i]);
		      String casePolicy = policy.getGlobalCasePolicy().toString();
		      // A case policy with no settings prints as CasePolicy( ), which is replaced by the
		      // localized no-limits text; any other policy is printed with its own toString.
		      if (casePolicy.equals("CasePolicy( )"))
		      	out.write (resBundle.getString("CASE_POLICY_NO_LIMITS") + "\n");
		      else
		      	out.write ( casePolicy + "\n");

		    }
			  
			  
		  // The active TCP transport must be the managed one for this cast to succeed.
		  ManagedTcpTransport mt = (ManagedTcpTransport)TcpTransport.getTransport();
		  out.write("\n" + mt.getStatus() + "\n");
		}
	     else
		{
		  out.write(resBundle.getString("CONNECTION_MGMT_DISABLED") + "\n");
		}
	
		out.flush();
		return 0;
	}

    /**
     * Turns a command word into the boxed value for a primitive type, e.g. (Integer.TYPE, "42")
     * gives Integer 42 and (Boolean.TYPE, "yes") gives false, since only "true" in any case is
     * true; numeric types throw NumberFormatException on bad text, char takes the first character
     * and throws on an empty string, and void gives null.
     */
    private Object getPrimitive(Class argType, String arg)
    {
      Object ma;
      if (argType == Boolean.TYPE)
		  ma =  new Boolean(arg);
	else if (argType == Character.TYPE)
		  ma =  new Character(arg.charAt(0));
	else if (argType == Byte.TYPE)
		ma = new Byte(arg);
	else if (argType == Short.TYPE)
		ma = new Short(arg);
 	else if (argType == Integer.TYPE)
		ma = new Integer(arg);
	else if (argType == Long.TYPE)
		ma = new Long(arg);
	else if (argType == Double.TYPE)
		ma = new Double(arg);
	else if (argType == Float.TYPE)
		ma = new Float(arg);
	else
		ma = null;
      return ma;
    }

	
	/**
	 * Prints the ORB history text from the object registered in the directory under VersionObject,
	 * then flushes; returns 0.
	 */
	public int history(Locale locale, String[] args, Reader in, Writer out, Writer err)
	throws Exception
	{
 	    int rv = 0;
	
            //checkAuthorization - will throw a security exception if the current identity 
            //  doesn't have the correct rights for the resource represented by secId.

            Orb.checkAuthorization(IOrbConstants.queryRight, IOrbConstants.secId);

	    IVersionObj versionObj = (IVersionObj) Directory.lookup("VersionObject");
	    out.write(versionObj.showOrbHistory() + "\n");
	    out.flush();
	    return rv;    
	}  
	  /**
	   * Logs in as the orb principal: the context is initialized inside doPrivileged so the action
	   * runs with this class's permissions rather than the caller's, and login() then yields
	   * orbSecCtx.
	   */
	  private void initApplSec() {
	  
	  try { 
		//
		// Create an Authentication Context
		//
		    anAuthenticationContext = new AuthenticationContext();
		    AccessController.doPrivileged(new AcnInitializeAction(anAuthenticationContext, 
									  "system/services/principals/orb"));
		
		//
		// Login as this principal
		//
		orbSecCtx = anAuthenticationContext.login();
	    } catch (Exception e) {
		Exception x = e;
		
		// doPrivileged wraps a checked exception from the action in PrivilegedActionException, so
		// the cause is unwrapped before logging; failures are only logged, so construction still
		// completes with orbSecCtx null.
		if (x instanceof PrivilegedActionException) {
		    PrivilegedActionException pae = (PrivilegedActionException) x;
		    x = pae.getException();
		}
		
		
		logger.exception(4L, this, "initApplSec", x);
	    }
	}
	

  /**
   * Calls a method named meth whose parameter count equals args.length, turning each word into an
   * argument: primitives via getPrimitive, other types via their single-String constructor, e.g.
   * an int parameter and "8080" pass Integer 8080. Returns the method's result, or null when no
   * method matches.
   */
  private Object invoke(final Object o, String meth, String[] args) throws Exception
  {  Class c = o.getClass();
     Method[] methList = c.getMethods();
     Object ma[];
     for (int i = 0; i<methList.length; i++)
       {
	 if (methList[i].getName().equals(meth))
	   {
	     // got it
	     Class[] parms = methList[i].getParameterTypes();
	     // convert the String to method parameter type;
	     if (parms.length == args.length)
	       {
		 Object[] cargs = new Object[1];
		 Constructor ctor;
		 ma = new Object[args.length];
		 for (int j = 0; j<args.length; j++)
		   {
		     if (parms[j].isPrimitive())
		       {
			 ma[j] = getPrimitive(parms[j], args[j]);
		       }
		     else
		       {
			 // Throws NoSuchMethodException when the parameter type has no public constructor
			 // taking one String, which ends the search rather than trying the next candidate.
			 ctor = parms[j].getConstructor(paramTypes);
			 cargs[0] = args[j];
			 ma[j] = ctor.newInstance(cargs);
		       }

		   }
		 return methList[i].invoke(o, ma);
	       }
	   }
	}
     methList = c.getDeclaredMethods();
     for (int i = 0; i<methList.length; i++)
       {
	 if (methList[i].getName().equals(meth))
	   {
	     // got it
	     Class[] parms = methList[i].getParameterTypes();
	     // convert the String to method parameter type;
	     if (parms.length == args.length)
	       {
		 Object[] cargs = new Object[1];
		 Constructor ctor = parms[i].getConstructor(paramTypes);
		 ma = new Object[args.length];
		 for (int j = 0; j<args.length; j++)
		   {
		     cargs[0] = args[j];
		     ma[j] = ctor.newInstance(cargs);
		   }
		 return methList[i].invoke(o, ma);
	       }
	   }
	}

     return null;
  }


	/**
	 * Prints only the localized USAGE text; the arguments are not read. Returns 0.
	 */
	public int list(Locale locale, String[] args, Reader in, Writer out, Writer err)
	throws Exception
	{

            //checkAuthorization - will throw a security exception if the current identity 
            //  doesn't have the correct rights for the resource represented by secId.

            Orb.checkAuthorization(IOrbConstants.queryRight, IOrbConstants.secId);

	    int rv = 0;
	    ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, locale);

	    String s = resBundle.getString("USAGE");
	    out.write(s);
	   
		out.flush();
	 return rv;
	}
	
	
    /**
     * Writes one line for the group and one per live entry in it, and each nested group is printed
     * by recursion with its indent one space deeper, so depth shows as leading spaces.
     */
    private void listGroup(PrintWriter out, ThreadGroup g,
			   String indent, ResourceBundle resBundle)
    {
	// activeCount and activeGroupCount are estimates: slots left empty stay null and are skipped
	// below, and enumerate drops entries beyond the array length if the group grew meanwhile.
	Thread[] threads = new Thread[g.activeCount()];
	ThreadGroup[] groups = new ThreadGroup[g.activeGroupCount()];
	g.enumerate(threads, false);
	g.enumerate(groups, true);
	out.println(indent + resBundle.getString("THREAD_GROUP_DESC") + g.getName() + " " + resBundle.getString("TG_MAX_PRIORITY") + g.getMaxPriority() + " " + (g.isDaemon() ?  resBundle.getString("DAEMON") : ""));
	for (int i = 0; i < threads.length; i++) {
	    if (threads[i] != null) {
		out.println(indent + resBundle.getString("THREAD_DESC") + threads[i].getName() +
		" " + resBundle.getString("THREAD_PRIORITY") + threads[i].getPriority() + " " + (threads[i].isDaemon() ? resBundle.getString("DAEMON") : "") + 
		" " + (threads[i].isAlive() ? "" : resBundle.getString("NOT_ALIVE")));
	    }
	}
	for (int i = 0; i < groups.length; i++) {
	    if (groups[i] != null) {
		listGroup(out, groups[i], indent + " ", resBundle);
	    }
	}
    }

	
	// List the remote method calls that a particular object exposes
    private void listMethods(Object o, Writer out) throws Exception
    {
       // Prints, one per line, a method name, a tab, then its parameter type names, for each
       // method whose toString contains __Proxy, scanning public methods first and then declared
       // ones; closing pw at the end also closes the given writer.
       PrintWriter pw = new PrintWriter(out, false); 
	Class c = o.getClass();
	Method[] methList = c.getMethods();
	for (int i = 0; i<methList.length; i++)
	{
          if (methList[i].toString().indexOf("__Proxy") >= 0)
          {
	   Class[] parms = methList[i].getParameterTypes();
	   pw.print(methList[i].getName() + "\t");
	   for (int j = 0; j< parms.length; j++)
	     pw.print(parms[j].getName() + " ");
	   pw.println("");
            }
        }
	methList = c.getDeclaredMethods();
	for (int i = 0; i<methList.length; i++)
	  {
          if (methList[i].toString().indexOf("__Proxy") >= 0)
          {
	    Class[] parms = methList[i].getParameterTypes();
	    pw.print(methList[i].getName()+ "\t");
	    for (int j = 0; j< parms.length; j++)
	      pw.print(parms[j].getName() + " ");
	    pw.println("");
            }
	  }
	 pw.close();
    }
	
	
	/**
	 * The whole report comes from MethLogger.printRequests, which receives both writers; this
	 * method does no flush of its own. Returns 0.
	 */
	public int odstat(Locale locale, String[] args, Reader in, Writer out, Writer err)
	throws Exception
	{
 	    int rv = 0;
	
            //checkAuthorization - will throw a security exception if the current identity 
            //  doesn't have the correct rights for the resource represented by secId.

            Orb.checkAuthorization(IOrbConstants.queryRight, IOrbConstants.secId);

	    MethLogger.printRequests(out, err);
	    return rv;
	}


	/**
	 * Writes two lines: the OID as formatted by the info service, then its plain toString, each
	 * passed as argument 0 to its own bundle pattern. Returns 0.
	 */
	public int oid(Locale locale, String[] args, Reader in, Writer out, Writer err)
	throws Exception
	{

            //checkAuthorization - will throw a security exception if the current identity 
            //  doesn't have the correct rights for the resource represented by secId.

            Orb.checkAuthorization(IOrbConstants.queryRight, IOrbConstants.secId);

	    int rv = 0;
	    // The returned instance is not kept; the OID is read through the static Orb.getOid.
	    Orb.getSingleton();
	    ORBOid oid = Orb.getOid();
	    ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName, locale);
	    Object[] msgArgs = new Object[1];
	    IInfoService isvc = InfoService.getInfoService();
	    String fmt = resBundle.getString("ORBOID_FORMATTED");
	    msgArgs[0] = isvc.getFormattedOid(oid);
	    String s = MessageFormat.format(fmt, msgArgs); 
	    out.write(s + "\n");

	    fmt = resBundle.getString("ORBOID_UNFORMATTED");
	    msgArgs[0] =  oid.toString();
	    s = MessageFormat.format(fmt, msgArgs); 
	    out.write(s + "\n");
	    out.flush();
		return rv;
	}


	public int recycle(Locale locale, String[] args, Reader in, Writer out, Writer err)
	throws Exception
	{
       return shutdownOrRecycle(locale, args, in, out, err, RECYCLE);
	}

	public int shutdown(Locale locale, String[] args, Reader in, Writer out, Writer err)
	throws Exception
	{
       return shutdownOrRecycle(locale, args, in, out, err, SHUTDOWN);
	}

	/**
	 * Parses the stop options, then calls recycle or shutdown on the ORB singleton with the
	 * message, end state and reject flag; returns 0 unless an exception escapes.
	 */
	private int shutdownOrRecycle(Locale locale, String[]args,Reader in, Writer out, Writer err,
	       int operation)
	throws Exception
	{
            //checkAuthorization - will throw a security exception if the current identity 
            //  doesn't have the correct rights for the resource represented by secId.

            Orb.checkAuthorization(IOrbConstants.controlRight, IOrbConstants.secId);
	   
            int result = 0;
            String msg =null;
            boolean allowReject = true;
            // Defaults when options are absent: msg null, endState -1 and allowReject true unless
            // --force is given; all three go to the ORB unchanged.
            int endState = -1;
            // No short options are given, so only the long options in stopLongOpts are recognized.
            GetOpt opts = new GetOpt(args,"",stopLongOpts);

            while(true) {
            	int ch = opts.getopt();
                	if (ch == -1) {
                            break;
                        }
		     switch (ch) {
			case 'e':
			     // A non-numeric value throws NumberFormatException, ending the command before the
			     // ORB is touched.
			     endState = Integer.parseInt(opts.optArgGet());
			     break;
			case 'f':
			    allowReject=false;
			    break;
			case 'm':
			    msg = opts.optArgGet();
			    break;
			// --usage prints help and returns 0 without recycling or shutting down, even when
			// other options came before it.
			case 'h':
			ResourceBundle resBundle =
                            ResourceBundle.getBundle(ResourceBundleName,locale);
			    out.write (resBundle.getString("SHUTDOWN_RECYCLE_USAGE"));
			    out.flush();
			    return result;
                
                        // Unrecognized options are ignored rather than failing the command.
                        default:
                            break;
		    }
	       }
            
            IOrb orb = Orb.getSingleton();
        
            if (operation == RECYCLE)
            {
              orb.recycle(msg, endState, allowReject);
            }
            else
            {
              orb.shutdown(msg, endState, allowReject);
            }
        
	    return result;
	}

	/**
	 * Lists every thread group from the top of the JVM's group tree, then the working threads of
	 * the ORB thread pool. Returns 0.
	 */
	public int threads(Locale locale, String[] args, Reader in, Writer out, Writer err)
	throws Exception
	{
 	    int rv = 0;
	
            //checkAuthorization - will throw a security exception if the current identity 
            //  doesn't have the correct rights for the resource represented by secId.

            Orb.checkAuthorization(IOrbConstants.queryRight, IOrbConstants.secId);

	    StringWriter sw = new StringWriter();
	    ThreadGroup rootTG, curTG, parentTG;
	    curTG = rootTG = Thread.currentThread().getThreadGroup();
	    parentTG = curTG.getParent();
	
	    // Climbs until getParent returns null, leaving rootTG at the topmost group, so threads
	    // outside the caller's own group are listed too.
	    while (parentTG != null) {
		rootTG = parentTG;
		parentTG = rootTG.getParent();
	    }
	    ResourceBundle resBundle = ResourceBundle.getBundle(ResourceBundleName,
								 locale);
	
	    // The tree is built in a StringWriter and copied to out in a single write.
	    listGroup(new PrintWriter(sw, false), rootTG, "", resBundle);
	    out.write(sw.toString());
	    out.write("\n" + resBundle.getString("ORB_THREAD_POOL") + "\n");
	    // The returned instance is not kept; the pool is read through the static
	    // Orb.getThreadPool.
	    Orb.getSingleton();
	    out.write(Orb.getThreadPool().dumpWorkingThreads());
	    out.write("\n");
	    return rv;
	}  

	
	
	/**
	 * Prints the ORB version string from the VersionObject found in the directory, then flushes;
	 * returns 0.
	 */
	public int version(Locale locale, String[] args, Reader in, Writer out, Writer err)
	throws Exception
	{
 	    int rv = 0;
	
            //checkAuthorization - will throw a security exception if the current identity 
            //  doesn't have the correct rights for the resource represented by secId.

            Orb.checkAuthorization(IOrbConstants.queryRight, IOrbConstants.secId);


	    IVersionObj versionObj = (IVersionObj) Directory.lookup("VersionObject");
	    out.write(versionObj.getOrbVersion() + "\n");
	    out.flush();
		return rv;
	}
	
	


}
