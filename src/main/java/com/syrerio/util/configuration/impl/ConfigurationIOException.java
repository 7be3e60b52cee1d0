package com.syrerio.util.configuration.impl;

import java.io.IOException;

/**
 * An IOException of the configuration layers whose message is a key in a
 * message file.
 */
public class ConfigurationIOException extends IOException {

    private final String key;
    private final String msgFile;
    private final Object[] args;

    public ConfigurationIOException(String key, String msgFile) {
        // The cast to Object[] selects the four-argument constructor.
        this(key, msgFile, (Object[]) null, null);
    }

    public ConfigurationIOException(String key, String msgFile, Exception e) {
        this(key, msgFile, (Object[]) null, e);
    }

    public ConfigurationIOException(String key, String msgFile, Object[] args, Exception e) {
        // The plain message is the key alone. getLocalizedMessage looks up its text in msgFile
        // with args inserted.
        super(key, e);
        this.key = key;
        this.msgFile = msgFile;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getLocalizedMessage() {
        return IllegalConfigurationArgumentException.format(key, msgFile, args, getCause());
    }
}
