// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: the filter of a text column.
package com.syrerio.pfdk.uil.sftable;

import java.util.Locale;

/** Passes the values whose text contains the criteria, ignoring case. */
public class UilSimpleStringFilter extends UilSimpleFilter {

  private String lowerCriteria;
  private Locale locale = Locale.getDefault();

  public void setCriteria(String criteria, Locale locale) {
    super.setCriteria(criteria, locale);
    this.locale = locale == null ? Locale.getDefault() : locale;
    lowerCriteria = isActive() ? getCriteria().toLowerCase(this.locale) : null;
  }

  public boolean matches(Object value) {
    if (lowerCriteria == null) {
      return true;
    }
    return value != null && value.toString().toLowerCase(locale).indexOf(lowerCriteria) >= 0;
  }
}
