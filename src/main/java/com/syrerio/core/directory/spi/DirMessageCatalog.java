package com.syrerio.core.directory.spi;

import com.syrerio.core.component.ResourceBundleClassLoader;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides (internationalized) messages identified by a key.
 */
public class DirMessageCatalog
{
  private static final String  COPYRIGHT               =  "\n"                     +
                                                          "Licensed Materials - Property of Northwind\n"              +
                                                          "\n"                                                        +
                                                          "5698-TKS\n"                                                +
                                                          "\n"                                                        +
                                                          "Copyright Northwind Ltd. 1999, 2001 All Rights Reserved\n" +
                                                          "\n"                                                        +
                                                          "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                                          "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";
  private static final String  sClassRevision          = "$Revision: @(#)69 1.1 orb/src/com/syrerio/core/directory/spi/DirMessageCatalog.java, mm_dir, tks_1.1.0 00/12/11 18:48:00 $";

  /**
   * Stays null if the bundle cannot be loaded; getString then falls back to each caller's default
   * message.
   */
  private ResourceBundle  cat = null;

  /**
   * Constructs a {@link DirMessageCatalog} for the default locale.
   * @param  baseName   The base name of the catalog (not including the '.properties' suffix).
   */
  public DirMessageCatalog (String baseName)
  {
    Locale l = Locale.getDefault();
    createCatalog(baseName, l);
  }

  /**
   * Constructs a {@link DirMessageCatalog} for the given locale.
   * @param baseName  The base name of the catalog (not including the '.properties' suffix).
   * @param      loc  The locale identifying the catalog.
   */
  public DirMessageCatalog (String baseName, Locale loc)
  {
    createCatalog(baseName, loc);
  }

  /**
   * Never throws: any failure to find or load the bundle is swallowed and leaves cat null, so
   * construction always succeeds.
   */
  private void createCatalog(String baseName, Locale loc)
  {
    try
      {
        // Fetching the class loader inside doPrivileged lets the lookup run with this code's own
        // permissions rather than those of every caller on the stack.
        ClassLoader cl =
          (ClassLoader) AccessController.doPrivileged
            (new PrivilegedAction()
               {
                 public Object run()
                 {
                   return ResourceBundleClassLoader.getBundleClassLoader();
                 }
               }
            );

        // Standard locale fallback applies, e.g. for fr_CA the lookup tries baseName_fr_CA, then
        // baseName_fr, then the default locale, then the base bundle.
        cat = ResourceBundle.getBundle (baseName, loc, cl);
      }
    catch (Exception e)
      { /* The message catalog could not be loaded. */ }
  }

  /**
   * Obtains a message parameterized with two substitution parameters.
   * @param       key  The message's key.
   * @param    parm1   First substitution parameter.
   * @param    parm2   Second substitution parameter.
   * @param defaultMsg The default message.
   * @return           The resolved message.
   */
  public String getMessage (String key, Object parm1, Object parm2, String defaultMsg)
  {
    // The parameters fill {0} and {1} in the pattern, in that order.
    return getString(key, defaultMsg, new Object[] { parm1, parm2 });
  }

  /**
   * Obtains a message parameterized with one substitution parameter.
   * @param      key The message's key.
   * @param     parm The substitution parameter.
   * @param defaultMsg The default message.
   * @return           The resolved message.
   */
  public String getMessage (String key, Object parm, String defaultMsg)
  {
    return getString(key, defaultMsg, new Object[] { parm });
  }

  /**
   * Obtains a message with no parameters.
   * @param         key The message's key.
   * @param  defaultMsg The default message.
   * @return            The resolved message.
   */
  public String getMessage (String key, String defaultMsg)
  {
    // An empty array still sends the pattern through MessageFormat, so quotes and braces in it are
    // treated as format syntax.
    return getString(key, defaultMsg, new Object[] { } );
  }

  /**
   * Obtains a message parameterized with multiple substitution parameters.
   * @param      key The message's key.
   * @param   parms The substitution parameters.
   * @param defaultMsg The default message.
   * @return           The resolved message.
   */
  public String getMessage (String key, Object[] parms, String defaultMsg)
  {
    return getString(key, defaultMsg, parms);
  }

  //----------------------------------------------------------------
  // getString
  //----------------------------------------------------------------
  private String getString (String key, String defaultMsg, Object[] parms)
  {
    String  pattern;

    try
      {
        // A missing key, or a null cat from a failed load, both throw here and land in the
        // fallback.
        pattern =  cat.getString (key);
      }
    catch (Exception e)
      {
        // The default message is also used as a MessageFormat pattern, so it may contain {0}-style
        // placeholders.
        pattern = defaultMsg;
      }

    // A null pattern, when both the key and the default are missing, makes format throw; a
    // malformed pattern throws IllegalArgumentException.
    return MessageFormat.format (pattern, parms);
  }
}
