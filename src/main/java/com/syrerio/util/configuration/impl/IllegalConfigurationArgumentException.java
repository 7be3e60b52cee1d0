package com.syrerio.util.configuration.impl;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An unchecked IllegalArgumentException whose message is a key in a message
 * file, with one insert.
 */
public class IllegalConfigurationArgumentException extends IllegalArgumentException {

    private final String key;
    private final String msgFile;
    private final Object insert;

    public IllegalConfigurationArgumentException(String key, String msgFile, Object insert, Throwable t) {
        // The plain message is "key: insert", for use where the message file is not consulted.
        super(key + ": " + insert, t);
        this.key = key;
        this.msgFile = msgFile;
        this.insert = insert;
    }

    public String getKey() {
        return key;
    }

    public String getLocalizedMessage() {
        return format(key, msgFile, new Object[] { insert }, getCause());
    }

/** @return the text of key in msgFile with args inserted, or the key and args if it is missing */
    static String format(String key, String msgFile, Object[] args, Throwable cause) {
        String text = null;
        try {
            // A missing bundle or key, a bad pattern or a null msgFile all fall through to the
            // plain form below.
            text = MessageFormat.format(ResourceBundle.getBundle(msgFile).getString(key), args == null ? new Object[0] : args);
        } catch (MissingResourceException e) {
        } catch (IllegalArgumentException e) {
        } catch (NullPointerException e) {
        }
        if (text == null) {
            // Example: key CANNOT_REMOVE with args {dir} gives "CANNOT_REMOVE: dir".
            StringBuffer sb = new StringBuffer(key);
            for (int i = 0; args != null && i < args.length; i++)
                sb.append(i == 0 ? ": " : ", ").append(args[i]);
            text = sb.toString();
        }
        // The cause is appended in parentheses to either form.
        if (cause != null)
            text = text + " (" + cause + ")";
        return text;
    }
}
