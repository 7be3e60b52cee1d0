package com.syrerio.intl;

import java.util.Locale;

/**
 * The language preferences of the signed-on user, handed by the console to the widgets it builds.
 */
public interface IntlPreferences {

  /** @return the locale that texts, sorting and formats follow */
  Locale getLanguageLocale();
}
