/*
 * Provides a command-line bundle of authentication diagnostics, where each public command takes a
 * locale, an argument array, a reader and two writers, and returns an int status. Commands that do
 * work first call checkAuthorization, which requires the execute right on the wcmds security
 * identity. They then parse flag/value pairs from args and reach services through the
 * AccessManager found in the Directory. getHostInfo tries a login against the remote
 * authentication service of each matching ORB, searchacn runs a subtree search on the
 * authentication repository, testac takes an AuthenticationContext through initialize, login and
 * logout, and getTime and prtRefresh print clock data. A nested runnable logs in, checks validity
 * once per second and lowers the shared tcount when it ends.
 */
package com.syrerio.core.security.azn;

import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.TivoliSecurityException;
import com.syrerio.core.security.UnauthorizedException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.acn.common.SCTimeStamp;
import com.syrerio.core.security.acn.server.IAcnEngine;
import com.syrerio.core.security.acn.server.IRemoteAuthenticationService;
import com.syrerio.core.security.acn.server.ITestRepositoryAccess;
import com.syrerio.core.security.cache.acn.ISDSRepository;
import com.syrerio.core.security.cache.acn.ITMDAccess;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISCRefreshClock;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.tmd.NameObjAttrsTriple;
import com.syrerio.util.ex.LocalizedException;

import java.io.Reader;
import java.io.Writer;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.naming.directory.SearchControls;

/**
 * Commands report mostly through text on out: every command returns 0 when it completes, except
 * searchacn, which returns 5 when the repository lookup or the search fails. Authorization
 * failures are not caught and reach the caller as exceptions.
 */
public class AcnCli implements ICliBundle
{
   /** SCCS ID string */
   private final static String sClassRevision = "$Revision: @(#)48 1.1 sec/src/com/syrerio/core/security/azn/AcnCli.java, mm_sec, tks_1.1.0 00/12/11 21:16:10 $"; //$NON-NLS-1$

	/**
	 * Count of running refresh-test threads, shared by all instances; TestRefreshClass.threadEnded
	 * lowers it by one as each thread finishes.
	 */
	private static int tcount;
	private static final String theClassName = "AcnCli";     //$NON-NLS-1$
	/**
	 * Supplies the help text that myHelp writes; it returns an empty string for every locale, so
	 * myHelp writes nothing but still flushes.
	 */
	protected static String acnhelp( Locale locale )
	{

		return 
			"";
	}

   /**
    * The Access Right that is granted if the client has sufficient access
    * for an action requested to be performed
    * static 
    */
   private static final AccessRight executeAR = new AccessRight("execute"); //$NON-NLS-1$

   /**
    * The System Object Id of the wcmd API 
    * static
    */
   private static final ISecurityIdentity wcmdSecId = new SecurityIdentity(
                          1,
                          "system/services/security/wcmds"); //$NON-NLS-1$

   /**
    *
    * Ensure the client has sufficient access
    *
    * @param methodName; The name of the method we are checking
    * @exception TivoliSecurityException
    */
   private void checkAuthorization(String methodName) throws TivoliSecurityException 
   {
      // Authorization is checked against one fixed identity rather than per command, so a single
      // execute grant covers every command that calls this method.
      if ( ! SecurityServiceManager.isAuthorized(executeAR,wcmdSecId) ) 
      {
         // The method name is prefixed with acn: to form the message parameter, so a denied
         // getTime call reports acn:getTime.
         throw new UnauthorizedException("notAuthForMethod", (Object)("acn:"+methodName), (Exception)null); //$NON-NLS-1$
      }
   }

