package com.syrerio.core.security;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A display text given by a message catalog and a key; it prints as the catalog's text for the
 * key, or as the key when the catalog or the key is missing.
 */
public class Label implements Serializable
{
    private final String msgCatalog;
    private final String msgKey;

    public Label(String msgCatalog, String msgKey)
    {
        this.msgCatalog = msgCatalog;
        this.msgKey = msgKey;
    }

    public String toString()
    {
        if (msgCatalog != null && msgKey != null) {
            try {
                // Looked up on every toString, so the text follows the default locale at print
                // time.
                return ResourceBundle.getBundle(msgCatalog).getString(msgKey);
            } catch (MissingResourceException e) {
                // fall back to the key
            }
        }
        // Null when msgKey is null.
        return msgKey;
    }
}
