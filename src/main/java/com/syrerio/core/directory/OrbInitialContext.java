/*
 * Routes JNDI naming and directory calls by the name's leading slashes: a single "/" selects a
 * slash context, "//" a double-slash context, and anything else the local hashtable context
 * inherited from RemoteHashtableContext. The two remote contexts are found lazily through a
 * directory service that is fetched under the directory's own logged-in security context. They are
 * cached, and dropped when a call fails with ObjectNotFoundException or RuntimeRemoteException,
 * which the caller sees as DirRetryException. ORB state events decide when the slash context may
 * be located and when the event client shuts down. Naming listeners work only for slash names and
 * are kept by the static DirEventClient under a topic.
 */
package com.syrerio.core.directory;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.objectspace.voyager.ObjectNotFoundException;
import com.objectspace.voyager.Proxy;
import com.objectspace.voyager.RuntimeRemoteException;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.spi.DirAuthorizationException;
import com.syrerio.core.directory.spi.DirAuthorize;
import com.syrerio.core.directory.spi.DirEventClient;
import com.syrerio.core.directory.spi.DirNotSerializableException;
import com.syrerio.core.directory.spi.DirRetryException;
import com.syrerio.core.directory.spi.DirWrapperContext;
import com.syrerio.core.directory.spi.IDirConfigCtx;
import com.syrerio.core.directory.spi.RemoteHashtableContext;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.StateEvent;
import com.syrerio.core.orb.StateEventListener;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Enumeration;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.event.EventContext;
import javax.naming.event.NamingListener;

/**
 * Serves as the ORB's top-level context. Local names are stored in the inherited hashtable through
 * super calls. StateEventListener lets it follow ORB state, and IDirConfigCtx adds the bulk bind
 * that is forwarded to the slash context.
 */
