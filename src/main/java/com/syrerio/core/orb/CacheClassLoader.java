package com.syrerio.core.orb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.StringTokenizer;

/**
 * URL class loader that builds its classpath from an override property, the boot list and the lib
 * directory, and extracts native libraries into the JNI directory under the ORB base dir. It
 * traces through a logger reached only by reflection, so it still works when the logging classes
 * cannot be loaded.
 */
public class CacheClassLoader extends URLClassLoader implements FilenameFilter {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
  private static final String sClassRevision = "$Revision: @(#)82 1.1 orb/src/com/syrerio/core/orb/CacheClassLoader.java, mm_orb, tks_1.1.0 00/12/11 18:13:02 $";

  protected static final String TRACE = "orb.Boot";
  private static final String CLASS_NAME = "com.syrerio.core.orb.CacheClassLoader";

  private static final String ILOGGER_CLASS = "com.ibm.logging.ILogger";
  private static final String LOG_MANAGER_FACTORY_CLASS = "com.syrerio.util.logging.LogManagerFactory";
  private static final String GET_TRACE_LOGGER_METHOD = "getTraceLogger";
  private static final String ISLOGGING_METHOD = "isLogging";
  private static final String TEXT_METHOD = "text";
  private static final String EXCEPTION_METHOD = "exception";

  protected static Class iLogger = null;
  protected static Object traceObject = null;

  // Trace record types passed to the logger.
  protected static final long TYPE_PUBLIC = 16384L;
  protected static final long TYPE_ERROR = 4L;
  protected static final long TYPE_LEVEL1 = 262144L;

  /**
   * the name of the combination of hardware/software configuration. If names
   * behave like expected and the enviromment doesn't change, this is also the
   * subdirectory of the boots default dir in which platform specific code comes
   * from.
   */
  protected String interp = null;

  private Method exceptionMethod = null;
  private Method textMethod = null;
  private Method isLoggingMethod = null;

  private String[] builtIn = { "OrbImpl@5.1.0.jar" };

  String name = "CacheClassLoader";

  protected CacheClassLoader parentLoader = null;

  // Cached Class objects for the reflective trace calls.
  static Class objectClass;
  static Class stringClass;
  static Class longClass;
  static Class throwableClass;

  public CacheClassLoader(CacheClassLoader parentLoader) {
    super(new URL[0], parentLoader);

    this.parentLoader = parentLoader;

    // iLogger and traceObject are static, so only the first loader to reach this point looks up
    // the trace logger; loaders created later share it.
    synchronized (this) {
      if (interp == null)
        interp = getInterp();

      // attempt to load the ILogger in order to trace.
      // Don't care if we don't succeed really...
      try {
        if (iLogger == null) {
          iLogger = loadClass(ILOGGER_CLASS);
          Class logManagerFactory = loadClass(LOG_MANAGER_FACTORY_CLASS);

          Method getTraceLogger = logManagerFactory.getMethod(GET_TRACE_LOGGER_METHOD, Class.forName("java.lang.String"));

          traceObject = getTraceLogger.invoke(null, TRACE);
        }
      }
      catch (Exception ex) {
        System.err.println("Couldn't trace in CacheClassLoader: " + ex);
      }
    }

  }

  /**
   * Order matters: the JNI directory is cleared first, then the URLs are added as override, then
   * boot list, then lib. Earlier URLs take priority when classes are looked up.
   */
  CacheClassLoader(ClassLoader parent, String orbDir) throws Exception {
    super(new URL[0], parent);

    orbBaseDir = orbDir;
    cleanUpJNIDir();

    String classpath = System.getProperty("orb.class.path.override");
    if (classpath != null)
      addLoaders(classpath);

    String bootDir = orbDir + File.separator + "boot";

    String bootFileName = bootDir + File.separator + "bootList.properties";
    File bootFile = new File(bootFileName);
    if (bootFile.exists()) {
      FileReader fileReader = new FileReader(bootFileName);
      BufferedReader br = new BufferedReader(fileReader);
      String compName = null;
      // Lines starting with # or // are skipped; every other line, blank ones included, is taken
      // as a path under the boot directory.
      while (br.ready()) {
        compName = br.readLine();
        if (!compName.trim().startsWith("#") && !compName.trim().startsWith("//")) {
          String fullPath = bootDir + File.separator + compName;
          addLoaders(fullPath);
        }
      }
    }
    else {
      System.out.println(bootFileName + " not found.");
    }

    String libDir = orbDir + File.separator + "lib";

    // The property only switches the lib scan on; its value is never used.
    String libPath = System.getProperty("orb.class.path.lib");
    if (libPath != null) {

      //
      // Get a list of files in the lib directory
      //
      String[] installed = new File(libDir).list(this);

      if (installed != null)
        addLoaders(libDir, installed);

    }
  }

