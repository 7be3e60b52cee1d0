package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.naming.Context;

/**
 * <p>
 * This is the abstract impl class for the "AddDirectory" function unit. This class is abstract
 * because it does not provide the code for persisting the directory information to a repository.
 * This class should be subclassed to provide the repository-specific persistence code.
 *
 * @see com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl
 * @see com.syrerio.core.console.directory.AbstractAddDirectoryFUGUI
 */
public abstract class AbstractAddDirectoryFUImpl extends AbstractGUIFUImpl
{
  //-------------
  // Constants
  //-------------

  private static final String COPYRIGHT        = "\n"
                                                   + "Licensed Materials - Property of Example Corp" + "\n"
                                                   + "\n"
                                                   + "5698-TKS" + "\n"
                                                   + "\n"
                                                   + "Copyright Example Corp. 1999, 2001 All Rights Reserved" + "\n"
                                                   + "\n"
                                                   + "US Government Users Restricted Rights - Use, duplication or disclosure" + "\n"
                                                   + "restricted by GSA ADP Schedule Contract with Example Corp." + "\n";
  private static final String   sClassRevision = "$Revision: @(#)76 1.1 mac/src/com/syrerio/core/console/directory/AbstractAddDirectoryFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:24:29 $";

  private static final String className = AbstractAddDirectoryFUImpl.class.getName();

  // Property Constants
  private static final String serverProperty = "Server";
  private static final String portProperty   = "Port";


  //------------
  // Fields
  //------------

  // JNDI context
  private Context JNDIContext;

  // Models
  private String  server;
  private int     port;

  //---------------------
  // Constructors
  //---------------------

