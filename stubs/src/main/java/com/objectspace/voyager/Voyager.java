// Replacement for the ORB library class com.objectspace.voyager.Voyager (stand-in): starts and stops this VM's
// ORB. startup loads (and so initializes) each class of the autoload list that is present, which registers the
// transports; starts every registered service; and has the transport of the address's scheme (the default
// transport when it names none) listen: startup(port) or startup("[scheme:]//host:port") on that port (on
// 127.0.0.1 unless a host is given or the system property voyager.bindAddress names another address), startup()
// on a free port. A port in use ends in a StartupException whose getException() is the java.net.BindException.
// shutdown stops the services (the transports close their servers) and withdraws every exported object.
package com.objectspace.voyager;

import com.objectspace.voyager.system.IService;

import java.util.Vector;

public class Voyager {

  private static String[] autoloadClasses = {
    "com.objectspace.voyager.tcp.TcpTransport",
    "com.objectspace.voyager.rmi.RmiNamingService",
    "com.objectspace.voyager.rmi.RmiRequestHandler",
    "com.objectspace.voyager.vrmp.VrmpRequestHandler",
    "com.objectspace.voyager.vrmp.dgc.DGC"
  };

  private static final Vector services = new Vector();
  private static ThreadGroup systemThreadGroup;

  public static String getVersion() {
    return "4.0 (stand-in)";
  }

  public static synchronized String[] getAutoloadClasses() {
    return autoloadClasses.clone();
  }

  public static synchronized void setAutoloadClasses(String[] classes) {
    autoloadClasses = classes.clone();
  }

  public static void registerService(IService service) {
    synchronized (services) {
      if (!services.contains(service))
        services.addElement(service);
    }
  }

  public static void deregisterService(IService service) {
    services.removeElement(service);
  }

  /** The thread group of the ORB's own threads (the transports' listeners). */
  public static synchronized ThreadGroup getSystemThreadGroup() {
    if (systemThreadGroup == null || systemThreadGroup.isDestroyed())
      systemThreadGroup = new ThreadGroup("voyager");
    return systemThreadGroup;
  }

  public static boolean isStarted() {
    return Remoting.isStarted();
  }

  public static void startup() throws StartupException {
    startup(null);
  }

  public static void startup(String url) throws StartupException {
    Remoting.startup(url);
  }

  public static void shutdown() {
    Remoting.shutdown();
  }

  /** Loads the classes of the autoload list; those not part of this runtime are skipped. */
  static void autoload() throws StartupException {
    String[] classes = getAutoloadClasses();
    for (int i = 0; i < classes.length; i++) {
      try {
        ClassManager.getClass(classes[i]);
      } catch (ClassNotFoundException e) {
        // not part of this runtime
      } catch (NoClassDefFoundError e) {
        // not part of this runtime
      } catch (ExceptionInInitializerError e) {
        Throwable cause = e.getCause();
        throw new StartupException(cause instanceof Exception ? (Exception) cause : new Exception(String.valueOf(cause)));
      }
    }
  }

  static IService[] getServices() {
    synchronized (services) {
      IService[] s = new IService[services.size()];
      services.copyInto(s);
      return s;
    }
  }
}
