/*
 * Model for adding an LDAP directory, holding the remote user, password, alias and remote
 * directory alongside the server and port kept by the base class. setDefaults and
 * saveBlockProperties share three property keys, so user, alias and remote directory round-trip
 * through block properties while the password does not. persist builds a JNDI environment for
 * simple LDAP authentication and passes it to mount under the alias. The panel class reads and
 * writes the fields through the getters and protected setters.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * Model behind the panel that adds an LDAP directory: holds the remote user, password,
 * alias and remote directory used to mount it into the JNDI context.
 */
public class AddLDAPDirectoryFUImpl extends AbstractAddDirectoryFUImpl {

  private static final String COPYRIGHT = "\n" + "Licensed Materials - Property of IBM\n\n" + "5698-TKS\n\n" + "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)66 1.1 mac/src/com/syrerio/core/console/directory/AddLDAPDirectoryFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:22:35 $";

  private static final String className = AddLDAPDirectoryFUImpl.class.getName();
  /**
   * The block name is the class name, so every instance reads and writes the same block of
   * properties.
   */
  private static final String blockName = className;

  /**
   * Keys shared by saveBlockProperties and setDefaults; the password has no key here.
   */
  private static final String userProperty = "User";
  private static final String aliasProperty = "Alias";
  private static final String remoteDirectoryProperty = "RemoteDirectory";

  private String user;
  private String password;
  private String alias;
  private String remoteDirectory;

  public AddLDAPDirectoryFUImpl() {
    super(AddLDAPDirectoryFUGUI.class, blockName);
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(18432L, className, "Constructor");
      AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }

  public String getAlias() {
    return alias;
  }

  /**
   * An empty string for each default means a new panel starts with empty fields, which keeps its
   * buttons disabled until the user fills them.
   */
  public String getDefaultAlias() {
    return "";
  }

  public String getDefaultPassword() {
    return "";
  }

  /**
   * 389 is the standard LDAP port.
   */
  public int getDefaultPortValue() {
    return 389;
  }

  public String getDefaultRemoteDirectory() {
    return "";
  }

  public String getDefaultServerValue() {
    return "";
  }

  public String getDefaultUser() {
    return "";
  }

  public String getFUGUIName() {
    return "AddLDAPDirectoryFUGUI";
  }

  public String getPassword() {
    return password;
  }

  public String getRemoteDirectory() {
    return remoteDirectory;
  }

  public String getUser() {
    return user;
  }

  /**
   * Requires the context, server and all four LDAP values to be non-null; empty strings still pass
   * this check.
   */
  protected boolean isPersistable() {
    return getJNDIContext() != null && getServer() != null && getUser() != null && getPassword() != null && getAlias() != null && getRemoteDirectory() != null;
  }

  public static Context mount(
    Context baseContext, 
    String alias, 
    Hashtable env) 
    throws NamingException 
  {
    throw new OperationNotSupportedException();
  }

  /**
   * Builds the connection environment from the current values and mounts it under the alias in the
   * JNDI context.
   */
  protected void persist() throws Throwable {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "persist");

    try {
      // Initial capacity 6 holds the five entries put below.
      Hashtable env = new Hashtable(6);

      // Initial context starts in LDAP mode
      env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
      env.put(Context.PROVIDER_URL, "ldap://" + getServer() + ":" + getPort() + "/" + getRemoteDirectory());
      // Simple authentication sends the principal and credentials below as given.
      env.put(Context.SECURITY_AUTHENTICATION, "simple");
      env.put(Context.SECURITY_PRINCIPAL, getUser());
      env.put(Context.SECURITY_CREDENTIALS, getPassword());

      Context newContext = mount(getJNDIContext(), getAlias(), env);

      // Announces the new binding under the alias so listeners on the JNDI context can see the
      // added directory.
      BogusEventContext.fireObjectAdded(getJNDIContext(), new Binding(alias, newContext));

    } finally {
      if (AbstractLoggers.trace.isLogging())
        AbstractLoggers.trace.exit(16384L, className, "persist");
    }
  }

  /**
   * Saves user, alias and remote directory after the base properties; the password is never
   * written to block properties.
   */
  protected void saveBlockProperties() {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "saveBlockProperties");

    super.saveBlockProperties();

    setBlockPropertyValue(userProperty, "java.lang.String", getUser());
    setBlockPropertyValue(aliasProperty, "java.lang.String", getAlias());
    setBlockPropertyValue(remoteDirectoryProperty, "java.lang.String", getRemoteDirectory());

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "saveBlockProperties");
  }

  protected void setAlias(String alias) {
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(16384L, className, "setAlias", alias);
      AbstractLoggers.trace.exit(16384L, className, "setAlias");
    }

    this.alias = alias;
  }

  /**
   * Each field but the password is read through defaultPropertyValue with the key that
   * saveBlockProperties writes, so saved values meet the empty defaults here; the password always
   * starts from getDefaultPassword.
   */
  protected void setDefaults() {
    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.entry(16384L, className, "setDefaults");

    super.setDefaults();

    setUser(defaultPropertyValue(userProperty, getDefaultUser()));
    setPassword(getDefaultPassword());
    setAlias(defaultPropertyValue(aliasProperty, getDefaultAlias()));
    setRemoteDirectory(defaultPropertyValue(remoteDirectoryProperty, getDefaultRemoteDirectory()));

    if (AbstractLoggers.trace.isLogging())
      AbstractLoggers.trace.exit(16384L, className, "setDefaults");
  }

  /**
   * Unlike the other setters, it passes nothing to the trace log, so the password value is not
   * written there.
   */
  protected void setPassword(String password) {
    this.password = password;
  }

  protected void setRemoteDirectory(String remoteDirectory) {
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(16384L, className, "setRemoteDirectory", remoteDirectory);
      AbstractLoggers.trace.exit(16384L, className, "setRemoteDirectory");
    }

    this.remoteDirectory = remoteDirectory;
  }

  protected void setUser(String user) {
    if (AbstractLoggers.trace.isLogging()) {
      AbstractLoggers.trace.entry(16384L, className, "setUser", user);
      AbstractLoggers.trace.exit(16384L, className, "setUser");
    }

    this.user = user;
  }
}
