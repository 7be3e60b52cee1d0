// Replacement for the ORB library class com.objectspace.voyager.Voyager (stand-in): starts and stops this VM's
// ORB. startup(port) or startup("//host:port") listens on that port (on 127.0.0.1 unless a host is given or the
// system property voyager.bindAddress names another address); startup() listens on a free loopback port. A port
// in use ends in a StartupException whose getException() is the java.net.BindException. At startup every class of
// the autoload list that is present is loaded (and so initialized); absent ones are skipped.
package com.objectspace.voyager;

public class Voyager {

  private static String[] autoloadClasses = {
    "com.objectspace.voyager.tcp.TcpTransport",
    "com.objectspace.voyager.rmi.RmiNamingService",
    "com.objectspace.voyager.rmi.RmiRequestHandler",
    "com.objectspace.voyager.vrmp.VrmpRequestHandler",
    "com.objectspace.voyager.vrmp.dgc.DGC"
  };

  public static String getVersion() {
    return "4.0 (stand-in)";
  }

  public static synchronized String[] getAutoloadClasses() {
    return (String[]) autoloadClasses.clone();
  }

  public static synchronized void setAutoloadClasses(String[] classes) {
    autoloadClasses = (String[]) classes.clone();
  }

  public static boolean isStarted() {
    return Remoting.isStarted();
  }

  public static void startup() throws StartupException {
    startup(null);
  }

  public static void startup(String url) throws StartupException {
    if (Remoting.isStarted())
      return;
    Remoting.startup(url);
    String[] classes = getAutoloadClasses();
    for (int i = 0; i < classes.length; i++) {
      try {
        ClassManager.getClass(classes[i]);
      } catch (ClassNotFoundException e) {
        // not part of this runtime
      } catch (LinkageError e) {
        // not part of this runtime
      }
    }
  }

  public static void shutdown() {
    Remoting.shutdown();
  }
}