public class OrbInitialContext extends RemoteHashtableContext
  implements IOrbInitialContext, DirContext, EventContext, StateEventListener, IDirConfigCtx
{

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n" +
    "\n5698-TKS\n" +
    "\nCopyright Example Corp 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)56 1.1 orb/src/com/syrerio/core/directory/OrbInitialContext.java, mm_dir, tks_1.1.0 00/12/11 18:45:32 $";

   /**
    * Receives entry, exit and text traces. Every method reads isLogging once and skips building
    * trace arguments when tracing is off.
    */
   private static ILogger trace = LogManagerFactory.getTraceLogger("directory.topleveltrace");
   /**
    * Message logger used for failures that are reported but not thrown: event client start-up in
    * the constructor and a refused shutdown in stateChange.
    */
   private static ILogger logger = LogManagerFactory.getMessageLogger("directory.msglogger");

   /**
    * Runs once when the class loads, so the message file is in place before any instance can log
    * through logger.
    */
   static
   {
     ((ILoggerCfg)logger).setMessageFile("com.syrerio.core.directory.spi.tms.FNG_dr_msg");
   }


   /**
    * Cached double-slash context. It is null until getDoubleSlashContext locates one or
    * setDoubleSlashProvider installs one, and cleanDeadInfo(2) resets it to null.
    */
   private DirContext doubleSlashContext;
   /**
    * Cached slash context. It is null until getSlashContext locates one or setRootProvider
    * installs one, and cleanDeadInfo(1) resets it to null.
    */
   private DirContext slashContext;
   /**
    * Static, so every constructor run overwrites the one value shared by all instances. It is the
    * key passed to the directory service when asking for parent contexts.
    */
   private static ORBOid myOrbId;

   /**
    * Topic under which slash listeners are submitted to DirEventClient. When it changes,
    * getSlashContext destroys the listeners registered under the old value.
    */
   private String slashTopicForListeners = null;
   /**
    * When true, adjustSlashName drops the leading empty component before forwarding. It is set
    * when the slash context is local to this ORB or was installed by setRootProvider.
    */
   private boolean talkingToSlash = false;
   private boolean talkingToDoubleSlash = false;
   /**
    * Set on any drop in ORB state and never cleared in this class. Once set, getSlashContext no
    * longer locates a missing slash context.
    */
   private boolean shuttingDown = false;
   /**
    * Becomes true when the ORB state rises above 1 and false on any drop. getSlashContext refuses
    * to answer, even from its cache, while this is false.
    */
   private boolean okToLocateSlash = false;


   /**
    * Starts below every state value used here, so the first event can never look like a drop.
    */
   private int lastState = -99;

   /**
    * Authentication context logged in by the constructor. Its security context is later used to
    * fetch the directory service on behalf of the directory principal.
    */
   private AuthenticationContext actx;

   /**
     * Constructor for OrbInitialContext
     **/
   public OrbInitialContext()
      throws NamingException
   {
     // Logs in the directory's own authentication context first. A failure therefore surfaces as
     // DirAuthorizationException, and the instance is never registered with the ORB. After login
     // it starts the event client and subscribes to ORB state changes, which later allow the slash
     // context to be located.
     super();
     String methodName = "constructor";

     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L, this, methodName);

     slashContext = null;
     doubleSlashContext = null;


     // login our acn authentication context
     //
     actx = new AuthenticationContext();

     try
     {
       // The initialize action runs inside doPrivileged, so its permission checks stop at this
       // frame instead of depending on every caller on the stack.
       java.security.AccessController.doPrivileged(
           new AcnInitializeAction(actx, "system/services/principals/Directory"));
       // An AuthenticationException from loginNoThread is wrapped in DirAuthorizationException
       // with the authentication failure as root cause.
       actx.loginNoThread();
     }
     catch (AuthenticationException ae) // if loginNoThread throws this exc
     {
       DirAuthorizationException dae = new DirAuthorizationException();
       dae.setRootCause( ae );
       throw dae;
     }
     catch (PrivilegedActionException e)
     {
       // get the real exception
       AuthenticationException ae = (AuthenticationException)e.getException();

       // The action is expected to throw only AuthenticationException, which doPrivileged delivers
       // wrapped in PrivilegedActionException. It is unwrapped and rethrown in the same form as a
       // direct login failure.
       DirAuthorizationException dae = new DirAuthorizationException();
       dae.setRootCause( ae );
       throw dae;
     }

     try
     {
        // Created only for its side effects; the reference is not kept. A failure is logged to the
        // message logger and construction carries on.
        new DirEventClient();
     }
     catch (Exception e)
     {
        logger.exception(512L, "DirEventClient", methodName, e);
     }

     // The ORB id is read before registering as a listener, so it is already set by the time a
     // state change can enable getSlashContext.
     myOrbId = Orb.getOid();
     Orb orb = Orb.getSingleton();
     // Registration is the last step, so stateChange is delivered only to an instance that has
     // logged in.
     orb.addStateListener(this);

     if (isLogging) trace.exit(256L, this, methodName);
     return;
   }



   /** adds a naming listener for a name under the slash context **/
   public void addNamingListener(String target,
                              int scope,
                              NamingListener l)
       throws NamingException
   {
     // The string is parsed as a composite name. For example "/a" becomes the components "" and
     // "a", and malformed syntax fails here with InvalidNameException.
     addNamingListener(new CompositeName(target), scope, l);
   }


   /** adds a naming listener for a name under the slash context **/
   public void addNamingListener(Name target,
                              int scope,
                              NamingListener l)
       throws NamingException
   {
     String methodName = "addNamingListener(Name, int, NamingListener)";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                target,
                                new Integer(scope));

     // The name is routed by its printed form. A composite name such as "/a/b" prints back as
     // "/a/b", so the leading slashes decide the target.
     int typeTop = kindOfTop(target.toString());

     switch (typeTop)
     {
        // Listeners cannot be registered for names in the local hashtable.
        case 0: // local Context
             {
                NamingException ne = new OperationNotSupportedException();
                if (isLogging)
                   trace.exit(256L,
                              this,
                              methodName,
                              ne);
                throw ne;
             }

        case 1: // slashContext
             {
                // Called for its side effects. It locates and caches the slash context when that
                // is allowed and refreshes slashTopicForListeners, or throws DirNoSlashException
                // before anything is registered.
                getSlashContext();
                // The listener is filed with the static DirEventClient, with this context as the
                // event source and the topic obtained when the slash context was located.
                DirEventClient.submitListener(target,
                                              scope,
                                              l,
                                              (EventContext) this,
                                              slashTopicForListeners);

                if (isLogging)
                   trace.exit(256L,
                              this,
                              methodName);
                return;
             }

        // Double-slash names cannot carry listeners either; only slash names reach DirEventClient.
        case 2: // doubleSlashContext
             {
                NamingException ne = new OperationNotSupportedException();
                if (isLogging)
                   trace.exit(256L,
                              this,
                              methodName,
                              ne);
                throw ne;
             }

        default:
             {
                NamingException ne = new InvalidNameException(target.toString());
                if (isLogging)
                   trace.exit(256L,
                              this,
                              methodName,
                              ne);
                throw ne;
             }
     }
   }

   /**
    * Strips the two empty components that a leading "//" produces, but only while
    * talkingToDoubleSlash is set, that is after setDoubleSlashProvider. For example "//x/y" is
    * {"", "", "x", "y"} and becomes {"x", "y"}. A context located through the directory service
    * receives the full name unchanged.
    */
   private Name adjustDoubleSlashName(Name name)
       throws NamingException
   {
     String methodName = "adjustDoubleSlashName(Name)";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                name);

     Name newName = name;

     // getsuffix() starts numbering at 0
     //
     if (talkingToDoubleSlash)
     {
        newName = name.getSuffix(2);

        if ( newName.getPrefix(0).equals("/") )
           throw new InvalidNameException(name.toString());
     }

     if (isLogging)
        trace.exit(256L,
                   this,
                   methodName,
                   newName);

     return newName;
   }


   /**
    * Drops the single empty component in front of a "/" name while talkingToSlash is set. For
    * example "/a/b" is {"", "a", "b"} and becomes {"a", "b"}. A remote slash context receives all
    * three components.
    */
   private Name adjustSlashName(Name name)
       throws NamingException
   {
     String methodName = "adjustSlashName(Name)";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                name);

     Name newName = name;

     // getsuffix() starts numbering at 0
     //
     if (talkingToSlash)
     {
        newName = name.getSuffix(1);
     }

     if (isLogging)
        trace.exit(256L,
                   this,
                   methodName,
                   newName);

     return newName;
   }

   public void bind(String nameString,
                    Object obj)
       throws NamingException
   {
     String methodName = "bind(String, Object)";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                nameString,
                                obj);

     // Parsing happens before any routing, so bad composite syntax fails here with
     // InvalidNameException.
     CompositeName temp = new CompositeName(nameString);
     bind(temp, obj);

     if (isLogging)
        trace.exit(256L,
                   this,
                   methodName);
     return;
   }



   /**
    * Parses the string and delegates. Only slash and double-slash names are accepted, because the
    * local context takes no attributes.
    */
   public void bind(String name, Object obj, Attributes attrs)
      throws NamingException
   {
      bind(new CompositeName(name), obj, attrs);
   }


   /**
     * Bind an object to a name
     *
     * @param name name of the binding
     * @param obj the Object to be bound to the name
     * @exception NamingException if the name is invalid or the bind fails
     **/
   public void bind(Name name, Object obj)
       throws NamingException
   {
     String methodName = "bind(Name, Object)";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                name,
                                obj);

     // Null and empty names are refused before routing. The exception message tells the two cases
     // apart.
     if ( (name == null) || (name.size() == 0) )
     {
        NamingException ne = new InvalidNameException((name==null)?"null":"");
        if (isLogging)
           trace.exit(256L,
                      this,
                      methodName,
                      ne);
        throw ne;
     }

     // Checked before routing, so local bindings are held to the same rule. A null obj is not an
     // instance of Serializable and is rejected in the same way.
     if (!(obj instanceof java.io.Serializable))
     {
       // throw non-Serializable exception
       //
       String errMsg = name.toString();
       DirNotSerializableException nse = new DirNotSerializableException(errMsg);
       if (isLogging)
          trace.exit(256L,
                     this,
                     methodName,
                     nse);
       throw nse;
     }

     // Returns 0 for a local name, 1 for "/..." and 2 for "//...". The switch below uses the same
     // numbering as cleanDeadInfo.
     int typeTop = kindOfTop(name.toString());

     Context outOfOrbContext;
     Name newName;

     switch (typeTop)
     {
        case 0: // local Context
           {
              // The read-write right is checked before the inherited hashtable is touched. Names
              // routed to the remote contexts are not checked here.
              DirAuthorize.authorize(DirAuthorize.readWrite_AR);
              super.bind(name, obj);

              if (isLogging)
                 trace.exit(256L,
                            this,
                            methodName);
              return;
           }

        case 1: // slashContext
           {
              // The context is fetched before the name is adjusted because getSlashContext sets
              // talkingToSlash, which adjustSlashName reads. In the other order, the first call
              // after a locate would use the flag's previous value.
              outOfOrbContext = getSlashContext();
              newName = adjustSlashName(name);
              break;
           }

        case 2: // doubleSlashContext
           {
              // The same order applies here. In practice adjustDoubleSlashName only strips names
              // once setDoubleSlashProvider has installed a context.
              outOfOrbContext = getDoubleSlashContext();
              newName = adjustDoubleSlashName(name);
              break;
           }

        default:
           {
              NamingException ne = new InvalidNameException(name.toString());
              if (isLogging)
                 trace.exit(256L,
                            this,
                            methodName,
                            ne);
              throw ne;
           }
    }

    try
    {
      // Only the remote call is guarded. The local case has already returned, so cleanDeadInfo
      // only ever receives 1 or 2 from this method.
      outOfOrbContext.bind(newName, obj);
    }
    catch (RuntimeException rte)
    {
      // These two runtime exceptions mean the cached context can no longer be reached. The cache
      // is cleared so the next call locates it again, and the caller gets DirRetryException with
      // the caught exception as root cause, meaning a repeat of the operation can succeed.
      if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
          rte instanceof com.objectspace.voyager.RuntimeRemoteException)
      {
         cleanDeadInfo(typeTop);
         NamingException ne = new DirRetryException();
         ne.setRootCause(rte);
         throw ne;
      }
      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName,
                    rte);
      // Any other runtime exception passes through unchanged and the cache is kept. Checked
      // NamingExceptions from the remote context are not caught at all.
      throw rte;
    }

    if (isLogging)
       trace.exit(256L,
                  this,
                  methodName);
   }


   /**
    * Unlike bind(Name, Object) there is no null or empty name check. Names without a leading slash
    * are refused with OperationNotSupportedException because the local hashtable has no
    * attributes.
    */
   public void bind(Name name, Object obj, Attributes attrs)
       throws NamingException
   {
     String methodName = "OrbInitialContext.bind()";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "Name{0}, obj, attrs",
                                name.toString());

     // Runs before routing, so a non-serializable object is reported as such even for a local name
     // that would be refused anyway.
     if (!(obj instanceof java.io.Serializable))
     {
       // throw non-Serializable exception
       //
       String errMsg = name.toString();
       DirNotSerializableException nse = new DirNotSerializableException(errMsg);
       if (isLogging)
          trace.exit(256L,
                     this,
                     methodName,
                     nse);
       throw nse;
     }

     int typeOf = kindOfTop(name.toString());

     DirContext outOfOrbContext;
     Name newName;

     switch (typeOf)
     {
        case 0: // local Context
           {
              throw new OperationNotSupportedException();
           }

        case 1: // slashContext
           {
              outOfOrbContext = getSlashContext();
              newName = adjustSlashName(name);
              break;
           }

        case 2: // doubleSlashContext
           {
              outOfOrbContext = getDoubleSlashContext();
              newName = adjustDoubleSlashName(name);
              break;
           }

        default:
           {
              throw new OperationNotSupportedException();
           }
     }


      try
       {
          // Guarded with the same clear-cache-and-retry handling as bind(Name, Object), minus the
          // exit trace.
          outOfOrbContext.bind(newName, obj, attrs);
       }
      catch (RuntimeException rte)
      {
        if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
            rte instanceof com.objectspace.voyager.RuntimeRemoteException)
        {
            cleanDeadInfo(typeOf);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
        }
        throw rte;
      }
   }



   /**
    * Sends every name with its attributes to the slash context in one call, without checking their
    * leading slashes and without adjusting them. The located slash context has to implement
    * IDirConfigCtx for the cast to succeed.
    */
   public void bind(String[] names, Attributes[] attrs)
        throws NamingException
   {
      String methodName = "OrbInitialContext.bind(String[] names, Attributes[] attrs)";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName);

      // getSlashContext can throw DirNoSlashException here, for example before the ORB has reached
      // state 2.
      IDirConfigCtx outOfOrbContext = (IDirConfigCtx)getSlashContext();

      outOfOrbContext.bind(names, attrs);

      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName);
   }




   /**
    * Forgets the cached context for one route, 1 for slash and 2 for double slash, and returns
    * true when a cache was cleared. Route 0 and any other value leave both caches alone and return
    * false.
    */
   private boolean cleanDeadInfo(int typeOf)
   {
      String methodName = "cleanDeadInfo(int)";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 new Integer(typeOf));

      boolean result;

      switch (typeOf)
      {
         case 1: // slashContext
            {
               // With the slash cache empty, the next getSlashContext locates again if
               // okToLocateSlash is set and shutdown has not begun; otherwise that call throws
               // DirNoSlashException.
               slashContext = null;
               result = true;
               break;
            }

         case 2: // doubleSlashContext
            {
               // The next getDoubleSlashContext locates a replacement through the directory
               // service, with no ORB state gate. talkingToDoubleSlash is left as it is here and
               // is set to false once that relocation succeeds.
               doubleSlashContext = null;
               result = true;
               break;
            }

         default:  // nulls pointers in neither case, so nothing happened
            {
               result = false;
               break;
            }
      }

      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName,
                    result);
      return result;
   }



   /**
   * Creates a new context for binding the specified name.
   *
   * @param nameString String containing the name of the subcontext to create.
   * @return The newly created Context object
   * @exception NamingException anomalous condition
   **/
   public Context createSubcontext(String nameString)
         throws NamingException
   {
     String methodName = "OrbInitialContext.createSubcontext";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "nameString({0})",
                                nameString);

     // A null or empty string is refused here. Otherwise new CompositeName("") would give an empty
     // name, which kindOfTop routes to the local context.
     if ((nameString == null) || (nameString.length() == 0))
     {
        throw new InvalidNameException();
     }

     if (isLogging)
        trace.exit(256L,
                   this,
                   methodName);
     return createSubcontext(new CompositeName(nameString));
   }

   /**
    * Parses the string and delegates. Only slash and double-slash names succeed, since the local
    * context takes no attributes.
    */
   public DirContext createSubcontext(String name, Attributes attrs)
         throws NamingException
   {
     String methodName = "createSubcontext";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "Name{0}",
                                name.toString());

      if (name == null)
         throw new InvalidNameException();

      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName);

      return createSubcontext(new CompositeName(name), attrs);
   }



   /**
   * Creates a new context for binding the specified name.
   *
   * @param name the name of the subcontext to create.
   * @return The newly created Context object
   * @exception NamingException anomalous condition
   **/
   public Context createSubcontext(Name name)
         throws NamingException
   {
     String methodName = "OrbInitialContext.createSubcontext";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "name({0})",
                                name.toString());

     if (name == null)
        throw new InvalidNameException();

     // An empty Name prints as "" and is routed to the local context.
     int typeOf = kindOfTop(name.toString());

     Context outOfOrbContext;
     Name newName;

     switch (typeOf)
     {
        case 0: // local Context
           {
              DirAuthorize.authorize(DirAuthorize.readWrite_AR);
              // Local subcontexts are created by the inherited hashtable context after the
              // read-write check. The result is returned directly, without the retry handling
              // below.
              return super.createSubcontext(name);
           }

        case 1: // slashContext
           {
              outOfOrbContext = getSlashContext();
              newName = adjustSlashName(name);
              break;
           }

        case 2: // doubleSlashContext
           {
              outOfOrbContext = getDoubleSlashContext();
              newName = adjustDoubleSlashName(name);
              break;
           }

        default:
           {
              throw new InvalidNameException();
           }
     }


    try
    {
       // The exit trace is written before the remote call, so it appears even when the call then
       // fails.
       if (isLogging)
          trace.exit(256L,
                     this,
                     methodName);

      // Returns the remote context's own subcontext object for the adjusted name.
      return outOfOrbContext.createSubcontext(newName);
    }
    catch (RuntimeException rte)
    {
      if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
          rte instanceof com.objectspace.voyager.RuntimeRemoteException)
      {
          cleanDeadInfo(typeOf);
          NamingException ne = new DirRetryException();
          ne.setRootCause(rte);
          throw ne;
      }
      throw rte;
    }
   }



   /**
    * Creates the subcontext with its attributes on the slash or double-slash DirContext. Local
    * names are refused, and remote failures follow the clear-cache-and-retry rule.
    */
   public DirContext createSubcontext(Name name, Attributes attrs)
         throws NamingException
   {
     String methodName = "OrbInitialContext.createSubcontext()";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "Name{0}",
                                name.toString());

      if (name == null)
         throw new InvalidNameException();

      int typeOf = kindOfTop(name.toString());

      DirContext outOfOrbContext;
      Name newName;

      switch (typeOf)
      {
         case 0: // local Context
            {
               throw new OperationNotSupportedException();
            }

         case 1: // slashContext
            {
               outOfOrbContext = getSlashContext();
               newName = adjustSlashName(name);
               break;
            }

         case 2: // doubleSlashContext
            {
               outOfOrbContext = getDoubleSlashContext();
               newName = adjustDoubleSlashName(name);
               break;
            }

         default:
            {
               throw new OperationNotSupportedException();
            }
      }


       try
       {
         // The adjusted name is used, so a locally served slash context sees "a" rather than "/a".
         return outOfOrbContext.createSubcontext(newName, attrs);
       }
       catch (RuntimeException rte)
       {
         if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
             rte instanceof com.objectspace.voyager.RuntimeRemoteException)
         {
            cleanDeadInfo(typeOf);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
        }
        throw rte;
       }
   }


   /**
   * Destroys the named context and removes it from the
   * Context being wrapped.
   *
   * @param nameString the context to destroy
   * @exception NamingException anomalous condition
   **/
   public void destroySubcontext(String nameString)
         throws NamingException
   {
      String methodName = "OrbInitialContext.destroySubcontext";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 "nameString({0})",
                                 nameString);

      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName);

      // Parsing and all the work happen after the exit trace has been written.
      destroySubcontext(new CompositeName(nameString));
   }



   /**
   * Destroys the named context and removes it from the
   * Context being wrapped.
   *
   * @param name the context to destroy
   * @exception NamingException anomalous condition
   **/
   public void destroySubcontext(Name name)
         throws NamingException
   {
     String methodName = "OrbInitialContext.destroySubcontext";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "start({0})",
                                name.toString());

     // Routes on the printed form, so an empty name goes to the local context and is handled by
     // the inherited destroySubcontext.
     int typeOf = kindOfTop(name.toString());

     Context outOfOrbContext;
     Name newName;

     switch (typeOf)
     {
        case 0: // local Context
           {
              DirAuthorize.authorize(DirAuthorize.readWrite_AR);
              // Destroying a local subcontext needs the same read-write right as bind, rebind and
              // unbind.
              super.destroySubcontext(name);
              return;
           }

        case 1: // slashContext
           {
              outOfOrbContext = getSlashContext();
              newName = adjustSlashName(name);
              break;
           }

        case 2: // doubleSlashContext
           {
              outOfOrbContext = getDoubleSlashContext();
              newName = adjustDoubleSlashName(name);
              break;
           }

        default:
           {
              throw new InvalidNameException();
           }
     }


    try
    {
       if (isLogging)
          trace.exit(256L,
                     this,
                     methodName);

      // A remote failure of either listed kind clears the cached context for this route, as in
      // bind.
      outOfOrbContext.destroySubcontext(newName);
    }
    catch (RuntimeException rte)
    {
      if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
          rte instanceof com.objectspace.voyager.RuntimeRemoteException)
      {
           cleanDeadInfo(typeOf);
           NamingException ne = new DirRetryException();
           ne.setRootCause(rte);
           throw ne;
      }
      throw rte;
    }
   }


   public Attributes getAttributes(String name)
      throws NamingException
   {
      // The one-argument forms pass null attribute IDs, which in the DirContext contract asks for
      // all attributes.
      return getAttributes(new CompositeName(name), null);
   }


   public Attributes getAttributes(String name, String[] attrIds)
      throws NamingException
   {
      return getAttributes(new CompositeName(name), attrIds);
   }


   public Attributes getAttributes(Name name)
      throws NamingException
   {
      return getAttributes(name, null);
   }

   /**
    * Get attributes of named object.
    *
    * @param  name the name of the directory object from
    *         which attributes are to be retrieved.
    * @param  attrIds an array of attribute IDs
    * @return  All attributes selected by attrIds
    **/
   public Attributes getAttributes(Name name, String[] attrIds)
      throws NamingException
   {
      String methodName = "OrbInitialContext.getAttributes()";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 "Name{0}",
                                 name.toString());

      int typeOf = kindOfTop(name.toString());

      DirContext outOfOrbContext;
      Name newName;

      switch (typeOf)
      {
         case 0: // local Context
            {
               // The local hashtable holds no attributes, so local names are refused outright.
               throw new OperationNotSupportedException();
            }

         case 1: // slashContext
            {
               outOfOrbContext = getSlashContext();
               newName = adjustSlashName(name);
               break;
            }

         case 2: // doubleSlashContext
            {
               outOfOrbContext = getDoubleSlashContext();
               newName = adjustDoubleSlashName(name);
               break;
            }

         default:
            {
               throw new OperationNotSupportedException();
            }
      }


       try
       {
          // attrIds is passed through unchanged, so null still means all attributes on the remote
          // side.
          return outOfOrbContext.getAttributes(newName, attrIds);
       }
       catch (RuntimeException rte)
       {
         if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
             rte instanceof com.objectspace.voyager.RuntimeRemoteException)
         {
            cleanDeadInfo(typeOf);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
        }
        throw rte;
       }
   }


   /**
    * Public and without parameters because getSlashContext and getDoubleSlashContext call it by
    * reflection under the directory's security context. Renaming it or adding parameters breaks
    * their getMethod lookups. It asks the AccessManager bound in Directory for the service
    * registered as "dirservice".
    */
   public IDirService getDirService()
     throws Exception
   {
     String methodName = "getDirService";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName);

     // Directory.lookup is called while the directory's security context is active, because the
     // callers reach this method through runAs.
     IAccessManager am = (IAccessManager)Directory.lookup("AccessManager");
     IDirService ds = (IDirService)am.getService("dirservice", null);

     if (isLogging)
        trace.exit(256L,
               this,
               methodName);
     return ds;
   }


  /**
   * Returns the DirContext responsible for the // topic,
   * located through the DirService.
   **/
   public DirContext getDoubleSlashContext()
     throws DirNoDoubleSlashException,
            DirAuthorizationException
   {
       // Caches the first context found and, unlike getSlashContext, has no ORB state gate. Any
       // failure, including a null parent, is rethrown as DirNoDoubleSlashException with the cause
       // attached.
       boolean isLogging = ((IGate)trace).isLogging();
       if (isLogging) trace.text(1024L,
                                 this,
                                 "OrbInitialContext.getDoubleContext",
                                 "start");

       if (doubleSlashContext == null)
       {
          try
          {
             // The security context of the principal logged in by the constructor, used below in
             // place of the current caller's identity.
             ISecurityContext secCtx = actx.getSecurityContext();

             // get our dirservice object by running getDirService()
             // under the directory's security context
             //
             Class sClass = Class.forName(
                "com.syrerio.core.directory.OrbInitialContext");
             // The class and the method are both looked up by literal name, so moving or renaming
             // either one means updating these strings.
             Method method =
                   sClass.getMethod("getDirService" , new Class [] {});

             // runAs invokes getDirService on this object with no arguments under secCtx. The
             // lookup of the directory service is therefore made as the directory principal.
             IDirService ds =
                  (IDirService)SecurityContextUtils.runAs(
                      (Object)this,
                      method,
                      new Object[] {},
                      secCtx);

             DirContext parent = null;

             // The directory service is asked for the double-slash parent of this ORB, keyed by
             // myOrbId.
             parent = ds.getDoubleSlashParent(myOrbId);


             if (parent != null)
             {
                doubleSlashContext = parent;
                // A context obtained this way receives full names, because with
                // talkingToDoubleSlash false adjustDoubleSlashName passes "//x/y" unchanged. Only
                // setDoubleSlashProvider sets the flag to true.
                talkingToDoubleSlash = false;
             }
              else
              {
                 throw new DirNoDoubleSlashException();
              }
          }
          catch (Exception e)
          {
            // The exception thrown for a null parent is caught here as well and wrapped. The
            // caller always gets a DirNoDoubleSlashException that carries a root cause.
            DirNoDoubleSlashException dndse = new DirNoDoubleSlashException();
            dndse.setRootCause( e );
            throw dndse;
          }
       }

       return doubleSlashContext;
   }


   /**
    * @return Enumeration of NamingListener instances objects which represent
    * the listeners currently listening in this DirectoryContext
    */
   public Enumeration getListeners()
      throws NamingException
   {
    String methodName = "OrbInitialContext.getListeners()";
    boolean isLogging = ((IGate)trace).isLogging();
    if (isLogging) trace.entry(128L,
                               this,
                               methodName);

    // Comes straight from the static DirEventClient, with no filtering by this context.
    Enumeration listeners = DirEventClient.getListeners();

    if (isLogging) trace.exit(256L,
                              this,
                              methodName,
                              listeners);
    return listeners;
   }



   /**
   * Retrieves a name parser for the named context.
   **/
   public NameParser getNameParser(String name)
         throws NamingException
   {
     String methodName = "getNameParser";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                name);
     if (isLogging)
        trace.exit(256L,
                   this,
                   methodName);
     // Parses and delegates, so the parser returned depends on the route chosen from the leading
     // slashes.
     return getNameParser(new CompositeName(name));
   }




   /**
   * Retrieves a name parser for the named context: the local parser
   * for local names, otherwise the parser of the slash or double
   * slash context.
   **/
   public NameParser getNameParser(Name name)
         throws NamingException
   {
     String methodName = "getNameParser";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                name);

     int typeOf = kindOfTop(name.toString());

     Context outOfOrbContext;
     Name newName;

     switch (typeOf)
     {
        case 0: // local Context
           {
              // Reading a local parser needs only the read right, not read-write.
              DirAuthorize.authorize(DirAuthorize.read_AR);
              return super.getNameParser(name);
           }

        case 1: // slashContext
           {
              outOfOrbContext = getSlashContext();
              newName = adjustSlashName(name);
              break;
           }

        case 2: // doubleSlashContext
           {
              outOfOrbContext = getDoubleSlashContext();
              newName = adjustDoubleSlashName(name);
              break;
           }

        default:
           {
              throw new InvalidNameException();
           }
     }


    try
    {
      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName,
                    "calling remote Context.getNameParser");

      // The remote context supplies its own parser for the adjusted name.
      return outOfOrbContext.getNameParser(newName);
    }
    catch (RuntimeException rte)
    {
      if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
          rte instanceof com.objectspace.voyager.RuntimeRemoteException)
      {
         cleanDeadInfo(typeOf);
         NamingException ne = new DirRetryException();
         ne.setRootCause(rte);
         if (isLogging)
            trace.exit(256L,
                       this,
                       methodName,
                       rte);
         throw ne;
      }
      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName,
                    rte);
      throw rte;
    }
   }


   public DirContext getSchema(String name)
         throws NamingException
   {
      return getSchema(new CompositeName(name));
   }


   public DirContext getSchema(Name name)
         throws NamingException
   {
      String methodName = "OrbInitialContext.getSchema()";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 "Name{0}",
                                 name.toString());

      // Schema requests work only on the slash or double-slash DirContext. The local context is
      // refused.
      int typeOf = kindOfTop(name.toString());

      DirContext outOfOrbContext;
      Name newName;

      switch (typeOf)
      {
         case 0: // local Context
            {
               throw new OperationNotSupportedException();
            }

         case 1: // slashContext
            {
               outOfOrbContext = getSlashContext();
               newName = adjustSlashName(name);
               break;
            }

         case 2: // doubleSlashContext
            {
               outOfOrbContext = getDoubleSlashContext();
               newName = adjustDoubleSlashName(name);
               break;
            }

         default:
            {
               throw new OperationNotSupportedException();
            }
      }


       try
       {
          return outOfOrbContext.getSchema(newName);
       }
       catch (RuntimeException rte)
       {
         if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
             rte instanceof com.objectspace.voyager.RuntimeRemoteException)
         {
            cleanDeadInfo(typeOf);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
         }
        throw rte;
       }
   }


   public DirContext getSchemaClassDefinition(String name)
         throws NamingException
   {
      return getSchemaClassDefinition(new CompositeName(name));
   }



   public DirContext getSchemaClassDefinition(Name name)
         throws NamingException
   {
     String methodName = "OrbInitialContext.getSchemaClassDefinition()";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "Name{0}",
                                name.toString());

      // Routing matches getSchema: local names are refused and remote ones are adjusted and
      // forwarded.
      int typeOf = kindOfTop(name.toString());

      DirContext outOfOrbContext;
      Name newName;

      switch (typeOf)
      {
         case 0: // local Context
            {
               throw new OperationNotSupportedException();
            }

         case 1: // slashContext
            {
               outOfOrbContext = getSlashContext();
               newName = adjustSlashName(name);
               break;
            }

         case 2: // doubleSlashContext
            {
               outOfOrbContext = getDoubleSlashContext();
               newName = adjustDoubleSlashName(name);
               break;
            }

         default:
            {
               throw new OperationNotSupportedException();
            }
      }


       try
       {
          return outOfOrbContext.getSchemaClassDefinition(newName);
       }
       catch (RuntimeException rte)
       {
         if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
             rte instanceof com.objectspace.voyager.RuntimeRemoteException)
         {
            cleanDeadInfo(typeOf);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
         }
        throw rte;
       }
   }



   /**
   * Returns the DirContext responsible for the / topic,
   * located through the DirService once the ORB has reached state 2.
   **/
   public DirContext getSlashContext()
     throws DirNoSlashException,
            DirAuthorizationException
   {
     // Locates the slash context only when nothing is cached, the ORB is not shutting down, and a
     // state above 1 has set okToLocateSlash. Otherwise the cached context is returned, except
     // that it is refused while okToLocateSlash is false. A missing context during shutdown is
     // refused too.
     String methodName = "getSlashContext";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName);

       if (slashContext == null
           && shuttingDown == false
           && okToLocateSlash == true)
       {
          try
          {
             if (isLogging)
                trace.text(1024L,
                           this,
                           methodName,
                           "Attempting to find DirService using the AccessManager");

             // first get default Security Context wrapper
             //
             ISecurityContext secCtx = actx.getSecurityContext();

             // get our dirservice object by running getDirService()
             // under the directory's security context
             //
             Class sClass = Class.forName(
                "com.syrerio.core.directory.OrbInitialContext");
             // Same reflective call as in getDoubleSlashContext, so the directory service is
             // fetched as the directory principal.
             Method method =
                   sClass.getMethod("getDirService" , new Class [] {});

             IDirService ds =
                  (IDirService)SecurityContextUtils.runAs(
                      (Object)this,
                      method,
                      new Object[] {},
                      secCtx);

             if (isLogging)
                trace.text(1024L,
                           this,
                           "getSlashContext",
                           "My Orb ID is: ({0})",
                           myOrbId);

             // The parent for this ORB is requested by myOrbId; null means no slash context is
             // available.
             DirContext parent = ds.getSlashParent(myOrbId);
             if (parent == null)
             {
                if (isLogging)
                   trace.text(1024L,
                              this,
                              "getSlashContext",
                              "Cound not find a slash context -- parent is null");
                // Caught by the catch below and wrapped in a new DirNoSlashException, so the
                // caller sees this one as the root cause.
                throw new DirNoSlashException();
             }
             else
             {
                 // The topic is read again on every locate, including relocation after
                 // cleanDeadInfo.
                 String newSlashTopic = ds.getSlashTopic();
                 boolean destroyListeners = true;

                 // With no topic recorded yet, a new topic is only recorded and existing listeners
                 // are left in place.
                 if (slashTopicForListeners == null)
                    destroyListeners = false;

                 // the topic differs from the one listeners were registered with
                 //
                 if (newSlashTopic != null &&
                     !newSlashTopic.equals(slashTopicForListeners))
                 {
                     if (isLogging)
                        trace.text(1024L,
                                   this,
                                   "getSlashContext",
                                   "The DirEvent topic has changed.");

                     // For example, with "t1" recorded and the service now reporting "t2", the
                     // field becomes "t2" and the listeners registered under "t1" are destroyed. A
                     // null topic from the service changes nothing.
                     slashTopicForListeners = newSlashTopic;

                     if (destroyListeners)
                        DirEventClient.destroyAllListeners();
                 }

                 if (isLogging)
                    trace.text(1024L,
                               this,
                               "getSlashContext",
                               "setting slashContext from DirService");

                 // The context is cached before the locality check decides how names are adjusted
                 // for it.
                 slashContext = parent;

                 // If the proxy reports that the object lives in this ORB, talkingToSlash is set
                 // and adjustSlashName strips the leading empty component. A remote slash context
                 // receives the full name. The returned parent must be a Proxy for this cast.
                 if ( ((com.objectspace.voyager.Proxy)slashContext).isLocal() )
                 {
                    talkingToSlash = true;
                 }
                 else
                 {
                    talkingToSlash = false;
                 }
             }
        }
        catch (Exception e)
        {
            if (isLogging)
            {
               trace.text(1024L,
                          this,
                          "getSlashContext",
                          "Received exception talking to LSM");
               trace.exception(1024L,
                               this,
                               "getSlashContext",
                               e);
            }
            // Every failure in the locate path, including lookup, reflection and the proxy check,
            // reaches the caller as DirNoSlashException with the cause attached.
            DirNoSlashException dnse = new DirNoSlashException();
            dnse.setRootCause( e );
            throw dnse;
        }
     }
     else
     {
       // This is also reached when a context is cached: while okToLocateSlash is false the cache
       // is not returned.
       if (okToLocateSlash == false)
       {
         if (isLogging)
           trace.text(1024L,
                      this,
                      methodName,
                      "Too early to find slash. Need to reach state 2.  Throwing DirNoSlashException.");
         throw new DirNoSlashException();
       }
       // During shutdown an existing cache is still served, but a missing one is not located
       // again.
       if (shuttingDown && slashContext == null)
          throw new DirNoSlashException();
     }

     if (isLogging)
        trace.exit(256L,
                   this,
                   methodName,
                   slashContext);
     return slashContext;
   }


   /** returns the topic used for slash context listeners **/
   public String getSlashTopic()
      throws NamingException
   {
      // this method is allowed by priviledged code only....
      //
      DirAuthorize.authorize(DirAuthorize.priviledged_AR);
      // Returns the topic recorded by getSlashContext or setRootProvider. It stays null until one
      // of them sets it.
      return slashTopicForListeners;
   }


   /** adds a naming listener on behalf of the given calling context **/
   public void internalAddNamingListener(Name target,
                                         int scope,
                                         NamingListener l,
                                         EventContext callingContext)
       throws NamingException
   {
      // Routes and fails the same way as addNamingListener, but files the listener under the
      // supplied callingContext instead of this context. Removal through
      // internalRemoveNamingListener is then given that same context.
      String methodName = "addNamingListener(Name, int, NamingListener, EventContext)";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 target,
                                 new Integer(scope));

      int typeTop = kindOfTop(target.toString());

      switch (typeTop)
      {
         case 0: // local Context
              {
                 NamingException ne = new OperationNotSupportedException();
                 if (isLogging)
                    trace.exit(256L,
                               this,
                               methodName,
                               ne);
                 throw ne;
              }

         case 1: // slashContext
              {
                  // Called for its side effects, as in addNamingListener: it locates the context
                  // and refreshes the topic passed just below.
                  getSlashContext();
                  DirEventClient.submitListener(target,
                                                scope,
                                                l,
                                                callingContext,
                                                slashTopicForListeners);

                  if (isLogging)
                     trace.exit(256L,
                                this,
                                methodName);
                  return;
              }

         case 2: // doubleSlashContext
              {
                  NamingException ne = new OperationNotSupportedException();
                  if (isLogging)
                     trace.exit(256L,
                                this,
                                methodName,
                                ne);
                  throw ne;
              }

         default:
              {
                  NamingException ne = new InvalidNameException(target.toString());
                  if (isLogging)
                     trace.exit(256L,
                                this,
                                methodName,
                                ne);
                  throw ne;
              }
      }
   }



   /** removes a naming listener registered for the given calling context **/
   public void internalRemoveNamingListener(NamingListener l, EventContext callingContext)
       throws NamingException
   {
       String methodName = "OrbInitialContext.removeNamingListener()";
       boolean isLogging = ((IGate)trace).isLogging();
       if (isLogging) trace.entry(128L,
                                  this,
                                  methodName);

       // The listener is removed for the pair of listener and calling context, matching how
       // internalAddNamingListener submitted it.
       DirEventClient.destroyListener(l, callingContext);

       if (isLogging)
          trace.exit(256L,
                     this,
                     methodName);
       return;
   }


  /**
   * determines what kind of context this name is intended for...
   *
   * @param path path name
   * DefaultContext: 0
   * slashContext: 1
   * doubleslashContext: 2
   **/
    private int kindOfTop(String path)
    {
      // For example, "/a" gives 1, "//x" gives 2, and "a/b", "" and null give 0. Only the string
      // prefix is checked, so "//" alone gives 2 and "/" alone gives 1.
      String methodName = "OrbInitialContext.kindOfTop";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 path);

      if (path != null)
      {
        // Every "//" string also starts with "/", so the single-slash test has to exclude "//"
        // explicitly to leave it to the second branch.
        if (path.startsWith("/") && !path.startsWith("//"))
        {
           if (isLogging)
              trace.text(1024L,
                         this,
                         "OrbInitialContext.kindOfTop",
                         "slashContext");
           return 1;
        }
        else if (path.startsWith("//"))
        {
           if (isLogging)
              trace.text(1024L,
                         this,
                         "OrbInitialContext.kindOfTop",
                         "doubleslashContext");
           return 2;
        }
      }

      if (isLogging)
         trace.text(1024L,
                    this,
                    "OrbInitialContext.kindOfTop",
                    "local context");
      if (isLogging)
         trace.exit(256L,
                    this,
                    "OrbInitialContext.kindOfTop");
      // Anything that is not a slash or double-slash path, null included, is treated as local.
      return 0;
   }




   /**
   * Enumerates the names bound in the named context, along with
   * the class names of objects bound to them. The contents of
   * any subcontexts are not included.
   *
   * @return NamingEnumeration of the names
   * @exception NamingException anomalous condition
   **/
   public NamingEnumeration list(String nameString)
         throws NamingException
   {
      String methodName = "OrbInitialContext.list";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 "nameString({0})",
                                 nameString);

      // The exit trace is written before the delegated list runs.
      CompositeName temp = new CompositeName(nameString);

      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName);
      return list(temp);
   }



   /**
   * Enumerates the names bound in the named context, along with
   * the class names of objects bound to them. The contents of
   * any subcontexts are not included.
   * @param name of the context to list
   * @return NamingEnumeration of the names
   * @exception NamingException anomalous condition
   **/
   public NamingEnumeration list(Name name)
         throws NamingException
   {
     String methodName = "OrbInitialContext.list";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "name({0})",
                                name.toString());

     int typeOf = kindOfTop(name.toString());

     Context outOfOrbContext;
     Name newName;

     switch (typeOf)
     {
        case 0: // local Context
           {
              // Listing local bindings needs only the read right; the inherited context produces
              // the enumeration.
              DirAuthorize.authorize(DirAuthorize.read_AR);
              return super.list(name);
           }

        case 1: // slashContext
           {
              outOfOrbContext = getSlashContext();
              newName = adjustSlashName(name);
              break;
           }

        case 2: // doubleSlashContext
           {
              outOfOrbContext = getDoubleSlashContext();
              newName = adjustDoubleSlashName(name);
              break;
           }

        default:
           {
              throw new InvalidNameException();
           }
     }


    try
    {
      if (isLogging)
         trace.text(1024L,
                    this,
                    "OrbInitialContext.list",
                    " passing call to slashContext.lookup.list()");

      // The remote context lists the adjusted name. With the slash context served locally, "/"
      // becomes an empty name, which lists that context itself.
      return outOfOrbContext.list(newName);
    }
    catch (RuntimeException rte)
    {
      if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
          rte instanceof com.objectspace.voyager.RuntimeRemoteException)
      {
        cleanDeadInfo(typeOf);
        NamingException ne = new DirRetryException();
        ne.setRootCause(rte);
        throw ne;
      }
      throw rte;
    }
  }



   /**
   * Enumerates the names bound in the named context, along with
   * the objects bound to them.
   *
   * @param nameString name of the context.
   * @return Enumeration of the named objects.
   * @exception NamingException anomalous condition
   **/
   public NamingEnumeration listBindings(String nameString)
         throws NamingException
   {
      String methodName = "OrbInitialContext.listBindings";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 "namestring({0})",
                                 nameString);

      CompositeName temp = new CompositeName(nameString);

      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName);
      return listBindings(temp);
   }


   /**
   * Enumerates the names bound in the named context, along with
   * the objects bound to them.
   *
   * @param name  the name of the Context to list
   * @return enumeration of the named objects
   * @exception NamingException anomalous condition
   **/
   public NamingEnumeration listBindings(Name name)
         throws NamingException
   {
     String methodName = "listBindings";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                name);

     int typeOf = kindOfTop(name.toString());

     Context outOfOrbContext;
     Name newName;

     switch (typeOf)
     {
        case 0: // local Context
           {
              DirAuthorize.authorize(DirAuthorize.read_AR);
              // Read-right check, then the inherited hashtable enumerates the local bindings with
              // their objects.
              return super.listBindings(name);
           }

        case 1: // slashContext
           {
              outOfOrbContext = getSlashContext();
              newName = adjustSlashName(name);
              break;
           }

        case 2: // doubleSlashContext
           {
              outOfOrbContext = getDoubleSlashContext();
              newName = adjustDoubleSlashName(name);
              break;
           }

        default:
           {
              throw new InvalidNameException();
           }
     }

    try
    {
      if (isLogging)
         trace.text(1024L,
                    this,
                    methodName,
                    "calling remote Context's listBindings.");

      // Remote bindings are listed on the adjusted name, with the same clear-cache-and-retry
      // handling as list.
      return outOfOrbContext.listBindings(newName);
    }
    catch (RuntimeException rte)
    {
      if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
          rte instanceof com.objectspace.voyager.RuntimeRemoteException)
      {
             cleanDeadInfo(typeOf);
             NamingException ne = new DirRetryException();
             ne.setRootCause(rte);
             throw ne;
      }
      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName,
                    rte);
      throw rte;
    }
  }


   /**
   * Retrieves the named object.
   *
   * If name is empty, this context is returned.
   *
   * @param nameString the name of the object to look up
   * @return the object bound to name
   * @exception NamingException anomalous condition
   **/
   public Object lookup(String nameString)
         throws NamingException
   {
      String methodName = "OrbInitialContext.lookup";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 "nameString({0})",
                                 nameString);

      // Parses and delegates to lookup(Name); the exit trace is written before the lookup.
      CompositeName temp = new CompositeName(nameString);

      if (isLogging)
         trace.exit(128L,
                    this,
                    methodName);
      return lookup(temp);
   }



   /**
   * Retrieves the named object.
   *
   * If name is empty, this context is returned.
   *
   * @param name  name of object to be looked up
   * @return reference to the requested object
   * @exception NamingException anomalous condition
   **/
   public Object lookup(Name name)
         throws NamingException
   {
     String methodName = "lookup";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "name({0})",
                                name.toString());

     // Null is refused before any routing, with the message "null".
     if (name == null) throw new InvalidNameException("null");

     // An empty name returns this same object rather than a new context.
     if (name.isEmpty()) return this;  // orb's JNDI Context


     name.get(0);
     // Routes on the printed name, as every other operation does.
     int typeTop = kindOfTop(name.toString());

     Context outOfOrbContext;
     Name newName;

     switch (typeTop)
     {
        case 0: // local Context
           {
              if (isLogging)
                 trace.text(1024L,
                            this,
                            methodName,
                            "looking in local ORB Context");

              DirAuthorize.authorize(DirAuthorize.read_AR);
              // Local lookups need only the read right and are answered by the inherited
              // hashtable.
              return super.lookup(name);
           }

        case 1: // slashContext
           {
              if (isLogging)
                 trace.text(1024L,
                            this,
                            methodName,
                            "looking in slashContext");

              // A bare "/" is answered with a new DirWrapperContext on path "/" without locating
              // the slash context. It therefore works even before the ORB reaches state 2.
              if (name.toString().equals("/"))
              {
                  if (isLogging)
                     trace.text(1024L,
                                this,
                                methodName,
                                "creating DB2Wrapper with path of \"/\"");

                  CompositeName slashName = new CompositeName("/");

                  // return a DirWrapperContext
                  //
                  DirWrapperContext dwdec = new DirWrapperContext(slashName);

                  if (isLogging)
                     trace.exit(256L,
                                this,
                                methodName,
                                dwdec);
                  return dwdec;
              }
              // Any longer slash name, such as "/a", needs the located slash context.
              outOfOrbContext = getSlashContext();
              newName = adjustSlashName(name);
              break;
           }

        case 2: // doubleSlashContext
           {
              if (isLogging)
                 trace.text(1024L,
                            this,
                            methodName,
                            "looking in doubleslash Context");

              outOfOrbContext = getDoubleSlashContext();
              newName = adjustDoubleSlashName(name);
              break;
           }

        default:
           {
              throw new InvalidNameException();
           }
     }

     // An adjusted name with no components means the caller named the remote root itself, so the
     // cached context is returned without a remote lookup. For example "//", once its two leading
     // components are stripped, is empty.
     if ( newName.size() == 0 )
     {
        return outOfOrbContext;
     }

    try
    {
         if (isLogging)
            trace.text(1024L,
                       this,
                       methodName,
                       "outoforbContext.lookup({0})",
                       newName.toString());


      // Remote lookups are forwarded with the adjusted name, and failures follow the
      // clear-cache-and-retry rule.
      return outOfOrbContext.lookup(newName);
    }
    catch (RuntimeException rte)
    {
      if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
          rte instanceof com.objectspace.voyager.RuntimeRemoteException)
      {
         cleanDeadInfo(typeTop);
         NamingException ne = new DirRetryException();
         ne.setRootCause(rte);
         throw ne;
     }
     throw rte;
    }
   }



   /**
   * Retrieves but does not follow the behaviour of links
   **/
   public Object lookupLink(String name)
         throws NamingException
   {
      // Parses the string and delegates to lookupLink(Name).
      return lookupLink(new CompositeName(name));
   }




   /**
   * Retrieves but does not follow the behaviour of links
   **/
   public Object lookupLink(Name name)
         throws NamingException
   {
      String methodName = "lookupLink";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 name);

      int typeOf = kindOfTop(name.toString());

      Context outOfOrbContext;
      Name newName;

      switch (typeOf)
      {
         case 0: // local Context
            {
               DirAuthorize.authorize(DirAuthorize.read_AR);
               // Local link lookups are checked for the read right and handled by the inherited
               // context.
               return super.lookupLink(name);
            }

         case 1: // slashContext
            {
               outOfOrbContext = getSlashContext();
               newName = adjustSlashName(name);
               break;
            }

         case 2: // doubleSlashContext
            {
               outOfOrbContext = getDoubleSlashContext();
               newName = adjustDoubleSlashName(name);
               break;
            }

         default:
            {
               throw new InvalidNameException();
            }
      }


      try
      {
        if (isLogging)
           trace.text(1024L,
                      this,
                      methodName,
                      "calling remote Context.lookupLink");

        // The remote context returns the link itself for the adjusted name instead of following
        // it.
        return outOfOrbContext.lookupLink(newName);
      }
      catch (RuntimeException rte)
      {
        if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
            rte instanceof com.objectspace.voyager.RuntimeRemoteException)
        {
           cleanDeadInfo(typeOf);
           NamingException ne = new DirRetryException();
           ne.setRootCause(rte);
           if (isLogging)
              trace.exit(256L,
                         this,
                         methodName,
                         rte);
           throw ne;
        }
        if (isLogging)
           trace.exit(256L,
                      this,
                      methodName,
                      rte);
        throw rte;
      }
   }



   /**
    * Passes the call through to the slash or double slash context;
    * the local context does not support attributes.
    **/
   public void modifyAttributes(String name, int mod_op, Attributes attrs)
      throws NamingException
   {
      // Parses the string and delegates; attribute changes are forwarded only to the slash or
      // double-slash context.
      modifyAttributes(new CompositeName(name), mod_op, attrs);
   }


   /**
    * Passes the call through to the slash or double slash context;
    * the local context does not support attributes.
    **/
   public void modifyAttributes(String name, ModificationItem[] mods)
      throws NamingException
   {
     String methodName = "OrbInitialContext.modifyAttributes()";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "Name{0}",
                                name.toString());

      // Parses and delegates to the Name form, which decides the route.
      modifyAttributes(new CompositeName(name), mods);

      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName);
   }




   /**
    * Passes the call through to the slash or double slash context;
    * the local context does not support attributes.
    **/
   public void modifyAttributes(Name name, int mod_op, Attributes attrs)
      throws NamingException
   {
     String methodName = "OrbInitialContext.modifyAttributes()";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "Name{0}",
                                name.toString());

      int typeOf = kindOfTop(name.toString());

      DirContext outOfOrbContext;
      Name newName;

      switch (typeOf)
      {
         case 0: // local Context
            {
               // The local context has no attributes to modify, so local names are refused.
               throw new OperationNotSupportedException();
            }

         case 1: // slashContext
            {
               outOfOrbContext = getSlashContext();
               newName = adjustSlashName(name);
               break;
            }

         case 2: // doubleSlashContext
            {
               outOfOrbContext = getDoubleSlashContext();
               newName = adjustDoubleSlashName(name);
               break;
            }

         default:
            {
               throw new OperationNotSupportedException();
            }
      }


       try
       {
          // Applies mod_op to all of attrs on the remote context for the adjusted name.
          outOfOrbContext.modifyAttributes(newName, mod_op, attrs);
       }
       catch (RuntimeException rte)
       {
         if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
             rte instanceof com.objectspace.voyager.RuntimeRemoteException)
         {
            cleanDeadInfo(typeOf);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
         }
        throw rte;
       }
   }


   /**
    * Passes the call through to the slash or double slash context;
    * the local context does not support attributes.
    **/
   public void modifyAttributes(Name name, ModificationItem[] mods)
      throws NamingException
   {
     String methodName = "OrbInitialContext.modifyAttributes()";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "Name{0}",
                                name.toString());

      // Routing is the same as for the mod_op form: local names are refused, and slash and
      // double-slash names are adjusted and forwarded.
      int typeOf = kindOfTop(name.toString());

      DirContext outOfOrbContext;
      Name newName;

      switch (typeOf)
      {
         case 0: // local Context
            {
               throw new OperationNotSupportedException();
            }

         case 1: // slashContext
            {
               outOfOrbContext = getSlashContext();
               newName = adjustSlashName(name);
               break;
            }

         case 2: // doubleSlashContext
            {
               outOfOrbContext = getDoubleSlashContext();
               newName = adjustDoubleSlashName(name);
               break;
            }

         default:
            {
               throw new OperationNotSupportedException();
            }
      }


       try
       {
         // The modification items are applied by the remote context in the order given in mods.
         outOfOrbContext.modifyAttributes(newName, mods);
       }
       catch (RuntimeException rte)
       {
         if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
             rte instanceof com.objectspace.voyager.RuntimeRemoteException)
         {
            cleanDeadInfo(typeOf);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
         }
        throw rte;
       }
   }




   /**
    *  Binds a name to an object, overwriting any existing binding
    *
    * @param nameString string containing name of the binding
    * @param obj The Object to be bound to the name
    * @exception NamingException if the rebind fails
    **/
   public void rebind(String nameString,
                      Object obj)
       throws NamingException
   {
      String methodName = "rebind(String, Object)";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 nameString,
                                 obj);

      // Parses the string and delegates; the exit trace follows the delegated rebind.
      CompositeName temp = new CompositeName(nameString);
      rebind(temp, obj);

      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName);
      return;
   }



   public void rebind(String name, Object obj, Attributes attrs)
      throws NamingException
   {
      String methodName = "OrbInitialContext.rebind()";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 "Name{0}",
                                 name.toString());

      // Parses and delegates to the Name form with attributes.
      rebind(new CompositeName(name), obj, attrs);

      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName);
   }



   /**
    *  Binds a name to an object, overwriting any existing binding
    *
    * @param name Name containing name of the binding
    * @param obj The Object to be bound to the name
    * @exception NamingException if the rebind fails
    **/
   public void rebind(Name name, Object obj)
       throws NamingException
   {
      String methodName = "rebind(Name, Object)";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 name,
                                 obj);

      // Checked before routing, so local rebinds are held to the same rule, and a null obj is
      // rejected. Unlike bind there is no empty-name check.
      if (!(obj instanceof java.io.Serializable))
      {
         // throw non-Serializable exception
         //
         String errMsg = name.toString();
         DirNotSerializableException nse = new DirNotSerializableException(errMsg);
         if (isLogging)
            trace.exit(256L,
                       this,
                       methodName,
                       nse);
         throw nse;
      }


      int typeTop = kindOfTop(name.toString());

      Context outOfOrbContext;
      Name newName;

      switch (typeTop)
      {
         case 0: // local Context
            {
               // A local rebind needs the read-write right and replaces any existing binding in
               // the inherited hashtable.
               DirAuthorize.authorize(DirAuthorize.readWrite_AR);
               super.rebind(name, obj);

               if (isLogging)
                  trace.exit(256L,
                             this,
                             methodName);
               return;
            }

         case 1: // slashContext
            {
               //must be non-blank
               String test = new String(name.get(0));
               // A bare "/" parses to one empty component, the slash root itself, which cannot be
               // rebound. "/a" has two components and passes.
               if ( test.length() == 0 && name.size() == 1 )
               {
                  ReadOnlyContextException ne = new ReadOnlyContextException();

                  if(isLogging)
                     trace.exit(256L,
                                this,
                                methodName,
                                ne);
                  throw ne;

               }
               // The context is fetched before the name is adjusted, for the same reason as in
               // bind.
               outOfOrbContext = getSlashContext();
               newName = adjustSlashName(name);
               break;
            }

         case 2: // doubleSlashContext
            {
               // A double-slash name with fewer than three components can only be "//" itself, the
               // double-slash root. "//x" is the shortest name accepted.
               if (name.size() < 3)
               {
                  ReadOnlyContextException ne = new ReadOnlyContextException();

                  if(isLogging)
                     trace.exit(256L,
                                this,
                                methodName,
                                ne);
                  throw ne;
               }

               outOfOrbContext = getDoubleSlashContext();
               newName = adjustDoubleSlashName(name);
               break;
            }

         default:
            {
               NamingException ne = new InvalidNameException(name.toString());
               if (isLogging)
                  trace.exit(256L,
                             this,
                             methodName,
                             ne);
               throw ne;
            }
      }


     try
     {
       // Remote rebinds follow the same clear-cache-and-retry rule as bind.
       outOfOrbContext.rebind(newName, obj);
     }
     catch (RuntimeException rte)
     {
       if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
           rte instanceof com.objectspace.voyager.RuntimeRemoteException)
       {
          cleanDeadInfo(typeTop);
          NamingException ne = new DirRetryException();
          ne.setRootCause(rte);
          throw ne;
       }
       if (isLogging)
          trace.exit(256L,
                     this,
                     methodName,
                     rte);
       throw rte;
     }

     if (isLogging)
        trace.exit(256L,
                   this,
                   methodName);
     return;
   }



   public void rebind(Name name, Object obj, Attributes attrs)
      throws NamingException
   {
     String methodName = "OrbInitialContext.rebind()";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "Name{0}",
                                name.toString());

      // There is no root check here, unlike rebind(Name, Object). The serializable check still
      // runs before routing.
      if (!(obj instanceof java.io.Serializable))
      {
         // throw non-Serializable exception
         //
         String errMsg = name.toString();
         DirNotSerializableException nse = new DirNotSerializableException(errMsg);
         if (isLogging)
            trace.exit(256L,
                       this,
                       methodName,
                       nse);
         throw nse;
      }


      int typeOf = kindOfTop(name.toString());

      DirContext outOfOrbContext;
      Name newName;

      switch (typeOf)
      {
         case 0: // local Context
            {
               // The local context takes no attributes, so local names are refused.
               throw new OperationNotSupportedException();
            }

         case 1: // slashContext
            {
               outOfOrbContext = getSlashContext();
               newName = adjustSlashName(name);
               break;
            }

         case 2: // doubleSlashContext
            {
               outOfOrbContext = getDoubleSlashContext();
               newName = adjustDoubleSlashName(name);
               break;
            }

         default:
            {
               throw new OperationNotSupportedException();
            }
      }


       try
       {
         outOfOrbContext.rebind(newName, obj, attrs);
       }
       catch (RuntimeException rte)
       {
         if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
             rte instanceof com.objectspace.voyager.RuntimeRemoteException)
         {
            cleanDeadInfo(typeOf);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
         }
         throw rte;
       }
   }


   /**
    * removes a NamingListener from the underlying Singleton
    *
    * @param l the listener to remove
    **/
   public void removeNamingListener(NamingListener l)
       throws NamingException
   {
       String methodName = "OrbInitialContext.removeNamingListener()";
       boolean isLogging = ((IGate)trace).isLogging();
       if (isLogging) trace.entry(128L,
                                  this,
                                  methodName);

        // The listener is removed for the pair of listener and this context, matching how
        // addNamingListener submitted it.
        DirEventClient.destroyListener(l, this);

        if (isLogging)
           trace.exit(256L,
                      this,
                      methodName);
        return;
   }





   /**
    * Binds a new name to the object bound to an old name,
    *
    * @param oldStringName old name
    * @param newStringName new name
    * @exception NamingException if the rename fails
    **/
   public void rename(String oldStringName, String newStringName)
       throws NamingException
   {
       String methodName = "rename(String, String)";
       boolean isLogging = ((IGate)trace).isLogging();
       if (isLogging) trace.entry(128L,
                                  this,
                                  methodName,
                                  oldStringName,
                                  newStringName);

       // Both strings are parsed before anything else, so malformed syntax in either fails before
       // any routing.
       CompositeName oldOne = new CompositeName(oldStringName);
       CompositeName newOne = new CompositeName(newStringName);

       rename(oldOne, newOne);

       if (isLogging)
          trace.exit(256L,
                     this,
                     methodName);
       return;
   }






   /**
    * Binds a new name to the object bound to an old name,
    *
    * @param oldName old name
    * @param newName new name
    * @exception NamingException if the rename fails
    **/
   public void rename(Name oldName, Name newName)
      throws NamingException
   {
     String methodName = "OrbInitialContext.rename";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName);
     if (isLogging)
        trace.text(1024L,
                   this,
                   methodName,
                   "old({0}), new({1})",
                   oldName.toString(),
                   newName.toString());

     String oldNameString = oldName.toString();
     String newNameString = newName.toString();

     // The slash and double-slash roots can be neither the source nor the target of a rename.
     if ( oldNameString.equals("/") ||
          oldNameString.equals("//") ||
          newNameString.equals("/") ||
          newNameString.equals("//") )
     {
        throw new ReadOnlyContextException();
     }

     // both names must be under the same kind of context, can't move
     //
     int typeTopOld = kindOfTop(oldNameString);
     int typeTopNew = kindOfTop(newNameString);

     // A rename cannot move a binding between the local, slash and double-slash spaces. Mixed
     // kinds are refused before any context is located.
     if (typeTopOld != typeTopNew)
     {
       throw new InvalidNameException();
     }


     int oldSize = oldName.size();
     int newSize = newName.size();

     // rename must be within same parent context
     //
     Name prefixOld = oldName.getPrefix(oldSize-1);
     // Both names must share the same parent. For example, "/a/b" to "/a/c" compares the prefixes
     // "/a" and "/a" and proceeds, while "/a/b" to "/c/b" compares "/a" with "/c" and fails.
     Name prefixNew = newName.getPrefix(newSize-1);


     if (isLogging)
       trace.text(1024L,
                  this,
                  methodName,
                  "oldPrefix({0}), newPrefix({1})",
                  prefixOld.toString(),
                  prefixNew.toString());


     String prefixOldString = prefixOld.toString();
     String prefixNewString = prefixNew.toString();

     // The comparison uses the printed composite form of the two prefixes.
     if (!prefixOldString.equals(prefixNewString) )
     {
        // exception -- must perform a rename in the same context
        if (isLogging)
           trace.text(1024L,
                      this,
                      methodName,
                      "Must perform a rename in the same context error detected.");

        throw new InvalidNameException();
     }

      Context outOfOrbContext;
      Name oldName_temp;
      Name newName_temp;

      switch (typeTopOld)
      {
         case 0: // local Context
            {
               // Local renames need the read-write right and run in the inherited hashtable.
               DirAuthorize.authorize(DirAuthorize.readWrite_AR);
               super.rename(oldName, newName);
               return;
            }

         case 1: // slashContext
            {
               outOfOrbContext = getSlashContext();
               // Both names are adjusted with the same talkingToSlash value, which getSlashContext
               // has just set.
               oldName_temp = adjustSlashName(oldName);
               newName_temp = adjustSlashName(newName);

               break;
            }

         case 2: // doubleSlashContext
            {
               // ensure more then root of doubleSlashContext is named
               //
               if (oldName.size() < 3 || newName.size() < 3)
               {
                  // Neither name may be the double-slash root "//", which has only two components.
                  throw new ReadOnlyContextException();
               }


               outOfOrbContext = getDoubleSlashContext();
               oldName_temp = adjustDoubleSlashName(oldName);
               newName_temp = adjustDoubleSlashName(newName);

               break;
            }

         default:
            {
               throw new InvalidNameException();
            }
      }


       try
       {
          // Only the remote rename is guarded. A failure clears the cache for the route of the old
          // name, which is the same route as the new one.
          outOfOrbContext.rename(oldName_temp, newName_temp);
       }
       catch (RuntimeException rte)
       {
         if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
             rte instanceof com.objectspace.voyager.RuntimeRemoteException)
         {
            cleanDeadInfo(typeTopOld);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
         }
        throw rte;
       }
   }





    public NamingEnumeration search(String name,
                             String filter,
                             SearchControls cons)
         throws NamingException
    {
       // Passes null filter arguments, so the filter string is used as written.
       return search(new CompositeName(name), filter, null, cons);
    }


    public NamingEnumeration search(String name,
                             String filterExpr,
                             Object[] filterArgs,
                             SearchControls cons)
         throws NamingException
    {
      return search(new CompositeName(name),
                    filterExpr,
                    filterArgs,
                    cons);
    }

    public NamingEnumeration search(String name,
                             Attributes attrs)
         throws NamingException
    {
       // Passes null for the attributes to return, which in the DirContext contract means all
       // attributes.
       return search(new CompositeName(name),
                     attrs,
                     null);
    }

    public NamingEnumeration search(String name,
                             Attributes attrs,
                             String[] attributesToReturn)
         throws NamingException
    {
       return search(new CompositeName(name),
                     attrs,
                     attributesToReturn);
    }


    public NamingEnumeration search(Name name,
                             String filter,
                             SearchControls cons)
         throws NamingException
    {
       return search(name, filter, null, cons);
    }



    public NamingEnumeration search(Name name,
                             String filterExpr,
                             Object[] filterArgs,
                             SearchControls cons)
         throws NamingException
    {
      String methodName = "OrbInitialContext.search()";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 "Name{0}",
                                 name.toString());

      int typeOf = kindOfTop(name.toString());

      DirContext outOfOrbContext;
      Name newName;

      switch (typeOf)
      {
         case 0: // local Context
            {
               // The local hashtable cannot be searched; only remote DirContexts handle search.
               throw new OperationNotSupportedException();
            }

         case 1: // slashContext
            {
               outOfOrbContext = getSlashContext();
               newName = adjustSlashName(name);
               break;
            }

         case 2: // doubleSlashContext
            {
               outOfOrbContext = getDoubleSlashContext();
               newName = adjustDoubleSlashName(name);
               break;
            }

         default:
            {
               throw new OperationNotSupportedException();
            }
      }

       try
       {
          // The filter, its arguments and the controls are passed through unchanged, and only the
          // name is adjusted.
          return outOfOrbContext.search(newName,
                                        filterExpr,
                                        filterArgs,
                                        cons);
       }
       catch (RuntimeException rte)
       {
         if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
             rte instanceof com.objectspace.voyager.RuntimeRemoteException)
         {
            cleanDeadInfo(typeOf);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
         }
         throw rte;
       }
    }



    public NamingEnumeration search(Name name,
                           Attributes attrs)
      throws NamingException
    {
       return search(name, attrs, null);
    }


    public NamingEnumeration search(Name name,
                           Attributes attrs,
                           String[] attributesToReturn)
      throws NamingException
    {
      String methodName = "OrbInitialContext.search()";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 "Name{0}",
                                 name.toString());

       // Routes the same way as the filter search: local names are refused.
       int typeOf = kindOfTop(name.toString());

       DirContext outOfOrbContext;
       Name newName;

       switch (typeOf)
       {
          case 0: // local Context
             {
                throw new OperationNotSupportedException();
             }

          case 1: // slashContext
             {
                outOfOrbContext = getSlashContext();
                newName = adjustSlashName(name);
                break;
             }

          case 2: // doubleSlashContext
             {
                outOfOrbContext = getDoubleSlashContext();
                newName = adjustDoubleSlashName(name);
                break;
             }

          default:
             {
                throw new OperationNotSupportedException();
             }
       }


       try
       {
          // Search by matching attributes runs on the remote context with the adjusted base name.
          return outOfOrbContext.search(newName,
                                        attrs,
                                        attributesToReturn);
       }
       catch (RuntimeException rte)
       {
         if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
             rte instanceof com.objectspace.voyager.RuntimeRemoteException)
         {
            cleanDeadInfo(typeOf);
            NamingException ne = new DirRetryException();
            ne.setRootCause(rte);
            throw ne;
         }
         throw rte;
       }
    }



  /**
  * sets the object implementing this topic: //
  */
   public void setDoubleSlashProvider(DirContext ctx)
      throws NamingException
   {
      String methodName = "OrbInitialContext.setDoubleSlashProvider";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName);

      // Requires the privileged right, then installs ctx directly instead of looking it up through
      // the directory service. Setting talkingToDoubleSlash makes later double-slash names reach
      // ctx without their two leading empty components. A remote failure can still clear ctx,
      // after which getDoubleSlashContext looks one up through the service.
      DirAuthorize.authorize(DirAuthorize.priviledged_AR);
      doubleSlashContext = ctx;
      talkingToDoubleSlash = true;

      if (isLogging)
         trace.exit(256L,
                    this,
                    methodName);
   }

  /**
  * sets the object implementing this topic: /
  * and drops all listeners unless the ORB is shutting down
  */
   public void setRootProvider(DirContext ctx, String topic)
      throws NamingException
   {
      String methodName = "OrbInitialContext.setRootProvider";
      boolean isLogging = ((IGate)trace).isLogging();
      if (isLogging) trace.entry(128L,
                                 this,
                                 methodName,
                                 "Start");

      // Requires the privileged right, then replaces the cached slash context, its topic and the
      // naming mode in one step. The context installed here is returned by getSlashContext only
      // while okToLocateSlash is true.
      DirAuthorize.authorize(DirAuthorize.priviledged_AR);
      slashContext = ctx;
      slashTopicForListeners = topic;
      talkingToSlash = true;

     // Listeners registered under the previous topic are destroyed unless the ORB is already
     // shutting down.
     if (!shuttingDown)
        DirEventClient.destroyAllListeners();

     if (isLogging)
        trace.exit(256L,
                   this,
                   methodName);
   }



    /** shuts down the event client; called when the ORB reaches state 0 **/
    protected void shutdown()
        throws DirAuthorizationException
     {
       // Requires the privileged right and then stops the static DirEventClient. Cached contexts
       // and flags are left as they are.
       String methodName = "shutdown";
       boolean isLogging = ((IGate)trace).isLogging();
       if (isLogging) trace.entry(128L,
                                  this,
                                  methodName);

       // authorize this shutdown operation
       //
       DirAuthorize.authorize(DirAuthorize.priviledged_AR);

       // now shutdown eventClient
       DirEventClient.shutdown();

       if (isLogging)
          trace.exit(256L,
                     this,
                     methodName);
       return;
    }




