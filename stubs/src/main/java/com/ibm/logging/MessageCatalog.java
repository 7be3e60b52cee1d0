// Replacement for the outside logging library's MessageCatalog (not served by any registry):
// looks message keys up in a ResourceBundle and formats them with java.text.MessageFormat.
package com.ibm.logging;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageCatalog {

  private static ClassLoader classLoader;

  private String bundleName;
  private Locale locale;
  private ResourceBundle bundle;

  public MessageCatalog(String bundleName) {
    this(bundleName, Locale.getDefault());
  }

  public MessageCatalog(String bundleName, Locale locale) {
    this.bundleName = bundleName;
    this.locale = locale;
  }

  public MessageCatalog(ResourceBundle bundle) {
    this.bundle = bundle;
    this.locale = bundle.getLocale();
  }

  /** The class loader bundles are loaded with (by default the context class loader). */
  public static void setClassLoader(ClassLoader loader) {
    classLoader = loader;
  }

  /**
   * The text of key, formatted with args. A key or bundle that cannot be found gives the key
   * followed by the arguments, so nothing logged is lost.
   */
  public String getMessage(String key, Object... args) {
    String pattern;
    try {
      pattern = getBundle().getString(key);
    } catch (MissingResourceException e) {
      return append(String.valueOf(key), args);
    }
    if (args == null || args.length == 0) return pattern;
    try {
      MessageFormat format = new MessageFormat(pattern, locale == null ? Locale.getDefault() : locale);
      return format.format(args);
    } catch (IllegalArgumentException e) {
      // a pattern that does not fit its arguments
      return append(pattern, args);
    }
  }

  private static String append(String text, Object[] args) {
    StringBuffer sb = new StringBuffer(text);
    if (args != null)
      for (int i = 0; i < args.length; i++) sb.append(' ').append(args[i]);
    return sb.toString();
  }

  private synchronized ResourceBundle getBundle() {
    if (bundle == null) {
      ClassLoader loader = classLoader;
      if (loader == null) loader = Thread.currentThread().getContextClassLoader();
      if (loader == null) loader = MessageCatalog.class.getClassLoader();
      bundle = ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale, loader);
    }
    return bundle;
  }
}