  /**
   * Rejects the built-in jar names and launch.jar; otherwise accepts directories and files ending
   * in .zip or .jar. The name is lowercased before each comparison.
   */
  public boolean accept(File dir, String name) {
    String lcname = name.toLowerCase();
    // First check the build-in map.
    for (int i = 0; i < builtIn.length; i++) {
      if (lcname.equals(builtIn[i].toLowerCase()))
        return false;
    }
    if (lcname.equals("launch.jar"))
      return false;
    // Get the File for the target
    if (new File(dir, name).isFile()) {
      // Approve all .zip and .jar files.
      if (lcname.endsWith(".zip"))
        return true;
      else if (lcname.endsWith(".jar"))
        return true;
      else
        return false; // Don't accept anything else.
    }
    else
      return true; // Accept all directories.
  }

  public void addLoader(File file) throws MalformedURLException {
    URL url = null;

    if (file.exists()) {
      // A trailing '/' is needed for URLClassLoader to treat the URL as a directory; without it,
      // the URL is treated as a jar file.
      if (file.isDirectory())
        url = new URL("file", null, file.getPath().replace(File.separatorChar, '/') + '/');
      else
        url = new URL("file", null, file.getPath().replace(File.separatorChar, '/'));

      addLoader(url);
    }
    else {
      System.out.println("WARNING: File " + file + " does not exist");
    }
  }

  public void addLoader(URL url) {
    // addLoader implements extras logging.
    super.addURL(url);

    // Cannot trace until we load our trace manager.
    if (traceObject == null)
      System.out.println("Extending CLASSPATH with " + url);
    else if (isLogging()) {
      trace(TYPE_PUBLIC, this, "addLoader", "Extending CLASSPATH with " + url);
    }
  }

  private void addLoaders(String classpath) throws Exception {
    if (classpath == null)
      return;

    classpath = classpath.replace('/', File.separatorChar);

    // Slashes were turned into the platform separator above, then the string is split on
    // path.separator, such as ';' on Windows and ':' elsewhere.
    StringTokenizer tok = new StringTokenizer(classpath, System.getProperty("path.separator"));
    while (tok.hasMoreTokens()) {
      String path = tok.nextToken();
      addLoader(new File(path));
    }
  }

  private void addLoaders(String path, String[] files) throws Exception {
    for (int i = 0; i < files.length; i++) {
      File addOn = new File(path + File.separator + files[i]);
      addLoader(addOn);
    }
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

    // Clean the files found in the specified directory as well as any
    // files in any sub-directories.
    private final void cleanDirectory(File dir)
    {
        // Deletes only files; the directories themselves, subdirectories included, are left in
        // place.
        if (dir.isDirectory())
        {
            // Delete the files that are in this directory.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                // If we find a sub-directory there may be files
                // that we want to clean up.
                if (files[i].isDirectory())
                    cleanDirectory(files[i]);
                else
                    files[i].delete();
            }
        }
    }

  // Remove the JNI libraries extracted by earlier runs.
  private final void cleanUpJNIDir()
  {
    // Get a File instance of the JNI directory
    File dir = new File(orbBaseDir, "JNI");

    // Clean any files we find in this dir as well as sub directories.
    cleanDirectory(dir);
  }

  private final void exception(long type, Object o, String where, Throwable t) {

    if (traceObject == null)
      return;

    try {
      if (exceptionMethod == null) {
        Class[] args = { longClass != null ? longClass : (longClass = classForName("java.lang.Long")),
            objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")),
            stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
            throwableClass != null ? throwableClass : (throwableClass = classForName("java.lang.Throwable")) };

        exceptionMethod = iLogger.getMethod(EXCEPTION_METHOD, args);
      }

      exceptionMethod.invoke(traceObject, new Long(type), o, where, t);
    }
    catch (Exception ex) {
      // no luck tracing.
    }
  }

  // Extract the platform specific library from the class path into the
  // JNI directory and return its location.
  protected String findLibrary(final String libname) {
    // Native libraries go to JNI/<interp>; prereqs go to lib/<interp>, which this loader also
    // searches for classes. Returns null when no interp can be found, so the default library
    // lookup applies.
    return (String) AccessController.doPrivileged(new PrivilegedAction()
    {
        public Object run() {
            String mappedName = System.mapLibraryName(libname);

            // Cache our Logging state as it's less expensive
            // than querying it over and over.
            boolean isLoggingFlag = isLogging();

            if (interp == null)
              interp = getInterp();

            if (interp == null)
              return null;

            // Setup a dir where we will put files for this interp
            String dirName = orbBaseDir + File.separator + "JNI" + File.separator + interp;
            File dir = new File(dirName);
            if (!dir.exists()) {
              dir.mkdirs();
            }

            // Pickup the prereqs in a seperate area.
            String jniPrereqDir = orbBaseDir + File.separator + "lib" + File.separator + interp;
            File prereqDir = new File(jniPrereqDir);
            if (!prereqDir.exists()) {
              prereqDir.mkdirs();
            }

            String fileName = "CCL@" + Integer.toHexString(CacheClassLoader.this.hashCode()) + "@" + mappedName;

            // Unjar JNI prereqs first if found.
            unjarJNIPrereqs(prereqDir, mappedName, isLoggingFlag);

            // Now unjar the heart of the matter.
            return unjarJNI(dir, mappedName, fileName, isLoggingFlag);
         }
    });
  }

