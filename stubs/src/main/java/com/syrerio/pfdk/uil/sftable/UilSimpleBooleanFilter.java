// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: the filter of a true/false column.
package com.syrerio.pfdk.uil.sftable;

import java.util.Locale;

/** Criteria "true" or "false" (any case); passes the values equal to that Boolean. */
public class UilSimpleBooleanFilter extends UilSimpleFilter {

  private Boolean wanted;

  public void setCriteria(String criteria, Locale locale) {
    Boolean read = null;
    if (criteria != null && criteria.trim().length() > 0) {
      if (criteria.trim().equalsIgnoreCase("true")) {
        read = Boolean.TRUE;
      } else if (criteria.trim().equalsIgnoreCase("false")) {
        read = Boolean.FALSE;
      } else {
        throw new IllegalArgumentException("Type true or false: " + criteria);
      }
    }
    super.setCriteria(criteria, locale);
    wanted = read;
  }

  public boolean matches(Object value) {
    return wanted == null || wanted.equals(value);
  }
}
