/*
 * Pairs the found Properties, or null when nothing was found, with a flag that PropertiesFinder
 * sets true unless a local source supplied the data.
 */
package com.syrerio.dms.dmapi;

import java.util.Properties;

public class PropertiesResult {

    public static final String copyright =
            "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightText =
            "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private Properties props = null;
    private boolean fromServer = false;

    public PropertiesResult(Properties p, boolean b) {
        props = p;
        fromServer = b;
    }

    public Properties getProperties() {
        return (props);
    }

    public boolean isPropertiesFromServer() {
        return (fromServer);
    }

}