/**
 * Tracks ORB state changes. Locating the slash context is allowed
 * once the state rises above 1; a drop in state marks the ORB as
 * shutting down, and reaching state 0 shuts this context down.
 */
  public void stateChange(StateEvent e)
  {
     String methodName = "OrbInitialContext.stateChange";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName);

     // Each event is compared with lastState, the last state recorded by this method.
     int currState = e.getNewState();

     // Any decrease, not only a fall to 0, marks shutdown and stops slash locating. For example,
     // with lastState 2 an event for 1 sets shuttingDown, and nothing in this class clears it
     // again.
     if (lastState > currState)
     {
        if (isLogging)
           trace.text(1024L,
                      this,
                      methodName,
                      "State change detected.  Orb is shutting down.");

        shuttingDown = true;
        okToLocateSlash = false;
     }

     // A rise to a state above 1 allows locating. Starting from lastState -99, the events 1 then 2
     // set okToLocateSlash on the event for 2. A rise after a drop sets it again, but
     // getSlashContext still will not locate once shuttingDown is set.
     if (currState > 1 && lastState < currState)
     {
         okToLocateSlash = true;
     }

     // Only a fall to 0 shuts the context down. On this branch lastState keeps the previous state
     // instead of becoming 0.
     if (currState == 0 && lastState > currState)
     {
       try
       {
          if (isLogging)
             trace.text(1024L,
                        this,
                        methodName,
                        "currentState is 0.  OrbInitialContext calling its own shutdown.");
          shutdown();
        }
        catch (NamingException ne)
        {
          // A refused shutdown is logged, not thrown, because stateChange declares no checked
          // exceptions.
          logger.exception(512L, this, methodName, ne);
        }
     }
     else
     {
       // Every other event, including repeated and rising ones, becomes the new reference for the
       // next comparison.
       lastState = currState;
     }

     if (isLogging) trace.exit(256L,
                               this,
                               methodName);
     return;
 }


  public boolean targetMustExist()
     throws NamingException
  {
     String methodName = "OrbInitialContext.targetMustExist()";
     boolean isLogging = ((IGate)trace).isLogging();
     // Always true; no state is consulted.
     boolean mustExist = true;

     if (isLogging) trace.entry(128L,
                                this,
                                methodName);
     if (isLogging) trace.exit(256L,
                               this,
                               methodName,
                               mustExist);
     return mustExist;
   }


   /**
    * Unbinds the name given or a corresponding named Context
    *
    * @param name the name to unbind
    * @exception NamingException anomalous condition (see NamingException hierarchy)
    **/
   public void unbind(String name)
         throws NamingException
   {
      // Parses the string and delegates; the Name form decides the route.
      unbind(new CompositeName(name));
   }


    /**
    * Unbinds the name given or a corresponding named Context
    *
    * @param name the name to unbind
    * @exception NamingException anomalous condition (see NamingException hierarchy)
    **/
   public void unbind(Name name)
         throws NamingException
   {
     String methodName = "OrbInitialContext.unbind";
     boolean isLogging = ((IGate)trace).isLogging();
     if (isLogging) trace.entry(128L,
                                this,
                                methodName,
                                "name({0})",
                                name.toString());

     // Null and empty names are refused before routing, the same rule bind applies.
     if (name == null || name.size() == 0)
     {
        throw new InvalidNameException();
     }

     // Routes on the printed name: "/..." goes to the slash context, "//..." to the double-slash
     // context, and anything else to the inherited hashtable.
     int typeTop = kindOfTop(name.toString());

     Context outOfOrbContext;
     Name newName;

     switch (typeTop)
     {
        case 0: // local Context
           {
              // Local unbinds need the read-write right.
              DirAuthorize.authorize(DirAuthorize.readWrite_AR);
              super.unbind(name);
              return;
           }

        case 1: // slashContext
           {
              if (isLogging)
                 trace.text(1024L,
                            this,
                            methodName,
                            "slash({0})",
                            name.toString());

              //must be non-blank
               String test = new String(name.get(0));
               // A bare "/" is the slash root, one empty component, and cannot be unbound. "/a" is
               // accepted.
               if ( test.length() == 0 && name.size() == 1 )
               {
                  throw new ReadOnlyContextException();
               }
              outOfOrbContext = getSlashContext();
              newName = adjustSlashName(name);
              break;
           }

        case 2: // doubleSlashContext
           {
             if (isLogging)
                trace.text(1024L,
                           this,
                           methodName,
                           "doubleslash({0})",
                           name.toString());

             // The double-slash root "//" has two components and cannot be unbound. "//x" is the
             // shortest name accepted.
             if (name.size() < 3)
             {
                throw new ReadOnlyContextException();
             }

             outOfOrbContext = getDoubleSlashContext();
             newName = adjustDoubleSlashName(name);
             break;
           }

        default:
           {
              throw new InvalidNameException();
           }
     }


    try
    {
       // Remote unbinds follow the clear-cache-and-retry rule for their route.
       outOfOrbContext.unbind(newName);
    }
    catch (RuntimeException rte)
    {
      if (rte instanceof com.objectspace.voyager.ObjectNotFoundException ||
          rte instanceof com.objectspace.voyager.RuntimeRemoteException)
      {
         cleanDeadInfo(typeTop);
         NamingException ne = new DirRetryException();
         ne.setRootCause(rte);
         throw ne;
      }
      throw rte;
    }
  }

}
