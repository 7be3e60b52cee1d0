/*
 * Starts the Orb. main reads the -v and -c flags; runOrb then prepares system properties from
 * orb.baseDir, chooses a class loader, makes it the thread's context loader and reflectively calls
 * the static runOrb(String) of com.syrerio.core.orb.Orb. With loadAllClasses true, the Orb class
 * comes from a CacheClassLoader rooted at the base directory; otherwise it comes from the normal
 * loader. launchClass is filled lazily, so Launch's own loader can serve as parent or fallback.
 */
package com.syrerio.core.orb;

import com.syrerio.util.GetOpt;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Starts the Orb, by default through a CacheClassLoader rooted at the
 * directory given by the orb.baseDir system property.
 */


public class Launch implements Serializable
{
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";

  private final static String sClassRevision = "$Revision: @(#)83 1.1 orb/src/com/syrerio/core/orb/Launch.java, mm_orb, tks_1.1.0 00/12/11 18:13:13 $";
  
  static final String ORBCLASS = "com.syrerio.core.orb.Orb";

  /**
   * Cached Launch class, used to find the class loader that loaded this class.
   */

  static Class launchClass;

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError with the same message, so callers
   * need not handle a checked exception.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // convert this simply to a NoClassDefFound
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static void main(String[] args) throws Throwable
  {
    // Passed unchanged to runOrb; nothing below assigns it from args.
    String filename = "tmp";
    boolean useCacheLoader = true;
    GetOpt opts = new GetOpt(args,"vc");
    int ch = 0;
    try
    {
      // Probes the Package API; an Exception here prints the JDK message and ends the process with
      // status -1.
      Package.getPackage("foo");
    }
    catch (Exception e)
    {
      System.out.println("Must use JDK 1.2 or later to run");
      System.exit(-1);
    }

    // -v prints the version and exits, and an unknown option prints usage and exits. So only -c,
    // which selects the default loader, changes the runOrb call.
    while ( (ch = opts.getopt()) != -1 ) {
        switch (ch) {
            case 'v':
                showVersion();
                break;
            case 'c':
                useCacheLoader = false;
                break;
            default:
                usage();
                break;
        }
    }
    runOrb(filename,useCacheLoader);
  }


  public static void runOrb(String arg) throws Throwable
  {
    runOrb(arg,true);
  }

  public static void runOrb(String arg, boolean loadAllClasses)
      throws Throwable
  {
    Class ocl;
    Properties p = System.getProperties();
    // put replaces any handler package list already set under this key.
    p.put("java.protocol.handler.pkgs", "com.syrerio.util.protocol");

    Method m = null;
    ClassLoader cl = null;

    String baseDir = System.getProperty("orb.baseDir");
    // Without orb.baseDir the process exits with status 1 before any class is loaded.
    if (baseDir == null)
    {
      System.out.println(
          "must define the key 'orb.baseDir' in the system properties");
      System.exit(1);
    }

    // On a platform whose separator is a backslash, a/orb becomes a\orb; the normalized value is
    // written back to orb.baseDir.
    baseDir = baseDir.replace('/', java.io.File.separatorChar);
    p.put("orb.baseDir", baseDir);
    System.out.println("Base Config Dir: " +
                      new StringBuffer().append(baseDir.toString()).append(java.io.File.separatorChar).append("cfg").toString());
    // The configuration root is the base directory plus cfg, the same path printed above.
    p.put("com.syrerio.util.configuration.rootDirectory",
                      new StringBuffer().append(baseDir.toString()).append(java.io.File.separatorChar).append("cfg").toString());
    System.setProperties(p);

    if (loadAllClasses)
    {
      // The CacheClassLoader gets Launch's loader as parent and the base directory as root.
      cl = new CacheClassLoader((launchClass != null ? launchClass :
                                 (launchClass = classForName("com.syrerio.core.orb.Launch"))).
                                getClassLoader(), baseDir);
      ocl = cl.loadClass(ORBCLASS);
      Thread.currentThread().setContextClassLoader(cl);
    }
    else
    {
      ocl = Class.forName(ORBCLASS);
      Thread.currentThread().setContextClassLoader( (launchClass != null ? launchClass :
                                                 (launchClass = classForName("com.syrerio.core.orb.Launch"))).
                                                getClassLoader());
    }
    if (ocl == null)
      throw new ClassNotFoundException("cannot find class " + ORBCLASS);

    // The lookup wants a declared runOrb whose one parameter type is arg's runtime class; a null
    // arg fails at getClass.
    Class[] sigArgs= new Class[1];
    sigArgs[0] = arg.getClass();
    m = ocl.getDeclaredMethod("runOrb", sigArgs);
    try
    {
      Object[] methArgs = new Object[1];
      methArgs[0] = arg;
      // invoke ignores its first argument for a static method.
      m.invoke(ocl, methArgs);
    }
    catch (InvocationTargetException ite)
    {
      // Rethrows the Orb's own exception instead of the reflective wrapper.
      throw ite.getTargetException();
    }
  }

  /**
   * Exits with status 1, so -v never starts the Orb.
   */
  private static void showVersion()
  {
    System.out.println(Version.getVersion());
    System.exit(1);
  }


  private static void usage()
  {
    System.err.println("usage: Launch [-v] [-c] filename");
    System.err.println("\t [-v] prints the snapshot version");
    System.err.println("\t [-c] use default Classloader (disables Orb Classloader)");
    System.err.println("\t filename      The file containing the Orb keyring.  This can be");
    System.err.println("\t               a fully qualified path.  If the path is not fully");
    System.err.println("\t               qualified, then the path is considered relative to the");
    System.err.println("\t               current directory. If it is not found in the current ");
    System.err.println("\t               directory, the path is considered relative to");
    System.err.println("\t               $ORBDIR/keyring.  If the file does not exist, the Orb");
    System.err.println("\t               will not start.");
    System.exit(1);
  }
}
