package com.syrerio.core.orb.ex;

import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.component.TestStatus;
import com.syrerio.core.service.IService;
import com.syrerio.core.service.ServiceStatus;
import com.syrerio.util.DisplayableText;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * Holds a single process-wide mapper and a static, ordered list of plugins. Plugins registered
 * before startup still apply, because the list is static and is not reset when a new instance is
 * created.
 */
public class ExceptionMapper implements IService {

  private static final String COPYRIGHT = "\n" + 
                                          "Licensed Materials - Property of Acme Systems\n\n" + 
                                          "5698-TKS\n\n" + 
                                          "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" + 
                                          "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
                                          "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

  // Current instance of mapper
  private static ExceptionMapper mapper;

  // Ordered list of plugin exception mappers
  private static IExceptionMapper[] plugins;

  // Stubbed out methods from IService.  Not used
  public TestStatus basicTest() { return null; }
  public TestStatus fullTest() { return null; }
  public DisplayableText getDescription() { return null; }
  public Statistics getDetailedStats() { return null; }
  public String getName() { return "No Name Set"; }
  public Vector getRequisiteComponents() { return null; }
  public Statistics getStats() { return null; }
  public Status getStatus() { return null; }
  public String getVersion() { return "1.1"; }
  public boolean isCompatibleVersion(String reqVersion) { return true; }
  
  /**
   * Map the provided exception into the most suitable exception for reporting
   * to a user.
   */
  private InvocationTargetException map(InvocationTargetException t) {

    // Nothing to do
    if (plugins == null) {
      // With no plugins registered, the exception passes through unchanged.
      return t;
    }

    // Ask the plugins in registration order; the first non-null mapping wins
    InvocationTargetException newT;
    for (int i = 0; i < plugins.length; i++) {
      // The first plugin to return non-null wins, so registration order sets priority and later
      // plugins are never asked.
      if ((newT = plugins[i].mapException(t)) != null) {
        return newT;
      }
    }

    // Return the provided exception
    return t;
  }

  /**
   * Pass the InvocationTargetException to the current ExceptionMapper for
   * mapping.
   */
  public static InvocationTargetException mapException(InvocationTargetException t) {

    // No mapper
    if (mapper == null) {
      // Before startup() has run, callers get back the exception they passed in, so this method
      // never returns null on that path.
      return t;
    }

    // Map it
    return mapper.map(t);
  }

  /**
   * Register the given exception mapper plugin with the ExceptionMapper
   * @param m the mapper to register.  No indication is given to the client as to whether
   * or not this mapper has been added.
   */
  public static void registerMapper(IExceptionMapper m) {

    // Nothing to do
    if (m == null) {
      // Null plugins are dropped silently, so the list never holds a null entry and map() can call
      // each one without checking.
      return;
    }

    // Grow our array
    if (plugins == null) {
      plugins = new IExceptionMapper[1];
    } else {
      // The array grows by exactly one slot per registration, keeping length equal to the number
      // of plugins. For example, 2 plugins become an array of 3 with the new one at index 2.
      IExceptionMapper[] newPlugins = new IExceptionMapper[plugins.length + 1];
      System.arraycopy(plugins, 0, newPlugins, 0, plugins.length);
      plugins = newPlugins;
    }

    // Add it at the end
    plugins[plugins.length - 1] = m;
  }

  // Stubbed out methods from IService.  Not used...
  public boolean remove() { return true; }
  public boolean restore() { return true; }
  public boolean saveState() { return true; }
  public void shutdown() {}
  public void startup() throws Exception {
    // Creating the instance is what turns mapping on; mapException() passes exceptions through
    // until this runs.
    mapper = new ExceptionMapper();
  }

  public ServiceStatus status() {
    return new ServiceStatus(2);
  }
}
