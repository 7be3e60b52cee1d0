/*
 * Looks up localized filter GUI strings from one resource bundle, which is loaded once when the
 * class initializes.
 */
package com.syrerio.core.console.filter.gui;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class FilterNLS {

    public static final String   RESOURCES_NAME = "com.syrerio.core.console.filter.gui.FilterResourceBundle";
    public static final ResourceBundle resources = ResourceLoader.getBundle(RESOURCES_NAME);


    private FilterNLS() {
        super();
    }
    /**
     * A missing key returns the key itself, so callers always get a non-null label.
     */
    public static String getLabel(String key) {
        try {
            return resources.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
