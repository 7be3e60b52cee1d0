package com.syrerio.intl;

import java.io.Serializable;
import java.util.Locale;

/**
 * International preferences for one locale; getDefault() gives those of this process's default locale.
 */
public class IntlPreferencesImpl implements IntlPreferences, Serializable
{
    /**
     * Final and set once, so an instance never changes its locale after construction.
     */
    private final Locale languageLocale;

    public IntlPreferencesImpl(Locale languageLocale)
    {
        this.languageLocale = languageLocale;
    }

    /**
     * Reads Locale.getDefault() on every call; a later change of the default affects only
     * instances made afterwards.
     */
    public static IntlPreferences getDefault()
    {
        return new IntlPreferencesImpl(Locale.getDefault());
    }

    public Locale getLanguageLocale()
    {
        return languageLocale;
    }
}