	public int disable( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

	public int enable( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

    /**
     * Each step is echoed to out before it runs, so the last message shows how far the lookup got
     * if the Directory lookup, the service request or a cast throws; exceptions reach the caller.
     */
    private IAcnEngine getACNService(Writer out) throws Exception {
        
        IAccessManager am;
        out.write("\nAcnCli: getting access manager...\n"); //$NON-NLS-1$
        am = (IAccessManager) Directory.lookup("AccessManager"); //$NON-NLS-1$
        
        out.write("AcnCli: looking up service..."+"\n");  //$NON-NLS-1$ //$NON-NLS-2$
        IAcnEngine acn = (IAcnEngine)am.getService("AuthenticationService", null); //$NON-NLS-1$
                    
        out.write("AcnCli: got AuthenticationService..."+"\n");  //$NON-NLS-1$ //$NON-NLS-2$
        
        return acn;
        
    }

	public int getExpTime( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

	public int getHostInfo( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
            // Authorization runs before argument parsing, so even a request that only prints usage
            // needs the execute right.
            checkAuthorization("getHostInfo"); //$NON-NLS-1$
            // These defaults apply when a flag is absent; host * means no host attribute is sent,
            // and a test value of f selects the hostNames attribute below.
            String host = "*"; //$NON-NLS-1$
            String name = "user1"; //$NON-NLS-1$
            String password = "password"; //$NON-NLS-1$
            String test = "f"; //$NON-NLS-1$
            // Arguments are read as flag/value pairs: only even positions are inspected, only
            // their second character counts, so -h and -Host both set the host, and the value is
            // the next element. An odd number of arguments makes the last flag read past the array
            // and throw, and a one-character argument throws when its second character is read.
            for (int i = 0; i < args.length; i ++) {
                if ((i%2)==0) {
                    char ch = args[i].charAt(1);
                    switch (ch) {
                        case 'H':
                        case 'h':
                            {
                                host=args[i+1];
                                break;
                            }
                        case 'U':
                        case 'u': 
                            {
                                name=args[i+1];
                                break;
                            }
                        case 'P':
                        case 'p':
                            {
                                password=args[i+1];
                                break;
                            }
                        case 'T':
                        case 't':
                            {
                                test=args[i+1];
                                break;
                            }
                        default:
                            {
                                // Any other flag prints the usage line and ends the command with 0
                                // before any lookup is made; -t is accepted even though the usage
                                // line does not show it.
                                out.write("-h <host> -u <user> -p <password>");  //$NON-NLS-1$
                                return 0;
                            }
                    }
                }
            }
	    IAccessManager am;
	    IInfoService is;
	    ArrayList orbs;
	    try {
		am = (IAccessManager) Directory.lookup("AccessManager"); //$NON-NLS-1$
		is = InfoService.getInfoService();
		Properties attributes = new Properties();
		// With host left at * the attributes stay empty, so getOrbs receives no host constraint.
		// Otherwise -t t matches the host against priHostName, and any other test value matches
		// against hostNames.
		if (!host.equals("*")) { //$NON-NLS-1$
		    if (test.equals("t")) { //$NON-NLS-1$
			attributes.put("priHostName", host); //$NON-NLS-1$
			out.write("put priHostName:"+host); //$NON-NLS-1$
		    } else {
			attributes.put("hostNames", host); //$NON-NLS-1$
			out.write("put HostName:"+host); //$NON-NLS-1$
		    }
		   // Flushing here makes the chosen attribute visible before the ORB query, which may
		   // fail.
		   out.flush();
		}
		orbs = is.getOrbs(is.getCurrentNamespace(), attributes);
	    }
            catch (Exception e) {
		// A failure in the AccessManager lookup, the info service or the ORB query is reported and
		// ends the command with 0.
		out.write("\nexception while getting infoService: "+e.toString()); //$NON-NLS-1$
		out.flush();
		return 0;
	    }
	    // A null result and an empty list are handled the same way: the host is reported as
	    // unmatched and the command returns 0.
	    if ((orbs == null) || (orbs.isEmpty())) {
		out.write("\nCannot find a orb match the hostname: "+host); //$NON-NLS-1$
		out.flush();
		return 0;
	    }
            out.write("\norbs.size="+orbs.size()); //$NON-NLS-1$   
	    // Each ORB is handled on its own: an exception for one ORB is reported and the loop goes
	    // on with the next.
	    for (int i = 0; i < orbs.size(); i++) {
		ORBOid oi = (ORBOid) orbs.get(i);
		try {
		    String orbName = is.getInfoName(oi);
		    out.write("\norbName="+orbName); //$NON-NLS-1$
		    OrbInfo info = new OrbInfo(oi);
		    out.write("\n\thostName"+info.getHostName()); //$NON-NLS-1$
		    out.write("\n\thostNames="+info.getHostNames()); //$NON-NLS-1$
		    out.write("\n\tosName="+info.getOsName()); //$NON-NLS-1$
                    out.flush();
		    // The remote service is requested by ORB name. Any exception here, or from OrbInfo,
		    // other than an AuthenticationException or InfoException falls into the last handler,
		    // which labels the ORB RemoteACN not installed.
		    IRemoteAuthenticationService svc = (IRemoteAuthenticationService) am.getServiceByOrbName(orbName, "RemoteAuthenticationService", null); //$NON-NLS-1$
                    out.write("\n\tRemoteACN installed"); //$NON-NLS-1$
		    // Rejection is signalled by an AuthenticationException; a normal return is printed as
		    // acceptance of the user.
		    svc.authenticate(name, password);
                    out.write("\n\t\t--"+name+" accepted."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (AuthenticationException aex) {
		    out.write("\n\tAuthenticatoinException received: "+aex.toString()); //$NON-NLS-1$
                    out.write("\n\t\t-- "+name+" not accepted."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (InfoException ife) {
		    out.write("\n\tInfoException received: "+ife.toString()); //$NON-NLS-1$
                    out.write("\n\t\t-- exception received"); //$NON-NLS-1$
		}
		catch (Exception e) {
		    out.write(" Exception received: "+e.toString()); //$NON-NLS-1$
                    out.write("\n\t\t-- RemoteACN not installed"); //$NON-NLS-1$
		}
	    }
            out.flush();
	return 0;
	}

	public int getInitContext( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

	public int getRefTime( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

     /**
      *  get an ISDSRepository reference
      *  @param  out loger
      *  @return ISDSRepository
      */
    private ISDSRepository getSDSService(Writer out) throws Exception {
        
        try {
        IAccessManager am;
        out.write("\nAcnCli: getting access manager...\n"); //$NON-NLS-1$
        am = (IAccessManager) Directory.lookup("AccessManager"); //$NON-NLS-1$
    
        // The repository is reached through the authentication engine, and the result must
        // implement ISDSRepository. searchacn further casts it to ITestRepositoryAccess and
        // ITMDAccess, so it must implement those too.
        ISDSRepository acn = (ISDSRepository)((IAcnEngine)am.getService("AuthenticationService", null)).getRepository(); //$NON-NLS-1$
                    
        out.write("AcnCli: got the Service..."+"\n");  //$NON-NLS-1$ //$NON-NLS-2$
        
        return (ISDSRepository) acn;
        }
         catch  (Exception e) {
             // The failure is printed to standard output, not to out, and then rethrown unchanged
             // so that searchacn can map it to status 5.
             System.out.println("*****************exception");  //$NON-NLS-1$
             e.printStackTrace();
             throw (e);
        }
        
    }

 
	public int getTime( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	    checkAuthorization("getTime");	    //$NON-NLS-1$
	    // Two readings are printed: the JVM's local Date string, then SCTimeStamp's GMT form as
	    // used in security contexts. They are taken by separate calls, so they can differ by the
	    // time between them.
	    Date d = new Date();
		out.write("Current local time="+d.toString()); //$NON-NLS-1$
	    String s = SCTimeStamp.getCurrentTime();
		out.write("\nCurrent GMT time in security context format="+s); //$NON-NLS-1$
	return 0;
	}

	public int getsot( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

	public int isEnabled( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

	public int isbow( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

	public int myHelp( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
			out.write(acnhelp(locale));
			out.flush();
	return 0;
	}


	public int prtRefresh( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
		checkAuthorization("prtRefresh");	    //$NON-NLS-1$
		try {	
			IAccessManager am;
            am = (IAccessManager) Directory.lookup("AccessManager");            //$NON-NLS-1$
			
						// The AuthenticationClient component must implement ISCRefreshClock or the
						// cast throws. Its toString is what gets printed, so the output format
						// comes from that component.
						ISCRefreshClock c = (ISCRefreshClock) am.getComponent("AuthenticationClient", null); //$NON-NLS-1$
				
						out.write(c.toString());
		}
			catch (Exception e) {
			// The exception goes both to the stack trace and to out; the command still returns 0.
			e.printStackTrace();
			out.write("Exception received:"+e.toString()); //$NON-NLS-1$
			}
			out.flush();
	return 0;
	}



	public int search( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}
    
    /**
     * Appends each entry as a space, its toString and a newline; a null iterator gives an empty
     * string. Entries must be NameObjAttrsTriple or the cast throws.
     */
    private static String searchResultToString(Iterator it) {
        String str = new String();

        if(it != null) {
            while (it.hasNext()) {
                NameObjAttrsTriple noat = (NameObjAttrsTriple) it.next();
                str = str + " " +noat.toString() +  "\n"; //$NON-NLS-1$ //$NON-NLS-2$
            }
            return str;
        }
        else {
            return str;    
        }
        
    }

	/**
	 * Specify arguments as -b path -f filter
	 * 
	 * 
	 * @param locale
	 * @param args
	 * @param in
	 * @param out
	 * @param err
	 * @return int
	 * @exception Exception
	 */

	public int searchacn(
		Locale locale,
		String[] args,
		Reader in,
		Writer out,
		Writer err)
		throws Exception {

	    // The authorization check runs before parsing, as in the other commands.
	    checkAuthorization("searchacn");	    //$NON-NLS-1$
	    
	    ISDSRepository acn = null;

	    String path = null;
	    // The default filter selects entries whose objectClass ends in Account and that have a
	    // password attribute. Only the four attributes in attrsToReturn are asked for.
	    String filter = "(&((objectClass=*Account)(password=*)))"; //$NON-NLS-1$
	    String[] attrsToReturn = {"principal","signOnTarget", "DOID", "host"}; //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
	    // Uses the same pair parsing as getHostInfo: -b sets the base path, -f replaces the
	    // default filter, and anything else prints usage and returns 0.
	    for (int i = 0; i < args.length; i++) {
		if ((i % 2) == 0) {
		    char ch = args[i].charAt(1);
		    switch (ch) {
		    case 'B' :
		    case 'b' :
			{
			    path = args[i + 1];
			    break;
			}
		    case 'F' :
		    case 'f' :
			{
			    filter = args[i + 1];
			    break;
			}
		    default :
			{
			    out.write("-b <base> -f <filter> ");//$NON-NLS-1$
			    out.flush();
			    return 0;
			}
		    }
		}
	    }
	    try {
		// Status 5 tells a failed repository lookup apart from normal completion; the cause is
		// printed by getSDSService itself.
		acn = getSDSService(out);
	    } catch (Exception e) {
		out.write("AcnCli: unable to look up service");//$NON-NLS-1$
		return 5;
	    }
	    
	    try {
		if (path == null) {
		    // Without -b the search starts at the repository's initial context path.
		    path = ((ITestRepositoryAccess) acn).getInitContextPathName();
		}
				
		out.write("\n base="+path);//$NON-NLS-1$
		out.write("\n filter="+filter);//$NON-NLS-1$
		out.write("\n attrToReturn="+stringArrayToString(attrsToReturn));//$NON-NLS-1$
		
		SearchControls constraints = new SearchControls();
		// Subtree scope covers the base entry and every entry below it.
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		constraints.setReturningAttributes(attrsToReturn);
		Iterator itr = ((ITMDAccess)acn).search(path, filter, constraints);
		
	    // A null iterator and an empty one are reported differently: null prints its own message,
	    // while an empty one prints an empty results line.
	    if (itr==null) {
					out.write("\n null search result!");//$NON-NLS-1$
	    } else {
					out.write("\nsearch results: "+searchResultToString(itr));//$NON-NLS-1$
	    }
		out.write("Operation is done.");//$NON-NLS-1$
		return 0;
	    } catch (Exception e) {
		out.write("\nAcnCliException: "+e.toString());//$NON-NLS-1$
		return 5;
	    }
	}
	
	public int setExpTime( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

	public int setInitContext( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

	public int setRefTime( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

	public int setsot( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	return 0;
	}

	/**
	 * Puts a comma and space only between elements, so {principal, DOID} gives principal, DOID,
	 * and an empty array gives an empty string.
	 */
	private static String stringArrayToString(String[] strArray)
	{
	    String str = new String();
		
	    for (int i = 0; i< strArray.length; i++) {
		    str = str+strArray[i];
		    if (i<strArray.length-1) 
		    	str = str + ", ";	    
	    }	
	    
	    return str;
	}	
	/* Test the authentication context
	 *
	 */
	public int testac( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{
	    checkAuthorization("testac");	    //$NON-NLS-1$
	    // Only these two values can be overridden, with -u and -p. Parsing follows the same pair
	    // rules as getHostInfo.
	    String goodusername = "account1"; //$NON-NLS-1$
	    String goodpassword = "password"; //$NON-NLS-1$
		String badusername = "joebaduser"; //$NON-NLS-1$
		String badpassword = "password"; //$NON-NLS-1$
        	for (int i = 0; i < args.length; i ++) {
               	 	if ((i%2)==0) {
               	     	char ch = args[i].charAt(1);
		      		 		switch (ch) {
				   				case 'U':
               	       case 'u': 
               
               	        {
                                	goodusername=args[i+1];
               	        			break;
						}
	   						case 'P':
	   						case 'p':
	   							{
                                	goodpassword=args[i+1];
	   								break;
	   							}
                        	default:
							{
                            	out.write("-u <goodusername> -p <goodpassowrd> ");  //$NON-NLS-1$
                                out.flush();
		
                                return 0;
       						}
                 	}
		 		 }
			}
		
	    // One context goes through initialize, login and logout in that order. An
	    // AuthenticationException in any step is printed and ends the command with 0, so later
	    // steps run only after earlier ones succeed.
	    AuthenticationContext ac = new AuthenticationContext();

      try
      {
          // First, let's initialize with valid userid and password.
          if (goodpassword.equalsIgnoreCase("null")) //$NON-NLS-1$
          {      
             // A password of null, in any letter case, selects application login: the context is
             // initialized with the user name alone, inside AccessController.doPrivileged, so the
             // action runs with this code's own permissions.
             out.write("password"+" = "+"null"+","+" login on as application"); //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
	         AccessController.doPrivileged(new AcnInitializeAction(ac,goodusername));
		      }
	 	 else
         {
	 	    ac.initialize(goodusername,goodpassword);
	 	 }
          out.write("\nAuthentication Context successfully initialized"); //$NON-NLS-1$

      }
      catch (AuthenticationException a)
      {
          out.write("\nInitialization failed for AuthenticationContext.");   //$NON-NLS-1$
          out.write("\nException thrown is "+a); //$NON-NLS-1$
          out.flush();
          ((LocalizedException)a).printStackTrace();
          return 0;
      }
      catch (Exception ex) {}

      // Try to login with valid userid and password
      try
      {
          // Login is attempted even when initialization threw an exception other than
          // AuthenticationException, because that exception is caught and ignored above.
          ac.login();
          out.write("\nLogin successful for "+goodusername); //$NON-NLS-1$

          // The security context is read only after a successful login; each value below is looked
          // up by property name among its signable properties.
          ISecurityContext sc = ac.getSecurityContext();

          // print out the attributes of the security context
          String str = "\nPrincipalName="+sc.getPrincipalName(); //$NON-NLS-1$
          str = str + "\nAccount="+sc.getSignableProperty("account"); //$NON-NLS-2$ //$NON-NLS-1$
          str = str + "\nDomainId="+sc.getSignableProperty("domainid");     //$NON-NLS-2$ //$NON-NLS-1$
          str = str + "\nRoles In DOID="+sc.getSignableProperty("staticRoleInDoid"); //$NON-NLS-2$ //$NON-NLS-1$
          str = str + "\nStatic Roles In DOID="+sc.getSignableProperty("staticRoleInDoid"); //$NON-NLS-2$ //$NON-NLS-1$
          str = str + "\nStatic Roles In Name="+sc.getSignableProperty("staticRoleInName"); //$NON-NLS-2$ //$NON-NLS-1$  
          str = str + "\nFilter Roles In DOID="+sc.getSignableProperty("filterRoleInDoid"); //$NON-NLS-2$ //$NON-NLS-1$
          str = str + "\nFilter Roles In Name="+sc.getSignableProperty("filterRoleInName"); //$NON-NLS-2$ //$NON-NLS-1$
          out.write(str);
       }
       catch (AuthenticationException b)
       {
		  out.write("\nERROR: Login failed for "+goodusername); //$NON-NLS-1$
          out.write("\nException thrown is "+b); //$NON-NLS-1$
   		  ((LocalizedException)b).printStackTrace();
          out.flush();
          return 0;
       }

      
      // Try to logout with valid userid and password
      try
      {
          // Logout is attempted only after a successful login, and a failure here also ends the
          // command with 0.
          ac.logout();
          out.write("\nLogout successful for "+goodusername); //$NON-NLS-1$

      }
      catch (AuthenticationException c)
      {
		  out.write("\nERROR: Logout failed for "+goodusername); //$NON-NLS-1$
          out.write("\nException thrown is "+c); //$NON-NLS-1$
          out.flush();
   		  ((LocalizedException)c).printStackTrace();
          return 0;
      }
	
     out.flush();
	return 0;
	}

	public int testre( Locale locale, String[] args, Reader in, Writer out, Writer err ) throws Exception
	{

	return 0;
	}
	
	/**
	 * Runnable that logs a user in on its own AuthenticationContext, then checks once per second
	 * for timeToSleep milliseconds whether the current security context is still valid, and logs
	 * out at the end.
	 */
	private final class TestRefreshClass implements Runnable
	{
	    private String goodusername;
	    private String goodpassword;
	    private Writer out;
	    /**
	     * Milliseconds to keep checking. It is used up in whole seconds, so any remainder under
	     * 1000 is not slept.
	     */
	    private int timeToSleep;
	    private int myitr;
	    
	    TestRefreshClass(Writer o, String u, String p,  int itr, int time) 
	    {
		goodusername = u;
		goodpassword = p;	
			
		myitr = itr;
		timeToSleep = time;
		out = o;
	    }
			    
	    public void run() 
	    {
		// A fresh context per run keeps each thread's login separate from other runs.
		AuthenticationContext ac = new AuthenticationContext();
		String thrdName = Thread.currentThread().getName();
		try
		{
		    out.write("\n"+thrdName+": "+"started at "+SCTimeStamp.getCurrentTime());//$NON-NLS-2$ //$NON-NLS-1$    
		
		    ac.initialize(goodusername, goodpassword);
		    out.write("\n"+thrdName+": "+"Authentication Context successfully initialized");//$NON-NLS-2$ //$NON-NLS-1$
		    ac.login();	    

		out.write("\nLogin successfully");//$NON-NLS-1$
		out.flush();

		    try {
					ISecurityContext c;
                               long timeToLogout =  timeToSleep;

			       {
				       // Example: timeToSleep 2500 gives two checks (2500 to 1500 to 500) and
				       // skips the last 500 ms; a value under 1000 skips the loop and goes
				       // straight to logout.
				       while(timeToLogout >= 1000)
				       {
					       out.write("\nsleep for 1 second and check");//$NON-NLS-1$
					       out.flush();
					       Thread.currentThread().sleep(1000);
					       timeToLogout -= 1000;
					       Thread.currentThread().yield();	
          						  c = SecurityContextUtils.getCurrentSecurityContext();
      	    					   
   					  out.write("\n exp_time="+c.getSignableProperty("expTimeStamp")); //$NON-NLS-1$ //$NON-NLS-2$
          				out.write("\n curr_time="+SCTimeStamp.getCurrentTime()); //$NON-NLS-1$
                       	// The loop stops at the first failed validation, so logout follows as soon
                       	// as the context is found invalid.
                       	if (SecurityContextUtils.validate()) {
							out.write("\nvalid");//$NON-NLS-1$
                       	} else {
							out.write("\nnot valid");//$NON-NLS-1$
							break;
					   	}
								} 
			        }
				} catch (Throwable e) {
					// Any Throwable during the checks is reported, and the thread still goes on to
					// logout.
					out.write("\nException waiting for threads to end.");//$NON-NLS-1$
				} 


		ac.logout();
		out.write("\n"+thrdName+": "+"Logout successful for "+goodusername+" at: "+SCTimeStamp.getCurrentTime());//$NON-NLS-2$//$NON-NLS-1$ //$NON-NLS-2$

		} catch (Exception e) {
		    // A failure in initialize, login or logout is printed to standard output, and a
		    // failure before logout skips it.
		    System.out.println("exception occurred: "+e.toString()); //$NON-NLS-1$
		}

		// Reached after success and after any caught Exception, so the count drops once per run
		// unless an Error escapes the outer handler.
		this.threadEnded();
	    }

	    // Decrements the count of running test threads.
	    public synchronized void threadEnded() 
	    {
		AcnCli.tcount = AcnCli.tcount - 1;
	    }
	}

}
