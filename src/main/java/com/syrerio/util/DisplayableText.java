package com.syrerio.util;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A text that is shown to a user in the user's locale: either a plain text, or a key in
 * a resource bundle with a default text and optional parameters. It is built where the
 * text originates (for example in a remote component) and rendered where it is shown.
 */
public class DisplayableText implements Serializable {

    private String bundleName;
    private String key;
    private String defaultText;
    /**
     * Held as given, not copied; the parameters must be Serializable for the text to travel to
     * where it is rendered.
     */
    private Serializable[] params;

    /**
     * A text that is the same in every locale.
     */
    public DisplayableText(String text) {
        this(null, null, text, null);
    }

    public DisplayableText(String bundleName, String key, String defaultText) {
        this(bundleName, key, defaultText, null);
    }

    /**
     * @param bundleName  the resource bundle holding key
     * @param key         the key of the text in the bundle
     * @param defaultText the text used when the bundle or the key cannot be found
     * @param params      MessageFormat parameters of the text, or null
     */
    public DisplayableText(String bundleName, String key, String defaultText, Serializable[] params) {
        this.bundleName = bundleName;
        this.key = key;
        this.defaultText = defaultText;
        this.params = params;
    }

    /**
     * @return the text in the given locale (the default locale for null)
     */
    public String getDisplayText(Locale locale) {
        if (locale == null)
            locale = Locale.getDefault();
        String text = defaultText;
        // Without both a bundle and a key the default text is used, though the parameters are
        // still applied to it.
        if (bundleName != null && key != null) {
            try {
                // A missing bundle or key, including one from the fallback lookup in getBundle,
                // leaves the default text.
                text = getBundle(locale).getString(key);
            }
            catch (MissingResourceException e) {
                // keep the default text
            }
        }
        // The default text goes through MessageFormat too when there are parameters, so it must
        // use MessageFormat quoting; with no parameters single quotes and braces stay as written.
        if (text != null && params != null && params.length > 0)
            text = new MessageFormat(text, locale).format(params);
        return text;
    }

    /**
     * @return the text in the default locale
     */
    public String getDisplayText() {
        return getDisplayText(Locale.getDefault());
    }

    private ResourceBundle getBundle(Locale locale) {
        String name = bundleName;
        // some callers name the properties file rather than the bundle
        if (name.endsWith(".properties"))
            name = name.substring(0, name.length() - ".properties".length());
        // The context loader is tried first so that bundles of the calling application are found;
        // this class's own loader is the fallback.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
            loader = DisplayableText.class.getClassLoader();
        try {
            return ResourceBundle.getBundle(name, locale, loader);
        }
        catch (MissingResourceException e) {
            return ResourceBundle.getBundle(name, locale, DisplayableText.class.getClassLoader());
        }
    }

    public String toString() {
        return getDisplayText();
    }
}
