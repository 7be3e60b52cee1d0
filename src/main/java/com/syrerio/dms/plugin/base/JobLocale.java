/*
 * Locale that a job's commands read; JobContent fills it from the device context and leaves
 * country empty.
 */
package com.syrerio.dms.plugin.base;

public interface JobLocale {
  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  static final String copyrightString = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
  public String getLanguage();
  public String getCountry();
  public String getJavaEncodingName();
}