  /**
   * Constructor.
   *
   * @param aModelClass
   *            the function unit GUI class; must extend AbstractAddDirectoryFUGUI
   * @param defaultBlockName
   *            the default property block name
   */
  protected AbstractAddDirectoryFUImpl(Class aModelClass, String defaultBlockName)
  {
    super(aModelClass);
    if( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.entry(18432L, className, "Constructor");

    try
    {
      // Mirrors the GUI's constructor check: the paired class must be an
      // AbstractAddDirectoryFUGUI, otherwise an exception with no message is thrown.
      if( !AbstractAddDirectoryFUGUI.class.isAssignableFrom(aModelClass) )
        throw new IllegalArgumentException();

      // The default property block name is set before anything reads block properties through
      // defaultPropertyValue.
      setDefaultPropertyBlockName(defaultBlockName);
    }
    finally
    {
      if( AbstractLoggers.trace.isLogging() ) AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }

  //-----------------------------
  // Accessor and Helper Methods
  //-----------------------------

  /**
   * Read a default int property.
   *
   * @param propertyName
   *            the name of the property
   * @param defaultValue
   *            the default value
   * @return the value
   */
  protected int defaultPropertyValue(String propertyName, int defaultValue)
  {
    int result = defaultValue;
    Object o = getBlockPropertyValue(propertyName);
    // Int properties are stored as Long (see saveBlockProperties) and narrowed with intValue. A
    // Long above Integer.MAX_VALUE wraps around. Any other type, or no value, gives the default.
    if( o instanceof Long ) result = ((Long) o).intValue();
    return (result);
  }

  /**
   * Read a default String property.
   * @param propertyName
   *            the name of the property
   * @param defaultValue
   *            the default value
   * @return the value
   */
  protected String defaultPropertyValue(String propertyName, String defaultValue)
  {
    String result = defaultValue;
    Object o = getBlockPropertyValue(propertyName);
    // A non-String value or no value gives the default.
    if( o instanceof String ) result = (String) o;
    return (result);
  }

  /**
   * Update the local model from the backend model: capture the JNDI context passed as input and
   * set the default values.
   */
  public void fromBackendModelToLocalModel()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "fromBackendModelToLocalModel");

    // Capture the JNDI context.
    Object context = getInputTransientResourceValue();
    // The context is kept only when the input is a Context. Otherwise any earlier context is left
    // in place, which may be null.
    if( context instanceof Context )
    {
      setJNDIContext((Context) context);
    }

    setDefaults();  // might use JNDI context, so must be called after retrieving it

    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "fromBackendModelToLocalModel");
  }

  /**
   * Get the default port value for these directories.
   * @return the value of the default port
   */
  public abstract int getDefaultPortValue();

  /**
   * Get the default server name or IP address.
   * @return the default server value
   */
  public abstract String getDefaultServerValue();

  /**
   * Returns the JNDI context.
   * @return the JNDI context
   */
  public Context getJNDIContext()
  {
    return (JNDIContext);
  }

  /**
   * Returns the port number.
   * @return the port number
   */
  public int getPort()
  {
    return (port);
  }

  /**
   * Returns the server name or address.
   * @return the server name or address
   */
  public String getServer()
  {
    return (server);
  }

  /**
   * This model is always reported as dirty.
   */
  public boolean isLocalModelDirty()
  {
    if( AbstractLoggers.trace.isLogging() )
    {
      AbstractLoggers.trace.entry(16384L, className, "isLocalModelDirty");
      AbstractLoggers.trace.exit(16384L, className, "isLocalModelDirty", true);
    }

    // Always reported as dirty, so every OK or Apply reaches toBackendModelFromLocalModel.
    return (true);
  }

  /**
   * Return whether the directory represented by this Impl should be persisted.
   * @return <code>true</code> if the directory should be persisted
   */
  protected abstract boolean isPersistable();

  /**
   * Persist the directory represented by this Impl.
   */
  protected abstract void persist() throws Throwable;

  /**
   * Save the server and port as block properties.
   */
  protected void saveBlockProperties()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "saveBlockProperties");

    setBlockPropertyValue(serverProperty, "java.lang.String", getServer());
    // The port is stored as a Long, which matches the instanceof Long test in
    // defaultPropertyValue. It is read back the same way.
    setBlockPropertyValue(portProperty, "java.lang.Long", new Long(getPort()));

    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "saveBlockProperties");
  }

  /**
   * Set all of the fields to a known good value.
   */
  protected void setDefaults()
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "setDefaults");

    try
    {
      // getDefaultServerValue is subclass code, and it may use the JNDI context. If it or the
      // property read throws, the server falls back to an empty string, which leaves OK and Apply
      // disabled.
      setServer(defaultPropertyValue(serverProperty, getDefaultServerValue()));
    }
    catch( Exception ex )
    {
      setServer("");
    }

    // This call is not guarded. A negative stored or default port makes setPort throw out of
    // setDefaults.
    setPort(defaultPropertyValue(portProperty, getDefaultPortValue()));

    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "setDefaults");
  }

  /**
   * Set the JNDI context.
   * @param JNDIContext  the JNDI context
   */
  protected void setJNDIContext(Context JNDIContext)
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "setJNDIContext");

    this.JNDIContext = JNDIContext;

    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "setJNDIContext");
  }

  /**
   * Set the port number for the directory.
   * @param port  the port number
   */
  public void setPort(int port)
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "setPort", new Integer(port));
    try
    {
      // Negative ports are refused with NumberFormatException and the old value is kept. Zero is
      // accepted here, even though the GUI field's lower bound is 1.
      if( port < 0 ) throw new NumberFormatException();

      this.port = port;
    }
    finally
    {
      if( AbstractLoggers.trace.isLogging() )
        AbstractLoggers.trace.exit(16384L, className, "setPort");
    }
  }

  /**
   * Set the server name for the directory.
   * @param server  the server name or IP address
   */
  public void setServer(String server)
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "setServer", server);
    this.server = server;
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.exit(16384L, className, "setServer");
  }

  //------------------
  // Overriden Methods
  //------------------

  /**
   * Update the backend model from the local model: if the directory is persistable, persist it and
   * save its block properties.
   */
  public void toBackendModelFromLocalModel() throws Throwable
  {
    if( AbstractLoggers.trace.isLogging() )
      AbstractLoggers.trace.entry(16384L, className, "toBackendModelFromLocalModel");

    try
    {
      // A directory that is not persistable writes nothing to the backend, and no block properties
      // are saved either.
      if( isPersistable() )
      {
        // Properties are saved only after persist() returns. If persist throws, nothing is saved,
        // and the next session's defaults keep the earlier values.
        persist();
        saveBlockProperties();
      }
    }
    finally
    {
      if( AbstractLoggers.trace.isLogging() )
        AbstractLoggers.trace.exit(16384L, className, "toBackendModelFromLocalModel");
    }
  }

}
