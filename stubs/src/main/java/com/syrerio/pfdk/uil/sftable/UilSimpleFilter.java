// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry): the common part of its column filters, which the sorting table's filter menu sets.
package com.syrerio.pfdk.uil.sftable;

import java.util.Locale;

/**
 * A column filter. It holds the criteria the user typed; with none (null or blank) it is not
 * applied at all.
 */
public abstract class UilSimpleFilter {

  private String criteria;

  /** @return true when the value of a cell passes the criteria */
  public abstract boolean matches(Object value);

  public String getCriteria() {
    return criteria;
  }

  /**
   * Sets the criteria; a subclass reads them and throws IllegalArgumentException, keeping the
   * old ones, when they can't be read.
   */
  public void setCriteria(String criteria, Locale locale) {
    this.criteria = criteria == null || criteria.trim().length() == 0 ? null : criteria.trim();
  }

  public boolean isActive() {
    return criteria != null;
  }
}
