package com.syrerio.intl;

import java.util.Locale;

/**
 * The international preferences of a user: the locale that texts are shown in.
 */
public interface IntlPreferences
{
    /**
     * Implementations choose the locale; IntlPreferencesImpl returns exactly the one it was built
     * with, null included.
     */
    Locale getLanguageLocale();
}
