/*
 * Implements a command-line bundle for managing components. Each public command method takes the
 * caller's locale, argument array, input reader and output/error writers, and returns an int
 * status: 0 for success, 1 for a usage message, 2 for an error, and 5 for a failed restore. The
 * constructor logs in an authentication context first. getAccessManager then uses that context to
 * look up the access manager, which in turn supplies the component manager (registered as "cm") or
 * a named component. Most commands collect their output in one string and write and flush it to
 * out just before returning.
 */
package com.syrerio.core.component;

import com.ibm.logging.ILogger;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.cli.ICliBundle;
import com.syrerio.core.orb.CacheClassLoader;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.acn.common.AuthenticationException;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * The command methods share one pattern: they check the argument count, print usage with status 1
 * if it is wrong, and otherwise fetch the component manager or component through the access
 * manager. Exceptions are caught inside the method and turned into an error line with status 2.
 * checkNames, dump, dumpToLog, findClass, findResource and addCompURL are different: when a
 * manager is missing they throw instead of reporting.
 */
public class CompCli implements ICliBundle {
   private static final String COPYRIGHT =
   "\nLicensed Materials - Property of IBM\n\n" +
   "5698-TKS\n\n" +
   "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
   "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
   "restricted by GSA ADP Schedule Contract with IBM Corp." + "\n";
   private static final String sClassRevision = "$Revision: @(#)23 1.1 orb/src/com/syrerio/core/component/CompCli.java, mm_comp, tks_1.1.0 00/12/11 18:20:40 $";


   /**
    * These names are what list, help and usage print, one per line in this array order. Adding a
    * command method does not add it here, so keep the two in step by hand.
    */
   private static String[] commands = {
      "addURL",
      "backoff",
      "compatVer",
      "components",
      "component",
      "dump",
      "dumpToLog",
      "install",
      "help",
      "list",
      "usage",
      "listCompatibleVersions",
      "listURL",
      "listURLs",
      "remove",
      "reqComp",
      "restore",
      "saveState",
      "shutdown",
      "stats",
      "start",
      "status",
      "stop",
      "uninstall",
      "upgrade",
      "version"
   };

   /**
    * This can stay null if the log manager factory throws in the constructor. compatVer,
    * components, stats, status, version and the lookup helpers check for null before logging.
    */
   ILogger logger = null;
   /**
    * Set up and logged in once by the constructor. Every later directory lookup in
    * getAccessManager runs as this context, so a bundle instance acts with the rights of the
    * principal it was initialized with.
    */
   private AuthenticationContext actx = null;