  /**
   * Asks InterpResolver for the interp from os.name, os.version and os.arch. If it returns null or
   * "unknown", or the call fails, the orb.interp system property is used instead.
   */
  final String getInterp() {
    try {
      Class c = loadClass("com.syrerio.util.interp.InterpResolver");
      Method m = c.getMethod("getInterp", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
          stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
          stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });

      String osName = System.getProperty("os.name");
      String osVersion = System.getProperty("os.version");
      String osArch = System.getProperty("os.arch");

      interp = (String) m.invoke(null, new String[] { osName, osVersion, osArch });

      if (isLogging())
        trace(TYPE_PUBLIC, this, "getInterp", "Interp for " + osName + " version " + osVersion + " arch " + osArch + " is " + interp);

    }
    catch (Exception e) {
      if (isLogging())
        exception(TYPE_ERROR, this, "getInterp", e);
    }

    if ((interp != null && interp.equals("unknown")) || interp == null) {
      // try to get it from a property
      interp = System.getProperty("orb.interp");
    }

    return interp;
  }

  final boolean isLogging() {
    if (traceObject == null)
      return false;
    try {
      if (isLoggingMethod == null)
        isLoggingMethod = iLogger.getMethod(ISLOGGING_METHOD, null);

      return ((Boolean) isLoggingMethod.invoke(traceObject, null)).booleanValue();
    }
    catch (Exception ex) {
      // no luck tracing.
      return false;
    }
  }

  public void setName(String n) {
    name = n;
  }

  public String toString() {
    return name;
  }

  private final void trace(long type, Object o, String where, String msg) {

    if (traceObject == null)
      return;

    try {
      if (textMethod == null) {

        Class[] args = { long.class, objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")),
            stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
            stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) };

        textMethod = iLogger.getMethod(TEXT_METHOD, args);
      }

      textMethod.invoke(traceObject, new Long(type), o, where, msg);
    }
    catch (Exception ex) {
      // no luck tracing.
    }
  }

  /**
   * An existing file is reused and never overwritten. A partly written file is deleted on
   * IOException so that a later call extracts it again.
   */
  final String unjarJNI(File dir, String mappedName, String fileName, boolean isLoggingFlag) {
    File file = new File(dir, fileName);

    if (isLoggingFlag)
      trace(TYPE_LEVEL1, this, "unjarJNI", "Looking for file called " + file.toString());

    if (file.exists())
      return file.toString();

    // Didn't find our file in the JNI directory...
    InputStream in = getResourceAsStream("lib/" + interp + "/" + mappedName);

    try {
      if (in != null) {
        byte[] b = new byte[4096];
        int len = 0;

        FileOutputStream fout = new FileOutputStream(file);

        while ((len = in.read(b)) != -1) {
          fout.write(b, 0, len);
        }

        in.close();
        fout.close();

        if (isLoggingFlag)
          trace(TYPE_LEVEL1, this, "unjarJNI", "Returning " + file.toString());

        return file.toString();

      }
    }
    catch (IOException ioe) {
      // If we had a file but failed in situ then kill it.
      file.delete();

      // tracing
      if (isLoggingFlag)
        exception(TYPE_ERROR, this, "unjarJNI", ioe);

      // all this does it try to close, doin' nothin' otherwise
      try {
        in.close();
      }
      catch (Exception ex) {
      }
    }

    if (isLoggingFlag)
      trace(TYPE_LEVEL1, this, "unjarJNI", "File " + file.toString() + " not found. Default behaviour");

    // otherwise we'll return null
    return null;
  }

  final void unjarJNIPrereqs(File dir, String mappedName, boolean isLoggingFlag) {
    // Retrieve the prereq list.
    InputStream in = getResourceAsStream("lib/" + interp + "/" + mappedName + ".prereq");

    if (in != null) {
        BufferedReader r = null;
      try {
        r = new BufferedReader(new InputStreamReader(in));

        // Cycle through all the reqs in the list.
        for (String s = r.readLine(); s != null; s = r.readLine()) {
          // If there is something in the name then unjar it.
          if ((s = s.trim()).length() > 0) {
            if (isLoggingFlag)
              trace(TYPE_LEVEL1, this, "unjarJNIPrereqs", "JNI prereq " + s + " found for lib " + mappedName);

            // Prereqs keep their own name as the file name, so all loaders share them instead of
            // getting a per-loader copy.
            unjarJNI(dir, s, s, isLoggingFlag);
          }
        }

        r.close();
      }
      catch (Exception ex) {
      }
    }
    else if (isLoggingFlag) {
      trace(TYPE_LEVEL1, this, "unjarJNIPrereqs", "No JNI preqs found for lib " + mappedName);
    }
  }

  static String orbBaseDir = null;

}
