package com.syrerio.core.orb.security;

import com.objectspace.voyager.context.Context;
import com.objectspace.voyager.reference.IReference;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class SecurityBase
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Company\n" +
      "\n5698-TKS\n" +
      "\nCopyright Example Company 1999, 2001 All Rights Reserved\n" +
      "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Company.\n";

    /** values above 0 enable printing of debug statements to stdout */
    public static int DebugLevel = 1;

    /**
     * Remote requests are accepted until setAcceptRemoteRequests(false) is called.
     */
    private static boolean isAcceptRemoteRequestEnabled = true;

    /** security info of each thread, passed on to child threads as a clone */
    private static SecInfoThreadLocal secInfoThreadLocal =
      new SecInfoThreadLocal();

    /**
     * The default service returns null for every user, so setSecurityInfoFor then clears the
     * thread's info.
     */
    private static IUserAuthenticationService authenticationService =
                        new DefaultAuthenticationService();

    /**
     * Stays null until setSecurityChecker is called, so getSecurityChecker may return null.
     */
    private static ISecurityChecker checker = null;

    private static SecInfoContextController secInfoController = null;

    /**
     * Key under which received info is put into the context container.
     */
    static String ContextKey = "SecInfo";

    /**
     * Any first use of this class registers the controller, once per class load.
     */
    static
    { // force class init so that the controller is added for SecInfo
      secInfoController = new SecInfoContextController();
      Context.getDefaultAdapter().addController(secInfoController);
    }

    private SecurityBase()
    {
      // do not construct
    }

    /** Throws if requests that originate in remote systems are disabled. */
    public static void checkAcceptRemoteRequest( IReference ref, Method meth )
                  throws TivoliOrbSecurityException
    {
        if( !isAcceptRemoteRequestEnabled )
        {
          if( DebugLevel > 0 )
          {  System.out.println("*** NOT ALLOWING "+ref+", method: "+meth );
          }
          // Thrown only when remote requests are disabled; the message key is looked up in the orb
          // message bundle.
          throw new TivoliOrbSecurityException("SEC_REMOTE_REQUESTS_DISABLED","com.syrerio.core.orb.tms.FNG_orb_msg");
        }
    }

    /** Method used to get the security checker used for authorization checks */
    public static ISecurityChecker getSecurityChecker()
    {
         //check to see if caller has requisite permission
         AccessController.checkPermission(GetCheckerPermission);
         return checker;
    }

    /** Method that is used to get the SecurityInfo of the caller thread */
    public static ISecurityInfo getSecurityInfo()
    {
        //check to see if caller has requisite permission
        AccessController.checkPermission(GetSecurityInfo);
        // Null when neither this thread nor its parent at thread creation set any info.
        return (ISecurityInfo)secInfoThreadLocal.get();
    }

  /** Method used to get User Authentication service */
  public static IUserAuthenticationService getUserAuthenticationService()
  {
        //check to see if caller has requisite permission
        AccessController.checkPermission(GetAuthPermission);

        // Null if a null service was set.
        return authenticationService;
  }

  /** Getter Method that specifies if accept remote requests is enabled*/
  public static boolean isAcceptRemoteRequestsEnabled()
  {  return isAcceptRemoteRequestEnabled;
  }

  /** Orb internal method to get secinfo */
  static ISecurityInfo orbGetSecInfo() // used by security context controller
  { //dont do a permission check here, otherwise we would have to
    //explicitly give permission
    return (ISecurityInfo)secInfoThreadLocal.get();
  }

  /** orb internal method to set secinfo */
  static void orbSetSecInfo(ISecurityInfo info)
  { //doThe check at the end to check the caller's permission
    //but continue on to set the secInfoThreadLocal
    secInfoThreadLocal.set(info);
    AccessController.checkPermission(SetSecurityInfo);
  }

  /** Method to enable and disable requests that originate in remote systems */
  public static void setAcceptRemoteRequests(boolean enabled)
  {
        AccessController.checkPermission(SetAcceptRemoteRequests);
        isAcceptRemoteRequestEnabled=enabled;
  }

  /** Setter Method to set the security checker */
  public static void setSecurityChecker(ISecurityChecker checker)
  {
        //check to see if caller has requisite permission
        AccessController.checkPermission(SetCheckerPermission);
        SecurityBase.checker = checker;
  }

  /** Method that is used to set the SecurityInfo for the calling thread */
  public static void setSecurityInfo(ISecurityInfo info)
  {
          //check to see if caller has requisite permission
          AccessController.checkPermission(SetSecurityInfo);
          // The caller needs SetSecurityInfo here, and orbSetSecInfo checks it again.
          orbSetSecInfo(info);
  }

  /** Method that is used to (a) set the SecurityInfo for the calling thread and
   * (b) authenticate the user in remote systems in which the Orb is running.
   */
  public static void setSecurityInfoFor( final String localUser,
                                         final String remoteUser,
                                         final String remotePassword )
                 throws TivoliOrbSecurityException
  {
     //check to see if caller has requisite permission
     AccessController.checkPermission(SetSecurityInfoForUser);
     // A null service, which setUserAuthenticationService allows, ends the call here with a
     // message-less exception.
     if ( authenticationService == null )
           throw new TivoliOrbSecurityException();

     // Privileged, so the SetSecurityInfo check inside setSecurityInfo is made against this class.
     // Callers then need only SetSecurityInfoForUser.
     AccessController.doPrivileged(
            new PrivilegedAction()
            { public Object run()
              { ISecurityInfo info = authenticationService.getSecurityInfoFor(
                                              localUser, remoteUser, remotePassword);
                SecurityBase.setSecurityInfo(info);
                return null;
              }
            });
   }

      /** Setter methods for User AuthenticationService */
   public static void setUserAuthenticationService(IUserAuthenticationService service)
   {
      AccessController.checkPermission(SetAuthPermission);
      authenticationService = service;
   }

   /**
    * Policy entries grant these by name. As a BasicPermission, "checker.*" covers both checker.set
    * and checker.get.
    */
   final static SecurityBasePermission SetCheckerPermission =
                     new SecurityBasePermission("checker.set");
   final static SecurityBasePermission GetCheckerPermission =
                     new SecurityBasePermission("checker.get");

   final static SecurityBasePermission SetAuthPermission =
                       new SecurityBasePermission("authenticationService.set");
   final static SecurityBasePermission GetAuthPermission =
                       new SecurityBasePermission("authenticationService.get");

   final static SecurityBasePermission SetSecurityInfo =
                        new SecurityBasePermission("info.set");
   final static SecurityBasePermission GetSecurityInfo =
                        new SecurityBasePermission("info.get");
   final static SecurityBasePermission SetSecurityInfoForUser =
                        new SecurityBasePermission("info.setForUser");
   final static SecurityBasePermission SetAcceptRemoteRequests =
                      new SecurityBasePermission("setAcceptRemoteRequests");

    /**
     * If clone fails, the child thread starts with null instead of sharing the parent's object.
     */
    static class SecInfoThreadLocal extends InheritableThreadLocal
    {
       public Object childValue(Object parentVal)
       { Object result = null;
         try
         { result = (parentVal == null)? null :
                    ((ISecurityInfo)parentVal).clone();
         }
         catch(CloneNotSupportedException e){}
         return result;
       }
    };

    static class DefaultAuthenticationService
                 implements IUserAuthenticationService
    {
      public ISecurityInfo getSecurityInfoFor( String localUser,
                                               String remoteUser,
                                               String remotePassword )
      {  //does nothing
         // Null for any user, so the caller's thread ends up with no info.
         return null;
      }
    }

}