   /**
    * The constructor has to finish its login before any command can find the access manager. If
    * authentication fails, the instance is never built.
    */
   public CompCli() throws AuthenticationException {
      try {
         // A failure here is only printed. Construction goes on without a logger.
         logger = LogManagerFactory.getMessageLogger("orb.CompCli");
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Each instance gets its own context, and it is not shared with other instances.
      actx = new AuthenticationContext();

      // Initialize actx using a special "Component Manager" principal.
      try {
         // The initialization runs inside doPrivileged, so it uses this bundle's own code
         // permissions rather than those of whoever called it. The principal path names the
         // identity that the context will carry.
         AccessController.doPrivileged( new AcnInitializeAction( actx,
            "system/services/principals/ComponentManager" ) );
      }
      catch( PrivilegedActionException pae )
      {
         // doPrivileged wraps any checked exception from the action. The original exception is
         // unwrapped here and rethrown as AuthenticationException to the caller of the
         // constructor.
         AuthenticationException ae =
                 (AuthenticationException)pae.getException();
         throw ae;
      }

      // The login must come after the initialization above. Until it runs, RunAsUtil.runAs in
      // getAccessManager has no authenticated identity to act as.
      actx.loginNoThread();
   }

   /**
    * Adds one or more URLs to the class loader of one installed component version. args[0] is the
    * name, args[1] the version, and args[2] onward are URLs. For example,
    * {"cm","5.1.3","file:/a.jar"} adds one URL to the loader of cm 5.1.3.
    */
   public int addCompURL(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      // Fewer than three arguments means a name, a version and at least one URL were not all
      // given, so only usage is printed.
      if ( args.length < 3 ) {
         msg += ( "Add an URL resource to the component class loader\n" +
                  "Usage: wcmd comp addCompURL <name> <version> <URL> [<URL>] ...\n(ex wcmd comp addCompURL cm 5.1.3 file:/mm/jars/mm_jef.jar)\n" );
         rv = 1;
      } else {
         IAccessManager    accMgr  = getAccessManager( out );
         if (accMgr == null) {
            throw new Exception ("IAccessManager not found");
         }

         // Both managers are looked up even though only the component manager is used after this.
         // If either one is missing, an exception is thrown instead of a status being returned.
         IComponentManager compMgr =
                       (IComponentManager)getComponent("cm", null, out);
         if (compMgr == null) {
            throw new Exception ("IComponentManager not found");
         }

         // The component's loader field is cast to CacheClassLoader, because addLoader is defined
         // there and not on a plain ClassLoader.
         Component c = compMgr.getComponentInfo(args[0], args[1]);
         CacheClassLoader loader = (CacheClassLoader)c.loader;

         // URLs are added one at a time, starting at index 2, because the first two arguments are
         // the name and version.
         for (int i = 2; i < args.length; i++) {
            try {
               URL url = new URL(args[i]);
               loader.addLoader(url);
               msg += ("URL added to component loader : "+args[i]+"\n");
            } catch (MalformedURLException mue) {
               msg += ("Bad URL : " + args[i] + "\n");
               logger.text( 4L, this, "addCompURL", msg + mue.toString() );
               out.write(msg);
               out.flush();
               rv = 2;
               // A malformed URL stops the loop and rethrows, after the partial message has been
               // written. URLs added before the bad one stay on the loader, and the write at the
               // end of the method is skipped.
               throw mue;
            }
         }
      }
      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Adds URLs to the main loader that loads the component interfaces, not to any one component's
    * loader. Every argument is taken as a URL.
    */
   public int addURL(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int          rv  = 0;
      String       msg = "";
      try {
         if (args.length == 0) {
            msg += ( "Add an URL resource to the main class loader\n" +
                     "Usage: wcmd comp addURL <URL> [<URL>] ...\n(ex wcmd comp addURL file:/mm/jars/mm_jef.jar)\n" );
            rv = 1;
         } else {
            // The main loader is found as the loader of the IAccessManager interface. This works
            // only while that interface is loaded by a CacheClassLoader; otherwise the cast fails
            // and the outer catch reports an error.
            CacheClassLoader loader = (CacheClassLoader)IAccessManager.class.getClassLoader();
            for (int i = 0; i < args.length; i++) {
               try {
                  URL url = new URL(args[i]);
                  loader.addLoader(url);
                  msg += ("URL added to main loader : "+args[i]+"\n");
               } catch (MalformedURLException mue) {
                  msg = msg + ("Bad URL : " + args[i] + "\n");
                  logger.text( 4L, this, "addURL", msg + mue.toString() );
                  out.write(msg);
                  out.flush();
                  rv = 2;
                  // This rethrow is caught by the outer catch below. The caller therefore gets
                  // status 2 instead of an exception, and the URLs added before the failure stay
                  // in place.
                  throw mue;
               } catch (Exception e) {
                  msg = msg + ("Error in method addURL\n");
                  logger.text( 4L, this, "addURL", msg + e.toString() );
                  out.write(msg);
                  out.flush();
                  rv = 2;
                  throw e;
               }
            }
         }
      } catch (Exception e) {
         // This catch also receives the rethrows from the inner catches. Once it has run, control
         // goes on to the final write.
         msg = msg + ("Error in method addURL\n");
         logger.text( 4L, this, "addURL", msg + e.toString() );
         rv = 2;
      }
      // Reached on success, on usage, and after the outer catch. On every one of these paths the
      // collected text is written out.
      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Asks the component manager to back off an installation of the named component. The version is
    * optional.
    */
   public int backoff(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int                     rv  = 0;
      String                  msg = "";

      try {
         if (args.length == 0) {
            msg += ("Backof an installation\n" +
                     "Usage: wcmd comp backoff <ComponentName> [<Version>]\n");
            rv = 1;
         } else {
            String name = args[0];
            String version = null;
            // Only exactly two arguments set the version. With one argument, or with three or
            // more, the version stays null and the component manager receives null.
            if (args.length == 2) {
               version = args[1];
            }

            IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);
            if (compMgr != null) {
               // A false return from the manager counts as a failure with status 2. An exception
               // is caught below and also gives 2.
               if (compMgr.backoff(name, version)) {
                  msg += ("Backoff is called on component "+name+" version "+version+"\n");
               } else {
                  msg += ("Component "+name+" version "+version+" backoff failed\n");
                  rv = 2;
               }
            }
         }
      } catch (Exception e) {
         msg += ("Error in method backoff\n");
         logger.text( 4L, this, "backoff", msg + e.toString() );
         rv = 2;
      }
      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Diagnostic that prints two name lists one after the other: the components the access manager
    * knows and the component records the component manager knows. This lets the two be compared by
    * eye. It takes no arguments and always returns 0 when both managers are found.
    */
   public int checkNames(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int          rv  = 0;

      IAccessManager    accMgr  = getAccessManager( out );
      if (accMgr == null) {
         throw new Exception ("IAccessManager not found");
      }

      IComponentManager compMgr =
                    (IComponentManager) getComponent("cm", null, out);
      if (compMgr == null) {
         throw new Exception ("IComponentManager not found");
      }

      // The two enumerations hold different types: IComponent objects named through getName, and
      // Component records with a public name field. Each loop casts to the matching type.
      Enumeration accEnum  = accMgr.getComponents();
      Enumeration compEnum = compMgr.getComponentInfos();

      IComponent          icomp  = null;
      Component           comp   = null;
      String              msg    = "";

      msg += "Names from IAccessManager:\n";
      while ( accEnum.hasMoreElements() ) {
         icomp = (IComponent) accEnum.nextElement();
         msg += icomp.getName() + "\n";
      }

      msg += "\n\nNames from IComponentManager:\n";
      while ( compEnum.hasMoreElements() ) {
         comp = (Component)compEnum.nextElement();
         msg += comp.name + "\n";
      }

      out.write( msg + "\n" );
      out.flush();
      return rv;
   }

   /**
    * Checks whether one version of a component is in the list of versions compatible with another
    * version. For example, args {"cm","5.1.3","5.1.0"} asks the manager for the versions
    * compatible with cm 5.1.3, then looks for "5.1.0" in that list.
    */
   public int compatVer(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int                     rv = 0;
      String                  msg = "";
      IAccessManager          accMgr = null;
      try {
         // All three of name, version and the other version are needed, so two or fewer arguments
         // print usage.
         if (args.length <= 2) {
            msg += ("Determine if component version is compatible with another version\n"+
                    "Usage: wcmd comp compatVer <ComponentName> <Version> <OtherVersion>\n");
            rv = 1;
         } else {
            IComponentManager cm = getComponentManager( out );
            if ( cm != null ) {
               // The third argument, false, asks for the same list that listCompatibleVersions
               // returns when no flag or a non-true flag is given.
               Vector compvers = cm.getComponentCompatibleVersions(args[0], args[1], false);
               // Vector.indexOf compares with equals, so the match is an exact string match. "5.1"
               // does not match "5.1.0".
               if ( compvers.indexOf(args[2]) != -1 ) {
                  msg += ( args[0] + " version " + args[1] + " is compatible with version " + args[2] + "\n" );
               } else {
                  msg += ( args[0] + " version " + args[1] + " is NOT compatible with version " + args[2] + "\n");
               }
            }
         }
      } catch ( ComponentNotFoundException e ) {
         // A component that is not registered gets its own message, with the exception text, the
         // name and the version. It is kept separate from the generic error branch below.
         msg += ( e.toString() + "\nComponent " + args[0] +
              " version " + args[1] + " not found" );
         rv = 2;
      } catch (Exception e) {
         msg += ( "Error in method compatVer\n" );
         if ( logger != null ) {
            logger.text( 4L, this, "compatVer", msg + e.toString() );
         }
         rv = 2;
      }
      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Shows component records for a name. The version and -v are optional: with no version every
    * installed version of the name is listed, and with -v each record is expanded through
    * extractCompInfo.
    */
   public int component(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int                     rv = 0;
      String                  msg = "";
      String                  name = null;
      String                  version = null;
      Component               compInfo = null;
      Enumeration             compInfos = null;
      boolean                 verbose = false;
      boolean                 anyInfo = false;
      try {
         // Three or more arguments are accepted only when the third is "-v". For example,
         // {"cm","5.1.3","x"} prints usage, while {"cm","5.1.3","-v"} is accepted.
         if (args.length == 0 || (args.length >= 3 && !args[2].equals("-v"))) {
            msg +=  ("Display detail information of a component\n"+
                     "Usage: wcmd comp component <ComponentName> [<Version>] [-v] \n"+
                     "where -v is verbose\n");
                     rv = 1;
         } else {
            name = args[0];
            // With exactly two arguments, the second is either the -v flag or a version. It is
            // treated as a version unless it equals "-v".
            if ( args.length == 2 ) {
               if( args[1].equals("-v") ) {
                  verbose = true;
               } else {
                  version = args[1];
               }
            } else if( args.length == 3 ) {
               version = args[1];
               verbose = true;
            }

            IComponentManager compMgr = (IComponentManager) getComponent("cm", null, out);
            if (compMgr != null) {
               // component version was not specified
               if ( version == null ) {
                  // Without a version, every record for the name is enumerated. anyInfo records
                  // whether at least one record came back.
                  compInfos = compMgr.getComponentInfos( name );
                  while ( compInfos.hasMoreElements() ) {
                     anyInfo = true;
                     compInfo = (Component)compInfos.nextElement();
                     if( verbose ) {
                        msg = extractCompInfo(compInfo, msg); 
                     } else {
                        msg = msg + compInfo.name +" version " + compInfo.version +"\n";
                     }
                  }
               } else { // we know the component's version
                  // With a version, a single record is asked for. A null result means that name
                  // and version are not installed.
                  compInfo = compMgr.getComponentInfo(name, version);
                  if( compInfo != null && verbose ) {
                     anyInfo = true;
                     msg = extractCompInfo(compInfo, msg);
                  } else if( compInfo != null ) {
                     anyInfo = true;
                     msg = msg + compInfo.name +" version " + compInfo.version+ "\n";
                  }
               }
               // For the all-versions path, compInfo keeps the last record enumerated, so it is
               // null only when the enumeration was empty. Either condition therefore means
               // nothing was found, and gives status 2.
               if ( compInfo == null || !anyInfo   ) {
                  msg = msg + "Component " + name + " version " + version + " not found\n";
                  rv = 2;
               }
            } else {
               msg += ("ComponentManager not found\n");
               rv = 2;
            }
         }
      } catch (Exception e) {
         // Any exception during the lookup is reported as "not found" with status 2. The exception
         // text is not shown.
         msg = msg + "Component " + name + " version " + version + " not found\n";
         rv = 2;
      }
      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Lists every component record the component manager holds. The optional -v gives the detailed
    * form.
    */
   public int components(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int                     rv      = 0;
      String                  msg     = "";

      boolean verbose = false;
      try {
         // Any first argument other than "-v" prints usage and sets status 1. Execution still
         // falls through to the listing below, because the lookup is not inside an else.
         if ( args.length > 0 && !args[0].equals( "-v" ) ) {
            msg +=  ("Return all the component infos on the orb\n" +
                     "Usage: wcmd comp components [-v] \n"+
                     "where -v is verbose\n");
                     rv = 1;
         } else if( args.length > 0 ) {
            verbose = true;
         }

         Component compInfo = null;
         IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);
         if (compMgr != null) {
            Enumeration list = compMgr.getComponentInfos();
            while( list.hasMoreElements() ) {
               compInfo = (Component)list.nextElement();
               if( verbose ) {
                  // In verbose mode a blank line is added after each record, since extractCompInfo
                  // already ends every record with a newline.
                  msg = extractCompInfo(compInfo, msg) + "\n";
               } else {
                  msg = msg + compInfo.name + " version " + compInfo.version + "\n";
               }
            }
         } else {
            msg = msg + "ComponentManager not found\n";
            rv = 2;
         }
      } catch (Exception e) {
         msg = msg + "Error in method components\n";
         if ( logger != null ) {
            logger.text( 4L, this, "components", msg + e.toString() );
         }
         rv = 2;
      }
      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Asks a running component to render its internal data as a string and prints that string.
    * Arguments are the name, an optional version and an optional integer level.
    */
   public int dump(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int                     rv = 0;
      String                  msg = "";
      IAccessManager          accMgr = null;

      // The managers are looked up before the arguments are checked. A missing manager throws even
      // when the arguments would only have printed usage.
      accMgr = getAccessManager(out);
      if (accMgr == null) {
         throw new Exception ("IAccessManager not found");
      }

      IComponentManager       compMgr = (IComponentManager)getComponent("cm", null, out);
      if (compMgr == null) {
         throw new Exception ("IComponentManager not found");
      }

      // This is the only non-exception path with a non-zero status: a missing name returns 1.
      if (args.length < 1) {
         msg = "Usage:\n dump <name> [<version> [<level>]]\n";
         out.write(msg);
         out.flush();
         return 1;
      }

      String name = args[0];
      String version = null;
      if (args.length > 1) {
         version = args[1];
      }

      // Grab the component.
      Proxy p = compMgr.getComponent( name, version );

      msg = "";
      if ( p != null ) {
         // First check if it implements IMonitorableComponent
         if ( p instanceof IMonitorableComponent ) {
            // Default level.
            int level = 1;

            if ( args.length == 3 ) {
               // The level is read only when exactly three arguments are given, so the default of
               // 1 holds for one or two. A non-numeric level throws NumberFormatException out of
               // the method.
               level = Integer.parseInt( args[2] );
            }

            // The Proxy is cast straight to the interface, which works only because the instanceof
            // test above confirmed the proxy implements it.
            msg = ((IMonitorableComponent)p).dumpDataToString( level );
         } else {
            // A component that can be found but is not monitorable gets a message. Status stays 0.
            msg = "Component " + args[0] + " version " + version + " does not implement IMonitorableComponent.";
         }
         out.write( msg + "\n" );
         out.flush();
      }

      // When the manager returns no proxy, nothing is written and the status is still 0.
      return rv;
   }

   /**
    * Same lookup and argument handling as dump, but it calls dumpData and leaves it to the
    * component where the data goes. Only a confirmation line is printed here.
    */
   public int dumpToLog(Locale locale, String[] args, Reader in,
                        Writer out, Writer err) throws Exception {
      int      rv   = 0;
      String   msg  = "";

      IAccessManager    accMgr = getAccessManager(out);
      if (accMgr == null) {
         throw new Exception ("IAccessManager not found");
      }

      IComponentManager compMgr =
                    (IComponentManager)getComponent("cm", null, out);
      if (compMgr == null) {
         throw new Exception ("IComponentManager not found");
      }

      if (args.length < 1) {
         msg = "Usage:\n dumpToLog <name> [<version> [<level>]]\n";
         out.write(msg);
         out.flush();
         return 1;
      }

      String name = args[0];
      String version = null;
      if (args.length > 1) {
         version = args[1];
      }

      // Grab the component.
      Proxy p = compMgr.getComponent( name, version );

      msg = "";
      if ( p != null ) {
         // First check if it implements IMonitorableComponent
         if ( p instanceof IMonitorableComponent ) {
            IMonitorableComponent imc = (IMonitorableComponent)p;

            // Default level.
            int level = 1;

            if ( args.length == 3 ) {
               level = Integer.parseInt( args[2] );
            }

            // The level is passed unchanged. With args {"cm","5.1.3","3"}, dumpData is called with
            // 3.
            imc.dumpData( level );

            msg = "Dump successful.";
         } else {
            msg = "Component " + args[0] + " version " + version + " does not implement IMonitorableComponent.";
         }
         out.write( msg + "\n" );
         out.flush();
      }

      return rv;
   }

   /**
    * Appends one detail line for a component to msg and returns the longer string. Strings are
    * immutable, so callers must assign the result back, as every caller here does.
    */
   protected String extractCompInfo(Component comp, String msg) {
      msg += ( "Name = " +comp.name + ", version = " + comp.version +
               ", ProviderClassName = "+comp.baseClass +
               ", PreviousVersion = " + comp.previousVersion +
               ", PotentialVersion = " + comp.potentialVersion +
               ", CodeBase = " + comp.codeBase
             );
      if ( comp.isRunning ) {
         msg += ", RunState = Running";
      } else {
         msg += ", RunState = NOT Running";
      }

      msg += "\n";
      // The run state is always the last field, and each record ends with exactly one newline.
      return msg;
   }

   /**
    * Reports whether a class name can be loaded through a given component version's class loader,
    * and whether that loader or one of its parents defined it.
    */
   public int findClass(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int                     rv = 0;
      String                  msg = "";
      Class                   clazz = null;
      IAccessManager          accMgr = null;

      accMgr = getAccessManager(out);
      if (accMgr == null) {
         throw new Exception ("IAccessManager not found");
      }

      IComponentManager       compMgr = (IComponentManager)getComponent("cm", null, out);
      if (compMgr == null) {
         throw new Exception ("IComponentManager not found");
      }

      // Name, version and class name are all required.
      if (args.length < 3) {
         msg = "Usage:\n findClass <name> <version> <class name>\n";
         out.write(msg);
         out.flush();
         return 1;
      }

      Component c = compMgr.getComponentInfo(args[0], args[1]);

      msg = "";
      if ( c != null ) {
         if( c.loader != null ) {
            // loadClass throws ClassNotFoundException when the class cannot be found. That
            // exception leaves the method instead of printing a message.
            clazz = c.loader.loadClass( args[2] );

            if ( clazz != null ) {
               msg += ( "Class " + args[2] + " is visible.\n" );
               // A class defined by a parent loader reports a loader other than the one it was
               // asked through. The identity test therefore tells delegation apart from local
               // definition.
               if ( clazz.getClassLoader() != c.loader ) {
                  msg += ( "Loaded from a parent ClassLoader.\n" );
               } else {
                  msg += ( "Loaded from component ClassLoader.\n" );
               }
            }
         } else {
            msg += ( "Component doesn't have a ClassLoader.\n" );
         }
      }

      out.write( msg + "\n" );
      out.flush();

      return rv;
   }

   /**
    * Looks up a resource through the resource-bundle loader that serves the NLS resources, not
    * through any component loader. It takes one argument, the resource path.
    */
   public int findNlsResource(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int                     rv = 0;
      String                  msg = "";

      if (args.length < 1) {
         msg = "Usage:\n findNlsResource <resource>\n";
         out.write(msg);
         out.flush();
         return 1;
      }

      msg = "";

      // The bundle loader is cast to URLClassLoader. getResource on it follows the usual
      // ClassLoader order and asks the parent loader before its own URLs.
      URLClassLoader ucl = (URLClassLoader) ResourceBundleClassLoader.getBundleClassLoader();
      // The result is the first match only. If the same path exists in more than one URL, the rest
      // are not reported.
      URL url = ucl.getResource( args[0] );

      if ( url != null ) {
         msg += ( "Resource found at " + url + "\n" );
      } else {
         msg += ( "Resource not found.\n" );
      }

      out.write( msg + "\n" );
      out.flush();

      return rv;
   }

   // Find a resource in a component's ClassLoader.
   public int findResource(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      // Unlike findClass, this checks the argument count before looking up the managers, so usage
      // is printed even when the managers cannot be found.
      int                     rv = 0;
      String                  msg = "";
      IAccessManager          accMgr = null;

      // Name, version and resource path are all required.
      if (args.length < 3) {
         msg = "Usage:\n findResource <name> <version> <resource>\n";
         out.write(msg);
         out.flush();
         return 1;
      }

      accMgr = getAccessManager(out);
      if (accMgr == null) {
         throw new Exception ("IAccessManager not found");
      }

      IComponentManager       compMgr = (IComponentManager)getComponent("cm", null, out);
      if (compMgr == null) {
         throw new Exception ("IComponentManager not found");
      }

      Component c = compMgr.getComponentInfo(args[0], args[1]);

      msg = "";
      if ( c != null ) {
         if( c.loader != null ) {
            // This asks the component's own loader, so a resource that a parent loader supplies is
            // reported here too.
            URL url = c.loader.getResource( args[2] );

            if ( url != null ) {
               msg += ( "Resource found at " + url + "\n" );
            } else {
               msg += ( "Resource not found.\n" );
            }
         } else {
            msg += ( "Component doesn't have a ClassLoader.\n" );
         }
      }

      out.write( msg + "\n" );
      out.flush();

      return rv;
   }

   /**
    * Shared lookup used by the commands and the other helpers. It returns null instead of throwing
    * when the lookup fails, and writes a note to out without flushing it.
    */
   protected IAccessManager getAccessManager(Writer out)
                                                             throws Exception {
      String                  msg = "";
      IAccessManager          accMgr = null;
      try {
         // The access manager is found by the directory name "AccessManager".
         DirectoryLookup             look = new DirectoryLookup( "AccessManager" );
         // The lookup runs under the authenticated context from the constructor, so the directory
         // sees the principal that context logged in as.
         accMgr = (IAccessManager)RunAsUtil.runAs( look, actx );
         // A null result and an exception print slightly different notes. Both return null to the
         // caller.
         if (accMgr == null) {
            msg += ("AccessManager not found.\n");
            out.write(msg);
         }
      } catch (Exception e) {
         msg += ("AccessManager not found\n");
         if ( logger != null ) {
            logger.text( 4L, this, "getAccessManager", msg + e.toString() );
         }
         out.write(msg);
      }
      // Callers must check for null. getComponentManager does, while getComponent relies on its
      // own catch instead.
      return accMgr;
   }

   /**
    * Returns the named component from the access manager, or null. A null version is passed
    * through as given. Most commands call this with "cm" and null to get the component manager.
    */
   protected IComponent getComponent(String name, String version, Writer out)
                                                throws Exception {
      IComponent  comp = null;
      String      msg = "";

      try {
         IAccessManager  accMgr = getAccessManager(out);
         // If getAccessManager returned null, this line throws. The catch below swallows that, so
         // every failure, lookup or otherwise, ends up as the single not-found note.
         comp = (IComponent)accMgr.getComponent( name, version );
      } catch (Exception e) {
         // ignored; a null result is reported below
      }

      // The note is written here but not flushed. It goes out with the calling command's own
      // flush.
      if (comp == null) {
         msg += "Component " + name + " version " + version + " not found\n";
         out.write(msg);
      }

      return comp;
   }

   /**
    * An alternative to getComponent("cm", null, out) that logs the exception it catches. compatVer
    * and listCompatibleVersions use it.
    */
   protected IComponentManager getComponentManager(Writer out) throws Exception
   {
      try {
         IAccessManager am = getAccessManager(out);
         if ( am != null ) {
            // The same "cm" name and null version that the other commands pass to getComponent.
            return (IComponentManager)am.getComponent("cm", null);
         }
      }
      catch ( Exception e )
      {
         String msg = "ComponentManager not found\n";
         if ( logger != null ) {
            logger.text( 4L, this, "getComponentManager", msg + e.toString() );
         }
         out.write(msg);
      }

      // Reached both when the access manager is missing and after a caught exception.
      return null;
   }

   /**
    * Ignores its arguments and prints the command list.
    */
   public int help(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      return list( locale, args, in, out, err );
   }

   /**
    * Installs a component version through the component manager. Arguments are the name, the
    * version and an optional path.
    */
   public int install(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int                     rv = 0;
      String                  msg = "";
      String                  name = null;
      String                  version = null;
      String                  compPath = null;

      try {
         if (args.length < 2) {
            msg +=  ("Install a component on the orb\n" +
            "Usage: wcmd comp install <component name> <version> [<path>]\n");
            rv = 1;
         } else {
            name = args[0];
            version = args[1];
            compPath = null;
            // The path is used only when exactly three arguments are given. With a fourth argument
            // it stays null.
            if (args.length == 3) {
               compPath = args[2];
            }
            
            IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);
            if (compMgr != null) {
               // A false return from install counts as a failure with status 2. An exception
               // counts as one too, through the catch below.
               boolean retVal = compMgr.install(name, version, compPath);
               if (retVal) {
                  msg += ("Component "+name+ ", Version = "+version+", ClassPath = "+compPath+" is installed\n");
               } else {
                  msg += ("Component "+name+" Version = "+version+", ClassPath = "+compPath+" failed to install\n");
                  rv = 2;
               }
            }
         }
      } catch (Exception e) {
         msg += ("Component "+name+", Version = "+version+", classpath = "+compPath+" failed to install\n");
         rv = 2;
      }
      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Prints the names in the commands array. Any arguments are ignored.
    */
   public int list(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      try {
         // Each name gets a trailing newline, so n commands produce n lines.
         for (int i = 0; i < commands.length; i++) {
            msg += commands[i].concat("\n");
         }
      } catch (Exception e) {
         String s = "Error in method list";
         if ( logger != null ) {
            logger.text( 4L, this, "list", s + e.toString() );
         }
         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Lists the versions that the component manager says are compatible with a given component
    * version. An optional third argument chooses the flag passed to the manager.
    */
   public int listCompatibleVersions(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      try {
         if (args.length < 2) {
            msg += "Usage: wcmd comp listCompatibleVersions <ComponentName> <Version> [true|false]\n ";
            rv = 1;
         } else {
            IComponentManager cm = getComponentManager( out );
            if ( cm != null ) {
               Vector v = null;
               // Only a third argument equal to "true", in any letter case, passes true. Any other
               // value, or leaving it out, passes false, so "yes" behaves like "false".
               if ( args.length == 3 ) {
                  if( "true".equalsIgnoreCase(args[2]) ) {
                     v = cm.getComponentCompatibleVersions(args[0], args[1], true);
                  } else {
                     v = cm.getComponentCompatibleVersions(args[0], args[1], false);
                  }
               } else {
                  v = cm.getComponentCompatibleVersions(args[0], args[1], false);
               }

               msg += "Compatible versions:\n";
               // Print them all out.
               for ( Iterator i = v.iterator(); i.hasNext(); ) {
                  // The elements are cast to String, so the manager must return a Vector of
                  // version strings.
                  String s = (String)i.next();
                  msg += ( s + "\n" );
               }

            }
         }
      } catch ( ComponentNotFoundException e ) {
         msg += ( e.toString() + "\nComponent " + args[0] +
              " version " + args[1] + " not found" );
         rv = 2;
      } catch (Exception e) {
         msg += ( "Error in method listCompatibleVersion\n" );
         logger.text( 4L, this, "listCompatibleVersions", msg + e.toString() );
         rv = 2;
      }
      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Prints every key=value pair held by the resource-bundle loader. Any argument prints usage
    * instead.
    */
   public int listNLS(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";

      // This path writes usage but returns without flushing until the shared flush below, which
      // runs on both paths.
      if (args.length > 0) {
         msg += "List the NLS entries known to the system\n" +
            "Usage: wcmd comp listNLS\n";
         out.write(msg);
         rv = 1;
      } else {
         // The cast assumes the bundle loader is the ResourceBundleClassLoader, because
         // getPropertiesClone is defined there.
         ResourceBundleClassLoader rbc = (ResourceBundleClassLoader)ResourceBundleClassLoader.getBundleClassLoader();

         // Get a clone from the RBCL.
         Properties p = rbc.getPropertiesClone();

         // Make sure it's not null.
         if ( p != null ) {
            out.write(msg);
            // A Properties enumeration has no defined order, so lines can come out in any order
            // between runs. The values are cast to String.
            Enumeration e = p.keys();
            while( e.hasMoreElements() ) {
               String key = (String)e.nextElement();
               String entry = (String)p.get( key );
               out.write(key);
               out.write('=');
               out.write(entry);
               out.write('\n');
            }
         }
      }
      out.flush();
      return rv;
   }

   /**
    * Prints the URLs on the resource-bundle loader, one per line, after a header. It takes no
    * arguments.
    */
   public int listNlsURLs(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "URLs in main loader are :\n\n";
      // The cast requires the bundle loader to be a URLClassLoader, since getURLs is defined
      // there.
      URLClassLoader ucl = (URLClassLoader) ResourceBundleClassLoader.getBundleClassLoader();

      URL[] urls = ucl.getURLs();
      for(int i=0;i<urls.length;i++) {
         msg += ( urls[i].toString() + "\n" );
      }

      out.write(msg);
      out.flush();
      return rv;
   }


   /**
    * Prints the URLs that the component manager holds for a component. The version is optional.
    */
   public int listURL(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      String name = null;
      String version = null;
      try {
         if (args.length == 0) {
            msg += ("List the URL resource for a component\n" +
            "Usage: wcmd comp listURL <ComponentName> [<Version>]\n");
            rv = 1;
         } else {
            name = args[0];
            version = null;
            if (args.length == 2) {
               version = args[1];
            }
            IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);
            if (compMgr != null) {
               // A null array means no URLs and is reported as such. An empty array prints nothing
               // after the header text.
               URL[] urls = compMgr.getComponentURLs(name, version);
               if(urls != null) {
                  // The buffer starts from msg, which is still empty here, and gets one line per
                  // URL.
                  StringBuffer buf = new StringBuffer( msg );
                  for(int i=0;i<urls.length;i++) {
                     buf.append(urls[i].toString());
                     buf.append('\n');
                  }
                  msg = buf.toString();
               } else {
                  msg += ( "No URLs.\n" );
               }
            }
         }
      } catch ( ComponentNotFoundException e ) {
         msg += ( e.toString()+"\nComponent " + name + " version " + version + " not found\n");
         rv = 2;
      } catch (Exception e) {
         msg += ( "Error in method listURL\n" );
         logger.text( 4L, this, "listURL", msg + e.toString() );
         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }


   /**
    * Prints the URLs on the main loader that loads the component interfaces, the same loader
    * addURL changes.
    */
   public int listURLs(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "URLs in main loader are :\n\n";
      try {
         // Both casts must succeed. A loader that is not a CacheClassLoader ends in the catch
         // below with status 2.
         CacheClassLoader loader = (CacheClassLoader)IAccessManager.class.getClassLoader();
         URLClassLoader ucl = (URLClassLoader) loader;
         URL[] urls = ucl.getURLs();
         for (int i = 0; i < urls.length; i++) {
             msg += (urls[i].toString()+"\n");
         }
      } catch (Exception e) {
         msg += ("Error in method listURL\n");
         logger.text( 4L, this, "listURLs", msg + e.toString() );

         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }


   /**
    * Looks up a component by name and an optional version, and reports the result.
    */
   public int remove(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      String name = null;
      String version = null;
      try {
         if (args.length == 0) {
            msg += ("Remove a component from persistent\n" +
            "Usage: wcmd comp remove <ComponentName> [<Version>]\n");
            rv = 1;
         } else {
            name = args[0];
            version = null;
            // Two or more arguments set the version from the second one, and extra arguments are
            // ignored. Some other commands instead require exactly two.
            if (args.length >= 2) {
               version = args[1];
            }
            // If the lookup fails, getComponent has already written its own note, so a second
            // not-found line follows.
            IComponent comp = getComponent(name, version, out);
            if (comp != null) {
               msg += ("Remove component from persistent is Not yet implemented\n");
               rv = 0;
            } else {
               msg += ("Component "+name+" version "+version+" Not Found\n");
               rv = 2;
            }
         }
      } catch (Exception e) {
         msg += ("Remove component "+name+" version "+version+" failed\n");
         out.write(msg);
         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Lists the components that a component needs. It accepts the same name, optional version and
    * optional -v arguments as component.
    */
   public int reqComp(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      String name = null;
      String version = null;

      boolean verbose = false;
      try {
         // Only a third argument other than "-v" is rejected. Four or more arguments skip both
         // parsing branches below, so the version stays null and verbose stays false.
         if (args.length == 0 || (args.length == 3 && !args[2].equals("-v"))) {
            msg += ("Return the requisite components for the specified component\n"+
                    "Usage: wcmd comp reqComp <ComponentName> [<Version>] \n");
                    rv = 1;
         } else {
            name = args[0];
            if ( args.length == 2 ) {
               if( args[1].equals("-v") ) {
                  verbose = true;
               } else {
                  version = args[1];
               }
            } else if( args.length == 3 ) {
               version = args[1];
               verbose = true;
            }

            IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);

            if (compMgr != null) {
               // The enumeration holds Component records. In verbose mode each record is expanded
               // with extractCompInfo, and otherwise it is indented by two spaces.
               Enumeration l = ((IComponentManager)compMgr).getRequisiteComponents( name, version );
               Component compInfo = null;

               msg += ( "Requisite components of " + name + " version " + version + ":\n" );
               while( l.hasMoreElements() ) {
                  compInfo = (Component)l.nextElement();
                  if( verbose ) {
                     msg = extractCompInfo( compInfo, msg );
                  } else {
                     msg += ( "  " + compInfo.name+" version "+compInfo.version+"\n" );
                  }
               }
            } else {
               msg += "ComponentManager not found\n";
               rv = 2;
            }
         }
      } catch (Exception e) {
         // This replaces msg instead of adding to it, so a partial list gathered before the
         // failure is dropped and only this line is printed.
         msg = ("Cannot get requisite component for " + name + " version " + version + "\n");
         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }
   
   /**
    * Asks the component manager to restore a component. The version is optional.
    */
   public int restore(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      String name = null;
      String version = null;
      try {
         if (args.length == 0) {
            msg += ("Restore the component from persistent\n"+
                    "Usage: wcmd comp restore <ComponentMane> [<Version>]\n");
            rv = 1;
         } else {
            name = args[0];
            version = null;
            if (args.length >= 2) {
               version = args[1];
            }

            IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);
            if (compMgr != null) {
               if (compMgr.restoreComponent(name, version)) {
                  msg += ("Component "+name+" version "+version+" is restored\n");
               } else {
                  msg += ("Component "+name+" version "+version+" restore failed\n");
                  // A false return gives status 5. That keeps a refused restore apart from an
                  // exception, which gives 2.
                  rv = 5;
               }
            }
         }
      } catch (Exception e) {
         msg += ("Restore component "+name+" version "+version+" failed\n");
         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Asks a component to save its own state. Unlike the manager commands, this calls the component
    * found by name directly.
    */
   public int saveState(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      try {
         if (args.length == 0) {
            msg += "Save the state of a component\n"+
                   "Usage: wcmd comp saveState <ComponentName> [<Version>]\n";
            rv = 1;
         } else {
            String name = args[0];
            String version = null;
            if (args.length >= 2) {
               version = args[1];
            }
            IComponent comp = getComponent(name, version, out);
            if (comp != null) {
               // saveState returns a boolean. False gives status 2 without an exception.
               if (comp.saveState()) {
                  msg += ("Component "+name+" version "+version+" state is saved\n");
                  rv = 0;
               } else {
                  msg += ("Component "+name+" version "+version+" save state failed\n");
                  rv = 2;
               }
            } else {
               msg += ("Component "+name+" version "+version+" not found\n");
               rv = 2;
            }
         }
      } catch (Exception e) {
         msg += "Error in method saveState\n";
         logger.text( 4L, this, "saveState", msg + e.toString() );

         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Stops a running component through the component manager. It calls the same method as stop.
    */
   public int shutdown(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      String name = null;
      String version = null;
      try {
         if (args.length == 0) {
            msg += ("Shutdown a running component on the orb. This equivalent to stop\n" +
            "Usage: wcmd comp shutdown <ComponentName> [<Version>]\n");
            rv = 1;
         } else {
            name = args[0];
            version = null;
            if (args.length == 2) {
               version = args[1];
            }

            IComponentManager compMgr = (IComponentManager) getComponent("cm", null, out);
            if (compMgr == null) {
               msg += "ComponentManager not found\n";
               rv = 2;
            } else {
               // No result is checked here, so the message confirms only that the call returned,
               // not that the component stopped. A thrown exception is reported by the catch.
               compMgr.shutdownComponent(name, version);
               msg += ("stop method has been called on component "+name+" version "+version+"\n");
            }
         }
      } catch (Exception e) {
         msg += ("Shutdown component "+name+" version "+version+" failed\n");
         rv = 2;
      }
      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Starts an installed component through the component manager. The version is optional, and
    * only exactly two arguments set it.
    */
   public int start(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      String name = null;
      String version = null;
      try {
         if (args.length == 0) {
            msg +=  ("Start a component on the orb, component must already installed the orb\n" +
            "Usage: wcmd comp start <ComponentName> [<Version>]\n");
            rv = 1;
         } else {
            name = args[0];
            version = null;
            if (args.length == 2) {
               version = args[1];
            }
            IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);
            if (compMgr != null) {
               // As with shutdown, returning normally is the only sign of success that this
               // command shows.
               compMgr.startupComponent( name, version );
               msg += ("startup has been called for "+name+" version "+version+"\n");
            }
         }
      } catch (Exception e) {
         // The exception text is added to the failure line, unlike most catches here.
         msg += ("Startup component "+name+" version "+version+" failed\n"+e.toString());
         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Prints the statistics object a component returns, using its toString. Null statistics get
    * their own message and status 0.
    */
   public int stats(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      try {
         if (args.length == 0) {
            msg += "Usage: wcmd comp stats <ComponentName> [<Version>]\n";
            rv = 1;
         } else {
            Statistics stats = null;
            String name = args[0];
            String version = null;
            if (args.length >= 2) {
               version = args[1];
            }
            IComponent comp = getComponent(name, version, out);
            if (comp != null) {
               // The component itself supplies the statistics. They are not read from the
               // component manager.
               stats = comp.getStats();
               if (stats == null) {
                  msg += ( name+" version "+version+" has NULL Statistic.\n" );
               } else {
                  msg += ( name+" version "+version+" has statistic: \n" );
                  msg += stats.toString() + "\n";
               }
            } else {
               msg += ("Component "+name+" version "+" not found\n");
               rv = 2;
            }
         }
      } catch (Exception e) {
         msg += "Error in method stats\n";
         if ( logger != null ) {
            logger.text( 4L, this, "stats", msg + e.toString() );
         }
         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Prints the status object a component returns, using its toString. A missing component gives
    * status 2, and the only text is the note written by getComponent.
    */
   public int status(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      try {
         if (args.length == 0) {
            msg +=  ("Get status of a component\n" +
                      "Usage: wcmd comp status <ComponentName> [<Version>]\n");
            rv = 1;
         } else {
            Status status = null;
            String name = args[0];
            String version = null;
            if (args.length >= 2) {
               version = args[1];
            }
            IComponent comp = getComponent(name, version, out);
            if (comp != null) {
               // A null status is still a success, status 0, with a message saying so.
               status = comp.getStatus();
               if (status == null) {
                  msg += (name+" version "+version+" has NULL Status.\n");
               } else {
                  msg += (name+" version "+version+" has status: \n");
                  msg += status.toString() + "\n";
               }
            } else {
               rv = 2;
            }
         }
      } catch (Exception e) {
         msg += ("Error in method status\n");
         if ( logger != null ) {
            logger.text( 4L, this, "status", msg + e.toString() );
         }
         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }

   
   /**
    * Has the same arguments and the same manager call as shutdown; only the usage and failure text
    * differ.
    */
   public int stop(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      String name = null;
      String version = null;
      try {
         if (args.length == 0) {
            msg +=  ("Stop a running component on the orb. This is equivalent to shutdown\n" +
                    "Usage: wcmd comp stop <ComponentName> [<Version>]\n");
                     rv = 1;
         } else {
            name = args[0];
            version = null;
            if (args.length == 2) {
               version = args[1];
            }

            IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);
            if (compMgr == null) {
               msg = msg + "ComponentManager not found\n";
               rv = 2;
            } else {
               // This is the same shutdownComponent call that shutdown makes.
               compMgr.shutdownComponent(name, version);
               msg = msg + "stop method has been called on component " + name +
                           " version " + version + "\n";
            }
         }
      } catch (Exception e) {
         msg = msg + "Stop component "+name+" version "+version+" failed\n";
         rv = 2;
      }
      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Uninstalls a component version through the component manager. Only exactly two arguments set
    * the version; otherwise null is passed.
    */
   public int uninstall(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      String name = null;
      String version = null;
      try {
         if (args.length == 0) {
            msg += ("Uninstall a component and remove from the Orb\n" +
            "Usage: wcmd comp uninstall <ComponentName> [<Version>]\n");
            rv = 1;
         } else {
            name = args[0];
            version = null;
            if (args.length == 2) {
               version = args[1];
            }

            IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);
            if (compMgr != null) {
               // A false return gives status 2. An exception is also logged by the catch below.
               if (compMgr.uninstall(name, version)) {
                  msg += ("Component "+name+" version "+version+" is uninstalled\n");
               } else {
                  msg += ("Component "+name+" version "+version+" uninstall failed\n");
                  rv = 2;
               }
            }
         }
      } catch (Exception e) {
         msg += ("Component "+name+" version "+version+" uninstall failed\n");
         logger.text( 4L, this, "uninstall", msg + e.toString() );
         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }

   /**
    * Moves a component from one version to another through the component manager. Arguments are
    * the name, the current version, the new version and an optional path.
    */
   public int upgrade(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      String name = null;
      String version = null;
      String newVersion = null;
      String path = null;
      try {
         if (args.length < 3) {
            msg =  ("Upgrade a component from one version to another version\n" +
            "Usage: wcmd comp upgrade <component name> <version>  <new version> [<component path>]\n");
            rv = 1;
         } else {
            name = args[0];
            version = args[1];
            newVersion = args[2];
            path = null;
            // The path is taken only with exactly four arguments. With five or more it stays null.
            if (args.length == 4) {
               path = args[3];              
            }
            
            IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);
            if (compMgr != null) {
               // The success text names only the old version. The new version appears in neither
               // message.
               if (compMgr.upgrade( name, version, newVersion, path )) {
                  msg += ("Component "+name+" version "+version+" is upgraded \n");
               } else {
                  msg += ("Component "+name+" version "+version+" upgrade failed\n");
                  rv = 2;
               }
            }
         }
      } catch (Exception e) {
         msg +=  ("Upgrade component "+name+ ", version "+version+", path = "+path+" failed\n");
         rv = 2;
      }
      out.write(msg);
      out.flush();
      return rv;
   }
   
   /**
    * Same as help: it ignores its arguments and prints the command list.
    */
   public int usage(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
     return list( locale, args, in, out, err );
   }

   /**
    * Prints the installed versions of one or more component names by scanning every component
    * record for each name.
    */
   public int version(Locale locale, String[] args, Reader in, Writer out, Writer err) throws Exception {
      int rv = 0;
      String msg = "";
      try {
         String name = null;
         if (args.length == 0) {
            msg +=  ("Display the version of one or more components\n" +
                     "Usage: wcmd comp version <ComponentName> [<ComponentName>]\n");
                     rv = 1;
         } else {
            Enumeration list = null;
            boolean found = false;
            Vector v = null;
            Component comp = null;

            IComponentManager compMgr = (IComponentManager)getComponent("cm", null, out);
            if (compMgr != null) {
               // Each name is handled on its own. A missing name sets status 2 but the loop goes
               // on, so {"cm","x"} prints cm's versions and then "Component x NOT found".
               for (int i = 0; i < args.length; i++) {
                  name = args[i];
                  // A fresh enumeration is taken for each name, because an Enumeration cannot be
                  // rewound. The work grows with the number of names times the number of records.
                  list = compMgr.getComponentInfos();
                  found = false;
                  while( list.hasMoreElements() ) {
                     comp = (Component)list.nextElement();
                     if ( comp != null ) {
                        String style = (String)comp.name;
                        // The name must match exactly. Every matching record is printed, so a name
                        // with two installed versions gives two lines.
                        if (style.equals(name)) {
                           msg += (name+" version "+comp.version+"\n");
                           found = true;
                        }
                     }
                  }
                  // found is reset for each name, so one name's match does not hide another name's
                  // miss.
                  if (!found) {
                     msg = msg + "Component "+name+" NOT found\n";
                     rv = 2;
                  }
               }
            } else {
               msg += ("ComponentManager not found\n");
            }
         }
      } catch (Exception e) {
         msg += ("Error in method version\n");
         if ( logger != null ) {
            logger.text( 4L, this, "version", msg + e.toString() );
         }
         rv = 2;
      }

      out.write(msg);
      out.flush();
      return rv;
   }

}
